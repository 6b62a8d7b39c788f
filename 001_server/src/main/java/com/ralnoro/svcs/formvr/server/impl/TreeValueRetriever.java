package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.vr.dto.MetadataTreeNode;

import java.util.List;
import java.util.Locale;

/**
 * Interface for that enables to get values with tree hirerarchy.
 *  
 */

public interface TreeValueRetriever {
	/**
	 * Gets the tree hierarchical representation of enumeration values.
	 * 
	 * @param locale
	 *            locale
	 * @param treeDepth
	 *            depth of the tree
	 * @return list of tree nodes.
	 * @throws ValueProviderException
	 *             on error.
	 */

	List<MetadataTreeNode> getValuesAsTree(Locale locale, int treeDepth) throws ValueProviderException;
}
