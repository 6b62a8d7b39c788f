/*
 * Runs the actions of a swimlane's popup menu. The constructor maps the function code to a
 * resource key for the menu text. doIt selects the swimlane first. Only editACE then opens the
 * swimlane dialog, with the current drawing's process mediation map and process tree; delete and
 * view only select.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.SwimlaneDialogAdapter;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;

public class CmdShowSwimLaneMenu extends Cmd
{
    private SwimLaneFig swimlane;
    /**
     * Codes run from 1 to 3; any other code gets an empty menu text.
     */
    public static final int editACE = 1;
    private static final int delete = 2;
    private static final int view = 3;
    private int function;

    public CmdShowSwimLaneMenu(SwimLaneFig fig, int f)
    {
        super(toText(f));
        swimlane = fig;
        function = f;
    }

    private static String toText(int f)
    {
        switch (f)
        {
        case editACE: return "menu.swimLane.editACE.txt";
        case delete: return "menu.swimLane.delete.txt";
        case view: return "menu.swimLane.view.txt";
        default: return "";
        }
    }

    public void doIt()
    {
		StudioEditor ce = (StudioEditor)Globals.curEditor();
    	SelectionManager sm = ce.getSelectionManager();
        // Selection happens for every function, including those with no further action.
        sm.select( swimlane );
        
        switch (function)
        {
        case editACE:                    
            SwimlaneDialogAdapter adapter = new SwimlaneDialogAdapter();
	        DrawingMediator drawingMediator = StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator(); 
	        // The map and tree come from the panel StudioFrameListener reports as current.
	        adapter.showDialog(drawingMediator.getProcessMediationMap(), swimlane, drawingMediator.getProcessTree());
            break;
        case delete: break;
        case view:  break;
        }
    }

    public void undoIt()
    {
    }

}
