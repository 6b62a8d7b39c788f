/*
 * Menu command acting on one figure: its label comes from the function code and figure kind, and
 * running DELETE removes the figure and flags the drawing unsaved.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

public class CmdStandardFigMenuItems extends Cmd {


    private Fig fig;
    public static final int DELETE = 1;
    private int function;

    public CmdStandardFigMenuItems(Fig fig, int f) {
        super(toText(f, fig));
        this.fig = fig;
        this.function = f;
    }

    protected static String toText(int f, Fig fig) {
        switch (f) {
            case DELETE:
                String label = "Delete";
                // Edges get their own label, so a FigEdge with DELETE shows "Delete Connector".
                if (fig instanceof FigEdge) label = "Delete Connector";
                return label;
            default:
                // Unknown codes get an empty label, and doIt does nothing for them.
                return "";
        }
    }

    public void doIt() {
        switch (function) {
            case DELETE:
                fig.delete();
                // Marks the open drawing as changed so the removal gets saved.
                StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
                break;
        }
    }

    public void undoIt() {

    }
}
