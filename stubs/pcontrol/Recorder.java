// Stand-in for the pcontrol server, which serves only this machine: recording, playback and the
// remote file listing.
package pcontrol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.PatternSyntaxException;

import static pcontrol.Packet.*;

/**
 * A session's recorder and player. While recording is on it keeps the row records (NEW, KILL,
 * DATA) the session sends, starting with NEW for the rows shown; a saved file holds a header
 * line, then per record its time (ms) and the packet as on the wire. While a file plays, its
 * records replace the live rows. Runs under the session's lock; the player thread waits on it.
 */
class Recorder
{
	static final int LIST_REQUEST = 20, DIR_LIST = 21, REGISTER_REQUEST = 22, REGISTER_REPLY = 23,
		FILE_LIST = 24, INTEGER_VALUE = 24, STRING_VALUE = 27, SHORT_VALUE = 28, PATH = 45,
		RECORDING = 70, DELETE = 71, SAVEAS = 72, OPEN = 73, CLOSE = 74, PLAYBACK = 75, SPEED = 76, STATUS = 77;
	static final String MAGIC = "pcontrol stand-in recording 1";
	static final Packet KILL_ALL = new Packet(KILL, PID, 0);

	record Kept(long time, Packet packet) { }

	Pcontrol session;
	boolean recording, playing;
	List<Kept> kept = new ArrayList<>(), tape;	// tape: the file playing, null for live data
	int at, speed = 5, percent;	// at: the next record of the tape
	long last;	// when the last record played went out
	Thread player;

	Recorder(Pcontrol session)
	{
		this.session = session;
	}

	// The hook in Pcontrol.send: keeps row records while recording, holds them back while playing.
	boolean pass(Packet p)
	{
		boolean row = p.opcode == NEW || p.opcode == KILL || p.opcode == DATA;
		if (row && recording && tape == null)
			kept.add(new Kept(System.currentTimeMillis(), p));
		return !row || tape == null;
	}

	void handle(Packet p)
	{
		String path = Objects.toString(p.text(PATH), "");
		int action = (int) p.number(BYTE_VALUE);
		switch (p.opcode)
		{
		case LIST_REQUEST:
			list(p.text(PATH), p.text(STRING_VALUE));
			break;
		case RECORDING:
			if (action != 0 && !recording)
			{
				kept.clear();
				for (Pcontrol.Host h : session.hosts.values())
					for (int pid : h.sent)
						if (!h.hidden.contains(pid) && h.current.containsKey(pid))
							kept.add(new Kept(System.currentTimeMillis(), Pcontrol.record(NEW, h.current.get(pid))));
			}
			recording = action != 0;
			break;
		case SAVEAS:
			try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path))))
			{
				out.writeUTF(MAGIC);
				for (Kept k : kept)
				{
					out.writeLong(k.time);
					k.packet.write(out, 0);
				}
			}
			catch (IOException e) { System.out.println("pcontrol: " + e); }
			break;
		case DELETE:
			if (!new File(path).delete())
				System.out.println("pcontrol: cannot delete " + path);
			break;
		case OPEN:
			tape = load(path);
			at = 0;
			percent = -1;
			playing = true;
			session.write(KILL_ALL);
			jump(0);
			if (player == null)
				(player = new Thread(this::play)).start();
			break;
		case CLOSE:
			if (tape == null)
				break;
			tape = null;
			session.send(KILL_ALL);
			for (Pcontrol.Host h : session.hosts.values())
				if (h.announced)
					session.scan(h, true, NEW);
			session.sendCollections(NEW);
			break;
		case PLAYBACK:
			if (tape == null || action < 1 || action > 6)
				break;
			int step = Math.max(1, tape.size() / 10);
			if (action == 3 || action == 4)
				playing = action == 3;	// the client shows these itself
			else
			{
				jump((action == 1) ? 0 : (action == 2) ? at - step : (action == 5) ? at + step : tape.size());
				session.write(new Packet(PLAYBACK, BYTE_VALUE, (byte) action));
			}
			break;
		case SPEED:
			speed = action;
			break;
		}
		session.notifyAll();
	}

	static List<Kept> load(String path)
	{
		List<Kept> tape = new ArrayList<>();
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path))))
		{
			if (in.readUTF().equals(MAGIC))
				while (true)
					tape.add(new Kept(in.readLong(), Packet.read(in)));
		}
		catch (EOFException e) { }	// the end of the recording
		catch (IOException e) { System.out.println("pcontrol: " + e); }
		return tape;
	}

	// Moves to record to at once: back means KILL all and again from the start, on sends the records between.
	void jump(int to)
	{
		to = Math.max(0, Math.min(to, tape.size()));
		if (to < at)
		{
			session.write(KILL_ALL);
			at = 0;
		}
		while (at < to)
			session.write(tape.get(at++).packet);
		last = System.currentTimeMillis();
		progress();
	}

	void progress()
	{
		int now = tape.isEmpty() ? 100 : at * 100 / tape.size();
		if (now != percent)
			session.write(new Packet(STATUS, SHORT_VALUE, (short) (percent = now)));
	}

	// The player thread: sends the tape's records paced by their recorded times, PLAYBACK stop at the end.
	void play()
	{
		synchronized (session)
		{
			while (tape != null && !session.socket.isClosed())
			{
				long wait = 1000;
				if (playing && at >= tape.size())
				{
					playing = false;
					session.write(new Packet(PLAYBACK, BYTE_VALUE, (byte) 4));
				}
				else if (playing)
				{
					// SPEED 5 keeps the recorded pace; two steps up double it, two down halve it.
					double factor = Math.pow(2, (speed - 5) / 2.0);
					long gap = (at == 0) ? 0 : tape.get(at).time - tape.get(at - 1).time;
					wait = last + (long) (gap / factor) - System.currentTimeMillis();
					if (wait <= 0)
					{
						session.write(tape.get(at++).packet);
						last = System.currentTimeMillis();
						progress();
						continue;
					}
				}
				try
				{
					session.wait(Math.min(wait, 1000));
				}
				catch (InterruptedException e) { break; }
			}
			player = null;
		}
	}

	// DIR_LIST: the directory (empty: this user's home) and its subdirectories, or an error code; FILE_LIST: its files matching filter.
	void list(String dir, String filter)
	{
		File d = new File((dir == null || dir.isEmpty()) ? System.getProperty("user.home") : dir);
		String[] names = d.list();
		int error = (dir == null) ? 1 : (names != null) ? 0 : d.exists() ? 2 : 3;
		try
		{
			d = d.getCanonicalFile();
		}
		catch (IOException e) { error = 3; }
		Packet dirs = new Packet(DIR_LIST, PATH, d.getPath()), files = new Packet(FILE_LIST);
		if (error != 0)
		{
			session.send(dirs.add(INTEGER_VALUE, error));
			return;
		}
		PathMatcher glob;
		try
		{
			glob = FileSystems.getDefault().getPathMatcher("glob:" + ((filter == null || filter.isEmpty()) ? "*" : filter));
		}
		catch (PatternSyntaxException e) { glob = f -> false; }
		Arrays.sort(names);
		dirs.add(STRING_VALUE, "..");
		for (String n : names)
		{
			Packet p = new File(d, n).isDirectory() ? dirs : glob.matches(Paths.get(n)) ? files : null;
			if (p != null && p.body.size() + 257 <= 0xFFFF)	// what one packet can carry
				p.add(STRING_VALUE, n);
		}
		session.send(dirs);
		if (files.body.size() > 0)
			session.send(files);
	}
}
