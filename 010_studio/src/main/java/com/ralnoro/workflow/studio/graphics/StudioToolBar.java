/*
 * Builds the studio's mode toolbar. initComponents creates eleven toggle buttons, puts them all in
 * one ButtonGroup so only one stays selected, and records a GEF Cmd for each in the adapter's
 * button-to-command map; the adapter also receives every button's action events. As a mouse
 * listener, the toolbar paints a button's border only while the pointer is over it. As a key
 * listener, it lets Enter select a button and, for node tools, fakes a click on the current
 * editor. setToolbarEnabled reads the same adapter map to enable or disable the buttons.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioModeDragScroll;
import com.ralnoro.workflow.studio.drawing.base.StudioModeSelect;
import com.ralnoro.workflow.studio.drawing.base.SwimLaneSelect;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdCreateNode;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdSetMode;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityNode;
import com.ralnoro.workflow.studio.drawing.nodes.ConnectionNode;
import com.ralnoro.workflow.studio.drawing.nodes.FigDecisionNode;
import com.ralnoro.workflow.studio.drawing.nodes.JoinBarNode;
import com.ralnoro.workflow.studio.drawing.nodes.LogicNode;
import com.ralnoro.workflow.studio.drawing.nodes.NoteFigNode;
import com.ralnoro.workflow.studio.drawing.nodes.StopNode;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioToolbarAdapter;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Globals;
import org.tigris.gef.util.ResourceLoader;

/**
 * Provides the toolbar for switching between edit modes in the studio.
 */
public class StudioToolBar extends JPanel implements MouseListener, KeyListener {
	/**
	 * Shared with the rest of the studio: initComponents fills its button-to-command map,
	 * initButton registers it as each button's action listener, and setToolbarEnabled and
	 * unpressAllButtons read back from it.
	 */
	private StudioToolbarAdapter adapter;

	/**
	 * One group for every button, so selecting any button, including the default one in
	 * unpressAllButtons, deselects whichever was selected before.
	 */
	private ButtonGroup btnGrp = new ButtonGroup();

	/**
	 * Static, so it is shared by every toolbar instance and replaced each time a toolbar is built;
	 * initButton reads it, so it must be assigned before the first initButton call.
	 */
	private static GridBagConstraints myGridBagConstraints;

	/**
	 * Incremented once per initButton call; after initComponents it is 11.
	 */
	private int btnCount = 0;

	/**
	 * The class constructor.
	 *
	 * @param adapter
	 *            The handler to catch button click actions
	 */
	public StudioToolBar(StudioToolbarAdapter adapter) {
		// Must be set before initComponents, which calls the adapter's map and registers the
		// adapter on each button; in the other order both would hit a null adapter.
		this.adapter = adapter;
		initComponents();
	}

	/**
	 * Initializes the button components and layout for the toolbar.
	 */
	private void initComponents() {
		AbstractButton abstractBtn;
		GridBagLayout gbl;
		GridBagConstraints gbc;

		// Layout
		gbl = new GridBagLayout();
		// A single constraints object is applied to every button through setConstraints, so each
		// button gets the same anchor, insets and zero weights.
		myGridBagConstraints = gbc = new GridBagConstraints();

		// Constraints - these constraints will apply to all components on toolbar
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.insets = new Insets(2, 1, 2, 1);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;

		// Set the layout
		setLayout(gbl);

		// Register where the toolbar icons are looked up
		ResourceLoader.addResourceExtension("gif");
		// Registered before any lookupIconResource call below, which searches for the named icons
		// using this extension and location.
		ResourceLoader.addResourceLocation("/images");

		// Command for invoking the button
		Map<AbstractButton, Cmd> buttonCmds = adapter.getButtonCommandsMap();
		AbstractButton defaultButton = null;
		Cmd cmd = null;
		ImageIcon icon = null;
		String toolTip = null;
		icon = ResourceLoader.lookupIconResource("select");
		toolTip = RB.getString("toolbar.select.tip");
		abstractBtn = new FlatToggleButton(icon, toolTip);
		// The select tool starts selected and becomes the adapter's default button, the one
		// unpressAllButtons re-selects to return to pointer mode.
		abstractBtn.setSelected(true);
		initButton(abstractBtn, "select", toolTip);
		cmd = new StudioCmdSetMode(StudioModeSelect.class, "select");
		buttonCmds.put(abstractBtn, cmd);
		defaultButton = abstractBtn;
		adapter.setDefaultButton(defaultButton);
		abstractBtn.addKeyListener(this);

		icon = ResourceLoader.lookupIconResource("hand16");
		toolTip = RB.getString("toolbar.handtool.tip");
		abstractBtn = new FlatToggleButton(icon, toolTip);
		initButton(abstractBtn, "hand", toolTip);
		cmd = new StudioCmdSetMode(StudioModeDragScroll.class,
				"handTool");
		buttonCmds.put(abstractBtn, cmd);
		abstractBtn.addKeyListener(this);

		// Reuses the process tree renderer's activity image so the toolbar and the tree show the
		// same icon for activities.
		icon = ProcessTree.getTreeCellRenderer().getActivityImg();
		// With no image from the renderer, a 24 by 24 buffered image is used so the button still
		// has an icon of a toolbar-like size.
		if (null == icon) {
			// Fall back to a blank placeholder icon
			BufferedImage bi = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
			bi.getGraphics().setColor(Color.white);
			bi.getGraphics().fillRect(0, 0, 24, 24);
			icon = new ImageIcon(bi);
		}
		toolTip = RB.getString("toolbar.activity.tip");
		abstractBtn = new FlatToggleButton(icon, toolTip);
		initButton(abstractBtn, "activity", toolTip);
		cmd = new StudioCmdCreateNode(ActivityNode.class, false, "activity");
		buttonCmds.put(abstractBtn, cmd);
		abstractBtn.addKeyListener(this);

		icon = ResourceLoader.lookupIconResource("connection");
		toolTip = RB.getString("toolbar.connect.tip");
		abstractBtn = new FlatToggleButton(icon, toolTip);
		initButton(abstractBtn, "connection", toolTip);
		// Connection and swimlane tools switch the editor mode with StudioCmdSetMode instead of
		// creating a node through StudioCmdCreateNode.
		cmd = new StudioCmdSetMode(ConnectionNode.class, false);
		buttonCmds.put(abstractBtn, cmd);
		abstractBtn.addKeyListener(this);

		icon = ResourceLoader.lookupIconResource("logic");
		toolTip = RB.getString("toolbar.logic.tip");
		abstractBtn = new FlatToggleButton(icon, toolTip);
		// Action commands need not be unique: the logic button shares "connection", and the
		// decision button shares "joinbar". The command map is keyed by the button object, and
		// keyPressed treats any command other than "select" or "hand" as a node tool.
		initButton(abstractBtn, "connection", toolTip);
		cmd = new StudioCmdCreateNode(LogicNode.class, false, "logic");
		buttonCmds.put(abstractBtn, cmd);
		abstractBtn.addKeyListener(this);

		icon = ResourceLoader.lookupIconResource("swimlane");
		toolTip = RB.getString("toolbar.swimlane.tip");
		abstractBtn = new FlatToggleButton(icon, toolTip);
		initButton(abstractBtn, "swimlane", toolTip);
		cmd = new StudioCmdSetMode(SwimLaneSelect.class, false);
		buttonCmds.put(abstractBtn, cmd);
		abstractBtn.addKeyListener(this);

		icon = ResourceLoader.lookupIconResource("note");
		toolTip = RB.getString("toolbar.note.tip");
		abstractBtn = new FlatToggleButton(icon, toolTip);
		initButton(abstractBtn, "notes", toolTip);
		cmd = new StudioCmdCreateNode(NoteFigNode.class, false, "note");
		buttonCmds.put(abstractBtn, cmd);
		abstractBtn.addKeyListener(this);

		icon = ResourceLoader.lookupIconResource("joinbar");
		toolTip = RB.getString("toolbar.joinbar.tip");
		abstractBtn = new FlatToggleButton(icon, toolTip);
		initButton(abstractBtn, "joinbar", toolTip);
		cmd = new StudioCmdCreateNode(JoinBarNode.class, false, "joinbar");
		buttonCmds.put(abstractBtn, cmd);
		abstractBtn.addKeyListener(this);

		icon = ResourceLoader.lookupIconResource("diamond24");
		toolTip = RB.getString("toolbar.decision.tip");
		abstractBtn = new FlatToggleButton(icon, toolTip);
		initButton(abstractBtn, "joinbar", toolTip);
		cmd = new StudioCmdCreateNode(FigDecisionNode.class, false, "diamond");
		buttonCmds.put(abstractBtn, cmd);
		abstractBtn.addKeyListener(this);

		icon = ResourceLoader.lookupIconResource("timertool");
		toolTip = RB.getString("toolbar.timer.tip");
		abstractBtn = new FlatToggleButton(icon, toolTip);
		initButton(abstractBtn, "timer", toolTip);
		cmd = new StudioCmdCreateNode(TimerToolNode.class, false, "timer");
		buttonCmds.put(abstractBtn, cmd);
		abstractBtn.addKeyListener(this);

		icon = ResourceLoader.lookupIconResource("stop2");
		toolTip = RB.getString("toolbar.stop.tip");
		abstractBtn = new FlatToggleButton(icon, toolTip);
		initButton(abstractBtn, "stopNode", toolTip);
		cmd = new StudioCmdCreateNode(StopNode.class, false, "stop2");
		buttonCmds.put(abstractBtn, cmd);
		abstractBtn.addKeyListener(this);

	}

	/**
	 * Sets up event handling for a button.
	 *
	 * @param b
	 *            The button to add
	 * @param actionCmd
	 *            The command for the button
	 * @param toolTip
	 *            The tool tip for the button
	 */
	private void initButton(AbstractButton b, String actionCmd, String toolTip) {
		b.addActionListener(adapter);
		// keyPressed compares this string against "select" and "hand" to decide whether to fake a
		// click on the editor.
		b.setActionCommand(actionCmd);
		b.setToolTipText(toolTip);
		btnGrp.add(b);

		// Add the button
		add(b);
		((GridBagLayout) getLayout()).setConstraints(b, myGridBagConstraints);
		btnCount++;

		// Install mouse listener
		b.addMouseListener(this);
	}

	/**
	 * Enables/disables toolbar buttons.
	 *
	 * @param enable
	 */
	public void setToolbarEnabled(boolean enable) {
		// Goes over the keys of the adapter's map, not btnGrp, so it affects only buttons that
		// initComponents put into that map; here that is all eleven.
		Iterator<AbstractButton> iter = getAdapter().getButtonCommandsMap().keySet().iterator();
		while(iter.hasNext()) {
			AbstractButton btn = iter.next();
			btn.setEnabled(enable);
		}
	}

	/**
	 * Causes all toolbar buttons to be deselected by selecting the default button (which is
	 * Pointer).
	 */
	private void unpressAllButtons(boolean selectDefaultButton) {
		// Without a default button nothing changes; otherwise selecting it in the group deselects
		// every other button.
		AbstractButton btn = adapter.getDefaultButton();
		if (null == btn) {
			return;
		}

		btn.setSelected(true);
	}

	/**
	 * Deselects the toolbar button that is currently selected.
	 */
	public void unpressAllButtons() {
		unpressAllButtons(true);
	}

	/**
	 * Returns the handler to catch button click actions.
	 */
	public StudioToolbarAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Do nothing
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Show border
		Object srcObject = e.getSource();
		// The instanceof check limits border painting to toggle buttons; any other source is
		// ignored.
		if (srcObject instanceof JToggleButton) {
			((JToggleButton) srcObject).setBorderPainted(true);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Hide border
		Object srcObject = e.getSource();
		if (srcObject instanceof JToggleButton) {
			((JToggleButton) srcObject).setBorderPainted(false);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Do nothing
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Do nothing
	}

	/**
	 * Returns number of buttons in the toolbar
	 */
	public int getButtonCount() {
		return btnCount;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// Not needed
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// The cast relies on this listener being added only to toolbar buttons in initComponents.
		AbstractButton btn = (AbstractButton) e.getSource();

		// We only care if this button is not already selected
		if (btn.isSelected()) {
			// An already-selected button ignores keys, so pressing Enter again does not resend the
			// action or create another node.
			return;
		}

		// Enter key will select button
		if (KeyEvent.VK_ENTER == e.getKeyCode()) {
			// Set the button selected
			btn.setSelected(true);

			// Create and send the action event
			ActionEvent ae = new ActionEvent(btn, 0, btn.getActionCommand());
			// The adapter gets an action event like the one a click sends, carrying the button's
			// action command and an id of 0.
			adapter.actionPerformed(ae);

			// If select or hand tool, we are done
			if ("select".equals(btn.getActionCommand()) || "hand".equals(btn.getActionCommand())) {
				// Select and hand only change the mode, so there is nothing to place on the
				// diagram.
				return;
			}

			// Create a node onto the current editor
			StudioEditor currEditor = (StudioEditor) Globals.curEditor();
			// Fakes a single click at editor point (200, 200), using a press followed by a release
			// with the key event's time and modifiers, a click count of 1 and no popup trigger.
			// The tool just activated then places its node there, as if the user had clicked.
			MouseEvent me = new MouseEvent(
					btn,
					0,
					e.getWhen(),
					e.getModifiers(),
					200,
					200,
					1,
					false
			);
			currEditor.mousePressed(me);

			me = new MouseEvent(
					btn,
					0,
					e.getWhen(),
					e.getModifiers(),
					200,
					200,
					1,
					false
			);
			// The release must come after the press; the active mode may finish creating the node
			// only when it gets the release.
			currEditor.mouseReleased(me);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Not needed
	}

}
