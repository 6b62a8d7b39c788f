// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

/** A mode that works on the figs of one editor. */
public interface FigModifyingMode extends Mode {

    void setEditor(Editor editor);

    Editor getEditor();
}
