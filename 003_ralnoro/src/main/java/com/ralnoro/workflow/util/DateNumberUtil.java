package com.ralnoro.workflow.util;

import com.ralnoro.text.NLFormats;
import com.ralnoro.workflow.engine.mediation.Process;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Reads and writes dates and numbers in the locale and formats of a workflow.
 * The root process of a workflow keeps its locale in the attributes
 * <code>_SAS_WF_LOCALE_LANGUAGE</code>, <code>_SAS_WF_LOCALE_COUNTRY</code> and
 * <code>_SAS_WF_LOCALE_VARIANT</code>, and its date formats in
 * <code>_SAS_WF_FORMAT_TIME_DATE</code>, <code>_SAS_WF_FORMAT_LONG_DATE</code>,
 * <code>_SAS_WF_FORMAT_SHORT_DATE</code> and <code>_SAS_WF_FORMAT_TIME</code>.
 */
public class DateNumberUtil {

	public static final String LOCALE_LANGUAGE = "_SAS_WF_LOCALE_LANGUAGE";
	public static final String LOCALE_COUNTRY = "_SAS_WF_LOCALE_COUNTRY";
	public static final String LOCALE_VARIANT = "_SAS_WF_LOCALE_VARIANT";

	private static final String[] DATE_FORMATS = { "_SAS_WF_FORMAT_TIME_DATE", "_SAS_WF_FORMAT_LONG_DATE",
			"_SAS_WF_FORMAT_SHORT_DATE", "_SAS_WF_FORMAT_TIME" };

	private DateNumberUtil() {
	}

	/**
	 * @return the locale of the workflow, or the default locale if it has none
	 */
	public static Locale getLocale(Process process) {
		if (null == process) {
			return Locale.getDefault();
		}
		// The attributes go in the order country, language, variant, as the overload below takes
		// them.
		return getLocale(process.getAttribute(LOCALE_COUNTRY), process.getAttribute(LOCALE_LANGUAGE),
				process.getAttribute(LOCALE_VARIANT));
	}

	/**
	 * @return the locale of the parts, or the default locale without a language
	 */
	public static Locale getLocale(String country, String language, String variant) {
		// Without a language, country and variant are ignored.
		if (null == StringUtils.trimToNull(language)) {
			return Locale.getDefault();
		}
		// Missing country or variant become empty, since Locale takes no null parts.
		return new Locale(language, StringUtils.defaultString(country), StringUtils.defaultString(variant));
	}

	public static String format(Number number, Locale locale) {
		if (null == number) {
			return null;
		}
		NumberFormat format = NumberFormat.getInstance(locale);
		// No grouping separators: 12345.6 comes out as "12345.6".
		format.setGroupingUsed(false);
		// Lifts the default limit of 3 fraction digits, so 2.123456 is not cut to "2.123".
		format.setMaximumFractionDigits(340);
		return format.format(number);
	}

	public static String format(Number number, Process process) {
		return format(number, getLocale(process));
	}

	/**
	 * @return the number the whole text gives in the locale, or null if it isn't one
	 */
	public static Number parseNumber(String text, Locale locale) {
		String trimmed = StringUtils.trimToNull(text);
		if (null == trimmed) {
			return null;
		}
		ParsePosition position = new ParsePosition(0);
		// Gives a Long for whole numbers and a Double otherwise.
		Number number = NumberFormat.getInstance(locale).parse(trimmed, position);
		// A partial read is refused: "12abc" stops at index 2 of 5, giving null.
		return (position.getIndex() == trimmed.length()) ? number : null;
	}

	public static Number parseNumber(String text, Process process) {
		return parseNumber(text, getLocale(process));
	}

	/**
	 * @return the date the text gives in one of the workflow's date formats, or in a standard
	 *  format of its locale; null if it isn't a date
	 */
	public static Date parseDate(String text, Process process) {
		String trimmed = StringUtils.trimToNull(text);
		if (null == trimmed) {
			return null;
		}
		Locale locale = getLocale(process);
		if (null != process) {
			// The workflow's own formats are tried in array order; the first that reads the whole
			// text wins.
			for (String name : DATE_FORMATS) {
				String format = process.getAttribute(name);
				if (null != format) {
					Date date = parse(trimmed, new SimpleDateFormat(NLFormats.getPattern(format, locale), locale));
					if (null != date) {
						return date;
					}
				}
			}
		}
		// Styles run from SHORT to FULL; each tries date and time before date only.
		int[] styles = { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL };
		for (int style : styles) {
			Date date = parse(trimmed, DateFormat.getDateTimeInstance(style, style, locale));
			if (null == date) {
				date = parse(trimmed, DateFormat.getDateInstance(style, locale));
			}
			if (null != date) {
				return date;
			}
		}
		return null;
	}

	private static Date parse(String text, DateFormat format) {
		// Strict, so an out-of-range day like 45 is refused instead of rolled into a later month.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text, position);
		// The format must consume the whole text.
		return (position.getIndex() == text.length()) ? date : null;
	}
}
