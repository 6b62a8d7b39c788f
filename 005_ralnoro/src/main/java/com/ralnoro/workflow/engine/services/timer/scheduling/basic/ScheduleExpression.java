package com.ralnoro.workflow.engine.services.timer.scheduling.basic;

import java.util.Date;

/**
 * ScheduleExpression parses relative time offset expressions such as
 * <tt>+2d-5h</tt> into milliseconds.
 * 
 */
public class ScheduleExpression {

	public final static String NOW = "now";

	/*
	 * parsing state: waiting for plus or minus
	 */
	protected final static int GET_PLUS_OR_MINUS = 1;

	/*
	 * parsing state: waiting for a digit
	 */
	protected final static int START_NUMBER = 2;

	/*
	 * parsing state: waiting for a digit or a unit specifier
	 */
	protected final static int GET_NUMBER_OR_UNIT = 3;

	/*
	 * parsing state: done
	 */
	protected final static int END = 4;

	/*
	 * unit specifiers
	 */
	protected final static char SECONDS = 's';

	protected final static char MINUTES = 'm';

	protected final static char HOURS = 'h';

	protected final static char HOURS_CAPITAL = 'H';

	protected final static char DAYS = 'd';

	protected final static char WEEKS = 'w';

	/*
	 * number of milliseconds in each of the time units
	 */
	protected final static long MSECS_PER_SECOND = 1000;

	/**
	 * Worked values: minute 60000, hour 3600000, day 86400000, week 604800000 milliseconds.
	 */
	protected final static long MSECS_PER_MINUTE = 60 * MSECS_PER_SECOND;

	protected final static long MSECS_PER_HOUR = 60 * MSECS_PER_MINUTE;

	protected final static long MSECS_PER_DAY = 24 * MSECS_PER_HOUR;

	protected final static long MSECS_PER_WEEK = 7 * MSECS_PER_DAY;

	/**
	 * Convert the expression to an offset in milliseconds. Syntax is a sequence
	 * of &lt;sign&gt;&lt;value&gt;&lt;unit&gt;s like &lt;tt&gt;+2d-5H&lt;/tt&gt;.
	 * Days = 86400 seconds, hours = 3600 seconds.
	 * <p>
	 * 
	 * A value of zero results in an offset of zero. Therefore, "+0s", "+0m",
	 * "+0d", "+0h" and "now" would all result in now
	 * 
	 * @param s
	 *            the string schedule specifier
	 * @return the offset from now in milliseconds (0 means now, and
	 *         negative means "from the past")
	 * @exception ExpressionFormatException
	 *                if there are problems with the string expression
	 *                provided by the user
	 */
	public static long parse(String s) throws ExpressionFormatException {
		// Algorithm:
		// - state waiting for +/- followed by number
		// - check for terminal state at end of expression
		// - track state using scanner
		boolean plus = true;
		long ms = 0;

		if (null == s)
      throw new ExpressionFormatException("Expression was null");

    if ("".equals(s))
      throw new ExpressionFormatException("Expression was an empty string");

		// Only the exact lowercase "now" is accepted; "NOW" fails because it does not start with a
		// sign.
		if (s.equals(NOW))
			return 0;

		int state = GET_PLUS_OR_MINUS;
		int i = 0;
		int length = s.length();
		char c = 0;
		StringBuffer num = null;
		while (state != END) {
			// An expression ending after a sign or digits, such as "+2", is rejected here because
			// END is set only after a unit.
			if (i >= length) {
				// Unexpected end of expression
				throw new ExpressionFormatException(s, i, "incomplete expression");
			}
			/*
			 * Parsing is done with a case-within-loop argument - the break/loop
			 * pattern is akin to a subroutine call. Basically jump to the
			 * beginning of the loop and then through the code for the current
			 * state until we reach the next state (where we break). Loop
			 * endpoint implements the goto-next-state.
			 */
			switch (state) {
				/*
				 * get the accumulation sign.
				 */
				case GET_PLUS_OR_MINUS:
					c = s.charAt(i);
					if ('+' == c) {
						plus = true;
					} else if ('-' == c) {
						plus = false;
					} else {
						// Unexpected symbol, expected + or -
						throw new ExpressionFormatException(s, i, "expected + or -, got " + c);
					}
					i++;
					state = START_NUMBER;
					continue;
	
					/*
					 * get the first digit of the number.
					 */
				case START_NUMBER:
					c = s.charAt(i);
					if (Character.isDigit(c)) {
						num = new StringBuffer();
						num.append(c);
						i++;
						state = GET_NUMBER_OR_UNIT;
					} else {
						// Unexpected symbol, expected a digit
						throw new ExpressionFormatException(s, i, "expected digit, got " + c);
					}
					continue;
	
					/*
					 * get the subsequent digits or the unit of time.
					 */
				case GET_NUMBER_OR_UNIT:
					c = s.charAt(i);
					if (Character.isDigit(c)) {
						num.append(c);
						i++;
						state = GET_NUMBER_OR_UNIT;
						continue;
					} else if (isUnit(c)) {
						try {
							// Each term is added separately, so "+1h-30m" gives 3600000 - 1800000
							// = 1800000 ms.
							if (plus)
								ms += getTime(num.toString(), c);
							else
								// minus
								ms -= getTime(num.toString(), c);
						} catch (NumberFormatException e) {
							// The digits do not form a valid number
							throw new ExpressionFormatException(s, i, "expected number, got " +
									num.toString());
						}
						// Reaching the end right after a unit is the only way to finish
						// successfully.
						if (++i == length) {
							state = END;
						} else {
							state = GET_PLUS_OR_MINUS;
						}
						continue;
					} else {
						// Unexpected symbol, expected a digit or a unit
						throw new ExpressionFormatException(s, i, "expected digit or unit, got " +
								c);
					}
				// Not reachable; every state either continues or throws.
				default:
					break;
			}
		}
		return ms;
	}

	/**
	 * Get an absolute date based on an offset from a given date. For example, to get a
	 * time corresponding to a day ago, use &lt;tt&gt;-1d&lt;/tt&gt; or to get a
	 * time between an hour and a minute ago, use
	 * &lt;tt&gt;-1h+59m&lt;/tt&gt;. For more examples, see
	 * {@link #parse(String)}
	 * 
	 * @param s
	 *            the offset expression
	 * @param now
	 *            the date the offset is applied to
	 * @return the absolute date
	 * @exception ExpressionFormatException
	 *                if there are problems with the string expression provided
	 *                by the user
	 */
	public static Date getDateUsingOffset(String s, Date now) throws ExpressionFormatException {
		// A negative offset gives a date before now; now must not be null.
		return new Date(now.getTime() + parse(s));
	}

	/**
	 * Returns true if the character is a unit identifier
	 * 
	 * @param c
	 *            character to test
	 * @return true if the character is a unit identifier
	 */
	protected static boolean isUnit(char c) {
		switch (c) {
			case SECONDS:
			case MINUTES:
			case HOURS_CAPITAL:
			case HOURS:
			case DAYS:
			case WEEKS:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Calculate the time in milliseconds from a time unit
	 * 
	 * @param n
	 *            the number of units
	 * @param unit
	 *            the unit
	 */
	protected static long getTime(String n, char unit) throws NumberFormatException {
		long l = 0;
		switch (unit) {
			case SECONDS:
				// Long.parseLong throws NumberFormatException for digit strings beyond the long
				// range; the multiplications below are unchecked and can overflow silently for
				// large values.
				l = Long.parseLong(n) * MSECS_PER_SECOND;
				break;
			case MINUTES:
				l = Long.parseLong(n) * MSECS_PER_MINUTE;
				break;
			case HOURS_CAPITAL:
			case HOURS:
				l = Long.parseLong(n) * MSECS_PER_HOUR;
				break;
			case DAYS:
				l = Long.parseLong(n) * MSECS_PER_DAY;
				break;
			case WEEKS:
				l = Long.parseLong(n) * MSECS_PER_WEEK;
				break;
			default:
				// Not reached from parse, which calls this only after isUnit accepted the
				// character.
				l = 0;
		}
		return l;
	}
}
