package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.policy.client.decision.DecisionBooleanExpression;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.drawing.base.StudioGeometry;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.base.StudioModeCreateEdge;
import com.ralnoro.workflow.studio.drawing.base.StudioSelectionReshape;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdReorder;
import com.ralnoro.workflow.studio.drawing.nodes.ConnectionNode;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.drawing.util.SwimLaneManager;
import com.ralnoro.workflow.studio.graphics.ClipPadSelection;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.mediation.StudioTimerSpec;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;
import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.base.Globals;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdgePoly;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigRect;

/**
 * Base for studio node figures. Keeps the model object, the connection ports and the hook
 * rectangles that draw them. It also handles swimlane membership and the reference checks run
 * before an object is deleted.
 */
public abstract class StudioBaseFig extends FigNode implements MouseListener,KeyListener,FigPort {
	private Object metaObject;

	/*
	 * Port Hook width in pixels
	 */
	protected static final int HOOK_WIDTH = 8;

	/*
	 * Port Hook height in pixels
	 */
	protected static final int HOOK_HEIGHT = 8;

	private static final String POLICY = "policyName";
	private static final String DECISION = "decisionName";
	private static final String SUBSTITUTION = "substitutionName";
	private static final String OPERAND = "operandName";

	/*
	 * Connection ports of this fig
	 */
	private NetPort[] myNetPorts = new NetPort[0];

	/*
	 * Array to collect the rectangular hook Fig objects on a StudioNode based
	 * on the Connection Ports
	 */
	protected FigRect[] portFigs;
	
	private static ClassLoader classLoader = null;
	
	private String policyName; 
	private String swimlaneName; 
	private String decisionName;
	private String substitutionName;
	private String timerName;

	/*
	 * Delete this object - this method is abstract and will be overriden by all
	 * studio Fig classes
	 *
	 */
	public abstract void delete(boolean undoable);

	/*
	 * Set the ProcessMediation Object
	 *
	 * @param newMetaObject the object reprsented in the model (ProcessMediation
	 * Object)
	 */
	public void setMetaObject(Object newMetaObject) {
		this.metaObject = newMetaObject;
	}

	/*
	 * Get the ProcessMediation Object represented by the Fig object
	 */
	public Object getMetaObject() {
		return metaObject;
	}

	/*
	 * Set the Connection point - not used in this instance of a Studio Fig
	 *
	 * @param port the Fig object presenting the connection port
	 */
	public void setPort(NetPort port) {
		// Overwrites slot 0 only. This needs a non-empty ports array.
		myNetPorts[0] = port;
	}

	/*
	 * Get the Connection point Fig on a StudioNode - not used in this instance
	 * of a Studio Fig
	 */
	public NetPort getPort() {
		return myNetPorts[0];
	}

	/*
	 * Obtain an instance of a NetPort for a given Fig that represents a
	 * connection point
	 */
	protected NetPort getPort(Fig figPort) {
		// A fig that never built hooks has no port for any figure.
		if (null == portFigs) {
			return null;
		}
		for (int i = 0; i < portFigs.length; i++) {
			// Matches by equals, while getPortIndex matches by identity.
			if (portFigs[i].equals(figPort)) {
				return myNetPorts[i];
			}
		}
		return null;
	}

	/*
	 * Get the Connection point with the specified index on a StudioNode
	 *
	 * @param index the index pointing to the connection point object
	 */
	public NetPort getPort(int index) {
		// An index past the end is clamped to the last port, so 5 on a 3-port fig returns port 2.
		// A negative index is not clamped.
		if (index > myNetPorts.length - 1) {
			index = myNetPorts.length - 1;
		}
		return myNetPorts[index];
	}

	public int getPortIndex(Fig portFig) {
		// Returns -1 when portFig is not one of this fig's hooks. Comparison is by reference.
		int portIndex = 0;
		for (portIndex = 0; portIndex < portFigs.length; portIndex++) {
			if (portFigs[portIndex] == portFig) {
				return portIndex;
			}
		}
		return -1;
	}

	/**
	 * Get the rectangular Fig hook that depicts a connection port on a
	 * StudioNode
	 *
	 * @param index the index of the port to be retrieved
	 */
	public Fig getPortFig(int index) {
		Fig figPort = null;
		// Returns null for an index past the end or an empty slot. A negative index is not
		// guarded.
		if (portFigs.length > index
				&& null != portFigs[index]) {
			return portFigs[index];
		} else {
			return figPort;
		}
	}

	/*
	 * For factory generation - StudioFigs should all be consistent The class
	 * determines if a Fig will allow multiple connections
	 */
	public boolean isMultiPort() {
		// myNetPorts.length > max connectable hooks
		if (myNetPorts.length > 1) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Get the Connection ports array
	 */
	public NetPort[] getConnectionPorts() {
		return myNetPorts;
	}

	/*
	 * Set the Connection ports array
	 *
	 * @param np the array of connection ports
	 */
	public void setConnectionPorts(NetPort[] np) {
		this.myNetPorts = np;
	}

	/**
	 * Creates a Popup menu for this fig
	 *
	 * @param me The mouse event that raised this popup context menu request
	 */
	public Vector getPopUpActions(MouseEvent me) {
		// The tip string is computed for its effect on subclasses only. Here it returns null and
		// the value is dropped.
		getTipString(me);
		Vector popUpActions = new Vector();
		// add a reorder submenu
		JMenu orderMenu = ResourceLoader.getMenuForLabel("menuItem.order.txt");
		orderMenu.add(StudioCmdReorder.BringForward);
		orderMenu.add(StudioCmdReorder.SendBackward);
		orderMenu.add(StudioCmdReorder.BringToFront);
		orderMenu.add(StudioCmdReorder.SendToBack);
		popUpActions.addElement(orderMenu);
		// and a separator
		popUpActions.add(new JSeparator());
		// Add the generic edit commands
		StudioCmdGenEdit cmd = new StudioCmdGenEdit(this, StudioCmdGenEdit.COPY);
		popUpActions.addElement(cmd);
		// Command codes are passed through to StudioCmdGenEdit unchanged. The order added here is
		// the order shown in the menu.
		cmd = new StudioCmdGenEdit(this, StudioCmdGenEdit.CUT);
		popUpActions.addElement(cmd);
		cmd = new StudioCmdGenEdit(this, StudioCmdGenEdit.PASTE);
		// Disabled by default. It is enabled below only when the local clipboard holds something
		// pasteable on this fig.
		cmd.setEnabled(false);
		Transferable cbObject =
			StudioFrameListener.getLocalClipboard().getContents(
				this);
		// The && binds tighter than ||, so a ClipPadSelection enables the command without the null
		// check. instanceof is false for null, so the result is the same.
		if (null != cbObject && cbObject instanceof StudioFigSelection
				|| cbObject instanceof ClipPadSelection) {
			cmd.setEnabled(true);
		} else if (null != cbObject && cbObject instanceof ProcessTreeSelection) {
			try {
				// swim lanes support only paste for ACEs
				if (this instanceof SwimLaneFig
						&& null == cbObject.getTransferData(ProcessTreeSelection.aceFlavor)) {
					cmd.setEnabled(false);
				} else {
					cmd.setEnabled(true);
				}
			} catch (Exception e) {
			}
		}
		popUpActions.addElement(cmd);

		cmd = new StudioCmdGenEdit(this, StudioCmdGenEdit.DELETE);
		popUpActions.addElement(cmd);
		cmd = new StudioCmdGenEdit(this, StudioCmdGenEdit.ADD_TO_CLIPPAD);
		popUpActions.addElement(cmd);
		return popUpActions;
	}

	public Point getClosestPoint(Point anotherPt) {
		return StudioGeometry.ptClosestTo(getBounds(), anotherPt);
	}

	/**
	 * Method lookup to get the SwimlaneFig that intersects a given studioFig
	 * type
	 *
	 * @param swimLanes The swimlanes to consider
	 * @param fig The StudioFig instance to consider
	 * @return The SwimlaneFig that the given Fig type intersects
	 */
	protected static SwimLaneFig getIntersectedSwimlane(
			Enumeration swimLanes,
			StudioBaseFig fig) {
		// When several lanes intersect, the last one in enumeration order wins. It returns null
		// when none intersect.
		SwimLaneFig newSwimLane = null;
		while (swimLanes.hasMoreElements()) {
			SwimLaneFig slf = (SwimLaneFig) swimLanes.nextElement();
			if (fig.intersects(slf.getBounds())) {
				newSwimLane = slf;
			}
		}
		return newSwimLane;
	}

	/**
	 * Operations performed when the user drops a StudioFig on a SwimlaneNode
	 * instance
	 */
	protected void doSwimlaneUnderMeCheck(SwimLaneFig swimLane) {
		// Walks every fig in the current editor, not just the selection. Membership is
		// re-evaluated against this lane after a drop.
		Enumeration sels = Globals.curEditor().figs();
		Rectangle oldBounds = swimLane.getBounds();
		SwimLaneFig oldSwimlane = null;
		StudioEditor curEditor = (StudioEditor) Globals.curEditor();
		while (sels.hasMoreElements()) {
			Fig selectedFig = (Fig) sels.nextElement();

			// Test if we are dealing with a ProcessFig instance
			if (selectedFig instanceof ProcessFig) {
				// Process figs change lane through SwimLaneManager so the model follows. Other
				// figs are only added to or removed from the lane's group.
				ProcessFig processFig = (ProcessFig) selectedFig;
				SwimLaneFig slf =
					this.getIntersectedSwimlane(
						curEditor.getSwimLanes(),
						processFig);
				oldSwimlane = processFig.getMyOldSwimlane(curEditor.getSwimLanes());
				if (null != slf) {
					// Moving from one lane to another detaches the fig from the old lane first,
					// then registers it with the new one.
					if (null != oldSwimlane && !oldSwimlane.equals(slf)) {
						oldSwimlane.removeActivity(processFig);
						SwimLaneManager.update(processFig, slf);
					}

					if (null == oldSwimlane) {
						SwimLaneManager.update(processFig, slf);
					}
				} else {
					// A process dropped outside every lane is detached from its previous lane.
					if(null != oldSwimlane){
						oldSwimlane.removeActivity(processFig);
					}
				}
			} else {
				if (swimLane != selectedFig) {
					// This is used for others such as swimLane to swimLane
					if (swimLane.getBounds().contains(selectedFig.getBounds())) {
						if (!swimLane.getFigs().contains(selectedFig)) {
							if (selectedFig instanceof ProcessNodeLine
									&& !((ProcessNodeLine) selectedFig)
											.isInsideFig(swimLane))
								swimLane.removeFig(selectedFig);
							else if (
								selectedFig instanceof StudioFigEdgePoly
									&& !((StudioFigEdgePoly) selectedFig)
											.isInsideFig(swimLane)) {
								swimLane.removeFig(selectedFig);
							} else {
								swimLane.addFig(selectedFig);
							}
						}
					} else {
						// A fig leaving the lane takes its attached edges out of the lane too, so
						// no edge stays grouped with a lane its node has left.
						swimLane.removeFig(selectedFig);
						if (selectedFig instanceof StudioBaseFig) {
							Iterator iter =
								((StudioBaseFig) selectedFig)
									.getFigEdges()
									.iterator();
							while (iter.hasNext()) {
								swimLane.removeFig(
									(StudioFigEdgePoly) iter.next());
							}
						}
					}
				}
			}
		}
		// Bounds are recomputed after membership changes so the event reports the lane's new
		// extent.
		swimLane.calcBounds();
		this.firePropChange("bounds", oldBounds, swimLane.getBounds());
	}

	/**
	 * Single-fig version of the check, used when this fig is not grouped in a lane. Candidate
	 * lanes are the editor's figs of the same class as swimLane.
	 */
	public void doSwimlaneUnderMeCheck(Fig newFig, SwimLaneFig swimLane) {
		SwimLaneFig oldSwimlane = null;
		Rectangle oldBounds = swimLane.getBounds();
		if (newFig instanceof ProcessFig) {
			ProcessFig processFig = (ProcessFig) newFig;
			Vector vSwimlaneFigs = 
				((StudioEditor)Globals.curEditor()).getFigs(swimLane.getClass());
			oldSwimlane = processFig.getMyOldSwimlane(vSwimlaneFigs.elements());
			SwimLaneFig slf =
				this.getIntersectedSwimlane(
					vSwimlaneFigs.elements(),
					processFig);
			if (null != slf) {
				if (null != oldSwimlane && !oldSwimlane.equals(slf)) {
					oldSwimlane.removeActivity(processFig);
					SwimLaneManager.update(processFig, slf);
				}
				if (null == oldSwimlane)
					SwimLaneManager.update(processFig, slf);
			} else if (null != oldSwimlane
					&& !swimLane.equals(oldSwimlane)
					&& swimLane.contains(processFig.getBounds())) {
				oldSwimlane.removeActivity(processFig);
			}
		} else if (swimLane != newFig) {
			// This is used for others such as swimLane to swimLane
			if (swimLane.getBounds().contains(newFig.getBounds())) {
				if (!swimLane.getFigs().contains(newFig)) {
					// An edge not inside the lane is removed and then added again on the next
					// line. The final result is that the lane contains it.
					if (newFig instanceof StudioFigEdgePoly
							&& !((StudioFigEdgePoly) newFig).isInsideFig(
								swimLane))
						swimLane.removeFig(newFig);
					swimLane.addFig(newFig);
				}
			} else {
				swimLane.removeFig(newFig);
				if (newFig instanceof StudioBaseFig) {
					Iterator iter =
						((StudioBaseFig) newFig).getFigEdges().iterator();
					while (iter.hasNext()) {
						swimLane.removeFig((StudioFigEdgePoly) iter.next());
					}
				}
			}	
		}
		swimLane.calcBounds();
		this.firePropChange("bounds", oldBounds, swimLane.getBounds());
	}

	// ********************************************************************************************
	// Start of Stuff to set X, Y, width and height
	// ********************************************************************************************
	public void setWidth(String width) {
		// Throws NumberFormatException for text that is not an integer. The other three bounds
		// stay as they are.
		int w = Integer.parseInt(width);
		setBounds(_x, _y, w, _h);
	}

	public void setHeight(String height) {
		int h = Integer.parseInt(height);
		setBounds(_x, _y, _w, h);
	}

	public void setX(Point p) {
		int x = p.x;
		setBounds(x, _y, _w, _h);
	}

	public void setY(Point p) {
		int y = p.y;
		setBounds(_x, y, _w, _h);
	}

	// ********************************************************************************************
	// End of Stuff to set X, Y, width and height
	// ********************************************************************************************

	/**
	 * Returns a tooltip for this object.
	 *
	 * @param me the mouse event that triggered the tooltip request
	 * @returns the tooltip this object returns null
	 */
	public String getTipString(MouseEvent me) {
		return null;
	}

	/**
	 * SetBounds
	 *
	 * @param x the new value of the x attribute
	 * @param y the new value of the y attribute
	 * @param w the new value of the w attribute
	 * @param h the new value of the h attribute
	 */
	public void setBounds(int x, int y, int w, int h) {
		// Children keep their relative place and size when the fig is resized. Example: _x=100,
		// _w=200, a child at x=150 with width 50, resized to x=0, w=400. The child moves to
		// 0+50*400/200=100 and gets width 50*2=100.
		Rectangle oldBounds = getBounds();
		int figCount = _figs.size();
		for (int figIndex = 0; figIndex < figCount; figIndex++) {
			Fig f = _figs.get(figIndex);
			if (f.isDisplayed()) {
				// A zero old width cannot be scaled. Children are then placed at x with width 0,
				// and the same rule applies to height. Hidden children are left untouched.
				int newX =
					(0 == _w ? x : (int) (x + (double) (f.getX() - _x) * w / _w));
				int newY =
					(0 == _h ? y : (int) (y + (double) (f.getY() - _y) * h / _h));
				int newW = (0 == _w ? 0 : (int) (f.getWidth() * (w / (double) _w)));
				int newH = (0 == _h ? 0 : (int) (f.getHeight() * (h / (double) _h)));
				f.setBounds(newX, newY, newW, newH);
			}
		}
		// Recompute from the moved children before firing, so listeners receive the actual new
		// bounds.
		calcBounds();
		firePropChange("bounds", oldBounds, getBounds());
	}

	/*
	 * Mouse Listener methods
	 */

	public void mouseEntered(MouseEvent me) {
		// Ports blink while an edge is being created, while a connection node mode is active, or
		// while edge endpoints are dragged. Otherwise blinking is turned off.
		FigModifyingMode topMode = Globals.curEditor().getModeManager().top();
		// This is for StudioModeCreateEdge Mode and the ConnectionNode Mode
		if (topMode instanceof StudioModeCreateEdge
				|| (topMode instanceof ConnectionNode && !getBlinkPorts())
				|| StudioSelectionReshape.IS_DRAGGING_ENDPOINTS) {
			setBlinkPorts(true);
		} else if ((!(StudioGlobals.mode() instanceof ConnectionNode) && getBlinkPorts())
				|| !StudioSelectionReshape.IS_DRAGGING_ENDPOINTS) {
			setBlinkPorts(false);
		}
		super.mouseEntered(me);
	}

	/**
	 * Makes the port figs visible
	 */
	public void showPorts() {
		int figCount = _figs.size();
		for (int figIndex = 0; figIndex < figCount; figIndex++) {
			Fig f = _figs.get(figIndex);
			// Only hooks owned by a NetPort are affected. A 1-pixel filled outline shows the hook.
			if (null != f.getOwner() && f.getOwner() instanceof NetPort) {
				f.setLineWidth(1);
				f.setFilled(true);
			}
		}
		endTrans();
	}

	/**
	 * Hides the port figs
	 */
	public void hidePorts() {
		int figCount = _figs.size();
		for (int figIndex = 0; figIndex < figCount; figIndex++) {
			Fig f = _figs.get(figIndex);
			if (null != f.getOwner() && f.getOwner() instanceof NetPort) {
				// Zero line width and no fill make the hook invisible while it stays hit-testable.
				f.setLineWidth(0);
				f.setFilled(false);
			}
		}
		endTrans();
	}

	/*
	 * Method to translate bounds centered
	 */
	protected static void translateToCenter(Fig src, Fig dest) {
		Rectangle rect1 = dest.getBounds();
		Rectangle rect2 = src.getBounds();
		// Centers src inside dest. Example: dest 100x60 at (10,10) with src 40x20 gives src at
		// (40,30).
		int xadj = (rect1.width - rect2.width) / 2;
		int yadj = (rect1.height - rect2.height) / 2;
		src.setLocation(rect1.x + xadj, rect1.y + yadj);
	}

	/**
	 * Mouse released event handler
	 *
	 * @param e the mouse event that triggered this request
	 */
	public void mouseReleased(MouseEvent e) {
		// A fig already inside a lane re-evaluates that lane's members. A free fig is tested
		// against every lane in the editor.
		if (this.getGroup() instanceof SwimLaneFig) {
			this.doSwimlaneUnderMeCheck((SwimLaneFig) this.getGroup());
		} else {
			Enumeration swimLanes =
				((StudioEditor) Globals.curEditor()).getSwimLanes();
			while (swimLanes.hasMoreElements()) {
				this.doSwimlaneUnderMeCheck(
					this,
					(SwimLaneFig) swimLanes.nextElement());
			}
		}
	}

	/**
	 * Req for KeyTyped
	 *
	 * @param ke
	 */
	public void keyTyped(KeyEvent ke) {
	}

	/**
	 * Req for KeyPressed
	 *
	 * @param ke
	 */
	public void keyPressed(KeyEvent ke) {
	}

	/**
	 * For the Delete Key event
	 *
	 * @param ke a key event, representing a released key
	 */
	public void keyReleased(KeyEvent ke) {
		// Only the Delete key acts. Other keys are ignored.
		if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
			delete();
		}
	}

	/**
	 * Method to load and set each of the StudioFig's look from the configuration
	 * object of the application.
	 *
	 * @param config The configuration object for the application
	 */
	public static void loadFigColors(Properties config) {
		// Each figure type reads its own look settings from the same properties.
		ProcessFig.loadLooks(config);
		LogicFig.loadLooks(config);
		NoteFig.loadLooks(config);
		JoinBarFig.loadLooks(config);
		StartFig.loadLooks(config);
		StopFig.loadLooks(config);
		FigTimerTool.loadLooks(config);
	}

	/**
	 * Returning null means this fig is not duplicated by copy operations.
	 */
	public StudioBaseFig copy() {
		// override this to return an add-able copy - if you don't, the fig
		// will be not duplicated.
		return null;
	}

	public void superTranslate(int dx, int dy) {
		// When the owning swimlane is itself selected, the lane moves this fig. Translating it
		// here as well would move it twice.
		if (getGroup() instanceof SwimLaneFig
				&& Globals.curEditor().getSelectionManager().containsFig(
					getGroup())) {
			// - Ignore this
				}
		else {
			super.superTranslate(dx, dy);
		}
	}

	/**
	 * Returns the object that owns the port that is part of this fig and which
	 * is at position (x,y).
	 * 
	 * @see org.tigris.gef.ui.Handle
	 */
	public Object deepHitPort(int x, int y) {

		// Returns the owner of a hook containing (x,y). If no hook contains it, returns the owner
		// of the hook whose center is nearest. It returns null when there are no hooks.
		final int figCount = getPortFigs().size();
		Fig nearestFig = null;
		if (0 == figCount) {
			if (getPortFigs().isEmpty())
				return null;
			nearestFig = (Fig) getPortFigs().iterator().next();
		}
		Iterator iter = getPortFigs().iterator();
		Point hitPoint = new Point(x, y);
		int max = Integer.MAX_VALUE;

		while (iter.hasNext()) {
			Fig f = (Fig) iter.next();

			if (f.getBounds().contains(hitPoint)) {
				nearestFig = f;
				break;
			} else if (f.center().distance(hitPoint) < max) {
				// The distance is truncated to int, so near-ties within one pixel go to the hook
				// seen first.
				max = (int) (f.center().distance(hitPoint));
				nearestFig = f;
			}

		}

		Object own = nearestFig.getOwner();
		if (null != own) {
			return own;
		}

		return null;
	}

	/**
	 * Returns the object that owns the port that is part of this fig and which
	 * is nearest to the given point.
	 * 
	 * @see org.tigris.gef.ui.Handle
	 */
	protected Object deepHitPort(Point aPointAlongTheEdge) {

		// Picks the hook whose center is nearest the point, skipping entries that are themselves
		// StudioBaseFig. Containment is not tested here.
		final int figCount = getPortFigs().size();
		Fig nearestFig = null;
		if (0 == figCount) {
			if (getPortFigs().isEmpty())
				return null;
			nearestFig = (Fig) getPortFigs().iterator().next();
		}
		Iterator iter = getPortFigs().iterator();
		int max = Integer.MAX_VALUE;

		while (iter.hasNext()) {
			Fig f = (Fig) iter.next();

			if (f.center().distance(aPointAlongTheEdge) < max
					&& !(f instanceof StudioBaseFig)) {
				max = (int) (f.center().distance(aPointAlongTheEdge));
				nearestFig = f;
			}
		}

		Object own = nearestFig.getOwner();
		if (null != own) {
			return own;
		}

		return null;
	}

	protected static ClassLoader getResourceClassLoader(){
		return classLoader;
	}
	
	protected void computEdgeRoutes() {
		// All edges are gathered before any route is computed, so routing works from a fixed list
		// of this fig's edges.
		int edgeCount = getFigEdges().size();
		FigEdgePoly[] edges = new FigEdgePoly[edgeCount];
		Iterator iter = getFigEdges().iterator();
		for (int i = 0; i < edgeCount; i++) {
			edges[i] = (FigEdgePoly) iter.next();
		}
		// and now round to route them
		for (int i = 0; i < edgeCount; i++) {
			edges[i].computeRoute();
		}
	}
	
	public abstract Element toElement();
	
	public boolean isEditable(){
		return false;
	}
	
	public boolean isCopieable(){
		return true;
	}

	public boolean isCutable(){
		return true;
	}
	
	public boolean isClippable(){
		return true;
	}
	
	public boolean isDeletable(){
		return true;
	}
	
	public void initFig(Element elem_figProperties){
	}
		
		/**
		 * Paint the contained figs, port figs with a thin stroke
		 */
		public void paint(Graphics g) {
			int figCount = _figs.size();
			// The hooks are put in a set so each child can be checked for being a port in constant
			// time.
			Set portFigSet = new HashSet();

			// A fig without hooks is given an empty array so the loop and later lookups do not
			// meet null.
			if (null == portFigs)
				portFigs = new FigRect[0]; 

			for (int idx = 0; idx < portFigs.length; idx ++){
				portFigSet.add (portFigs[idx]);
			}

			Graphics2D g2d = (Graphics2D) g;
			Stroke oldStroke = g2d.getStroke();
			Stroke basicStroke = new BasicStroke(1F);

			for (int figIndex = 0; figIndex < figCount; figIndex++) {
				Fig f = _figs.get(figIndex);
				if (f.isDisplayed()) {
					if (portFigSet.contains(f)){
						// Hooks are drawn with a 1-pixel stroke whatever stroke is current. The
						// previous stroke is restored after each hook so other children are not
						// affected.
						g2d.setStroke(basicStroke);
						f.paint(g2d);
						g2d.setStroke(oldStroke);
					}
					else
						f.paint(g);
				}
			}
		}

    /**
     * Shows a message if a policy references the given object.
     *
     * @param strWorkflowObjectId the id of the object to search for
     * @param messagePartText text inserted into the rejection message
     * @return true if no policy references the object
     */
    public static boolean verifyNotUsedInPolicy(String strWorkflowObjectId, String messagePartText) {
        // A null id is treated as unused. Otherwise a dialog names the first referencing policy
        // and the method returns false.
        if (null == strWorkflowObjectId)
            return true;
        ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree();
        Process rootProcess = StudioGlobals.getStudioFrameListener().getTree().getRootProcess();
        Map mediationMap = processTree.getDrawingMediator().getProcessMediationMap(); 
        String policyName = findPolicyReferenceName(rootProcess, strWorkflowObjectId, mediationMap);
        if (null != policyName) {
            String msg = RB.formatString("DeleteReject.fmt", policyName, messagePartText);
            JOptionPane.showMessageDialog(StudioFrameListener.getCurrentDrawingPanel(), msg);
        }

        return null == policyName;
    }

    /**
     * Return the name of a policy that references the object. If no policy in the process tree
     * references the object then the result is null.
     *
     * @param processToSearch
     * @param strWorkflowObjectId
     * @param mediationMap
     */
    private static String findPolicyReferenceName(Process processToSearch, String strWorkflowObjectId, Map mediationMap) {
        // Searching stops at the object's own process, so a process is not reported as referencing
        // itself.
        if ((null == processToSearch) || (null == strWorkflowObjectId) || processToSearch.getId().equals(strWorkflowObjectId)) 
        	return null;

        Set policies = processToSearch.getPolicies();

        if (null != policies) {
            for (Object policyObj : policies) {
            	WorkflowObjectId policyObjId = (WorkflowObjectId)policyObj;
            	// Policy ids missing from the mediation map are skipped.
            	StudioPolicy policy = (StudioPolicy) mediationMap.get(policyObjId);
            	if (null == policy)
            		continue;
                // A policy references the object through its operand source, its status source, or
                // any parameter bound to the object id. The first match returns that policy's
                // label.
                WorkflowObjectId operandId = policy.getOperandSource();
                if(null != operandId && strWorkflowObjectId.equals(operandId.getId())) {
                    return policy.getLabel();
                }        	
                if(null != policy.getStatusSource() && strWorkflowObjectId.equals(policy.getStatusSource().getId())) {
                    return policy.getLabel();
                }
                Map<String, PolicyParameterBean> paramMap = policy.getParameters();
        		if (null == paramMap)
        			continue;
                for (PolicyParameterBean bean : paramMap.values()) {
                	WorkflowObjectId beanId = bean.getProcessMediationObjectId();
                    if(null != beanId && strWorkflowObjectId.equals(beanId.getId())) {
                        return policy.getLabel();
                    }
                }
            }
        }

        // We have to search all the subprocesses
        Set subprocesses = processToSearch.getSubprocesses();
        
        if (null != subprocesses) {
            for (Object subprocessObj : subprocesses) {
            	WorkflowObjectId subprocessId = (WorkflowObjectId)subprocessObj;
            	Process subprocess = (Process) mediationMap.get(subprocessId);
                String policyName = findPolicyReferenceName(subprocess, strWorkflowObjectId, mediationMap);
                if (null != policyName) {
                    return policyName;
                }
            }
        }

        // if you get here, then no one uses the useOperand.
        return null;
    }
    
    /**
     * Shows a message and returns true if a swimlane references the operand,
     * otherwise returns false.
     *
     * @param operandId
     * @param operandTxtLocalized
     */
    public static boolean verifyNotReferedBySwimlane(String operandId, String operandTxtLocalized) {
    	// Returns true when a swimlane does reference the operand, after showing the rejection. It
    	// returns false when no lane references it.
    	ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree();
    	Process rootProcess = StudioGlobals.getStudioFrameListener().getTree().getRootProcess();
    	if (!findSwimLaneReferenceName(processTree, operandId, rootProcess)){
    		String msg = RB.formatString("DeleteOprendsReject.fmt", operandTxtLocalized);
    		JOptionPane.showMessageDialog(StudioFrameListener.getCurrentDrawingPanel(), msg);
    		return true;
    	}
    	
        return false;
    }
    
    /**
     * Returns false if a swimlane references the operand. If no swimlane
     * references the operand then the result is true.
     *
     * @param processTree
     * @param operandId
     * @param rootProcess
     */
    private static boolean findSwimLaneReferenceName(ProcessTree processTree, String operandId, Process rootProcess){
    	// Null arguments give false, which the caller treats as referenced. Only lanes that use a
    	// policy are checked, through that policy's "Name" parameter.
    	if (null == operandId || null == rootProcess)
    		return false;
    	Collection<SwimLaneFig> swimLaneFigs = SwimLaneManager.getAllSwimLanes();
    	for(SwimLaneFig slf:swimLaneFigs){
    		if(slf.getUsePolicy()){
                StudioPolicy policy = slf.getPolicy();
                    if(null != policy ){
                    	PolicyParameterBean bean = policy.getParameters().get("Name");
                    	WorkflowObjectId swimlaneOperandId = null == bean ? null : bean.getProcessMediationObjectId();
                        // Compares with the id's toString form, not getId.
                        if(null != swimlaneOperandId && operandId.equals(swimlaneOperandId.toString())) {
                            return false;
                        }        	
                   }
            }     		
    	}

        // if you get here, then no one uses the useOperand.
        return true;
    }

    
    
    /**
     * Return all the names of policies that reference the object. If no policy in the process
     * references the object then the result is an empty String
     *
     * @param processToSearch
     * @param strWorkflowObjectId
     * @param mediationMap
     */

    private static String findAllPolicyReferenceName(Process processToSearch, String strWorkflowObjectId, Map mediationMap) {

        // Gathers every reference in this process only, one line each, formatted as policy path
        // then ".detail". It returns an empty string when there are none.
        StringBuffer policyName = new StringBuffer();
        Set policies = processToSearch.getPolicies();
        if (null != policies) {
            for (Object policyObj : policies) {
            	WorkflowObjectId policyObjId = (WorkflowObjectId)policyObj;
            	StudioPolicy policy = (StudioPolicy) mediationMap.get(policyObjId);
            	if (null == policy)
            		continue;
                WorkflowObjectId operandId = policy.getOperandSource();
                LabelPath policyLabelPath = ProcessMediation.getLabelPath(policyObjId, mediationMap);
                
                if(null != operandId && strWorkflowObjectId.equals(operandId.getId())) {
                	policyName.append(policyLabelPath.getPath());
                	policyName.append(System.getProperty("line.separator"));
                }
                // The timer's start and end date bindings are reported separately under their
                // dialog titles.
                if( null != policy.getTimer()){
                    if(null != policy.getTimer().getScheduleDateId() && policy.getTimer().getScheduleDateId().getId().equals(strWorkflowObjectId)){
                    	policyName.append(policyLabelPath.getPath());
                    	policyName.append(".");
                    	policyName.append(policy.getTimer().getDescription());
                    	policyName.append(".");
                    	policyName.append(RB.getString("dialog.timerSettings.panel.startDate.title.txt"));
                    	policyName.append(System.getProperty("line.separator"));
                    }
                    if(null != policy.getTimer().getEndDateId() && policy.getTimer().getEndDateId().getId().equals(strWorkflowObjectId)){
                    	policyName.append(policyLabelPath.getPath());
                    	policyName.append(".");
                    	policyName.append(policy.getTimer().getDescription());
                    	policyName.append(".");
                    	policyName.append(RB.getString("dialog.timerSettings.panel.recurrence.title.txt"));
                    	policyName.append(System.getProperty("line.separator"));
                    }
                     
                }
                Map<String, PolicyParameterBean> paramMap = policy.getParameters();                
        		if (null == paramMap)
        			continue;
                for (PolicyParameterBean bean : paramMap.values()) {
                	WorkflowObjectId beanId = bean.getProcessMediationObjectId();
                    // Notification variables are a comma-separated list. Each entry is compared
                    // with the operand's path relative to the policy, with a leading "./" removed.
                    if(null != bean.getName() && bean.getName().equals("Notification Variables") && null != StringUtils.trimToNull(bean.getValue())) {
                    	LabelPath relativeLabelPath = ProcessMediation.getRelativeLabelPath(new WorkflowObjectId(strWorkflowObjectId),new WorkflowObjectId(policy.getId()), mediationMap);
                    	String [] values = bean.getValue().split(",");
                    	for(int i = 0; i<values.length; i++){
                    		String nValue = values[i].trim();
                    		// An entry in ${...} form is compared without its delimiters. Example:
                    		// relative path "./Amount" becomes "Amount", which matches
                    		// "${Amount}". A plain "Amount" matches in the branch below.
                    		if(nValue.indexOf("${")!= -1 && nValue.indexOf("}")!= - 1) {
                    			String replace = relativeLabelPath.getPath().replaceFirst("\\./", ""); 
                    			String newValue = nValue.substring(2, nValue.length()-1);
                    			if(newValue.equals(replace)) {
                                	policyName.append(policyLabelPath.getPath());
                                	policyName.append(".");
                                	policyName.append(bean.getName());
                                	policyName.append(System.getProperty("line.separator"));                    				
                    			}
                    		} else if(nValue.equals(relativeLabelPath.getPath().replaceFirst("\\./", ""))) {
                            	policyName.append(policyLabelPath.getPath());
                            	policyName.append(".");
                            	policyName.append(bean.getName());
                            	policyName.append(System.getProperty("line.separator"));                    			
                    		}
                    	}
                    }
                    // Parameters bound directly to the object id are listed, with the parameter
                    // label when it has one.
                    if(null != beanId && strWorkflowObjectId.equals(beanId.getId())) {
                    	policyName.append(policyLabelPath.getPath());
                    	if(null != bean.getLabel()){
                    		policyName.append(".");
                        	policyName.append(bean.getLabel());
                    	}
                    	policyName.append(System.getProperty("line.separator"));
                    }
                }
            }
        }
        return policyName.toString();
    }
    
    /**
     * Return the names of decision expressions that reference the label. If no decision
     * references the label then the result is an empty String.
     *
     * @param processToSearch
     * @param label
     * @param mediationMap
     */
    private static String findDecisionReferenceName(Process processToSearch, String label, Map<WorkflowObjectId, ProcessMediationObject> mediationMap) {
    	StringBuffer decisionName = new StringBuffer();
        // Only Decision processes are searched. Other processes give an empty string.
        if(processToSearch instanceof Decision){
        	Decision decision = (Decision) processToSearch;
            LabelPath decisionLabelPath = ProcessMediation.getLabelPath(decision.getParent(),mediationMap);
        	Vector<DecisionBooleanExpression> expressions = decision.getBooleanExpressions(mediationMap);
        	if(expressions.size() != 0){
        		Iterator iterator = expressions.iterator();
        		while( iterator.hasNext() ) {
            		DecisionBooleanExpression expression = (DecisionBooleanExpression) iterator.next();
            		// The label is matched as a plain substring of the expression text, so a label
            		// contained in a longer name also matches.
            		if( expression.getBoolExpression().indexOf(label) != -1){
            			decisionName.append(decisionLabelPath.getPath());
            			decisionName.append("/");
            			decisionName.append(decision.getLabel());
            			decisionName.append(".");
            			decisionName.append(expression.getExpressionName());
            			decisionName.append(System.getProperty("line.separator"));
            		}
            	}            		
        	}
        	
        }
    	return decisionName.toString();
    }
    

    /**
     * Return the names of substitutions that reference the operand. If the process is null
     * or is the operand itself then the result is null.
     *
     * @param processToSearch
     * @param operand
     * @param mediationMap
     */
    private static String findSubstitutionReferenceName(Process processToSearch, Operand operand, Map mediationMap) {
    	// Returns null for the operand's own process. findReferenceInProcess checks the same
    	// condition first, so its concatenation never receives this null.
    	if ((null == processToSearch) || (null == operand.getId()) || processToSearch.getId().equals(operand.getId())) 
        	return null;
    	StringBuffer substitutionName = new StringBuffer();
        Set policies = processToSearch.getPolicies();

        if (null != policies) {
            for (Object policyObj : policies) {
            	WorkflowObjectId policyObjId = (WorkflowObjectId)policyObj;
            	StudioPolicy policy = (StudioPolicy) mediationMap.get(policyObjId);
            	LabelPath policyLabelPath = ProcessMediation.getLabelPath(policyObjId,mediationMap);
            	if (null == policy)
            		continue;

                Map<String, PolicyParameterBean> paramMap = policy.getParameters();
                if (null == paramMap)
                    continue;
        		LabelPath relativeLabelPath = ProcessMediation.getRelativeLabelPath(new WorkflowObjectId(operand.getId()),new WorkflowObjectId(policy.getId()), mediationMap);
                for (PolicyParameterBean bean : paramMap.values()) {
                	bean.getProcessMediationObjectId();
                	String value = bean.getValue();
                	// A parameter value counts as a substitution only in the form ${relative
                	// path}. The path is taken relative to the policy holding the parameter.
                	if( null != value && value.indexOf("${"+relativeLabelPath.getPath()+"}") != -1){
                		substitutionName.append(policyLabelPath.getPath());
                		substitutionName.append(".");
                		substitutionName.append(bean.getName());
                		substitutionName.append(System.getProperty("line.separator"));
                	}
                }
            }
        }
    	return substitutionName.toString();
    }
    
    /**
     * Return the names of timer tools that reference the operand. If the process is null
     * or is the operand itself then the result is null.
     *
     * @param processToSearch
     * @param operand
     * @param mediationMap
     */
    private static String findTimerReferenceName(Process processToSearch, Operand operand, Map mediationMap) {
        if ((null == processToSearch) || (null == operand.getId()) || processToSearch.getId().equals(operand.getId())) 
        	return null;
        StringBuffer timerDes = new StringBuffer();
        // Scans the timer tools on every open drawing panel, not only the processes under
        // processToSearch.
        Iterator iterator = StudioGlobals.getProcessTree().getDrawingMediator().getDrawingPanelMap().values().iterator();
		 while( iterator.hasNext() ) {
	         DrawingPanel drawingPanel = (DrawingPanel) iterator.next();
	         Process process  = (Process) drawingPanel.getProcessMediator().getProcessNode().getUserObject();
	         LabelPath labelPath = ProcessMediation.getLabelPath(new WorkflowObjectId(process.getId()),mediationMap);
	         Vector vector = drawingPanel.getEditor().getFigs(FigTimerTool.class);
	         if(vector.size() != 0){
	        	 for(int i = 0; i<vector.size(); i++){
		        	FigTimerTool ftt = (FigTimerTool)vector.get(i);
		        	TimerToolNode ttn = (TimerToolNode) ftt.getOwner();
		        	StudioTimerSpec timer = ttn.getTimerSpec();
		         		if(null != timer.getEndDateId()&& timer.getEndDateId().getId().equals(operand.getId())){
		         			timerDes.append(labelPath.getPath());
		        			timerDes.append("/");
		        			timerDes.append(timer.getDescription());
		        			timerDes.append(".");
		        			timerDes.append(RB.getString("dialog.timerSettings.panel.recurrence.title.txt"));
		        			timerDes.append(System.getProperty("line.separator"));		        			
		         		}
		         		if(null != timer.getScheduleDateId() && timer.getScheduleDateId().getId().equals(operand.getId())){
		         			timerDes.append(labelPath.getPath());
		        			timerDes.append("/");
		        			timerDes.append(timer.getDescription());
		        			timerDes.append(".");
		        			timerDes.append(RB.getString("dialog.timerSettings.panel.startDate.title.txt"));
		        			timerDes.append(System.getProperty("line.separator"));		        			
		         		}                		
	        	 } 
	         }
         }
		return timerDes.toString();        
    }
    
    
    /**
     * Checks whether the operand is referenced anywhere and shows the references if it is.
     *
     * @param operand
     * @return true if the operand is not used
     */
    public static boolean verifyOperandNotUsed(Operand operand){
    	// A null operand counts as unused. Otherwise every reference kind is gathered into one
    	// message, and the method returns true only when none were found.
    	if(null == operand)
    		return true;
        ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree();
        Process rootProcess = StudioGlobals.getStudioFrameListener().getTree().getRootProcess();
        Map mediationMap = processTree.getDrawingMediator().getProcessMediationMap(); 
        processTree.getDrawingMediator().getProcessMediationMap();
        StringBuffer usedName = new  StringBuffer();
    	String swimlaneName = findAllSwimLaneReferenceName(operand.getId(), rootProcess);
    	String timerName = findTimerReferenceName(rootProcess, operand, mediationMap);
        Map<String,String> nameList = new HashMap<String,String>();
        // These keys equal the POLICY, DECISION, SUBSTITUTION and OPERAND constants. Each starts
        // empty and is appended to during the recursive search.
        nameList.put("policyName", new String());
        nameList.put("decisionName", new String());
        nameList.put("substitutionName", new String());
        nameList.put("operandName", new String());
        findReferenceInProcess(rootProcess, operand, mediationMap, nameList);
        // Sections appear in a fixed order: policies, swimlanes, decisions, substitutions,
        // operands, timers. Empty sections are left out.
        if(nameList.get("policyName").length() != 0){
        	usedName.append(RB.getString("policy.txt"));
        	usedName.append(":");
            usedName.append(System.getProperty("line.separator"));
            usedName.append(nameList.get("policyName"));
        }
        if(swimlaneName.length() != 0){
        	usedName.append(RB.getString("swimlane.fig.txt"));
        	usedName.append(":");
            usedName.append(System.getProperty("line.separator"));
            usedName.append(swimlaneName);
        }
        if(nameList.get("decisionName").length() != 0){
        	usedName.append(RB.getString("decision.node.txt"));
        	usedName.append(":");
            usedName.append(System.getProperty("line.separator"));
            usedName.append(nameList.get("decisionName"));
        }
        if(nameList.get("substitutionName").length() != 0){
        	// This resource label is used without an added ":" unlike the other headings.
        	usedName.append(RB.getString("DeleteDataObjectReject.substitution.label.txt"));
        	usedName.append(System.getProperty("line.separator"));
            usedName.append(nameList.get("substitutionName"));
        }
        if(nameList.get("operandName").length() != 0){
        	usedName.append(RB.getString("process.tree.operands.txt"));
        	usedName.append(":");
            usedName.append(System.getProperty("line.separator"));
            usedName.append(nameList.get("operandName"));
        }
        if(timerName.length() != 0){
        	usedName.append(RB.getString("FigTimerTool.timerTool.txt"));
        	usedName.append(":");
            usedName.append(System.getProperty("line.separator"));
            usedName.append(timerName);
        }
        if( usedName.length() != 0){
        	String msg = RB.formatString("DeleteDataObjectReject.fmt", Constants.OPERAND_TXT_LOCALIZED, usedName);
        	JOptionPane.showMessageDialog(StudioFrameListener.getCurrentDrawingPanel(), msg);
        }
    	return 0 == usedName.length();
    }
    
    private static void findReferenceInProcess(Process processToSearch, Operand operand, Map mediationMap, Map<String,String> nameList){
        // Results from the process and all its subprocesses are concatenated into nameList.
        // Searching stops at the operand's own process.
        if ((null == processToSearch) || (null == operand.getId()) || processToSearch.getId().equals(operand.getId())) 
        	return;
        // find references in this process 
        nameList.put("policyName", nameList.get("policyName") + findAllPolicyReferenceName(processToSearch, operand.getId(), mediationMap));
        nameList.put("decisionName", nameList.get("decisionName") + findDecisionReferenceName(processToSearch, operand.getLabel(), mediationMap));
        nameList.put("substitutionName", nameList.get("substitutionName") + findSubstitutionReferenceName(processToSearch, operand, mediationMap));
        nameList.put("operandName", nameList.get("operandName") + findOperandReferenceName(processToSearch, operand, mediationMap));
        
        // find references in subprocess 
        Set<?> subprocesses = processToSearch.getSubprocesses();
        if(null != subprocesses) {
        	for (Object subprocessObj : subprocesses) {
        		WorkflowObjectId subprocessId = (WorkflowObjectId) subprocessObj;
        		Process subprocess = (Process) mediationMap.get(subprocessId);
                findReferenceInProcess(subprocess, operand, mediationMap, nameList);
        	}
        }
    }
    
    private static String findOperandReferenceName(Process processToSearch, Operand operand, Map mediationMap){
    	StringBuffer operandName = new StringBuffer();
        if ((null == processToSearch) || (null == operand) || processToSearch.getId().equals(operand.getId())) 
    		return operandName.toString();
        Set<WorkflowObjectId> operandsToSearsh = processToSearch.getOperands();
        for(WorkflowObjectId id:operandsToSearsh){
        	Operand oprandToSearch = (Operand) mediationMap.get(id);
        	// The operand's path is taken relative to each operand being searched. This matches
        	// how substitutions are written inside that operand's text.
        	LabelPath relativeLabelPath = ProcessMediation.getRelativeLabelPath(new WorkflowObjectId(operand.getId()), id, mediationMap);
        	LabelPath oprandToSearchLP = ProcessMediation.getLabelPath(id, mediationMap);
            if(null != oprandToSearch ) {
            	searchDifferentOperandType(oprandToSearch, oprandToSearchLP, relativeLabelPath, operandName);
            }
        }    	
    	return operandName.toString();
    }
    
    private static void searchDifferentOperandType(Operand oprandToSearch, LabelPath oprandToSearchLP, LabelPath relativeLabelPath, StringBuffer operandName ){
    	String type = oprandToSearch.getDataType();
    	boolean find = false;

		// Only text-bearing data types can hold a ${...} substitution. Other types are never
		// reported.
		if("XML Object".equals(type) || "Short Text".equals(type) || "Long Text".equals(type) || "ItemList".equals(type) || "Email".equals(type) || "URL".equals(type)){
			if(null != oprandToSearch.getText() && oprandToSearch.getText().indexOf("${"+relativeLabelPath.getPath()+"}")!= -1)
				find = true;
		}
		if(find){
			operandName.append(oprandToSearchLP.getPath());
			operandName.append(System.getProperty("line.separator"));
    	}
    }
    
    private static String findAllSwimLaneReferenceName(String operandId, Process rootProcess){
    	// Returns null for null arguments and an empty string when nothing matches. Each match
    	// gives one "panel path/lane label" line.
    	if (null == operandId || null == rootProcess)
    		return null;
    	ProcessTree processTree = StudioGlobals.getStudioFrameListener().getTree();
        Map mediationMap = processTree.getDrawingMediator().getProcessMediationMap(); 
    	StringBuffer swimlaneName = new StringBuffer();
        Iterator iterator = StudioGlobals.getProcessTree().getDrawingMediator().getDrawingPanelMap().values().iterator();
        while( iterator.hasNext() ) {
	         DrawingPanel drawingPanel = (DrawingPanel) iterator.next();
	         Process process  = (Process) drawingPanel.getProcessMediator().getProcessNode().getUserObject();
	         LabelPath labelPath = ProcessMediation.getLabelPath(new WorkflowObjectId(process.getId()),mediationMap);
	         Vector vector = drawingPanel.getEditor().getFigs(SwimLaneFig.class);
	         if(vector.size() != 0){
	        	 for(int i = 0; i<vector.size(); i++){
	        		SwimLaneFig slf = (SwimLaneFig)vector.get(i); 
	        		if(slf.getUsePolicy()){
	                    StudioPolicy policy = slf.getPolicy();
	                        if(null != policy ){
	                        	PolicyParameterBean bean = policy.getParameters().get("Name");
	                        	WorkflowObjectId swimlaneOperandId = null == bean ? null : bean.getProcessMediationObjectId();
	                            if(null != swimlaneOperandId && operandId.equals(swimlaneOperandId.toString())) {
	                                swimlaneName.append(labelPath.getPath());
	                                swimlaneName.append("/");
	                                swimlaneName.append(slf.getLabel());
	                                swimlaneName.append(System.getProperty("line.separator"));
	                            }        	
	                   }
	        		}	
	        	 } 
	         }
         }
    	return swimlaneName.toString();
    }

}
