package com.ralnoro.dm.common.ui.deeplink;

import com.ralnoro.dm.common.ui.deeplink.model.DeepLinkSectionDescriptor;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of {@link IDeepLinkPathParser}.  Parses the url path into a string key and object value pairs with types using sections descriptors when provided.
 * Each section key is looked up among the added section descriptors, falling back to the default descriptor if none matches.
 *
 */
public class DeepLinkPathParser implements IDeepLinkPathParser {
	/**
	 * Keys are stored lowercased so that lookups from parsePath, which also lowercases each part,
	 * match regardless of URL case.
	 */
	private Logger logger = LoggerFactory.getLogger(DeepLinkPathParser.class);
	private Map<String, DeepLinkSectionDescriptor> sectionDescriptors = new HashMap<>();
	private DeepLinkSectionDescriptor defaultSectionDescriptor;
	
	
	/**
	 * Creates a DeepLinkPathParser that assumes all url path variables are string/string key/value pairs
	 */
	public DeepLinkPathParser() {
		this(null, null);
	}
	
	/**
	 * Creates a DeepLinkPathParser using the list of provided {@link DeepLinkSectionDescriptor}s.
	 * Descriptors with the same url path key will replace the previously added descriptors that use the same key.
	 * 
	 * @param descriptors the section descriptors to add, may be null
	 */
	public DeepLinkPathParser(List<DeepLinkSectionDescriptor> descriptors) {
		this(descriptors, null);
	}
	
	/**
	 * Creates a DeepLinkPathParser using the list of provided {@link DeepLinkSectionDescriptor}s.  If the default section descriptor is provided, it will override the
	 * generic string default descriptor.  Descriptors with the same url path key will replace the previously added descriptors that use the same key.
	 * 
	 * @param descriptors the section descriptors to add, may be null
	 * @param defaultDescriptor the descriptor used for unknown section keys, may be null
	 */
	public DeepLinkPathParser(List<DeepLinkSectionDescriptor> descriptors, DeepLinkSectionDescriptor defaultDescriptor) {
		if (descriptors != null) {
			for (DeepLinkSectionDescriptor descriptor : descriptors) {
				addDescriptor(descriptor);
			}
		}
		if (defaultDescriptor == null) {
			// The fallback descriptor treats every unknown section as a key followed by a string
			// value, so "/a/b/c/d" parses to a=b, c=d.
			this.defaultSectionDescriptor = new DeepLinkSectionDescriptor("*", true, DeepLinkSectionDescriptor.ValueType.string);
		} else {
			this.defaultSectionDescriptor = defaultDescriptor;
		}
	}
	
	
	
	/**
	 * Adds a {@link DeepLinkSectionDescriptor} to this DeepLinkPathParser.
	 *  
	 * @param descriptor the {@link DeepLinkSectionDescriptor} to add
	 * @return true if it replaced a previous entry with the same {@link DeepLinkSectionDescriptor#getUrlPathKey()} value.  Otherwise, false.
	 */
	public boolean addDescriptor(DeepLinkSectionDescriptor descriptor) {
		boolean replacedExisting = false;
		if (descriptor == null || StringUtils.isEmpty(descriptor.getUrlPathKey())) {
			logger.debug("Skipping invalid deep link section descriptor.  Make sure the entry is not null and has a valid urlPathKey");
		} else {
			// Replacement is detected case-insensitively: "Tab" and "tab" count as the same key.
			if (this.sectionDescriptors.get(descriptor.getUrlPathKey().toLowerCase()) != null) {
				logger.debug("There was a deep link section descriptor with urlPathKey {} already defined.  It will be overwritten by this later entry.", descriptor.getUrlPathKey());
				replacedExisting = true;
			}
			this.sectionDescriptors.put(descriptor.getUrlPathKey().toLowerCase(), descriptor);
		}
		return replacedExisting;
	}
	
	
	/**
	 * Converts the provided URL path to a list of key/value pairs (assumes the url path has variables split by the "/" character).
	 */
	@Override
	public List<Pair<String, Object>> parsePath(String path) {
		List<Pair<String, Object>> parsedValues = new ArrayList<>();
		// split drops trailing empty strings but keeps a leading one, so "/a/b" gives ["", "a",
		// "b"] and "/a//b" gives ["", "a", "", "b"].
		String[] parts = path.split("/");
		
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			// Empty parts are skipped only as keys; a value slot is consumed by i+1 even if empty,
			// so "/a//b" gives a="" and then b as a key.
			if (StringUtils.isEmpty(part)) {  // skip empty entries, typically the leading empty entry due to split
				continue;
			}
			// Keys are lowercased, but values keep their original case.
			String key = part.toLowerCase();
			Object value = null;
			DeepLinkSectionDescriptor descriptor = sectionDescriptors.get(key);
			if (descriptor == null) {
				descriptor = this.defaultSectionDescriptor;  // section key did not match a defined section descriptor so use the default
			}
			// A key-only section takes a null value and consumes no following part, so the next
			// part is read as a key.
			if (!descriptor.isKeyValuePair()) {  // this is just a key with no value, so only advance past the key
				parsedValues.add(new ImmutablePair<String, Object>(key, value));
				continue;  // continue to the next element in the array
			}
			
			// A trailing key with no value is still emitted with a null value, so the list never
			// silently loses the last key.
			if (i >= parts.length-1) {  // check if the current element is the last one
				// deep link section descriptor was expecting a key/value pair, but the value does not exist
				logger.debug("The section descriptor for {} is expecting a value, but the url path only contained the key", key);
				parsedValues.add(new ImmutablePair<String, Object>(key, value));
				break;
			} else {
				value = parts[i+1];
				switch(descriptor.getValueType()) {
				case number:
					// isNumeric accepts only Unicode digits, so "-5" or "1.5" fall back to 0
					// without ever reaching the parser.
					if (value == null || !StringUtils.isNumeric((String)value)) {
						value = 0;
					} else {
						try {
							// The parsed type is a Long, or a Double when the value overflows a
							// long; the format uses the default locale.
							value = NumberFormat.getInstance().parse((String)value);
						} catch (ParseException e) {
							logger.debug("The deep link path part {} was expected to be numeric, but did not parse correctly. ", parts[i+1], e);
							value = 0;
						}
					}
					break;
				default:  // keep the raw string value
					
				}
				parsedValues.add(new ImmutablePair<String, Object>(key, value));
				// Advancing i here together with the loop increment moves past both the key and
				// its value.
				++i;  // skip value element to advance to the next key element if one exists
				continue;
			}
		}
		
		return parsedValues;
	}
	
	
}
