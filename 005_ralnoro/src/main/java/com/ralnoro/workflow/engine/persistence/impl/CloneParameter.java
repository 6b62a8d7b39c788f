package com.ralnoro.workflow.engine.persistence.impl;

/**
 * Mutable holder for the values that describe a task clone. No field is validated or defaulted,
 * and each stays null until it is set.
 */
public class CloneParameter {
  private String definitionId;
  private String taskInitiatorId;
  private String cloneLabel;
  private String instanceId;
  private String cloneWoid;

  /**
   * @return the definitionId
   */
  public String getDefinitionId() {
    return definitionId;
  }

  /**
   * @param definitionId the definitionId to set
   */
  public void setDefinitionId(String definitionId) {
    this.definitionId = definitionId;
  }

  /**
   * @return the taskInitiatorId
   */
  public String getTaskInitiatorId() {
    return taskInitiatorId;
  }

  /**
   * @param taskInitiatorId the taskInitiatorId to set
   */
  public void setTaskInitiatorId(String taskInitiatorId) {
    this.taskInitiatorId = taskInitiatorId;
  }

  /**
   * @return the cloneLabel
   */
  public String getCloneLabel() {
    return cloneLabel;
  }

  /**
   * @param cloneLabel the cloneLabel to set
   */
  public void setCloneLabel(String cloneLabel) {
    this.cloneLabel = cloneLabel;
  }

  /**
   * @return the instanceId
   */
  public String getInstanceId() {
    return instanceId;
  }

  /**
   * @param instanceId the instanceId to set
   */
  public void setInstanceId(String instanceId) {
    this.instanceId = instanceId;
  }

  /**
   * @return the cloneWoid
   */
  public String getCloneWoid() {
    return cloneWoid;
  }

  /**
   * @param cloneWoid the cloneWoid to set
   */
  public void setCloneWoid(String cloneWoid) {
    this.cloneWoid = cloneWoid;
  }
}
