/**
 * Defines the one-byte codes of the record protocol: field tags 1 to 45 (the value-type tags 23 to
 * 28 sit in the same range), record and command kinds 61 to 90, playback actions and match types,
 * each range bounded by MIN and MAX constants. The parser compares msg.getType() against the field
 * tags, ends each field loop at UNKNOWN (0), and accepts record kinds from 1 up to
 * MAX_RECORD_KIND.
 */
interface PinfoDef extends MiscDef
{
  // Common field types
  //
  final byte  UNKNOWN = 0;

  /**
   * Tags 1 to 21 carry the same numbers as the ProcessData kinds HOST to MONITOR; TIMESTAMP_FIELD,
   * one past them, is turned into a delay rather than stored as a column.
   */
  final byte  MIN_FIELD_KIND = 1;
  final byte  HOST_FIELD = 1;
  final byte  PID_FIELD = 2;
  final byte  PPID_FIELD = 3;
  final byte  USER_FIELD = 4;
  final byte  COLL_FIELD = 5;
  final byte  PSIZE_FIELD = 6;
  final byte  VSIZE_FIELD = 7;
  final byte  IORC_FIELD = 8;
  final byte  IOWC_FIELD = 9;
  final byte  PAGEF_FIELD = 10;
  final byte  THREADC_FIELD = 11;
  final byte  PCPU_FIELD = 12;
  final byte  UCPU_FIELD = 13;
  final byte  SCPU_FIELD = 14;
  final byte  CPCPU_FIELD = 15;
  final byte  CCPU_FIELD = 16;
  final byte  PRIORITY_FIELD = 17;
  final byte  STATE_FIELD = 18;
  final byte  CMDNAME_FIELD = 19;
  final byte  CMDARGS_FIELD = 20;
  final byte  MONITOR_FIELD = 21;
  final byte  TIMESTAMP_FIELD = 22;

  /**
   * In PLAYBACK and STATUS records these tags announce the type of the single value that follows.
   */
  final byte  BYTE_VALUE = 23;
  final byte  INTEGER_VALUE = 24;
  final byte  LONG_VALUE = 25;
  final byte  DOUBLE_VALUE = 26;
  final byte  STRING_VALUE = 27;
  final byte  SHORT_VALUE = 28;

  final byte  ADDRESS_FIELD = 29;
  final byte  VERSION_FIELD = 30;
  final byte  INCLUDE_FIELD = 31;
  final byte  INCLUDE_PROCS_FIELD = 32;
  final byte  SHOW_NEW_FIELD = 33;
  final byte  SHOW_SECS_FIELD = 34;
  final byte  UPDATE_EVERY_FIELD = 35;
  final byte  UPDATE_SECS_FIELD = 36;
  final byte  ORDER_FIELD = 37;
  final byte  SELECT_FIELD = 38;
  final byte  MATCH_FIELD = 39;
  final byte  VALUE_FIELD = 40;
  final byte  EXCLUSIVE_FIELD = 41;
  final byte  UTILITY_FIELD = 42;
  final byte  PASSWORD_FIELD = 43;
  final byte  DESCRIPTION_FIELD = 44;
  final byte  PATH_FIELD = 45;

  /**
   * A field tag above 45 needs this bound raised.
   */
  final byte  MAX_FIELD_KIND = 45;

  // Record and command types
  //
  final byte  MIN_RECORD_KIND = 61;
  /**
   * Kinds 61 to 64 are the records that change the process and collection tables.
   */
  final byte  NEW_RECORD = 61;
  final byte  KILL_RECORD = 62;
  final byte  DENY_RECORD = 63;
  final byte  DATA_RECORD = 64;

  final byte  HIDE_CMD = 65;
  final byte  SHOW_CMD = 66;
  final byte  MONITOR_CMD = 67;
  final byte  RELEASE_CMD = 68;
  final byte  REFRESH_CMD = 69;
  final byte  RECORDING_CMD = 70;
  final byte  DELETE_CMD = 71;
  final byte  SAVEAS_CMD = 72;
  final byte  OPEN_CMD = 73;
  final byte  CLOSE_CMD = 74;
  final byte  PLAYBACK_CMD = 75;
  final byte  SPEED_CMD = 76;

  final byte  STATUS_RECORD = 77;

  final byte  PAUSE_CMD = 78;

  final byte  SERVER_RECORD = 79;

  final byte  INVOKE_CMD = 80;
  final byte  CLIENT_CMD = 81;
  final byte  ANNOUNCE_CMD = 82;
  final byte  CONNECT_CMD = 83;
  final byte  STATE_RECORD = 84;
  final byte  COLLECTION_CMD = 85;
  final byte  REMOVE_CMD = 86;
  final byte  UTILITY_CMD = 87;
  final byte  INVOKING_CMD = 88;

  final byte  PASSWORD_NEEDED = 89;
  final byte  EXEC_CMD = 90;

  /**
   * processRecord rejects any kind above this bound, so a new kind needs the bound raised and a
   * name appended to tlv_type.
   */
  final byte  MAX_RECORD_KIND = 90;

  /**
   * Indexed by kind minus 61, so SERVER_RECORD (79) is entry 18, "SERVER"; the 30 entries cover
   * kinds 61 to 90.
   */
  final String[] tlv_type = {
			      "NEW", "KILL", "DENY", "DATA",
			      "HIDE", "SHOW", "MONITOR", "RELEASE",
			      "REFRESH", "RECORDING", "DELETE",
			      "SAVEAS", "OPEN", "CLOSE", "PLAYBACK",
			      "SPEED", "STATUS", "PAUSE", "SERVER",
			      "INVOKE", "CLIENT", "ANNOUNCE", "CONNECT",
			      "STATE", "COLLECTION", "REMOVE",
			      "UTILITY", "INVOKING", "PASSWORD",
			      "EXEC",
			    };

  final byte  MIN_PLAYBACK_ACTION = 1;
  final byte  RESTART_ACTION = 1;
  final byte  REWIND_ACTION = 2;
  final byte  PLAY_ACTION = 3;
  final byte  STOP_ACTION = 4;
  final byte  FORWARD_ACTION = 5;
  final byte  FINISH_ACTION = 6;
  final byte  MAX_PLAYBACK_ACTION = 6;

  /**
   * Indexed by action minus 1, so PLAY_ACTION (3) reads "Play".
   */
  final String[] playback_action = { "Restart", "Rewind", "Play", "Stop", "Forward", "Finish" };

  final byte  MIN_MATCH_TYPE = 1;
  final byte  GTR_THAN_TYPE = 1;
  final byte  EQL_TO_TYPE = 2;
  final byte  LESS_THAN_TYPE = 3;
  final byte  EXPRESSION_TYPE = 4;
  final byte  GEQ_THAN_TYPE = 5;
  final byte  NEQ_TO_TYPE = 6;
  final byte  LEQ_THAN_TYPE = 7;
  final byte  MAX_MATCH_TYPE = 7;
}
