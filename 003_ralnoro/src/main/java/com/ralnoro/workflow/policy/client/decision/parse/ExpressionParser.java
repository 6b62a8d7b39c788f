/*
 * Turns the text of a decision expression into a tree of Node objects in two passes. First, the
 * constructor tokenizes the whole text into {kind, text, column} arrays. Then parse() runs a
 * recursive descent over those tokens, with one method per grammar level and position as the
 * shared cursor. Each level calls the next tighter one, so OR binds loosest, then AND, then NOT,
 * then a single comparison. Tokenizing fails with a TokenMgrError before any parsing starts, and
 * parse() fails with a ParseException when tokens remain after the top level.
 */
package com.ralnoro.workflow.policy.client.decision.parse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parses the boolean expressions of decision nodes.
 * <pre>
 * expression := and ( ( OR | "|" ) and )*
 * and        := not ( ( AND | "&amp;" ) not )*
 * not        := ( NOT | "^" | "~" ) not | compare
 * compare    := value [ ( "=" | EQ | "^=" | "~=" | "!=" | "&lt;&gt;" | NE | "&lt;" | LT | "&gt;" | GT
 *                       | "&lt;=" | LE | "&gt;=" | GE ) value ]
 * value      := number | string | function "(" value ")" | "(" expression ")" | data object
 * function   := UPCASE | DATEPART | TIMEPART
 * </pre>
 * A data object is named by its label, by a path relative to the decision
 * (<code>./label</code>, <code>../label</code>) or by a path from the root
 * (<code>/Root/label</code>). Strings are quoted with ' or "; a doubled quote stands for itself.
 * Keywords are not case sensitive.
 */
public class ExpressionParser {

	/**
	 * A node of a parsed expression: an operator with its operands, or a literal or data
	 * object with its text.
	 */
	public static class Node {
		/**
		 * One of OR, AND, NOT, NUMBER, STRING, DATA_OBJECT or FUNCTION, or a normalized comparison
		 * kind such as EQ or NE taken from COMPARISONS.
		 */
		public final String kind;
		/**
		 * Null for OR, AND and NOT; for a comparison it is the operator as written, so "<>" gives
		 * kind NE and text "<>"; for FUNCTION it is the upper-case function name.
		 */
		public final String text;
		/**
		 * Operands in source order: left then right for binary nodes, one child for NOT and
		 * FUNCTION, none for literals and data objects.
		 */
		public final List<Node> children = new ArrayList<Node>();

		Node(String kind, String text) {
			this.kind = kind;
			this.text = text;
		}

		/**
		 * Returns the node itself, so a binary node can be built and filled in one expression.
		 */
		Node add(Node child) {
			children.add(child);
			return this;
		}
	}

	public static final String OR = "OR";
	public static final String AND = "AND";
	public static final String NOT = "NOT";
	public static final String NUMBER = "NUMBER";
	public static final String STRING = "STRING";
	public static final String DATA_OBJECT = "DATA_OBJECT";
	public static final String FUNCTION = "FUNCTION";

	/**
	 * Maps every operator spelling to the kind stored in its Node; a token matches only when its
	 * whole text equals a spelling, ignoring case, so "ne" and "NE" both give NE.
	 */
	private static final String[][] COMPARISONS = { { "=", "EQ" }, { "^=", "NE" }, { "~=", "NE" }, { "!=", "NE" },
			{ "<>", "NE" }, { "<=", "LE" }, { ">=", "GE" }, { "<", "LT" }, { ">", "GT" }, { "EQ", "EQ" },
			{ "NE", "NE" }, { "LT", "LT" }, { "GT", "GT" }, { "LE", "LE" }, { "GE", "GE" } };

	private static final String[] FUNCTIONS = { "UPCASE", "DATEPART", "TIMEPART" };

	private static final String END = "end of expression";

	/**
	 * Filled once by the constructor; position is the index of the next unread token, and each
	 * parse method advances it past what it consumes.
	 */
	private final List<String[]> tokens = new ArrayList<String[]>();
	private int position = 0;

	private ExpressionParser(String expression) {
		tokenize(expression);
	}

	/**
	 * @return the parsed expression
	 * @throws ParseException if the expression is not well formed
	 * @throws TokenMgrError if the expression holds text that is no token
	 */
	public static Node parse(String expression) throws ParseException {
		// Whitespace-only text also counts as empty and gets code 600 before any tokenizing.
		if (null == expression || 0 == expression.trim().length()) {
			throw new ParseException("The expression is empty.", 600, null);
		}
		ExpressionParser parser = new ExpressionParser(expression);
		Node node = parser.expression();
		// Leftover tokens mean the text is more than one expression: for "a = b = c", compare()
		// takes "a = b", and the second "=" is reported as unexpected at position 7.
		if (parser.position < parser.tokens.size()) {
			throw parser.unexpected();
		}
		return node;
	}

	// token: { kind, text, column }; kinds: WORD, NUMBER, STRING, SYMBOL
	private void tokenize(String s) {
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int start = i;
			if (Character.isWhitespace(c)) {
				i++;
			} else if ('\'' == c || '"' == c) {
				// A doubled quote of the same kind stands for one quote, so 'it''s' yields it's; a
				// quote of the other kind needs no doubling inside.
				StringBuilder sb = new StringBuilder();
				i++;
				while (true) {
					// Reaching the end inside a string is a token error, not a parse error.
					if (i >= s.length()) {
						throw new TokenMgrError("The expression holds a string that is not closed.", 603, null);
					}
					char d = s.charAt(i++);
					if (d == c) {
						if (i < s.length() && s.charAt(i) == c) {
							sb.append(c);
							i++;
						} else {
							break;
						}
					} else {
						sb.append(d);
					}
				}
				// The column is 1-based and points at the opening quote.
				tokens.add(new String[] { STRING, sb.toString(), String.valueOf(start + 1) });
			} else if (Character.isDigit(c)
					|| ('.' == c && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))) {
				// Dots are taken greedily, so "1.2.3" becomes one NUMBER token, which value()
				// rejects when Double.parseDouble fails.
				while (i < s.length() && (Character.isDigit(s.charAt(i)) || '.' == s.charAt(i))) {
					i++;
				}
				tokens.add(new String[] { NUMBER, s.substring(start, i), String.valueOf(start + 1) });
			} else if (Character.isLetter(c) || '_' == c || '.' == c || '/' == c) {
				// A '/' or a '.' with no digit after it starts a word, and words keep '.', '/' and
				// '_', so ./label, ../label and /Root/label each become a single WORD token.
				while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_./".indexOf(s.charAt(i)) >= 0)) {
					i++;
				}
				tokens.add(new String[] { "WORD", s.substring(start, i), String.valueOf(start + 1) });
			} else if (i + 1 < s.length() && isSymbol(s.substring(i, i + 2))) {
				i += 2;
				tokens.add(new String[] { "SYMBOL", s.substring(start, i), String.valueOf(start + 1) });
			} else if (isSymbol(String.valueOf(c))) {
				i++;
				tokens.add(new String[] { "SYMBOL", String.valueOf(c), String.valueOf(start + 1) });
			} else {
				// The message gives the 1-based column, so "a # b" reports "#" at position 3.
				throw new TokenMgrError("The character \"" + c + "\" at position " + (i + 1) + " is not allowed.", 603,
						new Object[] { String.valueOf(c), Integer.valueOf(i + 1) });
			}
		}
	}

	private static boolean isSymbol(String s) {
		return "^= ~= != <> <= >= = < > ( ) & | ^ ~".contains(s) && !s.contains(" ");
	}

	private String[] peek() {
		return (position < tokens.size()) ? tokens.get(position) : null;
	}

	private boolean isKeyword(String[] token, String... words) {
		// Only WORD and SYMBOL tokens can be operators, so a quoted 'OR' stays a STRING value.
		if (null == token || (!"WORD".equals(token[0]) && !"SYMBOL".equals(token[0]))) {
			return false;
		}
		for (String word : words) {
			if (word.equalsIgnoreCase(token[1])) {
				return true;
			}
		}
		return false;
	}

	private ParseException unexpected() {
		String[] token = peek();
		return new ParseException("Unexpected \"" + token[1] + "\" at position " + token[2], 601,
				new Object[] { token[1], token[2] });
	}

	private ParseException ended(String expected) {
		return new ParseException("The expression ends where " + expected + " was expected.", 602,
				new Object[] { expected });
	}

	private Node expression() throws ParseException {
		Node left = and();
		// The loop builds left-deep trees, so "a | b | c" becomes OR(OR(a, b), c).
		while (isKeyword(peek(), OR, "|")) {
			position++;
			left = new Node(OR, null).add(left).add(and());
		}
		return left;
	}

	private Node and() throws ParseException {
		Node left = not();
		while (isKeyword(peek(), AND, "&")) {
			position++;
			left = new Node(AND, null).add(left).add(not());
		}
		return left;
	}

	private Node not() throws ParseException {
		if (isKeyword(peek(), NOT, "^", "~")) {
			position++;
			// Recurses on itself, so "NOT ~ a" gives NOT(NOT(a)).
			return new Node(NOT, null).add(not());
		}
		return compare();
	}

	private Node compare() throws ParseException {
		Node left = value();
		String[] token = peek();
		// At most one comparison is taken; a comparison can be an operand of another only inside
		// parentheses.
		if (null != token && ("SYMBOL".equals(token[0]) || "WORD".equals(token[0]))) {
			for (String[] comparison : COMPARISONS) {
				if (comparison[0].equalsIgnoreCase(token[1])) {
					position++;
					return new Node(comparison[1], token[1]).add(left).add(value());
				}
			}
		}
		return left;
	}

	private Node value() throws ParseException {
		String[] token = peek();
		if (null == token) {
			// Running out of tokens where an operand is required, as in "a =", gives code 602.
			throw ended("a value");
		}
		// Consumes the token up front; each failing branch steps back so that unexpected() names
		// this token and not the one after it.
		position++;
		if (NUMBER.equals(token[0])) {
			try {
				Double.parseDouble(token[1]);
			} catch (NumberFormatException e) {
				position--;
				throw unexpected();
			}
			return new Node(NUMBER, token[1]);
		}
		if (STRING.equals(token[0])) {
			return new Node(STRING, token[1]);
		}
		if ("(".equals(token[1])) {
			Node node = expression();
			expect(")");
			return node;
		}
		if ("WORD".equals(token[0])) {
			// Locale.ENGLISH keeps keyword matching independent of the case rules of the default
			// locale.
			String word = token[1].toUpperCase(Locale.ENGLISH);
			for (String function : FUNCTIONS) {
				// A function name counts only when "(" follows; otherwise it is a data object
				// label. The argument is one value, so UPCASE(a = b) fails at "=", while UPCASE((a
				// = b)) parses.
				if (function.equals(word) && isKeyword(peek(), "(")) {
					position++;
					Node node = new Node(FUNCTION, function).add(value());
					expect(")");
					return node;
				}
			}
			// Reserved words can't be data object labels, so "a = AND" is reported at AND.
			for (String keyword : new String[] { OR, AND, NOT, "EQ", "NE", "LT", "GT", "LE", "GE" }) {
				if (keyword.equals(word)) {
					position--;
					throw unexpected();
				}
			}
			// The label or path keeps its original case.
			return new Node(DATA_OBJECT, token[1]);
		}
		position--;
		throw unexpected();
	}

	/**
	 * A missing ")" at the end gives code 602; any other token in its place gives code 601.
	 */
	private void expect(String symbol) throws ParseException {
		String[] token = peek();
		if (null == token) {
			throw ended("\"" + symbol + "\"");
		}
		if (!symbol.equals(token[1])) {
			throw unexpected();
		}
		position++;
	}
}
