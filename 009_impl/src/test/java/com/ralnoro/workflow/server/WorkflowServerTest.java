/*
 * Starts the whole workflow server once for all tests, then drives it only through HTTP invoker
 * proxies, as a remote client would. A proxy is built for each use from baseUrl, and the user is
 * set by placing a username and password token in the thread's security context; the proxy sends
 * that token with every call, so one proxy serves whichever user is logged on at call time. Most
 * tests define a small workflow through the engine as wfadmin, start an instance as alice with
 * startLoan, look up its Review task and then check states, work lists, queries or access rules.
 * Names and ids carry nanoTime or random UUIDs, so data left in the shared database by earlier
 * runs does not collide.
 */
package com.ralnoro.workflow.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.svcs.authentication.client.AuthenticationException;
import com.ralnoro.svcs.authentication.client.WSAuthenticationServiceInterface;
import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;
import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue;
import com.ralnoro.svcs.authorization.acl.client.AccessControlList;
import com.ralnoro.svcs.authorization.acl.client.AclService;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.authorization.client.RoleService;
import com.ralnoro.svcs.comments.client.Comment;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessHasStatusCondition;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.ProcessStateChange;
import com.ralnoro.workflow.engine.mediation.ProcessStateEqualsCondition;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.framework.client.DataObjectQueryRestriction;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.client.QueryArguments;
import com.ralnoro.workflow.framework.client.QueryComponentRestriction;
import com.ralnoro.workflow.framework.client.QueryRestriction;
import com.ralnoro.workflow.framework.client.QueryRestrictions;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.TaskDataMap;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.TaskQueryRestriction;
import com.ralnoro.workflow.framework.client.WorkListItem;
import com.ralnoro.workflow.framework.client.WorkListQueryOptions;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.WorkflowTaskQueryService;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.remoting.rmi.ContextPropagatingRemoteInvocationFactory;

/**
 * The workflow server's services, run against a started server and a real PostgreSQL
 * database (the one of application.properties, or -Dspring.datasource.url=...), through the
 * services that the server exports over HTTP invoker remoting.
 */
class WorkflowServerTest {

	private static ConfigurableApplicationContext server;
	/**
	 * Ends in /remoting/, so appending a service name gives that exporter's URL.
	 */
	private static String baseUrl;

	@BeforeAll
	static void startServer() {
		// Port 0 makes the embedded web server take a free port, so the real port has to be read
		// back from the web server afterwards.
		server = SpringApplication.run(WorkflowServer.class, "--server.port=0", "--workflow.jms.connector=tcp://localhost:0");
		// The cast holds because SpringApplication.run starts a web application context here;
		// getPort returns the port actually bound, not the configured 0.
		baseUrl = "http://localhost:" + ((WebServerApplicationContext) server).getWebServer().getPort()
				+ WorkflowRemotingConfiguration.REMOTING_PATH;
	}

	@AfterAll
	static void stopServer() {
		// The security context is thread-bound and the tests leave their last user in it; clearing
		// it keeps that user out of later tests run on the same thread.
		SecurityContextHolder.clearContext();
		if (null != server) {
			server.close();
		}
	}

	private static <T> T remote(Class<T> type, String name) {
		return remote(type, baseUrl, name);
	}

	/** The service exported at {@code remoting + name} (remoting ends in /remoting/), called as the user of the security context. */
	@SuppressWarnings("unchecked")
	static <T> T remote(Class<T> type, String remoting, String name) {
		// A fresh proxy on each call of this method; the factory is used outside a Spring
		// container, so afterPropertiesSet has to be called by hand, or getObject would return no
		// proxy.
		HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
		proxy.setServiceInterface(type);
		proxy.setServiceUrl(remoting + name);
		// The factory captures the Authentication of the current security context each time a
		// method is invoked, not when the proxy is built; that is why a proxy made under one user
		// can later call as another after logOn.
		proxy.setRemoteInvocationFactory(new ContextPropagatingRemoteInvocationFactory());
		proxy.afterPropertiesSet();
		return (T) proxy.getObject();
	}

	private static void logOn(String user, String password) {
		// The two-argument token is unauthenticated on the client; the server checks the name and
		// password it receives with each call, and a wrong password makes the remote call fail, as
		// serverAnswersOnlyKnownUsers expects.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(user, password));
	}

	private static String id() {
		// Random UUIDs serve as ids for new definitions, statuses and operands, so objects can
		// reference each other before they are saved, and also as unknown ids that the server has
		// to refuse.
		return UUID.randomUUID().toString();
	}

	/**
	 * Defines, with the engine's own calls, a workflow whose one task "Review" starts with the
	 * workflow, is open to alice as potential owner, and finishes the workflow when its "Approve"
	 * status is added. The workflow has a data object "Amount".
	 */
	private static String defineWorkflow(WorkflowEngineServiceInterface engine, String name) throws Exception {
		Process definition = new Process();
		definition.setId(id());
		definition.setLabel(name);
		definition.setIsDefinition(true);
		definition.setRootProcess(new WorkflowObjectId(definition.getId()));

		Process review = new Process(new WorkflowObjectId(definition.getId()));
		review.setId(id());
		review.setLabel("Review");
		review.setIsDefinition(true);
		review.setRootProcess(new WorkflowObjectId(definition.getId()));
		// Review's ACL names only alice as potential owner, which is why bob gets the task only
		// through delegation, transfer or a new ACL in the tests below.
		review.getACL().add(new ACE(ACE.USER_TYPE, "alice", "PotentialOwner"));
		definition.addSubprocess(new WorkflowObjectId(review.getId()));

		Status approve = new Status();
		approve.setId(id());
		approve.setLabel("Approve");
		approve.setProcess(new WorkflowObjectId(review.getId()));
		review.addStatus(new WorkflowObjectId(approve.getId()));

		Operand amount = new Operand("Number");
		amount.setId(id());
		amount.setLabel("Amount");
		amount.setProcess(new WorkflowObjectId(definition.getId()));
		definition.addOperand(new WorkflowObjectId(amount.getId()));

		// Review's precondition compares the root's state with STARTED; once it holds, the
		// resulting change moves Review itself to STARTED, which is how starting the workflow
		// starts its task.
		ProcessPrecondition startWithWorkflow = new ProcessPrecondition(
				new ProcessStateEqualsCondition(new WorkflowObjectId(definition.getId()), Process.STATE_STARTED));
		startWithWorkflow.setResultingChange(new ProcessStateChange(Process.STATE_STARTED));
		review.addPrecondition(startWithWorkflow);
		// Two chained change conditions finish the workflow: adding the Approve status finishes
		// Review, and Review's FINISHED state then finishes the root; without the second condition
		// the instance would stay STARTED after its task ended.
		review.addChangeCondition(new ProcessChangeCondition(
				new ProcessHasStatusCondition(new WorkflowObjectId(review.getId()), new WorkflowObjectId(approve.getId())),
				new ProcessStateChange(Process.STATE_FINISHED)));
		definition.addChangeCondition(new ProcessChangeCondition(
				new ProcessStateEqualsCondition(new WorkflowObjectId(review.getId()), Process.STATE_FINISHED),
				new ProcessStateChange(Process.STATE_FINISHED)));

		// All four objects are sent in a single setObjects call; the id returned is the root's,
		// which listsAndGetsDefinitions then looks up.
		Set<Object> objects = new HashSet<Object>();
		objects.add(definition);
		objects.add(review);
		objects.add(approve);
		objects.add(amount);
		engine.setObjects(objects);
		return definition.getId();
	}

	/**
	 * Each of these helpers builds a new proxy on every call, so a test may call engine() or
	 * tasks() repeatedly without keeping the proxy.
	 */
	private static WorkflowEngineServiceInterface engine() {
		return remote(WorkflowEngineServiceInterface.class, "WorkflowEngineService");
	}

	private static WorkflowDefinitionService definitions() {
		return remote(WorkflowDefinitionService.class, "WorkflowDefinitionService");
	}

	private static WorkflowTaskService tasks() {
		return remote(WorkflowTaskService.class, "WorkflowTaskService");
	}

	private static WorkflowTaskQueryService queries() {
		return remote(WorkflowTaskQueryService.class, "WorkflowTaskQueryService");
	}

	/**
	 * Name of the definition most recently made by startLoan; a test that reuses that definition
	 * has to read it before the next startLoan overwrites it.
	 */
	private static String lastLoanName;

	/** Defines a workflow under a new name and starts an instance of it as alice; returns the instance id. */
	private static String startLoan(String title) throws Exception {
		// Defining needs the wfadmin logon; the instance is then started as alice, and alice stays
		// logged on after this returns, so the caller's next calls run as alice.
		logOn("wfadmin", "Admin123");
		// nanoTime makes the name unique, so startWorkflow by name finds only this definition in a
		// database that still holds definitions from earlier runs.
		String name = "Loan " + System.nanoTime();
		lastLoanName = name;
		defineWorkflow(engine(), name);
		logOn("alice", "Alice123");
		TaskDataMap data = new TaskDataMap();
		// The key is the data object's label written as a path; the value 250 is what later tests
		// read back or query for.
		data.add("/Amount", 250);
		return definitions().startWorkflow(name, data, title);
	}

	/** @return the id of the instance's task of that label */
	private static String task(String instanceId, String label) throws Exception {
		// Walks the instance's task tree and returns the first entry with the given label; the
		// AssertionError turns a missing task into a test failure whose message names the
		// instance.
		for (TaskInfo info : queries().queryTaskInfoTree(instanceId, false)) {
			if (label.equals(info.getLabel())) {
				return info.getId();
			}
		}
		throw new AssertionError("no task " + label + " in " + instanceId);
	}

	@Test
	void serverAnswersOnlyKnownUsers() throws Exception {
		logOn("alice", "wrong");
		// Any Exception type is accepted for the wrong password, so the test does not depend on
		// how the refusal is reported.
		assertThrows(Exception.class, () -> definitions().getWorkflowDefinitions(new QueryOptions()));
		logOn("alice", "Alice123");
		assertNotNull(definitions().getWorkflowDefinitions(new QueryOptions()));
		// a call's body is read only into the classes that calls carry: a URI refuses the call before it runs
		String review = task(startLoan("attribute"), "Review");
		assertThrows(RemoteAccessException.class, () -> tasks().setTaskAttributes(review, (Map) Collections.singletonMap("link", URI.create("http://localhost/"))));
	}

	@Test
	void listsAndGetsDefinitions() throws Exception {
		logOn("wfadmin", "Admin123");
		String suffix = Long.toString(System.nanoTime());
		String loanId = defineWorkflow(engine(), "Loan " + suffix);
		String leaveId = defineWorkflow(engine(), "Leave " + suffix);
		QueryOptions options = new QueryOptions();
		// A page of up to 1000 items, so both new definitions are listed even when earlier runs
		// have left many others in the database.
		options.setMaxItems(1000);
		Set<String> ids = new HashSet<String>();
		for (ProcessDefinitionInfo info : definitions().getWorkflowDefinitions(options)) {
			ids.add(info.getId());
		}
		assertTrue(ids.contains(loanId) && ids.contains(leaveId), "both definitions are listed");
		// The definition id returned by defineWorkflow also resolves through the engine to the
		// root Process carrying the given label.
		assertEquals("Loan " + suffix, ((Process) engine().get(new WorkflowObjectId(loanId))).getLabel());
	}

	@Test
	void startsInstancesByNameAndById() throws Exception {
		String loan = startLoan("loan by name");
		// Maps the instance id back to its definition, which is then started a second time by id,
		// with no data.
		String definitionId = definitions().getWorkflowDefinitionbyTaskId(loan).getId();
		String byId = definitions().startWorkflowbyId(definitionId, new TaskDataMap(), "loan by id");
		// Both instances start: the one started by name is checked directly, while for the one
		// started by id its Review is checked, which starts through its precondition on the root.
		assertEquals(TaskInfo.TaskState.STARTED, tasks().getInfo(loan).getState());
		assertEquals(TaskInfo.TaskState.STARTED, tasks().getInfo(task(byId, "Review")).getState(), "the task starts with the workflow");
		// 250 is the amount that startLoan passed in, read back through the instance's details as
		// a Number.
		assertEquals(250, tasks().getDetails(loan).getDataObjects().get("/Amount").getNumber().intValue());
		assertThrows(WorkflowServiceException.class, () -> definitions().startWorkflowbyId(id(), new TaskDataMap(), "x"),
				"an unknown definition is refused");
	}

	@Test
	void stopsAbortsAndDeletes() throws Exception {
		String stopped = startLoan("to stop");
		String aborted = startLoan("to abort");
		logOn("wfadmin", "Admin123");
		tasks().stop(stopped);
		assertEquals(TaskInfo.TaskState.FINISHED, tasks().getInfo(stopped).getState());
		tasks().abort(aborted);
		assertEquals(TaskInfo.TaskState.TERMINATED, tasks().getInfo(aborted).getState());
		tasks().delete(stopped);
		assertNull(tasks().getInfo(stopped), "a deleted instance is gone");
		assertThrows(WorkflowServiceException.class, () -> tasks().stop(id()), "an unknown instance is refused");
	}

	@Test
	void worksOnTasks() throws Exception {
		String loan = startLoan("tasks");
		String review = task(loan, "Review");
		// One proxy serves the whole test; each call runs as whoever logOn set last, starting with
		// alice from startLoan.
		WorkflowTaskService tasks = tasks();
		// alice may claim because Review's ACL names her as potential owner; claim locks the task
		// and release unlocks it again.
		tasks.claim(review);
		assertTrue(tasks.getDetails(review).isLocked());
		tasks.release(review);
		assertFalse(tasks.getDetails(review).isLocked());

		Comment comment = new Comment();
		comment.setSubject("first look");
		comment.setText("fine");
		tasks.addComment(review, comment);
		assertEquals(1, tasks.getComments(review).size());

		TaskDataMap data = new TaskDataMap();
		data.add("/Amount", 300);
		// Data objects are set on the instance, not on the task, because Amount belongs to the
		// workflow.
		tasks.setDataObjects(loan, data);
		assertEquals(300, tasks.getDetails(loan).getDataObjects().get("/Amount").getNumber().intValue());

		tasks.claim(review);
		Participant bob = new Participant("bob", Participant.ParticipantType.USER, Participant.WorkflowRole.POTENTIAL_OWNER);
		tasks.delegate(review, bob, WorkflowTaskService.DelegateAction.REQUEST);
		assertEquals("bob", tasks.getDetails(review).getDelegatee());
		// /Review/Approve names the Approve status by the label path of task and status; the call
		// is refused while bob has not yet answered the delegation request.
		assertThrows(WorkflowServiceException.class, () -> tasks.perform(review, new TaskDataMap(), "/Review/Approve"),
				"no work on a task while its delegation is requested");

		logOn("bob", "Bob123");
		tasks.delegate(review, null, WorkflowTaskService.DelegateAction.ACCEPT);
		logOn("wfadmin", "Admin123");
		Participant carol = new Participant("carol", Participant.ParticipantType.USER, Participant.WorkflowRole.TASK_STAKE_HOLDER);
		tasks.addParticipants(review, Collections.singleton(carol));
		assertTrue(tasks.isParticipantAssigned(review, carol));

		logOn("bob", "Bob123");
		// The Approve status does not finish the task yet; only alice's REVIEW_ACCEPT below does
		// that, and the chain of change conditions then finishes the workflow as well.
		tasks.perform(review, new TaskDataMap(), "/Review/Approve");
		assertEquals(TaskInfo.TaskState.STARTED, tasks.getInfo(review).getState(), "the delegator reviews the work first");
		logOn("alice", "Alice123");
		tasks.delegate(review, null, WorkflowTaskService.DelegateAction.REVIEW_ACCEPT);
		assertEquals(TaskInfo.TaskState.FINISHED, tasks.getInfo(review).getState());
		assertEquals(TaskInfo.TaskState.FINISHED, tasks.getInfo(loan).getState(), "the workflow ends with its task");

		// This second startLoan leaves alice logged on again, so she is the one who requests the
		// transfer to bob.
		String other = task(startLoan("transfer"), "Review");
		tasks.transfer(other, bob, WorkflowTaskService.TransferAction.REQUEST);
		assertEquals("bob", tasks.getDetails(other).getTransferee());
		assertThrows(WorkflowServiceException.class,
				() -> tasks.transfer(other, null, WorkflowTaskService.TransferAction.ACCEPT), "only the transferee accepts");
		logOn("bob", "Bob123");
		// Once bob accepts, the task is his; performing Approve finishes it with no review step,
		// unlike the delegation above.
		tasks.transfer(other, null, WorkflowTaskService.TransferAction.ACCEPT);
		tasks.perform(other, new TaskDataMap(), "/Review/Approve");
		assertEquals(TaskInfo.TaskState.FINISHED, tasks.getInfo(other).getState(), "the transferee finishes the task");
	}

	@Test
	void queriesTheWorkList() throws Exception {
		// The title is unique, so the label restriction below matches only the second instance.
		String secondTitle = "queued " + System.nanoTime();
		String first = startLoan("queued");
		String second = startLoan(secondTitle);
		WorkListQueryOptions options = new WorkListQueryOptions();
		// A large page, so both Review tasks appear in alice's work list among tasks left by
		// earlier runs.
		options.setMaxItems(1000);
		Set<String> listed = new HashSet<String>();
		for (WorkListItem item : queries().getWorkList(options)) {
			listed.add(item.getTask().getId());
		}
		assertTrue(listed.contains(task(first, "Review")) && listed.contains(task(second, "Review")));

		QueryOptions page = new QueryOptions();
		page.setMaxItems(1);
		page.setSortOrder(QueryOptions.SortOrder.START_DATE);
		page.setSortDirection(QueryOptions.SortDirection.DESCENDING);
		// Restricted to STARTED items among the two instance ids, sorted by start date descending,
		// one item per page: the second instance started later, so it comes first.
		List<TaskInfo> infos = queries().queryInfo(page, true, QueryArguments.or(Collections.singleton(TaskInfo.TaskState.STARTED)),
				null, null, QueryArguments.or(Arrays.asList(first, second)));
		assertEquals(1, infos.size(), "one item a page");
		assertEquals(second, infos.get(0).getId(), "the newest first");

		QueryOptions byLabel = new QueryOptions();
		byLabel.setMaxItems(10);
		byLabel.setSortOrder(QueryOptions.SortOrder.TASK_ID);
		byLabel.setSortDirection(QueryOptions.SortDirection.ASCENDING);
		List<QueryRestriction> restrictions = new ArrayList<QueryRestriction>();
		// An instance's label is the title it was started with, so the unique title selects
		// exactly the second instance.
		restrictions.add(new TaskQueryRestriction(QueryComponentRestriction.FieldId.LABEL,
				QueryComponentRestriction.LogicComparator.EQUALS, secondTitle));
		List<TaskInfo> found = queries().queryInfo(byLabel, new QueryRestrictions(restrictions, true));
		assertEquals(1, found.size(), "one task has that label");
		assertEquals(second, found.get(0).getId());

		// bob is not on Review's ACL, so the first instance's task has to be absent from his list
		// under the same options.
		logOn("bob", "Bob123");
		Set<String> bobs = new HashSet<String>();
		for (WorkListItem item : queries().getWorkList(options)) {
			bobs.add(item.getTask().getId());
		}
		assertFalse(bobs.contains(task(first, "Review")), "bob is no participant of the task");
	}

	@Test
	void editsWithTheEngine() throws Exception {
		String loan = startLoan("engine");
		logOn("wfadmin", "Admin123");
		WorkflowEngineServiceInterface engine = engine();
		// engine.get by id returns the stored Review task of the instance as a Process, which can
		// be edited and sent back with setObjects.
		Process review = (Process) engine.get(new WorkflowObjectId(task(loan, "Review")));
		review.setDescription("edited");
		Set<Object> changed = new HashSet<Object>();
		changed.add(review);
		engine.setObjects(changed);
		assertEquals("edited", ((Process) engine.get(new WorkflowObjectId(review.getId()))).getDescription());

		ACL acl = new ACL();
		acl.add(new ACE(ACE.USER_TYPE, "bob", "PotentialOwner"));
		// The new ACL names bob; the test only checks that his entry is present after rereading
		// the task.
		engine.setACLOnObject(new WorkflowObjectId(review.getId()), acl, Process.class);
		Process reread = (Process) engine.get(new WorkflowObjectId(review.getId()));
		assertTrue(reread.getACL().hasACE(new ACE(ACE.USER_TYPE, "bob", "PotentialOwner")));

		engine.addStatusToProcess(new LabelPath("process://" + loan + "/Review"), new LabelPath("status://" + loan + "/Review/Approve"));
		assertEquals(TaskInfo.TaskState.FINISHED, tasks().getInfo(loan).getState(), "the added status finishes the workflow");

		// def:/ plus the name of the definition made by startLoan; the clone is a new instance of
		// that definition, separate from loan.
		WorkflowObjectId clone = engine.cloneInstance(new LabelPath("def:/" + lastLoanName));
		assertEquals(TaskInfo.TaskState.UNSTARTED, tasks().getInfo(clone.getId()).getState(), "a clone is a new, unstarted instance");
		engine.startProcess(clone);
		assertEquals(TaskInfo.TaskState.STARTED, tasks().getInfo(task(clone.getId(), "Review")).getState());
		// Removing the status again takes Approve's id out of Review's current statuses, which the
		// assertion checks by resolving both paths anew.
		engine.removeStatusFromProcess(new LabelPath("process://" + loan + "/Review"), new LabelPath("status://" + loan + "/Review/Approve"));
		assertFalse(((Process) engine.get(new LabelPath("process://" + loan + "/Review"))).getCurrentStatuses().contains(
				new WorkflowObjectId(((Status) engine.get(new LabelPath("status://" + loan + "/Review/Approve"))).getId())));
		// A label that no object has makes get throw rather than return null.
		assertThrows(WorkflowException.class, () -> engine.get(new LabelPath("process://" + loan + "/Nothing")));
	}

	/**
	 * Collects the ids of the tasks in the work list returned for the given options, queried as
	 * whoever is logged on.
	 */
	private static Set<String> workList(WorkListQueryOptions options) throws Exception {
		Set<String> ids = new HashSet<String>();
		for (WorkListItem item : queries().getWorkList(options)) {
			ids.add(item.getTask().getId());
		}
		return ids;
	}

	@Test
	void groupTasksReachTheMembersAndTheGroup() throws Exception {
		String review = task(startLoan("for Sales"), "Review");
		logOn("wfadmin", "Admin123");
		ACL acl = new ACL();
		acl.add(new ACE(ACE.GROUP_TYPE, "Sales", "PotentialOwner"));
		engine().setACLOnObject(new WorkflowObjectId(review), acl, Process.class);
		WorkListQueryOptions options = new WorkListQueryOptions();
		options.setMaxItems(1000);
		options.setParticipant(new Participant("Sales", Participant.ParticipantType.GROUP, Participant.WorkflowRole.POTENTIAL_OWNER));
		assertTrue(workList(options).contains(review), "the group's own work list");
		// With the participant cleared, the same options query bob's own list; the assertion
		// relies on bob belonging to Sales in the server's user data.
		options.setParticipant(null);
		logOn("bob", "Bob123");
		assertTrue(workList(options).contains(review), "bob is a member of Sales");
	}

	@Test
	void queriesTasksByTheirPrivilege() throws Exception {
		String instance = startLoan("for a privilege");
		String review = task(instance, "Review");
		logOn("wfadmin", "Admin123");
		ACL acl = new ACL();
		acl.add(new ACE(ACE.PRIVILEGE_TYPE, "Approve Loans", "PotentialOwner"));
		engine().setACLOnObject(new WorkflowObjectId(review), acl, Process.class);
		QueryOptions options = new QueryOptions();
		options.setMaxItems(10);
		options.setSortOrder(QueryOptions.SortOrder.START_DATE);
		options.setSortDirection(QueryOptions.SortDirection.DESCENDING);
		Participant privilege = new Participant("Approve Loans", Participant.ParticipantType.PRIVILEGE, Participant.WorkflowRole.POTENTIAL_OWNER);
		// The privilege participant goes in the fourth argument and the instance id in the last;
		// the instance restriction keeps tasks of earlier runs, which share the fixed privilege
		// name, out of the result.
		List<TaskInfo> found = queries().queryInfo(options, false, null, QueryArguments.or(Collections.singleton(privilege)), null,
				QueryArguments.or(Collections.singletonList(instance)));
		assertEquals(1, found.size());
		assertEquals(review, found.get(0).getId());
	}

	@Test
	void nonceIsAcceptedOnce() throws Exception {
		logOn("wfadmin", "Admin123");
		WSAuthenticationServiceInterface nonces = remote(WSAuthenticationServiceInterface.class, "WSAuthenticationService");
		String nonce = id();
		// The creation time is the current time in XML dateTime text, so the nonce is fresh at the
		// first validation; repeating the same pair has to fail.
		String created = DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()).toXMLFormat();
		nonces.validateNonce(nonce, created);
		assertThrows(AuthenticationException.class, () -> nonces.validateNonce(nonce, created), "a nonce is used once");
	}

	@Test
	void servicesCheckTheCaller() throws Exception {
		// Both proxies are made before anyone logs on; that works because the user is read from
		// the context at each call.
		RoleService roles = remote(RoleService.class, "RoleService");
		AclService acls = remote(AclService.class, "AclService");
		// A random id gives each run its own secured object, so createAcl never meets an access
		// list from an earlier run.
		ObjectIdentity secured = new ObjectIdentity(1L, id());
		AccessControlList acl = new AccessControlList();
		acl.setOwner(new AuthorizationPrincipal("wfadmin"));
		// The list is owned by wfadmin, and its one entry sets the first permission for alice to
		// DENIED and leaves the other four UNSET.
		acl.setAces(new ArrayList<AccessControlEntry>(Collections.singletonList(new AccessControlEntry(new AuthorizationPrincipal("alice"),
				PermissionValue.DENIED, PermissionValue.UNSET, PermissionValue.UNSET, PermissionValue.UNSET, PermissionValue.UNSET))));
		logOn("wfadmin", "Admin123");
		acls.createAcl(secured, acl);
		assertNotNull(acls.getAcl(secured), "the super user reads every access list");
		assertNotNull(roles.createRole("Role " + System.nanoTime(), "role", "by wfadmin", Locale.ENGLISH));
		logOn("alice", "Alice123");
		// HTTP invoker carries the server's exception back in the call result and rethrows it on
		// the client, so the test receives the same AccessDeniedException type.
		assertThrows(AccessDeniedException.class, () -> acls.getAcl(secured), "the list denies alice read");
		assertThrows(AccessDeniedException.class, () -> roles.createRole("Role " + System.nanoTime(), "role", "by alice", Locale.ENGLISH),
				"alice may not administer roles");
	}

	@Test
	void instanceKeepsAnInvertedCondition() throws Exception {
		logOn("wfadmin", "Admin123");
		String name = "Inverted " + System.nanoTime();
		Process definition = new Process();
		definition.setId(id());
		definition.setLabel(name);
		definition.setIsDefinition(true);
		definition.setRootProcess(new WorkflowObjectId(definition.getId()));
		Process check = new Process(new WorkflowObjectId(definition.getId()));
		check.setId(id());
		check.setLabel("Check");
		check.setIsDefinition(true);
		check.setRootProcess(new WorkflowObjectId(definition.getId()));
		check.getACL().add(new ACE(ACE.USER_TYPE, "alice", "PotentialOwner"));
		definition.addSubprocess(new WorkflowObjectId(check.getId()));
		// the task starts once the workflow is no longer unstarted
		ProcessPrecondition start = new ProcessPrecondition(new com.ralnoro.workflow.engine.mediation.ProcessConditionInversion(
				new ProcessStateEqualsCondition(new WorkflowObjectId(definition.getId()), Process.STATE_UNSTARTED)));
		// When the inverted condition holds, the resulting change starts Check; with no status or
		// operand defined, only the two processes are saved.
		start.setResultingChange(new ProcessStateChange(Process.STATE_STARTED));
		check.addPrecondition(start);
		engine().setObjects(new HashSet<Object>(Arrays.asList(definition, check)));
		logOn("alice", "Alice123");
		// The instance is built from this definition, and Check reaches STARTED only if the
		// instance still carries the inversion in its precondition.
		String instance = definitions().startWorkflow(name, new TaskDataMap(), "inverted");
		assertEquals(TaskInfo.TaskState.STARTED, tasks().getInfo(task(instance, "Check")).getState());
	}

	@Test
	void findsAnObjectByAPathWithoutRoot() throws Exception {
		logOn("wfadmin", "Admin123");
		String name = "Paths " + System.nanoTime();
		defineWorkflow(engine(), name);
		// operand:/ plus the definition name and the operand label finds the definition's Amount
		// without naming an instance or a root id.
		assertEquals("Amount", ((Operand) engine().get(new LabelPath("operand:/" + name + "/Amount"))).getLabel());
	}

	@Test
	void queriesWithoutSortOrder() throws Exception {
		String title = "unsorted " + System.nanoTime();
		String loan = startLoan(title);
		// the work list, the query by restrictions and the query by state
		WorkListQueryOptions workListOptions = new WorkListQueryOptions();
		workListOptions.setMaxItems(1000);
		// A null sort order is set explicitly on all three kinds of query; each one still has to
		// return the new instance or its task.
		workListOptions.setSortOrder(null);
		assertTrue(workList(workListOptions).contains(task(loan, "Review")));
		QueryOptions options = new QueryOptions();
		options.setSortOrder(null);
		List<QueryRestriction> restrictions = new ArrayList<QueryRestriction>();
		restrictions.add(new TaskQueryRestriction(QueryComponentRestriction.FieldId.LABEL,
				QueryComponentRestriction.LogicComparator.EQUALS, title));
		List<TaskInfo> found = queries().queryInfo(options, new QueryRestrictions(restrictions, true));
		assertEquals(1, found.size());
		assertEquals(loan, found.get(0).getId());
		List<TaskInfo> infos = queries().queryInfo(options, true, QueryArguments.or(Collections.singleton(TaskInfo.TaskState.STARTED)),
				null, null, QueryArguments.or(Collections.singletonList(loan)));
		assertEquals(1, infos.size());
		assertEquals(loan, infos.get(0).getId());
	}

	/** @return the ids of the processes that the engine's query finds */
	private static Set<String> processIds(com.ralnoro.workflow.engine.client.QueryCriteria criteria) throws Exception {
		Set<String> ids = new HashSet<String>();
		// The engine's result can hold objects of any kind; only Process ids are kept, so matching
		// statuses or operands are ignored.
		for (Object found : engine().query(criteria).getObjects()) {
			if (found instanceof Process) {
				ids.add(((Process) found).getId());
			}
		}
		return ids;
	}

	@Test
	void engineQueriesByPrivilege() throws Exception {
		String review = task(startLoan("privilege query"), "Review");
		logOn("wfadmin", "Admin123");
		// A privilege name unique to this run, so only the one task given it matches in the whole
		// database.
		String privilege = "Privilege " + System.nanoTime();
		ACL acl = new ACL();
		acl.add(new ACE(ACE.PRIVILEGE_TYPE, privilege, "PotentialOwner"));
		engine().setACLOnObject(new WorkflowObjectId(review), acl, Process.class);
		com.ralnoro.workflow.engine.client.QueryCriteria criteria = new com.ralnoro.workflow.engine.client.QueryCriteria();
		criteria.setACEs(Collections.singletonList(new ACE(ACE.PRIVILEGE_TYPE, privilege, "PotentialOwner")));
		assertEquals(Collections.singleton(review), processIds(criteria));
	}

	@Test
	void engineQueriesByAGroupOfStatuses() throws Exception {
		String instance = startLoan("status query");
		String review = task(instance, "Review");
		logOn("wfadmin", "Admin123");
		com.ralnoro.workflow.engine.client.QueryComponent statuses = new com.ralnoro.workflow.engine.client.QueryComponent();
		statuses.setAggregation(com.ralnoro.workflow.engine.client.QueryComponent.OR);
		// Two label components joined by OR: Approve is a status of Review and Reject exists
		// nowhere in this workflow, so Review matches through Approve alone, even though no status
		// was ever added.
		statuses.addComponent(new com.ralnoro.workflow.engine.client.QueryComponent("Approve", com.ralnoro.workflow.engine.client.QueryComponent.LABEL_TYPE));
		statuses.addComponent(new com.ralnoro.workflow.engine.client.QueryComponent("Reject", com.ralnoro.workflow.engine.client.QueryComponent.LABEL_TYPE));
		com.ralnoro.workflow.engine.client.QueryCriteria criteria = new com.ralnoro.workflow.engine.client.QueryCriteria();
		criteria.setAssociatedStatuses(statuses);
		// The root component limits the search to this instance, which keeps tasks of earlier runs
		// out.
		criteria.setRoot(new com.ralnoro.workflow.engine.client.QueryComponent(instance, com.ralnoro.workflow.engine.client.QueryComponent.ID_TYPE));
		assertEquals(Collections.singleton(review), processIds(criteria));
	}

	@Test
	void sortsByTitle() throws Exception {
		String title = "sorted " + System.nanoTime();
		String second = startLoan(title + " 2");
		// Reuses the definition from startLoan, still as alice, to start the instance titled 1
		// after the one titled 2.
		String first = definitions().startWorkflow(lastLoanName, new TaskDataMap(), title + " 1");
		// The ids have to sort opposite to the titles, or a sort by id would pass the check below
		// as well; when they do not, the test fails here.
		assertTrue(first.compareTo(second) > 0, "the title order differs from the id order");
		QueryOptions options = new QueryOptions();
		options.setSortOrder(QueryOptions.SortOrder.TITLE);
		options.setSortDirection(QueryOptions.SortDirection.ASCENDING);
		List<TaskInfo> infos = queries().queryInfo(options, true, null, null, null, QueryArguments.or(Arrays.asList(first, second)));
		assertEquals(Arrays.asList(first, second), Arrays.asList(infos.get(0).getId(), infos.get(1).getId()));
	}

	@Test
	void queriesByAnEmptyFieldAndAQuotedText() throws Exception {
		String title = "no due date " + System.nanoTime();
		String loan = startLoan(title);
		List<QueryRestriction> restrictions = new ArrayList<QueryRestriction>();
		restrictions.add(new TaskQueryRestriction(QueryComponentRestriction.FieldId.LABEL,
				QueryComponentRestriction.LogicComparator.EQUALS, title));
		restrictions.add(new TaskQueryRestriction(QueryComponentRestriction.FieldId.TASK_DUE_DATE,
				QueryComponentRestriction.LogicComparator.EQUALS, null));
		List<TaskInfo> found = queries().queryInfo(new QueryOptions(), new QueryRestrictions(restrictions, true));
		assertEquals(1, found.size(), "the workflow has no due date");
		assertEquals(loan, found.get(0).getId());
		// A data object restriction on Amount, equal to a text containing a quote, has to run as
		// an ordinary query; Amount is 250, so the result is empty.
		restrictions.add(new DataObjectQueryRestriction(QueryComponentRestriction.FieldId.LABEL,
				QueryComponentRestriction.LogicComparator.EQUALS, "Amount", QueryComponentRestriction.LogicComparator.EQUALS, "O'Brien"));
		assertTrue(queries().queryInfo(new QueryOptions(), new QueryRestrictions(restrictions, true)).isEmpty());
	}

	@Test
	void engineQueriesByAValueOfAnyDataObject() throws Exception {
		String instance = startLoan("value query");
		logOn("wfadmin", "Admin123");
		com.ralnoro.workflow.engine.client.QueryComponent value = new com.ralnoro.workflow.engine.client.QueryComponent();
		value.setValue(250);
		com.ralnoro.workflow.engine.client.QueryCriteria criteria = new com.ralnoro.workflow.engine.client.QueryCriteria();
		criteria.setAssociatedOperands(value);
		// Within this instance only the root carries Amount and Review has no data object, so the
		// value 250 matches the instance alone.
		criteria.setRoot(new com.ralnoro.workflow.engine.client.QueryComponent(instance, com.ralnoro.workflow.engine.client.QueryComponent.ID_TYPE));
		assertEquals(Collections.singleton(instance), processIds(criteria), "only the workflow holds the data object");
	}

	@Test
	void addsTheStatusOfAnObjectPath() throws Exception {
		String loan = startLoan("object path");
		logOn("wfadmin", "Admin123");
		WorkflowEngineServiceInterface engine = engine();
		// a data object of the task shares the label of its status
		Process review = (Process) engine.get(new WorkflowObjectId(task(loan, "Review")));
		Operand note = new Operand();
		note.setLabel("Approve");
		note.setProcess(new WorkflowObjectId(review.getId()));
		review.addOperand(new WorkflowObjectId(note.getId()));
		engine.setObjects(new HashSet<Object>(Arrays.asList(review, note)));
		engine.addStatusToProcess(new LabelPath("process://" + loan + "/Review"), new LabelPath("object://" + loan + "/Review/Approve"));
		assertEquals(TaskInfo.TaskState.FINISHED, tasks().getInfo(loan).getState());
	}
}
