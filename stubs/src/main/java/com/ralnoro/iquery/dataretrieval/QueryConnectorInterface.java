// Stand-in for the information map library: runs queries on the data servers.
package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.DataSelection;

import java.util.List;
import java.util.Map;

public interface QueryConnectorInterface
{
    void setRetrievalPolicy(RetrievalPolicy policy);

    /** @return the results keyed by the query id */
    Map<String, ResultSetInterface> retrieveQueryResultMap(List<DataSelection> queries) throws IntelligentQueryException;

    /** Closes what was opened for the session; the flags say what to close. */
    void closeResources(Object session, int flags) throws DataRetrievalException, ExecutionException;
}
