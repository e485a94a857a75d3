/**
 * Maintain the key for an entry in the TableInfoTable
 *
 */
class TableInfoKey
{
  // Collections use pid 0
  public TableInfoKey(String collname)
  {
    // A collection key keeps the collection name in the hostname field, which is what
    // getCollectionName returns, and uses pid 0.
    this(collname, 0);
  }

  public TableInfoKey(String hostname, Integer pid)
  {
    this(hostname, pid.intValue());
  }

  public TableInfoKey(String hostname, int pid)
  {
    this.hostname = hostname;
    this.pid = pid;
  }

  public int hashCode()
  {
    // Keys that are equal share both hostname and pid and so hash alike, which the Hashtable
    // lookups in TableInfoTable depend on.
    return hostname.hashCode() << 16 + pid;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof TableInfoKey))
    {
      return false;
    }

    TableInfoKey other = (TableInfoKey)obj;

    // Equality needs both the same name and the same pid, so a collection and a host with one name
    // stay distinct unless the pid is also 0.
    if (!hostname.equals(other.hostname))
    {
      return false;
    } 

    if (pid != other.pid)
    {
      return false;
    }

    return true;
  }

  public String getHostName()
  {
    return hostname;
  }

  public String getCollectionName()
  {
    return hostname;
  }

  public int getPid()
  {
    return pid;
  }

  String hostname;
  int pid;
}
