package com.ralnoro.dm.common.ui.deeplink;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * This interface transforms pre-defined (at this stage) deep link keys/values to new keys/values.
 *
 */
public interface IDeepLinkValueMapper {
	
	/**
	 * Handles any transformations of the key for an object in the deep link path section
	 * 
	 * @param urlPathVariable The key from the pre-defined mapping 
	 * @param fullRequestUri the full URI including any query string arguments
	 * @param unmappedSectionKeyValues the List of unmapped section key/value pairs
	 * @param unmappedQueryParams the unmapped query parameters and values
	 * 
	 * @return the mapped key from the urlPathVariable based on the Mapper's configuration and attributes.  null if the key should be excluded from the deep link query.
	 */
	public String mapSectionKey(String urlPathVariable, String fullRequestUri, List<Pair<String, Object>> unmappedSectionKeyValues, Map<String, String> unmappedQueryParams);

	/**
	 * Handles any transformations of the value for an object in the deep link path section
	 * 
	 * @param urlPathVariable The value from the pre-defined mapping.
	 * @param fullRequestUri the full URI including any query string arguments
	 * @param unmappedSectionKeyValues the List of unmapped section key/value pairs
	 * @param unmappedQueryParams the unmapped query parameters and values
	 * 
	 * @return the mapped value from the urlPathVariable based on the Mapper's configuration and attributes.  null if the value should be excluded from the deep link query (Treated as a null value)
	 */
	public Object mapSectionValue(Object urlPathVariable, String fullRequestUri, List<Pair<String, Object>> unmappedSectionKeyValues, Map<String, String> unmappedQueryParams);
	
	/**
	 * Handles any transformations to a query parameter key
	 * 
	 * @param urlQueryKey the key of the query parameter 
	 * @param fullRequestUri the full URI including any query string arguments
	 * @param unmappedSectionKeyValues the List of unmapped section key/value pairs
	 * @param unmappedQueryParams the unmapped query parameters and values
	 * @return the mapped key for the provided query parameter name.  null if the key should be excluded from the deep link query.
	 */
	public String mapQueryKey(String urlQueryKey, String fullRequestUri, List<Pair<String, Object>> unmappedSectionKeyValues, Map<String, String> unmappedQueryParams);
	
	/**
	 * Handles any transformations to a query parameter value
	 * 
	 * @param urlQueryValue the value of the parameter for a given key 
	 * @param fullRequestUri the full URI including any query string arguments
	 * @param unmappedSectionKeyValues the List of unmapped section key/value pairs
	 * @param unmappedQueryParams the unmapped query parameters and values
	 * @return the mapped value of the key provided, possibly null.
	 */
	public Object mapQueryValue(String urlQueryValue, String fullRequestUri, List<Pair<String, Object>> unmappedSectionKeyValues, Map<String, String> unmappedQueryParams);
}
