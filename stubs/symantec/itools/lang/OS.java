// Stand-in for the outside widget library's OS: answers from the os.name system property.
package symantec.itools.lang;

public class OS
{
	public static boolean isWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}
}
