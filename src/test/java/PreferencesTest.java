/*
 * Tests the Preferences table on its own, with user.home pointed at a temporary folder so saving
 * and loading touch only that folder. A Preferences object holds a table of its own keys backed by
 * a separate defaults Properties. Reads fall back to the defaults, and writes go only to the
 * table. Lists are colon-joined strings, and numbers that do not parse read as 0.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class PreferencesTest
{
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	String savedHome;
	Properties defaults;
	Preferences config;

	@Before
	public void setUp()
	{
		savedHome = System.getProperty("user.home");
		// The home file is resolved under user.home, so redirecting it keeps the tests off the
		// real home; tearDown restores it.
		System.setProperty("user.home", home.getRoot().getPath());
		defaults = new Properties();
		defaults.put("File.Open.filter", "*.rcd");
		config = new Preferences(defaults, "pview.ini");
	}

	@After
	public void tearDown()
	{
		System.setProperty("user.home", savedHome);
	}

	@Test
	public void listsDropEmptyEntriesAndAreNullWhenNone()
	{
		// Empty entries are dropped both when writing an array and when reading it back.
		config.setString("Hosts.list", new String[] { "", "a", "", "b" });
		assertArrayEquals(new String[] { "a", "b" }, config.getStrings("Hosts.list"));
		config.setString("Pview.history", "::");
		// A list made only of separators holds no entries, so it reads as null, not as an empty
		// array.
		assertNull(config.getStrings("Pview.history"));
		assertNull(config.getIntegers("ProcessCols.order"));
		config.setString("ProcessCols.order", "5::x:0");
		// "5::x:0" splits into "5", "", "x", "0". The empty entry is dropped and "x" reads as 0,
		// giving {5, 0, 0}.
		assertArrayEquals(new int[] { 5, 0, 0 }, config.getIntegers("ProcessCols.order"));
		config.setString("Hosts.width", "wide");
		// An unparsable or missing integer reads as 0.
		assertEquals(0, config.getInteger("Hosts.width"));
		assertEquals(0, config.getInteger("Hosts.height"));
	}

	@Test
	public void defaultsAnswerUntilTheTableHasTheKey()
	{
		// isPresent counts keys found only in the defaults.
		assertTrue(config.isPresent("File.Open.filter"));
		assertFalse(config.isPresent("File.SaveAs.filter"));
		assertEquals("*.rcd", config.getString("File.Open.filter"));
		assertEquals("", config.getString("File.SaveAs.filter"));
		config.setString("File.Open.filter", "*.log");
		assertEquals("*.log", config.getString("File.Open.filter"));
		// setString writes to the table and leaves the defaults untouched.
		assertEquals("*.rcd", defaults.getProperty("File.Open.filter"));
	}

	@Test
	public void updatePropertyStoresOnlyAChange()
	{
		// A value equal to what is already read, here the default, is not stored and returns
		// false.
		assertFalse(config.updateProperty("File.Open.filter", "*.rcd"));
		assertFalse(config.containsKey("File.Open.filter"));
		assertTrue(config.updateProperty("Hosts.item.a.address", "here"));
		assertFalse(config.updateProperty("Hosts.item.a.address", "here"));
		// A missing boolean counts as false and a missing integer as 0, so setting those values
		// stores nothing.
		assertFalse(config.updateProperty("Hosts.item.a.new", false));
		assertTrue(config.updateProperty("Hosts.item.a.new", true));
		assertTrue(config.getBoolean("Hosts.item.a.new"));
		assertFalse(config.updateProperty("Hosts.item.a.select", 0));
		assertTrue(config.updateProperty("Hosts.item.a.select", 3));
		assertFalse(config.updateProperty("Hosts.item.a.select", 3));
		assertEquals(3, config.getInteger("Hosts.item.a.select"));
	}

	@Test
	public void kindsAreCopiedOutAndReplaced()
	{
		config.setString("Hosts.item.a.address", "a");
		config.setString("Hosts.item.b.address", "b");
		config.setString("HostsX.c", "c");
		config.setInteger("Pview.width", 600);

		// Copies only the keys under "Hosts." (not HostsX.c) into a new object that still answers
		// from the same defaults.
		Preferences hosts = config.getPreferences("Hosts");
		assertEquals(2, hosts.size());
		assertEquals("*.rcd", hosts.getString("File.Open.filter"));
		hosts.remove("Hosts.item.b.address");
		hosts.setString("Hosts.item.c.address", "c");
		// Replaces every "Hosts." key with the copy's keys, so the removed b disappears and the
		// new c appears while other kinds stay.
		config.setPreferences("Hosts", hosts);

		assertEquals("a", config.getString("Hosts.item.a.address"));
		assertFalse(config.containsKey("Hosts.item.b.address"));
		assertEquals("c", config.getString("Hosts.item.c.address"));
		assertEquals("c", config.getString("HostsX.c"));
		assertEquals(600, config.getInteger("Pview.width"));
	}

	@Test
	public void aCloneSavesOnlyTheTableToTheHomeFile() throws Exception
	{
		config.setString("Hosts.list", new String[] { "my host", "other" });
		config.setInteger("ProcessCols.order", new int[] { 1, 2, 0 });
		config.setBoolean("Options.autoSavePreferences", true);
		((Preferences)((Hashtable)config).clone()).savePreferences("test");
		assertTrue(new File(home.getRoot(), "pview.ini").isFile());

		Preferences loaded = new Preferences(new Properties(), "pview.ini");
		loaded.loadPreferences();
		// Arrays and booleans come back from the file equal to what was set, entry for entry.
		assertEquals(config, loaded);
		assertFalse(loaded.isPresent("File.Open.filter"));
		assertArrayEquals(new String[] { "my host", "other" }, loaded.getStrings("Hosts.list"));
		assertArrayEquals(new int[] { 1, 2, 0 }, loaded.getIntegers("ProcessCols.order"));
		assertTrue(loaded.getBoolean("Options.autoSavePreferences"));
	}
}
