/*
 * Keeps settings as strings in this Hashtable and falls back to the program's Properties defaults
 * on reads. Typed getters and setters convert booleans, integers and ':'-joined lists to and from
 * those strings. updateProperty stores a value only when it differs from what a read would give.
 * getPreferences and setPreferences copy the entries under one key prefix out to a separate object
 * and back. loadPreferences adds the saved file's entries over the table, and savePreferences
 * writes the whole table to the same file in the home directory.
 */
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.io.*;
import java.util.*;

/**
 * The program's settings: a table of string values over a set of defaults, kept in a
 * Properties file in the user's home directory. Lists are ':'-separated. Only the table is
 * saved; the defaults are built by the program each time.
 */
class Preferences extends Hashtable
{
	Properties defaults;
	String file;

	public Preferences(Properties defaults, String file)
	{
		this.defaults = defaults;
		this.file = file;
	}

	/**
	 * The value, else the default, else "".
	 */
	public String getString(String key)
	{
		String value = (String)get(key);
		return (value != null) ? value : defaults.getProperty(key, "");
	}

	/**
	 * The ':'-separated entries without the empty ones; null when there are none.
	 */
	public String[] getStrings(String key)
	{
		// StringTokenizer drops empty entries, so "a::b:" gives a and b.
		StringTokenizer tokens = new StringTokenizer(getString(key), ":");
		int count = tokens.countTokens();
		if (count == 0)
			return null;
		String[] values = new String[count];
		for (int i = 0; i < count; i++)
			values[i] = tokens.nextToken();
		return values;
	}

	public int[] getIntegers(String key)
	{
		String[] strings = getStrings(key);
		if (strings == null)
			return null;
		int[] values = new int[strings.length];
		// An entry that is not a number becomes 0.
		for (int i = 0; i < strings.length; i++)
			values[i] = toInteger(strings[i]);
		return values;
	}

	public boolean getBoolean(String key)
	{
		// Only the exact lowercase "true" counts; an absent key reads as "" and so as false.
		return getString(key).equals("true");
	}

	/**
	 * 0 when absent or not a number.
	 */
	public int getInteger(String key)
	{
		return toInteger(getString(key));
	}

	static int toInteger(String value)
	{
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Set here or in the defaults.
	 */
	public boolean isPresent(String key)
	{
		return containsKey(key) || defaults.getProperty(key) != null;
	}

	public void setString(String key, String value)
	{
		put(key, value);
	}

	public void setString(String key, String[] values)
	{
		StringBuffer buffer = new StringBuffer();
		// An empty array stores "". An entry holding ':' would come back split by getStrings.
		for (int i = 0; i < values.length; i++)
			buffer.append((i > 0) ? ":" : "").append(values[i]);
		put(key, buffer.toString());
	}

	public void setBoolean(String key, boolean value)
	{
		put(key, String.valueOf(value));
	}

	public void setBoolean(String key, Checkbox checkbox)
	{
		setBoolean(key, checkbox.getState());
	}

	public void setBoolean(String key, CheckboxMenuItem item)
	{
		setBoolean(key, item.getState());
	}

	public void setInteger(String key, int value)
	{
		put(key, String.valueOf(value));
	}

	public void setInteger(String key, int[] values)
	{
		String[] strings = new String[values.length];
		for (int i = 0; i < values.length; i++)
			strings[i] = String.valueOf(values[i]);
		setString(key, strings);
	}

	/**
	 * Stores value only when it differs from the current one (table or default) and returns
	 * whether it did.
	 */
	public boolean updateProperty(String key, String value)
	{
		// A value equal to the default, with no table entry, is not stored.
		if (value.equals(getString(key)))
			return false;
		put(key, value);
		return true;
	}

	public boolean updateProperty(String key, boolean value)
	{
		return value != getBoolean(key) && updateProperty(key, String.valueOf(value));
	}

	public boolean updateProperty(String key, int value)
	{
		// 0 matches an absent or non-numeric entry, so storing 0 there stores nothing and returns
		// false.
		return value != getInteger(key) && updateProperty(key, String.valueOf(value));
	}

	/**
	 * A new Preferences with the same defaults and file holding this table's entries under
	 * kind + ".".
	 */
	public Preferences getPreferences(String kind)
	{
		Preferences p = new Preferences(defaults, file);
		// Only table entries are copied, not defaults. Keys keep their full prefix, so
		// Hosts.item.a.address stays as it is.
		p.copy(this, kind + ".");
		return p;
	}

	/**
	 * Replaces this table's entries under kind + "." with those of p.
	 */
	public void setPreferences(String kind, Preferences p)
	{
		String prefix = kind + ".";
		// Removal runs over a clone's keys so the removals do not disturb the enumeration. Entries
		// of p outside the prefix are not copied.
		Enumeration keys = ((Hashtable)clone()).keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if (key.startsWith(prefix))
				remove(key);
		}
		copy(p, prefix);
	}

	void copy(Hashtable from, String prefix)
	{
		Enumeration keys = from.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if (key.startsWith(prefix))
				put(key, from.get(key));
		}
	}

	File getFile()
	{
		return new File(System.getProperty("user.home"), file);
	}

	/**
	 * Adds the saved entries to the table; a missing file (the first run) adds none.
	 */
	public void loadPreferences()
	{
		Properties saved = new Properties();
		try {
			InputStream in = new FileInputStream(getFile());
			saved.load(in);
			in.close();
		} catch (IOException e) {
			// Any read failure, not just a missing file, leaves the table unchanged.
			return;
		}
		// Saved entries replace table entries that have the same key.
		putAll(saved);
	}

	public void savePreferences(String header)
	{
		Properties saved = new Properties();
		saved.putAll(this);
		try {
			OutputStream out = new FileOutputStream(getFile());
			saved.store(out, header);
			out.close();
		} catch (IOException e) {
			// A failed save is only printed to standard error; the table itself is kept.
			System.err.println("Cannot save " + getFile() + ": " + e);
		}
	}
}
