/*
 * Runs a background thread that takes packets from the Pview queue, decodes each as a tagged
 * record and applies it. NEW, DATA and KILL records add, update or remove entries in the process
 * table or the collection table. SERVER records mark a server connected, and PASSWORD, playback,
 * status, file-list and registration records are passed on to Pview. Each record handler first
 * reads the identifying fields, then walks the remaining tag/value fields until the UNKNOWN tag.
 * processRecord stamps new_time before dispatch, and calculateTimeDelay compares that arrival time
 * with the packet's timestamp, using a clock skew learned from the first timestamp and tracking
 * the largest delay.
 */
import java.awt.Cursor;
import java.util.Date;

class PinfoDataParser extends Thread implements PinfoDef
{
  Pview    	    pview;
  /**
   * Process records go to ptable, keyed by host name and pid; records carrying a collection name
   * go to ctable, keyed by that name.
   */
  TableInfoTable  ptable;
  TableInfoTable  ctable;

  /**
   * start is the last call so that run never sees the timing fields at their Java defaults; a
   * clock_skew of 0 instead of -1 would skip learning the skew.
   */
  public PinfoDataParser(Pview p, TableInfoTable pt, TableInfoTable ct)
  {
    pview = p;
    ptable = pt;
    ctable = ct;
    clock_skew = -1;
    last_time = -1;
    transmission_delay = 0;
    max_delay = 0;
    num_processes = 0;

    start ();
  }

  boolean                 record_debug = false;
  long                    last_time;
  /**
   * Arrival time in milliseconds of the record being processed, written by processRecord and read
   * by calculateTimeDelay.
   */
  long                    new_time;
  /**
   * -1 means no timestamp has been seen yet; the first TIMESTAMP_FIELD sets it to arrival time
   * minus packet time.
   */
  long                    clock_skew;
  long                    start_time;
  long                    transmission_delay;
  boolean                 fast_debug = false;
  /**
   * Counts NEW records since construction or reset, including records later rejected, and appears
   * in the fast-debug delay message.
   */
  int                     num_processes;
  long                    max_delay;

  public  void  setFastDebug(boolean b) { fast_debug = b; }
  public  void  setRecordDebug(boolean b) { record_debug = b; }
  /**
   * Read-and-clear: with delays of 40, 120 and 70 since the previous call it returns 120, and a
   * call straight after that returns 0.
   */
  public  long  getMaximumDelay()
  {
    long  delay;
   
    delay = max_delay;
    max_delay = 0;

    return (delay);
  }

  /**
   * Makes the next timestamped record learn a fresh clock skew and restarts the process count;
   * max_delay is cleared only by getMaximumDelay.
   */
  public void reset()
  {
    clock_skew = -1;
    last_time = -1;
    transmission_delay = 0;
    num_processes = 0;
  }

  /**
   * Loops forever; a null from popMsg is skipped, and the result of processRecord is not used.
   */
  public void run()
  {
    ReadPacket data;

    while (true)
    {
      data = pview.popMsg ();

      if (data != null)
        processRecord (data);

    }
  }

  /**
   * Returns the handler's success flag, true for any record skipped in fast-debug mode, and false
   * for playback, file-list, registration and status records even when they are handled.
   */
  boolean processRecord(ReadPacket data)
  {
    PinfoData     msg = new PinfoData (data);
    // Masking keeps the low 8 bits, so a kind sent as a signed byte still reads as 0 to 255; -1
    // becomes 255 and is rejected as invalid.
    int       	  type = msg.type & 0xFF;
    int       	  sequence = msg.sequence & 0xFF;
    boolean       ret_flag = false;

    // Any value from 1 to 90 passes, which lets the lower kinds DIR_LIST, REGISTER_REQUEST and
    // FILE_LIST through to the switch.
    if (type < 1 || type > MAX_RECORD_KIND)
    {
      pview.addMsgText("Invalid record ["+type+":"+sequence+":"+msg.length+"]");
      return (ret_flag);
    }

    // Must be taken before any handler runs, because calculateTimeDelay measures against this
    // value.
    new_time = (new Date()).getTime();

    if (fast_debug)
    {
      if (last_time == -1)
	last_time = new_time;

      last_time = new_time;
    }

    switch (type)
    {
      // Counted before the fast-debug check, so fast-debug runs still count every NEW record.
      case  NEW_RECORD:
        num_processes++;

        if (fast_debug)
          return (true);

        ret_flag = processNewRecord(msg);
        break;

      case  KILL_RECORD:
      case  DENY_RECORD:
        if (fast_debug)
          return (true);

        ret_flag = processKillRecord(msg);
        break;

      case  DATA_RECORD:
        if (fast_debug)
          return (true);

        ret_flag = processDataRecord(msg);
        break;

      case  PLAYBACK_CMD:
        if (fast_debug)
          return (true);

        // Only a BYTE_VALUE tag is followed by an action read; with any other tag the rest of the
        // record is left unread.
        byte    value_type = msg.getType();

	if (value_type == BYTE_VALUE)
	{
          byte    action = msg.getByte();
	  pview.setPlaybackStatus(action);
        }
        break;

      // Password, server and REGISTER_REQUEST records are handled even in fast-debug mode.
      case  PASSWORD_NEEDED:
        ret_flag = processPasswordRecord(msg);
        break;

      case  SERVER_RECORD:
        ret_flag = processServerRecord(msg);
        break;

      // File selection data
      case  DIR_LIST:
      case  FILE_LIST:
        if (fast_debug)
          return (true);

        // These kinds hand Pview the raw packet, not the decoded PinfoData.
        pview.loadFileSelection(data);
        break;

      case  REGISTER_REQUEST:
        pview.getRegistration();
        break;

      case  STATUS_RECORD:
        if (fast_debug)
          return (true);

        byte    val_type = msg.getType();

	if (val_type == SHORT_VALUE)
	{
          int    val = msg.getShort();
	  pview.setProgressBarValue(val);
        }
        break;

      // Reached by kinds in range that have no case here, such as HIDE_CMD; the record is reported
      // and false is returned.
      default:
        pview.addMsgText("Unknown record type ["+type+":"+sequence+":"+msg.length+"]");
        break;
    }

    return (ret_flag);
  }

  /**
   * Arrival delay after removing the clock skew fixed by the first timestamp. Example: a first
   * timestamp of 9,200 arriving at 10,000 gives a skew of 800 and a delay of 0; a later 19,600
   * arriving at 20,500 gives 20,500 - (19,600 + 800) = 100. A negative result means the record
   * arrived sooner than that baseline implies.
   */
  protected long  calculateTimeDelay(Long system_clock)
  {
    long    time_delay;
    long    packet_clock = system_clock;

    if (clock_skew == -1)
    {
      clock_skew = new_time - packet_clock;
      pview.addMsgText("Clock skew "+clock_skew+"ms ["+"]", false);
    }

    time_delay = (new_time) - (packet_clock + clock_skew);
    if (time_delay > max_delay)
      max_delay = time_delay;

    if (fast_debug && (time_delay > 250 || time_delay < 0 || fast_debug))
      pview.addMsgText("delay:"+time_delay+" ["+" ("+num_processes+")] ", false);

    return (time_delay);
  }

  /**
   * Reads the identity fields, then creates the table entry and fills it from the remaining
   * fields. The first loop stops once both HOST and PID have been read, at the first COLL, or at
   * any other tag. A record is a collection record whenever COLL is seen; otherwise it needs both
   * a host and a pid.
   */
  protected boolean processNewRecord(PinfoData msg)
  {
    boolean      collection_record;
    Connection   server = null;
    String       host_name = null;
    String       coll_name = null;
    Integer      pid = null;
    Long         timestamp = null;
    TableInfo    ti;
    byte         type = msg.getType();

    loop: while (type != UNKNOWN)
    {
      switch (type)
      {
        case  HOST_FIELD:
          host_name = msg.getString();

          if (pid != null)
            break loop;

          break;

        case  COLL_FIELD:
          coll_name = msg.getString();
          break loop;

        case  PID_FIELD:
          pid = msg.getInteger();

          if (host_name != null)
            break loop;

          break;

        default:
          break loop;
      }

      type = msg.getType();
    }

    collection_record = (coll_name != null) ? true : false;

    // A record with HOST then COLL is a collection record and its host name is ignored; a record
    // with HOST alone is invalid.
    if (!collection_record && (host_name == null || pid == null))
    {
      pview.addMsgText("Invalid NEW record ["+type+":"+msg.sequence+":"+msg.length+"]");
      return (false);
    }

    if (record_debug)
      pview.addMsgText("NEW ["+host_name+":"+pid+"]", false);

    server = pview.getDefaultServer();

    if (collection_record)
    {
      if ((ti = ctable.addCollection(coll_name, server)) == null)
      {
        pview.addMsgText("Can't add record for "+coll_name);
	return (false);
      }
    }
    else
    {
      if ((ti = ptable.addProcess(host_name, pid, server)) == null)
      {
        pview.addMsgText("Can't add record for "+host_name+":"+pid);
	return (false);
      }
    }

    // Remaining fields may come in any order, and each tag is read with the getter matching its
    // encoding: PPID as integer, sizes and counters as long, CPU figures as double, text as
    // string.
    type = msg.getType();

    while (type != UNKNOWN)
    {
      switch (type)
      {
        case  COLL_FIELD:
          ti.setValue(COLL_FIELD, msg.getString());
          break;

        case  PPID_FIELD:
          ti.setValue(PPID_FIELD, msg.getInteger());
          break;

        case  USER_FIELD:
          ti.setValue(USER_FIELD, msg.getString());
          break;

        case  PSIZE_FIELD:
          ti.setValue(PSIZE_FIELD, msg.getLong());
          break;

        case  VSIZE_FIELD:
          ti.setValue(VSIZE_FIELD, msg.getLong());
          break;

        case  IORC_FIELD:
          ti.setValue(IORC_FIELD, msg.getLong());
          break;

        case  IOWC_FIELD:
          ti.setValue(IOWC_FIELD, msg.getLong());
          break;

        case  PAGEF_FIELD:
          ti.setValue(PAGEF_FIELD, msg.getLong());
          break;

        case  THREADC_FIELD:
          ti.setValue(THREADC_FIELD, msg.getLong());
          break;

        case  PCPU_FIELD:
          ti.setValue(PCPU_FIELD, msg.getDouble());
          break;
			  					
        case  UCPU_FIELD:
          ti.setValue(UCPU_FIELD, msg.getDouble());
          break;
			  					
        case  SCPU_FIELD:
          ti.setValue(SCPU_FIELD, msg.getDouble());
          break;
			  					
        case  CPCPU_FIELD:
          ti.setValue(CPCPU_FIELD, msg.getDouble());
          break;
			  					
        case  CCPU_FIELD:
          ti.setValue(CCPU_FIELD, msg.getDouble());
          break;
			  					
        case  PRIORITY_FIELD:
          ti.setValue(PRIORITY_FIELD, msg.getLong());
          break;
			  					
        case  STATE_FIELD:
          ti.setValue(STATE_FIELD, msg.getString());
          break;
			  					
        case  CMDNAME_FIELD:
          ti.setValue(CMDNAME_FIELD, msg.getString());
          break;
			  					
        case  CMDARGS_FIELD:
          ti.setValue(CMDARGS_FIELD, msg.getString());
          break;
			  					
        case  MONITOR_FIELD:
          String  value = msg.getString();
          ti.setValue(MONITOR_FIELD, value);
          // Only the exact string "+" marks the entry monitored; any other text, including an
          // empty one, clears it.
          ti.monitored = (value.equals("+")) ? true : false;
          break;
			  					
        case  TIMESTAMP_FIELD:
          // The timestamp is not stored as a column; it becomes the entry's delay through
          // calculateTimeDelay.
          ti.time_delay = calculateTimeDelay(msg.getLong());
          break;
			  					
        default: 
          System.err.println("Unknown NEW field ("+type+")");
          msg.skipField();
          break;
      }

      type = msg.getType();
    }

    // The update runs once, after every field is applied, so the table sees the complete entry.
    if (collection_record)
      ctable.updateCollection(ti);
    else
      ptable.updateProcess(ti);

    return (true);
  }

  /**
   * Identity is read as in processNewRecord. A process record with no pid, or pid 0, removes every
   * process of host_name, and this check comes before the host check, so a record with neither
   * host nor pid passes a null host to removeAllProcesses. An entry that is not found returns
   * false without a message.
   */
  protected boolean processKillRecord(PinfoData msg)
  {
    boolean      collection_record;
    String       host_name = null;
    Integer      pid = null;
    String       coll_name = null;
    TableInfo    ti;
    byte         type = msg.getType();

    loop: while (type != UNKNOWN)
    {
      switch (type)
      {
        case  HOST_FIELD:
          host_name = msg.getString();

          if (pid != null)
            break loop;

          break;

        case  COLL_FIELD:
          coll_name = msg.getString();
          break loop;

        case  PID_FIELD:
          pid = msg.getInteger();

          if (host_name != null)
            break loop;

          break;

        default:
          break loop;
      }

      type = msg.getType();
    }

    collection_record = (coll_name != null) ? true : false;

    if (!collection_record && (pid == null || pid == 0))
    {
      if (record_debug)
      {
	if (host_name == null || host_name.length() == 0)
          pview.addMsgText("KILL all", false);
	else
          pview.addMsgText("KILL "+host_name, false);
      }

      ptable.removeAllProcesses(host_name);
      return (true);
    }

    if (!collection_record && host_name == null)
    {
      pview.addMsgText("Invalid KILL record ["+type+":"+msg.sequence+":"+msg.length+"]");
      return (false);
    }

    if (record_debug)
      pview.addMsgText("KILL ["+host_name+":"+pid+"]", false);

    if (collection_record)
    {
      if ((ti = ctable.findCollection(coll_name)) == null)
	return (false);
    }
    else
    {
      if ((ti = ptable.findProcess(host_name, pid)) == null)
	return (false);
    }

    // Trailing fields are read before removal, so a TIMESTAMP_FIELD still feeds the clock skew and
    // max_delay.
    type = msg.getType();

    while (type != UNKNOWN)
    {
      switch (type)
      {
        case  TIMESTAMP_FIELD:
          ti.time_delay = calculateTimeDelay(msg.getLong());
          break;
			  					
        default: 
          System.err.println("Unknown KILL field ("+type+")");
          msg.skipField();
          break;
      }

      type = msg.getType();
    }

    if (collection_record)
      ctable.removeCollection(coll_name);
    else
      ptable.removeProcess(host_name, pid);

    return (true);
  }

  /**
   * Uses the same field handling as processNewRecord, but looks the entry up instead of adding it,
   * so DATA for an unknown process or collection returns false with no message.
   */
  protected boolean processDataRecord(PinfoData msg)
  {
    boolean      collection_record;
    String       host_name = null;
    Integer      pid = null;
    Long         timestamp = null;
    String       coll_name = null;
    TableInfo    ti;
    byte         type = msg.getType();

    loop: while (type != UNKNOWN)
    {
      switch (type)
      {
        case  HOST_FIELD:
          host_name = msg.getString();

          if (pid != null)
            break loop;

          break;

        case  PID_FIELD:
          pid = msg.getInteger();

          if (host_name != null)
            break loop;

          break;

        case  COLL_FIELD:
          coll_name = msg.getString();
          break loop;

        default:
          break loop;
      }

      type = msg.getType();
    }

    collection_record = (coll_name != null) ? true : false;

    if (!collection_record && (host_name == null || pid == null))
    {
      pview.addMsgText("Invalid DATA record ["+type+":"+msg.sequence+":"+msg.length+"]");
      return (false);
    }

    if (record_debug)
      pview.addMsgText("DATA ["+host_name+":"+pid+"]", false);

    if (collection_record)
    {
      if ((ti = ctable.findCollection(coll_name)) == null)
	return (false);
    }
    else
    {
      if ((ti = ptable.findProcess(host_name, pid)) == null)
	return (false);
    }

    type = msg.getType();

    while (type != UNKNOWN)
    {
      switch (type)
      {
        case  COLL_FIELD:
          ti.setValue(COLL_FIELD, msg.getString());
          break;

        case  PPID_FIELD:
          ti.setValue(PPID_FIELD, msg.getInteger());
          break;

        case  USER_FIELD:
          ti.setValue(USER_FIELD, msg.getString());
          break;

        case  PSIZE_FIELD:
          ti.setValue(PSIZE_FIELD, msg.getLong());
          break;

        case  VSIZE_FIELD:
          ti.setValue(VSIZE_FIELD, msg.getLong());
          break;

        case  IORC_FIELD:
          ti.setValue(IORC_FIELD, msg.getLong());
          break;

        case  IOWC_FIELD:
          ti.setValue(IOWC_FIELD, msg.getLong());
          break;

        case  PAGEF_FIELD:
          ti.setValue(PAGEF_FIELD, msg.getLong());
          break;

        case  THREADC_FIELD:
          ti.setValue(THREADC_FIELD, msg.getLong());
          break;

        case  PCPU_FIELD:
          ti.setValue(PCPU_FIELD, msg.getDouble());
          break;
			  					
        case  UCPU_FIELD:
          ti.setValue(UCPU_FIELD, msg.getDouble());
          break;
			  					
        case  SCPU_FIELD:
          ti.setValue(SCPU_FIELD, msg.getDouble());
          break;
			  					
        case  CPCPU_FIELD:
          ti.setValue(CPCPU_FIELD, msg.getDouble());
          break;
			  					
        case  CCPU_FIELD:
          ti.setValue(CCPU_FIELD, msg.getDouble());
          break;
			  					
        case  PRIORITY_FIELD:
          ti.setValue(PRIORITY_FIELD, msg.getLong());
          break;
			  					
        case  STATE_FIELD:
          ti.setValue(STATE_FIELD, msg.getString());
          break;
			  					
        case  CMDNAME_FIELD:
          ti.setValue(CMDNAME_FIELD, msg.getString());
          break;
			  					
        case  CMDARGS_FIELD:
          ti.setValue(CMDARGS_FIELD, msg.getString());
          break;
			  					
        case  MONITOR_FIELD:
          String  value = msg.getString();
          ti.setValue(MONITOR_FIELD, value);
          ti.monitored = (value.equals("+")) ? true : false;
          break;
			  					
        case  TIMESTAMP_FIELD:
          ti.time_delay = calculateTimeDelay(msg.getLong());
          break;
			  					
        default: 
          System.err.println("Unknown DATA field ("+type+")");
          msg.skipField();
          break;
      }

      type = msg.getType();
    }

    if (collection_record)
      ctable.updateCollection(ti);
    else
      ptable.updateProcess(ti);

    return (true);
  }

  /**
   * With neither HOST nor ADDRESS, the record names a server by DESCRIPTION and that server is
   * dropped if it is not connected. With both, a known server that is not yet connected is marked
   * connected, given its host, address and version, and announced to. Only the two early returns
   * reset the connection status and cursor.
   */
  protected boolean processServerRecord(PinfoData msg)
  {
    String      server_name = null;
    String      host_name = null;
    String      ip_port = null;
    String      version = null;
    Long        timestamp = null;
    ServerData  host;
    byte        type = msg.getType();

    // This loop does not stop after the identity fields; it reads until it meets a tag it does not
    // know, and that tag is carried into the version loop without another read.
    loop: while (type != UNKNOWN)
    {
      switch (type)
      {
        case  DESCRIPTION_FIELD:
          server_name = msg.getString();
	  break;
	
        case  HOST_FIELD:
          host_name = msg.getString();
	  break;

        case  ADDRESS_FIELD:
          ip_port = msg.getString();
	  break;

	default:
	  break loop;
      }

      type = msg.getType();
    }

    if (host_name == null && ip_port == null)
    {
      if ((host = pview.findServer(server_name)) != null)
        if (!host.isConnected)
          pview.removeServer(server_name);

      pview.setConnectStatus("", Cursor.DEFAULT_CURSOR);
      return (true);
    }

    if (host_name == null || ip_port == null)
    {
      pview.addMsgText("Invalid SERVER record ["+type+":"+msg.sequence+":"+msg.length+"]");
      return (false);
    }

    if (record_debug)
      pview.addMsgText("SERVER ["+host_name+":"+ip_port+"]", false);

    // A server Pview does not know, or one already connected, is left unchanged and its remaining
    // fields are not read.
    if ((host = pview.findServer(host_name, ip_port)) == null || host.isConnected)
    {
      pview.setConnectStatus("", Cursor.DEFAULT_CURSOR);
      return (true);
    }

    while (type != UNKNOWN)
    {
      switch (type)
      {
        case  VERSION_FIELD:
          version = msg.getString();
          break;
			  					
        default: 
          System.err.println("Unknown SERVER field ("+type+")");
          msg.skipField();
          break;
      }

      type = msg.getType();
    }

    // isConnected is set first, so a repeated SERVER record for the same host and address takes
    // the early return above.
    host.isConnected = true;
    host.setServerInfo(host_name, ip_port, version);
    pview.sendAnnounce(host);

    return (true);
  }

  protected boolean processPasswordRecord(PinfoData msg)
  {
    Integer      pid = null;
    String       host_name = null;
    String       user_name = null;
    String       process_name = null;
    Long         timestamp = null;
    byte         type = msg.getType();

    loop: while (type != UNKNOWN)
    {
      switch (type)
      {
        case  HOST_FIELD:
          host_name = msg.getString();
          break;

        case  PID_FIELD:
          pid = msg.getInteger();
          break;

        case  USER_FIELD:
          user_name = msg.getString();
          break;

	case  DESCRIPTION_FIELD:
          process_name = msg.getString();
	  break;

        default:
          break loop;
      }

      type = msg.getType();
    }

    // A pid of 0 with no DESCRIPTION passes this check.
    if (host_name == null || user_name == null || (pid == null && process_name == null))
    {
      pview.addMsgText("Invalid PASSWORD record ["+type+":"+msg.sequence+":"+msg.length+"]");
      return (false);
    }

    if (record_debug)
      pview.addMsgText("PASSWORD ["+host_name+":"+pid+"]", false);

    // A missing or zero pid asks by process name with pid 0, and that name is null when PID was 0
    // and no DESCRIPTION came; otherwise the pid is passed with an empty name.
    if (pid == null || pid == 0)
      pview.getPassword(process_name, host_name, user_name, 0);
    else
      pview.getPassword("", host_name, user_name, pid);

    return (true);
  }
}
