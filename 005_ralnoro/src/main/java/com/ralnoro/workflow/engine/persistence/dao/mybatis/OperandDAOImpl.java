/*
 * Persists Operands and their attributes through MyBatis statements in the Operand namespace and
 * keeps the inherited cache in step with the database. Saves and lookups by workflow object id
 * write the operand into the cache, and deletes evict it. OperandResultHandler maps rows to
 * objects and calls back into this DAO to load each operand's attributes. The finders that return
 * sets query the database every time and do not use the cache.
 */
package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.helper.DataObjectHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class OperandDAOImpl extends BaseDAO implements OperandDAO {
    private static Logger logger = Logger.getLogger(OperandDAOImpl.class);
    
	@Override
	public void save(Operand operand) {
		// A realId of zero or less marks an operand that is not yet stored, so it is inserted;
		// otherwise its row is updated. The cache entry is refreshed in both cases.
		if (operand.getRealId() <= 0) {
			create(operand);
		}
		else {
			update(operand);
		}
		
		super.addToCache(operand);
	}
	
	@Override
	public Operand findById(String woid) {
	    // A cache hit is returned at once, possibly as a copy. On a miss, the first operand the
	    // handler built is returned, or null when no row matched; only a non-null result is
	    // cached.
	    Operand operand = (Operand) getFromCache(woid);
	    
	    if (null == operand) {
    		OperandResultHandler handler = new OperandResultHandler(this);
    		select("Operand.selectOperandByWorkflowObjectId", woid, handler);
    		
    		operand = handler.getOperand();
    		super.addToCache(operand);
	    }
		
		return operand;
	}
	
	@Override
	public Set<Operand> findByProcessId(long id) {
		OperandResultHandler handler = new OperandResultHandler(this);
		select("Operand.selectOperandByTaskId", id, handler);
		List<Operand> operands = handler.getOperands();
		
		// Wrapping the list in a HashSet drops operands that are equal to one another and loses
		// the query's order.
		return new HashSet<Operand>(operands);
	}

    @Override
    public Set<Operand> findByProcessId(String woid) {
		OperandResultHandler handler = new OperandResultHandler(this);
		select("Operand.selectOperandByTaskWorkflowObjectId", woid, handler);
        List<Operand> operands = handler.getOperands();
        
        return new HashSet<Operand>(operands);
    }
	
    @Override
    public Set<Operand> findByRootProcessId(long id) {
		OperandResultHandler handler = new OperandResultHandler(this);
		select("Operand.selectOperandByRootTaskId", id, handler);
        List<Operand> operands = handler.getOperands();
        
        return new HashSet<Operand>(operands);
    }
	
	@Override
	public List<WorkflowObjectId> findOperandWorkflowObjectIdsByProcessId(long processId) {
		return selectList("Operand.selectOperandWorkflowObjectIdByProcessId", processId);
	}
	
    @Override
    public List<Attribute> findAttributesByOperandId(long id) {
        return selectList("Operand.selectAttributeByOperandId", id);
    }
	
	@Override
	public void delete(String woid) {
		// Attribute rows are removed before the operand row and the cache entry last, so a later
		// findById cannot return the deleted operand from the cache.
		delete("Operand.deleteAttributeByOperandWorkflowObjectId", woid);
		delete("Operand.deleteOperandByWorkflowObjectId", woid);
		
		removeFromCache(woid);
	}
	
	private void create(Operand operand) {
		insert("Operand.insertOperand", DataObjectHelper.createOperandParameterMap(operand));
		saveAttributes(operand);
	}
	
	private void update(Operand operand) {
		update("Operand.updateOperand", DataObjectHelper.createOperandParameterMap(operand));
		saveAttributes(operand);
	}
	
	/**
	 * Ties each attribute to the operand by setting its id to the operand's realId, so that realId
	 * must be set before this runs. Attributes with a positive realId are updated; the others are
	 * inserted and take the realId the insert returns. Any failure is rethrown as a
	 * RuntimeException naming the operand id, and the stale-attribute delete below is then
	 * skipped.
	 */
	private void saveAttributes(Operand operand) {
		Set<Attribute> attributes = operand.getAllAttributeTypes();
		Set<Long> attributeIds = new HashSet<Long>();
		
		for (Attribute attribute : attributes) {
			attribute.setId(operand.getRealId());
			Long attributeId = attribute.getRealId();
			
			Map<String, Object> attributeMap = createAttributeParameterMap(attribute);
			
			try {
				if (null != attributeId && attributeId > 0) {
					update("Operand.updateAttribute", attributeMap);
				}
				else {
					insert("Operand.insertAttribute", attributeMap);
					
					// Reads the realId put into the map by the insert; if the map holds none, num
					// is null and the save fails below.
					Number num = (Number) attributeMap.get("realId");
					attribute.setRealId(num.longValue());
				}
			} catch (Exception e) {
				throw new RuntimeException("Failed to save attribute of operand: " + operand.getId(), e);
			}
			
			attributeIds.add(attribute.getRealId());
		}
		
		// The stale delete receives the operand's realId and the ids of every attribute just
		// saved; an operand with no attributes passes an empty set.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("operandId", operand.getRealId());
		parameters.put("attributeIds", attributeIds);
		
		delete("Operand.deleteStaleAttributes", parameters);
	}
	
	/**
	 * Runs after BaseDAO's lookup, so under copy-on-read the re-initialization is applied to the
	 * copy. A format error is only logged, and the operand is still returned.
	 */
	@Override
	protected ProcessMediationObject getFromCache(Object key) {
	    // Call super method to retrieve value from cache
	    ProcessMediationObject pmo = super.getFromCache(key);
	    
	    if (null != pmo) {
	        Operand operand = (Operand) pmo;
	        
	        // Re-apply the text of XML operands to re-initialize their schema/value
	        if ("XML Object".equals(operand.getDataType())) {
	            try {
                    operand.setText(operand.getText());
                } catch (OperandFormatException e) {
                    logger.error("Failed to re-initialize XML Schema/Text on operand: "+operand.getId(), e);
                }
	        }
	    }
	    
	    return pmo;
	}	
}
