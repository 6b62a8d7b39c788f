/*
 * Carries one workflow task as a JSON-mapped bean: the copy constructor fills it from any Task,
 * and Jackson fills it from the UI through the setters. Identity, labels, state, dates, title and
 * version live in the TaskInfoObject base, and this class adds the owner, lock flag, related
 * collections and transfer and delegation details. The collection fields start empty and the copy
 * constructor adds to them in place, while the JSON setters replace them outright. Transitions and
 * subtasks are written out but never read back from JSON, so on a task built from a request they
 * stay empty.
 */
package com.ralnoro.dm.taskbox.model;

import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.Task;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.Transition;
import com.ralnoro.workflow.framework.client.impl.TaskInfoObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * POJO used by task box REST methods to convey a task between the UI and server. Its data objects
 * are held as {@link DataValueDTO}s; the transitions and subtasks are only sent to the UI.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskImpl extends TaskInfoObject implements Task {
    private static final long serialVersionUID = 1L;

    private String owner;
    private boolean locked;
    private Map<String, Transition> transitions = new HashMap<String, Transition>();
    private Map<String, DataObject> dataObjects = new HashMap<String, DataObject>();
    private Set<Participant> participants = new HashSet<Participant>();
    private Map<String, TaskInfo> subtasks = new HashMap<String, TaskInfo>();
    /**
     * These defaults apply only to the no-argument constructor and to JSON that omits the field.
     * The copy constructor overwrites both statuses with whatever the source returns, null
     * included.
     */
    private TransferStatus transferStatus = TransferStatus.TRANSFER_NONE;
    private String transferor;
    private String transferee;
    private DelegationStatus delegationStatus = DelegationStatus.DELEGATION_NONE;
    private String delegator;
    private String delegatee;

    /**
     * Default constructor.
     */
    public TaskImpl() {
    }

    /**
     * Copies the given task.
     */
    public TaskImpl(Task task) throws DataFormatException {
        // The base constructor takes the twelve TaskInfo properties by position, so the argument
        // order must match its parameter order.
        super(task.getId(), task.getLabel(), task.getDescription(), task.getLabeledEntityIdForName(),
                task.getLabeledEntityIdForDescription(), task.getResourceBundleKeyForName(),
                task.getResourceBundleKeyForDescription(), task.getState(), task.getStartDate(), task.getEndDate(),
                task.getTitle(), task.getVersion());
        // Attributes and root id are not among the base constructor's arguments, so they are set
        // through the base setters after it has run.
        setAttributes(task.getAttributes());
        setRootId(task.getRootId());
        owner = task.getOwner();
        locked = task.isLocked();
        // A null collection from the source leaves the matching field empty rather than null. A
        // non-null one has its entries added, so the same Transition, Participant and TaskInfo
        // objects are shared with the source.
        if (null != task.getTransitions()) {
            transitions.putAll(task.getTransitions());
        }
        if (null != task.getDataObjects()) {
            for (Map.Entry<String, DataObject> entry : task.getDataObjects().entrySet()) {
                // Each data object is rebuilt as a DataValueDTO, so every value in this map has
                // the same concrete class that setDataObjects gets from JSON.
                dataObjects.put(entry.getKey(), new DataValueDTO(entry.getValue()));
            }
        }
        if (null != task.getParticipants()) {
            participants.addAll(task.getParticipants());
        }
        if (null != task.getSubtasks()) {
            subtasks.putAll(task.getSubtasks());
        }
        transferStatus = task.getTransferStatus();
        transferor = task.getTransferor();
        transferee = task.getTransferee();
        delegationStatus = task.getDelegationStatus();
        delegator = task.getDelegator();
        delegatee = task.getDelegatee();
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * With READ_ONLY, Jackson writes this map out but ignores a transitions property in input, and
     * there is no setter, so a deserialized task keeps the empty map.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    public Map<String, Transition> getTransitions() {
        return transitions;
    }

    public Map<String, DataObject> getDataObjects() {
        return dataObjects;
    }

    /**
     * contentAs makes Jackson build each map value as a DataValueDTO rather than resolving the
     * declared DataObject type. The incoming map replaces the field, and a JSON null leaves the
     * field null.
     */
    @JsonDeserialize(contentAs = DataValueDTO.class)
    public void setDataObjects(Map<String, DataObject> dataObjects) {
        this.dataObjects = dataObjects;
    }

    public Set<Participant> getParticipants() {
        return participants;
    }

    /**
     * Each set element is built as a ParticipantValue through its JsonCreator constructor. As with
     * data objects, the incoming set replaces the field rather than being merged into it.
     */
    @JsonDeserialize(contentAs = ParticipantValue.class)
    public void setParticipants(Set<Participant> participants) {
        this.participants = participants;
    }

    /**
     * Same rule as transitions: this map is output only, so subtasks sent in a request are
     * dropped.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    public Map<String, TaskInfo> getSubtasks() {
        return subtasks;
    }

    public TransferStatus getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(TransferStatus transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getTransferor() {
        return transferor;
    }

    public void setTransferor(String transferor) {
        this.transferor = transferor;
    }

    public String getTransferee() {
        return transferee;
    }

    public void setTransferee(String transferee) {
        this.transferee = transferee;
    }

    public DelegationStatus getDelegationStatus() {
        return delegationStatus;
    }

    public void setDelegationStatus(DelegationStatus delegationStatus) {
        this.delegationStatus = delegationStatus;
    }

    public String getDelegator() {
        return delegator;
    }

    public void setDelegator(String delegator) {
        this.delegator = delegator;
    }

    public String getDelegatee() {
        return delegatee;
    }

    public void setDelegatee(String delegatee) {
        this.delegatee = delegatee;
    }

    /**
     * A participant as the UI sends it back.
     */
    static class ParticipantValue extends Participant {
        private static final long serialVersionUID = 1L;

        /**
         * Jackson calls this constructor with the name, type and role properties of each JSON
         * participant. A property missing from the JSON arrives as null.
         */
        @JsonCreator
        ParticipantValue(@JsonProperty("name") String name, @JsonProperty("type") ParticipantType type,
                         @JsonProperty("role") WorkflowRole role) {
            super(name, type, role);
        }
    }
}
