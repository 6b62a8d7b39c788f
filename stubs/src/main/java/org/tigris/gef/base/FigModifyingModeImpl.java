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

    /** Leaves this mode: the editor drops it and takes up the next global mode. */
    public void done() {
        if (null != editor)
            editor.finishMode();
    }
}
