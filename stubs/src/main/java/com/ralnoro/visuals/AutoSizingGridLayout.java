// Stand-in for the maker's visuals library: a grid whose columns and rows take the size of their largest cell.
package com.ralnoro.visuals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

public class AutoSizingGridLayout extends GridLayout {
	private static final long serialVersionUID = 1L;

	private final boolean sizeColumns;
	private final boolean sizeRows;
	private final boolean fill;

	/**
	 * @param sizeColumns each column is as wide as its widest cell (else all are as wide as the widest)
	 * @param sizeRows each row is as high as its highest cell (else all are as high as the highest)
	 * @param fill the last column and row take the space left in the container
	 */
	public AutoSizingGridLayout(int rows, int cols, int hgap, int vgap, boolean sizeColumns, boolean sizeRows,
			boolean fill) {
		super(rows, cols, hgap, vgap);
		this.sizeColumns = sizeColumns;
		this.sizeRows = sizeRows;
		this.fill = fill;
	}

	private int[][] sizes(Container parent) {
		int n = parent.getComponentCount();
		int rows = getRows();
		int cols = getColumns();
		if (rows > 0) {
			cols = Math.max(1, (n + rows - 1) / rows);
		} else {
			rows = Math.max(1, (n + cols - 1) / cols);
		}
		int[] w = new int[cols];
		int[] h = new int[rows];
		for (int i = 0; i < n; i++) {
			Dimension d = parent.getComponent(i).getPreferredSize();
			int r = i / cols;
			int c = i % cols;
			if (r < rows) {
				w[c] = Math.max(w[c], d.width);
				h[r] = Math.max(h[r], d.height);
			}
		}
		if (!sizeColumns) {
			int max = 0;
			for (int x : w) {
				max = Math.max(max, x);
			}
			java.util.Arrays.fill(w, max);
		}
		if (!sizeRows) {
			int max = 0;
			for (int y : h) {
				max = Math.max(max, y);
			}
			java.util.Arrays.fill(h, max);
		}
		return new int[][] { w, h };
	}

	public Dimension preferredLayoutSize(Container parent) {
		int[][] s = sizes(parent);
		Insets in = parent.getInsets();
		int width = in.left + in.right + getHgap() * (s[0].length - 1);
		for (int x : s[0]) {
			width += x;
		}
		int height = in.top + in.bottom + getVgap() * (s[1].length - 1);
		for (int y : s[1]) {
			height += y;
		}
		return new Dimension(width, height);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		int[][] s = sizes(parent);
		int[] w = s[0];
		int[] h = s[1];
		Insets in = parent.getInsets();
		if (fill) {
			Dimension pref = preferredLayoutSize(parent);
			w[w.length - 1] += Math.max(0, parent.getWidth() - pref.width);
			h[h.length - 1] += Math.max(0, parent.getHeight() - pref.height);
		}
		int n = parent.getComponentCount();
		int y = in.top;
		for (int r = 0; r < h.length; r++) {
			int x = in.left;
			for (int c = 0; c < w.length; c++) {
				int i = r * w.length + c;
				if (i < n) {
					Component comp = parent.getComponent(i);
					comp.setBounds(x, y, w[c], h[r]);
				}
				x += w[c] + getHgap();
			}
			y += h[r] + getVgap();
		}
	}
}
