package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.graphics.UILabel;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.tigris.gef.base.ModePopup;
import org.tigris.gef.presentation.Fig;

/**
 * Automatically pops out the menu.
 *
 * @see  org.tigris.gef.base.ModePopup
 * @see  org.tigris.gef.base.Mode
 */
public class StudioModePopup extends ModePopup {

    /**
     *  Constructor for the StudioModePopup object
     */
    public StudioModePopup(StudioEditor par) {
        super(par);
    }

    /**
     *  Overriden method that will add the ability to translate the actions in popup menus.
     *
     * @see        org.tigris.gef.base.ModePopup
     */
    public void showPopup(MouseEvent me) {

        // Builds the popup from the actions of the fig under the mouse, translating action labels
        // through the resource bundle.
        if (me.isConsumed())
            return;

        int x = me.getX(), y = me.getY();
        // The figure under the pointer is selected first, so the menu actions apply to it.
        Fig underMouse = editor.hit(x, y);

        JPopupMenu popup = new JPopupMenu("test");
        Vector actions = null;

        if (null != underMouse) {
            editor.getSelectionManager().select(underMouse);

            actions = underMouse.getPopUpActions(me);
        }

        // No fig under the mouse, or a fig with no actions, means no menu is shown.
        if (null == actions) {
            //ok, do not show the popup menu
            return;
        }

        int size = actions.size();

        for (int i = 0; i < size; i++) {

            Object action = actions.elementAt(i);

            if (action instanceof AbstractAction) {
                translatAbstractButtonText(popup.add((AbstractAction) action));
            } else if (action instanceof JMenu) {
                popup.add((JMenu) action);
            } else if (action instanceof String) {
                // The plain string "separator" marks a separator; any other string is ignored.
                if (0 == ((String) action).compareTo("separator")) {
                    popup.addSeparator();
                }
            } else if (action instanceof JMenuItem) {
                popup.add((JMenuItem) action);
            }

        }

        // Coordinates are converted back to component space before showing, since the hit test
        // used editor coordinates.
        me = editor.retranslateMouseEvent(me);
        popup.show(editor.getJComponent(), me.getX(), me.getY());
    }

    /**
     *  called by <code>showPopup</code> to translate the text and mnemonic of a menu button
     */
    protected void translatAbstractButtonText( AbstractButton button )
    {
      UILabel uiLabel =  null ;
      try
      {
        // The button text is used as a resource key; if lookup fails or returns null the text is
        // left unchanged.
        String text = RB.getString(button.getText());
        if ( null != text )
        {
          uiLabel = new UILabel(text);
        }
      }
      catch (Exception e) {}
      if (null != uiLabel)
      {
        // UILabel splits the translated text into display text and mnemonic, so both are set
        // together.
        button.setText(uiLabel.getLabelWithoutMnemonic());
        button.setMnemonic(uiLabel.getMnemonic());
        button.setDisplayedMnemonicIndex(uiLabel.getMnemonicPosition());
      }
    }

    /**
     * handle requests for context menus, triggered by the context menu key or Shift-F10
     *
     * @param ke The KeyEvent that was triggered.
     */
    public void keyReleased(KeyEvent ke) {

        super.keyReleased(ke);

        if (ke.isConsumed())
            return;

        if ((ke.getModifiers() == 0 && ke.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) || // context menu key
                    (ke.getModifiers() == KeyEvent.SHIFT_MASK && ke.getKeyCode() == KeyEvent.VK_F10))     // Shift-F10
        {
            Vector<Fig> figs = editor.getSelectionManager().getFigs();
            // A keyboard popup is only shown when exactly one figure is selected; it appears at
            // that fig's top-left corner.
            if (figs.size() == 1) {
                Fig f = figs.elementAt(0);
                // create a fake MouseEvent so we can reuse the code in showPopup()
                MouseEvent me = new MouseEvent(editor.getJComponent(), MouseEvent.MOUSE_RELEASED,
                        ke.getWhen(), 0, f.getX(), f.getY(), 0, 0, 1, true, MouseEvent.BUTTON3);

                showPopup(me);
                me.consume();
                ke.consume();
            }
        }
    }
}
