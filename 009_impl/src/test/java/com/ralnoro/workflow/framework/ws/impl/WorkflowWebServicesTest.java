/*
 * Starts a workflow server on a free port and builds one workflow definition through the engine's
 * remoting proxy while signed on as wfadmin. It then checks in a workflow file with WorkflowLoader
 * and switches this thread to alice for all tests. Each test calls the definition, query or task
 * proxy built on the shared registry URL. Each test starts its own instance, so the tests don't
 * depend on each other's order. Only the static fields set in startServer are shared between them.
 */
package com.ralnoro.workflow.framework.ws.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessHasStatusCondition;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.ProcessStateChange;
import com.ralnoro.workflow.engine.mediation.ProcessStateEqualsCondition;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.framework.ws.client.DataObject;
import com.ralnoro.workflow.framework.ws.client.DataValue;
import com.ralnoro.workflow.framework.ws.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.ws.client.QueryFilter;
import com.ralnoro.workflow.framework.ws.client.QueryOptions;
import com.ralnoro.workflow.framework.ws.client.TaskInfo;
import com.ralnoro.workflow.framework.ws.client.TaskState;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;
import com.ralnoro.workflow.framework.ws.client.proxy.WorkflowDefinitionServiceInterfaceProxy;
import com.ralnoro.workflow.framework.ws.client.proxy.WorkflowTaskQueryServiceInterfaceProxy;
import com.ralnoro.workflow.framework.ws.client.proxy.WorkflowTaskServiceInterfaceProxy;
import com.ralnoro.workflow.server.WorkflowServer;
import com.ralnoro.workflow.util.checkin.WorkflowLoader;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.remoting.rmi.ContextPropagatingRemoteInvocationFactory;

/**
 * The workflow web services, called through the 008 client proxies against a started workflow
 * server and a real PostgreSQL database: definitions, work list and task operations over SOAP.
 */
class WorkflowWebServicesTest {

	/**
	 * The running server context, which startServer creates and stopServer closes.
	 */
	private static ConfigurableApplicationContext server;
	/**
	 * Base URL of the web services; every client proxy in the tests is built from it.
	 */
	private static String registry;
	/**
	 * Root id of the workflow built by defineWorkflow; the tests start instances of it by this id.
	 */
	private static String definitionId;
	/** the definition of 004's workflow file timed.xml, checked in with WorkflowLoader */
	private static String checkedInId;

	/**
	 * JUnit creates this directory once for the class, and it is passed as the second argument of
	 * the checkin.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the embedded web server take any free port; the port it chose is read back
		// from the web server on the next line.
		server = SpringApplication.run(WorkflowServer.class, "--server.port=0");
		String base = "http://localhost:" + ((WebServerApplicationContext) server).getWebServer().getPort();
		registry = base + "/services";
		// ContextPropagatingRemoteInvocationFactory sends this thread's authentication with each
		// engine call, so logOn must run before the proxy is used; afterPropertiesSet must come
		// before getObject.
		HttpInvokerProxyFactoryBean engine = new HttpInvokerProxyFactoryBean();
		engine.setServiceInterface(WorkflowEngineServiceInterface.class);
		engine.setServiceUrl(base + "/remoting/WorkflowEngineService");
		engine.setRemoteInvocationFactory(new ContextPropagatingRemoteInvocationFactory());
		engine.afterPropertiesSet();
		// The admin identity covers defineWorkflow and the lookup of the checked-in definition
		// below.
		logOn("wfadmin", "Admin123");
		definitionId = defineWorkflow((WorkflowEngineServiceInterface) engine.getObject());
		// These system properties point at the server just started and are set before the checkin
		// below runs in this JVM.
		System.setProperty("host", "localhost");
		System.setProperty("port", Integer.toString(((WebServerApplicationContext) server).getWebServer().getPort()));
		new WorkflowLoader().checkin("../004_workflow/src/test/resources/workflows/timed.xml", dir.toString(), true, true);
		// The label path def:/Timed finds the definition that the checkin created, and the call
		// still runs as wfadmin.
		checkedInId = ((WorkflowEngineServiceInterface) engine.getObject()).get(new LabelPath("def:/Timed")).getId();
		// From here on every test calls as alice, who the ACL in defineWorkflow makes a potential
		// owner of Review.
		logOn("alice", "Alice123");
	}

	@AfterAll
	static void stopServer() {
		// Clearing the context keeps alice's token from staying on the thread after these tests.
		SecurityContextHolder.clearContext();
		if (null != server) {
			server.close();
		}
	}

	/**
	 * The token is a plain user name and password pair; the propagating invocation factory carries
	 * it to the server with each remoting call.
	 */
	private static void logOn(String user, String password) {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(user, password));
	}

	/**
	 * Random UUIDs give each object a fresh id on every run.
	 */
	private static WorkflowObjectId newId() {
		return new WorkflowObjectId(UUID.randomUUID().toString());
	}

	/** A workflow whose task "Review", open to alice, starts with it and ends it with its status "Approve". */
	private static String defineWorkflow(WorkflowEngineServiceInterface engine) throws Exception {
		// The three objects refer to each other through these ids, not through object references,
		// so each id is created before any object uses it.
		WorkflowObjectId root = newId();
		WorkflowObjectId task = newId();
		WorkflowObjectId approve = newId();
		Process definition = new Process();
		definition.setId(root.getId());
		// The nanoTime suffix gives each run its own label, so the definition never shares a label
		// with one from another run.
		definition.setLabel("Web service loan " + System.nanoTime());
		definition.setIsDefinition(true);
		definition.setRootProcess(root);
		definition.addSubprocess(task);
		Process review = new Process(root);
		review.setId(task.getId());
		review.setLabel("Review");
		review.setIsDefinition(true);
		review.setRootProcess(root);
		// This ACE is what puts Review on alice's work list in queriesTheWorkList.
		review.getACL().add(new ACE(ACE.USER_TYPE, "alice", "PotentialOwner"));
		review.addStatus(approve);
		Status approved = new Status();
		approved.setId(approve.getId());
		approved.setLabel("Approve");
		approved.setProcess(task);
		// When the root's state equals STARTED, Review moves to STARTED, so starting an instance
		// also starts its task.
		ProcessPrecondition startWithWorkflow = new ProcessPrecondition(
				new ProcessStateEqualsCondition(root, Process.STATE_STARTED));
		startWithWorkflow.setResultingChange(new ProcessStateChange(Process.STATE_STARTED));
		review.addPrecondition(startWithWorkflow);
		// With the change condition on root below, this forms a chain: Approve on Review finishes
		// Review, and a finished Review finishes the workflow, which claimsAndPerformsATask
		// checks.
		review.addChangeCondition(new ProcessChangeCondition(new ProcessHasStatusCondition(task, approve),
				new ProcessStateChange(Process.STATE_FINISHED)));
		definition.addChangeCondition(new ProcessChangeCondition(
				new ProcessStateEqualsCondition(task, Process.STATE_FINISHED), new ProcessStateChange(Process.STATE_FINISHED)));
		// All three objects go in one setObjects call, so every id they refer to is saved
		// together.
		engine.setObjects(new HashSet<Object>(Arrays.asList(definition, review, approved)));
		return root.getId();
	}

	/**
	 * Caps each query at 1000 items, enough to reach the one definition or task a test looks for.
	 */
	private static QueryOptions allItems() {
		QueryOptions options = new QueryOptions();
		options.setMaxItems(1000);
		return options;
	}

	@Test
	void listsAndStartsDefinitions() throws Exception {
		WorkflowDefinitionServiceInterfaceProxy definitions = new WorkflowDefinitionServiceInterfaceProxy(registry);
		boolean listed = false;
		// Other definitions can be listed too, so the loop only checks that definitionId appears
		// among them.
		for (ProcessDefinitionInfo info : definitions.getWorkflowDefinitions(allItems())) {
			listed |= definitionId.equals(info.getId());
		}
		assertTrue(listed);
		// startWorkflowById returns the new instance's id, and getWorkflowDefinitionByTaskId maps
		// that id back to its definition.
		String instance = definitions.startWorkflowById(definitionId, null, "started by id");
		assertEquals(definitionId, definitions.getWorkflowDefinitionByTaskId(instance).getId());
		// a checked-in workflow starts, and with it the task whose precondition says so
		String timed = definitions.startWorkflowById(checkedInId, null, "checked in");
		Map<String, TaskState> states = new HashMap<String, TaskState>();
		// The tree of the Timed instance is collected into a map from label to state, and the
		// map's text is the failure message of each assert.
		for (TaskInfo task : new WorkflowTaskQueryServiceInterfaceProxy(registry).queryTaskInfoTree(timed, false)) {
			states.put(task.getLabel(), task.getState());
		}
		assertEquals(TaskState.STARTED, states.get("Wait"), states.toString());
		assertEquals(TaskState.UNSTARTED, states.get("After"), states.toString());
		// A random UUID names no definition, so the start fails with a fault that carries response
		// code 420.
		WorkflowWebServiceExceptionHolder fault = assertThrows(WorkflowWebServiceExceptionHolder.class,
				() -> definitions.startWorkflowById(newId().getId(), null, "x"));
		assertEquals(420, fault.getWorkflowWebServiceException().getResponseCode(), "an unknown id is the service's fault");
	}

	@Test
	void queriesTheWorkList() throws Exception {
		String instance = new WorkflowDefinitionServiceInterfaceProxy(registry).startWorkflowById(definitionId, null, "queued");
		WorkflowTaskQueryServiceInterfaceProxy queries = new WorkflowTaskQueryServiceInterfaceProxy(registry);
		// EXCLUDE_ROOT_TASKS drops the workflow itself, and the instance id limits the list to
		// this instance, so get(0) is its Review task.
		TaskInfo review = queries.queryWorkListInfo(allItems(), QueryFilter.EXCLUDE_ROOT_TASKS, null, null, instance).get(0);
		assertEquals("Review", review.getLabel());
		assertEquals(instance, review.getRootId());
		// The tree counts two entries: the root process and Review.
		assertEquals(2, queries.queryTaskInfoTree(instance, false).size(), "the workflow and its task");
	}

	@Test
	void claimsAndPerformsATask() throws Exception {
		String instance = new WorkflowDefinitionServiceInterfaceProxy(registry).startWorkflowById(definitionId, null, "performed");
		String review = new WorkflowTaskQueryServiceInterfaceProxy(registry)
				.queryWorkListInfo(allItems(), QueryFilter.EXCLUDE_ROOT_TASKS, null, null, instance).get(0).getId();
		WorkflowTaskServiceInterfaceProxy tasks = new WorkflowTaskServiceInterfaceProxy(registry);
		// claim takes the task for alice, which getDetails then reports as locked.
		tasks.claim(review);
		assertTrue(tasks.getDetails(review).isIsLocked());
		// The path /Review/Approve names the status by task label and status label, and it sets
		// off the chain of change conditions from defineWorkflow.
		tasks.perform(review, null, "/Review/Approve");
		assertEquals(TaskState.FINISHED, tasks.getInfo(instance).getState(), "the workflow ends with its task");
		WorkflowWebServiceExceptionHolder fault = assertThrows(WorkflowWebServiceExceptionHolder.class,
				() -> tasks.getInfo(newId().getId()));
		assertEquals(420, fault.getWorkflowWebServiceException().getResponseCode());
	}

	@Test
	void createsADataObjectWithoutAType() throws Exception {
		String instance = new WorkflowDefinitionServiceInterfaceProxy(registry).startWorkflowById(definitionId, null, "noted");
		String review = new WorkflowTaskQueryServiceInterfaceProxy(registry)
				.queryWorkListInfo(allItems(), QueryFilter.EXCLUDE_ROOT_TASKS, null, null, instance).get(0).getId();
		WorkflowTaskServiceInterfaceProxy tasks = new WorkflowTaskServiceInterfaceProxy(registry);
		// The data object has only a task id, a label and a text value, with no data type set.
		DataObject note = new DataObject();
		note.setTaskId(review);
		note.setLabel("Note");
		note.setValue(new DataValue());
		note.getValue().setText("checked");
		tasks.createDataObjects(Arrays.asList(note));
		Map<String, String> texts = new HashMap<String, String>();
		for (DataObject dataObject : tasks.getDetails(review).getDataObjects()) {
			// A data object without a value maps to null instead of throwing, so the assert
			// message still lists every label.
			texts.put(dataObject.getLabel(), null == dataObject.getValue() ? null : dataObject.getValue().getText());
		}
		assertEquals("checked", texts.get("Note"), texts.toString());
	}
}
