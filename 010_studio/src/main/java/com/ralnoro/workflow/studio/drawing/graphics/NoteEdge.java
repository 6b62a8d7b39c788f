package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.NoteFigConnectionEdge;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdReorder;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.presentation.Fig;

public class NoteEdge extends StudioFigEdgePoly {

    public NoteEdge() {
        // Dashed with a cyan fill and a blue line; the polyline from makeEdgeFig is drawn unfilled
        // in red.
        setBetweenNearestPoints(true);
        setDashed(true);
        setWidth(5);
        setFilled(true);
        setFillColor(new Color(0, 255, 255));
        setLineColor(new Color(0, 0, 255));
    }

    public void delete() {
        // The edge is removed from the drawing before it is detached, so the owner found by
        // getOwner below must still be available afterwards.
        super.delete();        // remove from drawing
        DrawingPanel dp = StudioFrameListener.getCurrentDrawingPanel();
        // The owner must be a NoteFigConnectionEdge; any other type throws ClassCastException.
        NoteFigConnectionEdge connection = (NoteFigConnectionEdge) getOwner();
        // Both ports drop the connection so neither keeps a reference to it.
        connection.getSourcePort().removeEdge(connection);
        connection.getDestPort().removeEdge(connection);

        dp.getEditor().remove(this);
        dp.getEditor().getSelectionManager().deselect(this);

        // remove from pm mapping
        StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().removeFromMap(this);

        // clear references
        connection.setProcessMediationObject(null);
        // Runs last, after every reference above has been cleared.
        doPostDelete();
    }

    public Point[] getPoints() {
        // The edge fig must be a StudioFigPoly holding Point elements, as made by makeEdgeFig.
        StudioFigPoly figPoly = (StudioFigPoly) getFig();
        Vector vNodes = figPoly.getPointsVector();
        Point[] points = new Point[vNodes.size()];
        for (int i = 0; i < vNodes.size(); i++) {
            points[i] = (Point) vNodes.get(i);
        }
        return points;
    }

    protected Fig makeEdgeFig() {
        StudioFigPoly res = new StudioFigPoly(Color.red);
        res.setFillColor(Color.red);
        res.setLineColor(Color.red);
        res.setRectilinear(false);
        // Setting fixed handles to 1 is intended to keep the endpoint handles attached to their
        // ports.
        res.setFixedHandles(1);
        res.setFilled(false);
        return res;
    }

    public String toString() {
        return null;
    }

    /**
     * attaches the action for a right button click:<br>
     * 1. Order item visual structure<br>
     * 2. edit command<br>
     *
     * @param me the MouseEvent that caught the click
     * @return the vector contains all the actions
     */
    public Vector getPopUpActions(MouseEvent me) {

        // The returned tip string is not used.
        getTipString(me);
        Vector popUpActions = new Vector();
        JMenu orderMenu = ResourceLoader.getMenuForLabel("menuItem.order.txt");

        orderMenu.add(StudioCmdReorder.BringForward);
        orderMenu.add(StudioCmdReorder.SendBackward);
        orderMenu.add(StudioCmdReorder.BringToFront);
        orderMenu.add(StudioCmdReorder.SendToBack);

        popUpActions.addElement(orderMenu);
        // A plain "separator" string is used here, where LogicFig adds a JSeparator component.
        popUpActions.add("separator");

        popUpActions.addElement(new StudioCmdGenEdit(this, StudioCmdGenEdit.DELETE));
        return popUpActions;
    }

    /**
    * Searches the figs of the current editor for a note fig lying at the given point
    * (within a few pixels). Only the child direction yields a fig.
    *
    * @param p         Coordinates of where to search for a fig.
    * @param direction Direction to navigate (either 0 for Parent or 1 for Child)
    * @return StudioBaseFig The note fig found at the point, or null
    */
    public StudioBaseFig getNearestAvailableFig(Point p, int direction) {
        StudioBaseFig fig = null;

        Editor ce = Globals.curEditor();

        Fig f = null;

        // A 5x5 box whose top-left corner is at p is used as the hit area, so a fig counts as
        // found within a few pixels of the point.
        Rectangle r = new Rectangle(p.x, p.y, 5, 5);

        for (Enumeration e = ce.figs(); e.hasMoreElements();) {
            f = (Fig) e.nextElement();
            // If the fig we are looking at contains this x,y bounding rectangle,
            // then we got the fig
            if (f instanceof NoteFig && f.hit(r))
                if (direction == 1) {
                    return (StudioBaseFig) f;
                }
        }
        return fig;
    }
}
