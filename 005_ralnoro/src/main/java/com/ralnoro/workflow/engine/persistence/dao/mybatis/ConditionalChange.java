/*
 * Serializable data holder for one conditional change record: twelve fields, each with a plain
 * getter and setter and no logic or checks. The boxed fields (Long, Integer) can be null to mark a
 * value as absent. The primitive fields isPrecondition, conditionType and changeType default to
 * false and 0.
 */
package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import java.io.Serializable;

public class ConditionalChange implements Serializable {

	/**
	 * Kept fixed so serialized instances can be read back; changing it makes earlier serialized
	 * forms fail to deserialize.
	 */
	private static final long serialVersionUID = -7440910112841361524L;
	
	private Long realId;
	private boolean isPrecondition;
	private int conditionType;
	private int changeType;
	private String taskId;
	private Long rootConditionalChangeId;
	private Long parentConditionalChangeId;
	private String conditionTargetTaskId;
	private Integer conditionTargetStateId;
	private String conditionTargetStatusId;
	private String changeStatusId;
	private Integer changeState;
    
    public Long getRealId() {
        return realId;
    }
	public void setRealId(Long realId) {
        this.realId = realId;
    }
    /**
     * Because of the is/set accessor names, the bean property is "precondition", not
     * "isPrecondition", and any property-based mapping must use that name.
     */
    public boolean isPrecondition() {
        return isPrecondition;
    }
    public void setPrecondition(boolean isPrecondition) {
        this.isPrecondition = isPrecondition;
    }
    public int getConditionType() {
        return conditionType;
    }
    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }
    public int getChangeType() {
        return changeType;
    }
    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }
    public String getTaskId() {
        return taskId;
    }
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
    public Long getRootConditionalChangeId() {
        return rootConditionalChangeId;
    }
    public void setRootConditionalChangeId(Long rootConditionalChangeId) {
        this.rootConditionalChangeId = rootConditionalChangeId;
    }
    public Long getParentConditionalChangeId() {
        return parentConditionalChangeId;
    }
    /**
     * The parameter names here differ from the field names. The bean property name still follows
     * the accessor names, parentConditionalChangeId, and the same holds for the setters below.
     */
    public void setParentConditionalChangeId(Long parentConditionalChange) {
        this.parentConditionalChangeId = parentConditionalChange;
    }
    public String getConditionTargetTaskId() {
        return conditionTargetTaskId;
    }
    public void setConditionTargetTaskId(String conditionTargetTaskId) {
        this.conditionTargetTaskId = conditionTargetTaskId;
    }
    public Integer getConditionTargetStateId() {
        return conditionTargetStateId;
    }
    public void setConditionTargetStateId(Integer conditionTargetState) {
        this.conditionTargetStateId = conditionTargetState;
    }
    public String getConditionTargetStatusId() {
        return conditionTargetStatusId;
    }
    public void setConditionTargetStatusId(String conditionTargetStatus) {
        this.conditionTargetStatusId = conditionTargetStatus;
    }
    public String getChangeStatusId() {
        return changeStatusId;
    }
    public void setChangeStatusId(String changeStatus) {
        this.changeStatusId = changeStatus;
    }
    public Integer getChangeState() {
        return changeState;
    }
    public void setChangeState(Integer changeState) {
        this.changeState = changeState;
    }
}
