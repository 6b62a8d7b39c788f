/*
 * Integration tests that start the full workflow server on a free port, with a temporary JCR home.
 * They drive it two ways: JSON calls to the task box under /taskbox with Basic credentials, and
 * HTTP invoker proxies under /remoting whose calls carry the thread's Spring Security
 * authentication. Workflow definitions are built in memory from Process, Status and Operand
 * objects and stored as the admin user through the engine service. Workflows are then started,
 * claimed, released, performed and stopped through the task box. The console tests share one
 * finished instance built on first use. The last test checks a template in through the loader and
 * sees the console's answer change.
 */
package com.ralnoro.dm.taskbox.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.workflow.adminconsole.IWorkflowAdminService;
import com.ralnoro.workflow.adminconsole.model.ProcessDTO;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessHasStatusCondition;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.ProcessStateChange;
import com.ralnoro.workflow.engine.mediation.ProcessStateEqualsCondition;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.xml.ProcessOutputter;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;
import com.ralnoro.workflow.server.WorkflowServer;
import com.ralnoro.workflow.server.WorkflowTemplateConfiguration;
import com.ralnoro.workflow.util.checkin.WorkflowLoader;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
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
 * The task box over its REST addresses and the admin console over its remote
 * IWorkflowAdminService, on a started workflow server with its template store, with workflows that
 * alice starts.
 */
class TaskBoxAndAdminConsoleTest {

	/**
	 * One server serves all tests, so their data accumulates; this is why each test builds
	 * uniquely named definitions.
	 */
	private static ConfigurableApplicationContext server;
	/**
	 * Built from the port the embedded server actually bound, since port 0 asks for any free port.
	 */
	private static String baseUrl;
	private static final HttpClient http = HttpClient.newHttpClient();
	private static final ObjectMapper json = new ObjectMapper();

	/**
	 * Static, so it is created once for the class; it holds the JCR repository and the template
	 * file checked in later.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void startServer() {
		// Port 0 for both the web server and the JMS connector lets the system choose free ports,
		// so parallel runs don't collide.
		server = SpringApplication.run(new Class<?>[] { WorkflowServer.class, WorkflowTemplateConfiguration.class },
				new String[] { "--server.port=0", "--workflow.jcr.home=" + dir.resolve("jcr"), "--workflow.jms.connector=tcp://127.0.0.1:0" });
		baseUrl = "http://localhost:" + ((WebServerApplicationContext) server).getWebServer().getPort();
	}

	@AfterAll
	static void stopServer() {
		// The remote helper leaves an authentication on this thread, and clearing it keeps that
		// user out of later test classes.
		SecurityContextHolder.clearContext();
		if (null != server) {
			server.close();
		}
	}

	/**
	 * Builds an HTTP invoker proxy for the service exported at /remoting/name. The
	 * context-propagating factory copies the thread's current authentication into each call when
	 * the call is made, so a proxy acts as whichever user was set on the thread last, not
	 * necessarily the one given here.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T remote(Class<T> type, String name, String user, String password) {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(user, password));
		HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
		proxy.setServiceInterface(type);
		proxy.setServiceUrl(baseUrl + "/remoting/" + name);
		proxy.setRemoteInvocationFactory(new ContextPropagatingRemoteInvocationFactory());
		// The proxy is created by this call; getObject before it would not return a usable proxy.
		proxy.afterPropertiesSet();
		return (T) proxy.getObject();
	}

	private static HttpResponse<String> taskBox(String path, String body) throws Exception {
		// Every task-box call authenticates as the test user and declares a JSON body, even for
		// GETs.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUrl + "/taskbox" + path))
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("alice:Alice123".getBytes(StandardCharsets.UTF_8)))
				.header("Content-Type", "application/json");
		// A null body means GET; any other string, even an empty one, is POSTed.
		request = (null == body) ? request.GET() : request.POST(HttpRequest.BodyPublishers.ofString(body));
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String id() {
		// Random UUIDs keep the objects of separate definitions and runs apart.
		return UUID.randomUUID().toString();
	}

	/**
	 * Defines, as wfadmin, a workflow whose task "Review" starts with it, is open to alice and
	 * finishes the workflow when its status "Approve" is taken; the workflow has a text data object
	 * "Ref". Returns the definition id.
	 */
	private static String defineWorkflow(String name) throws Exception {
		// Parents and children are linked both ways: each child points to its parent by
		// WorkflowObjectId and the parent lists the child's id. The root definition names itself
		// as root process.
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
		// The PotentialOwner entry for the test user is what lets the task box list Review for
		// that user and lets them claim it.
		review.getACL().add(new ACE(ACE.USER_TYPE, "alice", "PotentialOwner"));
		definition.addSubprocess(new WorkflowObjectId(review.getId()));
		Status approve = new Status();
		approve.setId(id());
		approve.setLabel("Approve");
		approve.setProcess(new WorkflowObjectId(review.getId()));
		review.addStatus(new WorkflowObjectId(approve.getId()));
		Operand ref = new Operand("Short Text");
		ref.setId(id());
		ref.setLabel("Ref");
		ref.setProcess(new WorkflowObjectId(definition.getId()));
		definition.addOperand(new WorkflowObjectId(ref.getId()));
		// Review starts once the root's state equals STARTED: the precondition tests that, and its
		// resulting change moves Review to STARTED.
		ProcessPrecondition start = new ProcessPrecondition(
				new ProcessStateEqualsCondition(new WorkflowObjectId(definition.getId()), Process.STATE_STARTED));
		start.setResultingChange(new ProcessStateChange(Process.STATE_STARTED));
		review.addPrecondition(start);
		// Review finishes when its Approve status is taken, and the root finishes when Review is
		// FINISHED, so approving Review ends the whole workflow.
		review.addChangeCondition(new ProcessChangeCondition(
				new ProcessHasStatusCondition(new WorkflowObjectId(review.getId()), new WorkflowObjectId(approve.getId())),
				new ProcessStateChange(Process.STATE_FINISHED)));
		definition.addChangeCondition(new ProcessChangeCondition(
				new ProcessStateEqualsCondition(new WorkflowObjectId(review.getId()), Process.STATE_FINISHED),
				new ProcessStateChange(Process.STATE_FINISHED)));
		// All four objects go in one setObjects call as the admin user, so the ids they reference
		// arrive together.
		remote(WorkflowEngineServiceInterface.class, "WorkflowEngineService", "wfadmin", "Admin123")
				.setObjects(new HashSet<Object>(Arrays.asList(definition, review, approve, ref)));
		return definition.getId();
	}

	/** Starts a workflow through /startWorkflow; returns its id. */
	private static String start(String definitionId, String title) throws Exception {
		HttpResponse<String> started = taskBox("/startWorkflow",
				"{\"workflowDefinition\":{\"id\":\"" + definitionId + "\"},\"title\":\"" + title + "\"}");
		assertEquals(201, started.statusCode(), started.body());
		return started.body();
	}

	/** The task hierarchy of the workflow in /activeTasks, with its started child task last. */
	private static JsonNode hierarchy(String rootId) throws Exception {
		// includeAllTasks and a limit of 50 let the workflow show up among those left by other
		// tests. Callers take index 1 as Review.
		HttpResponse<String> active = taskBox("/activeTasks?limit=50&includeAllTasks=true", null);
		assertEquals(200, active.statusCode(), active.body());
		for (JsonNode facade : json.readTree(active.body())) {
			if (rootId.equals(facade.get("rootTask").get("id").asText())) {
				return facade.get("taskHierarchy");
			}
		}
		// Null when no active facade has this root, as after the workflow is stopped.
		return null;
	}

	@Test
	void startsListsReleasesPerformsAndStopsWorkflows() throws Exception {
		String name = "Taskbox " + System.nanoTime();
		String definitionId = defineWorkflow(name);
		// The groups of the current user must mention the test user, which shows the Basic logon
		// reached the task box as that user.
		assertTrue(taskBox("/users/@currentUser/groups", null).body().contains("\"alice\""));

		String rootId = start(definitionId, "first");
		JsonNode review = hierarchy(rootId).get(1);
		assertEquals("Review", review.get("label").asText());
		// The claim goes over remoting; the POST to /unclaimedTasks below releases it again and
		// answers 204.
		remote(WorkflowTaskService.class, "WorkflowTaskService", "alice", "Alice123").claim(review.get("id").asText());
		assertEquals(204, taskBox("/unclaimedTasks", review.toString()).statusCode());
		// Takes the Approve transition and writes Ref as TEXT. Per the definition, this finishes
		// Review and then the root, as the remote state check confirms.
		HttpResponse<String> performed = taskBox("/transferredTasks", "[{\"task\":" + review + ",\"transition\":{\"path\":\"/Review/Approve\"},"
				+ "\"taskData\":{\"/Ref\":{\"type\":\"TEXT\",\"value\":\"R-" + rootId + "\"}}}]");
		assertEquals(204, performed.statusCode(), performed.body());
		assertEquals(TaskInfo.TaskState.FINISHED,
				remote(WorkflowTaskService.class, "WorkflowTaskService", "alice", "Alice123").getInfo(rootId).getState());

		String secondId = start(definitionId, "second");
		// Terminates the second workflow by its root id. The answer is a list with a stopped flag
		// per task, and afterwards the workflow is gone from the active tasks.
		HttpResponse<String> stopped = taskBox("/terminatedTasks", "[{\"id\":\"" + secondId + "\",\"rootId\":\"" + secondId + "\"}]");
		assertEquals(200, stopped.statusCode());
		assertTrue(json.readTree(stopped.body()).get(0).get("stopped").asBoolean(), stopped.body());
		assertEquals(null, hierarchy(secondId));
	}

	@Test
	void asksToLogOnWithoutCredentials() throws Exception {
		HttpResponse<String> refused = http.send(HttpRequest.newBuilder(URI.create(baseUrl + "/taskbox/activeTasks")).GET().build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(401, refused.statusCode(), refused.body());
		// Besides 401, the task box must ask for Basic credentials through WWW-Authenticate.
		assertTrue(refused.headers().firstValue("WWW-Authenticate").orElse("").startsWith("Basic"));
	}

	@Test
	void refusesToStartWithoutDefinition() throws Exception {
		HttpResponse<String> refused = taskBox("/startWorkflow", "{\"title\":\"none\"}");
		// A start without workflowDefinition fails on the server with 500 and this message in the
		// body.
		assertEquals(500, refused.statusCode());
		assertTrue(refused.body().contains("No workflow definition to start was given"));
	}

	@Test
	void deepLinkOpensThePageWithItsSections() throws Exception {
		HttpResponse<String> page = taskBox("/tasks/42/view?filter=mine", null);
		assertEquals(200, page.statusCode());
		// The deep-link path sections come back as HTML-escaped key and value pairs, such as tasks
		// with 42, and the query parameters as an escaped map in data-deep-link-parameters.
		assertTrue(page.body().contains("&quot;key&quot;:&quot;tasks&quot;") && page.body().contains("&quot;value&quot;:&quot;42&quot;"), page.body());
		assertTrue(page.body().contains("data-deep-link-parameters=\"{&quot;filter&quot;:&quot;mine&quot;}\""), page.body());
	}

	/**
	 * Shared by the three console tests and set once by consoleInstance.
	 */
	private static String consoleName;
	private static String consoleRootId;

	/** A finished workflow for the admin console, whose data object "Ref" holds its definition's name. */
	private static synchronized String consoleInstance() throws Exception {
		// Synchronized with a null check, so the instance is built once even if tests run
		// concurrently; later calls return the same root id.
		if (null == consoleRootId) {
			consoleName = "Console " + System.nanoTime();
			consoleRootId = start(defineWorkflow(consoleName), "console");
			// Ref is set to the definition's name, so searching by data object Ref with that name
			// finds just this instance.
			taskBox("/transferredTasks", "[{\"task\":" + hierarchy(consoleRootId).get(1) + ",\"transition\":{\"path\":\"/Review/Approve\"},"
					+ "\"taskData\":{\"/Ref\":{\"type\":\"TEXT\",\"value\":\"" + consoleName + "\"}}}]");
		}
		return consoleRootId;
	}

	private static IWorkflowAdminService console() {
		// Each call sets the test user on the thread again, since the proxy sends whatever
		// authentication is current when it is called.
		return remote(IWorkflowAdminService.class, "IWorkflowAdminService", "alice", "Alice123");
	}

	@Test
	void searchesInstancesByDataObject() throws Exception {
		String rootId = consoleInstance();
		// Filters by definition name and by data object Ref equal to that same name; exactly this
		// finished instance must match.
		List<ProcessDTO> found = console().getWorkflows(consoleName, "DataObject", "Ref", null, consoleName);
		assertEquals(1, found.size());
		assertEquals(rootId, found.get(0).getWorkflowId());
		assertEquals(consoleName, found.get(0).getHandle());
		assertEquals("finished", found.get(0).getState());
	}

	@Test
	void showsAnInstanceAsXmlTree() throws Exception {
		String rootId = consoleInstance();
		String tree = console().getDetail(rootId);
		// The detail is XML text that starts with the root process labelled by its title
		// "console"; its data objects carry values, and its child processes sit under Activities.
		assertTrue(tree.startsWith("<?xml version=\"1.0\"?><Root><Process label=\"console\"  id=\"" + rootId + "\""), tree);
		assertTrue(tree.contains("<DataObject label=\"Ref\"") && tree.contains("value = \"" + consoleName + "\""), tree);
		assertTrue(tree.contains("<Activities label=\"tree.activities.txt\"><Process label=\"Review\""), tree);
	}

	@Test
	void answersForTheTemplateDrawingOfAnInstance() throws Exception {
		String rootId = consoleInstance();
		String drawing = console().loadTemplateInfoFromServer(rootId);
		// Before any template is checked in, the answer reports status notemplate together with
		// the definition's name.
		assertTrue(drawing.contains("<process_plan status=\"notemplate\" templateName=\"" + consoleName + "\""), drawing);

		// the template as the Studio writes it, with its drawing in the root's metadata, checked in
		Process template = new Process();
		template.setId(id());
		// The label is the definition's name, the same name the notemplate answer reported.
		template.setLabel(consoleName);
		template.putMetadata("Drawing", "<process_plan/>");
		template.addSubprocess(new WorkflowObjectId(id()));
		Path file = dir.resolve("console.xml");
		// Wraps the outputted process in an objects root element and writes it to the temporary
		// directory.
		Files.write(file, new XMLOutputter().outputString(new Document(new Element("objects")
				.addContent(new ProcessOutputter().outputElement(template)))).getBytes(StandardCharsets.UTF_8));
		// Host and port are set as system properties before the loader runs; the port is the text
		// after the last colon of baseUrl.
		System.setProperty("host", "localhost");
		System.setProperty("port", baseUrl.substring(baseUrl.lastIndexOf(':') + 1));
		// The loader's remote calls run on this thread, so they go as the admin user set here.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("wfadmin", "Admin123"));
		new WorkflowLoader().checkin(file.toString(), dir.toString(), false, false);
		// After the check-in, the answer must name the template, report ok and carry the
		// instance's root id.
		drawing = console().loadTemplateInfoFromServer(rootId);
		assertTrue(drawing.contains("templateName=\"" + consoleName + "\"") && drawing.contains("status=\"ok\"")
				&& drawing.contains("id=\"" + rootId + "\""), drawing);
	}
}
