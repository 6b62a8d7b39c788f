package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.LogicConnectionEdge;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdReorder;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenu;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.presentation.Fig;

public class LogicEdge extends StudioFigEdgePoly implements RepaintableLine {

    /**
     * Stroke width used by paint; it is not part of the Fig line width.
     */
    private float lineThickness = 1.0F;

    public LogicEdge() {
        super();
        setDestArrowHead(new StudioArrowHead());
        //when the cursor is released on a logic object,
        //we always connect to the nearest point of that logic object.
        setBetweenNearestPoints(true);
    }

    /**
     * Deletes this edge.
     */
    public void delete() {
        super.delete();
        DrawingPanel dp = StudioFrameListener.getCurrentDrawingPanel();
        // The owner must be a LogicConnectionEdge.
        LogicConnectionEdge connection = (LogicConnectionEdge) getOwner();
        // The edge is detached from both ports before the editor and mediator maps drop it; the
        // conditions are then recomputed from the process without it.
        connection.getSourcePort().removeEdge(connection);
        connection.getDestPort().removeEdge(connection);
        //remove the connection FigEdge from the editor;
        dp.getEditor().remove(this);
        dp.getEditor().getSelectionManager().deselect(this);
        StudioFrameListener.getCurrentDrawingPanel().getDrawingMediator().removeFromMap(this);
        connection.setProcessMediationObject(null);
        //update the conditions of this DrawingPanel's process
        com.ralnoro.workflow.engine.mediation.Process process = dp.getProcessMediator().getProcess();
        dp.getDrawingMediator().getConditionAdapter().updateAllConditions(dp.getProcessMediator(), process, dp.getDrawingMediator());
        doPostDelete();
    } //end delete

    /**
     * Return the <code>Point</code>s defining this <code>FigEdge</code> as an array.
     * @return Array of Points.
     */
    public Point[] getPoints() {
        StudioFigPoly figPoly = (StudioFigPoly) getFig();
        Vector vNodes = figPoly.getPointsVector();
        int size = vNodes.size();
        Point[] points = new Point[size];
        for (int idx = 0; idx < size; idx++) {
            // The elements of the points vector are assumed to be Points.
            points[idx] = (Point) vNodes.get(idx);
        }
        return points;
    } //end getPoints()

    /**
     * Method to actually construct the Fig for the Edge.
     * @return A FigPoly describing the Edge.
     */
    protected Fig makeEdgeFig() {
        // create looks
        StudioFigPoly res = new StudioFigPoly(Color.black);
        res.setRectilinear(false);
        res.setFixedHandles(1);
        res.setFilled(false);
        return res;
    }

    /**
     * This edge has no name; always returns null.
     */

    public String toString() {
        // Returns null rather than a name, so callers that print it get no label.
        return null;
    }

    public Vector getPopUpActions(MouseEvent me) {
        getTipString(me);
        Vector popUpActions = new Vector();
        JMenu orderMenu = ResourceLoader.getMenuForLabel("menuItem.order.txt");
        orderMenu.add(StudioCmdReorder.BringForward);
        orderMenu.add(StudioCmdReorder.SendBackward);
        orderMenu.add(StudioCmdReorder.BringToFront);
        orderMenu.add(StudioCmdReorder.SendToBack);
        popUpActions.addElement(orderMenu);
        popUpActions.add("separator");
        popUpActions.addElement(new StudioCmdGenEdit(this, StudioCmdGenEdit.DELETE));
        return popUpActions;
    } //end getPopupActions

    /**
    *
    * This method is used to verify the existence of target/source Fig objects
    * within swimlane/note.
    *
    * @param  fig an object of the Fig
    * @return boolean true or false
    */
    public boolean isInsideFig(Fig fig) {
        Rectangle start = getSourceFigNode().getBounds();
        Rectangle end = getDestFigNode().getBounds();
        if (fig.contains(start) && fig.contains(end)) {
            return true;
        }
        return false;
    } //end isInsideFig

    /**
    *
    * This method is used to find the nearest available Fig object within the distance of 5
    * to the cursor being released on the canvas.
    *
    * @param  point where the cursor was released
    * @param  pointLocation FIRST_POINT for the source end, LAST_POINT for the destination end
    * @return StudioBaseFig the nearest Fig object other then this
    */
    public StudioBaseFig getNearestAvailableFig(Point point, int pointLocation) {
        Editor editor = Globals.curEditor();
        Fig underMouse = null;
        // The hit box spans 5 pixels right and down from the point, not centered on it.
        Rectangle smallRect = new Rectangle(point.x, point.y, 5, 5);
        Enumeration Enum = editor.figs();
        while (Enum.hasMoreElements()) {
            underMouse = (Fig) Enum.nextElement();
            // At the source end, only Start or Logic Figs qualify, and a Start Fig is rejected
            // when the destination is a Stop Fig. At the destination end, anything but a swimlane
            // or note qualifies, and a Stop Fig is rejected when the source is a Start Fig. This
            // edge itself is always skipped, and the first match in editor order wins.
            if (underMouse != this && underMouse.hit(smallRect) && ((pointLocation == FIRST_POINT && (underMouse instanceof StartFig || underMouse instanceof LogicFig) && !(underMouse instanceof StartFig && getDestFigNode() instanceof StopFig)) || (pointLocation == LAST_POINT && !(underMouse instanceof SwimLaneFig) && !(underMouse instanceof NoteFig) && !(underMouse instanceof StopFig && getSourceFigNode() instanceof StartFig)))) {
                return (StudioBaseFig) underMouse;
            }
        }
        return null;
    } //end getNearestAvailableFig

    public String getLineColorString() {
        Color color = super.getLineColor();
        return Utils.makeStringFromColor(color);
    } //end getLineColorString()

    public void setLineThickness(float lineThickness) {
        this.lineThickness = lineThickness;
    }

    public float getLineThickness() {
        return lineThickness;
    }

    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The stroke is set on the shared Graphics and not restored, so whatever paints later
        // inherits it.
        BasicStroke bs = new BasicStroke(lineThickness);
        g2d.setStroke(bs);
        super.paint(g2d);
    } //end paint (Graphics)
}
