/*
 * Renders an object as JSON through an injected Jackson ObjectMapper for logging. If serialization
 * throws, it falls back to the parent's toString rendering. The null, empty, redacted and
 * truncation markers come unchanged from ToStringStrategy.
 */
package com.ralnoro.dm.common.logging.strategy;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonStringStrategy extends ToStringStrategy
{
	private ObjectMapper objectMapper;

	private static Logger logger = LoggerFactory.getLogger(JsonStringStrategy.class);

	public JsonStringStrategy(ObjectMapper objectMapper)
	{
		if (objectMapper == null)
		{
			throw new IllegalArgumentException("A valid ObjectMapper must be provided to JsonStringStrategy");
		}
		this.objectMapper = objectMapper;
	}

  @Override
	public String stringify(Object subject) 
	{
		String subjectAsString = null;
		if (subject == null)
		{
			return null;
		}
		
		try
		{
			subjectAsString = objectMapper.writeValueAsString(subject);
		}
		catch (Throwable e) {
			logger.debug("Unable to represent subject in JSON, defaulting to ToStringStrategy");
			logger.trace("ObjectMapper reported the following stacktrace", e);
			return super.stringify(subject);
		}
		return subjectAsString;
	}
}
