/*
 * Tests AntScript by inserting text at token lines, including a token that arrives inside inserted
 * text, then checking the rendered output, where tokens and the blank line no longer appear. Two
 * cases check that a repeated token in the template and an unknown insertion token each fail with
 * a message naming the token.
 */
package com.bea.workshop.cmdline.scriptgen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AntScriptTest {
	private static String lines(String... lines) {
		return String.join(System.lineSeparator(), lines);
	}

	@Test
	public void insertsAtTokensAndRendersWithoutTokenLines() {
		AntScript script = new AntScript("<project>\n@targets\n\n@unused\n</project>\n");
		script.insert("@targets", "<target name=\"a\">\n@tasks\n</target>", 2);
		// The expected output shows 12 spaces, not 2 plus 12, so the indent of the enclosing
		// insertion is not added.
		script.insert("@tasks", "<echo/>", 12);
		// With no indent argument the text goes in flush, after the earlier insertion at the same
		// token.
		script.insert("@targets", "<target name=\"b\"/>");

		assertEquals(lines("<project>", "  <target name=\"a\">", "            <echo/>", "  </target>",
				"<target name=\"b\"/>", "</project>"), script.toString());
	}

	@Test
	public void tokenErrorsNameTheToken() {
		try {
			new AntScript("@a\nx\n@a");
			fail();
		} catch (IllegalStateException e) {
			assertNamesToken(e, "@a");
		}
		try {
			new AntScript("@a").insert("@b", "x");
			fail();
		} catch (IllegalArgumentException e) {
			assertNamesToken(e, "@b");
		}
	}

	private static void assertNamesToken(RuntimeException e, String token) {
		assertTrue(e.getMessage(), e.getMessage().contains(token));
		// Checks that the message text is found, not replaced by the missing-message placeholder.
		assertFalse(e.getMessage(), e.getMessage().contains("NLS missing message"));
	}
}
