// Stand-in for the pcontrol server, which serves only this machine: a collection's or utility's rule.
package pcontrol;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import static pcontrol.Packet.*;

/**
 * A COLLECTION or UTILITY definition: the process field SELECT compared by MATCH with VALUE.
 */
class Rule implements Comparable<Rule>
{
	String name, command, value;
	int select, match, order;
	boolean exclusive;

	Rule(Packet p)
	{
		name = p.text(DESCRIPTION);
		command = p.text(UTILITY);
		value = p.text(VALUE);
		select = (int) p.number(SELECT);
		match = (int) p.number(MATCH);
		order = (int) p.number(ORDER);
		exclusive = p.number(EXCLUSIVE) != 0;
	}

	/**
	 * GTR 1, EQL 2, LSS 3, MATCH 4 (a regular expression found in the field), GEQ 5, NEQ 6, LEQ 7.
	 * Numbers compare as numbers, text as text.
	 */
	boolean matches(Object[] v)
	{
		if (select < HOST || select >= MONITOR || v[select] == null || value == null)
			return false;
		Object field = v[select];
		int c;
		try
		{
			if (match == 4)
				return Pattern.compile(value).matcher(field.toString()).find();
			if (field instanceof Number)
				c = Double.compare(((Number) field).doubleValue(), Double.parseDouble(value.trim()));
			else
				c = field.toString().compareTo(value);
		}
		catch (NumberFormatException | PatternSyntaxException e) { return false; }
		switch (match)
		{
		case 1: return c > 0;
		case 2: return c == 0;
		case 3: return c < 0;
		case 5: return c >= 0;
		case 6: return c != 0;
		case 7: return c <= 0;
		}
		return false;
	}

	public int compareTo(Rule r)
	{
		return Integer.compare(order, r.order);
	}
}
