/*
 * Reads one packet's header and body from the stream in the constructor. It then hands out the
 * body's items in order through a shared read position. Every getter stops at the end of the body
 * and returns -1, 0 or null there instead of throwing.
 */
import java.io.DataInputStream;
import java.io.IOException;

/**
 * One whole packet read from the server: opcode, sequence, length and the body of items. At end
 * of stream or on an error the length is 0.
 */
class ReadPacket
{
	byte opcode;
	byte sequence;
	short length;
	byte[] body = new byte[0];
	int pos;

	public ReadPacket(DataInputStream in)
	{
		try
		{
			opcode = in.readByte();
			sequence = in.readByte();
			// The length is an unsigned two-byte count, from 0 to 65535.
			byte[] b = new byte[in.readUnsignedShort()];
			in.readFully(b);
			// The body is assigned only after a full read, so a cut-off body leaves the empty
			// array.
			body = b;
			length = (short) b.length;
		}
		catch (IOException e) { length = 0; }
	}

	public byte getOpcodeFromPacket()
	{
		return(opcode);
	}

	public byte getSequenceFromPacket()
	{
		return(sequence);
	}

	public short getLengthFromPacket()
	{
		return(length);
	}

	/**
	 * -1 past the end of the body.
	 */
	public byte getByteFromPacket()
	{
		return((pos < body.length) ? body[pos++] : -1);
	}

	public short getShortFromPacket()
	{
		return((short) getNumber(2));
	}

	public int getIntFromPacket()
	{
		return((int) getNumber(4));
	}

	public long getLongFromPacket()
	{
		return(getNumber(8));
	}

	/**
	 * An unsigned length byte, then that many bytes of text; null past the end of the body.
	 */
	public String getStringFromPacket()
	{
		if (pos >= body.length)
			return(null);
		// The length is clipped to what is left: with 5 bytes and a length byte of 10, only the
		// last 4 bytes are read.
		int len = Math.min(body[pos++] & 0xFF, body.length - pos);
		String s = new String(body, pos, len);
		pos += len;
		return(s);
	}

	public void skipBytesInPacket(int n)
	{
		pos = Math.min(pos + n, body.length);
	}

	// Big-endian number of n bytes; 0 when the body has fewer left.
	long getNumber(int n)
	{
		long value = 0;
		if (pos + n > body.length)
		{
			// A short read also moves the position to the end, so later reads fail too.
			pos = body.length;
			return(0);
		}
		for (int i = 0; i < n; i++)
			value = (value << 8) | (body[pos++] & 0xFF);
		return(value);
	}
}
