/*
 * Extends the mapper so that lookups through the three-argument getIdSet never return an empty
 * set. When the service finds no match, a newly generated WorkflowObjectId is added and, with
 * caching on, stored under the key, so later lookups return the same new id. The definitionsOnly
 * flag for these lookups comes from the field set by setDefinitionsOnly, default false, instead of
 * a parameter. Base overloads that delegate to the three-argument form, including the getId and
 * unique-path helpers, get this behaviour; the four-argument and boolean overloads and
 * getProcessDefinitionId do not.
 */
package com.ralnoro.workflow.engine.impl;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.util.UniqueId;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.Set;

public class FrontDeskLabelPathToIdMapperAndCreator extends FrontDeskLabelPathToIdMapper {

    /**
     * Applies to every lookup through the overriding getIdSet and forms part of its cache key.
     */
    protected boolean definitionsOnly = false;
    
    public void setDefinitionsOnly( boolean value ) {
        definitionsOnly = value;
    }
    
    @Override
    public Set<WorkflowObjectId> getIdSet( LabelPath pathToMap, Class filterClass, WorkflowObjectId root ) throws ServiceRequestException {
        
        if ( null == pathToMap ) {
            throw new IllegalArgumentException( "can not map a null LabelPath" );
        }
        if ( null == filterClass ) {
            throw new IllegalArgumentException( "filterClass was nulll" );
        }

        WorkflowObjectId temp = null;
        
        // Shares the base class cache, so a base four-argument call with the same path, class,
        // root and flag also receives a set holding a generated id.
        CacheKey ck = new CacheKey( pathToMap, filterClass, root, definitionsOnly );
        
        if ( useCaching && cache.containsKey( ck ) ) {
            return cache.get( ck );
        }
        
        if ( null != root ) {
            temp = pathToMap.getDefaultRoot();
            pathToMap.setDefaultRoot( root );
        }
        
        Set<WorkflowObjectId> resultSet = 
            WorkflowServiceUtil.getProcessObjectService().labelPathToIdSet( pathToMap, filterClass, definitionsOnly );
        
        // Unlike the base form, a null answer is an error; the root is restored first so the
        // caller's path is not left altered.
        if ( null == resultSet ) {
            if ( null != root ) {
                pathToMap.setDefaultRoot( temp );
            }
            throw new IllegalStateException( "process_object_label_path_to_id request did not fail but did " +
                "not return a 'resultSet' return value." );
        }

        if ( resultSet.isEmpty() ) {
            // No definition has this label path; hand back a fresh workflow object ID
            // so that a definition can be created for it.
            resultSet.add( new WorkflowObjectId( UniqueId.getId() ) );
        }

        if ( null != root ) {
            pathToMap.setDefaultRoot( temp );
        }
        
        if ( useCaching ) {
            cache.put( ck, resultSet );
        }
        
        return resultSet;
    }

}
