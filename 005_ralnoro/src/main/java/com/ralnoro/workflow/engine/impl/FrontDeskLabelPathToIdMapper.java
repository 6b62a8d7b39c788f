/*
 * Resolves label paths to sets of workflow object ids by querying the process object service
 * obtained from WorkflowServiceUtil, memoizing each answer in an instance-level map. Every
 * getIdSet overload ends in the four-argument form. That form builds a cache key from the path,
 * filter class, optional root and definitionsOnly flag, temporarily swaps the root into the path
 * for the query, and stores non-null results. The getId variants return the first element of that
 * set or null, and the unique variants also reject sets with more than one element.
 * getProcessDefinitionId queries the service directly, without the cache.
 */
package com.ralnoro.workflow.engine.impl;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathToIdMapper;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * LabelPathToIdMapper implementation for FrontDesk
 */
public class FrontDeskLabelPathToIdMapper implements LabelPathToIdMapper {

    /**
     * Holds the Set instance returned by the service, so every caller that hits the same key
     * receives that same object.
     */
    protected Map<CacheKey, Set> cache = new HashMap<CacheKey, Set>();
    /**
     * When false, getIdSet neither reads nor fills the cache; entries already present stay until
     * emptyCache is called.
     */
    protected boolean useCaching = true;

    public FrontDeskLabelPathToIdMapper() {
    }
    
    public void setUseCaching( boolean useCaching ) {
        this.useCaching = useCaching;
    }

    public boolean usesCaching() {
        return useCaching;
    }

    public void emptyCache() {
        cache.clear();
    }
    
    /**
     * Equality covers all four fields, comparing root null-safely; the two-argument constructor
     * leaves root null and definitionsOnly false.
     */
    protected class CacheKey {
        private LabelPath path;
        private Class c;
        private WorkflowObjectId root;
        private boolean definitionsOnly;
        public CacheKey( LabelPath path, Class c ) {
            this.path = path;
            this.c = c;
        }
        public CacheKey( LabelPath path, Class c, WorkflowObjectId root, boolean definitionsOnly ) {
            this( path, c );
            this.root = root;
            this.definitionsOnly = definitionsOnly;
        }
        @Override
        public boolean equals( Object obj ) {
            if ( null == obj ) {
                return false;
            }
            // Requires an exact class match, so an instance of a CacheKey subclass never equals a
            // plain CacheKey.
            if ( !getClass().equals( obj.getClass() ) ) {
                return false;
            }
            CacheKey that = (CacheKey) obj;
            return path.equals( that.path ) && c.equals( that.c )
                && ( null == root ? null == that.root : root.equals( that.root ) )
                && definitionsOnly == that.definitionsOnly;
        }
        @Override
        public int hashCode() {
            // Hashes only the path's text and the class name, so keys that differ only in root or
            // definitionsOnly share a hash and equals tells them apart; this stays consistent with
            // equals as long as equal LabelPaths have equal toString output.
            return ( path.toString() + c.getName() ).hashCode();
        }
    }

    /** {@inheritDoc} */
    public Set<WorkflowObjectId> getIdSet( LabelPath pathToMap, Class filterClass ) throws ServiceRequestException {
        // Passes a null root, which resolves to the three-argument overload, so a subclass
        // overriding that overload intercepts this call too.
        return getIdSet( pathToMap, filterClass, null );
    }

    /** {@inheritDoc} */
    public Set<WorkflowObjectId> getIdSet( LabelPath pathToMap, Class filterClass, boolean definitionsOnly ) throws ServiceRequestException {
        // Goes straight to the four-argument form with no root, bypassing the three-argument
        // overload.
        return getIdSet( pathToMap, filterClass, null, definitionsOnly );
    }
	 
    /** {@inheritDoc} */
    public Set<WorkflowObjectId> getIdSet( LabelPath pathToMap, Class filterClass, WorkflowObjectId root ) throws ServiceRequestException {
        return getIdSet( pathToMap, filterClass, root, false );   // this defaults to false for definitionsOnly
    }

    /** {@inheritDoc} */
    public Set<WorkflowObjectId> getIdSet( LabelPath pathToMap, Class filterClass, WorkflowObjectId root, boolean definitionsOnly ) throws ServiceRequestException {
        
        // A null path or class is rejected before any cache or service access.
        if ( null == pathToMap ) {
            throw new IllegalArgumentException( "can not map a null LabelPath" );
        }
        if ( null == filterClass ) {
            throw new IllegalArgumentException( "filterClass was nulll" );
        }
        
        WorkflowObjectId temp = null;
        
        // Built before the root swap below, so the key reflects the path as the caller passed it.
        CacheKey ck = new CacheKey( pathToMap, filterClass, root, definitionsOnly );
        
        if ( useCaching && cache.containsKey( ck ) ) {
            return cache.get( ck );
        }
        
        // The service call takes no root argument, so a given root is installed as the path's
        // default root for the query and the previous value is kept in temp; it is put back on
        // both exit paths below.
        if ( null != root ) {
            temp = pathToMap.getDefaultRoot();
            pathToMap.setDefaultRoot( root );
        }
        
        Set<WorkflowObjectId> resultSet = WorkflowServiceUtil.getProcessObjectService().labelPathToIdSet( pathToMap, filterClass, definitionsOnly );
        
        // A null answer is returned without caching, so the next call asks the service again.
        if ( null == resultSet ) {
            if ( null != root ) {
                pathToMap.setDefaultRoot( temp );
            }
            return resultSet;
        }
        
        if ( null != root ) {
            pathToMap.setDefaultRoot( temp );
        }
        
        // An empty set is cached as well, so a label path with no match keeps returning the empty
        // set until emptyCache is called.
        if ( useCaching ) {
            cache.put( ck, resultSet );
        }
        
        return resultSet;
    }

    /** {@inheritDoc} */
    public Set<WorkflowObjectId> getIdSet( LabelPath pathToMap ) throws ServiceRequestException {
        return getIdSet( pathToMap, Object.class );
    }

    /** {@inheritDoc} */
    public Set<WorkflowObjectId> getIdSet( LabelPath pathToMap, WorkflowObjectId root ) throws ServiceRequestException {
        return getIdSet( pathToMap, Object.class, root );
    }

    /** {@inheritDoc} */
    public WorkflowObjectId getId( LabelPath pathToMap ) throws ServiceRequestException {
        // Which element comes first depends on the iteration order of the Set the service
        // returned.
        Set candidates = getIdSet( pathToMap );
        if ( candidates.isEmpty() ) {
            return null;
        }
        return (WorkflowObjectId) candidates.iterator().next(); // TODO - consider a warning if there were > 1
    }
    
    /** {@inheritDoc} */
    public WorkflowObjectId getId( LabelPath pathToMap, 
                                   WorkflowObjectId root ) throws ServiceRequestException {
        Set candidates = getIdSet( pathToMap, root );
        if ( candidates.isEmpty() ) {
            return null;
        }
        return (WorkflowObjectId) candidates.iterator().next(); // TODO - consider a warning if there were > 1
    }

    /** {@inheritDoc} */
    public WorkflowObjectId getId( LabelPath pathToMap, 
                                   Class filterClass ) throws ServiceRequestException {
        Set results = getIdSet( pathToMap, filterClass );
        //
        //  Return 1st result but if the process definition label path to ID
        //  service returned a string then convert that to a workflow object
        //  ID here.
        //
        if ( !results.isEmpty() ) {
            Object id = results.iterator().next();
            if ( id instanceof String ) {
                id = new WorkflowObjectId( (String) id );
            }
            return (WorkflowObjectId) id;
        }
        return null;
    }

    /** {@inheritDoc} */
    public WorkflowObjectId getId( LabelPath pathToMap, 
                                   Class filterClass, 
                                   WorkflowObjectId root ) throws ServiceRequestException {
        Set results = getIdSet( pathToMap, filterClass, root );
        // return 1st result
        if ( !results.isEmpty() ) {
            // Unlike the overload above, no String-to-WorkflowObjectId conversion is done here.
            return (WorkflowObjectId) results.iterator().next();  
        }
        return null;
    }

    /**
     * Returns null for a null path instead of throwing, always asks for Process definitions with
     * definitionsOnly true, and neither reads nor fills the cache. A null service answer raises
     * IllegalStateException here, whereas getIdSet returns it as null.
     */
    public WorkflowObjectId getProcessDefinitionId( LabelPath pathToMap ) throws ServiceRequestException {
        if ( null == pathToMap ) {
            return null;
        }  
        Set<WorkflowObjectId> resultSet = 
            WorkflowServiceUtil.getProcessObjectService().labelPathToIdSet( pathToMap, com.ralnoro.workflow.engine.mediation.Process.class, true );
        if ( null == resultSet ) {
            throw new IllegalStateException( "process_object_label_path_to_id request did not fail but did " +
                "not return a 'resultSet' return value." );
        }
        if ( resultSet.isEmpty() ) {
            return null;
        }
        return resultSet.iterator().next();
    }

    /** {@inheritDoc} */
    public WorkflowObjectId getIdForUniqueLabelPath( LabelPath uniquePathToMap ) throws IdentifierMappingException,
                                                                                        ServiceRequestException {
        // Zero matches give null, exactly one gives that id, and more than one throws
        // IdentifierMappingException.
        Set results = getIdSet( uniquePathToMap, Object.class );
        int size = results.size();
        if ( 0 == size ) {
            return null;
        }
        if ( size > 1 ) {
            throw new IdentifierMappingException( "LabelPath '" + uniquePathToMap + "' was not unique" );
        }
        return (WorkflowObjectId) results.iterator().next();
    }

    /** {@inheritDoc} */
    public WorkflowObjectId getIdForUniqueLabelPath( LabelPath uniquePathToMap, 
                                                     WorkflowObjectId root ) throws IdentifierMappingException,
                                                     ServiceRequestException {
        Set results = getIdSet( uniquePathToMap, Object.class, root );
        int size = results.size();
        if ( 0 == size ) {
            return null;
        }
        if ( size > 1 ) {
            throw new IdentifierMappingException( "LabelPath '" + uniquePathToMap + "' was not unique" );
        }
        return (WorkflowObjectId) results.iterator().next();
    }

    /** {@inheritDoc} */
    public WorkflowObjectId getIdForUniqueLabelPath( LabelPath uniquePathToMap, 
                                                     Class filterClass ) throws IdentifierMappingException,
                                                     ServiceRequestException {
        // Same rule with a caller-chosen filter class, whose name goes into the error message.
        Set<WorkflowObjectId> results = getIdSet( uniquePathToMap, filterClass );
        int size = results.size();
        if ( 0 == size ) {
            return null;
        }
        if ( size > 1 ) {
            throw new IdentifierMappingException( "LabelPath '" + uniquePathToMap.toString() + "' maps to more " + 
                "than one instance of " + filterClass.getName() );
        }
        return results.iterator().next();
    }

}
