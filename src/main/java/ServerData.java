/**
 * This class contains a description of a host.
 *
 * It includes settings for host data collection
 *
 */
public class ServerData
{
  // Status information
  public boolean isConnected;

  // Information to display in Pview
  public String description;	// Name of item in display list
  public String hostname;	// Network name of the host
  public String hostalias;      // Host name up to the first '.', used to match partially qualified hostnames
  public String hostaddress;	// Optional: network address of the host
  public String hostversion;	// Optional: version of the host

  public String username;	// login user name for the host

  public Connection server;	// Connection to the server


  // Data collection information
  public boolean include;	// Include all processes on host (or by query)
  public String include_procs;	// Column name, operation, and comparison value of the
                                // processes to include
  public boolean show_new;
  public int show_secs;
  public boolean update_every;
  public int update_secs;


  // Reads the host settings stored under the "Hosts.item.<description>" keys
  // of the preferences (blanks in the description are replaced by '_').
  public ServerData(Connection server, String description, Preferences config)
  {
    // Blanks become '_', so "My Host" reads "Hosts.item.My_Host.address". Two descriptions that
    // differ only by blank versus '_' share the same settings.
    String key = description.replace(' ', '_');

    this.server = server;
    this.description = description;

    // The host name is read from the ".address" key. No separate hostname key is read.
    this.hostname = config.getString("Hosts.item."+key+".address");
    this.username = config.getString("Hosts.item."+key+".username");

    // Address and version start empty. hostname must not be null here, or indexOf in setServerInfo
    // throws.
    setServerInfo(hostname, "", "");

    // These locals shadow the fields, so the values reach the fields only through setClientInfo.
    boolean include = config.getBoolean("Hosts.item."+key+".include");
    String include_procs = config.getString("Hosts.item."+key+".includeProcs");
    boolean show_new = config.getBoolean("Hosts.item."+key+".new");
    int show_secs = config.getInteger("Hosts.item."+key+".newSecs");
    boolean update_every = config.getBoolean("Hosts.item."+key+".update");
    int update_secs = config.getInteger("Hosts.item."+key+".updateSecs");

    setClientInfo(include, include_procs, show_new, show_secs, update_every, update_secs);  
  }


  // Initialize server info
  public void setServerInfo(String hostname, String hostaddress, String hostversion)
  {
    this.hostname = hostname;
    this.hostaddress = hostaddress;
    this.hostversion = hostversion;
    // The alias is the text before the first '.', so "alpha.beta.gamma" gives "alpha". A name
    // without '.' is its own alias, and a leading '.' gives an empty alias.
    int delim = hostname.indexOf(".");
    if (delim != -1)
    {
      hostalias = hostname.substring(0, delim);
    } else
    {
      hostalias = new String(hostname);
    }
  }

  // Initialize client info
  public void setClientInfo(boolean include, String include_procs, boolean show_new, 
			    int show_secs, boolean update_every, int update_secs)
  {
    this.include = include;
    this.include_procs = include_procs;
    this.show_new = show_new;
    this.show_secs = show_secs;
    this.update_every = update_every;
    this.update_secs = update_secs;
  }
}
