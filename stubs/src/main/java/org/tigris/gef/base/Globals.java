// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import org.tigris.gef.ui.IStatusBar;

/**
 * Application-wide editor state: the current editor, the mode that the next editor action takes
 * up (sticky or for one use), the status bar and the preferences.
 */
public class Globals {

    protected static Editor _curEditor;
    protected static Mode _mode;
    protected static boolean _sticky = false;
    protected static IStatusBar _statusBar;
    protected static Prefs _prefs = new Prefs();

    protected Globals() {
    }

    public static Editor curEditor() {
        return _curEditor;
    }

    public static void curEditor(Editor ce) {
        _curEditor = ce;
    }

    protected static Mode defaultMode() {
        Mode m = new ModeSelect();
        ((FigModifyingMode) m).setEditor(_curEditor);
        return m;
    }

    /** The mode the editor takes up next; the default mode when none is set. */
    public static Mode mode() {
        if (null == _mode)
            _mode = defaultMode();
        return _mode;
    }

    public static void mode(Mode m) {
        mode(m, false);
    }

    public static void mode(Mode m, boolean sticky) {
        _mode = m;
        _sticky = sticky;
    }

    /**
     * A mode set for one use is dropped once it is finished, that is once the current editor no longer
     * runs it: the default mode comes next.
     */
    public static void nextMode() {
        if (!_sticky && (null == _curEditor || _curEditor.getModeManager().top() != _mode))
            _mode = null;
    }

    public static void setStatusBar(IStatusBar sb) {
        _statusBar = sb;
    }

    public static void showStatus(String s) {
        if (null != _statusBar)
            _statusBar.showStatus(s);
    }

    public static void clearStatus() {
        showStatus("");
    }

    public static Prefs getPrefs() {
        return _prefs;
    }
}
