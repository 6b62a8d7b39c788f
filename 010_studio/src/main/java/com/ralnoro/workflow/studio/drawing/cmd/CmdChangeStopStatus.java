/*
 * Sets a stop figure's status from a popup menu. The constructor casts the meta object to Status
 * and keeps its label. doIt writes that label and the status onto the figure, then marks the
 * current drawing panel as needing a save.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import javax.swing.Icon;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.util.ResourceLoader;

public class CmdChangeStopStatus extends Cmd
{
    private StopFig stopFig;
    private String title;
    private static Icon icon = null;
    private Status status;
    public CmdChangeStopStatus(StopFig sf, Object mo, String title)
    {   
        super(title);
        stopFig = sf;
        // The meta object must be a Status, or the constructor throws ClassCastException.
        status = (Status)mo;
        // The figure's label comes from the status, not from the menu title passed to super.
        this.title = status.getLabel();
        this.icon = ResourceLoader.lookupIconResource("tstatus");
        putValue("SmallIcon", this.icon);  
    }
    public void doIt()
    {
        stopFig.setLabel(this.title);
        stopFig.setStatus( status );
        StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    }    
    public void undoIt()
    {
    }
}
