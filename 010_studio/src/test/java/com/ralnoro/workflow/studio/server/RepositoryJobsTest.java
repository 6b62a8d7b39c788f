/*
 * Drives the Studio only through its menus from the test thread, while a daemon watcher thread
 * polls the open dialogs and answers them. The test and the watcher share state through the static
 * fields. A test sets the user, password, logon count, activation flag or dialog handler, and then
 * calls menu, which blocks until no dialog is showing. The watcher records every option pane
 * message in messages, and the assertions print it when they fail. The tests run in order against
 * one server process and one Studio frame, and each one logs on only when it is not already logged
 * on as that user.
 */
package com.ralnoro.workflow.studio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;
import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue;
import com.ralnoro.svcs.authorization.acl.client.AccessControlList;
import com.ralnoro.svcs.common.client.ObjectIdentityUtils;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.framework.client.TaskDataMap;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.server.WorkflowServer;
import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.StudioJobsTest;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.graphics.CompareVersionsDialog;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.EscapeDialog;
import com.ralnoro.workflow.studio.graphics.ManageProcessesDialog;
import com.ralnoro.workflow.studio.graphics.ManageTemplateAccessDialog;
import com.ralnoro.workflow.studio.graphics.ManageVersionsDialog;
import com.ralnoro.workflow.studio.graphics.OpenFromRepositoryDialog;
import com.ralnoro.workflow.studio.graphics.SaveToRepositoryDialog;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.graphics.UserGroupDialog;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.template.client.WorkflowTemplate;
import com.ralnoro.workflow.util.checkin.WorkflowClient;
import com.ralnoro.workflow.util.checkin.WorkflowLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextImpl;

/**
 * The Studio's server jobs (log on and off, check in, open from and manage the repository),
 * run through the Studio's menus against a workflow server started beside it (and the
 * PostgreSQL database of its application.properties). A watcher answers the Studio's dialogs as a
 * user would. It needs a display (Xvfb in CI).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RepositoryJobsTest {

	/**
	 * The workflow server runs as a separate operating system process, which is destroyed in stop.
	 */
	private static Process server;
	private static String serverUrl;
	private static Path home;
	private static Thread watcher;
	/**
	 * Synchronized because the watcher, the handler threads and the test thread all append to it.
	 */
	private static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Volatile because the test thread writes these values and the watcher thread reads them.
	 */
	private static volatile String user, password;
	/** how often the logon dialog is still to be filled in; after that it is cancelled */
	private static volatile int logons;
	/**
	 * Whether the watcher ticks the activation check box of the save-to-repository dialog.
	 */
	private static volatile boolean activate;
	/**
	 * The current test's answer for the repository dialogs. The watcher runs it on a new thread,
	 * so it may block and wait while the watcher goes on answering the dialogs it opens.
	 */
	private static volatile Consumer<Dialog> repositoryDialog;

	@BeforeAll
	static void start() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		home = Files.createTempDirectory("studio");
		// the server runs in its own process: the Studio keeps one security context for all its threads
		int port;
		// Opening a socket on port 0 gets a free port; it is closed again so that the server can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Starts the server with the test's own class path, with an empty JMS connector and a JCR
		// home in the temporary folder, and writes all its output to server.log.
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), WorkflowServer.class.getName(), "--server.port=" + port,
				"--workflow.jms.connector=", "--workflow.jcr.home=" + home.resolve("jcr"))
				.redirectErrorStream(true).redirectOutput(home.resolve("server.log").toFile()).start();
		serverUrl = "http://localhost:" + port;
		// Polls the port once a second for up to 180 seconds and stops at the first connection
		// that succeeds. It stops early if the server process dies, in which case the tests fail
		// at logon.
		for (int i = 0; i < 180 && server.isAlive(); i++) {
			try (Socket socket = new Socket("localhost", port)) {
				break;
			} catch (IOException e) {
				Thread.sleep(1000);
			}
		}
		// The Studio gets a copy of the home folder in the temporary folder, so its settings and
		// files do not touch the working tree.
		copy(Paths.get("home"), home.resolve("studio"));
		System.setProperty(Studio.STUDIO_HOME_ENV_PROPERTY, home.resolve("studio").toString());
		// on the event thread, so that no event left by an earlier test races the frame being built
		SwingUtilities.invokeAndWait(() -> Studio.main(new String[0]));
		// A daemon thread, so it cannot keep the JVM alive if stop is never reached.
		watcher = new Thread(RepositoryJobsTest::answerDialogs);
		watcher.setDaemon(true);
		watcher.start();
	}

	@AfterAll
	static void stop() throws Exception {
		if (watcher != null) {
			// The interrupt ends answerDialogs, either through its loop check or through the
			// InterruptedException of a sleep.
			watcher.interrupt();
		}
		StudioFrame frame = StudioFrameListener.getFrame();
		if (frame != null) {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	@Test
	@Order(1)
	void logOnRefusesWrongPasswordThenLogsOnAndOff() throws Exception {
		ServerMediator sm = StudioGlobals.getStudioFrameListener().getServerMediator();
		// With logons at 1, the watcher fills in the logon dialog once. When the server refuses
		// the logon, the dialog shows again and the watcher cancels it.
		logOn("alice", "wrong");
		assertFalse(sm.isLoggedIn());
		assertTrue(messages.stream().anyMatch(m -> m.contains("refused the user ID or password")), messages.toString());

		logOn("wfadmin", "Admin123");
		assertTrue(sm.isLoggedIn());
		assertEquals("wfadmin", sm.getUsername());
		StudioFrameListener sfl = StudioGlobals.getStudioFrameListener();
		// The administrator gets check in and out, activation and tag rights, and the upload menu
		// item is enabled.
		assertTrue(sfl.isCheckInOutAllowed() && sfl.isActivateAllowed() && sfl.isCreateTagAllowed());
		assertTrue(menuItem(StudioFrame.CMD_UPLOAD_REPOSITORY).isEnabled());

		menu("logout");
		assertFalse(sm.isLoggedIn());
	}

	@Test
	@Order(2)
	void checkInTwoWorkflowsAndActivateOne() throws Exception {
		ServerMediator sm = logOn("wfadmin", "Admin123");
		// The first workflow is only checked in; the second is checked in and activated.
		String first = checkInNewDrawing(false);
		String second = checkInNewDrawing(true);

		WorkflowTemplate template = sm.getWorkflowTemplateService().getWorkflowTemplateByName(first);
		assertEquals("1.0", template.getVersion());
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// A null version reads the current content, which holds the workflow's name.
		sm.getStreamService().getStreamContents(template, null, content);
		assertTrue(content.toString("UTF-8").contains(first));
		assertEquals("1.0", sm.getWorkflowTemplateService().getWorkflowTemplateByName(second).getActivatedVersion());

		// the activated workflow starts, and with it its first activity
		System.setProperty("host", "localhost");
		// The port is taken back out of serverUrl, and both properties are set before the workflow
		// proxy is built.
		System.setProperty("port", Integer.toString(URI.create(serverUrl).getPort()));
		WorkflowClient client = new WorkflowLoader().getWorkflowProxy();
		// the Studio's own security context is left as it was
		SecurityContext studio = SecurityContextHolder.getContext();
		SecurityContextHolder.setContext(new SecurityContextImpl(new UsernamePasswordAuthenticationToken("wfadmin", "Admin123")));
		Map<String, TaskInfo.TaskState> states = new HashMap<String, TaskInfo.TaskState>();
		try {
			String instance = client.getWorkflowDefinitionService().startWorkflow(second, new TaskDataMap(), second);
			for (TaskInfo task : client.getWorkflowTaskQueryService().queryTaskInfoTree(instance, false)) {
				states.put(task.getLabel(), task.getState());
			}
		} finally {
			SecurityContextHolder.setContext(studio);
		}
		// Only the first activity is started right after the workflow starts; the second one still
		// waits for it.
		assertEquals(TaskInfo.TaskState.STARTED, states.get("Activity: 0"), states.toString());
		assertEquals(TaskInfo.TaskState.UNSTARTED, states.get("Activity: 1"), states.toString());
	}

	@Test
	@Order(3)
	void openFromRepositoryCheckedOutThenUndoCheckOutAndActivate() throws Exception {
		final ServerMediator sm = logOn("wfadmin", "Admin123");
		final String name = checkInNewDrawing(false);
		openCheckedOut(name);
		WorkflowTemplate template = sm.getWorkflowTemplateService().getWorkflowTemplateByName(name);
		assertEquals("wfadmin", sm.getVersioningService()
				.getCheckoutStatus(ObjectIdentityUtils.createObjectIdentity(template)).getCheckedOutBy());

		// Both actions are private methods of the browse dialog and are called by reflection, each
		// one on the event thread. Failures go into messages, and the dialog is disposed so that
		// menu can return.
		repositoryDialog = d -> {
			// the table's popup menu runs these on the event thread
			try {
				SwingUtilities.invokeAndWait(() -> invoke(d, "doUndoCheckOut", template, row(d, name)));
				SwingUtilities.invokeAndWait(() -> invoke(d, "doActviate", name, row(d, name)));
			} catch (Exception e) {
				messages.add(e.toString());
			}
			d.dispose();
		};
		menu("browse");
		assertFalse(sm.getVersioningService().getCheckoutStatus(ObjectIdentityUtils.createObjectIdentity(template))
				.isCheckedOut(), messages.toString());
		assertEquals("1.0", sm.getWorkflowTemplateService().getWorkflowTemplateByName(name).getActivatedVersion());
	}

	@Test
	@Order(4)
	void manageTemplateAccessSavesAUsersPermissions() throws Exception {
		ServerMediator sm = logOn("wfadmin", "Admin123");
		String name = checkInNewDrawing(false);
		openCheckedOut(name);
		// This handler runs once for the access dialog and once more, on another thread, for the
		// user and group dialog that its Add button opens. The access dialog's thread polls up to
		// ten seconds for alice's row to appear.
		repositoryDialog = d -> {
			try {
				if (d instanceof UserGroupDialog) {
					// search the users for alice and take her
					SwingUtilities.invokeAndWait(() -> {
						all(d, JTextField.class).get(0).setText("alice");
						all(d, AbstractButton.class).stream().filter(b -> "Search".equals(b.getText())).findFirst()
								.get().doClick();
						all(d, JList.class).get(0).setSelectedIndex(0);
					});
					press(d, "OK");
					return;
				}
				// a new template's list holds only the hidden entry of all users: add alice and make her
				// the administering owner
				JTable table = all(d, JTable.class).get(0);
				press(d, "Add User or Group...");
				for (int i = 0; i < 20 && table.getRowCount() < 1; i++) {
					Thread.sleep(500);
				}
				// Toggles the cell in row 0, column 4. The assertions below expect this to make
				// alice the owner, with write and administration granted.
				SwingUtilities.invokeAndWait(() -> ((ManageTemplateAccessDialog) d).doCheckUncheck(0, 4));
				press(d, "OK");
			} catch (Exception e) {
				messages.add(e.toString());
			}
		};
		menu(StudioFrame.CMD_MANAGE_ACCESS);
		AccessControlList acl = sm.getAclService()
				.getAcl(new ObjectIdentity(sm.getWorkflowTemplateService().getWorkflowTemplateByName(name)));
		assertEquals("alice", acl.getOwner().getName(), messages.toString());
		AccessControlEntry alice = acl.getAces().get(0);
		assertEquals("alice", alice.getPrincipal().getName());
		assertEquals(PermissionValue.GRANTED, alice.getWritePermission());
		assertEquals(PermissionValue.GRANTED, alice.getAdministrationPermission());
	}

	@Test
	@Order(5)
	void compareVersionsShowsTheOpenVersionBesideAnEarlierOne() throws Exception {
		logOn("wfadmin", "Admin123");
		menu("new");
		// The ACE is added on the event thread, as the Studio's own dialogs change the process
		// there.
		final com.ralnoro.workflow.engine.mediation.Process process = StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().getProcess();
		String name = process.getLabel();
		// an actor of the workflow, as the participant dialog adds one
		SwingUtilities.invokeAndWait(() -> process.getACL().add(new ACE(ACE.USER_TYPE, "alice", "")));
		// Uploads version 1.0, checks it out, uploads again as 1.1, and opens that checked out, so
		// that two versions exist.
		menu(StudioFrame.CMD_UPLOAD_REPOSITORY);
		openCheckedOut(name);
		menu(StudioFrame.CMD_UPLOAD_REPOSITORY);
		openCheckedOut(name);
		final List<String> compared = new ArrayList<String>();
		// In the versions dialog, row 1 is 1.0. The handler waits up to twenty seconds for the
		// compare dialog's handler, the else branch on another thread, to collect its labels, and
		// then closes.
		repositoryDialog = d -> {
			if (d instanceof ManageVersionsDialog) {
				// the versions are listed newest first: compare the open 1.1 with 1.0
				try {
					SwingUtilities.invokeAndWait(() -> all(d, JTable.class).get(0).setRowSelectionInterval(1, 1));
					press(d, "Compare");
					for (int i = 0; i < 40 && compared.isEmpty(); i++) {
						Thread.sleep(500);
					}
				} catch (Exception e) {
					messages.add(e.toString());
				}
				press(d, "Close");
			} else {
				all(d, JLabel.class).forEach(l -> compared.add(l.getText()));
				press(d, "Close");
			}
		};
		menu(StudioFrame.CMD_COMPARE_VERSIONS);
		assertTrue(compared.containsAll(Arrays.asList("Process: 1.1", "Process: 1.0")), compared + " " + messages);
	}

	@Test
	@Order(6)
	void newTagIsAssignedToTwoWorkflowsInBulk() throws Exception {
		ServerMediator sm = logOn("wfadmin", "Admin123");
		final String first = checkInNewDrawing(false);
		final String second = checkInNewDrawing(false);
		// The time in the name keeps the tag unique, so a tag left in the database by an earlier
		// run cannot match.
		final String tag = "tag" + System.currentTimeMillis();
		// Three dialogs reach this handler: the manage processes dialog; the new tags dialog, the
		// only one with a text field; and the bulk assign dialog, whose check boxes list the tags.
		// awaitOwned holds the first one back until each child dialog is closed.
		repositoryDialog = d -> {
			try {
				if (d instanceof ManageProcessesDialog) {
					press(d, "New Tags...");
					awaitOwned(d);
					SwingUtilities.invokeAndWait(() -> {
						all(d, JTable.class).get(0).setRowSelectionInterval(row(d, first), row(d, first));
						all(d, JTable.class).get(0).addRowSelectionInterval(row(d, second), row(d, second));
						// what a click on the table does
						invoke(d, "checkTagButtonEnable");
					});
					press(d, "Assign Tags...");
					awaitOwned(d);
					press(d, "Close");
				} else if (!all(d, JTextField.class).isEmpty()) {
					// the new tags dialog: add the tag and save it
					SwingUtilities.invokeAndWait(() -> all(d, JTextField.class).get(0).setText(tag));
					press(d, "Add");
					// Gives the Add click, which only runs later on the event thread, time to add
					// the tag before Save.
					Thread.sleep(500);
					press(d, "Save");
				} else {
					// the bulk assign dialog: tick the new tag
					SwingUtilities.invokeAndWait(() -> all(d, JCheckBox.class).stream()
							.filter(b -> tag.equals(b.getText())).forEach(b -> b.setSelected(true)));
					press(d, "OK");
				}
			} catch (Exception e) {
				messages.add(e.toString());
			}
		};
		menu(StudioFrame.CMD_BROWSE_REPOSITORY);
		for (String name : Arrays.asList(first, second)) {
			WorkflowTemplate template = sm.getWorkflowTemplateService().getWorkflowTemplateByName(name);
			// The template has exactly the new tag, and the tag also appears as element text in
			// the stored XML.
			assertEquals(Arrays.asList(tag), Arrays.asList(template.getTags()), messages.toString());
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			sm.getStreamService().getStreamContents(template, null, content);
			assertTrue(content.toString("UTF-8").contains(">" + tag + "<"));
		}
	}

	@Test
	@Order(7)
	void anActivityImageOfADrawingWithoutAFileIsInItsCopyFromTheRepository() throws Exception {
		logOn("wfadmin", "Admin123");
		String name = newDrawingWithAnImage();
		menu(StudioFrame.CMD_UPLOAD_REPOSITORY);
		openCheckedOut(name);
		assertTrue(StudioJobsTest.figs(ProcessFig.class).stream().anyMatch(ProcessFig::isUsingImage), messages.toString());
	}

	@Test
	@Order(8)
	void anActivityImageOfADrawingSavedToAFileIsInItsCopyFromTheRepository() throws Exception {
		logOn("wfadmin", "Admin123");
		String name = newDrawingWithAnImage();
		// An empty file becomes the drawing's source, so that save writes the drawing there before
		// the upload.
		Path file = Files.createFile(home.resolve(name + ".xml"));
		SwingUtilities.invokeAndWait(() -> StudioFrameListener.getCurrentDrawingPanel().setSourceFile(file.toString()));
		menu("save");
		menu(StudioFrame.CMD_UPLOAD_REPOSITORY);
		openCheckedOut(name);
		assertTrue(StudioJobsTest.figs(ProcessFig.class).stream().anyMatch(ProcessFig::isUsingImage), messages.toString());
	}

	/** Draws a new workflow whose first activity shows an image (as Select image sets it), and gives its name. */
	private static String newDrawingWithAnImage() throws Exception {
		menu("new");
		StudioJobsTest.placeTwoActivitiesAndStop();
		Path image = home.resolve("pic.png");
		// An 8 by 8 PNG in the temporary folder serves as the activity's image.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image.toFile());
		SwingUtilities.invokeAndWait(() -> StudioJobsTest.figs(ProcessFig.class).get(0).setIcon(new ImageIcon(image.toString())));
		return StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().getProcess().getLabel();
	}

	/** Waits until the dialogs opened over the given one are closed. */
	private static void awaitOwned(Window w) throws InterruptedException {
		// The first wait gives the child dialog time to appear. After that it polls for up to
		// thirty seconds and returns even if a child dialog is still showing.
		Thread.sleep(1500);
		for (int i = 0; i < 60 && Stream.of(w.getOwnedWindows()).anyMatch(Window::isShowing); i++) {
			Thread.sleep(500);
		}
	}

	/** Draws a new workflow (start, two activities, stop, connected) and checks it in through Server > Upload. */
	private static String checkInNewDrawing(boolean activated) throws Exception {
		menu("new");
		StudioJobsTest.placeTwoActivitiesAndStop();
		StudioJobsTest.connectFromStartToStop();
		DrawingPanel drawing = StudioFrameListener.getCurrentDrawingPanel();
		String name = drawing.getProcessMediator().getProcess().getLabel();
		// Read by the watcher when the save-to-repository dialog appears during the upload.
		activate = activated;
		menu(StudioFrame.CMD_UPLOAD_REPOSITORY);
		assertNotNull(StudioGlobals.getStudioFrameListener().getServerMediator().getWorkflowTemplateService()
				.getWorkflowTemplateByName(name), messages.toString());
		return name;
	}

	/** Opens the workflow from the repository through Server > Download, checking it out. */
	private static void openCheckedOut(String name) throws Exception {
		repositoryDialog = d -> {
			JTable table = all(d, JTable.class).get(0);
			// Selects the row whose first column is the workflow's name. If the name is not
			// listed, OK is pressed with no row selected.
			for (int row = 0; row < table.getRowCount(); row++) {
				if (name.equals(table.getValueAt(row, 0))) {
					table.setRowSelectionInterval(row, row);
				}
			}
			press(d, "OK");
		};
		menu(StudioFrame.CMD_DOWNLOAD_REPOSITORY);
		// The drawing that is now current must be the workflow that was opened.
		assertEquals(name, StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().getProcess().getLabel());
	}

	private static ServerMediator logOn(String id, String pw) throws Exception {
		ServerMediator sm = StudioGlobals.getStudioFrameListener().getServerMediator();
		// Logging on again as the same user is skipped. Otherwise a single fill-in of the logon
		// dialog is allowed.
		if (!sm.isLoggedIn() || !id.equals(sm.getUsername())) {
			user = id;
			password = pw;
			logons = 1;
			menu("login");
		}
		return sm;
	}

	private static int row(Dialog d, String name) {
		JTable table = all(d, JTable.class).get(0);
		for (int row = 0; row < table.getRowCount(); row++) {
			if (name.equals(table.getValueAt(row, 0))) {
				return row;
			}
		}
		// Fails the handler when the workflow is not in the dialog's first column.
		throw new IllegalStateException(name + " not listed");
	}

	private static void invoke(Object o, String name, Object... args) {
		for (Method m : o.getClass().getDeclaredMethods()) {
			// Matches only by name and number of parameters, and takes the first declared method
			// that fits. An exception thrown by the method is recorded by its cause, and no match
			// is recorded as missing.
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					m.setAccessible(true);
					m.invoke(o, args);
				} catch (Exception e) {
					messages.add(name + ": " + e.getCause());
				}
				return;
			}
		}
		messages.add("no method " + name);
	}

	/** Answers the dialogs the Studio shows, as a user would. */
	private static void answerDialogs() {
		// Each dialog is answered only once. The weak keys let dialogs that have been disposed be
		// collected.
		Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(300);
				for (Window w : Window.getWindows()) {
					if (!(w instanceof Dialog) || !w.isShowing() || answered.contains(w)) {
						continue;
					}
					// Gives a dialog that has just appeared time to finish building before its
					// components are read.
					Thread.sleep(300);
					answered.add(w);
					final Dialog d = (Dialog) w;
					// Messages are recorded before answering, for the assertions and for the
					// unsaved-changes check below.
					for (JOptionPane p : all(d, JOptionPane.class)) {
						messages.add(String.valueOf(p.getMessage()));
					}
					if (!all(d, JPasswordField.class).isEmpty()) {
						// the logon dialog: shown again after a refusal, it is then cancelled
						if (logons-- <= 0) {
							press(d, "Cancel");
							continue;
						}
						SwingUtilities.invokeAndWait(() -> {
							List<JTextField> fields = all(d, JTextField.class);
							// The dialog's text fields are, in order, the server URL and the user
							// ID.
							fields.get(0).setText(serverUrl);
							fields.get(1).setText(user);
							all(d, JPasswordField.class).get(0).setText(password);
						});
						press(d, "OK");
					} else if (d instanceof SaveToRepositoryDialog) {
						SwingUtilities.invokeAndWait(() -> {
							for (JCheckBox box : all(d, JCheckBox.class)) {
								// The activation box is found by text containing "activ" in any
								// case and is set to the test's flag.
								if (box.getText() != null && box.getText().toLowerCase().contains("activ")) {
									box.setSelected(activate);
								}
							}
						});
						press(d, "OK");
					} else if (d instanceof OpenFromRepositoryDialog || d instanceof ManageProcessesDialog
							|| d instanceof ManageTemplateAccessDialog || d instanceof UserGroupDialog
							|| d instanceof ManageVersionsDialog || d instanceof CompareVersionsDialog
							|| d instanceof EscapeDialog && d.getOwner() instanceof ManageProcessesDialog) {
						// the test at hand answers these
						Thread.sleep(1000);
						final Consumer<Dialog> answer = repositoryDialog;
						new Thread(() -> answer.accept(d)).start();
					} else {
						// The text is the last recorded message, or an empty string when there is
						// none.
						String text = String.join(" ", messages.isEmpty() ? "" : messages.get(messages.size() - 1));
						// keep the drawing unsaved locally; confirm everything else
						press(d, text.startsWith("Save changes") ? "No" : "OK", "Yes", "OK");
					}
				}
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				messages.add(e.toString());
			}
		}
	}

	/** Chooses a menu item of the Studio's menu bar and waits until its dialogs are closed. */
	private static void menu(String command) throws Exception {
		JMenuItem item = menuItem(command);
		// Clicked later on the event thread, so the test thread is not blocked by a modal dialog
		// that the command opens.
		SwingUtilities.invokeLater(item::doClick);
		Thread.sleep(1500);
		// Polls for up to sixty seconds after an initial wait of 1.5 seconds. On timeout it
		// returns without failing, and the next assertion fails instead.
		for (int i = 0; i < 120; i++) {
			if (!dialogShowing()) {
				// the event thread may still be at work, and show a message when it is done
				SwingUtilities.invokeAndWait(() -> { });
				if (!dialogShowing()) {
					return;
				}
			}
			Thread.sleep(500);
		}
	}

	private static boolean dialogShowing() {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isShowing()) {
				return true;
			}
		}
		return false;
	}

	private static JMenuItem menuItem(String command) {
		JMenuBar bar = StudioFrameListener.getFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				// Null items, such as separators, are skipped. Only the items directly under the
				// menu bar's menus are searched.
				if (menu.getItem(j) != null && command.equals(menu.getItem(j).getActionCommand())) {
					return menu.getItem(j);
				}
			}
		}
		throw new IllegalArgumentException(command);
	}

	private static void press(Container c, String... texts) {
		for (String text : texts) {
			// Text matches ignoring case, and only a showing button counts. The click runs later
			// on the event thread, and nothing happens when no text matches.
			for (AbstractButton b : all(c, AbstractButton.class)) {
				if (text.equalsIgnoreCase(b.getText()) && b.isShowing()) {
					SwingUtilities.invokeLater(b::doClick);
					return;
				}
			}
		}
	}

	private static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Walks the component tree depth first, so components nested inside panels or option panes
		// are found too, in the order they are met.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				found.addAll(all((Container) k, type));
			}
		}
		return found;
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk returns a folder before its contents, so each folder exists before its
			// files are copied. Resolving by the relative path's string lets the two paths be on
			// different file systems.
			for (Path f : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(target);
				} else {
					Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
