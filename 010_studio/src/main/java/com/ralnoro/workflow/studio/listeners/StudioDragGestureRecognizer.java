/*
 * Recognizes a drag only when the left button is pressed with Alt held, firing a copy drag at the
 * press point at once instead of waiting for mouse movement.
 */
package com.ralnoro.workflow.studio.listeners;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/****************************************************************
 *
 * SAS Workflow Studio - StudioDragGestureRecognizer
 *
 ************************************************************** */
public class StudioDragGestureRecognizer extends MouseDragGestureRecognizer
{

    public StudioDragGestureRecognizer (DragSource ds, Component c, int act, DragGestureListener dgl)
    {
        super(ds, c, act, dgl);
    }

    public void mousePressed(MouseEvent e)
    {
    	// Other presses are ignored; the press is appended so the gesture carries its triggering
    	// event.
    	if (e.isAltDown() && SwingUtilities.isLeftMouseButton(e))
    	{
            this.appendEvent(e);
            fireDragGestureRecognized(DnDConstants.ACTION_COPY, e.getPoint());
	}
    }
}
