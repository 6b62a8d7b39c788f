/*
 * Checks LabelPath in two ways. The first test covers how a path string splits into a type, an
 * optional default root and its labels. The second covers how ClientLabelPathToIdMapper resolves
 * paths against a map of objects keyed by id. It builds a small tree, with Approval holding Amount
 * and the subprocess Review holding Done, and resolves absolute, relative and root-based paths
 * into it.
 */
package com.ralnoro.workflow.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.workflow.engine.client.ClientLabelPathToIdMapper;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Label paths as the engine, the policies and Studio build and resolve them.
 */
class LabelPathTest {

	@Test
	void labelPathsParseIntoTypeRootAndLabels() throws Exception {
		// The "//" form carries a default root id, here R1, before the labels; the owning process
		// path drops the last label and switches the type to process.
		LabelPath status = new LabelPath("status://R1/Review/Scheduled");
		assertEquals(LabelPath.STATUS_TYPE, status.getType());
		assertEquals(new WorkflowObjectId("R1"), status.getDefaultRoot());
		assertEquals("Review/Scheduled", status.getPath());
		assertArrayEquals(new String[] { "Review", "Scheduled" }, status.getLabelArray());
		assertEquals("process://R1/Review", status.getOwningProcessPath());
		assertEquals("status://R1/Review/Scheduled", status.toString());

		// The ":/" form has no default root; append adds a label at the end and prepend adds one
		// at the front.
		LabelPath definition = new LabelPath("def:/Approval");
		assertEquals(LabelPath.DEFINITION_TYPE, definition.getType());
		assertNull(definition.getDefaultRoot());
		definition.append("Data");
		definition.prepend("..");
		assertEquals("../Approval/Data", definition.getPath());

		// A path needs a type prefix, and the prefix must be a known type.
		assertThrows(LabelPathFormatException.class, () -> new LabelPath("Approval"));
		assertThrows(LabelPathFormatException.class, () -> new LabelPath("bogus:/Approval"));
	}

	@Test
	void labelPathsResolveFromTheRootOrRelativeToAnObject() throws Exception {
		Map<String, ProcessMediationObject> map = new HashMap<String, ProcessMediationObject>();
		Process root = new Process();
		root.setLabel("Approval");
		Process review = new Process(new WorkflowObjectId(root.getId()));
		review.setLabel("Review");
		Operand amount = new Operand("Number");
		amount.setLabel("Amount");
		amount.setProcess(new WorkflowObjectId(root.getId()));
		Status done = new Status();
		done.setLabel("Done");
		done.setProcess(new WorkflowObjectId(review.getId()));
		// The mapper sees only the objects in this map, each keyed by its own id.
		for (ProcessMediationObject pmo : new ProcessMediationObject[] { root, review, amount, done }) {
			map.put(pmo.getId(), pmo);
		}
		ClientLabelPathToIdMapper mapper = new ClientLabelPathToIdMapper(map);

		// An absolute path starts at the root label and descends: Approval, then Review, then
		// Done.
		assertEquals(new WorkflowObjectId(done.getId()), mapper.getId(new LabelPath("status:/Approval/Review/Done")));
		// "." is the process holding the root object, ".." its parent
		assertEquals(new WorkflowObjectId(amount.getId()),
				mapper.getId(new LabelPath(LabelPath.OPERAND_TYPE, new WorkflowObjectId(done.getId()), "./../Amount")));
		// This path has no type and is read relative to the given root object, Approval, going
		// down through Review to Done.
		assertEquals(new WorkflowObjectId(done.getId()),
				mapper.getId(new LabelPath(new WorkflowObjectId(root.getId()), "Review/Done")));
		// the type of the path filters the objects: Done is no operand
		assertNull(mapper.getId(new LabelPath("operand:/Approval/Review/Done")));
	}
}
