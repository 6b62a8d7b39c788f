// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.ui;

/** Something that shows a one-line status message. */
public interface IStatusBar {
    void showStatus(String message);
}
