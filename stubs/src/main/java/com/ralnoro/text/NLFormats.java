// Stand-in for the maker's national-language formats: date and time format names to SimpleDateFormat patterns.
package com.ralnoro.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class NLFormats {
	private NLFormats() {
	}

	/**
	 * @param format a format name such as NLDATEW, NLDATE, YYMMDD10, NLTIME or NLDATMAP
	 * @return the SimpleDateFormat pattern of that format in the locale; an unknown name gives
	 *         the locale's medium date and time pattern
	 */
	public static String getPattern(String format, Locale locale) {
		String name = format == null ? "" : format.toUpperCase(Locale.ROOT);
		switch (name) {
		case "NLDATEW":
			return localized(DateFormat.getDateInstance(DateFormat.FULL, locale));
		case "NLDATE":
			return localized(DateFormat.getDateInstance(DateFormat.LONG, locale));
		case "NLDATEL":
			return localized(DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
		case "NLDATES":
			return localized(DateFormat.getDateInstance(DateFormat.SHORT, locale));
		case "YYMMDD10":
			return "yyyy-MM-dd";
		case "MMDDYY10":
			return "MM/dd/yyyy";
		case "DDMMYY10":
			return "dd/MM/yyyy";
		case "NLTIME":
			return localized(DateFormat.getTimeInstance(DateFormat.MEDIUM, locale));
		case "NLTIMAP":
			return localized(DateFormat.getTimeInstance(DateFormat.SHORT, locale));
		case "TIME8":
			return "HH:mm:ss";
		case "NLDATM":
			return localized(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, locale));
		case "E8601DT":
			return "yyyy-MM-dd'T'HH:mm:ss";
		case "NLDATMAP":
		default:
			return localized(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale));
		}
	}

	private static String localized(DateFormat format) {
		return ((SimpleDateFormat) format).toPattern();
	}
}
