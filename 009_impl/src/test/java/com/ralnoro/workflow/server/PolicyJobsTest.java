/*
 * Runs a workflow server on a free port and sends its mail to a local SMTP server on another free
 * port. Most tests build a fresh Definition, which is a root workflow, a task Step that starts
 * with it, an Amount data object, and optional statuses, data objects and policies. The test saves
 * it through the engine proxy, starts an instance, then polls with await until the policy's effect
 * shows. Other tests drive the server from outside: a timer, JMS messages to the server's queues,
 * and its management bean. The SMTP mailbox is shared by all tests, so received mail accumulates
 * across them. The engine() helper leaves wfadmin signed on for the calls that follow.
 */
package com.ralnoro.workflow.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory;
import com.ralnoro.svcs.events.workflow.WorkflowEvent;
import com.ralnoro.svcs.scheduling.client.ServiceEvent;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.ProcessStateChange;
import com.ralnoro.workflow.engine.mediation.ProcessStateEqualsCondition;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.framework.client.TaskDataMap;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;

import com.sun.net.httpserver.HttpServer;

import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.remoting.rmi.ContextPropagatingRemoteInvocationFactory;

/**
 * Policies run on events, a scheduled process started by its timer, commands from outside
 * events and the management bean, run on a started server whose
 * mails go to a local SMTP server.
 */
class PolicyJobsTest {

	private static ConfigurableApplicationContext server;
	/**
	 * The mailbox is shared, and received messages build up over all tests until they are purged.
	 */
	private static GreenMail smtp;
	/**
	 * This base ends with the remoting path, and remote appends the service name to it.
	 */
	private static String baseUrl;

	@BeforeAll
	static void startServer() {
		// The SMTP server takes port 0 and starts first, so its actual port can be handed to the
		// workflow server as workflow.mail.port.
		smtp = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		server = SpringApplication.run(WorkflowServer.class, "--server.port=0", "--workflow.mail.port=" + smtp.getSmtp().getPort());
		baseUrl = "http://localhost:" + ((WebServerApplicationContext) server).getWebServer().getPort()
				+ WorkflowRemotingConfiguration.REMOTING_PATH;
	}

	@AfterAll
	static void stopServer() {
		SecurityContextHolder.clearContext();
		if (null != server) {
			server.close();
		}
		smtp.stop();
	}

	@SuppressWarnings("unchecked")
	private static <T> T remote(Class<T> type, String name) {
		HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
		proxy.setServiceInterface(type);
		proxy.setServiceUrl(baseUrl + name);
		proxy.setRemoteInvocationFactory(new ContextPropagatingRemoteInvocationFactory());
		proxy.afterPropertiesSet();
		return (T) proxy.getObject();
	}

	/**
	 * Each call signs wfadmin on again, so every helper built on engine() runs as wfadmin and
	 * leaves that identity on the thread for later calls too.
	 */
	private static WorkflowEngineServiceInterface engine() {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("wfadmin", "Admin123"));
		return remote(WorkflowEngineServiceInterface.class, "WorkflowEngineService");
	}

	private static String id() {
		return UUID.randomUUID().toString();
	}

	/** Waits up to 20 seconds for the condition, which policies meet on their own threads. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// The loop makes up to 200 tries at 100 ms each, which is 20 seconds, and stops early once
		// the condition is true; a condition that throws ends the wait at once.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}

	/**
	 * A workflow definition with a data object "Amount" and a task "Step" that starts with the
	 * workflow; the policy, if any, runs on the task's start.
	 */
	private static class Definition {
		/**
		 * Definitions are started and looked up by this label, so the nanoTime suffix keeps each
		 * test's workflow apart.
		 */
		final String name = "Policies " + System.nanoTime();
		final Process root = new Process();
		/**
		 * Field initializers run before the constructor body, so step is built with root's id
		 * before root.setId assigns it.
		 */
		final Process step = new Process(new WorkflowObjectId(root.getId()));
		final Set<Object> objects = new HashSet<Object>();

		Definition() {
			root.setId(id());
			root.setLabel(name);
			root.setIsDefinition(true);
			root.setRootProcess(new WorkflowObjectId(root.getId()));
			step.setId(id());
			// Sets step's parent again to root's id as it stands after setId.
			step.setParent(new WorkflowObjectId(root.getId()));
			step.setLabel("Step");
			step.setIsDefinition(true);
			step.setRootProcess(new WorkflowObjectId(root.getId()));
			root.addSubprocess(new WorkflowObjectId(step.getId()));
			// Step starts when the root starts, so every policy on Step's ProcessStarted event
			// runs as soon as an instance starts.
			ProcessPrecondition startWithWorkflow = new ProcessPrecondition(
					new ProcessStateEqualsCondition(new WorkflowObjectId(root.getId()), Process.STATE_STARTED));
			startWithWorkflow.setResultingChange(new ProcessStateChange(Process.STATE_STARTED));
			step.addPrecondition(startWithWorkflow);
			// Amount is a Number, and start fills it through the data path /Amount.
			Operand amount = new Operand("Number");
			amount.setId(id());
			amount.setLabel("Amount");
			amount.setProcess(new WorkflowObjectId(root.getId()));
			root.addOperand(new WorkflowObjectId(amount.getId()));
			// Every object goes into one set, and engineSave saves the whole set in a single
			// setObjects call.
			objects.add(root);
			objects.add(step);
			objects.add(amount);
		}

		/** A data object of the workflow, named by policies as ../../label. */
		Operand operand(String dataType, String label) {
			// The new data object is added to both root's operands and the saved set, so it must
			// be made before engineSave.
			Operand operand = new Operand(dataType);
			operand.setId(id());
			operand.setLabel(label);
			operand.setProcess(new WorkflowObjectId(root.getId()));
			root.addOperand(new WorkflowObjectId(operand.getId()));
			objects.add(operand);
			return operand;
		}

		/**
		 * Statuses belong to Step, so policies refer to them as ../label.
		 */
		Status status(String label) {
			Status status = new Status();
			status.setId(id());
			status.setLabel(label);
			status.setProcess(new WorkflowObjectId(step.getId()));
			step.addStatus(new WorkflowObjectId(status.getId()));
			objects.add(status);
			return status;
		}

		/** A policy of the class that runs when the task starts. */
		Policy policy(String action) {
			// The policy runs on Step's ProcessStarted event, and its source code is a class name
			// built from the action; its label is the action unless a test changes it.
			Policy policy = new Policy();
			policy.setId(id());
			policy.setLabel(action);
			policy.setProcess(new WorkflowObjectId(step.getId()));
			policy.setEventName("ProcessStarted");
			policy.setSourceCodeType(1);
			policy.setSourceCode("com.ralnoro.workflow.engine.policy." + action);
			step.addPolicy(new WorkflowObjectId(policy.getId()));
			objects.add(policy);
			return policy;
		}

		void engineSave() throws Exception {
			engine().setObjects(objects);
		}

		/** Saves the definition and starts an instance with the amount; returns the instance id. */
		String start(int amount) throws Exception {
			// The definition is saved first, because startWorkflow finds it by its label.
			engineSave();
			TaskDataMap data = new TaskDataMap();
			data.add("/Amount", amount);
			return remote(WorkflowDefinitionService.class, "WorkflowDefinitionService").startWorkflow(name, data, "run");
		}
	}

	/**
	 * An instance has only Step as a subprocess, so the first one is the task.
	 */
	private static Process task(String instanceId) throws Exception {
		Process instance = (Process) engine().get(new WorkflowObjectId(instanceId));
		return (Process) engine().get(instance.getSubprocesses().iterator().next());
	}

	private static Set<String> statusLabels(Process process) throws Exception {
		Set<String> labels = new HashSet<String>();
		// Resolves each current status id to its label, with one engine call per status.
		for (WorkflowObjectId statusId : process.getCurrentStatuses()) {
			labels.add(engine().get(statusId).getLabel());
		}
		return labels;
	}

	@Test
	void sendsNotificationWithDataObjectValues() throws Exception {
		Definition definition = new Definition();
		// The ${Amount} placeholder takes the instance's Amount, so starting with 250 should yield
		// "Please approve 250".
		Policy mail = definition.policy("SendNotification");
		mail.setScriptParameter("To", "bob@localhost");
		mail.setScriptParameter("From", "workflow@localhost");
		mail.setScriptParameter("Subject", "Amount to approve");
		mail.setScriptParameter("Message", "Please approve ${Amount}.");
		definition.start(250);

		// Reading index 0 works because the test that sends several mails purges the mailbox
		// afterwards.
		await(() -> smtp.getReceivedMessages().length > 0);
		MimeMessage received = smtp.getReceivedMessages()[0];
		assertEquals("Amount to approve", received.getSubject());
		assertEquals("bob@localhost", received.getAllRecipients()[0].toString());
		assertTrue(String.valueOf(received.getContent()).contains("Please approve 250"), String.valueOf(received.getContent()));
	}

	@Test
	void callsRestServiceAndKeepsItsAnswer() throws Exception {
		// Port 0 picks a free port. The /echo context also serves longer paths such as
		// /echo/orders, and the status line picks 200 only for exactly /echo.
		HttpServer service = HttpServer.create(new InetSocketAddress(0), 0);
		service.createContext("/echo", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			// substring(6) skips the "Basic " prefix of an HTTP Basic header, so the answer ends
			// with the decoded user name and password that the policy sends.
			byte[] answer = (body.toUpperCase() + " from " + new String(Base64.getDecoder().decode(auth.substring(6)),
					StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders("/echo".equals(exchange.getRequestURI().getPath()) ? 200 : 404, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		service.start();
		try {
			// The request "amount ${Amount}" with Amount 75 reaches the handler as "amount 75",
			// which the handler uppercases into the expected answer.
			String instanceId = startWithRequest(restDefinition(service, "/echo"), "amount ${Amount}", 75);
			assertEquals("AMOUNT 75 from wf:secret", answer(instanceId));

			// an error answer is kept too, with its status code
			instanceId = startWithRequest(restDefinition(service, "/echo/orders"), "order 7", 1);
			// /echo/orders gets a 404 with the same kind of body, which is still kept in Answer
			// while the status goes to Code.
			assertEquals("ORDER 7 from wf:secret", answer(instanceId));
			assertEquals(404, operand(instanceId, "Code").getNumber().intValue());
		} finally {
			// Stopping in finally with no delay shuts the HTTP server down even when an assert
			// fails.
			service.stop(0);
		}
	}

	/** A workflow whose REST policy posts Request to the path of the service, and keeps the answer in Answer, Code and Reason. */
	private static Definition restDefinition(HttpServer service, String path) {
		// The policy's parameters name data objects as ../../label, which is two levels up from
		// the policy to the root that holds these operands.
		Definition definition = new Definition();
		definition.operand("Short Text", "Request");
		definition.operand("Short Text", "Answer");
		definition.operand("Number", "Code");
		definition.operand("Short Text", "Reason");
		Policy rest = definition.policy("InvokeRESTWebService");
		rest.setScriptParameter("EndpointUrl", "http://localhost:" + service.getAddress().getPort() + path);
		rest.setScriptParameter("HttpMethod", "POST");
		// no content type: an empty optional field
		rest.setScriptParameter("Username", "wf");
		rest.setScriptParameter("Password", "secret");
		rest.setScriptParameter("InputOperand", "../../Request");
		rest.setScriptParameter("OutputOperand", "../../Answer");
		rest.setScriptParameter("Error Code", "../../Code");
		rest.setScriptParameter("Error Message", "../../Reason");
		return definition;
	}

	@Test
	void incrementsANumberWithoutLosingDigits() throws Exception {
		Definition definition = new Definition();
		Policy increment = definition.policy("IncrementOperand");
		increment.setScriptParameter("Operand", "../../Amount");
		increment.setScriptParameter("Increment Value", "1");
		// 16777217 is 2^24 + 1, which a float can't hold. Through a float it would become
		// 16777216, and adding 1 would round back to 16777216, which fails the assert below.
		String instanceId = definition.start(16777217);

		// The wait ends on any change to the value, and the assert then checks the exact sum.
		await(() -> 16777217L != operand(instanceId, "Amount").getNumber().longValue());
		assertEquals(16777218L, operand(instanceId, "Amount").getNumber().longValue());
	}

	@Test
	void runsJobAndKeepsItsResult() throws Exception {
		Definition definition = new Definition();
		definition.operand("Short Text", "Request");
		definition.operand("Short Text", "Answer");
		definition.operand("Short Text", "Code");
		definition.operand("Short Text", "Reason");
		Policy job = definition.policy("ExecuteJESJob");
		// Parameter and return names are numbered task.item. The job gets Request's text as
		// WF_REQUEST and returns that value into Answer, so Answer should equal the request
		// "report 42".
		job.setScriptParameter("Job Name", "Echo");
		job.setScriptParameter("Task 1 Name", "main");
		job.setScriptParameter("Parameter 1.1", "WF_REQUEST");
		job.setScriptParameter("Parameter 1.1 Operand", "../../Request");
		job.setScriptParameter("Return 1.1", "WF_REQUEST");
		job.setScriptParameter("Return 1.1 Operand", "../../Answer");
		// an empty name ends each list
		job.setScriptParameter("Task 2 Name", "");
		job.setScriptParameter("Parameter 1.2", "");
		job.setScriptParameter("Return 1.2", "");
		job.setScriptParameter("Error Code", "../../Code");
		job.setScriptParameter("Error Message", "../../Reason");
		// The amount here is only a start value; the job doesn't read it.
		String instanceId = startWithRequest(definition, "report 42", 1);

		assertEquals("report 42", answer(instanceId));
	}

	@Test
	void mailsNotificationToTheUserAndTheMembersOfTheGroup() throws Exception {
		Definition definition = new Definition();
		Policy notification = definition.policy("SendWorkflowNotification");
		// One user plus the group Sales should reach three distinct addresses.
		notification.setScriptParameter("Recipient(s)", "wfadmin");
		notification.setScriptParameter("Group Recipient(s)", "Sales");
		notification.setScriptParameter("Description", "Amount ${Amount} to approve");
		notification.setScriptParameter("Notification Variables", "../../Amount");
		notification.setScriptParameter("HTTP Parameters", "../../Amount");
		definition.start(300);

		// alice and bob are the group's members; the addresses are those of the metadata settings
		await(() -> recipients("Amount 300 to approve").size() == 3);
		assertEquals(Set.of("wfadmin@localhost", "alice@localhost", "bob@localhost"), recipients("Amount 300 to approve"));
		// the other tests read the first mail received
		smtp.purgeEmailFromAllMailboxes();
	}

	/**
	 * Collects the first recipient of each received mail whose subject matches exactly.
	 */
	private static Set<String> recipients(String subject) throws Exception {
		Set<String> addresses = new HashSet<String>();
		for (MimeMessage received : smtp.getReceivedMessages()) {
			if (subject.equals(received.getSubject())) {
				addresses.add(received.getAllRecipients()[0].toString());
			}
		}
		return addresses;
	}

	@Test
	void runsLetCodeWithADataObjectOnTheComputeServer() throws Exception {
		// The source sets the macro variable result from &amt., and the policy maps Request to amt
		// and result back to Answer, so a request of "75" should give "Amount is 75".
		Path source = Files.createTempFile("policy", ".txt");
		Files.writeString(source, "%let result=Amount is &amt.;");
		Definition definition = new Definition();
		definition.operand("Short Text", "Request");
		definition.operand("Short Text", "Answer");
		Policy code = definition.policy("InvokeSASCode");
		// Only the listed parameter is passed, and the empty Parameter 2 Operand ends that list.
		code.setScriptParameter("Pass All Operands", "false");
		code.setScriptParameter("Parameter 1 Operand", "../../Request");
		code.setScriptParameter("Parameter 1 Macro", "amt");
		code.setScriptParameter("Parameter 2 Operand", "");
		code.setScriptParameter("Source URI", source.toUri().toString());
		code.setScriptParameter("Logical Server Name", "SASApp - Logical Workspace Server");
		code.setScriptParameter("Repository Name", "Foundation");
		code.setScriptParameter("Result Macro", "result");
		code.setScriptParameter("Return", "../../Answer");
		String instanceId = startWithRequest(definition, "75", 1);

		assertEquals("Amount is 75", answer(instanceId));
	}

	@Test
	void extractsTheValueOfAnAbsolutePathWithAPredicate() throws Exception {
		Definition definition = new Definition();
		Operand order = definition.operand("XML Object", "Order");
		// The xs:any wildcard with processContents skip lets order hold item elements without
		// declaring them.
		order.setSchema("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='order'><xs:complexType><xs:sequence>"
				+ "<xs:any processContents='skip' maxOccurs='unbounded'/></xs:sequence></xs:complexType></xs:element></xs:schema>");
		order.setText("<order><item sku='a'><price>10</price></item><item sku='b'><price>20</price></item></order>");
		definition.operand("Short Text", "Answer");
		Policy extract = definition.policy("ExtractFromXmlOperand");
		extract.setScriptParameter("Xml Operand", "../../Order");
		// The predicate picks item b, so the result is 20 and not the first item's 10.
		extract.setScriptParameter("XPath statement", "/order/item[@sku='b']/price");
		extract.setScriptParameter("Output Operand", "../../Answer");
		String instanceId = definition.start(1);

		assertEquals("20", answer(instanceId));
	}

	@Test
	void keepsEachStatusThatThePoliciesOfOneEventAdd() throws Exception {
		Definition definition = new Definition();
		// Each colour gets its own status on Step and its own policy, and the relabelling keeps
		// the three policy labels distinct. ".." names the policy's process Step, and ../colour
		// names that status.
		for (String label : new String[] { "Red", "Green", "Blue" }) {
			definition.status(label);
			Policy add = definition.policy("AddStatusToProcess");
			add.setLabel("Add " + label);
			add.setScriptParameter("Process", "..");
			add.setScriptParameter("Status", "../" + label);
		}
		String instanceId = definition.start(1);

		// the three policies run at once
		await(() -> Set.of("Red", "Green", "Blue").equals(statusLabels(task(instanceId))));
	}

	private static String startWithRequest(Definition definition, String request, int amount) throws Exception {
		// Request's text is set on the saved object before engineSave, so the definition holds the
		// request when the instance starts; definitions without a Request operand are left as they
		// are.
		for (Object o : definition.objects) {
			if (o instanceof Operand && "Request".equals(((Operand) o).getLabel())) {
				((Operand) o).setText(request);
			}
		}
		definition.engineSave();
		return remote(WorkflowDefinitionService.class, "WorkflowDefinitionService").startWorkflow(definition.name, amount(amount), "run");
	}

	private static String answer(String instanceId) throws Exception {
		await(() -> !String.valueOf(operand(instanceId, "Answer").getText()).isEmpty());
		return operand(instanceId, "Answer").getText();
	}

	private static TaskDataMap amount(int amount) throws Exception {
		TaskDataMap data = new TaskDataMap();
		data.add("/Amount", amount);
		return data;
	}

	private static Operand operand(String instanceId, String label) throws Exception {
		// Scans the instance's data objects with one engine call each; a missing label throws
		// AssertionError, which also ends any await that calls it.
		Process instance = (Process) engine().get(new WorkflowObjectId(instanceId));
		for (WorkflowObjectId operandId : instance.getOperands()) {
			Operand operand = (Operand) engine().get(operandId);
			if (label.equals(operand.getLabel())) {
				return operand;
			}
		}
		throw new AssertionError("no data object " + label);
	}

	@Test
	void decisionAddsTheStatusOfTheFirstTrueExpressionElseOtherwise() throws Exception {
		// Each amount gets a fresh Definition: 500 > 100 should add Large, and 50 matches no
		// expression, so it gets (Otherwise).
		for (int amount : new int[] { 500, 50 }) {
			Definition definition = new Definition();
			definition.status("Large");
			definition.status("(Otherwise)");
			Policy decision = definition.policy("DecisionNodePolicy");
			// ExpressionCount sets how many indexed pairs exist, starting from Expression0 and
			// Status0.
			decision.setScriptParameter("ExpressionCount", "1");
			decision.setScriptParameter("Expression0", "Amount > 100");
			decision.setScriptParameter("Status0", "Large");
			String instanceId = definition.start(amount);

			// Waits until the decision has ended Step, whether the task finished or stopped.
			await(() -> task(instanceId).getState() == Process.STATE_FINISHED || task(instanceId).getState() == Process.STATE_STOPPED);
			assertEquals(Set.of(amount > 100 ? "Large" : "(Otherwise)"), statusLabels(task(instanceId)));
		}
	}

	@Test
	void scheduledProcessStartsWhenItsTimerFires() throws Exception {
		Definition definition = new Definition();
		// status() attached the status to Step, so it is moved onto root before engineSave.
		Status scheduled = definition.status("Scheduled");
		scheduled.setProcess(new WorkflowObjectId(definition.root.getId()));
		definition.step.getStatuses().remove(new WorkflowObjectId(scheduled.getId()));
		definition.root.addStatus(new WorkflowObjectId(scheduled.getId()));
		definition.engineSave();
		// cloneInstance makes an instance that has not started, which the assert below confirms.
		WorkflowObjectId instanceId = engine().cloneInstance(new LabelPath("def:/" + definition.name));
		TimerSpec timer = new TimerSpec();
		// The two-second delay leaves time for the failed schedule and the UNSTARTED check before
		// the timer fires.
		timer.setScheduleDate(new Date(System.currentTimeMillis() + 2000));

		// a definition can't be scheduled, only an instance
		assertThrows(Exception.class, () -> engine().scheduleProcess(new LabelPath("def:/" + definition.name), timer));
		engine().scheduleProcess(new LabelPath("instance:/" + definition.name), timer);
		assertEquals(Process.STATE_UNSTARTED, ((Process) engine().get(instanceId)).getState());

		await(() -> ((Process) engine().get(instanceId)).getState() == Process.STATE_STARTED);
	}

	@Test
	void startsWorkflowFromSchedulingEvent() throws Exception {
		Definition definition = new Definition();
		definition.engineSave();

		// create=false joins the in-VM broker the server already runs in this JVM instead of
		// starting a new one.
		JmsTemplate jms = new JmsTemplate(new ActiveMQConnectionFactory("vm://workflow?create=false"));
		Map<String, String> attributes = new HashMap<String, String>();
		// The label picks the workflow to start, and runas names the user the start runs as.
		attributes.put("_sas_wf_label", definition.name);
		attributes.put("runas", "alice");
		jms.convertAndSend(PolicyServicesConfiguration.SCHEDULING_QUEUE, new ServiceEvent(attributes));

		// instance returns null as long as the lookup throws, so the wait lasts until the instance
		// exists.
		await(() -> null != instance(definition.name));
		Process started = instance(definition.name);
		assertEquals(Process.STATE_STARTED, started.getState());

		// a stop command of a signed-on user, on the queue of workflow events
		SecurityContext admin = server.getBean(SpringSecurityContextFactory.class).newSecurityContext("wfadmin", "Admin123", false);
		SecurityContext caller = SecurityContextHolder.getContext();
		SecurityContextHolder.setContext(admin);
		WorkflowEvent stop = new WorkflowEvent(2, Collections.singletonMap("_sas_wf_task_id", started.getId()));
		SecurityContextHolder.setContext(caller);
		jms.convertAndSend(PolicyServicesConfiguration.EVENT_QUEUE, stop);

		await(() -> Process.STATE_FINISHED == instance(definition.name).getState());
	}

	/** @return the one instance of the workflow, or null if there is none */
	private static Process instance(String name) {
		// Any lookup failure, including no instance yet, comes back as null.
		try {
			return (Process) engine().get(new LabelPath("instance:/" + name));
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	void managementBeanStartsAndCountsWorkflows() throws Exception {
		Definition definition = new Definition();
		definition.engineSave();
		MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
		// The first bean in the management domain is used, and StartedTasks is read before the
		// start so the increase can be measured.
		ObjectName bean = mbeans.queryNames(new ObjectName("com.ralnoro.workflow.engine.mgmt:*"), null).iterator().next();
		int started = (Integer) mbeans.getAttribute(bean, "StartedTasks");

		// invoke needs the parameter types as class names alongside the arguments.
		mbeans.invoke(bean, "startWorkflow", new Object[] { definition.name, "from JMX" },
				new String[] { String.class.getName(), String.class.getName() });

		// the workflow and its task
		assertEquals(started + 2, (int) (Integer) mbeans.getAttribute(bean, "StartedTasks"));
		// listTasks is called with 2, and every row it returns must have the State Started.
		TabularData tasks = (TabularData) mbeans.invoke(bean, "listTasks", new Object[] { 2 }, new String[] { "int" });
		assertEquals(Set.of("Started"), tasks.values().stream().map(task -> ((CompositeData) task).get("State")).collect(Collectors.toSet()));
		// A label that names no definition makes the bean's start fail.
		assertThrows(Exception.class, () -> mbeans.invoke(bean, "startWorkflow", new Object[] { "No such workflow", "x" },
				new String[] { String.class.getName(), String.class.getName() }));
	}

	@Test
	void managementBeanPerformsTaskUnderItsOwnContext() throws Exception {
		Definition definition = new Definition();
		definition.status("Done");
		String instance = definition.start(250);
		String step = task(instance).getId();
		MBeanServer mbeans = ManagementFactory.getPlatformMBeanServer();
		ObjectName bean = mbeans.queryNames(new ObjectName("com.ralnoro.workflow.engine.mgmt:*"), null).iterator().next();
		// a JMX call carries no caller of its own
		SecurityContextHolder.clearContext();
		// The thread has no authentication at this point, so the bean must supply its own context
		// to perform the Done status.
		mbeans.invoke(bean, "perform", new Object[] { step, "/Step/Done" },
				new String[] { String.class.getName(), String.class.getName() });
		// Clearing again removes anything the invocation left on this thread, and statusLabels
		// then signs wfadmin on through engine().
		SecurityContextHolder.clearContext();
		assertTrue(statusLabels(task(instance)).contains("Done"));
	}
}
