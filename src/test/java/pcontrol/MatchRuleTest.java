/*
 * Checks Rule against a process array for all seven match codes, expecting numbers to compare
 * numerically, text to compare lexically and MATCH to do a regex search.
 */
package pcontrol;

import static org.junit.Assert.assertEquals;
import static pcontrol.Packet.*;

import org.junit.Test;

/** The stand-in's match rules on a process: each match type on a number and on text, MATCH a regex. */
public class MatchRuleTest
{
	@Test
	public void numbersCompareAsNumbersTextAsTextAndMatchFindsARegex()
	{
		Object[] process = new Object[TIMESTAMP + 1];
		process[PSIZE] = 10L;
		process[USER] = "bob";
		Object[][] cases = {	// field, value, then for GTR EQL LSS MATCH GEQ NEQ LEQ (match 1 to 7)
			{ PSIZE, "9", "1000110" }, { PSIZE, "10.0", "0100101" }, { PSIZE, "11", "0010011" },
			{ USER, "alice", "1000110" }, { USER, "bob", "0101101" }, { USER, "c", "0010011" },
			{ USER, "^b.b$", "1001110" } };
		// As a worked case, 10 against "10.0" must give only EQL, GEQ and LEQ. For bob against
		// ^b.b$, '^' sorts before 'b', so GTR, NEQ and GEQ hold besides MATCH.
		for (Object[] c : cases) {
			String got = "";
			for (int match = 1; match <= 7; match++)
				got += new Rule(new Packet(COLLECTION, SELECT, (byte) (int) c[0], MATCH, (byte) match, VALUE, c[1]))
					.matches(process) ? "1" : "0";
			assertEquals(c[0] + " " + c[1], c[2], got);
		}
	}
}
