// Stand-in for the maker's metadata access library: maps a browsed metadata object to a value.
package com.ralnoro.svcs.common.client.dao.omr;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

public interface BrowseMetadataMapper<T>
{
   T mapBrowseMetadata(BrowseMetadataInterface bmi);
}
