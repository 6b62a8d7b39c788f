/*
 * Creates workflow graph nodes and the placement mode that drops them onto the current editor.
 * doIt selects the toolbar button for the node class, pops the top editor mode and installs a new
 * StudioModePlace; when no button applies, it only builds that mode, which receives this command.
 * makeNode instantiates the class named by the "className" argument and initializes GraphNodeHooks
 * nodes with the command arguments. It marks the current drawing panel as needing a save, then
 * fills in process data by node kind through the panel's process or drawing mediator. makeStopNode
 * is a narrower path for stop nodes that lets a caller choose loaded-file or blank properties.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.base.StudioModeDragScroll;
import com.ralnoro.workflow.studio.drawing.base.StudioModePlace;
import com.ralnoro.workflow.studio.drawing.graphics.FigActivityTerminator;
import com.ralnoro.workflow.studio.drawing.graphics.FigDecision;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityNode;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityTerminatorNode;
import com.ralnoro.workflow.studio.drawing.nodes.FigDecisionNode;
import com.ralnoro.workflow.studio.drawing.nodes.StopNode;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.StudioToolBar;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.tigris.gef.base.CmdCreateNode;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.base.Globals;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeHooks;
import org.tigris.gef.graph.MutableGraphModel;

public class StudioCmdCreateNode extends CmdCreateNode implements StudioCmd {

	public StudioCmdCreateNode(Class nodeClass, String name) {
		super(nodeClass, name);

	}

	public StudioCmdCreateNode(Class nodeClass, boolean sticky, String name) {
		super(nodeClass, sticky, name);

	}
	
	/**
	 * Creates the node together with its process data, the same as makeNode(true).
	 */
	public Object makeNode(){
		return makeNode(true);
	}

	/*
	 * Creates the node and sets up the process data that belongs
	 * to its kind of figure.
	 */

	public Object makeNode(boolean createTreeNode) {

		Object newNode = null;
		// Falls back to DEFAULT_NODE_CLASS when no "className" argument was set; a class without
		// an accessible no-argument constructor makes the method return null.
		Class nodeClass = (Class) getArg("className", DEFAULT_NODE_CLASS);

		try {
			newNode = nodeClass.newInstance();
		} catch (java.lang.IllegalAccessException ignore) {
			return null;
		} catch (java.lang.InstantiationException ignore) {
			return null;
		}

		StudioFrameListener sfListener =  StudioGlobals.getStudioFrameListener();

		if (newNode instanceof GraphNodeHooks) {
			((GraphNodeHooks) newNode).initialize(_args);
			// The save flag is set only when both the frame listener and a current drawing panel
			// exist.
			if (null != sfListener && 
					null != StudioFrameListener.getCurrentDrawingPanel()) {
				StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
			}
		}

		/* 
		 * Activity and decision nodes get their process properties
		 * from the process mediator of the current drawing panel.
		 */
		if (newNode instanceof ActivityNode && !(newNode instanceof FigDecisionNode)) {
			// FigDecisionNode is excluded from this branch and handled by the next one. A Process
			// is built by the mediator and stored on the node only when createTreeNode is true and
			// a process figure is present.
			ActivityNode activityNode = (ActivityNode) newNode;
			if(null != activityNode.getProcessFig() && createTreeNode){
				com.ralnoro.workflow.engine.mediation.Process process = StudioFrameListener.getCurrentDrawingPanel().
						getProcessMediator().setProcessProperties(
								(ProcessFig)activityNode.getProcessFig());
				activityNode.setProcess(process);
			}
		} else if(newNode instanceof FigDecisionNode){
			FigDecisionNode node = (FigDecisionNode)newNode;
			// Decision figures get their process properties from the mediator, but no result is
			// stored on the node.
			if(null != node.getFig() && createTreeNode){
				StudioFrameListener.getCurrentDrawingPanel().
					getProcessMediator().setProcessProperties((FigDecision)node.getFig());
			}
		} else if(newNode instanceof ActivityTerminatorNode){
			DrawingPanel currentDP = StudioFrameListener.getCurrentDrawingPanel();
			FigActivityTerminator fig = 
					(FigActivityTerminator)((ActivityTerminatorNode)newNode).getFig();
			// The terminator figure's meta object is the string form of the panel's
			// getNextActivityTerminatorId value, so an id of 3 becomes "3".
			fig.setMetaObject(String.valueOf(currentDP.getNextActivityTerminatorId()));
		} else if(newNode instanceof TimerToolNode){
			// Without a frame listener the timer gets a null drawing mediator; otherwise it gets
			// the current panel's.
			if(null == sfListener){
				((TimerToolNode)newNode).setDrawingMediator(null);
			} else {
				DrawingMediator drawingMediator = 
						StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator();
				TimerToolNode timerToolNode = (TimerToolNode)newNode;
				timerToolNode.setDrawingMediator(drawingMediator);
			}
		} else if(newNode instanceof StopNode){

			DrawingPanel currentDP = StudioFrameListener.getCurrentDrawingPanel();

			StopFig fig = (StopFig)((StopNode)newNode).getFig();

			// With no current drawing panel the stop figure gets "0" and an empty label, the same
			// values makeStopNode(false) uses; otherwise the mediator sets them with its loading
			// flag false.
			if(null == currentDP) {
				fig.setMetaObject("0");
				fig.setLabel("");
			} else {		
				//not loading from a file
				currentDP.getProcessMediator().setStopProperties(fig,false);
			}

		} 

		return newNode;
	}

	public void doIt() {

		StudioToolBar studioToolbar = 	StudioGlobals.getStudioFrame().getStudioToolbar();

		Class classType = (Class)_args.get("className");
		Editor ce = Globals.curEditor();
		// a node tool leaves panning mode, as the toolbar does
		StudioModeDragScroll._isInPanningMode = false;
		// Only a toolbar button for the node class that is not pressed leads to selecting it,
		// popping the top mode and installing the new place mode on the editor; otherwise
		// createNewMode alone installs the mode through Globals.
		if (null != classType) {
			AbstractButton button = studioToolbar.getAdapter().getButtonForClass(classType);
			if (null != button && !button.getModel().isPressed()) {
				button.setSelected(true);
				ce.getModeManager().pop();
				FigModifyingMode newMode = createNewMode(ce);
				newMode.setEditor(ce);
				ce.mode(newMode);
				return;
			}
		}
		createNewMode(ce);
	}

	private FigModifyingMode createNewMode(Editor ce) {
		GraphModel gm = ce.getGraphModel();
		// Only a MutableGraphModel is used; for other models no place mode is built and null is
		// returned.
		if (!(gm instanceof MutableGraphModel))
			return null;
		setArg("graphModel", gm);
		String instructions = null;
		Object actionName = this.getValue(Action.NAME);
		// The action name picks the placement instructions; an unknown name leaves them null.
		if (null != actionName){
			if ("activity".equals(actionName))
				instructions = RB.getString("StudioCmdCreateNode.clickToPlace.activity.txt");
			else if ("logic".equals(actionName))
				instructions = RB.getString("StudioCmdCreateNode.clickToPlace.logic.gateway.txt");
			else if ("note".equals(actionName))
				instructions = RB.getString("StudioCmdCreateNode.clickToPlace.annotation.txt");
			else if ("joinbar".equals(actionName))
				instructions = RB.getString("StudioCmdCreateNode.clickToPlace.merge.fork.txt");
			else if ("diamond".equals(actionName))
				instructions = RB.getString("StudioCmdCreateNode.clickToPlace.decision.txt");
			else if ("timer".equals(actionName))
				instructions = RB.getString("StudioCmdCreateNode.clickToPlace.timer.txt");
			else if ("stop2".equals(actionName))
				instructions = RB.getString("StudioCmdCreateNode.clickToPlace.stop.txt");
		}
		StudioModePlace placeMode = new StudioModePlace(this, instructions);
		// Without a "shouldBeSticky" argument Globals.mode gets the mode alone; otherwise the
		// boolean is passed with it.
		Boolean shouldBeSticky = (Boolean) getArg("shouldBeSticky");
		if (null == shouldBeSticky) {
			Globals.mode(placeMode);
		} else {
			Globals.mode(placeMode, shouldBeSticky.booleanValue());
		}
		return placeMode;
	}
	/*
	 * Creates a stop node; when uponLoading is true its properties
	 * are set by the process mediator as for a loaded file.
	 */

	public Object makeStopNode(boolean uponLoading) {
		Object newNode = null;
		// The cast to StopNode below assumes the class yields a stop node.
		Class nodeClass = (Class) getArg("className", DEFAULT_NODE_CLASS);

		try {
			newNode = nodeClass.newInstance();
		} catch (java.lang.IllegalAccessException ignore) {
			return null;
		} catch (java.lang.InstantiationException ignore) {
			return null;
		}
		// When true, the mediator applies its loaded-file handling through the current drawing
		// panel, which must then exist; when false, the blank stop defaults are set.
		if (uponLoading) {
			DrawingPanel currentDP = StudioFrameListener.getCurrentDrawingPanel();
			StopFig fig = (StopFig)((StopNode)newNode).getFig();
			currentDP.getProcessMediator().setStopProperties(fig,true);

		} else {
			StopFig fig = (StopFig)((StopNode)newNode).getFig();
			fig.setMetaObject("0");
			fig.setLabel("");

		}

		return newNode;
	}

	/**
	 * Reads a raw command argument with no default, so a missing key gives null.
	 */
	public Object getArgValue(String key) {
		return _args.get(key);
	}

}
