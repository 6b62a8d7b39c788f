/*
 * Round-trips a small workflow through XML. buildWorkflow() creates the objects and registers each
 * one in the shared map through put(). writeWithLabelPaths() turns every object in that map into a
 * JAXB object, using outputters that share one ClientIdToLabelPathMapper so that references are
 * written as label paths, and marshals the result. The first test reads the XML back with builders
 * sharing one ClientLabelPathToIdMapperAndCreator and checks that content and cross references
 * survive; the second validates that XML and an id-based form against the workflow schema.
 * buildWorkflow() must run before writeWithLabelPaths(), which writes only what the map holds.
 */
package com.ralnoro.workflow.engine.mediation.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessHasStatusCondition;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.ProcessStateChange;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.mediation.xml.objects.ObjectFactory;
import com.ralnoro.workflow.engine.mediation.xml.objects.ObjectsObject;
import com.ralnoro.workflow.xml.XMLObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

/**
 * A workflow built in code, written the way Studio saves it (outputters, JAXB, label paths)
 * and read back the way the loaders read it (builders and a label path mapper).
 */
class WorkflowXMLTest {

	/**
	 * Insertion order fixes the order in which objects are written: Approval, Review, Amount,
	 * Approved, Notify. JUnit creates a new instance for each test method, so each test starts
	 * with an empty map.
	 */
	private final Map<WorkflowObjectId, ProcessMediationObject> map = new LinkedHashMap<WorkflowObjectId, ProcessMediationObject>();

	/**
	 * Registers the object under its own id and hands it back, so creation and registration fit in
	 * one line.
	 */
	private <T extends ProcessMediationObject> T put(T pmo) {
		map.put(new WorkflowObjectId(pmo.getId()), pmo);
		return pmo;
	}

	/** Approval (definition) with the subprocess Review, which holds Amount, Approved and a policy. */
	private Process buildWorkflow() throws Exception {
		Process root = put(new Process());
		root.setLabel("Approval");
		root.setIsDefinition(true);
		root.addTag("finance");
		root.getACL().add(new ACE(ACE.USER_TYPE, "alice", "owner"));
		// The child gets the parent id here and the parent gets the child id below; the read-back
		// test checks both directions.
		Process review = put(new Process(new WorkflowObjectId(root.getId())));
		review.setLabel("Review");
		review.setIsDefinition(true);
		root.addSubprocess(new WorkflowObjectId(review.getId()));
		Operand amount = put(new Operand("Number"));
		amount.setLabel("Amount");
		// The value has a fraction, so the exact comparison after reading would catch a value cut
		// to a whole number.
		amount.setNumber(250.5);
		amount.setProcess(new WorkflowObjectId(review.getId()));
		amount.putMetadata("format", "money");
		review.addOperand(new WorkflowObjectId(amount.getId()));
		Status approved = put(new Status());
		approved.setLabel("Approved");
		approved.setProcess(new WorkflowObjectId(review.getId()));
		review.addStatus(new WorkflowObjectId(approved.getId()));
		Policy policy = put(new Policy());
		policy.setLabel("Notify");
		policy.setProcess(new WorkflowObjectId(review.getId()));
		policy.setEventName("StatusAddition");
		policy.setSourceCode("com.example.Notify");
		// The value is template text; it must come back as the same literal string.
		policy.setScriptParameter("To", "${Amount}");
		review.addPolicy(new WorkflowObjectId(policy.getId()));
		// References the review and its Approved status by id; after reading, the status id is
		// compared with the read Approved object and the new state with 3.
		review.addChangeCondition(new ProcessChangeCondition(new ProcessHasStatusCondition(
				new WorkflowObjectId(review.getId()), new WorkflowObjectId(approved.getId())), new ProcessStateChange(3)));
		TimerSpec timer = new TimerSpec();
		timer.setScheduleExpression("+2d");
		// The timer holds a reference to the Amount operand, which must also come back as the id
		// of the read operand.
		timer.setScheduleDateId(new WorkflowObjectId(amount.getId()));
		review.addTimer(timer);
		return root;
	}

	/** Writes the workflow as Studio does: JAXB objects from the outputters, with label paths. */
	private String writeWithLabelPaths() throws Exception {
		// One mapper, built from the map, is shared by all outputters and turns each id reference
		// into a label path.
		ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);
		ProcessOutputter processOutputter = new ProcessOutputter();
		processOutputter.setMapper(mapper);
		OperandOutputter operandOutputter = new OperandOutputter();
		operandOutputter.setMapper(mapper);
		StatusOutputter statusOutputter = new StatusOutputter();
		statusOutputter.setMapper(mapper);
		PolicyOutputter policyOutputter = new PolicyOutputter();
		policyOutputter.setMapper(mapper);
		ObjectsObject objects = new ObjectFactory().createObjectsObject();
		objects.setSasWorkflowXmlVersion("1.2");
		// Anything that is not a Process, Operand or Status is cast to Policy; the map built here
		// holds only these four types.
		for (ProcessMediationObject pmo : map.values()) {
			if (pmo instanceof Process) {
				objects.getProcessOrStatusOrOperand().add(processOutputter.outputObject((Process) pmo));
			} else if (pmo instanceof Operand) {
				objects.getProcessOrStatusOrOperand().add(operandOutputter.outputObject((Operand) pmo));
			} else if (pmo instanceof Status) {
				objects.getProcessOrStatusOrOperand().add(statusOutputter.outputObject((Status) pmo));
			} else {
				objects.getProcessOrStatusOrOperand().add(policyOutputter.outputObject((Policy) pmo));
			}
		}
		StringWriter writer = new StringWriter();
		// The context is made from the package of the generated JAXB classes.
		JAXBContext.newInstance("com.ralnoro.workflow.engine.mediation.xml.objects").createMarshaller()
				.marshal(objects, writer);
		return writer.toString();
	}

	@Test
	void aWorkflowWrittenWithLabelPathsAndReadBackKeepsItsContent() throws Exception {
		buildWorkflow();
		String xml = writeWithLabelPaths();

		// All four builders share one mapper, so a label path met in one element maps to the same
		// id as the object built from another element; the reference checks below rely on this.
		ClientLabelPathToIdMapperAndCreator mapper = new ClientLabelPathToIdMapperAndCreator();
		ProcessBuilder processBuilder = new ProcessBuilder();
		processBuilder.setMapper(mapper);
		OperandBuilder operandBuilder = new OperandBuilder();
		operandBuilder.setMapper(mapper);
		StatusBuilder statusBuilder = new StatusBuilder();
		statusBuilder.setMapper(mapper);
		PolicyBuilder policyBuilder = new PolicyBuilder();
		policyBuilder.setMapper(mapper);
		Map<String, ProcessMediationObject> byLabel = new HashMap<String, ProcessMediationObject>();
		Map<WorkflowObjectId, ProcessMediationObject> read = new HashMap<WorkflowObjectId, ProcessMediationObject>();
		// Each child element of the document is built by the builder for its element name; any
		// name other than process, operand or status goes to the policy builder.
		for (Iterator it = new XMLObject(xml).toElement().getChildren().iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			ProcessMediationObject pmo = "process".equals(e.getName()) ? processBuilder.build(e)
					: "operand".equals(e.getName()) ? operandBuilder.build(e)
					: "status".equals(e.getName()) ? statusBuilder.build(e) : policyBuilder.build(e);
			// Labels are distinct in this workflow, so keying by label loses nothing.
			byLabel.put(pmo.getLabel(), pmo);
			read.put(new WorkflowObjectId(pmo.getId()), pmo);
		}
		// Five objects were written, so five distinct ids must be read.
		assertEquals(5, read.size());

		Process root = (Process) byLabel.get("Approval");
		Process review = (Process) byLabel.get("Review");
		Operand amount = (Operand) byLabel.get("Amount");
		Status approved = (Status) byLabel.get("Approved");
		Policy policy = (Policy) byLabel.get("Notify");
		// The root was written without a parent and must read back as a root process and a
		// definition.
		assertTrue(root.isRootProcess() && root.isDefinition());
		assertTrue(root.getTags().contains("finance"));
		assertTrue(root.getACL().hasACE(new ACE(ACE.USER_TYPE, "alice", "owner")));
		// references written as label paths come back as the ids of the objects read
		assertEquals(new WorkflowObjectId(root.getId()), review.getParent());
		// The parent's own list of subprocesses must also point at the read Review.
		assertTrue(root.getSubprocesses().contains(new WorkflowObjectId(review.getId())));
		assertTrue(review.hasOperand(new WorkflowObjectId(amount.getId())));
		assertTrue(review.hasStatus(new WorkflowObjectId(approved.getId())));
		assertTrue(review.hasPolicy(new WorkflowObjectId(policy.getId())));
		assertEquals(new WorkflowObjectId(review.getId()), amount.getProcess());
		assertEquals(250.5, amount.getNumber().doubleValue());
		assertEquals("money", amount.getMetadata("format"));
		assertEquals("StatusAddition", policy.getEventName());
		assertEquals("${Amount}", policy.getScriptParameter("To"));
		// Review has exactly one change condition, so the first one is the condition built above.
		ProcessChangeCondition pcc = review.getChangeConditions().iterator().next();
		assertEquals(new WorkflowObjectId(approved.getId()), ((ProcessHasStatusCondition) pcc.getCondition()).getStatusId());
		assertEquals(3, ((ProcessStateChange) pcc.getResultingChange()).getNewState());
		TimerSpec timer = review.getTimers().get(0);
		assertEquals("+2d", timer.getScheduleExpression());
		assertEquals(new WorkflowObjectId(amount.getId()), timer.getScheduleDateId());
	}

	@Test
	void theWrittenXmlValidatesAgainstTheWorkflowSchema() throws Exception {
		Process root = buildWorkflow();
		String xml = writeWithLabelPaths();
		// the id form (without a mapper) is what the clipboard and the engine tools write
		Element objects = new Element("objects");
		for (ProcessMediationObject pmo : map.values()) {
			objects.addContent((pmo instanceof Process) ? new ProcessOutputter().outputElement((Process) pmo)
					: (pmo instanceof Operand) ? new OperandOutputter().outputElement((Operand) pmo)
					: (pmo instanceof Status) ? new StatusOutputter().outputElement((Status) pmo)
					: new PolicyOutputter().outputElement((Policy) pmo));
		}
		// The schema is loaded from the classpath, and both XML forms must satisfy it.
		javax.xml.validation.Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(getClass().getClassLoader().getResource("META-INF/schema/sas_workflow.xsd")).newValidator();
		// validate() throws on any violation, which fails the test.
		validator.validate(new StreamSource(new StringReader(xml)));
		validator.validate(new StreamSource(new StringReader(new XMLObject(objects).toString())));
		assertNotNull(xml);
		// The label-path form must not name the root by its id.
		assertFalse(xml.contains("<sas_workflow_common:id>" + root.getId()), "label paths replace ids");
	}
}
