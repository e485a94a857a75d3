/*
 * Keeps every process and collection row in a Hashtable keyed by TableInfoKey and mirrors adds,
 * deletes and updates into an MlGridTable. Adding returns the existing row for a known key, or
 * else creates one and appends it to the grid. Observers register masks of data kinds through
 * registerInterest. Their union, total_changed, decides whether updateProcess pushes a row to the
 * grid. Each change to rows calls setChanged, and the keyed add, find and remove methods
 * synchronize on the table.
 */
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

/**
 * Maintain information about a collection of PROCESSs.
 *
 */
class TableInfoTable extends Observable	// Use observer to synchronize
  implements ProcessData
{
  public TableInfoTable(MlGridTable grid)
  {
    this.grid = grid;
    htable = new Hashtable(100);
    total_changed = new BitSet(22);
    changed_vec = new Vector(3);
  }

  // Collections use pid 0
  public TableInfo findCollection(String collname)
  {
    return findProcess(collname, 0);
  }

  public TableInfo findProcess(String hostname, Integer pid)
  {
    return findProcess(hostname, pid.intValue());
  }

  public TableInfo findProcess(String hostname, int pid)
  {
    TableInfoKey key = new TableInfoKey(hostname, pid);
    return findProcess(key);
  }

  public synchronized TableInfo findProcess(TableInfoKey key)
  {
    return (TableInfo)htable.get(key);
  }

  public TableInfo addCollection(String collname, Connection server)
  {
    return addProcess(collname, 0, server);
  }

  public TableInfo addProcess(String hostname, Integer pid, Connection server)
  {
    return addProcess(hostname, pid.intValue(), server);
  }

  public TableInfo addProcess(String hostname, int pid, Connection server)
  {
    TableInfoKey key = new TableInfoKey(hostname, pid);
    // An existing row is returned for a known key, so its server is overwritten here as well.
    TableInfo tableinfo = addProcess(key);
    tableinfo.server = server;
    return tableinfo;
  }

  public synchronized TableInfo addProcess(TableInfoKey key)
  {
    TableInfo tableinfo = (TableInfo)htable.get(key);
    if (tableinfo != null)
    {
      return tableinfo;
    }

    tableinfo = new TableInfo(key);
    htable.put(key, tableinfo);
    setChanged();
    // The grid's row index is stored on the row for later updates and deletes.
    tableinfo.row_number = new Integer(grid.addRow(tableinfo));
    return tableinfo;
  }

  public void removeCollection(String collname)
  {
    removeProcess(collname, 0);
  }

  public void removeProcess(String hostname, Integer pid)
  {
    removeProcess(hostname, pid.intValue());
  }

  public void removeProcess(String hostname, int pid)
  {
    TableInfoKey key = new TableInfoKey(hostname, pid);
    removeProcess(key);
  }

  public synchronized void removeProcess(TableInfoKey key)
  {
    TableInfo tableinfo = (TableInfo)htable.get(key);
    if (tableinfo == null)
    {
      return;
    }

    // The row object is flagged as it leaves the table, so any reference still held sees
    // pending_delete true.
    tableinfo.pending_delete = true;
    setChanged();
    
    // Only visible rows are deleted from the grid; hidden ones are dropped from the hashtable
    // alone.
    if (tableinfo.visible)
    {
      grid.deleteRow(tableinfo.row_number);
    }

    // Take out of hash table, too
    htable.remove(key);
  }

  public synchronized void removeAllProcesses(ServerData host)
  {
    if (host == null)
    {
      removeAllProcesses((String)null);
    } else
    {
      removeAllProcesses(host.hostname);
    }
  }

  public synchronized void removeAllProcesses(String host_name)
  {
    Enumeration keys = htable.keys();
    while (keys.hasMoreElements())
    {
      TableInfoKey key = (TableInfoKey)keys.nextElement();
      if (host_name == null)
      {
        removeProcess(key);

      } else
      {
        TableInfo tableinfo = (TableInfo)htable.get(key);
        String hostname = tableinfo.getHostName();
        // With host_name "db1.corp.net", rows keyed "db1.corp.net", "db1" or "db1.corp" all match,
        // the latter two through the "name." prefix test.
        if (host_name.equals(hostname) || 
	      host_name.startsWith(hostname + "."))
        {
          removeProcess(key);
        }
      }
    }
  }

  public synchronized void removeAllCollections()
  {
    // Null selects every row, so this removes processes as well as collections.
    removeAllProcesses((String)null);
  }


  /**
   * The returned index locates this mask in changed_vec for unregisterInterest. For example, masks
   * {PCPU} then {VSIZE} get indexes 0 and 1 and a union of {PCPU, VSIZE}.
   */
  public int registerInterest(BitSet changed)
  {
    changed_vec.addElement(changed);
    total_changed.or(changed);
    return changed_vec.size() - 1;
  }

  public void unregisterInterest(int index)
  {
    // removeElementAt shifts later masks down one place, so indexes handed out after this one now
    // point one position lower.
    changed_vec.removeElementAt(index);
    // An OR cannot be undone, so the union is rebuilt from the remaining masks.
    total_changed = new BitSet(22);
    for (int i=0; i<changed_vec.size(); i++)
    {
      total_changed.or((BitSet)changed_vec.elementAt(i));
    }
  }


  public void updateCollection(TableInfo tableinfo)
  {
    updateProcess(tableinfo);
  }

  public synchronized void updateProcess(TableInfo tableinfo)
  {
    // Only if we're visible and one of the fields has changed
    if (tableinfo.visible &&
        tableinfo.isChanged(total_changed))
    {
      setChanged();
      if (tableinfo.monitored)
      {
        // The monitor flag is only ever set here, never cleared.
        grid.setMonitorFlag(tableinfo.row_number, true);
      }

      // Let the grid update itself
      grid.updateRow(tableinfo.row_number.intValue());
    }
  }



  public void setTable(MlGridTable grid)
  {
    this.grid = grid;
  }


  public synchronized Enumeration elements()
  {
    // The enumeration walks the live table; the lock covers only its creation, not the later
    // iteration.
    return htable.elements();
  }

  Hashtable htable;
  MlGridTable grid;

  BitSet total_changed;
  Vector changed_vec;
}
