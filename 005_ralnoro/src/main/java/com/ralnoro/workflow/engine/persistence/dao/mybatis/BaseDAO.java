/*
 * Base class for MyBatis DAOs that wraps each SqlSession call (selectList, select, selectOne,
 * insert, update, delete) with optional timing. It also gives subclasses a shared Spring Cache of
 * ProcessMediationObjects keyed by their id. Subclasses write to the cache with addToCache after a
 * save or load, read from it with getFromCache before querying, and evict with removeFromCache
 * after a delete. When CopyOnReadHolder asks for it, reads return a copy, so a caller that changes
 * the result leaves the cached instance as it was. createAttributeParameterMap turns an Attribute
 * into the parameter map that the attribute statements take.
 */
package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.gemstone.gemfire.CopyHelper;
import com.gemstone.gemfire.cache.EntryNotFoundException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.persistence.cache.CopyOnReadHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.apache.log4j.Logger;
import org.mybatis.spring.support.SqlSessionDaoSupport;
import org.springframework.cache.Cache;
import org.springframework.util.StopWatch;

public class BaseDAO extends SqlSessionDaoSupport {    
    private static final Logger logger = Logger.getLogger(BaseDAO.class);
    
    /**
     * Optional and injected through setCache. Every cache helper does nothing when it is null, so
     * a DAO also works without a cache.
     */
    protected Cache cache;
    
    public Cache getCache() {
        return cache;
    }

    public void setCache(Cache cache) {
        this.cache = cache;      
    }
    
    /**
     * Stores pmo under pmo.getId(), replacing any entry already held under that key; a null pmo is
     * ignored. The method is final, so subclasses cannot change how entries are keyed.
     */
    protected final void addToCache(ProcessMediationObject pmo) {
        if (null != pmo) {
            String id = pmo.getId();
            
            if (null != cache) {
                cache.put(id, pmo);
                
                if (logger.isTraceEnabled()) {
                    logger.trace("Added PMO(id="+id+", class="+pmo.getClass().getSimpleName()+") to cache.");
                }                
            }
        }
    }
    
    /**
     * Returns null both when no cache is set and when the key is absent. The method is not final:
     * OperandDAOImpl overrides it to post-process operands after this lookup.
     */
    protected ProcessMediationObject getFromCache(Object key) {
        ProcessMediationObject value = null;
        
        if (null != cache) {
            Cache.ValueWrapper valueWrapper = cache.get(key);
            
            if (null != valueWrapper) {
                value = (ProcessMediationObject) valueWrapper.get();
                
                // Return a copy of the cached value when copy-on-read is requested
                boolean copy = CopyOnReadHolder.get();
                
                // CopyHelper.copy hands back a separate copy, so the caller can change the object
                // without touching the entry held in the cache.
                if (copy) {
                    value = CopyHelper.copy(value);
                }
                
                if (logger.isTraceEnabled()) {
                    logger.trace("Found PMO(id="+value.getId()+", class="+value.getClass().getSimpleName()+", copy="+copy+")");
                }
            }
        }
        
        return value;
    }
    
    /**
     * Evicting a key that is not present is not an error: GemFire's EntryNotFoundException is
     * swallowed and the trace line is still written.
     */
    protected final void removeFromCache(Object key) {
        if (null != cache) {
            
            try {
                cache.evict(key);
            } catch (EntryNotFoundException enfe) {
                // Ignore entries that are already gone
            }
            
            if (logger.isTraceEnabled()) {
                logger.trace("Evicted value from cache (id="+key+").");
            }
        }
    }
    
    /**
     * Every statement helper below follows this pattern. A StopWatch is created only when INFO
     * logging is on, and the SqlSession call runs inside try. The finally block logs the elapsed
     * time even when the statement throws, and MyBatis exceptions propagate unchanged to the
     * caller.
     */
    protected final <T> List<T> selectList(String statement) {
        StopWatch stopWatch = null;
        
        try {
            if (logger.isInfoEnabled()) {
                stopWatch = new StopWatch();
                stopWatch.start(statement);
            }
             
            return getSqlSession().selectList(statement);
        }
        finally {
            if (logger.isInfoEnabled()) {
                stopWatch.stop();
                logger.info(buildLogMessage(stopWatch.getLastTaskInfo()));
            }        
        }
    }
    
    protected final <T> List<T> selectList(String statement, Object parameter) {
        StopWatch stopWatch = null;

        try {
            if (logger.isInfoEnabled()) {
                stopWatch = new StopWatch();
                stopWatch.start(statement);
            }   
            
            return getSqlSession().selectList(statement, parameter);
        }
        finally {
            if (logger.isInfoEnabled()) {
                stopWatch.stop();
                logger.info(buildLogMessage(stopWatch.getLastTaskInfo()));
            }        
        }       
    }
    
    protected final <T> List<T> selectList(String statement, Object parameter, RowBounds rowBounds) {
        StopWatch stopWatch = null;

        try {
            if (logger.isInfoEnabled()) {
                stopWatch = new StopWatch();
                stopWatch.start(statement);
            }
            
            return getSqlSession().selectList(statement, parameter, rowBounds);
        }
        finally {
            if (logger.isInfoEnabled()) {
                stopWatch.stop();
                logger.info(buildLogMessage(stopWatch.getLastTaskInfo()));
            }        
        }       
    }

    /**
     * Streams each row to handler instead of returning a list, so the handler must collect the
     * results itself (see OperandResultHandler).
     */
    protected final void select(String statement, Object parameter, ResultHandler handler) {
        StopWatch stopWatch = null;

        try {
            if (logger.isInfoEnabled()) {
                stopWatch = new StopWatch();
                stopWatch.start(statement);
            }
            
            getSqlSession().select(statement, parameter, handler);
        }
        finally {
            if (logger.isInfoEnabled()) {
                stopWatch.stop();
                logger.info(buildLogMessage(stopWatch.getLastTaskInfo()));
            }        
        }   
    }
    
    /**
     * RowBounds restricts which rows of the result reach the handler, by offset and limit.
     */
    protected final void select(String statement, Object parameter, RowBounds rowBounds, ResultHandler handler) {
        StopWatch stopWatch = null;

        try {
            if (logger.isInfoEnabled()) {
                stopWatch = new StopWatch();
                stopWatch.start(statement);
            }
            
            getSqlSession().select(statement, parameter, rowBounds, handler);
        }
        finally {
            if (logger.isInfoEnabled()) {
                stopWatch.stop();
                logger.info(buildLogMessage(stopWatch.getLastTaskInfo()));
            }        
        }
    }
    
    /**
     * The cast to T is unchecked and erased, so a type mismatch shows up as a ClassCastException
     * at the caller's assignment, not inside this method.
     */
    @SuppressWarnings("unchecked")
    protected final <T> T selectOne(String statement, Object parameter) {
        StopWatch stopWatch = null;

        try {
            if (logger.isInfoEnabled()) {
                stopWatch = new StopWatch();
                stopWatch.start(statement);
            }
            
            return (T) getSqlSession().selectOne(statement, parameter);
        }
        finally {
            if (logger.isInfoEnabled()) {
                stopWatch.stop();
                logger.info(buildLogMessage(stopWatch.getLastTaskInfo()));
            }
        }
    }

    protected final void insert(String statement, Object parameter) {
        StopWatch stopWatch = null;

        try {            
            if(logger.isInfoEnabled()) {
                stopWatch = new StopWatch();
                stopWatch.start(statement);
            }
            
            getSqlSession().insert(statement, parameter);
        }
        finally {
            if (logger.isInfoEnabled()) {
                stopWatch.stop();
                logger.info(buildLogMessage(stopWatch.getLastTaskInfo()));
            }
        }      
    }
    
    protected final void update(String statement, Object parameter) {
        StopWatch stopWatch = null;

        try {
            if (logger.isInfoEnabled()) { 
                stopWatch = new StopWatch();
                stopWatch.start(statement);
            }
            
            getSqlSession().update(statement, parameter);
        }
        finally {
            if (logger.isInfoEnabled()) {
                stopWatch.stop();
                logger.info(buildLogMessage(stopWatch.getLastTaskInfo()));
            }
        }
    }

    protected final void delete(String statement, Object parameter) {
        StopWatch stopWatch = null;

        try {
            if (logger.isInfoEnabled()) {
                stopWatch = new StopWatch();
                stopWatch.start(statement);
            }

            getSqlSession().delete(statement, parameter);
        }
        finally {
            if (logger.isInfoEnabled()) {
                stopWatch.stop();
                logger.info(buildLogMessage(stopWatch.getLastTaskInfo()));
            }
        }
    }
         
    /**
     * Builds the map for the attribute insert and update statements. name and the type's ordinal
     * value are always set. realId and id are set only when non-null, which leaves realId absent
     * on an insert so the statement can fill it in.
     */
    protected Map<String, Object> createAttributeParameterMap(Attribute attribute) {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("name", attribute.getName());

        Attribute.AttributeType type = attribute.getType();
        parameterMap.put("type", type.getOrdinalValue());
        
        Long realId = attribute.getRealId();
        if (null != realId) { parameterMap.put("realId", realId); }
        
        Long id = attribute.getId();
        if (null != id) { parameterMap.put("id", id); }
        
        // The key for the value depends on the type. ATTRIBUTE and STRING_EVENT_ATTRIBUTE put the
        // String under "value", and METADATA puts it under "largeValue". A type with no case here
        // puts no value at all, and the String casts throw ClassCastException for a value of any
        // other class.
        switch(type) {
            case ATTRIBUTE:
            case STRING_EVENT_ATTRIBUTE:
                parameterMap.put("value", (String) attribute.getValue());
                break;
            case METADATA:
                parameterMap.put("largeValue", (String) attribute.getValue());
                break;
            // A LabelPath is stored as its toString() text; any other value, including null, is
            // put in unchanged.
            case LABEL_PATH_EVENT_ATTRIBUTE:
                Object value = attribute.getValue();
                if (value instanceof LabelPath) {
                    parameterMap.put("value", value.toString());
                }
                else {
                    parameterMap.put("value", value);
                }

                break;
        }

        return parameterMap;
    }
    
    /**
     * For example, a task named "Operand.insertOperand" that took 12 ms gives "SQL statement
     * 'Operand.insertOperand' took 12ms."
     */
    private String buildLogMessage(StopWatch.TaskInfo taskInfo) {
        StringBuilder sb = new StringBuilder(50);
        sb.append("SQL statement '");
        sb.append(taskInfo.getTaskName());
        sb.append("'");
        sb.append(" took ");
        sb.append(taskInfo.getTimeMillis());
        sb.append("ms.");
        
        
        return sb.toString();
    }

}
