// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

/**
 * Which handle of a selection the mouse is on: a point index (-1 means the whole fig) and the
 * instructions to show for it.
 */
public class Handle {

    public static final int NORTHWEST = 0;
    public static final int NORTH = 1;
    public static final int NORTHEAST = 2;
    public static final int WEST = 3;
    public static final int EAST = 4;
    public static final int SOUTHWEST = 5;
    public static final int SOUTH = 6;
    public static final int SOUTHEAST = 7;

    public int index;
    public String instructions;

    public Handle(int index) {
        this.index = index;
    }
}
