// Stand-in for the maker's national-language collation library: a locale-aware string comparator.
package com.ralnoro.nls.collator;

import java.text.Collator;
import java.util.Comparator;

public class SASStringComparator implements Comparator<Object> {
	private final Collator collator;

	SASStringComparator(Collator collator) {
		this.collator = collator;
	}

	public int compare(Object o1, Object o2) {
		if (o1 == null || o2 == null) {
			return o1 == null ? (o2 == null ? 0 : -1) : 1;
		}
		return collator.compare(o1.toString(), o2.toString());
	}
}
