/*
 * Assigns a status, or the localized "any status" choice, to a process connection line in the
 * drawing. It then brings the rest of the drawing into line with that choice. doIt checks which
 * kind of meta object it holds and passes only the two accepted kinds to changeStatus.
 * changeStatus sets the connection's status, the line's text and tooltip, and the line's entry in
 * the fig-to-process map, then recomputes conditions. Whatever the meta object, doIt then
 * recomputes the owner's route and clears the editor selection.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ProcessMediator;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.ConnectionEdge;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import javax.swing.Icon;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.util.ResourceLoader;

public class CmdChangeStatus extends Cmd
{
    /**
     * The line being edited; its owner is always cast to ConnectionEdge, so it must belong to one.
     */
    private ProcessNodeLine edgeLine;
    /**
     * Either a ProcessMediationObject status or a String; any other value is ignored by doIt.
     */
    private Object metaObject;
    private DrawingPanel drawingPanel;
    private static Icon icon = null;
    /**
     * Uses the drawing panel that StudioFrameListener reports as current when the command is
     * built.
     */
    public CmdChangeStatus(ProcessNodeLine el, Object mo, String title)
    {
        this(el, mo, title, StudioFrameListener.getCurrentDrawingPanel());
    }
    public CmdChangeStatus(ProcessNodeLine el, Object mo, String title, DrawingPanel drawingPanel)
    {
        super(title);
        edgeLine = el;
        setMetaObject(mo);
        this.drawingPanel = drawingPanel;
        // The icon field is static, so each construction looks the resource up again and all
        // instances share the latest result.
        this.icon = ResourceLoader.lookupIconResource("tstatus");
        putValue("SmallIcon", this.icon);  
    }
    /**
     * A null meta object, or a String that is not the "any status" text, skips changeStatus but
     * still reaches the route recompute and deselect below.
     */
    public void doIt()
    {
        Editor ce = Globals.curEditor();
        SelectionManager sm = ce.getSelectionManager();
        Object object = getMetaObject();
        if(null != getMetaObject()){
        	if(object instanceof ProcessMediationObject){          
        		changeStatus(object);
        	}
        	else if(object instanceof String){
        		// The comparison is against localized text, so it only matches a string built from
        		// the same resource bundle key.
        		if(object.equals(RB.getString("drawing.anyStatus.txt"))){
        			changeStatus(object);
        		}      		
        	}
        }
        ((ConnectionEdge)edgeLine.getOwner()).getLine().computeRoute();
        sm.deselectAll();
    }    
  
    /**
     * For a ProcessMediationObject, the tooltip is the label path found for its id in the process
     * mediation map, or no tooltip when none is found. Any other argument clears the status, the
     * tooltip and the map entry, and shows the "any status" text. The conditions on this one line
     * are updated first, then every condition is recomputed from the root process.
     */
    private void changeStatus(Object object){
        ConnectionEdge connection = (ConnectionEdge)edgeLine.getOwner();

		if(object instanceof ProcessMediationObject){            
		    ProcessMediationObject pmo = (ProcessMediationObject)object;
		    connection.setProcessMediationObject(pmo);
		    edgeLine.setText(Utils.getLocalizeStatus(pmo.getLabel()));			
		    DrawingMediator drawingMediator = drawingPanel.getDrawingMediator();
			WorkflowObjectId id = new WorkflowObjectId(pmo.getId());
			LabelPath lp = ProcessMediation.getLabelPath(id,drawingMediator.getProcessMediationMap());
			edgeLine.setTipString( null==lp? null : lp.getPath());			
			drawingMediator.addToFigProcessMap( edgeLine , pmo );
		}						
		else{
			connection.setProcessMediationObject( null );
			edgeLine.setText(RB.getString("drawing.anyStatus.txt"));			
			edgeLine.setTipString( null );
			drawingPanel.getDrawingMediator().addToFigProcessMap( edgeLine , null );
		}									
		DrawingMediator drawingMediator = drawingPanel.getDrawingMediator();
	    ProcessMediator processMediator = drawingPanel.getProcessMediator();
	    com.ralnoro.workflow.engine.mediation.Process rootProcess = drawingMediator.getProcessTree().getRootProcess();
        drawingPanel.getProcessMediator().updateConditions( edgeLine );
	    // Runs on both branches, so a cleared status also refreshes every condition.
	    drawingMediator.getConditionAdapter().updateAllConditions( processMediator, rootProcess, drawingMediator, true);													    
    }
    
    public void undoIt()
    {
    }
	/**
	 * @return Returns the metaObject.
	 */
	public Object getMetaObject() {
		return metaObject;
	}
	/**
	 * @param metaObject The metaObject to set.
	 */
	public void setMetaObject(Object metaObject) {
		this.metaObject = metaObject;
	}
	
	
}
