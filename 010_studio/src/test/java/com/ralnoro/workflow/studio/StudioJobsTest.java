/*
 * Drives a live Studio, started once for the whole class, through its Swing event thread to check
 * drawing tools, file and edit commands, dialogs, clip pad, printing, policies and a few helper
 * classes, with no server. The instance is shared (PER_CLASS) and tests run by their @Order value,
 * so a test may work on the drawing, recent-files list, clip pad or configuration that an earlier
 * one left. start copies the home tree into a temporary folder, points the Studio at it and
 * launches it. The helpers then click toolbar buttons by index, dispatch synthetic mouse events to
 * the editor canvas, send action commands to the menu listener and poll Window.getWindows for
 * dialogs. Anything that opens a modal dialog is queued with invokeLater, so the test thread stays
 * free to find and answer that dialog.
 */
package com.ralnoro.workflow.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.base.StudioModeSelect;
import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeImageIcon;
import com.ralnoro.workflow.studio.drawing.cmd.CmdShowProcessMenu;
import com.ralnoro.workflow.studio.drawing.cmd.CmdShowTimerToolMenu;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.graphics.FigDecision;
import com.ralnoro.workflow.studio.drawing.graphics.FigTimerTool;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.graphics.AboutDialog;
import com.ralnoro.workflow.studio.graphics.ClipManagerDataModel;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.EditBoolExpressionDialog;
import com.ralnoro.workflow.studio.graphics.EditACLDialog;
import com.ralnoro.workflow.studio.graphics.EditDecisionDialog;
import com.ralnoro.workflow.studio.graphics.EditOperandDialog;
import com.ralnoro.workflow.studio.graphics.EditProcessDialog;
import com.ralnoro.workflow.studio.graphics.EditPolicyDialog;
import com.ralnoro.workflow.studio.graphics.EditStatusDialog;
import com.ralnoro.workflow.studio.graphics.FlatTextOnlyButton;
import com.ralnoro.workflow.studio.graphics.LineWeightLabel;
import com.ralnoro.workflow.studio.graphics.OptionsDialog;
import com.ralnoro.workflow.studio.graphics.ProcessSourceDialog;
import com.ralnoro.workflow.studio.graphics.PropertiesDialog;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.graphics.StudioToolBar;
import com.ralnoro.workflow.studio.graphics.TimerSettingsDialog;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.StudioMenuListener;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;
import com.ralnoro.workflow.studio.util.WorkflowRepairTool;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.tigris.gef.presentation.Fig;

/**
 * The Studio jobs that need no server, run in the Studio that Studio.main starts: the drawing
 * tools of the toolbar and the mouse on the drawing, the File and Edit menu commands, the
 * validation run before a check-in, the offline repair tool, the activity's operand, status,
 * participant and policy dialogs, the timer tool, zoom, and the properties, options and about
 * dialogs. It needs a display (Xvfb in CI).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class StudioJobsTest {

	/** Toolbar buttons in the order StudioToolBar adds them. */
	private static final int SELECT = 0, ACTIVITY = 2, CONNECTION = 3, SWIMLANE = 5, DECISION = 8, TIMER = 9, STOP = 10;

	/**
	 * Static, so JUnit makes one folder for the class; it holds the copied home tree and every
	 * file the tests write (flow.xml, images.xml, kept.xml, flow.ps and so on), and later tests
	 * read files that earlier ones wrote here.
	 */
	@TempDir
	static Path dir;

	/**
	 * Taken once in start; command and the other helpers send action commands to this listener, as
	 * the menu bar would, instead of clicking menu items.
	 */
	private StudioMenuListener menu;

	/**
	 * Not static, which the PER_CLASS lifecycle allows, so it can set the instance field menu.
	 */
	@BeforeAll
	void start() throws Exception {
		// Aborts the whole class, rather than failing it, on a machine with no display, because a
		// frame and a Robot are needed.
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "needs a display");
		// Walks "home" relative to the working directory; Files.walk lists a directory before its
		// entries, so createDirectories always runs before any file inside that directory is
		// copied.
		try (Stream<Path> files = Files.walk(Paths.get("home"))) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// f is the relative path "home/...", so the copy keeps the same layout under dir,
				// e.g. home/conf/studio.properties becomes dir/home/conf/studio.properties, where
				// tests 16 and 91 read it back.
				Path target = dir.resolve(f.toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(target);
				} else {
					Files.copy(f, target);
				}
			}
		}
		// Set before Studio.main runs, so the Studio reads and writes its configuration, clip pad
		// and history in the temporary copy, never in the checked-in tree.
		System.setProperty(Studio.STUDIO_HOME_ENV_PROPERTY, dir.resolve("home").toString());
		// the mouse is off the drawing when the Studio starts, as it is for a user who takes a tool first
		new java.awt.Robot().mouseMove(0, 0);
		// on the event thread, so that no event left by an earlier test races the frame being built
		SwingUtilities.invokeAndWait(() -> Studio.main(new String[0]));
		// Only valid once main has built the frame on the event thread, which the invokeAndWait
		// above guarantees.
		menu = StudioGlobals.getStudioFrameListener().getStudioMenuListener();
	}

	@AfterAll
	void stop() throws Exception {
		// The frame is disposed only if one exists, and on the event thread like every other Swing
		// call here.
		if (null != StudioFrameListener.getFrame()) {
			SwingUtilities.invokeAndWait(StudioFrameListener.getFrame()::dispose);
		}
	}

	@Test
	@Order(1)
	void drawConnectMoveCopyPasteAndDelete() throws Exception {
		// Puts the two activities and the stop node below the start node, at canvas coordinates
		// (250, 120), (250, 300) and (250, 480).
		placeTwoActivitiesAndStop();
		// a tool places one node, then the select mode is back
		assertTrue(StudioGlobals.mode() instanceof StudioModeSelect, String.valueOf(StudioGlobals.mode()));
		// the tools were taken before the mouse came onto the drawing, and a right click still opens the activity's menu
		JComponent canvas = StudioFrameListener.getCurrentDrawingPanel().getEditor().getJComponent();
		// A press with button 3 and the popup-trigger flag set, at (250, 120) over the first
		// activity, stands in for a user's right click.
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 250, 120, 1, true, MouseEvent.BUTTON3)));
		// An open popup menu makes the selected path exactly one element long: the popup itself.
		assertEquals(1, MenuSelectionManager.defaultManager().getSelectedPath().length);
		// Closes the popup so that it does not take the mouse events the next steps dispatch.
		SwingUtilities.invokeAndWait(MenuSelectionManager.defaultManager()::clearSelectedPath);
		connectFromStartToStop();
		// Only the two placed activities are counted, because figs filters the editor's figures by
		// class.
		assertEquals(2, figs(ProcessFig.class).size());
		assertEquals(2, figs(ProcessNodeLine.class).size());

		// the hand tool stops at the drawing's corner, and Space gives the mouse back to the select tool
		key(KeyEvent.VK_H);
		// The hand tool drags the view by (100, 100); the view position must still be the origin
		// afterwards, so the view cannot scroll past the drawing's corner.
		drag(500, 200, 600, 300);
		assertEquals(new java.awt.Point(), ((JViewport) canvas.getParent()).getViewPosition());
		key(KeyEvent.VK_SPACE);
		// With the select tool back, a drag from inside the second activity moves it 200 pixels to
		// the right, in four steps.
		drag(285, 300, 485, 300);
		// Index 1 is the second activity in the editor's figure order; its left edge is expected
		// at 404 after the 200-pixel move.
		assertEquals(404, figs(ProcessFig.class).get(1).getX());

		// Selects the first activity; the click at (700, 600) that follows lands on empty space
		// before the paste, so the paste adds a third activity.
		click(285, 120);
		command("edit.drawing.copy");
		click(700, 600);
		command("edit.drawing.paste");
		assertEquals(3, figs(ProcessFig.class).size());

		Fig stop = figs(StopFig.class).get(0);
		// Clicks 8 pixels inside the stop figure's corner so that the press hits it, not its edge.
		click(stop.getX() + 8, stop.getY() + 8);
		// Delete asks for confirmation, so it goes through commandAnsweringYes, which answers from
		// the test thread.
		commandAnsweringYes("edit.drawing.delete");
		// figs reads the editor again after the delete, so the count shows the drawing as it is
		// now.
		assertEquals(1, figs(StopFig.class).size());
	}

	@Test
	@Order(2)
	void saveCloseAndOpenAgainFromRecentFiles() throws Exception {
		// Continues with the drawing that test 1 left.
		DrawingPanel drawing = StudioFrameListener.getCurrentDrawingPanel();
		File file = dir.resolve("flow.xml").toFile();
		// An existing, empty file set as the source lets "save" write straight to it without a
		// Save As chooser.
		assertTrue(file.createNewFile());
		SwingUtilities.invokeAndWait(() -> drawing.setSourceFile(file.getPath()));
		// Snapshot of every figure's class and bounds, sorted, so the comparison after reopening
		// does not depend on figure order.
		List<String> before = layout();
		command("save");
		command("close");
		// Closing the only open drawing leaves no current drawing panel.
		assertEquals(null, StudioFrameListener.getCurrentDrawingPanel());

		// The recent-files list stores the absolute path, with the saved file first.
		assertEquals(file.getAbsolutePath(), StudioGlobals.getStudioFrameListener().getFileHistoryManager()
				.getRecentFilesList()[0]);
		// STR_FILE_OPEN_HISTORY followed by "0" opens the first entry of the recent-files list.
		command(StudioMenuListener.STR_FILE_OPEN_HISTORY + "0");
		assertEquals(file.getPath(), StudioFrameListener.getCurrentDrawingPanel().getSourceFile());
		assertEquals(before, layout());

		// a click leaves the opened drawing unchanged; a drag and an arrow key nudge of the selection change it
		DrawingPanel opened = StudioFrameListener.getCurrentDrawingPanel();
		Fig activity = figs(ProcessFig.class).get(0);
		int x = activity.getX() + 5, y = activity.getY() + 5;
		// Press and release at the same point select without moving, so the drawing must not
		// become dirty.
		click(x, y);
		assertFalse(opened.isSavingRequired());
		drag(x, y, x + 40, y);
		assertTrue(opened.isSavingRequired());
		// Saving clears the dirty flag, so the nudge below is what sets it again.
		command("save");
		int moved = activity.getX();
		// The right-arrow key action moves the selected figure by exactly one pixel.
		key(KeyEvent.VK_RIGHT);
		assertEquals(moved + 1, activity.getX());
		assertTrue(opened.isSavingRequired());
	}

	@Test
	@Order(3)
	void validationPassesTheDrawingAndReportsAnUnconnectedDecision() throws Exception {
		// Reads the file test 2 saved; the drawing there is fully connected, so validation returns
		// no errors.
		String saved = new String(Files.readAllBytes(dir.resolve("flow.xml")), StandardCharsets.UTF_8);
		assertTrue(Validation.validateBeforeActiviting(saved, null).isEmpty());

		// A new drawing becomes the current one, so the figures below are its only ones.
		command("new");
		place(DECISION, 300, 200);
		tool(SELECT);
		assertEquals(1, figs(FigDecision.class).size());
		String xml = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().getXML();
		List<String> errors = Validation.validateBeforeActiviting(xml, null);
		// not connected to, not connected from, and no boolean expression
		assertEquals(3, errors.size(), errors.toString());
		for (String error : errors) {
			// Each error must name the new decision by the label it was given, so none comes from
			// some other node.
			assertTrue(error.contains("Decision: 0"), error);
		}
		// Read after validateBeforeActiviting, which leaves warnings from its last run where
		// getWarningMsg can reach them.
		assertFalse(Validation.getWarningMsg().isEmpty());
	}

	@Test
	@Order(4)
	void aDecisionExpressionAddedInTheDecisionDialogIsValidated() throws Exception {
		// clicks is 2 so the press is a double click on the decision test 3 placed; it is queued
		// later because it opens a modal dialog that would block invokeAndWait.
		mouse(MouseEvent.MOUSE_CLICKED, 300, 200, 2, true);
		EditDecisionDialog decision = dialog(EditDecisionDialog.class);
		// Add opens a second modal dialog on top of the decision dialog, so it is also queued
		// later.
		SwingUtilities.invokeLater(button(decision, "Add")::doClick);
		EditBoolExpressionDialog expression = dialog(EditBoolExpressionDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			expression.setLabel("Always");
			expression.setBoolExpression("1 < 2");
		});
		SwingUtilities.invokeLater(button(expression, "OK")::doClick);
		// Waits up to 100 × 50 ms, 5 s in all; a dialog still showing means the expression was
		// rejected.
		for (int i = 0; i < 100 && expression.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertFalse(expression.isShowing(), "the expression was refused");
		// invokeAndWait is enough here because OK closes the decision dialog and opens nothing
		// else.
		SwingUtilities.invokeAndWait(button(decision, "OK")::doClick);

		String xml = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().getXML();
		// The "<" of the expression appears XML-escaped in the drawing's XML.
		assertTrue(xml.contains("1 &lt; 2"));
		assertTrue(xml.contains("<policy_type>_DecisionNode</policy_type>"), xml);
		// The expression removes one of the three errors from test 3, leaving the two about the
		// decision's connections: 3 − 1 = 2.
		assertEquals(2, Validation.validateBeforeActiviting(xml, null).size());
	}

	@Test
	@Order(5)
	void repairToolWritesTheRepairedWorkflow() throws Exception {
		Path out = dir.resolve("flow-new.xml");
		// The repair tool takes the input path and the output path as its two arguments.
		WorkflowRepairTool.main(new String[] { dir.resolve("flow.xml").toString(), out.toString() });
		String repaired = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
		assertTrue(repaired.contains("<objects sas-workflow-studio-version="));
		assertTrue(repaired.contains("<sas_workflow_common:attribute name=\"Type\">activity</sas_workflow_common:attribute>"));
	}

	@Test
	@Order(51)
	void repairToolKeepsACharacterAcrossItsReadBuffer() throws Exception {
		String flow = new String(Files.readAllBytes(dir.resolve("flow.xml")), StandardCharsets.UTF_8);
		// Everything before the activity's label; its UTF-8 byte length, B, sizes the padding
		// comment.
		String before = flow.substring(0, flow.indexOf("Activity: 0"));
		// the first byte of the "\u00fc" is the last of the tool's first 8 KB read
		String pad = "<!--" + "x".repeat(8190 - 8 - before.getBytes(StandardCharsets.UTF_8).length) + "-->\n";
		// The pad goes right after the XML declaration, which lies before the label, so it adds to
		// the bytes in front of the label.
		int head = flow.indexOf("?>") + 2;
		Path in = dir.resolve("renamed.xml"), out = dir.resolve("renamed-new.xml");
		Files.write(in, (flow.substring(0, head) + pad + flow.substring(head).replace("Activity: 0", "M\u00fcller")).getBytes(StandardCharsets.UTF_8));
		WorkflowRepairTool.main(new String[] { in.toString(), out.toString() });
		// A multi-byte character split between two reads and decoded separately would turn into
		// the Unicode replacement character.
		assertFalse(new String(Files.readAllBytes(out), StandardCharsets.UTF_8).contains("\ufffd"));
	}

	@Test
	@Order(6)
	void operandStatusAndParticipantSetThroughTheActivityDialogsAreSaved() throws Exception {
		command("new");
		// A new drawing with one activity; tests 7 and 8 keep using it.
		place(ACTIVITY, 250, 150);
		tool(SELECT);
		ProcessFig activity = figs(ProcessFig.class).get(0);
		// Runs the activity's menu command directly, as its popup would; queued later because the
		// operand dialog is modal.
		SwingUtilities.invokeLater(new CmdShowProcessMenu(activity, null, CmdShowProcessMenu.CREATE_NEW_OPERAND)::doIt);
		EditOperandDialog operand = dialog(EditOperandDialog.class);
		SwingUtilities.invokeAndWait(() -> operand.setLabel("Amount"));
		ok(operand);
		SwingUtilities.invokeLater(new CmdShowProcessMenu(activity, null, CmdShowProcessMenu.CREATE_NEW_STATUS)::doIt);
		EditStatusDialog status = dialog(EditStatusDialog.class);
		SwingUtilities.invokeAndWait(() -> status.setLabel("Approved"));
		ok(status);
		// the activity's own menu acts on the activity, whatever node the tree has selected
		SwingUtilities.invokeAndWait(() -> StudioGlobals.getProcessTree().setSelectionRow(0));
		SwingUtilities.invokeLater(new CmdShowProcessMenu(activity, null, CmdShowProcessMenu.CREATE_NEW_ACTOR)::doIt);
		EditACLDialog actor = dialog(EditACLDialog.class);
		SwingUtilities.invokeAndWait(() -> actor.setName("alice"));
		ok(actor);
		// its Actors node shows the participant
		assertEquals(1, StudioGlobals.getProcessTree().getTreeNodeForProcess(activity.getProcess()).getChildAt(3).getChildCount());
		String xml = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().getXML();
		assertTrue(xml.contains("Amount"), xml);
		assertTrue(xml.contains("Approved"), xml);
		assertTrue(xml.contains("alice"), xml);
	}

	@Test
	@Order(7)
	void aTimerSetInTheTimerDialogIsSaved() throws Exception {
		// Adds a timer to the drawing from test 6 and double-clicks 5 pixels inside its corner to
		// open its settings.
		place(TIMER, 500, 150);
		tool(SELECT);
		Fig timer = figs(FigTimerTool.class).get(0);
		mouse(MouseEvent.MOUSE_CLICKED, timer.getX() + 5, timer.getY() + 5, 2, true);
		TimerSettingsDialog settings = dialog(TimerSettingsDialog.class);
		// The schedule expression is searched for verbatim in the drawing's XML.
		SwingUtilities.invokeAndWait(() -> settings.setScheduleExpression("+45h"));
		ok(settings);
		String xml = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().getXML();
		assertTrue(xml.contains("+45h"), xml);
	}

	@Test
	@Order(8)
	void aPolicySetInThePolicyDialogIsSaved() throws Exception {
		// The activity of test 6, still the first ProcessFig of the current drawing.
		ProcessFig activity = figs(ProcessFig.class).get(0);
		SwingUtilities.invokeLater(new CmdShowProcessMenu(activity, null, CmdShowProcessMenu.CREATE_NEW_POLICY)::doIt);
		EditPolicyDialog policy = dialog(EditPolicyDialog.class);
		// The activity's label path, built from the drawing's mediation map, is the text its
		// process picker would put into the field.
		String path = new ClientIdToLabelPathMapper(StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator()
				.getProcessMediationMap()).getLabelPath(new WorkflowObjectId(activity.getProcess().getId())).getPath();
		SwingUtilities.invokeAndWait(() -> {
			policy.setPolicyType("StopProcess");
			// the process to stop, as its picker gives it
			components(policy, StudioTextField.class).stream().filter(t -> !t.isEditable()).findFirst().get().setText(path);
		});
		ok(policy);
		String xml = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().getXML();
		// The chosen policy type is saved under its fully qualified class name.
		assertTrue(xml.contains("com.ralnoro.workflow.engine.policy.StopProcess"), xml);
	}

	@Test
	@Order(83)
	void cutInAPolicyTextAreasMenuTakesItsText() throws Exception {
		// Runs after test 82, so it works on the first activity of the drawing that test 82
		// dropped its clip on.
		EditPolicyDialog policy = newPolicy("ExtractFromXmlOperand");
		StudioTextArea xpath = components(policy, StudioTextArea.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			xpath.setText("/order/id");
			// mouseClicked is called directly with button 3 and the popup-trigger flag set, so the
			// text area opens its own context menu.
			xpath.mouseClicked(new MouseEvent(xpath, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		// The first element of the selected path is the popup the text area opened; its Cut item
		// is clicked.
		SwingUtilities.invokeAndWait(button((Container) MenuSelectionManager.defaultManager().getSelectedPath()[0], "Cut")::doClick);
		assertEquals("", xpath.getText());
		// Cut moves the text to the system clipboard, which is read back as a plain string.
		assertEquals("/order/id", java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor));
		close(policy);
	}

	@Test
	@Order(9)
	void zoomChangesTheEditorScale() throws Exception {
		// The zoom combo is the first component of the zoom toolbar; choosing an item changes the
		// editor's scale.
		JComboBox<?> zoom = (JComboBox<?>) StudioFrameListener.getFrame().getZoomToolbar().getComponent(0);
		SwingUtilities.invokeAndWait(() -> zoom.setSelectedItem("50%"));
		// Scales are doubles, so they are compared within 1e-9.
		assertEquals(0.5, StudioFrameListener.getCurrentDrawingPanel().getEditor().getScale(), 1e-9);
		SwingUtilities.invokeAndWait(() -> zoom.setSelectedItem("150%"));
		assertEquals(1.5, StudioFrameListener.getCurrentDrawingPanel().getEditor().getScale(), 1e-9);
	}

	@Test
	@Order(10)
	void propertiesOptionsAndAboutDialogsOpen() throws Exception {
		// Queued later because the properties dialog is modal; dialog() then finds it and close
		// disposes it.
		SwingUtilities.invokeLater(() -> menu.actionPerformed(
				new ActionEvent(StudioFrameListener.getFrame(), ActionEvent.ACTION_PERFORMED, "properties")));
		close(dialog(PropertiesDialog.class));
		SwingUtilities.invokeLater(() -> menu.actionPerformed(
				new ActionEvent(StudioFrameListener.getFrame(), ActionEvent.ACTION_PERFORMED, "options")));
		close(dialog(OptionsDialog.class));
		// Searches every menu for the item whose action command is "about" and clicks it; if none
		// exists, dialog() fails after its 10 s wait.
		for (int i = 0; i < StudioFrameListener.getFrame().getJMenuBar().getMenuCount(); i++) {
			for (Component item : StudioFrameListener.getFrame().getJMenuBar().getMenu(i).getMenuComponents()) {
				if (item instanceof AbstractButton && "about".equals(((AbstractButton) item).getActionCommand())) {
					SwingUtilities.invokeLater(((AbstractButton) item)::doClick);
				}
			}
		}
		close(dialog(AboutDialog.class));
	}

	@Test
	@Order(11)
	void printToFileWritesTheDrawingAsPostScript() throws Exception {
		// margins in centimetres
		String unit = Utils.config.getProperty("printUnit");
		Utils.config.setProperty("printUnit", "cm");
		try {
			command("new");
			place(ACTIVITY, 250, 120);
			place(STOP, 250, 300);
			tool(CONNECTION);
			// A connection press is preceded by a mouse move onto the drawing, as a real pointer
			// would make.
			enterDrawingAt(250, 120);
			drag(250, 120, 250, 300);
			// the logic tool
			place(4, 450, 200);
			tool(SELECT);
			SwingUtilities.invokeLater(() -> menu.actionPerformed(
					new ActionEvent(StudioFrameListener.getFrame(), ActionEvent.ACTION_PERFORMED, "print")));
			com.ralnoro.workflow.studio.graphics.PrintDialog print = dialog(com.ralnoro.workflow.studio.graphics.PrintDialog.class);
			// Switches printing to a file; it opens nothing, so invokeAndWait is enough, while
			// "Print now" opens a file chooser and is queued later.
			SwingUtilities.invokeAndWait(button(print, "Print to file")::doClick);
			SwingUtilities.invokeLater(button(print, "Print now")::doClick);
			// runs once the file chooser is up, the print dialog hidden
			SwingUtilities.invokeAndWait(() -> { });
			// With the print dialog hidden, the first showing JDialog is the file chooser's.
			javax.swing.JFileChooser chooser = components(dialog(javax.swing.JDialog.class), javax.swing.JFileChooser.class).get(0);
			File ps = dir.resolve("flow.ps").toFile();
			SwingUtilities.invokeAndWait(() -> {
				chooser.setSelectedFile(ps);
				chooser.approveSelection();
			});
			// An empty invokeAndWait returns only after the events queued before it, here the
			// printing that approveSelection started, have run.
			SwingUtilities.invokeAndWait(() -> { });
			// ISO-8859-1 maps each byte to one character, so PostScript's bytes are read
			// unchanged.
			String out = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(out.startsWith("%!PS"), out);
			// the activity's label, the connection as an open line, the start and stop nodes' images
			assertTrue(out.contains("(Activity: 0) show"), out);
			assertTrue(out.contains("lineto\nstroke") && out.contains("colorimage"), out);
			// 8.5 by 11 inches, either way round, whatever unit the margins are given in
			assertTrue(out.contains("%%BoundingBox: 0 0 612 792\n") || out.contains("%%BoundingBox: 0 0 792 612\n"), out);
			// the logic node's circle path is still there when it is filled and stroked: a grestore in between would drop it
			assertTrue(out.contains(" arc "), out);
			// Matches " arc" or " arcn", an optional closepath, then grestore followed by stroke
			// or fill; no such sequence may appear in the output.
			assertFalse(java.util.regex.Pattern.compile(" arcn?( closepath)? grestore\\s+(stroke|fill)").matcher(out).find(), out);
		} finally {
			Utils.config.setProperty("printUnit", null == unit ? "inch" : unit);
		}
	}

	@Test
	@Order(12)
	void theGraphicLooksFollowTheSelectionAndTheLineWidthListOpens() throws Exception {
		command("new");
		place(ACTIVITY, 250, 150);
		tool(SELECT);
		// Selects the new activity, which enables the buttons of the graphic looks panel.
		click(285, 160);
		// Select image and Remove image
		assertTrue(components(StudioFrame.getGraphicLooksPanel(), FlatTextOnlyButton.class).stream().allMatch(Component::isEnabled));
		// Of the panel's combos, the line width list is the one whose selected item is a
		// LineWeightLabel.
		JComboBox<?> widths = components(StudioFrame.getGraphicLooksPanel(), JComboBox.class).stream()
				.filter(c -> c.getSelectedItem() instanceof LineWeightLabel).findFirst().get();
		SwingUtilities.invokeAndWait(widths::requestFocusInWindow);
		SwingUtilities.invokeAndWait(widths::showPopup);
		// Gives the popup time to appear before its visibility is checked.
		Thread.sleep(500);
		assertTrue(widths.isPopupVisible());
		SwingUtilities.invokeAndWait(widths::hidePopup);
	}

	@Test
	@Order(13)
	void anActivityCopiedInTheDockedClipExplorerIsPastedIntoANewDrawing() throws Exception {
		// a second activity in the drawing of the test before
		place(ACTIVITY, 250, 300);
		for (ProcessFig activity : figs(ProcessFig.class)) {
			// Adds each activity to the clip pad as its own clip, so the newest clip holds only
			// the last activity.
			SwingUtilities.invokeAndWait(new StudioCmdGenEdit(activity, StudioCmdGenEdit.ADD_TO_CLIPPAD)::doIt);
		}
		ClipManagerDataModel clipPad = StudioFrameListener.getClipViewer().getDataModel();
		// The clip pad's last child is the clip added last; selecting it is what the clip pad copy
		// command acts on.
		DefaultMutableTreeNode clip = (DefaultMutableTreeNode) clipPad.getDefaultTreeNode().getLastChild();
		SwingUtilities.invokeAndWait(() -> clipPad.getModelTree().setSelectionPath(new TreePath(clip.getPath())));
		command("edit.clippad.copy");
		command("new");
		// Pastes through the drawing's popup listener, as the drawing's right-click menu would.
		SwingUtilities.invokeAndWait(() -> StudioGlobals.getStudioFrameListener().getDrawingListener().getDrawingPopupListener()
				.actionPerformed(new ActionEvent(StudioFrameListener.getFrame(), ActionEvent.ACTION_PERFORMED, "paste")));
		// The new drawing gets exactly the one activity of the copied clip.
		assertEquals(1, figs(ProcessFig.class).size());
	}

	@Test
	@Order(14)
	void anActivityImageIsSavedWithSubprocessDrawingsOpenAndShownWhenOpenedAgain() throws Exception {
		command("new");
		DrawingPanel drawing = StudioFrameListener.getCurrentDrawingPanel();
		File file = dir.resolve("images.xml").toFile();
		// An existing, empty file, so "save" writes it without a chooser.
		assertTrue(file.createNewFile());
		SwingUtilities.invokeAndWait(() -> drawing.setSourceFile(file.getPath()));
		File image = dir.resolve("img").resolve("pic.png").toFile();
		// mkdir must create the folder, so the image path below is new for this test.
		assertTrue(image.getParentFile().mkdir());
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
		for (int i = 0; i < 5; i++) {
			// Five activities in a row, their clicks at x = 150, 270, 390, 510 and 630.
			place(ACTIVITY, 150 + 120 * i, 150);
		}
		tool(SELECT);
		// Selects the first activity, placed at (150, 150), before choosing its image.
		click(160, 160);
		chooseImage(image);
		java.awt.Dimension size = figs(ProcessFig.class).stream().filter(ProcessFig::isUsingImage).findFirst().get().getSize();
		// a subprocess drawing open for each activity, so the root drawing is seldom the first of the drawings
		for (ProcessFig activity : figs(ProcessFig.class)) {
			// The root drawing's tab is selected before each VIEW, because VIEW opens the
			// activity's subprocess drawing as another tab.
			SwingUtilities.invokeAndWait(() -> StudioFrameListener.getFrame().setSelectedTab(drawing));
			SwingUtilities.invokeLater(() -> new CmdShowProcessMenu(activity, activity.getProcess(), CmdShowProcessMenu.VIEW).doIt());
			ok(dialog(ProcessSourceDialog.class));
		}
		command("save");
		String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The image is saved by a path relative to the drawing's folder, with the platform's
		// separator.
		assertTrue(saved.contains("<image>img" + File.separator + "pic.png</image>"), saved);

		// Reselects the root drawing so that close closes it and not a subprocess tab.
		SwingUtilities.invokeAndWait(() -> StudioFrameListener.getFrame().setSelectedTab(drawing));
		command("close");
		command(StudioMenuListener.STR_FILE_OPEN_HISTORY + "0");
		assertEquals(1, figs(ProcessFig.class).stream().filter(ProcessFig::isUsingImage).count());
		// and keeps its saved size, opened and saved again
		for (int i = 0; i < 2; i++) {
			assertEquals(size, figs(ProcessFig.class).stream().filter(ProcessFig::isUsingImage).findFirst().get().getSize());
			command("save");
			command("close");
			command(StudioMenuListener.STR_FILE_OPEN_HISTORY + "0");
		}
	}

	@Test
	@Order(15)
	void aWorkflowFileOfTheCheckInToolsOpensWithoutADrawing() throws Exception {
		// its processes carry no drawing metadata
		File approval = Paths.get("../004_workflow/src/test/resources/workflows/approval.xml").toFile();
		SwingUtilities.invokeLater(() -> menu.actionPerformed(
				new ActionEvent(StudioFrameListener.getFrame(), ActionEvent.ACTION_PERFORMED, "open")));
		// The Open command shows a file chooser in its own JDialog.
		JFileChooser chooser = components(dialog(JDialog.class), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// setSelectedFiles is used, not setSelectedFile, in case the chooser allows several
			// files.
			chooser.setSelectedFiles(new File[] { approval });
			chooser.approveSelection();
		});
		// Lets the open that approveSelection started finish before the figures are read.
		SwingUtilities.invokeAndWait(() -> { });
		// The file's processes carry no layout, yet the first activity still appears with its
		// label from the file.
		assertEquals("Review", figs(ProcessFig.class).get(0).getProcess().getLabel());
	}

	@Test
	@Order(16)
	void anOptionTakenInTheOptionsDialogIsInTheSettingsFileAtExit() throws Exception {
		SwingUtilities.invokeLater(() -> menu.actionPerformed(
				new ActionEvent(StudioFrameListener.getFrame(), ActionEvent.ACTION_PERFORMED, "options")));
		OptionsDialog options = dialog(OptionsDialog.class);
		// The unit combo is found as the one currently showing Inches; findFirst().get() fails if
		// no combo does.
		JComboBox<?> unit = components(options, JComboBox.class).stream().filter(c -> "Inches".equals(c.getSelectedItem())).findFirst().get();
		SwingUtilities.invokeAndWait(() -> unit.setSelectedItem("Centimeters"));
		ok(options);
		// what File > Exit runs before the Studio ends
		SwingUtilities.invokeAndWait(StudioGlobals.getStudioFrameListener()::saveConfigurations);
		java.util.Properties saved = new java.util.Properties();
		saved.load(new java.io.ByteArrayInputStream(Files.readAllBytes(dir.resolve("home").resolve("conf").resolve("studio.properties"))));
		// The Centimeters choice is stored as "cm", the same value test 11 sets directly.
		assertEquals("cm", saved.getProperty("printUnit"));
	}

	@Test
	@Order(17)
	void anActivityCutLeavesTheTreeAndIsPastedBack() throws Exception {
		command("new");
		place(ACTIVITY, 250, 150);
		tool(SELECT);
		// Selects the activity so that cut acts on it.
		click(260, 160);
		command("edit.drawing.cut");
		assertEquals(0, figs(ProcessFig.class).size());
		// the root process's Activities node
		assertEquals(0, StudioGlobals.getProcessTree().getRootNode().getChildAt(4).getChildCount());
		// Pasting puts the cut activity back, one ProcessFig again.
		command("edit.drawing.paste");
		assertEquals(1, figs(ProcessFig.class).size());
	}

	@Test
	@Order(18)
	void aTimersMenuEditsItsTimerWithNothingSelectedInTheTree() throws Exception {
		command("new");
		place(TIMER, 500, 150);
		tool(SELECT);
		FigTimerTool timer = figs(FigTimerTool.class).get(0);
		// With no tree node selected, the timer's own menu must still find its timer.
		SwingUtilities.invokeAndWait(StudioGlobals.getProcessTree()::clearSelection);
		SwingUtilities.invokeLater(new CmdShowTimerToolMenu(timer, CmdShowTimerToolMenu.EDIT_EXPRESSION)::doIt);
		ok(dialog(TimerSettingsDialog.class));
	}

	@Test
	@Order(19)
	void aSwimlaneKeepsItsSizeWhenClicked() throws Exception {
		command("new");
		tool(SWIMLANE);
		// Draws the swimlane by dragging from (400, 300) to (600, 460), 200 by 160 pixels.
		drag(400, 300, 600, 460);
		tool(SELECT);
		java.awt.Rectangle bounds = figs(SwimLaneFig.class).get(0).getBounds();
		click(500, 400);
		// Two separate clicks inside the lane, not a double click; neither may resize it.
		click(500, 400);
		assertEquals(bounds, figs(SwimLaneFig.class).get(0).getBounds());
	}

	@Test
	@Order(20)
	void anActivityWithAnImageKeepsItsSizeWhenRenamed() throws Exception {
		command("new");
		File image = dir.resolve("pic32.png").toFile();
		// A 32 × 32 image, set on the one activity of a new drawing.
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", image);
		place(ACTIVITY, 250, 150);
		tool(SELECT);
		click(260, 160);
		chooseImage(image);
		ProcessFig activity = figs(ProcessFig.class).get(0);
		assertTrue(activity.isUsingImage());
		java.awt.Dimension size = activity.getSize();
		for (String name : new String[] { "Review", "Approve" }) {
			// Double-clicks 10 pixels below the activity's top edge, at its horizontal middle, to
			// open the activity's edit dialog; both renames run the same way.
			mouse(MouseEvent.MOUSE_CLICKED, activity.getX() + activity.getWidth() / 2, activity.getY() + 10, 2, true);
			EditProcessDialog edit = dialog(EditProcessDialog.class);
			SwingUtilities.invokeAndWait(() -> edit.setName(name));
			ok(edit);
			assertEquals(name, activity.getProcess().getLabel());
			// Renaming must change neither the label's target nor the image activity's size.
			assertEquals(size, activity.getSize());
		}
	}

	@Test
	@Order(61)
	void aDrawingWhoseSaveFailsStaysOpenWhenClosedAndClosesOnceSaved() throws Exception {
		command("new");
		place(ACTIVITY, 250, 120);
		DrawingPanel drawing = StudioFrameListener.getCurrentDrawingPanel();
		// A new drawing with one activity has unsaved changes, so close asks whether to save them.
		assertTrue(drawing.isSavingRequired());
		// Yes to saving the changes, then Save As into a folder that does not exist
		SwingUtilities.invokeLater(() -> menu.actionPerformed(
				new ActionEvent(StudioFrameListener.getFrame(), ActionEvent.ACTION_PERFORMED, "close")));
		// Answers Yes to saving; the drawing has no file yet, so a Save As chooser follows.
		SwingUtilities.invokeAndWait(button(dialogWithButton("Yes"), "Yes")::doClick);
		JFileChooser chooser = fileChooser();
		SwingUtilities.invokeAndWait(() -> {
			// The folder "missing" does not exist, so writing lost.xml fails and an error message
			// appears.
			chooser.setSelectedFile(dir.resolve("missing").resolve("lost.xml").toFile());
			chooser.approveSelection();
		});
		// OK on the error message; after that the drawing must still be open and still dirty.
		SwingUtilities.invokeAndWait(button(dialogWithButton("OK"), "OK")::doClick);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(drawing, StudioFrameListener.getCurrentDrawingPanel());
		assertTrue(drawing.isSavingRequired());
		// saved over its existing file, it closes
		File file = dir.resolve("kept.xml").toFile();
		// An existing file as source lets the next close save without a chooser and then close the
		// drawing.
		assertTrue(file.createNewFile());
		SwingUtilities.invokeAndWait(() -> drawing.setSourceFile(file.getPath()));
		commandAnsweringYes("close");
		// The close saved the drawing into the file before closing it.
		assertTrue(file.length() > 0);
		assertFalse(drawing == StudioFrameListener.getCurrentDrawingPanel());
	}

	/** The dialog of a new policy of the given type on the first activity. */
	private static EditPolicyDialog newPolicy(String type) throws Exception {
		// Acts on the first ProcessFig of the current drawing; queued later because the policy
		// dialog is modal.
		SwingUtilities.invokeLater(new CmdShowProcessMenu(figs(ProcessFig.class).get(0), null, CmdShowProcessMenu.CREATE_NEW_POLICY)::doIt);
		EditPolicyDialog policy = dialog(EditPolicyDialog.class);
		SwingUtilities.invokeAndWait(() -> policy.setPolicyType(type));
		return policy;
	}

	/** The showing dialog that has a button with the given text, waited for. */
	private static Dialog dialogWithButton(String text) throws Exception {
		// Polls up to 100 × 100 ms, 10 s in all, for a showing dialog that contains a button with
		// the given text.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && null != button(w, text)) {
					return (Dialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + text);
	}

	/** The file chooser of the showing dialog, waited for. */
	private static JFileChooser fileChooser() throws Exception {
		// Polls up to 10 s for a showing dialog that holds a JFileChooser and returns the first
		// one found inside it.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && !components((Dialog) w, JFileChooser.class).isEmpty()) {
					return components((Dialog) w, JFileChooser.class).get(0);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file chooser");
	}

	@Test
	@Order(71)
	void aFigurePastedWithNothingSelectedLandsInTheScrolledView() throws Exception {
		command("new");
		place(ACTIVITY, 250, 150);
		tool(SELECT);
		click(260, 160);
		command("edit.drawing.copy");
		JComponent canvas = StudioFrameListener.getCurrentDrawingPanel().getEditor().getJComponent();
		// Scrolls the view to (900, 900) in the drawing.
		SwingUtilities.invokeAndWait(() -> ((JViewport) canvas.getParent()).setViewPosition(new java.awt.Point(900, 900)));
		java.awt.Rectangle view = canvas.getVisibleRect();
		// The visible rectangle must have moved off the origin, or the check below would prove
		// nothing.
		assertTrue(view.x > 0 && view.y > 0, String.valueOf(view));
		// A click on empty space inside the scrolled view clears the selection before the paste.
		click(view.x + 5, view.y + 5);
		command("edit.drawing.paste");
		assertEquals(2, figs(ProcessFig.class).size());
		// With nothing selected, the pasted activity must lie at least partly inside the visible
		// rectangle.
		assertTrue(view.intersects(figs(ProcessFig.class).get(1).getBounds()), String.valueOf(figs(ProcessFig.class).get(1).getBounds()));
	}

	@Test
	@Order(72)
	void aCopiedGroupOfFiguresClonesWithAllItsFigures() throws Exception {
		command("new");
		// Two logic figures, index 4 in the toolbar, are placed 100 pixels apart.
		place(4, 300, 200);
		place(4, 400, 200);
		tool(SELECT);
		// A rubber-band drag from (250, 150) to (480, 280) encloses both figures and selects them.
		drag(250, 150, 480, 280);
		command("edit.drawing.copy");
		// as a drag of the group from the clip pad onto a drawing does
		Object copy = ((StudioTransferable) StudioFrameListener.getLocalClipboard().getContents(null)).clone();
		// The clone must still carry both figures of the group in its transfer data.
		assertEquals(2, ((java.util.Vector<?>) ((StudioTransferable) copy).getAvailableTransferData()).size());
	}

	@Test
	@Order(81)
	void aTimeOfNoonChosenInTheCalendarIsKept() throws Exception {
		// An owner dialog for the date-time dialog, disposed once the choice is read.
		JDialog owner = new JDialog(StudioFrameListener.getFrame());
		java.util.GregorianCalendar noon = new java.util.GregorianCalendar(2024, java.util.Calendar.MARCH, 5, 12, 0, 0);
		java.util.concurrent.atomic.AtomicReference<java.util.GregorianCalendar> chosen = new java.util.concurrent.atomic.AtomicReference<java.util.GregorianCalendar>();
		// getDateTime blocks until its modal calendar closes, so it runs later and returns its
		// value through the AtomicReference.
		SwingUtilities.invokeLater(() -> chosen.set(new com.ralnoro.workflow.studio.graphics.DateTimeDialog(owner).getDateTime(noon)));
		ok(dialog(com.ralnoro.swing.visuals.CalendarDialog.class));
		SwingUtilities.invokeAndWait(owner::dispose);
		// OK without changes must return the same instant, so a time of 12:00 comes back
		// unchanged.
		assertEquals(noon.getTime(), chosen.get().getTime());
	}

	@Test
	@Order(82)
	void aClipDroppedOnAZoomedDrawingLandsUnderThePointer() throws Exception {
		command("new");
		place(ACTIVITY, 250, 150);
		// Adds the activity to the clip pad, then takes the newest clip before a new drawing
		// replaces this one.
		SwingUtilities.invokeAndWait(new StudioCmdGenEdit(figs(ProcessFig.class).get(0), StudioCmdGenEdit.ADD_TO_CLIPPAD)::doIt);
		DefaultMutableTreeNode clip = (DefaultMutableTreeNode) StudioFrameListener.getClipViewer().getDataModel().getDefaultTreeNode().getLastChild();
		command("new");
		JComboBox<?> zoom = (JComboBox<?>) StudioFrameListener.getFrame().getZoomToolbar().getComponent(0);
		SwingUtilities.invokeAndWait(() -> zoom.setSelectedItem("50%"));
		JComponent canvas = StudioFrameListener.getCurrentDrawingPanel().getEditor().getJComponent();
		// what a drag of the clip from the clip pad table onto the drawing at (200, 200) on screen does
		StudioFrameListener.setDragInProgress(true, new com.ralnoro.workflow.studio.graphics.ClipPadSelection((StudioTransferable) clip.getUserObject()));
		// Calls the canvas's drop handler directly with a copy drop at (200, 200) in canvas
		// coordinates.
		SwingUtilities.invokeAndWait(() -> ((java.awt.dnd.DropTargetListener) canvas).drop(new java.awt.dnd.DropTargetDropEvent(
				canvas.getDropTarget().getDropTargetContext(), new java.awt.Point(200, 200), java.awt.dnd.DnDConstants.ACTION_COPY,
				java.awt.dnd.DnDConstants.ACTION_COPY)));
		assertEquals(1, figs(ProcessFig.class).size());
		// (200, 200) on screen is (400, 400) in the drawing at 50%
		java.awt.Rectangle bounds = figs(ProcessFig.class).get(0).getBounds();
		// At 50 % zoom, (200, 200) on screen is (400, 400) in the drawing; the 200 × 200 rectangle
		// around that point allows for where the figure is anchored.
		assertTrue(bounds.intersects(new java.awt.Rectangle(300, 300, 200, 200)), String.valueOf(bounds));
	}

	/** Select image on the selected activity, with the given file chosen. */
	private static void chooseImage(File image) throws Exception {
		// Acts on the activity currently selected; queued later because the image chooser is
		// modal.
		SwingUtilities.invokeLater(new CmdChangeImageIcon(CmdChangeImageIcon.CHANGE_IMAGE)::doIt);
		JFileChooser chooser = components(dialog(JDialog.class), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(image);
			chooser.approveSelection();
		});
		// Lets the image change that approveSelection started finish before the caller reads the
		// figure.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Depth-first search of the whole component tree below c; matches come in tree order, and
	 * nested matches inside a match are included too.
	 */
	private static <T extends Component> List<T> components(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				found.addAll(components((Container) k, type));
			}
		}
		return found;
	}

	private static void close(Dialog d) throws Exception {
		// Disposes on the event thread without pressing any button, so the dialog's OK or Cancel
		// logic never runs.
		SwingUtilities.invokeAndWait(d::dispose);
	}

	/** Clicks OK later and waits for the dialog to close. */
	private static void ok(Dialog d) throws Exception {
		// Queued later, since OK may show a message that would block invokeAndWait; the wait is up
		// to 100 × 50 ms, 5 s in all.
		SwingUtilities.invokeLater(button(d, "OK")::doClick);
		for (int i = 0; i < 100 && d.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertFalse(d.isShowing(), "the dialog refused OK");
	}

	private static List<String> layout() {
		List<String> layout = new ArrayList<String>();
		for (Fig f : figs(Fig.class)) {
			// Simple class name plus the bounds' string, e.g. a ProcessFig followed by its
			// java.awt.Rectangle text.
			layout.add(f.getClass().getSimpleName() + f.getBounds());
		}
		// Sorted by natural string order, so two layouts are equal whenever they hold the same
		// figures with the same bounds.
		layout.sort(null);
		return layout;
	}

	public static <T extends Fig> List<T> figs(Class<T> type) {
		List<T> figs = new ArrayList<T>();
		// Reads the current drawing's editor, so the result always reflects the drawing that is
		// current at the time of the call.
		Enumeration<Fig> e = StudioFrameListener.getCurrentDrawingPanel().getEditor().figs();
		while (e.hasMoreElements()) {
			Fig f = e.nextElement();
			if (type.isInstance(f)) {
				figs.add(type.cast(f));
			}
		}
		return figs;
	}

	private void command(String action) throws Exception {
		// Waits for the command to finish, so it suits commands that open no modal dialog; those
		// that do would block the test thread.
		SwingUtilities.invokeAndWait(() -> menu.actionPerformed(
				new ActionEvent(StudioFrameListener.getFrame(), ActionEvent.ACTION_PERFORMED, action)));
	}

	/** Runs a command that asks for confirmation, and answers Yes. */
	private void commandAnsweringYes(String action) throws Exception {
		// Queued later because the command shows a confirmation dialog.
		SwingUtilities.invokeLater(() -> menu.actionPerformed(
				new ActionEvent(StudioFrameListener.getFrame(), ActionEvent.ACTION_PERFORMED, action)));
		// Every 100 ms, for up to 10 s, clicks Yes in the first showing dialog; if no dialog
		// appears, it returns without failing.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()) {
					AbstractButton yes = button(w, "Yes");
					SwingUtilities.invokeAndWait(yes::doClick);
					// Lets the work that Yes started finish before the caller checks the result.
					SwingUtilities.invokeAndWait(() -> { });
					return;
				}
			}
		}
	}

	/**
	 * Depth-first search returning the first button with exactly this text, or null when there is
	 * none.
	 */
	private static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
				return (AbstractButton) k;
			}
			if (k instanceof Container && null != button((Container) k, text)) {
				return button((Container) k, text);
			}
		}
		return null;
	}

	private static void tool(int index) throws Exception {
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		toolbarButtons(StudioFrameListener.getFrame(), buttons);
		// A button with zero width was never laid out, which happens when the toolbar has too
		// little room to show it.
		assertTrue(buttons.get(index).getWidth() > 0, "no room for the tool button");
		// Clicking a tool button sets the editor mode; a placing tool handles one click and then
		// returns to select.
		SwingUtilities.invokeAndWait(buttons.get(index)::doClick);
	}

	/**
	 * Collects the children of each StudioToolBar in order, so an index such as ACTIVITY = 2 picks
	 * the third child.
	 */
	private static void toolbarButtons(Container c, List<AbstractButton> buttons) {
		for (Component k : c.getComponents()) {
			if (k instanceof StudioToolBar) {
				for (Component b : ((Container) k).getComponents()) {
					buttons.add((AbstractButton) b);
				}
			} else if (k instanceof Container) {
				toolbarButtons((Container) k, buttons);
			}
		}
	}

	/** Places two activities and a stop node below the start node of the current drawing. */
	public static void placeTwoActivitiesAndStop() throws Exception {
		// The x and y values here are the drag points connectFromStartToStop uses, so the two
		// helpers must be changed together.
		place(ACTIVITY, 250, 120);
		place(ACTIVITY, 250, 300);
		place(STOP, 250, 480);
	}

	/** Connects the start node, the two activities and the stop node that placeTwoActivitiesAndStop placed. */
	public static void connectFromStartToStop() throws Exception {
		tool(CONNECTION);
		// The mouse enters the drawing at the start node before the first connection press; (34,
		// 34) is where that first drag starts.
		enterDrawingAt(34, 34);
		drag(34, 34, 250, 120);
		// Taken again before each connection, since the tool returns to select after one use.
		tool(CONNECTION);
		drag(250, 120, 250, 300);
		tool(CONNECTION);
		drag(250, 300, 250, 480);
		tool(SELECT);
	}

	/** The mouse comes onto the drawing through the window, as AWT then tells the drawing, before it presses. */
	private static void enterDrawingAt(int x, int y) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Window frame = StudioFrameListener.getFrame();
			// Converts the canvas point to frame coordinates, so the move is delivered to the
			// frame as a real pointer would be, and AWT passes it on to the drawing.
			java.awt.Point p = SwingUtilities.convertPoint(StudioFrameListener.getCurrentDrawingPanel().getEditor().getJComponent(), x, y, frame);
			frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, p.x, p.y, 0, false));
		});
	}

	/** Runs what the key does on the drawing that has the focus. */
	private static void key(int code) throws Exception {
		JComponent canvas = StudioFrameListener.getCurrentDrawingPanel().getEditor().getJComponent();
		// Looks up the action bound to the unmodified key in the canvas's input maps and runs it
		// directly, so no real keyboard focus is needed.
		SwingUtilities.invokeAndWait(() -> canvas.getActionForKeyStroke(KeyStroke.getKeyStroke(code, 0))
				.actionPerformed(new ActionEvent(canvas, ActionEvent.ACTION_PERFORMED, null)));
	}

	private static void place(int tool, int x, int y) throws Exception {
		tool(tool);
		// A press and release with no move; the placing tool puts the node at that point.
		click(x, y);
	}

	private static void click(int x, int y) throws Exception {
		// Sends only press and release, never MOUSE_CLICKED; double clicks go through the
		// five-argument mouse call instead.
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}

	private static void drag(int x1, int y1, int x2, int y2) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
		// Four equal steps with integer division, e.g. from 285 to 485 the drag passes 335, 385,
		// 435 and 485.
		for (int i = 1; i <= 4; i++) {
			mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	private static void mouse(int id, int x, int y) throws Exception {
		// A press counts as one click, and every other event as none.
		mouse(id, x, y, MouseEvent.MOUSE_PRESSED == id ? 1 : 0, false);
	}

	/** Dispatches a mouse event to the drawing; a click that opens a dialog is dispatched later. */
	private static void mouse(int id, int x, int y, int clicks, boolean later) throws Exception {
		JComponent canvas = StudioFrameListener.getCurrentDrawingPanel().getEditor().getJComponent();
		// Button 1 is held on press and drag only; a release carries no held button, as a real
		// release does.
		int modifiers = MouseEvent.MOUSE_PRESSED == id || MouseEvent.MOUSE_DRAGGED == id ? MouseEvent.BUTTON1_DOWN_MASK : 0;
		Runnable r = () -> canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x, y,
				clicks, false, MouseEvent.BUTTON1));
		// later queues the event and returns at once, for clicks that open a modal dialog.
		if (later) {
			SwingUtilities.invokeLater(r);
		} else {
			SwingUtilities.invokeAndWait(r);
		}
	}

	private static <T extends Dialog> T dialog(Class<T> type) throws Exception {
		// Polls up to 100 × 100 ms, 10 s in all, and returns the first showing window of the type
		// in Window.getWindows order.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	@Order(91)
	void aGroupClipOnTheClipPadIsSavedAtExitAndLoadedAgain() throws Exception {
		command("new");
		place(ACTIVITY, 300, 200);
		place(4, 450, 200);
		tool(SELECT);
		// The drag from (200, 120) to (560, 300) encloses the activity and the logic figure, so
		// the copy holds both as a group.
		drag(200, 120, 560, 300);
		command("edit.drawing.copy");
		// Pastes the copied group onto the clip pad as one clip.
		command("edit.clippad.paste");
		// what File > Exit runs before the Studio ends
		SwingUtilities.invokeAndWait(StudioGlobals.getStudioFrameListener()::saveConfigurations);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		// Parses the saved clip pad into a fresh tree model, apart from the Studio's own, so only
		// what was written to disk is checked.
		ClipManagerDataModel.setContents(new String(Files.readAllBytes(dir.resolve("home").resolve("xml").resolve("clippad.xml")),
				StandardCharsets.UTF_8), new javax.swing.tree.DefaultTreeModel(root));
		// The root's first child is the clip folder; its last child is the group just pasted.
		DefaultMutableTreeNode clip = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) root.getChildAt(0)).getLastChild();
		java.util.Vector<?> group = (java.util.Vector<?>) ((StudioTransferable) clip.getUserObject()).getAvailableTransferData();
		assertEquals(2, group.size());
		// The group keeps its two members in order: the activity's process first, the logic figure
		// second.
		assertTrue(((StudioTransferable) group.get(0)).getAvailableTransferData() instanceof com.ralnoro.workflow.engine.mediation.Process);
		assertTrue(((StudioTransferable) group.get(1)).getAvailableTransferData() instanceof com.ralnoro.workflow.studio.drawing.graphics.LogicFig);
	}

	@Test
	@Order(92)
	void anAbsolutePathThatNamesNothingFindsNothing() throws Exception {
		command("new");
		place(ACTIVITY, 250, 150);
		tool(SELECT);
		java.util.Map<?, ?> map = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().getProcessMediationMap();
		com.ralnoro.workflow.engine.mediation.Process activity = figs(ProcessFig.class).get(0).getProcess();
		// The root process is found by looking up the activity's parent in the mediation map.
		String root = ((com.ralnoro.workflow.engine.mediation.Process) map.get(activity.getParent())).getLabel();
		// The root label, a slash and the activity's label resolve to the activity itself.
		assertEquals(activity, ProcessMediation.getPmoUsingAbsolutePath(root + "/" + activity.getLabel(), map,
				com.ralnoro.workflow.engine.mediation.Process.class));
		// A path to a name that no object has finds nothing, even for another type.
		assertEquals(null, ProcessMediation.getPmoUsingAbsolutePath(root + "/none", map, com.ralnoro.workflow.engine.mediation.Operand.class));
		// A missing middle segment stops the search, even though the last segment names a real
		// activity.
		assertEquals(null, ProcessMediation.getPmoUsingAbsolutePath(root + "/none/" + activity.getLabel(), map,
				com.ralnoro.workflow.engine.mediation.Process.class));
		assertEquals(null, ProcessMediation.getPmoUsingAbsolutePath(root + "/none", map, com.ralnoro.workflow.engine.mediation.Process.class));
	}

	@Test
	@Order(93)
	void aMovedPolyHasItsNewBounds() throws Exception {
		// Built on its own, with no drawing needed.
		com.ralnoro.workflow.studio.drawing.graphics.StudioFigPoly poly = new com.ralnoro.workflow.studio.drawing.graphics.StudioFigPoly(java.awt.Color.black);
		poly.addPoint(10, 10);
		poly.addPoint(50, 30);
		poly.translate(5, 7);
		// Points (10, 10) and (50, 30) span 40 × 20; moved by (5, 7), the bounds start at (15, 17)
		// and keep that size.
		assertEquals(new java.awt.Rectangle(15, 17, 40, 20), poly.getBounds());
	}

	@Test
	@Order(94)
	void anEndpointThatTakesTheConnectionButNeverAnswersIsReportedWithoutFreezingTheStudio() throws Exception {
		command("new");
		place(ACTIVITY, 250, 150);
		tool(SELECT);
		EditPolicyDialog policy = newPolicy("InvokeRESTWebService");
		// Picks out the focus listeners whose classes are nested in the REST web service panel, by
		// the class-name prefix of outer name plus "$".
		java.util.function.Predicate<java.awt.event.FocusListener> urlCheck = l -> l.getClass().getName()
				.startsWith(com.ralnoro.workflow.studio.policy.PolicyPanelInvokeRESTWebService.class.getName() + "$");
		StudioTextField endpoint = components(policy, StudioTextField.class).stream()
				.filter(t -> Stream.of(t.getFocusListeners()).anyMatch(urlCheck)).findFirst().get();
		java.awt.event.FocusListener check = Stream.of(endpoint.getFocusListeners()).filter(urlCheck).findFirst().get();
		Dialog message;
		// a host that takes the connection and never answers
		try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
			// what leaving the field does
			SwingUtilities.invokeLater(() -> {
				endpoint.setText("http://localhost:" + silent.getLocalPort() + "/");
				check.focusLost(new java.awt.event.FocusEvent(endpoint, java.awt.event.FocusEvent.FOCUS_LOST));
			});
			// Waits up to 20 s, 200 tenths, for the check to report the endpoint.
			message = messageBox(200);
		}
		// once the host is gone, a check still waiting ends too
		Dialog shown = null != message ? message : messageBox(100);
		if (null != shown) {
			close(shown);
		}
		close(policy);
		// Fails only now, after every dialog is closed, so the next tests start with no dialog
		// left open.
		assertTrue(null != message, "the check of the endpoint held the Studio for 20 s");
	}

	/** The message box that shows within the given tenths of a second, or null. */
	private static Dialog messageBox(int tenths) throws Exception {
		for (int i = 0; i < tenths; i++) {
			for (Window w : Window.getWindows()) {
				// A message box is recognised by a JOptionPane somewhere inside a showing dialog.
				if (w instanceof Dialog && w.isShowing() && !components((Container) w, javax.swing.JOptionPane.class).isEmpty()) {
					return (Dialog) w;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	@Order(95)
	void aDataObjectDraggedBelowTheLastMacroVariableIsRefused() throws Exception {
		command("new");
		place(ACTIVITY, 250, 150);
		tool(SELECT);
		EditPolicyDialog policy = newPolicy("InvokeSASCode");
		com.ralnoro.workflow.studio.policy.TableMapper mapper = components(policy, com.ralnoro.workflow.studio.policy.TableMapper.class).get(0);
		// Adds macro variable M1, so the macro table has one row and free space below it.
		SwingUtilities.invokeAndWait(() -> mapper.tryInsertValue("M1"));
		List<javax.swing.JTable> tables = components(mapper, javax.swing.JTable.class);
		// Sorted by screen x, so the left table holds the data objects and the right one holds the
		// macro variables.
		tables.sort((a, b) -> a.getLocationOnScreen().x - b.getLocationOnScreen().x);
		javax.swing.JTable dataObjects = tables.get(0), macros = tables.get(1);
		java.awt.Rectangle first = dataObjects.getCellRect(0, 0, false);
		java.awt.Point from = new java.awt.Point(first.x + first.width / 2, first.y + first.height / 2);
		SwingUtilities.convertPointToScreen(from, dataObjects);
		// the empty part of the macro table, below its rows
		java.awt.Point to = new java.awt.Point(macros.getWidth() / 2, macros.getRowCount() * macros.getRowHeight() + 30);
		assertTrue(to.y < macros.getHeight(), "the macro table is too short");
		SwingUtilities.convertPointToScreen(to, macros);
		// AWT prints what a drop listener throws, and goes on
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		java.io.PrintStream err = System.err;
		// Captures standard error, since an exception in a drop listener is only printed there.
		System.setErr(new java.io.PrintStream(printed, true));
		try {
			java.awt.Robot robot = new java.awt.Robot();
			// A real mouse drag in 20 steps, 40 ms apart, so that Swing's drag and drop starts as
			// it would for a user.
			robot.setAutoDelay(40);
			robot.mouseMove(from.x, from.y);
			robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			for (int i = 1; i <= 20; i++) {
				robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
			}
			robot.delay(300);
			robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			robot.waitForIdle();
			Thread.sleep(500);
			SwingUtilities.invokeAndWait(() -> { });
		} finally {
			System.setErr(err);
		}
		close(policy);
		// No printed stack trace may mention the mapping panel, and the refused drop must leave no
		// mapping.
		assertFalse(printed.toString().contains("TableMappingPanel"), printed.toString());
		assertEquals(0, mapper.getMappings().size());
	}

	@Test
	@Order(95)
	void macroVariableRowsInsertedAndDeletedKeepTheMappingsOnTheirRows() throws Exception {
		command("new");
		place(ACTIVITY, 250, 150);
		tool(SELECT);
		EditPolicyDialog policy = newPolicy("InvokeSASCode");
		com.ralnoro.workflow.studio.policy.TableMapper mapper = components(policy, com.ralnoro.workflow.studio.policy.TableMapper.class).get(0);
		List<javax.swing.JTable> tables = components(mapper, javax.swing.JTable.class);
		tables.sort((a, b) -> a.getLocationOnScreen().x - b.getLocationOnScreen().x);
		javax.swing.JTable macros = tables.get(1);
		List<List<com.ralnoro.workflow.studio.policy.TableMappingPanel.Mapping>> seen = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			mapper.tryInsertValue("M1");
			mapper.tryInsertValue("M2");
			// the first data object into M2, and M2 back out into it
			mapper.setMappings(List.of(new com.ralnoro.workflow.studio.policy.TableMappingPanel.Mapping(0, 1, true),
					new com.ralnoro.workflow.studio.policy.TableMappingPanel.Mapping(1, 0, false)));
			javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel) macros.getModel();
			// Inserting M0 at row 0 moves every macro row down one: M2 goes from row 1 to row 2.
			model.insertRow(0, new Object[] { "M0", "X" });
			seen.add(mapper.getMappings());
			// Removing M1 moves M2 back to row 1.
			model.removeRow(1);
			seen.add(mapper.getMappings());
			// M2 itself
			model.removeRow(1);
			seen.add(mapper.getMappings());
		});
		close(policy);
		// The expected strings show that the true mapping holds the macro row as its second number
		// and the false mapping as its first; removing M2 drops both.
		assertEquals("[[Mapping(0,2:true), Mapping(2,0:false)], [Mapping(0,1:true), Mapping(1,0:false)], []]", seen.toString());
	}

	@Test
	@Order(95)
	void aMappingToARowOfASortedTableIsCheckedOnThatRow() throws Exception {
		List<com.ralnoro.workflow.studio.policy.TableMappingPanel.Mapping> mappings = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTable source = new javax.swing.JTable(new Object[][] { { "b" }, { "" } }, new Object[] { "S" });
			javax.swing.JTable target = new javax.swing.JTable(new Object[][] { { "t" } }, new Object[] { "T" });
			// the blank row sorts first
			source.setAutoCreateRowSorter(true);
			// After the sort, view row 0 shows the blank model row 1 and view row 1 shows "b" from
			// model row 0.
			source.getRowSorter().toggleSortOrder(0);
			com.ralnoro.workflow.studio.policy.TableMappingPanel panel = new com.ralnoro.workflow.studio.policy.TableMappingPanel(source, target);
			panel.addMapping(new com.ralnoro.workflow.studio.policy.TableMappingPanel.Mapping(0, 0, true));
			mappings.addAll(panel.getMappings());
		});
		// The mapping from row 0 to the target row is kept exactly as added.
		assertEquals("[Mapping(0,0:true)]", mappings.toString());
	}

	@Test
	@Order(96)
	void cancelInTheTimerToolDialogUndoesTheRepeatSetInItsAdvancedDialog() throws Exception {
		command("new");
		place(TIMER, 500, 150);
		tool(SELECT);
		com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode node =
				(com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode) figs(FigTimerTool.class).get(0).getOwner();
		// The timer's repeat settings before the dialogs, compared after Cancel.
		Integer count = node.getTimerSpec().getRepeatCount();
		String repeat = node.getTimerSpec().getRepeatExpression();
		com.ralnoro.workflow.studio.listeners.TimerToolDialogAdapter adapter = new com.ralnoro.workflow.studio.listeners.TimerToolDialogAdapter();
		SwingUtilities.invokeLater(() -> adapter.showDialog(node, StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator()));
		com.ralnoro.workflow.studio.graphics.EditTimerToolDialog timer = dialog(com.ralnoro.workflow.studio.graphics.EditTimerToolDialog.class);
		// The Advanced command is sent to the adapter, as the dialog's button would; queued later
		// because the advanced dialog is modal.
		SwingUtilities.invokeLater(() -> adapter.actionPerformed(new ActionEvent(timer, ActionEvent.ACTION_PERFORMED,
				com.ralnoro.workflow.studio.graphics.EditTimerToolDialog.CMD_ADVANCED)));
		com.ralnoro.workflow.studio.graphics.EditTimerDialog advanced = dialog(com.ralnoro.workflow.studio.graphics.EditTimerDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			advanced.setRepeatCount("3");
			advanced.setRepeatExpression("+1h");
		});
		ok(advanced);
		// Cancel on the timer tool dialog must discard the repeat that OK accepted in the advanced
		// dialog.
		SwingUtilities.invokeAndWait(button(timer, "Cancel")::doClick);
		assertFalse(timer.isShowing());
		assertEquals(count, node.getTimerSpec().getRepeatCount());
		assertEquals(repeat, node.getTimerSpec().getRepeatExpression());
	}

	@Test
	@Order(97)
	void aPolicyPastedOnAnotherPolicyGivesItTheStatusItWaitsFor() throws Exception {
		command("new");
		place(ACTIVITY, 250, 150);
		tool(SELECT);
		com.ralnoro.workflow.studio.graphics.ProcessTree tree = StudioGlobals.getProcessTree();
		com.ralnoro.workflow.studio.listeners.TreePopupListener popup =
				(com.ralnoro.workflow.studio.listeners.TreePopupListener) tree.getTreeAdapter().getPopupActionListener();
		java.util.Map<?, ?> map = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().getProcessMediationMap();
		// The root process's label path, as its process picker would give it.
		String root = new ClientIdToLabelPathMapper(map).getLabelPath(new WorkflowObjectId(tree.getRootProcess().getId())).getPath();
		// on the root process: when the status Done is added, stop the process
		DefaultMutableTreeNode rootPolicies = (DefaultMutableTreeNode) tree.getRootNode().getChildAt(com.ralnoro.workflow.studio.graphics.ProcessTree.POLICIES_NODE);
		// Selects the root's Policies node, where the tree's newPolicy command adds a policy.
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(rootPolicies.getPath())));
		SwingUtilities.invokeLater(() -> popup.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, "newPolicy")));
		EditPolicyDialog first = dialog(EditPolicyDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			first.setEventName("StatusAddition");
			// The status is named by a label path under the root.
			first.setSelectedStatus(root + "/Done");
			first.setPolicyType("StopProcess");
			components(first, StudioTextField.class).stream().filter(t -> !t.isEditable()).findFirst().get().setText(root);
		});
		ok(first);
		// on the activity: a policy with no status
		ProcessFig activity = figs(ProcessFig.class).get(0);
		SwingUtilities.invokeLater(new CmdShowProcessMenu(activity, null, CmdShowProcessMenu.CREATE_NEW_POLICY)::doIt);
		EditPolicyDialog second = dialog(EditPolicyDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			second.setPolicyType("StopProcess");
			components(second, StudioTextField.class).stream().filter(t -> !t.isEditable()).findFirst().get().setText(root);
		});
		ok(second);
		DefaultMutableTreeNode firstNode = (DefaultMutableTreeNode) rootPolicies.getChildAt(0);
		DefaultMutableTreeNode secondNode = (DefaultMutableTreeNode) tree.getTreeNodeForProcess(activity.getProcess())
				.getChildAt(com.ralnoro.workflow.studio.graphics.ProcessTree.POLICIES_NODE).getChildAt(0);
		SwingUtilities.invokeAndWait(() -> {
			// Copy and paste run in one event-thread task, so no other event can change the tree
			// selection between them.
			tree.setSelectionPath(new TreePath(firstNode.getPath()));
			popup.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, "tree.copy"));
			tree.setSelectionPath(new TreePath(secondNode.getPath()));
			popup.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, "tree.paste"));
		});
		// The pasted policy's status source, turned back into a label path; null if it has none.
		com.ralnoro.workflow.engine.LabelPath status = com.ralnoro.workflow.studio.ProcessMediation.getLabelPath(
				((com.ralnoro.workflow.studio.mediation.StudioPolicy) secondNode.getUserObject()).getStatusSource(), map);
		assertEquals(root + "/Done", null == status ? null : status.getPath());
	}

	@Test
	@Order(98)
	void aBrowserThatStaysOpenDoesNotHoldTheStudio() throws Exception {
		// Properties.put returns the previous value of browser.unix, put back in the finally
		// block.
		Object browser = Utils.config.put("browser.unix", "sleep 30");
		try {
			long start = System.currentTimeMillis();
			com.ralnoro.workflow.studio.util.BrowserControl.displayURL("http://localhost/");
			// A browser command that runs for 30 s must not keep displayURL from returning within
			// 10 s.
			assertTrue(System.currentTimeMillis() - start < 10000, "the Studio waits only a few seconds for the browser");
		} finally {
			Utils.config.put("browser.unix", browser);
		}
	}
}
