package com.ralnoro.dm.common.ui.deeplink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A default deep link mapper which maps the key/value pairs using the configured maps.
 * Keys or values without a mapping are passed along unchanged in permissive mode, or when the corresponding map is empty; otherwise they map to null.
 *
 */
public class DefaultDeepLinkValueMapper implements IDeepLinkValueMapper {
	/**
	 * When true, unmapped entries pass through unchanged; when false, they map to null unless the
	 * relevant map is empty.
	 */
	private boolean permissive;
	private Map<String, String> sectionKeyMap;
	private Map<Object, Object> sectionValueMap;
	private Map<String, String> queryKeyMap;
	private Map<String, String> queryValueMap;
	
	public DefaultDeepLinkValueMapper() {
		// The default instance is permissive and has empty maps, so every key and value maps to
		// itself.
		this(true, null, null, null, null);
	}
	
	public DefaultDeepLinkValueMapper(boolean permissive,
									  Map<String, String> sectionKeyMapping, Map<String, String> sectionValueMapping,
									  Map<String, String> filterKeyMapping, Map<String, String> filterValueMapping) {
		this.permissive = permissive;
		
		if (sectionKeyMapping == null) {
			sectionKeyMap = new HashMap<>();
		} else {
			// Maps are copied so that later changes to the caller's maps do not alter mapping
			// behaviour.
			sectionKeyMap = new HashMap<>(sectionKeyMapping);
		}
		
		if (sectionValueMapping == null) {
			sectionValueMap = new HashMap<>();
		} else {
			// The String-keyed map is copied into an Object-keyed map; a Number section value from
			// the parser never equals a String key, so numeric values can only pass through or be
			// dropped.
			sectionValueMap = new HashMap<>(sectionValueMapping);
		}
		
		if (filterKeyMapping == null) {
			queryKeyMap = new HashMap<>();
		} else {
			queryKeyMap = new HashMap<>(filterKeyMapping);
		}
		
		if (filterValueMapping == null) {
			queryValueMap = new HashMap<>();
		} else {
			queryValueMap = new HashMap<>(filterValueMapping);
		}
	}

	
	@Override
	public String mapSectionKey(String urlPathVariable, String fullRequestUri, List<Pair<String, Object>> unmappedSectionKeyValues, Map<String, String> unmappedQueryParams) {
		String mapped = this.getSectionKeyMap().get(urlPathVariable);
		// A key explicitly mapped to null cannot be told apart from a missing one, so it also
		// passes through when permissive.
		if (mapped == null && (this.permissive || this.getSectionKeyMap().size() == 0)) {
			return urlPathVariable;  // Not matching pair present.  Use default mapping.
		}
		// In non-permissive mode with a non-empty map, any unlisted section key returns null, and
		// the controller then drops the section.
		return mapped;  // may return null to indicate section should be excluded
	}

	
	@Override
	public Object mapSectionValue(Object urlPathVariable, String fullRequestUri, List<Pair<String, Object>> unmappedSectionKeyValues, Map<String, String> unmappedQueryParams) {
		Object mapped = this.getSectionValueMap().get(urlPathVariable);
		if (mapped == null && (this.permissive || this.getSectionValueMap().size() == 0)) {
			return urlPathVariable;  // Not matching pair present.  Use default mapping.
		}
		return mapped;  // may return null to indicate that the value should be dropped
	}

	
	@Override
	public String mapQueryKey(String urlQueryKey, String fullRequestUri, List<Pair<String, Object>> unmappedSectionKeyValues, Map<String, String> unmappedQueryParams) {
		String mapped = this.getQueryKeyMap().get(urlQueryKey);
		if (mapped == null && (this.permissive || this.getQueryKeyMap().size() == 0)) {
			return urlQueryKey;  // Not matching pair present.  Use default mapping
		}
		// The controller logs and skips a null key, so in strict mode unlisted query parameters
		// are removed.
		return mapped;  // may return null to indicate that the url query parameter should be dropped
	}

	
	@Override
	public String mapQueryValue(String urlQueryValue, String fullRequestUri, List<Pair<String, Object>> unmappedSectionKeyValues, Map<String, String> unmappedQueryParams) {
		String mapped = this.getQueryValueMap().get(urlQueryValue);
		if (mapped == null && (this.permissive || this.getQueryValueMap().size() == 0)) {
			return urlQueryValue;  // Not matching pair present.  Use default mapping.
		}
		// A null value is still stored under its key, so the parameter remains with a null value.
		return mapped;  // may return null to indicate that the url query parameter value should be dropped
	}
	
	
	protected Map<String, String> getSectionKeyMap() {
		return sectionKeyMap;
	}
	
	protected Map<Object, Object> getSectionValueMap() {
		return sectionValueMap;
	}
	
	protected Map<String, String> getQueryKeyMap() {
		return queryKeyMap;
	}
	
	protected Map<String, String> getQueryValueMap() {
		return queryValueMap;
	}
}
