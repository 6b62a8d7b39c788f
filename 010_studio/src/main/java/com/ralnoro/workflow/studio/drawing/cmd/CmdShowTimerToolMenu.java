/*
 * Runs the actions of a timer tool's popup menu. doIt selects the figure and its tree node, then
 * either edits the timer expression or sets the active flag on the owning TimerToolNode.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.graphics.FigTimerTool;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;

public class CmdShowTimerToolMenu extends Cmd
{
	private FigTimerTool timerToolFig;
	/**
	 * Codes run from 1 to 3; any other code gets an empty menu text, and doIt then only does the
	 * selection.
	 */
	public static final int EDIT_EXPRESSION = 1;
	private static final int ACTIVATE = 2;
	private static final int DEACTIVATE = 3;

	private int function;

	public CmdShowTimerToolMenu(FigTimerTool fig, int f)
	{
		super(toText(f));
		timerToolFig = fig;
		function = f;
	}

	private static String toText(int f)
	{
		switch (f) {
			case EDIT_EXPRESSION: return "menu.timerTool.editTimerExpression.txt";
			case ACTIVATE : return "Activate.txt";
			case DEACTIVATE : return "Deactivate.txt";
			default: return "";
		}
	}

	public void doIt()
	{
		StudioEditor ce = (StudioEditor)Globals.curEditor();
	    SelectionManager sm = ce.getSelectionManager();
	    sm.select( timerToolFig );
	    // The figure's owner must be a TimerToolNode, or this cast throws before any function
	    // runs.
	    TimerToolNode parentNode = (TimerToolNode)(timerToolFig).getOwner();
	    // and its tree node, as a click on it does, as doEdit works from the tree's selection
	    timerToolFig.selectTreeNode();
	        
	    switch (function) {
	    	case EDIT_EXPRESSION:
	    		parentNode.doEdit();
	    		break;
	    	case ACTIVATE :
	    		//Activate
				parentNode.setActive(true);
	    		break;
	    	case DEACTIVATE:
	    		//Deactivate
	    		parentNode.setActive(false);
	    		break;	    	
	    }
	}

	public void undoIt()
	{
	}

}
