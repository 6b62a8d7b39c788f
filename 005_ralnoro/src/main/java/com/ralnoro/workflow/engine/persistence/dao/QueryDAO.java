/*
 * Declares queries that turn filter, sort and paging inputs into lists of processes, process ids,
 * work list items or work list elements. Each lookup takes one parameter object or a statement
 * builder, and the two process id queries also take a MyBatis RowBounds, whose offset and limit
 * select the page of ids returned.
 */
package com.ralnoro.workflow.engine.persistence.dao;

import com.ralnoro.workflow.engine.dao.QueryParameters;
import com.ralnoro.workflow.engine.dao.SelectStmtBuilderForProcessQuery;
import com.ralnoro.workflow.engine.persistence.impl.QueryParameter;
import com.ralnoro.workflow.framework.client.WorkListItem;
import com.ralnoro.workflow.framework.client.WorkListQueryOptions;

import java.util.List;

import org.apache.ibatis.session.RowBounds;

/**
 * Query DAO for paging/sorting/filtering
 * 
 *
 */
public interface QueryDAO {

	List<com.ralnoro.workflow.engine.mediation.Process> findProcesses(QueryParameters params);

	List<com.ralnoro.workflow.engine.mediation.Process> findProcesses(SelectStmtBuilderForProcessQuery builder);

	List<WorkListItem> findWorkListItems(WorkListQueryOptions options);

	List<String> findProcessIdsByQueryParameter(QueryParameter qp,
			RowBounds rb);

	List<String> findProcessIds(SelectStmtBuilderForProcessQuery builder, RowBounds rb);

	List<com.ralnoro.workflow.framework.client.WorkListElement> findWorkListElements(
			com.ralnoro.workflow.engine.persistence.impl.WorkListElementQueryParameter parameter);

}
