/**
 * Record kinds of the remote file dialog and of registration, below PinfoDef's records.
 */
interface MiscDef
{
  /**
   * UnixFilespecDialog.sendRequest sends this as the packet opcode, with the path first and the
   * filter second.
   */
  final byte  LIST_REQUEST = 20;      // PATH (empty: the server's home), STRING_VALUE filter
  final byte  DIR_LIST = 21;          // PATH listed, then a STRING_VALUE per subdirectory or an INTEGER_VALUE error code
  final byte  REGISTER_REQUEST = 22;  // the server asks for the registration
  /**
   * RegisterDialog sends this with the product, the trimmed name and the trimmed number.
   */
  final byte  REGISTER_REPLY = 23;    // DESCRIPTION product, USER name, VALUE registration number
  final byte  FILE_LIST = 24;         // a STRING_VALUE per file matching the filter
}
