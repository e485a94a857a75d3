/*
 * Logs in to the first host's pcontrol server over one socket, then turns each user request into a
 * WritePacket written to that socket. On success the constructor registers the connection with
 * Pview and hands the socket to a ListenClient, which takes the replies. All the send methods
 * share the out stream the constructor opened. The builders item, value, process and rule fix the
 * leading field order that the send methods extend. send reports write failures as message text
 * rather than throwing.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * The connection to the pcontrol server of the first host: the login on the exec port, then the
 * commands for every host, since further hosts are reached through this server (sendConnect).
 */
class Connection implements PinfoDef
{
	Pview pview;
	String hostname;
	DataOutputStream out;
	/**
	 * Becomes true only when the server answers the login with 0.
	 */
	boolean connectedStatus;

	/**
	 * Logs in with "0", the user name, the password and the pcontrol command, each ended by a NUL.
	 * The server answers 0 and then packets, or 1 and a one-line reason.
	 */
	public Connection(Pview pview, String description, String password, String args, Preferences config)
	{
		this.pview = pview;
		// Config keys use the description with spaces turned to underscores, e.g. "Build host"
		// reads Hosts.item.Build_host.address.
		String key = description.replace(' ', '_');
		hostname = config.getString("Hosts.item." + key + ".address");
		String username = config.getString("Hosts.item." + key + ".username");
		String reason;
		try
		{
			Socket socket = new Socket(hostname, 512);
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			out.write(("0\0" + username + "\0" + password + "\0" + Pview.pcontrolPath + args + "\0").getBytes());
			out.flush();
			InputStream in = socket.getInputStream();
			// Anything other than 0, including end of stream, is taken as a refusal followed by a
			// reason line.
			if (in.read() == 0)
			{
				connectedStatus = true;
				// Both registrations and the listener are set up before returning. The socket
				// stays open for the listener and the send methods.
				pview.addServer(this);
				pview.addServer(description, config);
				new ListenClient(pview, this, socket);
				return;
			}
			reason = new BufferedReader(new InputStreamReader(in)).readLine();
			socket.close();
		}
		catch (IOException e) { reason = e.toString(); }
		// Reached both on a refusal and on any I/O error; the reason goes to a dialog and a
		// shorter note to the status line.
		ErrorDialog.show("Connection to " + hostname + " failed: " + reason);
		pview.setInfoStatus("Connection to " + hostname + " failed");
	}

	public String getHostName()
	{
		return(hostname);
	}

	/**
	 * With neither host nor user the server ends the session.
	 */
	public void sendExit(String host, String user)
	{
		WritePacket packet = new WritePacket(KILL_RECORD);
		// A field is added only for a non-null argument, so a null one is left out rather than
		// sent empty.
		if (host != null)
			packet.addString(HOST_FIELD, host);
		if (user != null)
			packet.addString(USER_FIELD, user);
		send(packet);
	}

	// kind is COLL_FIELD or UTILITY_FIELD
	public void sendRemove(int kind, String description)
	{
		send(item(REMOVE_CMD, kind, description));
	}

	public void sendHide(String coll)
	{
		send(item(HIDE_CMD, COLL_FIELD, coll));
	}

	public void sendHide(String host, int pid)
	{
		send(process(HIDE_CMD, host, pid));
	}

	public void sendShow(String coll)
	{
		send(item(SHOW_CMD, COLL_FIELD, coll));
	}

	public void sendShow(String host, int pid)
	{
		send(process(SHOW_CMD, host, pid));
	}

	public void sendMonitor(String host, int pid)
	{
		send(process(MONITOR_CMD, host, pid));
	}

	public void sendMonitor(String host, int pid, String password)
	{
		WritePacket packet = process(MONITOR_CMD, host, pid);
		// The password field follows the host and pid fields.
		packet.addString(PASSWORD_FIELD, password);
		send(packet);
	}

	public void sendRelease(String host, int pid)
	{
		send(process(RELEASE_CMD, host, pid));
	}

	public void sendRefresh(String host)
	{
		send(item(REFRESH_CMD, HOST_FIELD, host));
	}

	public void sendRecording(boolean on)
	{
		// The flag travels as a BYTE_VALUE of 1 or 0.
		send(value(RECORDING_CMD, on ? 1 : 0));
	}

	public void sendDelete(String path)
	{
		send(item(DELETE_CMD, PATH_FIELD, path));
	}

	public void sendSaveAs(String path)
	{
		send(item(SAVEAS_CMD, PATH_FIELD, path));
	}

	public void sendOpen(String path)
	{
		send(item(OPEN_CMD, PATH_FIELD, path));
	}

	public void sendClose()
	{
		send(new WritePacket(CLOSE_CMD));
	}

	// action 1..6, RESTART_ACTION to FINISH_ACTION
	public void sendPlayback(int action)
	{
		send(value(PLAYBACK_CMD, action));
	}

	public void sendSpeed(int speed)
	{
		send(value(SPEED_CMD, speed));
	}

	public void sendInvoke(String host, int pid, String command)
	{
		WritePacket packet = process(INVOKE_CMD, host, pid);
		packet.addString(UTILITY_FIELD, command);
		send(packet);
	}

	public void sendClient(String host, String user, boolean include, String include_procs, boolean show_new, int show_secs, boolean update_every, int update_secs)
	{
		// The remaining fields follow the host in this fixed order.
		WritePacket packet = item(CLIENT_CMD, HOST_FIELD, host);
		packet.addString(USER_FIELD, user);
		packet.addBoolean(INCLUDE_FIELD, include);
		packet.addString(INCLUDE_PROCS_FIELD, include_procs);
		packet.addBoolean(SHOW_NEW_FIELD, show_new);
		packet.addInt(SHOW_SECS_FIELD, show_secs);
		packet.addBoolean(UPDATE_EVERY_FIELD, update_every);
		packet.addInt(UPDATE_SECS_FIELD, update_secs);
		send(packet);
	}

	public void sendAnnounce(String host)
	{
		send(item(ANNOUNCE_CMD, HOST_FIELD, host));
	}

	public void sendConnect(String description, String host, String user, String password, String path)
	{
		// The new host is reached through this same connection; its description, host, user,
		// password and path ride in one packet.
		WritePacket packet = item(CONNECT_CMD, DESCRIPTION_FIELD, description);
		packet.addString(HOST_FIELD, host);
		packet.addString(USER_FIELD, user);
		packet.addString(PASSWORD_FIELD, password);
		packet.addString(PATH_FIELD, path);
		send(packet);
	}

	public void sendCollection(String description, int select, int match, String value, int order, boolean exclude)
	{
		WritePacket packet = rule(COLLECTION_CMD, description, select, match, value, order);
		packet.addBoolean(EXCLUSIVE_FIELD, exclude);
		send(packet);
	}

	public void sendUtility(String description, String command, int select, int match, String value, int order)
	{
		WritePacket packet = rule(UTILITY_CMD, description, select, match, value, order);
		packet.addString(UTILITY_FIELD, command);
		send(packet);
	}

	public void sendInvoking(boolean on)
	{
		send(value(INVOKING_CMD, on ? 1 : 0));
	}

	/**
	 * A packet carrying a single string field of the given type.
	 */
	WritePacket item(int opcode, int type, String value)
	{
		WritePacket packet = new WritePacket(opcode);
		packet.addString(type, value);
		return(packet);
	}

	WritePacket value(int opcode, int value)
	{
		WritePacket packet = new WritePacket(opcode);
		packet.addByte(BYTE_VALUE, value);
		return(packet);
	}

	/**
	 * Host, then pid: sendHide, sendShow, sendMonitor, sendRelease and sendInvoke all start from
	 * this layout.
	 */
	WritePacket process(int opcode, String host, int pid)
	{
		WritePacket packet = item(opcode, HOST_FIELD, host);
		packet.addInt(PID_FIELD, pid);
		return(packet);
	}

	/**
	 * Description, then select and match bytes, the value string and the order int. Collections
	 * and utilities then append their own last field.
	 */
	WritePacket rule(int opcode, String description, int select, int match, String value, int order)
	{
		WritePacket packet = item(opcode, DESCRIPTION_FIELD, description);
		packet.addByte(SELECT_FIELD, select);
		packet.addByte(MATCH_FIELD, match);
		packet.addString(VALUE_FIELD, value);
		packet.addInt(ORDER_FIELD, order);
		return(packet);
	}

	void send(WritePacket packet)
	{
		// A failed write is reported in the message area and not rethrown, so callers never see
		// it.
		try
		{
			packet.send(out);
		}
		catch (IOException e) { pview.addMsgText("Sending to " + hostname + " failed: " + e); }
	}
}
