import java.util.BitSet;

/**
 * This class is responsible for obtaining the column settings
 * previously stored in the preferences database. It stores these
 * preferences in columnsSelect (which remains unaltered) and
 * columnsRequest (which can be reordered by the order in which
 * columns appear in the display).
 *
 */
class TableColumns
{

  // *********************** Constructors **********************************
  public TableColumns(String table)
  {
    // columnsRequest stays null until getColumnRequest or setColumnOrder runs. Before that,
    // getColumnOrder and getBitSet throw NullPointerException.
    this.table = table;
  }

  // construct from a resource database
  public TableColumns(String table, Preferences config)
  {
    this(table);
    initTable(config);
  }

  // Set column preferences for the entire table
  // Obtain preferences for the object referenced by type
  public void initTable(Preferences config)
  {
    if (table.equals("Process"))
    {
      // Column numbers index columnsSelect, which runs 1 to 21, and slot 0 is unused. Columns 1 to
      // 4 and 17 to 20 are read only for the "Process" table, and 21 is never read here.
      setColumnSelect(ProcessData.HOST, config.getBoolean(table+"Cols.HOST"));
      setColumnSelect(ProcessData.PID, config.getBoolean(table+"Cols.PID"));
      setColumnSelect(ProcessData.PPID, config.getBoolean(table+"Cols.PPID"));
      setColumnSelect(ProcessData.USER, config.getBoolean(table+"Cols.USER"));
      setColumnSelect(ProcessData.PRIORITY, config.getBoolean(table+"Cols.PRIORITY"));
      setColumnSelect(ProcessData.STATE, config.getBoolean(table+"Cols.STATE"));
      setColumnSelect(ProcessData.CMDNAME, config.getBoolean(table+"Cols.CMDNAME"));
      setColumnSelect(ProcessData.CMDARGS, config.getBoolean(table+"Cols.CMDARGS"));
    }
    setColumnSelect(ProcessData.COLL, config.getBoolean(table+"Cols.COLL"));
    setColumnSelect(ProcessData.VSIZE, config.getBoolean(table+"Cols.VSIZE"));
    setColumnSelect(ProcessData.PSIZE, config.getBoolean(table+"Cols.PSIZE"));
    setColumnSelect(ProcessData.PAGEF, config.getBoolean(table+"Cols.PAGEF"));
    setColumnSelect(ProcessData.THREADC, config.getBoolean(table+"Cols.THREADC"));
    setColumnSelect(ProcessData.IORC, config.getBoolean(table+"Cols.IORC"));
    setColumnSelect(ProcessData.IOWC, config.getBoolean(table+"Cols.IOWC"));
    setColumnSelect(ProcessData.PCPU, config.getBoolean(table+"Cols.PCPU"));
    setColumnSelect(ProcessData.UCPU, config.getBoolean(table+"Cols.UCPU"));
    setColumnSelect(ProcessData.SCPU, config.getBoolean(table+"Cols.SCPU"));
    setColumnSelect(ProcessData.CPCPU, config.getBoolean(table+"Cols.CPCPU"));
    setColumnSelect(ProcessData.CCPU, config.getBoolean(table+"Cols.CCPU"));
  }


  // *********************** Access and data configuration **********************************
  public String[] getColumnHeaders()
  {
    // This rebuilds columnsRequest on every call and uses only its first count entries.
    int count = getColumnRequest();
    headers = new String[count];
    for (int i=0; i<count; i++)
    {
      headers[i] = new String(ProcessData.titles[columnsRequest[i]]);
    }

    return headers;
  }

  int getColumnRequest()
  {
    int count=0;
    for (int i=ProcessData.MIN_DATA_KIND; i<=ProcessData.MAX_DATA_KIND; i++)
    {
      if (columnsSelect[i] == 1) count++;
    }

    int[] columnsOld = null;
    if (columnsRequest != null)
    {
      columnsOld = new int[columnsRequest.length];
      for (int i=0; i<columnsRequest.length; i++)
      {
        columnsOld[i] = columnsRequest[i];
      }
    }

    // The array is one longer than count. The last slot stays 0 and is skipped by the loops that
    // stop at length - 1. For example, selecting 2, 5 and 12 gives {2, 5, 12, 0}.
    columnsRequest = new int[count+1];

    int j = 0;
    for (int i=ProcessData.MIN_DATA_KIND; i<=ProcessData.MAX_DATA_KIND; i++)
    {
      if (columnsSelect[i] == 1) 
      {	columnsRequest[j++] = i;
      }
    }

    // If old request exists, copy any columns that were carried over
    // Otherwise, we're done
    if (columnsOld != null)
    {
      // Each old column still selected is swapped into the next kept position. With old {12, 2,
      // 0} and new {2, 5, 12, 0}, the first swap gives {12, 5, 2, 0} and the second gives
      // {12, 2, 5, 0}. Newly selected columns follow the carried ones.
      int kept = 0;
      for (int i=0; i<columnsOld.length-1; i++)	// Ignore the extra entry at end
      {
        for (j=0; j<columnsRequest.length-1; j++)
        {
          if (columnsOld[i] == columnsRequest[j])
          {
            // Swap
            int old = columnsRequest[kept];
            columnsRequest[kept++] = columnsRequest[j];
            columnsRequest[j] = old;
            break;
          }
        }
      }

    }

    return count;
  }


  // order of column requests is modified in header drag operations
  public void setColumnOrder(int[] order)
  {
    // The given order is kept only for columns still selected. Its last entry is treated as the
    // extra slot, so pass an array shaped like the one getColumnOrder returns.
    int count = order.length;
    columnsRequest = new int[count];
    for(int i=0; i<count; i++)
    {
      columnsRequest[i] = order[i];
    }

    // Rebuild columnsRequest from columnsSelect, keeping the given order
    getColumnRequest();
  }



  public int[] getColumnOrder()
  {
    int count = columnsRequest.length;
    int[] order = new int[count];
    for(int i=0; i<count; i++)
    {
      order[i] = columnsRequest[i];
    }
    return order;
  }


  public void setColumnSelect(int i, boolean value)
  {
    // i must be 0 to 21. Only 1 counts as selected, so setColumnSelect(i, 2) deselects the column.
    columnsSelect[i] = value? 1 : 0;
  }

  public void setColumnSelect(int i, int value)
  {
    columnsSelect[i] = value;
  }



  public BitSet getBitSet()
  {
    // A new set is built on every call, with bit numbers equal to column numbers. The trailing 0
    // entry also sets bit 0.
    columnRegister = new BitSet(22);

    // columnsRequest already accounts for mask
    for (int i=0; i<columnsRequest.length; i++)
    {
      columnRegister.set(columnsRequest[i]);
    }

    return columnRegister;
  }


  // Utility methods
  public String getType()
  {
    return table;
  }


  // Member data
  String table;          // Name of table that these columns are for  
  int[] columnsSelect = new int[22];		// Flags for which columns are enabled
  public int[] columnsRequest;			// Selected column names (copy of those selected)
 
  BitSet columnRegister;
  String[] headers;
}
