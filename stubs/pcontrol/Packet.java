// Stand-in for the pcontrol server, which serves only this machine: the wire codec and numbers.
package pcontrol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A packet: opcode, sequence, body length (2 bytes), then items of type, len and value. Values
 * are String, Long (8 bytes), Integer (4), Short (2), Byte or Boolean (1); doubles go as text.
 */
class Packet
{
	// field kinds and value tags
	static final int HOST = 1, PID = 2, USER = 4, COLL = 5, PSIZE = 6, PCPU = 12, CCPU = 16, PRIORITY = 17,
		CMDNAME = 19, MONITOR = 21, TIMESTAMP = 22, BYTE_VALUE = 23, ADDRESS = 29, VERSION = 30,
		INCLUDE = 31, INCLUDE_PROCS = 32, SHOW_NEW = 33, SHOW_SECS = 34, UPDATE_EVERY = 35, UPDATE_SECS = 36,
		ORDER = 37, SELECT = 38, MATCH = 39, VALUE = 40, EXCLUSIVE = 41, UTILITY = 42, PASSWORD = 43,
		DESCRIPTION = 44;
	// records and commands
	static final int NEW = 61, KILL = 62, DATA = 64, HIDE = 65, SHOW = 66, MONITOR_CMD = 67, RELEASE = 68,
		REFRESH = 69, SERVER = 79, INVOKE = 80, CLIENT = 81, ANNOUNCE = 82, CONNECT = 83, COLLECTION = 85,
		REMOVE = 86, UTILITY_CMD = 87, INVOKING = 88, PASSWORD_NEEDED = 89;

	int opcode;
	ByteArrayOutputStream body = new ByteArrayOutputStream();
	Map<Integer, byte[]> items = new HashMap<>();

	// items: type, value, type, value ...
	Packet(int opcode, Object... items)
	{
		this.opcode = opcode;
		for (int i = 0; i + 1 < items.length; i += 2)
			add((Integer) items[i], items[i + 1]);
	}

	Packet add(int type, Object value)
	{
		byte[] b;
		if (value instanceof Double)
			value = String.format(Locale.ROOT, "%.2f", value);
		if (value instanceof String)
			b = Arrays.copyOf(((String) value).getBytes(), Math.min(((String) value).getBytes().length, 255));
		else
		{
			long v = (value instanceof Boolean) ? (((Boolean) value) ? 1 : 0) : ((Number) value).longValue();
			b = new byte[(value instanceof Long) ? 8 : (value instanceof Integer) ? 4 : (value instanceof Short) ? 2 : 1];
			for (int i = b.length - 1; i >= 0; i--, v >>= 8)
				b[i] = (byte) v;
		}
		body.write(type);
		body.write(b.length);
		body.write(b, 0, b.length);
		items.put(type, b);
		return this;
	}

	static Packet read(DataInputStream in) throws IOException
	{
		Packet p = new Packet(in.readUnsignedByte());
		in.readByte();
		byte[] b = new byte[in.readUnsignedShort()];
		in.readFully(b);
		p.body.write(b, 0, b.length);
		for (int i = 0; i + 2 <= b.length; i += 2 + (b[i + 1] & 0xFF))
			p.items.put(b[i] & 0xFF, Arrays.copyOfRange(b, i + 2, Math.min(i + 2 + (b[i + 1] & 0xFF), b.length)));
		return p;
	}

	void write(DataOutputStream out, int sequence) throws IOException
	{
		out.write(opcode);
		out.write(sequence);
		out.writeShort(body.size());
		body.writeTo(out);
		out.flush();
	}

	boolean has(int type)
	{
		return items.containsKey(type);
	}

	String text(int type)
	{
		return has(type) ? new String(items.get(type)) : null;
	}

	// a big-endian number; 0 when absent
	long number(int type)
	{
		long v = 0;
		for (byte x : items.getOrDefault(type, new byte[0]))
			v = (v << 8) | (x & 0xFF);
		return v;
	}
}
