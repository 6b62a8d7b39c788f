// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Cursor;

/** A mode bound to an editor; when done it hands the editor back to the next mode. */
public abstract class FigModifyingModeImpl extends ModeImpl implements FigModifyingMode {

    protected Editor editor;

    public FigModifyingModeImpl() {
    }

    public FigModifyingModeImpl(Editor par) {
        editor = par;
    }

    public void setEditor(Editor editor) {
        this.editor = editor;
    }

    public Editor getEditor() {
        return editor;
    }

    public void setCursor(Cursor c) {
        if (null != editor && null != editor.getJComponent())
            editor.getJComponent().setCursor(c);
    }

    /**
     * Leaves this mode: a global mode set for one use is used up, and the editor drops this mode and
     * takes up the next global mode.
     */
    public void done() {
        if (this == Globals._mode && !Globals._sticky)
            Globals._mode = null;
        if (null != editor)
            editor.finishMode();
    }
}
