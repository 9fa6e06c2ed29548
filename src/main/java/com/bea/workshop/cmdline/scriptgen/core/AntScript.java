package com.bea.workshop.cmdline.scriptgen.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.eclipse.osgi.util.NLS;

/**
 * An Ant script represented as blocks (of lines), associated with well-named
 * tokens. Generators are responsible to populate these blocks with content
 * relevant to their function, such that the resulting script can be
 * programmatically customized.
 * 
 * <p>
 * For example, building a new main task might involve the following steps:
 * 
 * <ol>
 * <li>Add the main task.</li>
 * <li>Add a deploy subtask.</li>
 * <li>Add a web module.</li>
 * <li>Add an EJB-JAR module.</li>
 * <li>Add a jar subtask.</li>
 * <li>Add a client module.</li>
 * </ol>
 * 
 * However, that's only one possible order when all these things are known in
 * advance. More generally, these tasks can be done in arbitrary order,
 * and often happen in individual modules. This class allows delayed insertion
 * of content into all these steps.
 */
public final class AntScript {
	private static final String NEW_LINE = System.getProperty("line.separator");
	/**
	 * Index n holds n spaces. Index 0 stays null and is never read, because insert only prefixes
	 * lines when indent > 0. Larger indents are built on the fly.
	 */
	private static final String[] commonIndents = new String[9];

	static {
		commonIndents[1] = " ";
		commonIndents[2] = "  ";
		commonIndents[3] = "   ";
		commonIndents[4] = "    ";
		commonIndents[5] = "     ";
		commonIndents[6] = "      ";
		commonIndents[7] = "       ";
		commonIndents[8] = "        ";
	}

	/**
	 * Blocks are kept in output order. Each token maps to the block holding the lines just before
	 * where the token stood, so appending to that block inserts text at the token's position.
	 * Token lines themselves are never emitted.
	 */
	private final LinkedList<ArrayList<String>> script = new LinkedList<ArrayList<String>>();
	private final HashMap<String, ArrayList<String>> tokens = new HashMap<String, ArrayList<String>>();

	/**
	 * Constructs a new script from the given input. Parameter may consist of
	 * one or more lines.
	 * 
	 * @param script
	 *            The script text.
	 * @throws IllegalStateException
	 *             Thrown if a repeated token is found.
	 */
	public AntScript(String script) {
		// Example: "a\n@x\nb" gives blocks ["a"] and ["b"], with @x mapped to the first. The block
		// before a token is added even when empty so that insert can find it.
		ArrayList<String> block = new ArrayList<String>();

		for (String line : breakIntoLines(script)) {
			String trimmed = line.trim();

			if (isToken(trimmed)) {
				// Ensure token hasn't been added before
				if (tokens.containsKey(trimmed)) {
					String msg = NLS.bind(Resources.tokenRepeated, trimmed);
					throw new IllegalStateException(msg);
				}

				// Build a new block. Blocks are separated by recognized tokens.
				this.script.add(block);
				tokens.put(trimmed, block);
				block = new ArrayList<String>();
			} else {
				block.add(line);
			}
		}

		// Process tail
		if (block.size() > 0) {
			// A non-empty tail follows the last token; no token refers to it.
			this.script.add(block);
		}
	}

	/**
	 * Inserts the given content into the script.
	 * 
	 * @param token
	 *            Name of the token to replace. Must be a valid token name.
	 *            Cannot be <code>null</code>.
	 * @param text
	 *            Text to paste before the line containing the token entry.
	 *            Cannot be <code>null</code>. This string may contain tokens
	 *            (e.g. a nested block), but it's the caller's job to
	 *            construct them uniquely.
	 */
	public void insert(String token, String text) {
		insert(token, text, 0);
	}

	/**
	 * Inserts the given content into the script.
	 * 
	 * @param token
	 *            Name of the token to replace. Must be a valid token name.
	 *            Cannot be <code>null</code>.
	 * @param text
	 *            Text to paste before the line containing the token entry.
	 *            Cannot be <code>null</code>. This string may contain tokens
	 *            (e.g. a nested block), but it's the caller's job to
	 *            construct them uniquely.
	 * @param indent
	 *            If given, indicates extra spaces that the text should be
	 *            indented by.
	 */
	public void insert(String token, String text, int indent) {
		// Ensure token has been defined
		ArrayList<String> block = tokens.get(token);
		if (block == null) {
			String msg = NLS.bind(Resources.tokenNotRecognized, token);
			throw new IllegalArgumentException(msg);
		}

		// Normal indentation
		String indentString = null;
		// Example: indent 3 reuses "   ", while indent 12 builds twelve spaces.
		if (indent < commonIndents.length) {
			indentString = commonIndents[indent];
		} else {
			StringBuilder buf = new StringBuilder();
			for (int i = 0; i < indent; i++) {
				buf.append(" ");
			}
			indentString = buf.toString();
		}

		for (String line : breakIntoLines(text)) {
			String trimmed = line.trim();

			// Check for nested block beginning
			if (isToken(trimmed)) {
				// Found one. Start a new block, and continue.
				int index = -1;
				// Identity search. The block is always present, since every mapped block is added
				// to script before it is mapped.
				for (int i = 0, n = script.size(); i < n; i++) {
					if (script.get(i) == block) {
						index = i;
						break;
					}
				}
				ArrayList<String> newBlock = new ArrayList<String>();
				script.add(index + 1, newBlock);
				// The nested token takes the block filled so far. The outer token moves to a new
				// block placed right after it, so later lines and later inserts for the outer
				// token land after the nested token's position.
				tokens.put(trimmed, block);
				tokens.put(token, newBlock);
				block = newBlock;
				continue;
			}

			// Indent if necessary
			if (indent > 0) {
				line = indentString + line;
			}

			// Proceed normally
			block.add(line);
		}

	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (ArrayList<String> block : script) {
			// Skip trailing blank lines in each block.
			// Makes output look cleaner.
			int size = block.size();
			// Trailing lines that are empty or contain only spaces are dropped per block; tabs
			// count as content.
			for (; size > 0 && isBlank(block.get(size - 1)); size--) {
			}
			for (int i = 0; i < size; i++) {
				// The separator goes only between emitted lines, so the result has no trailing
				// line break.
				if (buf.length() > 0) {
					buf.append(NEW_LINE);
				}
				buf.append(block.get(i));
			}
		}
		return buf.toString();
	}

	private static boolean isBlank(String text) {
		for (int i = 0, n = text.length(); i < n; i++) {
			if (text.charAt(i) != ' ') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Splits on \n and drops every \r. Always returns at least one element: "a\n" gives ["a", ""],
	 * and "" gives [""].
	 */
	private static final ArrayList<String> breakIntoLines(String text) {
		ArrayList<String> lines = new ArrayList<String>();
		StringBuffer line = new StringBuffer();

		for (int i = 0, n = text.length(); i < n; i++) {
			char ch = text.charAt(i);
			if (ch == '\n') {
				lines.add(line.toString());
				line = new StringBuffer();
			} else if (ch != '\r') {
				line.append(ch);
			}
		}

		lines.add(line.toString());
		return lines;
	}

	private static final boolean isToken(String text) {
		if (text.length() < 2 || text.charAt(0) != '@') {
			return false;
		}

		// Everything till the end should be letters, digits, or period
		for (int i = 1, n = text.length(); i < n; i++) {
			char ch = text.charAt(i);
			if (!Character.isLetterOrDigit(ch) && ch != '.') {
				return false;
			}
		}

		return true;
	}

	/**
	 * Resources for this class.
	 */
	private static final class Resources extends NLS {
		static {
			initializeMessages(AntScript.class.getName(), Resources.class);
		}

		public static String tokenNotRecognized;
		public static String tokenRepeated;
	}

}
