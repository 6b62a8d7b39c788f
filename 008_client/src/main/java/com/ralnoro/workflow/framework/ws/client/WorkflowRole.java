package com.ralnoro.workflow.framework.ws.client;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WorkflowRole.<p>
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 *  <p>
 * <pre>
 * &lt;simpleType name="WorkflowRole">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ActualOwner"/>
 *     &lt;enumeration value="PotentialOwner"/>
 *     &lt;enumeration value="ExcludedOwner"/>
 *     &lt;enumeration value="TaskInitiator"/>
 *     &lt;enumeration value="BusinessAdministrator"/>
 *     &lt;enumeration value="NotificationRecipient"/>
 *     &lt;enumeration value="TaskStakeHolder"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "WorkflowRole")
@XmlEnum
public enum WorkflowRole {

    /**
     * Each constant carries the exact schema token; fromValue and JAXB both match on that text, so
     * renaming a constant is harmless but changing its string breaks wire compatibility.
     */
    @XmlEnumValue("ActualOwner")
    ACTUAL_OWNER("ActualOwner"),

    /**
     *  
     *              Potential owner participant role.
     *              
     *          
     */
    @XmlEnumValue("PotentialOwner")
    POTENTIAL_OWNER("PotentialOwner"),

    /**
     *  
     *              Excluded owner participant role.
     *              
     *          
     */
    @XmlEnumValue("ExcludedOwner")
    EXCLUDED_OWNER("ExcludedOwner"),

    /**
     *  
     *              Task initiator participant role.
     *              
     *          
     */
    @XmlEnumValue("TaskInitiator")
    TASK_INITIATOR("TaskInitiator"),

    /**
     *  
     *              Business administrator participant role.
     *              
     *          
     */
    @XmlEnumValue("BusinessAdministrator")
    BUSINESS_ADMINISTRATOR("BusinessAdministrator"),

    /**
     *  
     *              Notification recipient participant role.
     *              
     *          
     */
    @XmlEnumValue("NotificationRecipient")
    NOTIFICATION_RECIPIENT("NotificationRecipient"),

    /**
     *  
     *              Task stakeholder participant role.
     *              
     *          
     */
    @XmlEnumValue("TaskStakeHolder")
    TASK_STAKE_HOLDER("TaskStakeHolder");
    /**
     * Schema token for this role, as written in XML (for example "PotentialOwner"), distinct from
     * the Java constant name.
     */
    private final String value;

    WorkflowRole(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear search over the seven roles; matching is case-sensitive, so "actualowner" fails, and
     * a null argument also ends in IllegalArgumentException rather than a match.
     */
    public static WorkflowRole fromValue(String v) {
        for (WorkflowRole c: WorkflowRole.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown or null input is reported with the raw value as the message; callers get no
        // default role.
        throw new java.lang.IllegalArgumentException(v);
    }

}
