// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * A way the editor reacts to the user (select, place, connect...). Modes are stacked in a
 * ModeManager; events go to the top mode first.
 */
public interface Mode extends MouseListener, MouseMotionListener, KeyListener, Serializable {

    /** Sets the mode up from arguments. */
    void init(Hashtable args);

    Hashtable getArgs();

    Object getArg(String key);

    /** Called when the mode becomes active. */
    void start();

    /** Ends the mode. */
    void done();

    /** Whether another mode pushed on top may replace this one. */
    boolean canExit();

    String instructions();

    void paint(Graphics g);

    void print(Graphics g);
}
