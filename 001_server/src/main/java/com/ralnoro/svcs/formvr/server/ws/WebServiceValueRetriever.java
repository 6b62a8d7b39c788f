/*
 * Declares one operation that turns GetValuesAsListParameters into ColumnValueItem rows, reporting
 * failures as ValueProviderException.
 */
package com.ralnoro.svcs.formvr.server.ws;

import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsListParameters;

import java.util.List;

public interface WebServiceValueRetriever {

	List<ColumnValueItem> getValuesAsList(GetValuesAsListParameters getValuesAsListParameters) throws ValueProviderException;
}
