/*
 * Default stringify strategy: it renders a subject with the subject's own toString and supplies
 * fixed marker strings for null, empty, redacted and truncated values.
 */
package com.ralnoro.dm.common.logging.strategy;

public class ToStringStrategy implements StringifyStrategy 
{
	private static final String REDACTED_STRING = "[********]";
	private static final String TRUNCATION_INDICATOR = "...";
	private static final String EMPTY_STRING = "[empty string]";
	private static final String NULL_STRING = "[null]";

	@Override
	public String stringify(Object subject) {
		// Null yields null rather than NULL_STRING, so callers decide whether to substitute the
		// null marker.
		if (subject == null)
		{
			return null;
		}
		return subject.toString();
	}

	@Override
	public String getNullStringRepresentation() {
		return NULL_STRING;
	}

	@Override
	public String getEmptyStringRepresentation() {
		return EMPTY_STRING;
	}

	@Override
	public String getRedactedStringRepresentation() {
		return REDACTED_STRING;
	}

	@Override
	public String getTruncationIndicator() {
		return TRUNCATION_INDICATOR;
	}
}
