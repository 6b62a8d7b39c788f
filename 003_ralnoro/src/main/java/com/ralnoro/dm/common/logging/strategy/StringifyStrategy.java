package com.ralnoro.dm.common.logging.strategy;

/**
 * A format strategy indicates how to represent a given object a String.
 * 
 *
 */
public interface StringifyStrategy {
	/**
	 * Returns null for a null subject in both shown implementations; callers substitute
	 * getNullStringRepresentation() themselves.
	 */
	public String stringify(Object subject);
	public String getNullStringRepresentation();
	public String getEmptyStringRepresentation();
	public String getRedactedStringRepresentation();
	public String getTruncationIndicator();
}
