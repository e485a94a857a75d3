/**
 * This class contains the version number constant used by Pview.
 */
class PviewVersion {
  /**
   * getVersion returns this string as is, and this is the only place it is set.
   */
  private static final String VERSION_NUMBER = "V3.0-174";

  public static String getVersion() {
    return VERSION_NUMBER;
  }
}
