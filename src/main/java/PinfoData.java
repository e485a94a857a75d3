/**
 * Reads one record from a ReadPacket. The constructor takes the opcode, sequence and length of the
 * header. Each value getter then reads a one-byte length followed by the value. When that length
 * does not equal the width expected, such as 4 for getInteger, the getter skips the stated bytes
 * and returns zero. getDouble parses the next string field, and skipField passes over a field
 * whose type the caller ignores.
 */
class PinfoData implements PinfoDef {
  ReadPacket tlv;
  public byte  type;
  public byte  sequence;
  public short length;

  public PinfoData(ReadPacket tlv) {
    this.tlv = tlv;
    type = tlv.getOpcodeFromPacket();
    sequence = tlv.getSequenceFromPacket();
    length = tlv.getLengthFromPacket();
  }

  public byte getType() {
    byte t = tlv.getByteFromPacket();
    // a type byte of 0xFF is mapped to 0
    if (t == -1)  t = UNKNOWN;
    return t;
  }

  public Boolean getBoolean() {
    boolean returnValue;
    byte len = tlv.getByteFromPacket();
    // A length of 1 followed by byte 1 gives true, and any other byte gives false.
    if (len == 1) {
      returnValue = (tlv.getByteFromPacket() == 1) ? true : false;
      return new Boolean(returnValue);
    }
    else {
      // The length byte is signed here, so only lengths from 1 to 127 are skipped.
      if (len > 0)
        tlv.skipBytesInPacket(len);
      return new Boolean(false);
    }
  }

  public Byte getByte() {
    byte len = tlv.getByteFromPacket();
    if (len == 1)
      return new Byte(tlv.getByteFromPacket());
    else {
      if (len > 0)
        tlv.skipBytesInPacket(len);
      return new Byte((byte)0);
    }
  }

  public Integer getShort() {
    byte len = tlv.getByteFromPacket();
    if (len == 2)
      return new Integer(tlv.getShortFromPacket());
    else {
      if (len > 0)
        tlv.skipBytesInPacket(len);
      return new Integer(0);
    }
  }

  public Integer getInteger() {
    byte len = tlv.getByteFromPacket();
    if (len == 4)
      return new Integer(tlv.getIntFromPacket());
    else {
      if (len > 0)
        tlv.skipBytesInPacket(len);
      return new Integer(0);
    }
  }

  public Long getLong() {
    byte len = tlv.getByteFromPacket();
    if (len == 8)
      return new Long(tlv.getLongFromPacket());
    else {
      if (len > 0)
        tlv.skipBytesInPacket(len);
      return new Long(0);
    }
  }

  public Double getDouble() {
    String s = getString();
    Double value;
    try {
      // Text that is not numeric gives 0.0 instead of an exception.
      value = Double.valueOf(s);
    } catch (NumberFormatException e) {
      value = new Double(0);
    }
    return value;
  }

  public String getString() {
    String s = tlv.getStringFromPacket();
    // A null string from the packet is returned as an empty string, so callers never receive null.
    if (s == null) 
      s = new String("");
    return s;
  }

  public void skipField() {
    // The mask reads the length as 0 to 255, so a length byte of 0x90 skips 144 bytes.
    int len = tlv.getByteFromPacket() & 0xFF;
    if (len > 0)
      tlv.skipBytesInPacket(len);
  }
}
