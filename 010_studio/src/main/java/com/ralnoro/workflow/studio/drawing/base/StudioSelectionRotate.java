package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.tigris.gef.base.SelectionRotate;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.Handle;

/**
 *  Override for rotate selection
 */
public class StudioSelectionRotate extends SelectionRotate {

    /**
     *  Constructor for the StudioSelectionRotate object
     */
    public StudioSelectionRotate(Fig f) {
        super(f);
    }

    public void dragHandle(int mX, int mY, int anX, int anY, Handle h) {
        // Handle drags move the fig's points; no rotation is computed here.
        _content.setPoints(h, mX, mY);
    }

    public void hitHandle(Rectangle r, Handle h) {
        // Every hit reports index -1, so any drag moves the whole object.
        h.index = -1;
        h.instructions = RB.getString("studioSelectionRotate.moveObject.txt");
    }

    /**
     *  Passes the key press on to the selected figure if it listens for keys.
     */
    public void keyPressed(KeyEvent ke) {
        if (ke.isConsumed())
            return;

        if (_content instanceof KeyListener) {
            ((KeyListener) _content).keyPressed(ke);
        }
    }

    /**
     *  Passes the key release on to the selected figure if it listens for keys.
     */
    public void keyReleased(KeyEvent ke) {
        if (ke.isConsumed())
            return;

        if (_content instanceof KeyListener) {
            ((KeyListener) _content).keyReleased(ke);
        }
    }

    /**
     *  Typed keys are ignored.
     */
    public void keyTyped(KeyEvent ke) {
    }

}
