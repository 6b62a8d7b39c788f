// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.tigris.gef.presentation.Fig;

/** Shows the popup menu of the fig under the mouse on the platform's popup trigger. */
public class ModePopup extends FigModifyingModeImpl {

    public ModePopup(Editor par) {
        super(par);
    }

    public void mousePressed(MouseEvent me) {
        if (!me.isConsumed() && me.isPopupTrigger()) {
            showPopup(me);
            me.consume();
        }
    }

    public void mouseReleased(MouseEvent me) {
        if (!me.isConsumed() && me.isPopupTrigger()) {
            showPopup(me);
            me.consume();
        }
    }

    /** Selects the fig under the mouse and shows its actions in a popup menu. */
    public void showPopup(MouseEvent me) {
        Fig underMouse = editor.hit(me.getX(), me.getY());
        if (null == underMouse)
            return;
        editor.getSelectionManager().select(underMouse);
        Vector actions = underMouse.getPopUpActions(me);
        if (null == actions || actions.isEmpty())
            return;
        JPopupMenu popup = new JPopupMenu();
        for (Object a : actions) {
            if (a instanceof Action)
                popup.add((Action) a);
            else if (a instanceof JMenu)
                popup.add((JMenu) a);
            else if (a instanceof JMenuItem)
                popup.add((JMenuItem) a);
            else if (a instanceof java.awt.Component)
                popup.add((java.awt.Component) a);
        }
        MouseEvent shown = editor.retranslateMouseEvent(me);
        popup.show(editor.getJComponent(), shown.getX(), shown.getY());
    }
}
