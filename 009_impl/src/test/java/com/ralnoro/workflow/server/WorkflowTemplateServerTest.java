/*
 * Starts one server with the template configuration, a JCR repository in a temporary folder and
 * free ports. It then publishes host and port as system properties and builds a WorkflowClient
 * proxy through WorkflowLoader. Each test first puts an authentication into SecurityContextHolder
 * with logOn. It then checks in a renamed copy of a sample workflow file from workflowFile and
 * checks the results through the client's services, the server's beans or the remote export and
 * import services. Names end in System.nanoTime() because all tests share the same server and
 * stored templates, so each one needs its own name.
 */
package com.ralnoro.workflow.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.lifecycle.client.ImportNode;
import com.ralnoro.svcs.content.lifecycle.client.ImportOperation;
import com.ralnoro.svcs.content.lifecycle.spi.ExportSupportService;
import com.ralnoro.svcs.content.lifecycle.spi.ImportSupportService;
import com.ralnoro.svcs.content.transport.client.ExportTypeSubpackage;
import com.ralnoro.workflow.admin.client.WorkflowAdminService;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.impl.WorkflowTagMetadataExtractionWorker;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.template.client.WorkflowTemplate;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;
import com.ralnoro.workflow.template.dao.JcrWorkflowTemplateImportDAO;
import com.ralnoro.workflow.util.checkin.WorkflowClient;
import com.ralnoro.workflow.util.checkin.WorkflowLoader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Templates, their administration and the check-in of workflow files, against a started server
 * (PostgreSQL as for {@link WorkflowServerTest}, the
 * templates in a new JCR folder): WorkflowLoader checks workflow files in through the services
 * the server exports, and the templates come back with their versions; a checked-in workflow
 * runs as its file says.
 */
class WorkflowTemplateServerTest {

	/**
	 * Static so it exists before startServer runs; one folder holds the JCR home, the renamed
	 * workflow copies, the output folders and the tag file for the whole class.
	 */
	@TempDir
	static Path dir;

	private static ConfigurableApplicationContext server;
	private static WorkflowClient client;

	@BeforeAll
	static void startServer() {
		// Both configuration classes are registered together. Putting jcr.home inside the
		// temporary folder gives each run an empty template repository.
		server = SpringApplication.run(new Class<?>[] { WorkflowServer.class, WorkflowTemplateConfiguration.class },
				new String[] { "--server.port=0", "--workflow.jcr.home=" + dir.resolve("jcr"), "--workflow.jms.connector=tcp://127.0.0.1:0" });
		// Set before getWorkflowProxy is called, using the port that was read back from the
		// started web server.
		System.setProperty("host", "localhost");
		System.setProperty("port", Integer.toString(((WebServerApplicationContext) server).getWebServer().getPort()));
		client = new WorkflowLoader().getWorkflowProxy();
	}

	@AfterAll
	static void stopServer() {
		// Clears the authentication that logOn stored for this thread, so it does not carry over
		// to later tests.
		SecurityContextHolder.clearContext();
		if (null != server) {
			server.close();
		}
	}

	private static void logOn() {
		// The token is built with an empty authority list and placed in the calling thread's
		// security context; each test calls this before using the services.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("wfadmin", "Admin123", Collections.emptyList()));
	}

	/** A copy of a sample workflow file whose root process is named {@code name}. */
	private static String workflowFile(String sample, String name) throws Exception {
		// The path is relative to the working directory and reads the samples of the sibling
		// workflow module.
		String xml = new String(Files.readAllBytes(Paths.get("../004_workflow/src/test/resources/workflows/" + sample + ".xml")),
				StandardCharsets.UTF_8);
		// For example, sample "approval" with name "Approval123" turns every ">Approval<" into
		// ">Approval123<" and every ":/Approval" into ":/Approval123". Each copy goes in a folder
		// named after name, so copies do not overwrite each other.
		String root = sample.substring(0, 1).toUpperCase() + sample.substring(1);
		Path file = Files.createDirectories(dir.resolve(name)).resolve(sample + ".xml");
		Files.write(file, xml.replace(">" + root + "<", ">" + name + "<").replace(":/" + root, ":/" + name)
				.getBytes(StandardCharsets.UTF_8));
		return file.toString();
	}

	/**
	 * Looks through up to 1000 definitions for the first one whose label equals name. Returns null
	 * when none matches, which fixesOperandTypesBeforeCheckingIn expects for a template that is
	 * not activated.
	 */
	private static String listedVersion(String name) throws Exception {
		QueryOptions options = new QueryOptions();
		options.setMaxItems(1000);
		for (ProcessDefinitionInfo info : client.getWorkflowDefinitionService().getWorkflowDefinitions(options)) {
			if (name.equals(info.getLabel())) {
				return info.getVersion();
			}
		}
		return null;
	}

	@Test
	void checksInNewVersionsAndActivatesThem() throws Exception {
		logOn();
		String name = "Approval" + System.nanoTime();
		String file = workflowFile("approval", name);
		String out = Files.createDirectories(dir.resolve(name + "-out")).toString();
		WorkflowLoader loader = new WorkflowLoader();

		// In these tests the third checkin argument allows replacing an existing template. A
		// fourth argument of true gives an activated template, while
		// fixesOperandTypesBeforeCheckingIn passes false and gets an inactive one.
		loader.checkin(file, out, false, true);
		WorkflowTemplateService templates = client.getWorkflowTemplateService();
		WorkflowTemplate first = templates.getWorkflowTemplateByName(name);
		assertEquals("1.0", first.getVersion());
		assertTrue(first.isActivated());
		assertEquals("1.0", listedVersion(name), "the definition list shows the activated version");

		// an existing template is replaced only when asked
		assertThrows(WorkflowServiceException.class, () -> loader.checkin(file, out, false, true));
		// Replacing keeps the template id and raises the version from 1.0 to 1.1, which becomes
		// the activated and listed version.
		loader.checkin(file, out, true, true);
		WorkflowTemplate second = templates.getWorkflowTemplateByName(name);
		assertEquals(first.getId(), second.getId());
		assertEquals("1.1", second.getVersion());
		assertEquals("1.1", second.getActivatedVersion());
		assertFalse(second.getCheckoutStatus().isCheckedOut());
		assertEquals("1.1", listedVersion(name));

		// The list is checked in the order oldest first: index 0 is 1.0 and index 1 is 1.1.
		List<WorkflowTemplate> versions = templates.getAllWorkflowTemplateVersions(name);
		assertEquals(2, versions.size());
		assertEquals("1.0", versions.get(0).getVersion());
		assertTrue(versions.get(0).getModifiedDate().before(versions.get(1).getModifiedDate()), "each version has the date of its check-in");
		assertFalse(versions.get(0).isActivated(), "only the version the engine runs is activated");
		assertTrue(versions.get(1).isActivated());
		ByteArrayOutputStream contents = new ByteArrayOutputStream();
		client.getStreamService().getStreamContents(templates.getWorkflowTemplateVersionByName(name, "1.0"), "1.0", contents);
		assertTrue(contents.toString("UTF-8").contains("<sas_workflow_common:label>" + name + "<"));

		// an older version can be activated again
		assertEquals("1.0", activateAndList(name, "1.0"));
	}

	/**
	 * Activation must return a non-null result; the version the definition list then shows is
	 * returned for the caller to compare.
	 */
	private static String activateAndList(String name, String version) throws Exception {
		assertNotNull(client.getWorkflowAdminService().activate(name, version));
		return listedVersion(name);
	}

	@Test
	void fixesOperandTypesBeforeCheckingIn() throws Exception {
		logOn();
		String name = "Expense" + System.nanoTime();
		String out = Files.createDirectories(dir.resolve(name + "-out")).toString();
		// Passing false as the fourth argument leaves the template inactive, so it must be absent
		// from the definition list.
		new WorkflowLoader().checkin(workflowFile("expense", name), out, false, false);
		WorkflowTemplate template = client.getWorkflowTemplateService().getWorkflowTemplateByName(name);
		assertFalse(template.isActivated());
		assertNull(listedVersion(name));
		ByteArrayOutputStream contents = new ByteArrayOutputStream();
		client.getStreamService().getStreamContents(template, "1.0", contents);
		assertFalse(contents.toString("UTF-8").contains("Currency"), "the corrected copy is checked in");
	}

	@Test
	void checkedInTasksStartAsTheirPreconditionsSayAndTheirTimerFires() throws Exception {
		logOn();
		String name = "Timed" + System.nanoTime();
		String out = Files.createDirectories(dir.resolve(name + "-out")).toString();
		new WorkflowLoader().checkin(workflowFile("timed", name), out, false, true);
		WorkflowEngineServiceInterface engine = client.getWorkflowService();
		// Creates an instance from the definition path def:/name; nothing runs until startProcess
		// is called.
		WorkflowObjectId instance = engine.cloneInstance(new LabelPath("def:/" + name));
		engine.startProcess(instance);
		assertEquals(Process.STATE_STARTED, state(engine, instance, "Wait"), "Wait starts with the workflow");
		assertEquals(Process.STATE_UNSTARTED, state(engine, instance, "After"), "After waits for Wait to finish");

		// Wait's timer fires after 3 seconds; its policy adds the status that finishes Wait
		for (int i = 0; i < 200 && Process.STATE_STARTED != state(engine, instance, "After"); i++) {
			// Up to 200 polls 100 ms apart, about 20 seconds in total, before the final assertions
			// decide.
			Thread.sleep(100);
		}
		assertEquals(Process.STATE_FINISHED, state(engine, instance, "Wait"));
		assertEquals(Process.STATE_STARTED, state(engine, instance, "After"));
	}

	private static int state(WorkflowEngineServiceInterface engine, WorkflowObjectId instance, String task) throws Exception {
		return ((Process) engine.get(new LabelPath("process://" + instance.getId() + "/" + task))).getState();
	}

	@Test
	void registersTagsFromTemplatesAndTheTagFile() throws Exception {
		logOn();
		WorkflowAdminService admin = client.getWorkflowAdminService();
		String tag = "tag" + System.nanoTime();
		// Two lines: a unique tag, then "not,one", which contains a comma and must not be
		// registered as a tag.
		Path tags = Files.write(dir.resolve("tags.csv"), (tag + "\nnot,one\n").getBytes(StandardCharsets.UTF_8));
		// The worker is run while the property points at the file; the finally block removes the
		// property even if the update throws.
		System.setProperty("SAS_WF_TAGS", tags.toString());
		try {
			server.getBean(WorkflowTagMetadataExtractionWorker.class).updateWorkflowTags();
		} finally {
			System.clearProperty("SAS_WF_TAGS");
		}
		assertTrue(admin.getAllTags().contains(tag));
		assertFalse(admin.getAllTags().contains("not,one"));
		// next() requires the "*" role search to return at least one role, and that role must then
		// exist by name.
		assertTrue(admin.roleExistsByName(admin.searchRoles("*").iterator().next()));
	}

	@Test
	void exportsAndImportsATemplate() throws Exception {
		logOn();
		String name = "Approval" + System.nanoTime();
		new WorkflowLoader().checkin(workflowFile("approval", name), dir.toString(), false, false);
		// Uses the server's own bean directly, not the client proxy, to read and delete the
		// template.
		WorkflowTemplateService templates = server.getBean(WorkflowTemplateService.class);
		WorkflowTemplate template = templates.getWorkflowTemplateByName(name);

		// as the host of a promotion calls them, over the remote exports
		String remoting = "http://localhost:" + System.getProperty("port") + WorkflowRemotingConfiguration.REMOTING_PATH;
		// Exports the template through the remote export service, then deletes it so that the
		// import has to recreate it.
		ExportTypeSubpackage exported = WorkflowServerTest.remote(ExportSupportService.class, remoting, "WorkflowTemplateExportService")
				.exportObjects(Collections.singletonList(new ObjectIdentity(template)));
		templates.deleteWorkflowTemplate(template);
		assertNull(templates.getWorkflowTemplateByName(name));

		ImportSupportService importer = WorkflowServerTest.remote(ImportSupportService.class, remoting, "WorkflowTemplateImportService");
		// The exported package is turned into import nodes once, and the same list is used for
		// both imports below.
		List<ImportNode> nodes = new JcrWorkflowTemplateImportDAO().readPackage(exported);
		// The first import must report exactly one imported node.
		assertEquals(1, importer.importObjects(nodes, new ImportOperation()).getImportNodes().size());
		WorkflowTemplate imported = templates.getWorkflowTemplateByName(name);
		assertEquals("1.0", imported.getVersion());
		assertEquals(template.getTags()[0], imported.getTags()[0]);
		ByteArrayOutputStream contents = new ByteArrayOutputStream();
		// Reads the imported template's contents with a null version argument and checks that its
		// label is the test's name.
		client.getStreamService().getStreamContents(imported, null, contents);
		assertTrue(contents.toString("UTF-8").contains("<sas_workflow_common:label>" + name + "<"));

		// a template of that name is there now: the same package imports nothing
		assertTrue(importer.importObjects(nodes, new ImportOperation()).getImportNodes().isEmpty());
	}
}
