// Stand-in for the pcontrol server, which serves only this machine:
// java pcontrol.Pcontrol [-name NAME] listens on 127.0.0.1:512 and reports this machine as NAME.
package pcontrol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static pcontrol.Packet.*;

/**
 * One client session: the login, then the commands the client sends, and a ticker that sends new,
 * gone and updated processes as each host's CLIENT settings ask. Every record goes out through
 * send(), where a recorder can keep them.
 */
public class Pcontrol extends Thread
{
	static String name;
	static final String VERSION_TEXT = "stand-in 1.0";

	public static void main(String[] args) throws IOException
	{
		name = InetAddress.getLocalHost().getHostName();
		for (int i = 0; i + 1 < args.length; i++)
			if (args[i].equals("-name"))
				name = args[++i];
		ServerSocket listener = new ServerSocket(512, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("pcontrol stand-in: serving " + name + " on 127.0.0.1:512");
		while (true)
			new Pcontrol(listener.accept()).start();
	}

	// A host served in this session (this machine under a name): its settings and the client's rows.
	static class Host
	{
		String name;
		boolean include, showNew, update, announced;
		Set<String> users = new HashSet<>();
		int showSecs, updateSecs;
		long lastNew, lastUpdate;
		Map<Integer, Object[]> current = new HashMap<>();
		Set<Integer> sent = new HashSet<>(), hidden = new HashSet<>(), monitored = new HashSet<>();

		Host(String name)
		{
			this.name = name;
		}
	}

	Socket socket;
	DataInputStream in;
	DataOutputStream out;
	int sequence;
	String login;
	Map<String, Host> hosts = new LinkedHashMap<>();
	List<Rule> collections = new ArrayList<>(), utilities = new ArrayList<>();
	Set<String> hiddenCollections = new HashSet<>();
	boolean invoking;
	Recorder recorder = new Recorder(this);

	Pcontrol(Socket socket)
	{
		this.socket = socket;
	}

	public void run()
	{
		try
		{
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			word();
			login = word();
			String password = word();
			word();
			if (password.isEmpty())
			{
				out.write("\1Password required\n".getBytes());
				out.flush();
				return;
			}
			out.write(0);
			synchronized (this)
			{
				hosts.put(name, new Host(name));
				send(new Packet(SERVER, HOST, name, ADDRESS, "127.0.0.1", VERSION, VERSION_TEXT));
				send(new Packet(Recorder.REGISTER_REQUEST, HOST, name));
			}
			new Thread(this::tick).start();
			while (true)
			{
				Packet p = Packet.read(in);
				synchronized (this)
				{
					handle(p);
				}
			}
		}
		catch (IOException e) { }	// the client has gone, or the session ended
		finally
		{
			close();
		}
	}

	// a NUL-terminated login string
	String word() throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.readUnsignedByte()) != 0; )
			b.write(c);
		return b.toString();
	}

	void close()
	{
		try
		{
			socket.close();
		}
		catch (IOException e) { }
	}

	// The one way out for records; the recorder keeps them or, while a file plays, holds them back.
	synchronized void send(Packet p)
	{
		if (recorder.pass(p))
			write(p);
	}

	synchronized void write(Packet p)
	{
		try
		{
			p.write(out, sequence);
			sequence = (sequence + 1) & 0xFF;
		}
		catch (IOException e) { close(); }
	}

	void handle(Packet p)
	{
		Host h = hosts.get(p.text(HOST));
		int pid = (int) p.number(PID);
		Object[] v = (h != null) ? h.current.get(pid) : null;
		String password = p.text(PASSWORD);
		switch (p.opcode)
		{
		case CLIENT:
			if (h == null)
				break;
			h.include = p.number(INCLUDE) != 0;
			h.users = new HashSet<>(Arrays.asList(p.text(INCLUDE_PROCS).trim().split("[\\s,]+")));
			h.showNew = p.number(SHOW_NEW) != 0;
			h.showSecs = (int) p.number(SHOW_SECS);
			h.update = p.number(UPDATE_EVERY) != 0;
			h.updateSecs = (int) p.number(UPDATE_SECS);
			if (h.announced)
				scan(h, true, 0);
			break;
		case ANNOUNCE:
			if (h == null)
				break;
			scan(h, true, 0);
			h.announced = true;
			h.lastNew = h.lastUpdate = System.currentTimeMillis();
			sendCollections(NEW);
			break;
		case REFRESH:
			if (h != null && h.announced)
				scan(h, true, NEW);
			break;
		case HIDE:
		case SHOW:
			Set hidden = p.has(COLL) ? hiddenCollections : (h != null) ? h.hidden : new HashSet();
			Object key = p.has(COLL) ? p.text(COLL) : (Object) pid;
			if (p.opcode == HIDE)
				hidden.add(key);
			else
				hidden.remove(key);
			break;
		case MONITOR_CMD:
			if (v == null)
				break;
			if (!v[USER].equals(login) && (password == null || password.isEmpty()))
			{
				send(new Packet(PASSWORD_NEEDED, HOST, h.name, USER, v[USER], PID, pid));
				break;
			}
			// monitored: as RELEASE, with the flag set
		case RELEASE:
			if (v == null)
				break;
			if (p.opcode == RELEASE)
				h.monitored.remove(pid);
			else
				h.monitored.add(pid);
			v[MONITOR] = h.monitored.contains(pid) ? "+" : "";
			send(record(DATA, v));
			break;
		case CONNECT:
			String host = p.text(HOST), description = p.text(DESCRIPTION);
			if (password == null || password.isEmpty())
				send(new Packet(PASSWORD_NEEDED, HOST, host, USER, p.text(USER), DESCRIPTION, description));
			else if (loopback(host))
			{
				hosts.put(host, new Host(host));
				send(new Packet(SERVER, DESCRIPTION, description, HOST, host, ADDRESS, "127.0.0.1", VERSION, VERSION_TEXT));
			}
			else
				send(new Packet(SERVER, DESCRIPTION, description));
			break;
		case KILL:
			if (h != null)
			{
				hosts.remove(h.name);
				send(new Packet(KILL, HOST, h.name));
			}
			else if (p.items.isEmpty())
				close();
			break;
		case COLLECTION:
		case UTILITY_CMD:
			List<Rule> rules = (p.opcode == COLLECTION) ? collections : utilities;
			rules.removeIf(r -> r.name.equals(p.text(DESCRIPTION)));
			rules.add(new Rule(p));
			Collections.sort(rules);
			if (rules == collections)
				regroup();
			break;
		case REMOVE:
			if (p.has(COLL))
			{
				collections.removeIf(r -> r.name.equals(p.text(COLL)));
				send(new Packet(KILL, COLL, p.text(COLL)));
				regroup();
			}
			else
				utilities.removeIf(r -> r.name.equals(p.text(UTILITY)));
			break;
		case INVOKING:
			invoking = p.number(BYTE_VALUE) != 0;
			break;
		case INVOKE:
			if (v != null)
				run(p.text(UTILITY), v);
			break;
		case Recorder.REGISTER_REPLY:	// there is no registration: every reply is refused
			System.out.println("registration refused: " + p.text(DESCRIPTION) + " " + p.text(USER));
			break;
		default:
			recorder.handle(p);
		}
	}

	static boolean loopback(String host)
	{
		try
		{
			return InetAddress.getByName(host).isLoopbackAddress();
		}
		catch (IOException e) { return false; }
	}

	/**
	 * Reads the host's processes and tags them with their collection and monitor flag. With diff,
	 * NEW for processes now shown and KILL for those gone or no longer shown; with resend (NEW or
	 * DATA), the other shown, unhidden rows again. A process first seen after the announce runs
	 * the matching utilities while invoking is on.
	 */
	void scan(Host h, boolean diff, int resend)
	{
		Map<Integer, Object[]> now = Procs.read(h.name);
		Set<Integer> fresh = new HashSet<>();
		for (Object[] v : now.values())
		{
			int pid = (Integer) v[PID];
			Rule member = first(v);
			v[COLL] = (member != null) ? member.name : "";
			v[MONITOR] = h.monitored.contains(pid) ? "+" : "";
			boolean shown = included(h, v) && (member == null || !member.exclusive);
			if (diff && shown && h.sent.add(pid))
			{
				fresh.add(pid);
				send(record(NEW, v));
			}
			else if (diff && !shown && h.sent.remove(pid))
				send(new Packet(KILL, HOST, h.name, PID, pid));
			if (invoking && h.announced && !h.current.containsKey(pid))
				for (Rule u : utilities)
					if (u.matches(v))
						run(u.command, v);
		}
		for (Iterator<Integer> i = h.sent.iterator(); diff && i.hasNext(); )
		{
			int pid = i.next();
			if (!now.containsKey(pid))
			{
				i.remove();
				h.hidden.remove(pid);
				h.monitored.remove(pid);
				send(new Packet(KILL, HOST, h.name, PID, pid));
			}
		}
		for (int pid : h.sent)
			if (resend != 0 && !fresh.contains(pid) && !h.hidden.contains(pid) && now.containsKey(pid))
				send(record(resend, now.get(pid)));
		h.current = now;
	}

	Rule first(Object[] v)
	{
		for (Rule r : collections)
			if (r.matches(v))
				return r;
		return null;
	}

	static boolean included(Host h, Object[] v)
	{
		return !h.include || h.users.contains(v[USER]);
	}

	// After a collection changed: members retagged, rows resent.
	void regroup()
	{
		for (Host h : hosts.values())
			if (h.announced)
				scan(h, true, DATA);
		sendCollections(NEW);
	}

	// A row per unhidden collection, its numeric fields summed over its members on every host.
	void sendCollections(int opcode)
	{
		for (Rule r : collections)
		{
			if (hiddenCollections.contains(r.name))
				continue;
			double[] sum = new double[PRIORITY + 1];
			for (Host h : hosts.values())
				for (Object[] v : h.current.values())
					if (r.name.equals(v[COLL]) && included(h, v))
						for (int k = PSIZE; k <= PRIORITY; k++)
							sum[k] += ((Number) v[k]).doubleValue();
			Object[] row = new Object[TIMESTAMP + 1];
			row[COLL] = r.name;
			for (int k = PSIZE; k <= PRIORITY; k++)
				row[k] = (k >= PCPU && k <= CCPU) ? (Object) sum[k] : (Object) (long) sum[k];
			row[TIMESTAMP] = System.currentTimeMillis();
			send(record(opcode, row));
		}
	}

	// A process row (HOST and PID first) or, with no HOST, a collection row (COLL first).
	static Packet record(int opcode, Object[] v)
	{
		Packet p = new Packet(opcode);
		if (v[HOST] == null)
			p.add(COLL, v[COLL]);
		for (int k = HOST; k <= TIMESTAMP; k++)
			if (v[k] != null && (k != COLL || v[HOST] != null))
				p.add(k, v[k]);
		return p;
	}

	// sh -c command, with %PID, %COMMAND and %CLIENT replaced
	void run(String command, Object[] v)
	{
		String line = command.replace("%PID", v[PID].toString()).replace("%COMMAND", (String) v[CMDNAME])
			.replace("%CLIENT", socket.getInetAddress().getHostAddress());
		try
		{
			new ProcessBuilder("sh", "-c", line).inheritIO().start();
		}
		catch (IOException e) { System.err.println("pcontrol: " + line + ": " + e); }
	}

	void tick()
	{
		while (!socket.isClosed())
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e) { return; }
			synchronized (this)
			{
				long now = System.currentTimeMillis();
				boolean updated = false;
				for (Host h : hosts.values())
				{
					boolean fresh = h.announced && h.showNew && now >= h.lastNew + h.showSecs * 1000L;
					boolean update = h.announced && h.update && now >= h.lastUpdate + h.updateSecs * 1000L;
					if (fresh)
						h.lastNew = now;
					if (update)
						h.lastUpdate = now;
					if (fresh || update)
						scan(h, fresh, update ? DATA : 0);
					updated |= update;
				}
				if (updated)
					sendCollections(DATA);
			}
		}
	}
}
