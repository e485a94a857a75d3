/*
 * Holds one row of a process or collection grid as an array of values indexed by data kind, named
 * by a TableInfoKey. The bitset has_values records which slots are filled, and changed records
 * which were written with a new value since their flag was last cleared. Reads through getValue
 * and formatField give null or an empty string for unfilled or out-of-range kinds. Values arrive
 * either as objects by kind or as text by key name, which setValue parses by column type before
 * storing. isChanged tests a mask of wanted kinds against changed, and clearChanged resets one
 * kind.
 */
import java.util.BitSet;

/**
 * Maintain the data of one row of a process or collection table.
 *
 */
class TableInfo implements ProcessData
{
  public TableInfo(String collname)
  {
    key = new TableInfoKey(collname);
    initializeData();
  }

  public TableInfo(String hostname, Integer pid)
  {
    this(hostname, pid.intValue());
  }

  public TableInfo(String hostname, int pid)
  {
    key = new TableInfoKey(hostname, pid);
    initializeData();
  }

  public TableInfo(TableInfoKey key)
  {
    this.key = key;
    initializeData();
  }

  protected void initializeData()
  {
    // -1 marks a row not yet placed in the grid; TableInfoTable.addProcess replaces it with the
    // index that grid.addRow returns.
    row_number = new Integer(-1);

    pending_delete = false;
    pending_create = true;

    visible = true;

    data = new Object[22];

    has_values = new BitSet(22);
    changed = new BitSet(22);
    // A pid of 0 marks a collection row, since TableInfoKey(collname) passes 0. The seeded fields
    // are also flagged changed, so the first update shows them.
    if (getPid() != 0)
    {
      // Process row: set pid and host
      data[PID] = new Integer(getPid());
      has_values.set(PID);
      changed.set(PID);

      data[HOST] = getHostName();
      has_values.set(HOST);
      changed.set(HOST);
    } else
    {
      // Collection row: set the collection name
      data[COLL] = getCollectionName();
      has_values.set(COLL);
      changed.set(COLL);
    }

    monitored = false;
  }

  // Interface for table info

  public TableInfoKey getKey()
  {
    return key;
  }

  public String getHostName()
  {
    return key.getHostName();
  }

  public String getCollectionName()
  {
    return key.getCollectionName();
  }

  public int getPid()
  {
    return key.getPid();
  }


  // Access to data
  public String formatField(int kind)
  {
    String field;
    if ((kind < MIN_DATA_KIND) || (kind > MAX_DATA_KIND))
    {
      return "";
    }

    if (!has_values.get(kind))
    {
      return "";
    }

    field = data[kind].toString();

    // Limit display to 2 digits beyond decimal point for doubles
    if (types[kind] == DOUBLE)
    {
      int decimal_index = field.indexOf(".");
      if (decimal_index != -1)
      {
	// Truncates rather than rounds. For example, "12.34567" has its point at 2, so it is cut to
	// length 5 as "12.34", while "1.5" gives min(4, 3) = 3 and stays "1.5".
	int truncate_length = Math.min(decimal_index + 3, field.length());
	field = field.substring(0, truncate_length);
      }
    } else if ((kind == VSIZE) || (kind == PSIZE))
    {
      // Truncate sizes to K
      if (field.length() > 3)
      {
	// Drops the last three digits without rounding, so "123456" becomes "123K" and "999" is left
	// as is.
	field = field.substring(0, field.length() - 3) + "K";
      }
    }

    return field;
  }

  public Object getValue(int kind)
  {
    if ((kind < MIN_DATA_KIND) || (kind > MAX_DATA_KIND))
    {
      return null;
    }

    if (!has_values.get(kind))
    {
      return null;
    }

    return data[kind];
  }



  public void setValue(int kind, Object value)
  {
    if ((kind < MIN_DATA_KIND) || (kind > MAX_DATA_KIND))
    {
      return;
    }
    
    // Mark as changed if there was no value yet or the value differs
    if (!has_values.get(kind))
    {
      changed.set(kind);
    } else
    {
      // Storing an equal value leaves the changed flag as it was; it neither sets nor clears it.
      if (!data[kind].equals(value))
      {
	changed.set(kind);
      }
    }
    data[kind] = value;
    has_values.set(kind);
  }


  public void setValue(String key, String value)
  {
    // Convert key to a number
    int i;
    // Linear search of keys for the name; an unknown name leaves the row untouched.
    for (i=0; i<keys.length && !(keys[i]).equals(key); i++)
      ;
    if (i >= keys.length)
    {
      return;
    }
    
    Object obj;
    // A number that fails to parse is stored as zero of the column's type, so the field still
    // counts as having a value. For example, "abc" in an INT column stores 0.
    switch (types[i])
    {
      case INT:	// integer
	try
	{
	  obj = Integer.valueOf(value);
	} catch (NumberFormatException e)
	{
	  obj = new Integer(0);
	}
	break;

      case LONG:	// long
	try
	{
	  obj = Long.valueOf(value);
	} catch (NumberFormatException e)
	{
	  obj = new Long(0);
	}
	break;

      case DOUBLE:	// double
	try
	{
	  obj = Double.valueOf(value);
	} catch (NumberFormatException e)
	{
	  obj = new Double(0.0);
	}
	break;

      case STRING:	// string
	obj = value;
	break;

      default:
	obj = null;
	break;
    }

    if (obj == null)
    {
      return;
    }

    // kinds[i] maps the key's position to its data kind, which indexes data.
    setValue(kinds[i], obj);
  }

  public static String getTitle(int kind)
  {
    // Returns an empty string when no entry in kinds matches.
    for (int i=0; i<kinds.length; i++)
    {
      if (kinds[i] == kind)
      {
	return titles[i];
      }
    }
    return "";
  }


  // Changed flag stuff
  public boolean isChanged(int kind)
  {
    return changed.get(kind);
  }

  public boolean isChanged(BitSet wants_changed)
  {
    // The mask is cloned so that and() does not alter the caller's set. With wanted {PCPU, VSIZE}
    // and changed {PCPU}, the overlap is non-empty, so the result is true.
    BitSet is_changed = (BitSet)wants_changed.clone();
    is_changed.and(changed);
    return !is_changed.equals(no_bits);
  }


  public void clearChanged(int kind)
  {
    changed.clear(kind);
  }


  // raw data
  TableInfoKey key;
  Object[] data;
  BitSet has_values;
  BitSet changed;
  /**
   * A shared empty set, used only as the comparison value in isChanged.
   */
  static BitSet no_bits = new BitSet(22);

  // A pointer to the index in the stored view
  public Integer row_number;
  public Integer uid;
  public boolean pending_delete;
  public boolean pending_create;
  public boolean visible;

  public Connection server;

  // Monitoring information
  public boolean monitored;
  public long time_delay;
}
