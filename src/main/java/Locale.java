final public class Locale {

    final static public String PVIEW = "Process Viewer";
    final static public String COPYRIGHT = "Copyright " + '\u00A9' + " 2000 Example Systems Ltd";

    /**
     * Always the fixed name "C"; the platform locale is never read.
     */
    final static public String getLocale() {
        return "C";
    }
}
