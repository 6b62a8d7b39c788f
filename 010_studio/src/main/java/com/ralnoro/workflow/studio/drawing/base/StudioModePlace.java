/*
 * Places the pending node and its figure into the active diagram when the mouse is released. On
 * release, the node is added to the mutable graph model and the figure is given an enclosing node
 * figure if one surrounds it. The placed figure is then selected, the toolbar buttons are reset
 * and timer-tool figures are raised to the front. Timer tools are re-snapped to the new figure,
 * and the drawing is marked as needing a save. mousePressed runs the swimlane checks before the
 * release, and keyTyped turns a bare Enter into a synthetic press followed by a release at the
 * mouse position.
 */
package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.drawing.graphics.FigTimerTool;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.graphics.TimerToolLine;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityNode;
import com.ralnoro.workflow.studio.drawing.nodes.FigDecisionNode;
import com.ralnoro.workflow.studio.drawing.nodes.ProcessReferencingNode;
import com.ralnoro.workflow.studio.drawing.nodes.StudioNode;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.ModePlace;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.graph.GraphFactory;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

/**
 * This will place a new figure patterned after the node passed in. It will
 * correctly assign the node to a graph and the correctly assign the figure to a
 * diagram.
 *
 * @see org.tigris.gef.base.ModePlace
 * @see org.tigris.gef.base.Mode
 * @see org.tigris.gef.base.ModeManager
 */
public class StudioModePlace extends ModePlace {

    /**
     *  Constructor for the StudioModePlace object
     */
    public StudioModePlace(GraphFactory gf) {
        super(gf);
    }

    /**
     *  Constructor for the StudioModePlace object
     */
    public StudioModePlace(GraphFactory gf, String instructions) {
        super(gf, instructions);
    }


    /**
     * A consumed event or a graph model that cannot be changed returns at once, so the toolbar
     * reset, done() and the save flag are all skipped.
     */
    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed())
            return;

        GraphModel gm = editor.getGraphModel();
        if (!(gm instanceof MutableGraphModel))
            return;

        MutableGraphModel mgm = (MutableGraphModel) gm;

        // If the model refuses the node, no figure is added, but the toolbar reset, front ordering
        // and done() below still run.
        if (mgm.canAddNode(_node)) {
            editor.add(_pers);
            mgm.addNode(_node);

            if (_addRelatedEdges) {
                mgm.addNodeRelatedEdges(_node);
            }

            Fig encloser = null;
            Rectangle bbox = _pers.getBounds();
            Layer lay = editor.getLayerManager().getActiveLayer();

            List otherFigs = lay.getContents();
            int otherFigCount = otherFigs.size();

            // Each node figure whose trap rectangle holds both the top-left and bottom-right
            // corners of the new bounds overwrites encloser, so the last match in layer order
            // wins. Because Rectangle.contains excludes the right and bottom edges, bounds
            // (10,10,20,20) need a trap reaching past (30,30); a trap of (0,0,30,30) does not
            // count.
            for (int otherFigIndex = 0; otherFigIndex < otherFigCount; otherFigIndex++) {

                Fig otherFig = (Fig) otherFigs.get(otherFigIndex);

                // Skipping the placed figure keeps it from being chosen as its own encloser.
                if (otherFig instanceof FigNode && !otherFig.equals(_pers)) {

                    Rectangle trap = otherFig.getTrapRect();

                    if (null != trap && trap.contains(bbox.x, bbox.y) && trap.contains(bbox.x + bbox.width, bbox.y + bbox.height)) {
                        encloser = otherFig;
                    }
                }
            }

            // A null encloser is passed as well when nothing surrounds the figure.
            _pers.setEnclosingFig(encloser);
            editor.getSelectionManager().select(_pers);
        }

        StudioGlobals.getStudioFrame().getStudioToolbar().unpressAllButtons();

        // alwaysOnTop compares exact classes with getClass, so subclasses of these two types are
        // not raised.
        HashSet bringToFrontTypes = new HashSet();

        bringToFrontTypes.add(FigTimerTool.class);
        bringToFrontTypes.add(TimerToolLine.class);

        StudioEditor curEditor = (StudioEditor) Globals.curEditor();
        alwaysOnTop(bringToFrontTypes, curEditor);


        if (null != _node) {

            // Placing a process-referencing node re-snaps every timer-tool figure whose bounds
            // intersect the process figure, then switches its owner off and on again through the
            // two-argument setActive.
            if (_node instanceof ProcessReferencingNode) {
                Fig processFig = ((ProcessReferencingNode) _node).getProcessFig();
                Rectangle bounds = processFig.getBounds();
                Enumeration figs = curEditor.figs();

                while (figs.hasMoreElements()) {

                    Fig aFig = ((Fig) figs.nextElement());

                    if (aFig instanceof FigTimerTool && aFig.getBounds().intersects(bounds)) {
                        ((FigTimerTool) aFig).snapToFigBounds();
                        ((TimerToolNode) aFig.getOwner()).setActive(false);
                        ((TimerToolNode) aFig.getOwner()).setActive(true, true);
                    }
                }

            }
            // A new timer tool that lands on another timer tool is first moved 10 away from it,
            // then snapped and reactivated in the same way.
            if (_node instanceof TimerToolNode) {

                TimerToolNode timerToolNode = (TimerToolNode) _node;
                FigTimerTool figTimerTool = (FigTimerTool) timerToolNode.getFig();

                Fig fig = ((StudioEditor) Globals.curEditor()).hit(figTimerTool, true, FigTimerTool.class);

                if (null != fig && fig instanceof FigTimerTool) {
                    figTimerTool.moveAwayFromFig(fig, 10);
                }

                figTimerTool.snapToFigBounds();
                timerToolNode.setActive(false);
                timerToolNode.setActive(true, true);
            }
        }


        // done() ends this placement, and consuming the event keeps later listeners from handling
        // the same release.
        done();

        me.consume();

        // setting shouldSave flag
        StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    }


    /**
     * Activity nodes, except decision nodes, check their process figure against swimlanes. Any
     * other studio node, decision nodes included, is checked against each swimlane the editor
     * enumerates.
     */
    public void mousePressed(MouseEvent me) {
        super.mousePressed(me);
        ProcessFig processFig;
        if (_node instanceof ActivityNode && !(_node instanceof FigDecisionNode)) {
            processFig = (ProcessFig) ((ActivityNode) _node).getFig();
            processFig.doSwimlaneActivityCheck();
        } else if (_node instanceof StudioNode) {
            Enumeration swimLanes = ((StudioEditor) Globals.curEditor()).getSwimLanes();
            while (swimLanes.hasMoreElements()) {
                ((StudioBaseFig) ((StudioNode) _node).getFig()).doSwimlaneUnderMeCheck(((StudioNode) _node).getFig(), (SwimLaneFig) swimLanes.nextElement());
            }
        }
    }

    /**
     *  Places the node at the mouse position when Enter is typed.
     */
    public void keyTyped(KeyEvent ke) {
        super.keyTyped(ke);

        if (ke.isConsumed())
            return;

        // Only Enter with no modifier keys places the node.
        if (ke.getModifiers() == 0 && ke.getKeyChar() == '\n') {

            // getMousePosition returns null when the pointer is outside the component, and then
            // nothing is placed.
            Point p = editor.getJComponent().getMousePosition(true);

            if (p != null) {
                MouseEvent me = new MouseEvent(ke.getComponent(), 0, 0, 0, p.x, p.y, 1, false);
                mousePressed(me);
                me.consume();
                // A fresh event is needed for the release because the press event was just
                // consumed, and mouseReleased returns at once on a consumed event.
                me = new MouseEvent(ke.getComponent(), 0, 0, 0, p.x, p.y, 1, false);
                mouseReleased(me);
                me.consume();
                me = null;
            }
        }
    }

    /**
     * This method will take a Set of Figure classes (such as Set objects for the FigTimerTool and TimerToolLine). It will make
     * them all "always on top" if present in the Editor. If present, then the current layer will be downcast to LayerPerspective
     * and the bringToFront() method will be called for each Figure
     *
     * @param figTypes  The Set of Figure classes (such as Set objects for the FigTimerTool)
     * @param editor    The editor
     */
    private static void alwaysOnTop(Set figTypes, Editor editor) {

        Layer layer = editor.getLayerManager().getActiveLayer();

        if (layer instanceof LayerPerspective) {

            // The matches are collected first, so the enumeration of the editor's figures is
            // finished before bringToFront reorders the layer.
            Vector figs = new Vector();
            Enumeration enumeration = editor.figs();

            while (enumeration.hasMoreElements()) {

                Fig fig = (Fig) enumeration.nextElement();

                if (figTypes.contains(fig.getClass())) {
                    figs.add(fig);
                }
            }

            for (int i = 0; i < figs.size(); i++) {
                ((LayerPerspective) layer).bringToFront((Fig) figs.get(i));
            }
        }

        // endTrans runs even when the active layer is not a LayerPerspective and nothing was
        // raised.
        SelectionManager sm = editor.getSelectionManager();
        sm.endTrans();
    }


    /**
     *  Overrides:
     *  <p>
     *
     * <code>start</code> in class <code>org.tigris.gef.base.ModePlace</code>
     *
     * @see    org.tigris.gef.base.ModePlace#start()
     */
    public void start() {
        // No setup of its own is done here; control goes straight to Globals.nextMode.
        Globals.nextMode();
    }


    /**
     *  Overrides:
     *  <p>
     *
     * <code>canExit</code> in class <code>org.tigris.gef.base.ModePlace</code>
     *
     * @see       org.tigris.gef.base.ModePlace#canExit()
     */
    public boolean canExit() {
        // Returning true lets the mode manager leave this mode at any time.
        return true;
    }

}
