// Stand-in for the maker's national-language collation library: builds comparators for a locale.
package com.ralnoro.nls.collator;

import java.text.Collator;
import java.util.Locale;

public final class SASCollatorFactory {
	private SASCollatorFactory() {
	}

	public static SASStringComparator createCollator(Locale locale) {
		return new SASStringComparator(Collator.getInstance(locale));
	}
}
