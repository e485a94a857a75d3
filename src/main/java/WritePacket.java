/*
 * Builds one outgoing message. Each item added becomes a type byte, a length byte and the value
 * bytes in an in-memory body. send then puts a four-byte header in front, holding the opcode, the
 * sequence and the 16-bit big-endian body length, and writes the whole packet in one call.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The one packet writer: items are added to the body, then send writes header and body at once.
 * The sequence byte counts the packets sent, wrapping at 256.
 */
class WritePacket
{
	/**
	 * Shared by all packets; send reads and advances it inside the lock of the stream being
	 * written.
	 */
	static int sequence;
	int opcode;
	ByteArrayOutputStream body = new ByteArrayOutputStream();

	public WritePacket(int opcode)
	{
		this.opcode = opcode;
	}

	/**
	 * Text longer than 255 bytes is cut.
	 */
	public void addString(int type, String value)
	{
		byte[] b = value.getBytes();
		addItem(type, b, Math.min(b.length, 255));
	}

	public void addByte(int type, int value)
	{
		addNumber(type, value, 1);
	}

	public void addInt(int type, int value)
	{
		addNumber(type, value, 4);
	}

	public void addBoolean(int type, boolean value)
	{
		addNumber(type, value ? 1 : 0, 1);
	}

	void addNumber(int type, long value, int len)
	{
		byte[] b = new byte[len];
		// Fills from the last byte back, shifting 8 bits each step, so the result is big-endian;
		// for example 258 with len 4 gives 00 00 01 02.
		for (int i = len - 1; i >= 0; i--, value >>= 8)
			b[i] = (byte) value;
		addItem(type, b, len);
	}

	void addItem(int type, byte[] b, int len)
	{
		body.write(type);
		body.write(len);
		body.write(b, 0, len);
	}

	/**
	 * Returns the sequence byte used.
	 */
	public int send(DataOutputStream out) throws IOException
	{
		byte[] b = body.toByteArray();
		byte[] packet = new byte[4 + b.length];
		packet[0] = (byte) opcode;
		packet[2] = (byte) (b.length >> 8);
		packet[3] = (byte) b.length;
		System.arraycopy(b, 0, packet, 4, b.length);
		synchronized (out)
		{
			int seq = sequence;
			sequence = (sequence + 1) & 0xFF;
			packet[1] = (byte) seq;
			out.write(packet);
			out.flush();
			return(seq);
		}
	}
}
