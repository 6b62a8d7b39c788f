package com.ralnoro.workflow.studio.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * A glass panel that paints a dotted rectangle.
 */
@SuppressWarnings("serial")
public class StudioGlassPanel extends JComponent {
	private int x;

	private int y;

	private int width;

	private int height;

	@Override
	protected void paintComponent(Graphics g) {
		// This method draws a hollow gray rectangle of dotted lines.
		g.setColor(Color.gray);
		Graphics2D g2d = (Graphics2D) g;
		// Width 3, butt caps, miter limit 10, and 5-pixel dashes with 5-pixel gaps, starting at
		// phase 0.
		g2d.setStroke( new BasicStroke(
				3,
				BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER,
				10,
				new float[]{5},
				0)
		);

		// Draw the border
		g2d.drawRect(x, y, width, height);
	}

	/**
	 * Only stores the bounds; the caller must repaint for the new rectangle to be drawn.
	 */
	public void setPoint(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

}
