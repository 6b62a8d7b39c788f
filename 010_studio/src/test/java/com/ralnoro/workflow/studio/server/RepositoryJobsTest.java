package com.ralnoro.workflow.studio.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ralnoro.svcs.common.client.ObjectIdentityUtils;
import com.ralnoro.workflow.server.WorkflowServer;
import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ManageProcessesDialog;
import com.ralnoro.workflow.studio.graphics.OpenFromRepositoryDialog;
import com.ralnoro.workflow.studio.graphics.SaveToRepositoryDialog;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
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

/**
 * The Studio's server jobs S12 (log on, log off), S13 (check in) and S14 (open from and manage the
 * repository), run through the Studio's menus against a workflow server started beside it (and the
 * PostgreSQL database of its application.properties). A watcher answers the Studio's dialogs as a
 * user would. It needs a display (Xvfb in CI).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RepositoryJobsTest {

	private static Process server;
	private static String serverUrl;
	private static Path home;
	private static Thread watcher;
	private static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private static volatile String user, password;
	/** how often the logon dialog is still to be filled in; after that it is cancelled */
	private static volatile int logons;
	private static volatile boolean activate;
	private static volatile Consumer<Dialog> repositoryDialog;

	@BeforeAll
	static void start() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		home = Files.createTempDirectory("studio");
		// the server runs in its own process: the Studio keeps one security context for all its threads
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), WorkflowServer.class.getName(), "--server.port=" + port,
				"--workflow.jms.connector=", "--workflow.jcr.home=" + home.resolve("jcr"))
				.redirectErrorStream(true).redirectOutput(home.resolve("server.log").toFile()).start();
		serverUrl = "http://localhost:" + port;
		for (int i = 0; i < 180 && server.isAlive(); i++) {
			try (Socket socket = new Socket("localhost", port)) {
				break;
			} catch (IOException e) {
				Thread.sleep(1000);
			}
		}
		copy(Paths.get("home"), home.resolve("studio"));
		System.setProperty(Studio.STUDIO_HOME_ENV_PROPERTY, home.resolve("studio").toString());
		// on the event thread, so that no event left by an earlier test races the frame being built
		SwingUtilities.invokeAndWait(() -> Studio.main(new String[0]));
		watcher = new Thread(RepositoryJobsTest::answerDialogs);
		watcher.setDaemon(true);
		watcher.start();
	}

	@AfterAll
	static void stop() throws Exception {
		if (watcher != null) {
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
		logOn("alice", "wrong");
		assertFalse(sm.isLoggedIn());
		assertTrue(messages.stream().anyMatch(m -> m.contains("refused the user ID or password")), messages.toString());

		logOn("wfadmin", "Admin123");
		assertTrue(sm.isLoggedIn());
		assertEquals("wfadmin", sm.getUsername());
		StudioFrameListener sfl = StudioGlobals.getStudioFrameListener();
		assertTrue(sfl.isCheckInOutAllowed() && sfl.isActivateAllowed() && sfl.isCreateTagAllowed());
		assertTrue(menuItem(StudioFrame.CMD_UPLOAD_REPOSITORY).isEnabled());

		menu("logout");
		assertFalse(sm.isLoggedIn());
	}

	@Test
	@Order(2)
	void checkInTwoWorkflowsAndActivateOne() throws Exception {
		ServerMediator sm = logOn("wfadmin", "Admin123");
		String first = checkInNewDrawing(false);
		String second = checkInNewDrawing(true);

		WorkflowTemplate template = sm.getWorkflowTemplateService().getWorkflowTemplateByName(first);
		assertEquals("1.0", template.getVersion());
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		sm.getStreamService().getStreamContents(template, null, content);
		assertTrue(content.toString("UTF-8").contains(first));
		assertEquals("1.0", sm.getWorkflowTemplateService().getWorkflowTemplateByName(second).getActivatedVersion());
	}

	@Test
	@Order(3)
	void openFromRepositoryCheckedOutThenUndoCheckOutAndActivate() throws Exception {
		final ServerMediator sm = logOn("wfadmin", "Admin123");
		final String name = checkInNewDrawing(false);
		repositoryDialog = d -> {
			JTable table = all(d, JTable.class).get(0);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (name.equals(table.getValueAt(row, 0))) {
					table.setRowSelectionInterval(row, row);
				}
			}
			press(d, "OK");
		};
		menu(StudioFrame.CMD_DOWNLOAD_REPOSITORY);
		assertEquals(name, StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().getProcess().getLabel());
		WorkflowTemplate template = sm.getWorkflowTemplateService().getWorkflowTemplateByName(name);
		assertEquals("wfadmin", sm.getVersioningService()
				.getCheckoutStatus(ObjectIdentityUtils.createObjectIdentity(template)).getCheckedOutBy());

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

	/** Draws a new (empty) workflow and checks it in through Server > Upload. */
	private static String checkInNewDrawing(boolean activated) throws Exception {
		menu("new");
		DrawingPanel drawing = StudioFrameListener.getCurrentDrawingPanel();
		String name = drawing.getProcessMediator().getProcess().getLabel();
		activate = activated;
		menu(StudioFrame.CMD_UPLOAD_REPOSITORY);
		assertNotNull(StudioGlobals.getStudioFrameListener().getServerMediator().getWorkflowTemplateService()
				.getWorkflowTemplateByName(name), messages.toString());
		return name;
	}

	private static ServerMediator logOn(String id, String pw) throws Exception {
		ServerMediator sm = StudioGlobals.getStudioFrameListener().getServerMediator();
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
		throw new IllegalStateException(name + " not listed");
	}

	private static void invoke(Object o, String name, Object... args) {
		for (Method m : o.getClass().getDeclaredMethods()) {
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
		Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(300);
				for (Window w : Window.getWindows()) {
					if (!(w instanceof Dialog) || !w.isShowing() || answered.contains(w)) {
						continue;
					}
					Thread.sleep(300);
					answered.add(w);
					final Dialog d = (Dialog) w;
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
							fields.get(0).setText(serverUrl);
							fields.get(1).setText(user);
							all(d, JPasswordField.class).get(0).setText(password);
						});
						press(d, "OK");
					} else if (d instanceof SaveToRepositoryDialog) {
						SwingUtilities.invokeAndWait(() -> {
							for (JCheckBox box : all(d, JCheckBox.class)) {
								if (box.getText() != null && box.getText().toLowerCase().contains("activ")) {
									box.setSelected(activate);
								}
							}
						});
						press(d, "OK");
					} else if (d instanceof OpenFromRepositoryDialog || d instanceof ManageProcessesDialog) {
						Thread.sleep(1000);
						final Consumer<Dialog> answer = repositoryDialog;
						new Thread(() -> answer.accept(d)).start();
					} else {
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
		SwingUtilities.invokeLater(item::doClick);
		Thread.sleep(1500);
		for (int i = 0; i < 120; i++) {
			boolean showing = false;
			for (Window w : Window.getWindows()) {
				showing |= w instanceof Dialog && w.isShowing();
			}
			if (!showing) {
				SwingUtilities.invokeAndWait(() -> { });
				return;
			}
			Thread.sleep(500);
		}
	}

	private static JMenuItem menuItem(String command) {
		JMenuBar bar = StudioFrameListener.getFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				if (menu.getItem(j) != null && command.equals(menu.getItem(j).getActionCommand())) {
					return menu.getItem(j);
				}
			}
		}
		throw new IllegalArgumentException(command);
	}

	private static void press(Container c, String... texts) {
		for (String text : texts) {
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
