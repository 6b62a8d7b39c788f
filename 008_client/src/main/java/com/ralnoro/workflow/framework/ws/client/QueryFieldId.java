package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 			Enumeration of data attributes (i.e., data objects and task attributes) that will be a source of live set data used as an argument of the
 * 			query restriction.
 * 		
 * 
 * <p>Java class for QueryFieldId.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="QueryFieldId">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ID"/>
 *     &lt;enumeration value="Label"/>
 *     &lt;enumeration value="TaskStartDate"/>
 *     &lt;enumeration value="TaskEndDate"/>
 *     &lt;enumeration value="TaskDueDate"/>
 *     &lt;enumeration value="TaskScheduledDate"/>
 *     &lt;enumeration value="TaskState"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "QueryFieldId")
@XmlEnum
public enum QueryFieldId {


    /**
     * 
     * 							Corresponds to the identifier field of a DataObject.
     * 						
     * 
     */
    ID("ID"),

    /**
     * 
     * 							Corresponds to a User-assigned plain text label.
     * 						
     * 
     */
    @XmlEnumValue("Label")
    LABEL("Label"),

    /**
     * 
     * 							Corresponds to the time at which a task is started.
     * 						
     * 
     */
    @XmlEnumValue("TaskStartDate")
    TASK_START_DATE("TaskStartDate"),

    /**
     * 
     * 							Corresponds to the time at which a task is ended.
     * 						
     * 
     */
    @XmlEnumValue("TaskEndDate")
    TASK_END_DATE("TaskEndDate"),

    /**
     * 
     * 							Corresponds to the time at which a task is expected to be ended.
     * 						
     * 
     */
    @XmlEnumValue("TaskDueDate")
    TASK_DUE_DATE("TaskDueDate"),

    /**
     * 
     * 							Corresponds to the time at which a task is scheduled to be started.
     * 						
     * 
     */
    @XmlEnumValue("TaskScheduledDate")
    TASK_SCHEDULED_DATE("TaskScheduledDate"),

    /**
     * 
     * 							Corresponds to the current state of a task.
     * 						
     * 
     */
    @XmlEnumValue("TaskState")
    TASK_STATE("TaskState");
    /**
     * This holds the schema literal, which differs from the constant name for every entry except
     * ID.
     */
    private final String value;

    /**
     * ID has no XmlEnumValue, so JAXB uses the constant name "ID", which here matches the literal.
     */
    QueryFieldId(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive against the literal, so "TASK_STATE" throws and
     * "TaskState" matches.
     */
    public static QueryFieldId fromValue(String v) {
        for (QueryFieldId c: QueryFieldId.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
