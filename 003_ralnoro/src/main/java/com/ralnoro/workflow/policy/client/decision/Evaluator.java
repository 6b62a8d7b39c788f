package com.ralnoro.workflow.policy.client.decision;

import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.policy.client.decision.parse.ExpressionParser;
import com.ralnoro.workflow.policy.client.decision.parse.ExpressionParser.Node;
import com.ralnoro.workflow.policy.client.decision.parse.ParseException;
import com.ralnoro.workflow.util.DateNumberUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Evaluates the boolean expressions of decision nodes (see {@link ExpressionParser}
 * for their form). The values of data objects come from the operand retriever;
 * string literals compared with dates or numbers are read in the locale and
 * date formats of the process.
 * <p>
 * Numbers compare as numbers, strings as strings and dates as dates. A string
 * compared with a number compares as a number when it is one, else both compare
 * as strings. A string compared with a date must be a date. A data object without
 * a value makes its comparison false.
 * </p>
 */
public class Evaluator {

	/**
	 * Without a retriever, every data object in an expression fails with code 604.
	 */
	private OperandRetriever operandRetriever;
	private Process process;

	public void setOperandRetriever(OperandRetriever operandRetriever) {
		this.operandRetriever = operandRetriever;
	}

	/**
	 * Sets the (root) process whose locale and date formats apply to literals.
	 */
	public void setProcess(Process process) {
		this.process = process;
	}

	/**
	 * @return the value of the boolean expression
	 * @throws ParseException if the expression is not well formed
	 * @throws EvaluationException if the expression can't be evaluated
	 */
	public boolean evaluate(String expression) throws ParseException, EvaluationException {
		return test(ExpressionParser.parse(expression));
	}

	private boolean test(Node node) throws EvaluationException {
		String kind = node.kind;
		if (ExpressionParser.OR.equals(kind)) {
			// The | and & operators evaluate both sides, so an error in either side is thrown even
			// when the other side already decides the result.
			return test(node.children.get(0)) | test(node.children.get(1));
		} else if (ExpressionParser.AND.equals(kind)) {
			return test(node.children.get(0)) & test(node.children.get(1));
		} else if (ExpressionParser.NOT.equals(kind)) {
			return !test(node.children.get(0));
		} else if (2 == node.children.size() && !ExpressionParser.FUNCTION.equals(kind)) {
			Object left = value(node.children.get(0));
			Object right = value(node.children.get(1));
			if (null == left || null == right) {
				// A missing value makes every comparison false, NE included, so a NOT around the
				// comparison makes it true.
				return false;
			}
			int c = compare(left, right, node);
			if ("EQ".equals(kind)) {
				return 0 == c;
			} else if ("NE".equals(kind)) {
				return 0 != c;
			} else if ("LT".equals(kind)) {
				return c < 0;
			} else if ("GT".equals(kind)) {
				return c > 0;
			} else if ("LE".equals(kind)) {
				return c <= 0;
			} else {
				// Any other two-child kind ends here and tests c >= 0.
				return c >= 0;
			}
		}
		String text = (null == node.text) ? kind : node.text;
		// Leaves and nodes of unknown kind are not booleans; the message shows the node text or,
		// if it has none, its kind.
		throw new EvaluationException("\"" + text + "\" is not a comparison", 607, new Object[] { text });
	}

	private Object value(Node node) throws EvaluationException {
		String kind = node.kind;
		if (ExpressionParser.NUMBER.equals(kind)) {
			// Number literals are always Doubles, so compare works on doubles.
			return Double.valueOf(node.text);
		} else if (ExpressionParser.STRING.equals(kind)) {
			return node.text;
		} else if (ExpressionParser.DATA_OBJECT.equals(kind)) {
			if (null == operandRetriever) {
				throw new EvaluationException("Could not find data object \"" + node.text + "\"", 604,
						new Object[] { node.text });
			}
			ValueHolder holder = new ValueHolder();
			// The holder may stay empty; its null value then makes the comparison false.
			operandRetriever.retrieveOperand(node.text, holder);
			return holder.getValue();
		} else if (ExpressionParser.FUNCTION.equals(kind)) {
			return function(node.text, value(node.children.get(0)));
		}
		throw new EvaluationException("\"" + kind + "\" is not a value", 607, new Object[] { kind });
	}

	private Object function(String name, Object argument) throws EvaluationException {
		// A missing argument gives a missing value, not an error.
		if (null == argument) {
			return null;
		}
		if ("UPCASE".equals(name) && argument instanceof String) {
			// Upper-cased in the process locale, since case mapping differs between locales.
			return ((String) argument).toUpperCase(locale());
		}
		if (("DATEPART".equals(name) || "TIMEPART".equals(name)) && argument instanceof Date) {
			// The calendar uses the JVM default time zone, so the day boundary is local midnight.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime((Date) argument);
			if ("DATEPART".equals(name)) {
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
			} else {
				// Keeps the time of day but moves it to one fixed day, so times compare whatever
				// day they fell on.
				calendar.set(1970, Calendar.JANUARY, 1);
			}
			return calendar.getTime();
		}
		throw new EvaluationException("The function " + name + " can't be applied to " + argument, 608,
				new Object[] { name, argument });
	}

	private int compare(Object left, Object right, Node node) throws EvaluationException {
		if (left instanceof Number && right instanceof Number) {
			return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
		}
		if (left instanceof Date && right instanceof Date) {
			return ((Date) left).compareTo((Date) right);
		}
		if (left instanceof String && right instanceof String) {
			return ((String) left).compareTo((String) right);
		}
		if (left instanceof String) {
			// A string on the left is swapped to the right and the sign flipped, so the cases
			// below only see a Number or Date on the left; this recurses at most once.
			return -compare(right, left, node);
		}
		// left is a Number or a Date, right a String or the other kind
		if (left instanceof Number && right instanceof String) {
			Number number = toNumber((String) right);
			// For example 5 against " 12 " compares 5.0 with 12.0; 5 against "abc" compares the
			// locale text of 5 with "abc" as strings.
			return (null != number) ? Double.compare(((Number) left).doubleValue(), number.doubleValue())
					: DateNumberUtil.format((Number) left, locale()).compareTo((String) right);
		}
		if (left instanceof Date && right instanceof String) {
			// A string that is not a date in the process formats falls through to the 606 error.
			Date date = DateNumberUtil.parseDate((String) right, process);
			if (null != date) {
				return ((Date) left).compareTo(date);
			}
		}
		// Reached for a Number against a Date and for a date string that does not parse.
		throw new EvaluationException(left + " and " + right + " can't be compared", 606,
				new Object[] { left, right });
	}

	private Number toNumber(String text) {
		try {
			// The plain decimal form is tried first, for example "12.5"; the locale form only when
			// that fails.
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return DateNumberUtil.parseNumber(text, locale());
		}
	}

	private Locale locale() {
		return DateNumberUtil.getLocale(process);
	}
}
