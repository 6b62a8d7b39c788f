/*
 * Answers read-only queries over processes, process ids and work lists through named MyBatis
 * statements inherited from BaseDAO. Process queries return fully loaded Process objects: the rows
 * are selected first, then a ProcessResultHandler fills in each process's attributes, ACL, timers,
 * conditional changes, tags and id lists using the process, status, operand and policy DAOs
 * injected here. Work list queries instead stream rows through dedicated result handlers and
 * return what those handlers collected, with paging expressed as MyBatis RowBounds. The directory,
 * authorization and authentication services are only passed along into WorkListQueryParameters.
 */
package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.workflow.engine.dao.QueryParameters;
import com.ralnoro.workflow.engine.dao.SelectStmtBuilderForProcessQuery;
import com.ralnoro.workflow.engine.dao.WorkListQueryParameters;
import com.ralnoro.workflow.engine.dao.mybatis.handler.WorkListItemHandler;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.PolicyDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.persistence.dao.QueryDAO;
import com.ralnoro.workflow.engine.persistence.dao.StatusDAO;
import com.ralnoro.workflow.engine.persistence.impl.QueryParameter;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.authorization.AuthorizationService;
import com.ralnoro.workflow.engine.services.directory.DirectoryService;
import com.ralnoro.workflow.framework.client.WorkListItem;
import com.ralnoro.workflow.framework.client.WorkListQueryOptions;

import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class is the implementation class for the QueryDAO interface using the MyBatis SQL mapping framework.
 */
public class QueryDAOImpl extends BaseDAO implements QueryDAO
{
    private ProcessDAO processDAO;
    private OperandDAO operandDAO;
    private StatusDAO statusDAO;
    private PolicyDAO policyDAO;

    /**
     * Injected straight into the field, unlike the other collaborators, which arrive through the
     * setters below; only findWorkListElements reads it.
     */
    @Autowired
    private com.ralnoro.svcs.data.vendor.DatabaseVendor databaseVendor;
    private DirectoryService directoryService;
    private AuthorizationService authorizationService;
    private AuthenticationService authenticationService;

    @Autowired
    public void setDirectoryService(DirectoryService directoryService)
    {
        this.directoryService = directoryService;
    }

    @Autowired
    public void setAuthorizationService(AuthorizationService authorizationService)
    {
        this.authorizationService = authorizationService;
    }

    @Autowired
    public void setAuthenticationService(AuthenticationService authenticationService)
    {
        this.authenticationService = authenticationService;
    }

    @Autowired
    public void setProcessDAO(ProcessDAO processDAO)
    {
        this.processDAO = processDAO;
    }

    @Autowired
    public void setOperandDAO(OperandDAO operandDAO)
    {
        this.operandDAO = operandDAO;
    }

    @Autowired
    public void setStatusDAO(StatusDAO statusDAO)
    {
        this.statusDAO = statusDAO;
    }

    @Autowired
    public void setPolicyDAO(PolicyDAO policyDAO)
    {
        this.policyDAO = policyDAO;
    }

    public List<Process> findProcesses(QueryParameters parameters)
    {
        // Every process returned here costs ten more DAO lookups, plus one policy lookup for each
        // process that has timers, so a result of 20 processes leads to at least 200 further
        // lookups.
        List<Process> processes = selectList("Query.findProcessesByQueryParameters", parameters);
        // The handler is used only for its populate methods, not as a MyBatis result handler, so
        // its own process list stays empty and the selected list is what gets returned.
        ProcessResultHandler handler = new ProcessResultHandler(processDAO, statusDAO, operandDAO, policyDAO);
        handler.populateRelatedObjects(processes);
        return processes;
    }
    
    public List<Process> findProcesses(SelectStmtBuilderForProcessQuery selectQueryBuilder) 
    {
    	List<Process> processes = selectList("Query.findProcessesBySelectStatement", selectQueryBuilder);
        ProcessResultHandler handler = new ProcessResultHandler(processDAO, statusDAO, operandDAO, policyDAO);
        handler.populateRelatedObjects(processes);
        return processes;
    }

    /**
     * Finds the WorkListItems that match the given WorkListQueryOptions, limited to the requested page.
     */
    public List<WorkListItem> findWorkListItems(WorkListQueryOptions options)
    {
        WorkListQueryParameters parameters = new WorkListQueryParameters(options,
                authorizationService,
                directoryService,
                authenticationService);
        // RowBounds skips the first getFirstItem rows and keeps at most getMaxItems of the rest;
        // for example, 40 and 20 return the 41st through 60th matching rows.
        RowBounds rowBounds = new RowBounds(options.getFirstItem(), options.getMaxItems());
        WorkListItemHandler handler = new WorkListItemHandler(parameters);
        // This select returns nothing itself; every row goes to the handler, and the items it
        // collected are the result.
        select("Query.findWorkListItems", parameters, rowBounds, handler);
        return handler.getItems();
    }

    /**
     * Returns the processIds for the query parameter
     */
    public List<String> findProcessIdsByQueryParameter(QueryParameter queryParameter, RowBounds rowBounds)
    {
        // Paging is left to the caller's RowBounds; passing RowBounds.DEFAULT returns every
        // matching id.
        return selectList("Query.findProcessIdsByQueryParameter", queryParameter, rowBounds);
    }
    
    /**
     * Returns the processIds for the given query
     */
    public List<String> findProcessIds(SelectStmtBuilderForProcessQuery statementBuilder, RowBounds rowBounds)
    {
        return selectList("Query.findProcessIdsBySelectStatement", statementBuilder, rowBounds);
    }
    

    /**
     * The work list elements of the parameter's query, one row per task; the parameter is told the
     * database vendor, which decides its row limit.
     */
    @Override
    public List<com.ralnoro.workflow.framework.client.WorkListElement> findWorkListElements(
            com.ralnoro.workflow.engine.persistence.impl.WorkListElementQueryParameter parameter)
    {
        // Set before the select runs, so the vendor is already on the parameter when the statement
        // receives it.
        parameter.setDatabaseVendor(databaseVendor);
        WorkListElementHandler handler = new WorkListElementHandler();
        select("Query.findWorkListElements", parameter, handler);
        return handler.getWorkListElements();
    }
}
