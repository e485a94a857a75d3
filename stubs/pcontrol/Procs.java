// Stand-in for the pcontrol server, which serves only this machine: its processes, read from /proc.
package pcontrol;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A process is an Object[] indexed by field kind, 1 HOST to 22 TIMESTAMP, in the types the
 * client reads: PID and PPID Integer, sizes, counts and PRIORITY Long, the CPU fields Double,
 * the rest String.
 */
class Procs
{
	static final double HZ = 100;

	// every process of this machine by pid, with HOST set to host
	static Map<Integer, Object[]> read(String host)
	{
		Map<Integer, Object[]> procs = new TreeMap<>();
		double uptime;
		try
		{
			uptime = Double.parseDouble(text(new File("/proc/uptime")).split(" ")[0]);
		}
		catch (IOException e) { return procs; }
		for (File dir : new File("/proc").listFiles())
			if (dir.getName().matches("\\d+"))
				try
				{
					procs.put(Integer.valueOf(dir.getName()), proc(dir, host, uptime));
				}
				catch (IOException | RuntimeException e) { }	// gone meanwhile
		return procs;
	}

	static Object[] proc(File dir, String host, double uptime) throws IOException
	{
		String stat = text(new File(dir, "stat"));
		int close = stat.lastIndexOf(')');
		// f[0] is stat field 3 (the state), so field n is f[n - 3]
		String[] f = stat.substring(close + 2).split(" ");
		double user = num(f, 14) / HZ, system = num(f, 15) / HZ, children = (num(f, 16) + num(f, 17)) / HZ;
		double elapsed = Math.max(uptime - num(f, 22) / HZ, 0.01);
		String io;
		try
		{
			io = text(new File(dir, "io"));
		}
		catch (IOException e) { io = ""; }
		return new Object[] { null, host, Integer.valueOf(dir.getName()), (int) num(f, 4),
			Files.getOwner(dir.toPath()).getName(), "", num(f, 24) * 4096, num(f, 23),
			io(io, "syscr"), io(io, "syscw"), num(f, 10) + num(f, 12), num(f, 20),
			100 * (user + system) / elapsed, user, system, 100 * (user + system + children) / elapsed,
			user + system + children, num(f, 18), f[0], stat.substring(stat.indexOf('(') + 1, close),
			text(new File(dir, "cmdline")).replace('\0', ' ').trim(), "", System.currentTimeMillis() };
	}

	static long num(String[] f, int field)
	{
		return Long.parseLong(f[field - 3]);
	}

	static long io(String io, String key)
	{
		Matcher m = Pattern.compile(key + ": (\\d+)").matcher(io);
		return m.find() ? Long.parseLong(m.group(1)) : 0L;
	}

	static String text(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()));
	}
}
