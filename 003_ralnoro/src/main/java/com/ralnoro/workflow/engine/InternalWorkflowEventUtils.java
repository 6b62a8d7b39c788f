package com.ralnoro.workflow.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the internal workflow events that several parts of the engine send.
 */
public class InternalWorkflowEventUtils {

	private static final String PROCESS_OBJECT_SERVICE = "ProcessObjectService";

	private InternalWorkflowEventUtils() {
	}

	/**
	 * @return an AclUpdated event for the object with the given id
	 */
	public static InternalWorkflowEvent newAclUpdatedEvent(String objectId, String userId) {
		Map<String, Object> eventAttributes = new HashMap<String, Object>();
		// The object id is both an attribute and the scope of the event.
		eventAttributes.put("ObjectID", objectId);
		eventAttributes.put("User", userId);
		return new InternalWorkflowEvent("AclUpdated", PROCESS_OBJECT_SERVICE, eventAttributes,
				new WorkflowObjectId(objectId));
	}

	/**
	 * @return an OperandUpdated event for an operand of the given process
	 */
	public static InternalWorkflowEvent newOperandUpdatedEvent(String processId, String operandId,
			LabelPath operandLabelPath, String operandLabel, String dataType, Object oldValue, Object newValue,
			String userId) {
		Map<String, Object> eventAttributes = new HashMap<String, Object>();
		eventAttributes.put("ProcessID", processId);
		eventAttributes.put("OperandID", operandId);
		eventAttributes.put("OperandLabel", operandLabel);
		eventAttributes.put("User", userId);
		eventAttributes.put("OldValue", oldValue);
		eventAttributes.put("NewValue", newValue);
		eventAttributes.put("OperandLabelPath", operandLabelPath);
		try {
			// operandLabelPath must not be null. For operand:/Approval/Review/Data this adds
			// process:/Approval/Review.
			eventAttributes.put("ProcessLabelPath", new LabelPath(operandLabelPath.getOwningProcessPath()));
		} catch (LabelPathFormatException e) {
			// the event is sent without the process label path
		}
		// Date and Number operands, and a null new value, get neither OperandLargeValue nor
		// OperandIndexValue.
		if (!"Date".equals(dataType) && !"Number".equals(dataType) && null != newValue) {
			String text = newValue.toString();
			// Text over 4000 characters is large. 4001 characters go to OperandLargeValue, and
			// 4000 go to OperandIndexValue. Whitespace-only text always counts as not large.
			// Exactly one of the two attributes holds the text.
			boolean large = text.trim().length() > 0 && text.length() > 4000;
			eventAttributes.put("OperandLargeValue", large ? text : null);
			eventAttributes.put("OperandIndexValue", large ? null : text);
		}
		return new InternalWorkflowEvent("OperandUpdated", PROCESS_OBJECT_SERVICE, eventAttributes,
				new WorkflowObjectId(processId));
	}
}
