package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.FigModifyingModeImpl;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.ModeSelect;
import org.tigris.gef.presentation.Fig;

/**
 *  Minor changes to allow unique behavior when a selection operation is performed.
 */
public class StudioModeSelect extends ModeSelect {

    /**
     * Starts as the 2x2 box around the press point and becomes the rubber-band rectangle on
     * release.
     */
    private Rectangle selectedArea = new Rectangle();
    /**
     * True when the press landed on a figure, meaning the gesture is a drag rather than a
     * rubber-band selection.
     */
    private boolean draggingFig = false;

    /**
     *  Constructor for the StudioModeSelect object
     */
    public StudioModeSelect(Editor par) {
        super(par);
    }

    public StudioModeSelect() {
        super();
    }

    /**
     * Switches to a StudioModeModify and passes the mouse press on to it.
     */
    protected void gotoModifyMode(MouseEvent me) {
        // The new mode must receive the press so the modify gesture starts from the original
        // point.
        FigModifyingModeImpl nextMode = new StudioModeModify(editor);
        editor.mode(nextMode);
        nextMode.mousePressed(me);
    }

    /**
     *  After a rubber-band selection, deselects figures that lie outside the selected area
     *  or belong to a process or swimlane.
     */
    public void mouseReleased(MouseEvent me) {
        super.mouseReleased(me);


        // Normalizes the rectangle whatever the drag direction; e.g. press at (50,40), release at
        // (10,70) gives x=10, y=40, w=40, h=30.
        int x = (int) Math.min(me.getX(), selectedArea.getX());
        int y = (int) Math.min(me.getY(), selectedArea.getY());
        int w = (int) Math.abs(me.getX() - selectedArea.getX());
        int h = (int) Math.abs(me.getY() - selectedArea.getY());

        // A zero width or height, or a fig drag, leaves the selection as the base class set it.
        if (0 == w || 0 == h || draggingFig) {
            return;
        } else {
            selectedArea.setBounds(x, y, w, h);
        }

        StudioSelectionManager sm = (StudioSelectionManager) Globals.curEditor().getSelectionManager();

        if (!selectedArea.isEmpty()) {

            if (sm.getFigs().isEmpty()) {
            } else {

                Iterator iter = sm.getFigs().iterator();
                while (iter.hasNext()) {
                    Fig f = (Fig) iter.next();
                    Rectangle figBounds = f.getBounds();
                    // Figs grouped under a process or swimlane are always dropped from a
                    // rubber-band selection, even if fully inside.
                    if ((!selectedArea.contains(figBounds) && !draggingFig) || (f.getGroup() instanceof ProcessFig) || (f.getGroup() instanceof SwimLaneFig)) {
                        sm.deselect(f);
                    }
                }
            }
        }
    }

    public void mousePressed(MouseEvent me) {
        // While panning, presses are ignored so no selection state is changed.
        if (StudioModeDragScroll._isInPanningMode) {
            return;
        }
        super.mousePressed(me);
        selectedArea.setBounds(me.getX(), me.getY(), 2, 2);

        // A 2x2 area around the press is hit-tested to decide between dragging a fig and
        // rubber-banding.
        if (null != editor.hit(selectedArea)) {
            draggingFig = true;
        } else {
            draggingFig = false;
        }
    }

    /**
     *  Overrides:
     *  <p>
     *
     * <code>canExit</code> in class <code>org.tigris.gef.base.ModeSelect</code>
     *
     * @see       org.tigris.gef.base.ModeSelect#canExit()
     */
    public boolean canExit() {
        // Always false: this mode never ends on its own.
        return false;
    }

    /**
     *  Method that was overriden for handling the disable canvas dragging functionality.
     *  Basically, we do not want to handle the drag operations if the disable canvas dragging
     *  feature is in effect.
     */
    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed()) {
            return;
        }

        if (StudioModeDragScroll._isInPanningMode) {
            return;
        }

        super.mouseDragged(me);


    }

    public void paint(Graphics g) {
        // The rubber band is not drawn while panning.
        if (!StudioModeDragScroll._isInPanningMode) {
            super.paint(g);
        }
    }
}
