/*
 * Holds one named, typed policy parameter: a string value, a display label, a data type, an
 * optional id of a process-mediation object, the name given as its dependency, alternative
 * component keys and an optional flag. The TYPE_ constants provide four data type names.
 * copyBeanValues takes only the value, the object id and the dependency from another bean, and
 * leaves the name, type, label, keys and flag as they were.
 */
package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.engine.WorkflowObjectId;

public class PolicyParameterBean {
    protected String name;
    protected String value;
    protected String dataType;
    protected String label;
    protected String[] alternativeComponentKeys;
    /**
     * OperandResolver sets this to the id of the operand it resolves from the parameter's value.
     */
    protected WorkflowObjectId processMediationObjectId;
    /**
     * Set only by the three-argument constructor or by setDependOn, and carried over by
     * copyBeanValues.
     */
    protected String dependOn;
    /**
     * Starts false, so a parameter counts as required unless setOptional(true) is called.
     */
    protected boolean optional = false;
    
    final static public String TYPE_PROCESS = "Process";
    final static public String TYPE_OPERAND = "Operand";
    final static public String TYPE_POLICY = "Policy";
    final static public String TYPE_STATUS = "Status";
 
    public String[] getAlternativeComponentKeys() {
        return alternativeComponentKeys;
    }

    public void setAlternativeComponentKeys(String[] strings) {
        // The array is stored and returned by reference, so later changes a caller makes to it
        // show up in the bean.
        alternativeComponentKeys = strings;
    }

    public PolicyParameterBean() {
    }

    public PolicyParameterBean(String name, String dataType) {
        this();
        this.name = name;
        this.dataType = dataType;
    }
    
    public PolicyParameterBean(String name, String dataType, String dependOn) {
        this(name, dataType);
        this.dependOn = dependOn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * @param processMediationObjectId The processMediationObjectId to set.
     */
    public void setProcessMediationObjectId(WorkflowObjectId processMediationObjectId) {
        this.processMediationObjectId = processMediationObjectId;
    }

    public WorkflowObjectId getProcessMediationObjectId() {
        return processMediationObjectId;
    }

    /**
     * The source bean must be non-null. Its id object is shared by reference, not duplicated.
     */
    public void copyBeanValues(PolicyParameterBean bean) {
        setProcessMediationObjectId(bean.getProcessMediationObjectId());
        setValue(bean.getValue());
        setDependOn(bean.getDependOn());
    }

    public void setDependOn(String dependOn) {
        this.dependOn = dependOn;
    }

    public String getDependOn() {
        return dependOn;
    }

    public boolean isOptional() {
        return optional;
    }
    
    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public String getLabel() {
        return label;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }

}
