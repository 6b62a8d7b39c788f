// Stand-in for the maker's customization service: the shortdate format choices offered to the user.
package com.ralnoro.svcs.customization.options;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.ralnoro.text.NLFormats;

public class ShortDateFormatProvider {
	private static final String[] FORMATS = { "YYMMDD10","MMDDYY10","DDMMYY10","NLDATES" };

	/** @return the key under which the chosen format is stored */
	public String getCustomizationContext() {
		return "ShortDateFormat";
	}

	/** @return each format name mapped to today's date written in that format */
	public Map<Object, Object> getOptions(Locale locale, Object context) {
		Map<Object, Object> options = new LinkedHashMap<Object, Object>();
		Date now = new Date();
		for (String format : FORMATS) {
			options.put(format, new SimpleDateFormat(NLFormats.getPattern(format, locale), locale).format(now));
		}
		return options;
	}
}
