/*
 * Builds Operand objects from MyBatis result rows, which arrive one at a time as maps. They are
 * added in arrival order to a list the caller reads once the select finishes. Which value column
 * is read depends on the data type string. For each row the operand's attributes are loaded
 * through the OperandDAO passed in, so a select using this handler runs one extra query per row.
 * OperandDAOImpl creates a new handler for each select.
 */
package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.apache.log4j.Logger;

public class OperandResultHandler implements ResultHandler {
    
    private static Logger logger = Logger.getLogger(OperandResultHandler.class);
    
    private OperandDAO operandDAO;
    private List<Operand> operands = new ArrayList<Operand>();
    
    public OperandResultHandler(OperandDAO operandDAO) {
        this.operandDAO = operandDAO;
    }
    
    public List<Operand> getOperands() {
        return operands;
    }
    
    /**
     * Used for single-result lookups: returns the first operand built, or null when the select
     * matched nothing.
     */
    public Operand getOperand() {
        if (operands.isEmpty()) {
            return null;
        }
        
        return operands.get(0);
    }

    @SuppressWarnings("unchecked")
    public void handleResult(ResultContext resultContext) {
        Map<String, Object> operandMap = (Map<String, Object>) resultContext.getResultObject();
        
        String dataType = (String) operandMap.get("dataType");
        Operand operand = new Operand(dataType);
        // realId is unboxed from a Long, so each row must carry a non-null Long under "realId".
        long realId = (Long) operandMap.get("realId");
        operand.setRealId(realId);
        operand.setProcess((WorkflowObjectId) operandMap.get("process"));
        operand.setDescription((String) operandMap.get("description"));
        operand.setId((String) operandMap.get("id"));
        operand.setLabel((String) operandMap.get("label"));
        operand.setLabeledEntityIdForName((String) operandMap.get("labeledEntityIdForName"));
        operand.setLabeledEntityIdForDescription((String) operandMap.get("labeledEntityIdForDescription"));
        operand.setResourceBundleKeyForName((String) operandMap.get("resourceBundleKeyForName"));
        operand.setResourceBundleKeyForDescription((String) operandMap.get("resourceBundleKeyForDescription"));
        operand.setSchema((String) operandMap.get("schema"));
        
        try {
	        // For data types not listed here, the operand gets no value. For ItemList, URL and XML
	        // Object, indexValue wins and largeValue is used only when indexValue is null:
	        // indexValue null and largeValue "abc" gives the text "abc".
	        if ("Short Text".equals(dataType) || "Email".equals(dataType)) {
	            operand.setText((String) operandMap.get("indexValue"));
	        }
	        else if ("Date".equals(dataType)) {
	            operand.setDate((Date) operandMap.get("date"));
	        }
	        else if ("Number".equals(dataType)) {
	            operand.setNumber((Number) operandMap.get("number"));
	        }
	        else if ("Long Text".equals(dataType)) {
	            operand.setText((String) operandMap.get("largeValue"));
	        }
	        else if ("ItemList".equals(dataType) || "URL".equals(dataType) || "XML Object".equals(dataType)) {
	            String indexValue = (String) operandMap.get("indexValue");
	            String largeValue = (String) operandMap.get("largeValue");
	            
	            operand.setText(  (null != indexValue) ? indexValue : largeValue  );
	        }
	        
	        // This sits in the same try block, so a format error in setText above skips attribute
	        // loading. The operand is still added below, without attributes.
	        List<Attribute> attributes = operandDAO.findAttributesByOperandId(realId);

	        for (Attribute attribute : attributes) {
	        	operand.getAllAttributeTypes().add(attribute);
	        }	        
        }
        catch (OperandFormatException ofe) {
			// Log only the message, without the stack trace
			logger.error("Format Error in Operand: " + operand.getId());
		}
        
        operands.add(operand);
    }
}
