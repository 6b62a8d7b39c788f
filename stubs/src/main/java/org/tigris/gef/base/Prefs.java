// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Color;
import java.io.Serializable;

/** Editor preferences: the colour of selection handles. */
public class Prefs implements Serializable {

    private Color handleColor = Color.blue;

    public Color getHandleColor() { return handleColor; }
    public void setHandleColor(Color c) { handleColor = c; }
}
