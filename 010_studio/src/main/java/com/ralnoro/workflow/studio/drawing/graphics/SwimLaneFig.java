package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.CmdShowSwimLaneMenu;
import com.ralnoro.workflow.studio.drawing.nodes.SwimLaneNode;
import com.ralnoro.workflow.studio.drawing.util.SwimLaneManager;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.SwimlaneDialogAdapter;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.util.UniqueId;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.jdom.Element;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigRRect;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

/**
 * Implements a Swimlane Fig. Swimlanes hold activities and can have an ACE and/or a Policy tied to them. 
 *
 */
public class SwimLaneFig extends StudioBaseFig {
	private FigRRect baseFig;
	private FigRRect blackFig;
	private FigText text;
	private final int LABELBOX_HEIGHT = 30;
	private int MIN_WIDTH = 200;
	private int MIN_HEIGHT = 100;
	private static final int TRUE_MIN_WIDTH = 100;
	private static final int TRUE_MIN_HEIGHT = 50;
	private SwimLaneNode swimlaneNode;
	private ACE ace;
	private Object id;
	private StudioPolicy policy;
	private Hashtable<String, ProcessFig> activities = new Hashtable<String,ProcessFig>();
	private boolean usePolicy = false;
	public static final String DEFAULT_NAME = RB.getString("swimLaneFig.default.label.txt");
	private long lastEdited     = 0L;

	private static Color TOPCOLOR = new Color(232, 232, 170); // Slightly darker for shadowing effect
	private static Color BODYCOLOR = new Color(232, 232, 192); // Slightly darker for shadowing effect
	private static Color OUTLINECOLOR = new Color(86, 140, 116);

	/**
	 * Constructs a Swimlane Fig with a given bounding box and will use a
	 * default name.
	 * 
	 */
	public SwimLaneFig(int x, int y, int width, int height) {
		this(x, y, width, height, DEFAULT_NAME, true, false);
	}

	/**
	 * Constructs a Swim Lane Figure, using the given width and height and will
	 * use a default name. (specify false for the do initial check as noted in
	 * the parameter list)
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param doIntialCheck
	 */
	public SwimLaneFig(int x, int y, int width, int height, boolean doIntialCheck) {
		this(x, y, width, height, DEFAULT_NAME, doIntialCheck, false);
	}

	/**
	 * Constructs a Swim Lane Figure, using the given element to read position and size.
	 * (specify false for the do initial check as noted in
	 * the parameter list)
	 * @param elem_figProperties
	 * @param doIntialCheck
	 */
	public SwimLaneFig(Element elem_figProperties, boolean doIntialCheck) {
		this(elem_figProperties, doIntialCheck, false);
	}
	
	/**
	 * Constructs a Swimlane Fig with a given bounding box.
	 * 
	 */
	public SwimLaneFig(int x, int y, int width, int height, boolean doIntialCheck, boolean useNoPolicy) {
		this(x, y, width, height, DEFAULT_NAME, doIntialCheck, useNoPolicy);
	}

	/**
	 * Constructs a Swimlane Fig at a default position.
	 * 
	 */
	public SwimLaneFig() {
		initFig(TRUE_MIN_WIDTH, TRUE_MIN_HEIGHT, true, false);
	}
	
	/**
	 * The element must contain position/point and size children; if one is absent the getChild
	 * call returns null and the next line throws.
	 */
	private SwimLaneFig(Element elem_figProperties, boolean doIntialCheck, boolean useNoPolicy) {

		// Get the position and size elements
		Element position = elem_figProperties.getChild("position");
		Element pointEle = position.getChild("point");

		Point point = XMLDrawingManager.getPointFromElement(pointEle);

		Element sizeEle = elem_figProperties.getChild("size");

		// Get the height
		String str_height = sizeEle.getAttributeValue("height");
		int height = 0;
		try {
			height = Integer.parseInt(str_height);
		} catch (NumberFormatException e) {
			height = TRUE_MIN_HEIGHT;
		}

		// A missing or non-numeric height falls back to the hard minimum, and smaller values are
		// raised to it. The same rule applies to width below.
		MIN_HEIGHT = (height < TRUE_MIN_HEIGHT) ? TRUE_MIN_HEIGHT : height;

		// Get the width
		String str_width = sizeEle.getAttributeValue("width");
		int width = 0;
		try {
			width = Integer.parseInt(str_width);
		} catch (NumberFormatException e) {
			width = TRUE_MIN_WIDTH;
		}

		MIN_WIDTH = (width < TRUE_MIN_WIDTH) ? TRUE_MIN_WIDTH : width;

		initFig(point.x, point.y, doIntialCheck, useNoPolicy);		
	}
	
	/**
	 * Constructs a Swim Lane Figure, using the given width and height.
	 * 
	 * @param x
	 *            x position
	 * @param y
	 *            y position
	 * @param width
	 *            Width of this figure.
	 * @param height
	 *            Height of this figure.
	 * @param label
	 *            Name of this lane.
	 * @param doIntialCheckForFigsmAbove
	 *            If you move a swimlaneFig into other swimlaneFigs (as is
	 *            (which will happen on the drawing panel's initial pass to
	 *            populate all figs in the drawing) then you can pass in false.
	 *            Most of the time you'll pass in true.
	 * @param useNoPolicy
	 *            If true, no default policy is created.
	 * 
	 */
	public SwimLaneFig(int x, int y, int width, int height, String label, boolean doIntialCheckForFigsmAbove, boolean useNoPolicy) {

		MIN_WIDTH =  (width < TRUE_MIN_WIDTH) ? TRUE_MIN_WIDTH : width;
		MIN_HEIGHT =  (height < TRUE_MIN_HEIGHT) ? TRUE_MIN_HEIGHT : height;

		initFig(x, y, doIntialCheckForFigsmAbove, useNoPolicy);
		setSwimlaneName(label);
	}
	
	private void initFig(int x, int y, boolean doInitialCheckForFigsmAbove, boolean useNoPolicy) {

		// Base Fig
		baseFig = new FigRRect(x, y, MIN_WIDTH, (MIN_HEIGHT <= LABELBOX_HEIGHT) ? (LABELBOX_HEIGHT + 10) : MIN_HEIGHT, OUTLINECOLOR, BODYCOLOR);
		baseFig.setLineWidth(1);
		baseFig.setLineColor(OUTLINECOLOR);
		baseFig.setCornerRadius(10);
		// Black Fig
		blackFig = new FigRRect(x, y, MIN_WIDTH, LABELBOX_HEIGHT, OUTLINECOLOR, TOPCOLOR);
		blackFig.setCornerRadius(10);
		blackFig.setLineWidth(1);

		// Text Fig
		text = new FigText(x, y, LABELBOX_HEIGHT, TRUE_MIN_HEIGHT);
		text.setFilled(false);
		text.setText(DEFAULT_NAME);
		text.setTextColor(Color.black);
		text.setLineWidth(0);
		text.setFontFamily("Dialog");
		text.setFontSize(12);
		text.setBold(false);
		text.setJustification(30);

		// Add the Figs
		this.addFig(baseFig);
		this.addFig(blackFig);
		this.addFig(text);

		// The handles for this figure group are the 4 port figs.
		// This ensures that these figs have size.
		this.portFigs = new FigRect[4];

		// Port slots are 0 top, 1 right, 2 bottom, 3 left; setOwner binds them to netPorts in this
		// same index order.
		this.portFigs[0] = new FigRect((x) + ((MIN_WIDTH - 8) / 2), y, 8, 8);
		/* this is top */
		this.portFigs[2] = new FigRect((x) + ((MIN_WIDTH - 8) / 2), y + MIN_HEIGHT - 8, 8, 8);
		/* bottom */
		this.portFigs[3] = new FigRect(x, (y) + ((MIN_HEIGHT - 8) / 2), 8, 8);
		/* left side */
		this.portFigs[1] = new FigRect((x) + MIN_WIDTH - 8, (y) + ((MIN_HEIGHT - 8) / 2), 8, 8);
		/* right side */
		for (int i = 0; i < portFigs.length; i++) {
			portFigs[i].setFilled(false);
			portFigs[i].setLineWidth(0);
			portFigs[i].setLineColor(Color.orange);
			this.addFig(portFigs[i]);
		}

		// The node is created after all child figs exist, since it initializes from this fig.
		this.swimlaneNode = new SwimLaneNode();
		swimlaneNode.initialize(this);
		// create default policy
		if (!useNoPolicy) {
			createDefaultPolicy();
		}
		// A fresh unique id is given to every new fig, copies included; loading code has to
		// overwrite it to keep a saved id.
		setSwimLaneId(UniqueId.getId());
		// for creation of swimlanes located on top of other swimlanes
		if (doInitialCheckForFigsmAbove) {
			doSwimlaneUnderMeCheck(this);
		}
	}

	@Override
	public String getPrivateData() {
		return "text=\"" + this.text.getText() + "\"";
	}

	@Override
	public void setOwner(Object own) {
		super.setOwner(own);
		if (!(own instanceof SwimLaneNode)) {
			return;
		}
		SwimLaneNode node = (SwimLaneNode) own;
		for (int i = 0; i < portFigs.length; i++) {
			bindPort(node.netPorts[i], portFigs[i]);
		}
	}

	@Override
	public void setPrivateData(String data) {
		this.text.setText(data);
		StudioBaseFig.translateToCenter(this.text, this.blackFig);
	}

	/*
	 * When double clicked, bring up the editor.
	 */
	public void mouseClicked(MouseEvent me) {
		if (me.isConsumed()) {
			return;
		}
		// Consuming the event stops the double-click from also reaching other handlers.
		if (2 == me.getClickCount()) {
			// A double-click should launch the editor
			doEdit(true);
			me.consume();
		}
	}

	/**
	 * Opens the swimlane editing dialog, either for a swimlane in the drawing
	 * or in clipboard editing mode.
	 */
	private void doEdit(boolean swimlaneIsInDrawing) {
		SwimlaneDialogAdapter adapter = new SwimlaneDialogAdapter();
		DrawingMediator drawingMediator = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator();
		adapter.setClipboardEditingMode(!swimlaneIsInDrawing);
		if (swimlaneIsInDrawing)
			adapter.showDialog(drawingMediator.getProcessMediationMap(), this, drawingMediator.getProcessTree());
		else
			adapter.showDialog(new HashMap(), this, null);
	}

	/**
	 * Returns the right-click menu items.. Overridded abstract method of
	 * Fig/FigImpl Implemented method crucial to Swimlane
	 * 
	 * @param me
	 *            The given MouseEvent.
	 * @return Vector Vector containing the SwimlaneMenuOptions..
	 */
	public Vector getPopUpActions(MouseEvent me) {

		Vector popUpActions = new Vector();

		// First the swim lane menu.
		popUpActions.add(new CmdShowSwimLaneMenu(this, CmdShowSwimLaneMenu.editACE));

		popUpActions.addElement("separator");

		// Super's (FigNode) pop-menu actions
		popUpActions.addAll(super.getPopUpActions(me));

		return popUpActions;

	}

	public String getLabel() {
		return this.text.getText();
	}

	public ACE getACE() {
		return this.ace;
	}

	public void setAce(ACE newAce) {
		this.ace = newAce;
	}

	public void setSwimLaneId(Object newId) {
		this.id = newId;
	}

	/**
	 * Paint method where the drawing is done.
	 */
	public void paint(Graphics g) {
		int h = getHandleBox().height;
		int w = getHandleBox().width;
		int x = getHandleBox().x;
		int y = getHandleBox().y;
		this.baseFig.setX(x);
		this.baseFig.setY(y);
		this.baseFig.setWidth(w);
		this.baseFig.setHeight(h);
		this.blackFig.setX(x);
		this.blackFig.setY(y);
		this.blackFig.setWidth(w);
		this.blackFig.setHeight(LABELBOX_HEIGHT);
		translateToCenter(text, blackFig);
		super.paint(g);
	}

	public Object getSwimLaneId() {
		return this.id;
	}

	/**
	 * Adds an activity to this SwimLane.
	 * 
	 * @param theId Object representing the id of the activity to add.
	 * @param activity ProcessFig to add.
	 */
	public void addActivity(Object theId, ProcessFig activity) {
		// Activities are keyed by the id's toString(), so lookups with containsActivity must use
		// that same string form.
		activities.put(theId.toString(), activity);
		activity.setBelongsToSwimLane(true);
		int h = getHandleBox().height;
		int w = getHandleBox().width;
		int x = getHandleBox().x;
		int y = getHandleBox().y;
		// Re-applying the current bounds repositions the children and ports and refires the bounds
		// change after an activity joins.
		setBounds(x, y, w, h);

	}

	private void removeActivity(Object theId) {
		activities.remove(theId.toString());
	}

	/**
	 * Removes the given activity from this swimlane
	 * @param activity the activity to remove..
	 */
	protected void removeActivity(ProcessFig activity) {
		// Swimlane ACL and policy settings are taken off the activity first, while it is still
		// registered here. Only then is it unregistered and detached, along with its edges.
		com.ralnoro.workflow.engine.mediation.Process process = activity.getProcess();
		ACE thisAce = getACE();
		if (null != thisAce) {
			SwimLaneManager.removeSwimLaneACL(activity, this);

		}
		StudioPolicy removePolicy = getPolicy();
		if(null != removePolicy) {
			SwimLaneManager.removeStudioPolicy(StudioGlobals.getProcessTree(), activity, this);
		}

		activity.setBelongsToSwimLane(false);
		// The key is rebuilt from the process id and must match the toString() used when the
		// activity was added, or the entry stays behind.
		removeActivity(new WorkflowObjectId(process.getId()));
		removeFig(activity);
		Iterator<FigEdge> iter = activity.getFigEdges().iterator();
		while (iter.hasNext()) {
			removeFig(iter.next());
		}
	}

	/**
	 * Determines if an activity is currently in this Swimlane
	 * 
	 * @param key Id of the given activity.
	 * @return boolean represeting whether the given activity is in this
	 *         Swimlane.
	 */
	public boolean containsActivity(String key) {

		if (activities.size() < 1) {
			return false;
		}

		if (activities.containsKey(key)) {
			return true;
		} else {
			return false;
		}

	}

	public Enumeration<ProcessFig> getActivities() {
		return activities.elements();
	}

	/**
	 * Set bounds for this Fig This method must be declared to override the
	 * DiagramElement method that uses calcBounds to determine the size of a
	 * Fig.
	 * 
	 * @param int
	 *            x - x coord of the new bounds
	 * @param int
	 *            y - y coord of the new bounds
	 * @param int
	 *            h - height of the new bounds
	 * @param int
	 *            w - width of the new bounds
	 */
	public void setBounds(int x, int y, int w, int h) {
		// The intersection test runs on the size as requested, before the minimum clamp below, so
		// a request smaller than the minimum is tested at its smaller size.
		if (isIntersectingAnotherSwimlane(new Rectangle(x, y, w, h)) == true) {
			// cannot resize if result will intersect another swimlane.
			return;
		}
		// Clamp to the hard minimums; the per-instance MIN_WIDTH and MIN_HEIGHT only fix the
		// starting size and do not apply here.
		if (h < TRUE_MIN_HEIGHT) {
			h = TRUE_MIN_HEIGHT;
		}
		if (w < TRUE_MIN_WIDTH) {
			w = TRUE_MIN_WIDTH;
		}

		Iterator<Fig> iter = _figs.iterator();
		while (iter.hasNext()) {
			Fig f = iter.next();
			// The label is skipped because paint() re-centres it in the header on every repaint.
			if (!f.isDisplayed() || f == this.text) {
				continue;
			}
			if (f == baseFig || f == blackFig) {
				// Children are rescaled by the integer ratio of new to old size, floored and never
				// below 1. Example: old width 200, new 450 gives a factor of 2, so a 200-wide
				// child becomes 400, not 450. A shrink keeps the child size, and paint() later
				// snaps both rectangles back to the handle box.
				int newX = (0 == _w) ? x : x + (((f.getX() - _x) * w) / _w);
				int newY = (0 == _h) ? y : y + (((f.getY() - _y) * h) / _h);
				int newW = (0 == _w) ? 0 : (f.getWidth() * (Math.max(w / _w, 1)));
				int newH = (0 == _h) ? 0 : (f.getHeight() * (Math.max(h / _h, 1)));
				f.setBounds(newX, newY, newW, newH);
			}
		}

		// Bounds are captured before the fields change so listeners get the true old and new
		// rectangles.
		Rectangle oldBounds = getBounds();
		_x = x;
		_y = y;
		_w = w;
		_h = h;
		// Ports are re-placed from the new _x/_y/_w/_h, so the frame fields must be assigned
		// first. Each port is 8x8 and centred on its side, e.g. width 200 puts the top port at x +
		// 96.
		portFigs[0].setLocation(_x + ((_w - 8) / 2), _y);
		/* this is top */
		portFigs[2].setLocation(_x + ((_w - 8) / 2), _y + _h - 8);
		/* bottom */
		portFigs[3].setLocation((_x), _y + ((_h - 8) / 2));
		/* left side */
		portFigs[1].setLocation((_x) + _w - 8, _y + ((_h - 8) / 2));
		/* right side */

		computEdgeRoutes();
		firePropChange("bounds", oldBounds, getBounds());
	}

	/**
	 * Indicates whether myBounds is within the bounds of another swimlanefig...
	 * 
	 * @param myBounds
	 * @return
	 */
	private boolean isIntersectingAnotherSwimlane(Rectangle myBounds) {

		// Requires the current editor to be a StudioEditor; any other editor type makes the cast
		// fail.
		Enumeration<SwimLaneFig> enum_swimlanes = ((StudioEditor) (Globals.curEditor())).getSwimLanes();
		SwimLaneFig anotherSlf = null;

		while (enum_swimlanes.hasMoreElements()) {
			anotherSlf = enum_swimlanes.nextElement();

			if (anotherSlf != this) {

				// Only other lanes count, so a lane never blocks its own move or resize.
				if (anotherSlf.intersects(myBounds)) {
					return true;
				}

			}
		}

		return false;
	}

	public Dimension getMinimumSize() {
		return new Dimension(TRUE_MIN_WIDTH, TRUE_MIN_HEIGHT);
	}

	/**
	 * Use this method to assign a policy also remember that usePolicy must be
	 * set to true to use this Policy.
	 * 
	 * @param thePolicy
	 *            StudioPolicy, can be null
	 */
	public void updatePolicy(StudioPolicy thePolicy) {
		this.policy = thePolicy;

	}

	/**
	 * returns the Policy for this Swimlane... if you get null, that means
	 * there's none.
	 * 
	 * @return
	 */
	public StudioPolicy getPolicy() {
		return policy;
	}

	/**
	 * Determines if this Swimlane should actually use a policy or not.
	 * 
	 * @param use
	 *            boolean true, use the policy, otherwise don't.
	 */
	public void setUsePolicy(boolean use) {
		this.usePolicy = use;
	}

	/**
	 * Returns whether or not this Swimlane should use a Policy
	 * 
	 * @return boolean representing whether this Swimlane should use a Policy or
	 *         not.
	 */
	public boolean getUsePolicy() {
		return this.usePolicy;
	}

	public void createDefaultPolicy() {

		StudioPolicy tempPolicy = ResourceLoader.getSwimlanePolicy();
		policy = new StudioPolicy(tempPolicy);
		policy.populateParameters(tempPolicy.getParameters());

		policy.setPolicyType(tempPolicy.getPolicyType());

		policy.setEventName("ProcessStarted");
		policy.setEventSource("ProcessCommandService");
		// The description uses the label at creation time, which is still the default name during
		// construction.
		policy.setDescription("SwimLanePolicy for " + getLabel());
		policy.setLanguage("java");
		policy.setSwimLaneFig(this);

	}

	/**
	 * The path root of the label, used for the label path.
	 * 
	 * @return The string
	 */
	public String getLabelPathRoot() {
		return ((StudioEditor) (Globals.curEditor())).getProcessMediator()
				.getProcess().toString();
	}

	public long getLastEdited() {
		return lastEdited;
	}

	public void setLastEdited(long lastEdited) {
		this.lastEdited = lastEdited;
	}

	/**
	 * Deletes the SwimlaneFig
	 */
	public void delete() {
		String swimlaneFigTxt = RB.getString("swimlane.fig.txt");
		String msg = RB.formatString("DeleteConfirm.fmt", swimlaneFigTxt);
		String title = RB.formatString("DeleteConfirm.window.title.fmt", swimlaneFigTxt);
		int result = JOptionPane.showConfirmDialog(StudioFrameListener.getCurrentDrawingPanel(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (result == JOptionPane.YES_OPTION) {
			Editor ce = Globals.curEditor();
			SelectionManager sm = ce.getSelectionManager();
			sm.select(this);
			// The lane stays selected while SwimLaneManager deletes by id, and is deselected
			// before the GEF delete removes the fig.
			SwimLaneManager.delete(this.getSwimLaneId().toString());
			sm.deselect(this);
			super.delete();
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}

	/**
	 * Since all diagram clientele should be on top of this swimminglane, check for "any under me"
	 */
	public void mouseReleased(MouseEvent e) {
		doSwimlaneUnderMeCheck(this);
	}

	/**
	 * Overriding removeFig in Group so that we don't destroy figs when normally
	 * removing them. (Suppressing autoUngroup and other auto deletions)
	 * 
	 * @param f
	 */
	public void removeFig(Fig f) {
		// Only unlinks the child from the group and never deletes it, so an activity taken out of
		// a lane stays in the drawing.
		if (!_figs.contains(f)) {
			return;
		}

		_figs.remove(f);
		f.setGroup(null);
	}

	/**
	 * Special overriding of copy essential for the pasting of processes.
	 */
	public StudioBaseFig copy() {
		int w = _w;
		int h = _h;
		// The copy is built at the origin with no overlap check, and it gets a fresh id and a
		// fresh default policy. The original's policy replaces that only when usePolicy is set.
		SwimLaneFig newSwimLane = new SwimLaneFig(0, 0, w, h, DEFAULT_NAME, false, false);
		newSwimLane.setSwimlaneName(this.getLabel());

		if (null != this.getACE()) {
			ACE origACE = this.getACE();
			newSwimLane.setAce(new ACE(origACE.getType(), origACE.getName(), origACE.getRole()));
		}

		if (this.getUsePolicy()) {

			// A deep policy copy is pointed back at the new lane so edits do not reach the
			// original.
			newSwimLane.policy = (StudioPolicy) this.getPolicy().copy();
			newSwimLane.usePolicy = true;
			newSwimLane.policy.setSwimLaneFig(newSwimLane);
		}

		return newSwimLane;
	}

	public void setSwimlaneName(String name) {
		this.text.setText(name);
	}

	/**
	 * Copies the size, label, ACE and policy of the given swimlane into this one.
	 */
	public void copy(SwimLaneFig slfToCopy) {

		// Copy the xy and width and stuff

		setBounds(_x, _y, slfToCopy.getWidth(), slfToCopy.getHeight());

		// Copy the label
		setSwimlaneName(slfToCopy.getLabel());

		// Copy the ACE
		if (null != slfToCopy.ace) {
			ACE ace = slfToCopy.getACE();
			setAce(new ACE(ace.getType(), ace.getName(), ace.getRole()));
		}
		
		// copy the policy:
		if ((null != slfToCopy.policy) && (slfToCopy.getPolicy().getParameters().size() > 0)) {
			Enumeration<ProcessFig> theActivities = this.getActivities();

			ProcessTree processTree = StudioGlobals.getProcessTree();
			while (theActivities.hasMoreElements()) {
				ProcessFig procFig = theActivities.nextElement();
				SwimLaneManager.removeStudioPolicy(processTree, procFig, this);
			}
			this.policy = (StudioPolicy) slfToCopy.getPolicy().copy();
			this.usePolicy = slfToCopy.usePolicy;
			this.policy.setSwimLaneFig(this);

			theActivities = this.getActivities();

			while (theActivities.hasMoreElements()) {
				ProcessFig procFig = theActivities.nextElement();
				SwimLaneManager.update(procFig, this);
			}
		}

	}
	
	/**
	 * Translates (moves) this swimlanefig while taking into account restrictions on moving it,
	 * i.e, it cannot be dragged into other swimlanefigs.
	 */
	public void superTranslate(int dx, int dy) {
		// Refuses the move outright, with no partial move, if the moved rectangle would overlap
		// another lane.
		if (isIntersectingAnotherSwimlane(new Rectangle(_x + dx, _y + dy, _w, _h))) {
			return;
		}
		translate(dx, dy);
	}
	
	/**
	 * Translates all contained figs except the start, stop and timer figs,
	 * which stay in place when the swimlane is moved.
	 */
	public void translate(int dx, int dy) {
		Rectangle oldBounds = getBounds();
		//ensure that we are not taking the start, stop and timer figs with us
		int figCount = _figs.size();
		for(int figIndex = 0; figIndex < figCount ; figIndex++ ) { 
			Fig fig = _figs.get(figIndex);	
			// Start, stop and timer figs keep their place even though the lane frame moves.
			if(fig instanceof FigTimerTool 
					|| fig instanceof StopFig 
					|| fig instanceof StartFig
					) {
				continue;
			}
			fig.translate(dx, dy);
		}
		_x += dx;
		_y += dy;
		firePropChange("bounds", oldBounds, getBounds());
	}

	public void delete(boolean showWarning) {
		if (showWarning == true) {
			this.delete();
		} else {
			Editor ce = Globals.curEditor();
			SelectionManager sm = ce.getSelectionManager();
			sm.select(this);
			SwimLaneManager.delete(this.getSwimLaneId().toString());
			sm.deselect(this);
			super.delete();
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}

	public void addFig(Fig fig) {
		// An activity that does not fit grows the lane to fit if that causes no overlap. Otherwise
		// the activity is shrunk to the lane's size. Either way it is placed at the lane's
		// top-right corner.
		if (fig instanceof ProcessFig && !getBounds().contains(fig.getBounds())) {
			int newWidth = _w < fig.getWidth() ? fig.getWidth() : _w;
			int newHeight = _h < fig.getHeight() ? fig.getHeight() : _h;
			Rectangle newBounds = new Rectangle(_x, _y, newWidth, newHeight);
			if (!isIntersectingAnotherSwimlane(newBounds)) {
				this.setBounds(newBounds);
			} else {
				newWidth = _w < fig.getWidth() ? _w : fig.getWidth();
				newHeight = _h < fig.getHeight() ? _h : fig.getHeight();
				fig.setBounds(_x, _y, newWidth, newHeight);
			}
			fig.setLocation(_x + _w - fig.getWidth(), _y);
		}
		super.addFig(fig);
	}
	
	/**
	 * calculate the bounding box from the bounding boxes of all displayed
	 * _figs contained in group, including handles.
	 */
	public void calcBounds() {
		Rectangle bbox = null;
		int figCount = _figs.size();
		for(int figIndex = 0; figIndex < figCount ; figIndex++ ) {
			Fig f = _figs.get(figIndex);
			if (!f.isDisplayed()) {
				continue;
			}
			// Activities that stick out are pushed back inside the current frame before the
			// bounding box is built. Each side is checked in turn, so an activity bigger than the
			// frame ends up aligned right or bottom.
			if (f instanceof ProcessFig && !getBounds().contains(f.getBounds())) {
				int newX = f.getX();
				int newY = f.getY();
				if (f.getY() < getY())
					newY = _y;
				if (f.getY() + f.getHeight() > _y + _h)
					newY = (_y + _h) - f.getHeight();
				if (f.getX() < _x)
					newX = _x;
				if (f.getX() + f.getWidth() > _x + _w)
					newX = (_x + _w) - f.getWidth();
				f.setLocation(newX, newY);
			}
			if (bbox == null)
				bbox = f.getBounds();
			else
				bbox.add(getSubFigBounds(f));
		}

		if (bbox == null) {
			bbox = new Rectangle(0, 0, 0, 0);
		}
		_x = bbox.x;
		_y = bbox.y;
		_w = bbox.width;
		// With no displayed children the frame collapses to 0,0,0,0 and then gains only the extra
		// frame space.
		_h = bbox.height + _extraFrameSpace;
	}

	public Element toElement() {
		return null;
	}

	/*
	 * The swimlanefig is editable regardless of whether it is in the drawing or being treated as an editor.
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isEditable()
	 */
	@Override
	public boolean isEditable() {
		return true;
	}

	public void initFig(Element elem_figProperties, com.ralnoro.workflow.engine.mediation.Process process, DrawingPanel drawingPanel) {

		// try and attach the ace
		if (null != elem_figProperties.getChild("ace")) {
			Element thisAce = elem_figProperties.getChild("ace");
			// The ACE name also becomes the lane label.
			setPrivateData(thisAce.getAttributeValue("name"));
			setAce(new ACE(Integer.parseInt(thisAce.getAttributeValue("type")), thisAce.getAttributeValue("name"), thisAce.getAttributeValue("role")));
		}

		// Check to see it there is already a policy on this swimlane
		Iterator iter = elem_figProperties.getChildren().iterator();
		Element elem_policy = null;

		while (iter.hasNext()) {
			elem_policy = (Element) iter.next();
			if (elem_policy.getName().equals("policy")) {
				break;
			} else {
				elem_policy = null;
			}
		}

		// A saved policy element means this method stops here and loads no operand policy.
		if (null != elem_policy) {
			// An existing policy element stops any further loading
			return;
		}

		// Load the swimlane policy from the operand element; without a
		// drawing panel the policy is loaded without the process mediator.
		iter = elem_figProperties.getChildren().iterator();
		Element elem_operand = null;
		while (iter.hasNext()) {
			elem_operand = (Element) iter.next();
			if (elem_operand.getName().equals("operand")) {
				break;
			} else {
				elem_operand = null;
			}
		}
		// Without a drawing panel the policy is loaded without the process mediator.
		if (null != elem_operand) {
			if(null != drawingPanel) { 
				XMLDrawingManager.loadSwimlanePolicy(process, drawingPanel.getDrawingMediator(), elem_operand, this);
			} 
			else {
				XMLDrawingManager.loadSwimlanePolicy(elem_operand, this);
			}
		}

	}

}
