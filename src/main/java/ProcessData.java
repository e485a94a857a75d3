/**
 * Describes the per-process columns as parallel tables indexed by kind number 0 to 21: key name,
 * column width, value type, title and tooltip all sit at the same index. For example, HOST (1) has
 * key "HOST", width 5, type STRING and title "Host". The selects table lists kinds in selection
 * order and leaves out PID, COLL and MONITOR. Adding a kind means extending every table at the
 * same index.
 */
interface ProcessData
{
  final int  MIN_DATA_KIND = 1;
  final int  UNK = 0;
  final int  HOST = 1;
  final int  PID = 2;
  final int  PPID = 3;
  final int  USER = 4;
  final int  COLL = 5;
  final int  PSIZE = 6;
  final int  VSIZE = 7;
  final int  IORC = 8;
  final int  IOWC = 9;
  final int  PAGEF = 10;
  final int  THREADC = 11;
  final int  PCPU = 12;
  final int  UCPU = 13;
  final int  SCPU = 14;
  final int  CPCPU = 15;
  final int  CCPU = 16;
  final int  PRIORITY = 17;
  final int  STATE = 18;
  final int  CMDNAME = 19;
  final int  CMDARGS = 20;
  final int  MONITOR = 21;

  final int  MAX_DATA_KIND = 21;

  /**
   * Value-type codes used only by the types table; they overlap the kind numbers, so a 1 in types
   * means INT, not HOST.
   */
  final int  STRING = 0;
  final int  INT = 1;
  final int  LONG = 2;
  final int  DOUBLE = 3;

  // Field key names
  //
  final String[] keys = { "UNK", "HOST", "PID", "PPID", "USER", "COLL", "PSIZE", "VSIZE", "IORC",
                          "IOWC", "PAGEF", "THREADC", "PCPU", "UCPU", "SCPU", "CPCPU", "CCPU",
			  "PRIORITY", "STATE", "CMDNAME", "CMDARGS", "MONITOR",
                        };

  // Common list of values in same order
  //
  final int[] kinds = { UNK, HOST, PID, PPID, USER, COLL, PSIZE, VSIZE, IORC,
                        IOWC, PAGEF, THREADC, PCPU, UCPU, SCPU, CPCPU, CCPU,
			PRIORITY, STATE, CMDNAME, CMDARGS, MONITOR,
                      };

  // Field selection ordering
  //
  final int[] selects = { UNK, HOST, PPID, USER, PSIZE, VSIZE, PCPU, UCPU, SCPU,
			  CPCPU, CCPU, IORC, IOWC, PAGEF, PRIORITY, STATE, THREADC,
			  CMDNAME, CMDARGS,
                        };

  // Field column widths
  //
  final int[] widths =   { 1, 5, 5, 5,  6,  6, 6, 6, 4, 4, 4, 4, 5, 7, 7, 4, 7, 2, 2, 8, 32, 1 };

  /**
   * The value type for each kind, consistent with the parser's getters: PPID as integer, PSIZE as
   * long, PCPU as double.
   */
  final int[] types = { UNK, STRING, INT, INT, STRING, STRING, LONG, LONG, LONG,
			LONG, LONG, LONG, DOUBLE, DOUBLE, DOUBLE, DOUBLE, DOUBLE, LONG,
			STRING, STRING, STRING, STRING,
                      };

  /**
   * Index 0 is empty because kind 0 is UNK.
   */
  final String[] titles =   { "", "Host", "PID", "Parent PID", "User", "Collection", "Phys. Size",
                              "Virt. Size", "I/O Read Block", "I/O Write Block", "Page Fault",
			      "Thread Count", "%CPU", "User CPU", "System CPU", "Cum. %CPU",
			      "Cum. CPU", "Priority", "State", "Command", "Command Line", "Monitor",
                            };

  final String[] tooltips =   { "", "Host Name", "Process ID", "Parent Process ID", "User Name",
                                "Collection", "Physical Size in bytes", "Virtual Size in bytes",
				"I/O Read Blocks", "I/O Write Blocks", "Page Faults",
				"Thread Counts", "Percentage of CPU seconds",
				"Accumulated User CPU seconds",
                                "Accumulated System CPU seconds",
				"Cumulative Percentage of CPU seconds",
                                "Cumulative total CPU seconds", "Priority",
				"State", "Command Name", "Command Line", "Monitor Status",

                              };

  // Ordering of match types
  //
  final int[] matchs = { 0, 1, 5, 2, 6, 7, 3, 4 };
}
