package com.ralnoro.workflow.studio.graphics;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * An entry of the line width list: its text (for example "1.5 pt") followed by a sample line of
 * that width. It shows a focus outline while the list that holds it has the focus.
 */
public class LineWeightLabel extends JLabel {

	private static final int SAMPLE_WIDTH = 40;

	private final float weight;
	private boolean focusOwner;

	public LineWeightLabel(float weight, String text) {
		super(text);
		this.weight = weight;
		setOpaque(true);
		// The right inset of SAMPLE_WIDTH + 6 keeps the text clear of the sample line, which is
		// drawn in the last SAMPLE_WIDTH + 3 pixels.
		setBorder(BorderFactory.createEmptyBorder(1, 2, 1, SAMPLE_WIDTH + 6));
	}

	public float getWeight() {
		return weight;
	}

	public void setFocusOwner(boolean focusOwner) {
		this.focusOwner = focusOwner;
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// The row must fit the thickest stroke plus 2 pixels on each side. For example, 6 pt gives
		// at least 10 pixels and 2.25 pt gives 3 + 4 = 7.
		d.height = Math.max(d.height, (int) Math.ceil(weight) + 4);
		return d;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The work is done on a copy so that the stroke set here does not stay on the caller's
		// Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getForeground());
		g2.setStroke(new BasicStroke(weight));
		// With SAMPLE_WIDTH 40, the line runs from width - 43 to width - 3.
		int x = getWidth() - SAMPLE_WIDTH - 3;
		int y = getHeight() / 2;
		g2.drawLine(x, y, x + SAMPLE_WIDTH, y);
		if (focusOwner) {
			// A dash array of { 1f } gives a dotted one-pixel outline.
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 1f }, 0f));
			g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		g2.dispose();
	}
}
