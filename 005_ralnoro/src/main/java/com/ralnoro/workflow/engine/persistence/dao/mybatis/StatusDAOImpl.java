package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.persistence.dao.StatusDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is the implementation for the StatusDAO interface using the MyBatis SQL mapping framework.
 * 
 */
public class StatusDAOImpl extends BaseDAO implements StatusDAO
{
    @Override
    public void save(Status status)
    {
        // A real id of zero or below marks a status that is not stored yet; any positive id is
        // updated. Both paths also save the attributes.
        if (status.getRealId() <= 0L)
        {
            create(status);
        }
        else
        {
            update(status);
        }

        // Now that we have successfully added or updated it, we add it back to the cache.
        addToCache(status);
    }

    @Override
    public Status findById(String woid)
    {
        // Need to check cache first
        Status status = (Status) getFromCache(woid);
        // On a miss, the database result is put into the cache so later lookups skip the query.
        if (null == status)
        {
            status = (Status) selectOne("Status.selectStatusByWorkflowObjectId", woid);
            addToCache(status);
        }

        return status;
    }

    @Override
    public Set<Status> findByIds(Set<WorkflowObjectId> woids)
    {
        Set<Status> statuses = new HashSet<Status>();
        // Null or empty input returns an empty set, so the query never runs with an empty id list.
        if ((null != woids) && !woids.isEmpty())
        {
            List<String> ids = new ArrayList<String>();
            for (WorkflowObjectId woid : woids)
            {
                ids.add(woid.getId());
            }
            List<Status> statusList = selectList("Status.selectStatusByWorkflowObjectIds", ids);
            statuses.addAll(statusList);
            return statuses;
        }

        return statuses;
    }

    /**
     * Retrieves a set of Statuses associated with the given Process.
     * 
     * @param id
     */
    @Override
    public Set<Status> findByProcessId(long id)
    {
        List<Status> statuses = selectList("Status.selectStatusByTaskId", id);
        return new HashSet<Status>(statuses);
    }

    /**
     * Retrieves a set of Statuses associated with the given Process, calling the database query by workflowObjectId instead of
     * realId.
     * 
     * @param woid
     */
    @Override
    public Set<Status> findByProcessId(String woid)
    {
        List<Status> statuses = selectList("Status.selectStatusByTaskWorkflowObjectId", woid);
        return new HashSet<Status>(statuses);
    }
    
    /**
     * Retrieves a list of Statuses associated with the root process (Hierarchy) and all its sub-processes.
     * 
     * @param id
     */
    @Override
    public Set<Status> findByRootProcessId(long id)
    {
        List<Status> statuses = selectList("Status.selectStatusByRootTaskId", id);
        return new HashSet<Status>(statuses);
    }
    
    /**
     * Returns the list of status object Ids of the given process
     * 
     * @param processId
     */
    @Override
    public List<WorkflowObjectId> findStatusWorkflowObjectIdsByProcessId(long processId)
    {
        return selectList("Status.selectStatusWorkflowObjectIdByProcessId", processId);
    }


    /**
     * Deletes a status, with the given workflow object id, from the repository.
     */
    public void delete(String woid)
    {
        // Order: the status's attribute rows first, then the status row, then the cache entry.
        delete("Status.deleteAttributeByStatusWorkflowObjectId", woid);
        delete("Status.deleteStatusByWorkflowObjectId", woid);

        removeFromCache(woid);
    }

    private void create(Status status)
    {
        insert("Status.insertStatus", status);
        saveAttributes(status);
    }

    private void update(Status status)
    {
        update("Status.updateStatus", status);
        saveAttributes(status);
    }

    /**
     * Inserts or updates each attribute, then deletes this status's attributes whose ids are not
     * in the kept set. This way, attributes dropped from the status also leave the database. On
     * create, this relies on insertStatus having set the status's real id.
     */
    private void saveAttributes(Status status)
    {
        Set<Attribute> attributes = status.getAllAttributeTypes();
        Set<Long> attributeIds = new HashSet<Long>();

        for (Attribute attribute : attributes)
        {
            // The status's real id is given to the attribute through setId before it is written.
            attribute.setId(status.getRealId());
            Long attributeId = attribute.getRealId();

            Map<String, Object> attributeMap = createAttributeParameterMap(attribute);
            if ((null != attributeId) && (attributeId > 0L))
            {
                update("Status.updateAttribute", attributeMap);
            }
            else
            {
                insert("Status.insertAttribute", attributeMap);

                // The generated key is read back from the parameter map under "realId". This lets
                // the new attribute be kept by the stale-attribute delete and updated on the next
                // save.
                Number num = (Number) attributeMap.get("realId");
                attribute.setRealId(num.longValue());
            }

            attributeIds.add(attribute.getRealId());
        }

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("statusId", status.getRealId());
        parameters.put("attributeIds", attributeIds);

        delete("Status.deleteStaleAttributes", parameters);
    }

}
