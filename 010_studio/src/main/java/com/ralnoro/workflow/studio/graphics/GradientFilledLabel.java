package com.ralnoro.workflow.studio.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * This class create a rectangular component, filled with a linear gradient from colour1 to colour2. It displays a String that is right aligned on the component.
 */
public class GradientFilledLabel extends JComponent {
	private String title;
	private Color color1, color2;

	private static final int MARGIN = 10;
	private Rectangle2D titleBounds;

	/**
	 * Only the preferred size; the fill and text use the actual width and height.
	 */
	private Dimension myDimension = new Dimension(100, 24);
	private Font myFont = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * Constructor - accepts the text of the label and two colours.
	 */
	public GradientFilledLabel(String title, Color c1, Color c2) {
		super();
		color1 = c1;
		color2 = c2;
		this.title = title;

		initComponents();
	}

	private void initComponents() {
		// Title bounds are measured once, so the title cannot change later; a null title fails
		// here.
		titleBounds = myFont.getStringBounds(title, new FontRenderContext(new AffineTransform(), true, false));

		setPreferredSize(myDimension);
	}

	/**
	 * Overrides the original implementation. Paint the whole component with a gradient fill; then a black String appears on top and this String is right aligned.
	 */
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;

		GradientPaint paint = new GradientPaint(0, 0, color1, getWidth(), 0, color2);
		g2d.setPaint(paint);
		// The fill stops one pixel short of the right and bottom edges.
		g2d.fillRect(0, 0, getWidth() - 1, getHeight() - 1);

		g2d.setColor(Color.BLACK);
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Right-aligns the title 10 pixels from the right edge; on a 100-pixel label with 40-pixel
		// text, x = 50.
		int x = getWidth() - MARGIN - (int)titleBounds.getWidth();
		int y = (int)(getHeight() - titleBounds.getHeight() / 2);

		g2d.setFont(myFont);
		g2d.drawString(title, x, y);
	}
}
