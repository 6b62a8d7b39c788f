package com.ralnoro.workflow.studio.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays out the children of a container that uses SpringLayout as a grid.
 */
public final class SpringUtilities {

	private SpringUtilities() {
	}

	/**
	 * Lays out the first rows * cols children of parent in a grid in which each column is as
	 * wide as its widest cell and each row as high as its highest cell.
	 *
	 * @param parent a container whose layout is a SpringLayout
	 * @param initialX x of the grid's left edge
	 * @param initialY y of the grid's top edge
	 * @param xPad gap between columns
	 * @param yPad gap between rows
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad,
			int yPad) {
		// The parent must use a SpringLayout, or this cast throws ClassCastException. It must also
		// have at least rows * cols children, or the child lookup throws.
		SpringLayout layout = (SpringLayout) parent.getLayout();
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				// A column is as wide as its widest cell. With cells 40 and 60 wide, every cell in
				// the column gets width 60.
				width = Spring.max(width, constraints(parent, r, c, cols).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cons = constraints(parent, r, c, cols);
				cons.setX(x);
				cons.setWidth(width);
			}
			// The next column starts after this one plus the gap. With initialX 6, columns 60 and
			// 80 and xPad 6, x becomes 6 + 60 + 6 + 80 + 6 = 158.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, constraints(parent, r, c, cols).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cons = constraints(parent, r, c, cols);
				cons.setY(y);
				cons.setHeight(height);
			}
			// y builds up the same way, with each row's highest cell plus yPad.
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}
		// Pinning the parent's east and south edges to the final x and y gives it the grid's size
		// as its preferred size. That size includes one trailing xPad and yPad.
		SpringLayout.Constraints pCons = layout.getConstraints(parent);
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}

	/**
	 * Children are taken in row-major order, so cell (r, c) is child r * cols + c.
	 */
	private static SpringLayout.Constraints constraints(Container parent, int row, int col, int cols) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		Component c = parent.getComponent(row * cols + col);
		return layout.getConstraints(c);
	}
}
