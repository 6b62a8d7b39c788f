/*
 * Turns Graphics2D calls into PostScript text. Each draw or fill call writes a path followed by
 * stroke or fill, and each colour, font, stroke and transform change is written as soon as it is
 * set, so the order of calls is the order on the page. The public constructor writes the header
 * and opens the first page, and dispose closes the last one. Copies from create write to the same
 * stream, inside gsave and grestore. The clip, composite and rendering hints live only in fields.
 */
package com.ralnoro.workflow.studio.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.io.OutputStreamWriter;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * A Graphics2D that writes what is drawn on it as PostScript to a stream, used to print a workflow
 * to a file (the figures paint on a Graphics2D). Transforms are written to the stream, not tracked.
 * Coordinates are in points with the origin at the top left of the page; each
 * showpage ends a page. Font metrics come from the Graphics given at construction.
 */
public class PSGr extends Graphics2D {

	/**
	 * Shared with every copy made by create, so all of them write into one stream in call order.
	 */
	private final PrintWriter out;
	/**
	 * Used only for font metrics, the font render context and the device configuration. The last
	 * two cast it to Graphics2D.
	 */
	private final Graphics metrics;
	private final int pageHeight;
	/**
	 * Written again as a translate on each new page, because the grestore that ends a page drops
	 * the earlier translate.
	 */
	private int margin;
	private Color color = Color.black;
	/**
	 * Written to the page as a Helvetica face chosen by style, at this font's size. The family is
	 * not used.
	 */
	private Font font = new Font("Dialog", Font.PLAIN, 12);
	/**
	 * Only the bounds are kept, for getClip and getClipBounds. No clip is written to the
	 * PostScript.
	 */
	private Rectangle clip;
	private Stroke stroke = new BasicStroke(1f);
	private Color background = Color.white;
	private Composite composite;
	private final RenderingHints hints = new RenderingHints(null);
	private int pages = 0;

	/**
	 * @param stream where the PostScript goes
	 * @param graphics a screen graphics, used for font metrics
	 * @param x the left margin of the page
	 * @param width the page width
	 * @param height the page height
	 */
	public PSGr(OutputStream stream, Graphics graphics, int x, int width, int height) throws IOException {
		// each line is flushed: the callers close the stream itself, not this Graphics
		this(new PrintWriter(new OutputStreamWriter(stream, StandardCharsets.ISO_8859_1), true), graphics, height);
		margin = x;
		out.println("%!PS-Adobe-3.0");
		out.println("%%BoundingBox: 0 0 " + width + " " + height);
		out.println("%%EndComments");
		out.println("<< /PageSize [" + width + " " + height + "] >> setpagedevice");
		// The margin translate comes after beginPage, so it falls inside the page's gsave and
		// below the flipped axes.
		beginPage();
		translate(x, 0);
	}

	private PSGr(PrintWriter out, Graphics graphics, int pageHeight) {
		this.out = out;
		this.metrics = graphics;
		this.pageHeight = pageHeight;
	}

	private void beginPage() {
		pages++;
		out.println("%%Page: " + pages + " " + pages);
		// Moves the origin to the top of the page and flips y, so Java's y-down coordinates map
		// straight onto points. Example: with pageHeight 842, Java y 100 lands at PostScript y
		// 742.
		out.println("gsave 0 " + pageHeight + " translate 1 -1 scale");
		// The colour and font are written again because the grestore of the previous page dropped
		// them.
		emitColor(color);
		emitFont();
	}

	/** Ends the current page and starts a new one. */
	public void showpage() {
		// grestore undoes the page's gsave, so the flip, the margin and any transforms of the old
		// page are gone before the next page begins.
		out.println("grestore showpage");
		beginPage();
		translate(margin, 0);
		// Rewrites the line width and dashes, which grestore also dropped. This happens only for a
		// BasicStroke.
		setStroke(stroke);
		out.flush();
	}

	/** Scales all later drawing. */
	public void scale(double sx, double sy) {
		out.println(sx + " " + sy + " scale");
	}

	private void emitColor(Color c) {
		// Each component is divided by 255 to fit the 0 to 1 range of setrgbcolor, and alpha is
		// dropped. Example: 128 becomes about 0.502.
		out.println(c.getRed() / 255f + " " + c.getGreen() / 255f + " " + c.getBlue() / 255f + " setrgbcolor");
	}

	private void emitFont() {
		String name = font.isBold() ? (font.isItalic() ? "Helvetica-BoldOblique" : "Helvetica-Bold")
				: (font.isItalic() ? "Helvetica-Oblique" : "Helvetica");
		out.println("/" + name + " findfont " + font.getSize() + " scalefont setfont");
	}

	private void path(int[] xs, int[] ys, int n, boolean close) {
		// The first point is read without checking n, so callers must pass at least one point. The
		// polyline and polygon methods check n > 0 first.
		out.print("newpath " + xs[0] + " " + ys[0] + " moveto");
		for (int i = 1; i < n; i++) {
			out.print(" " + xs[i] + " " + ys[i] + " lineto");
		}
		out.println(close ? " closepath" : "");
	}

	private void rect(int x, int y, int w, int h) {
		// The corners run from the top left, then right, down and back. Example: (10, 20, 30, 5)
		// gives 10 20, 40 20, 40 25, 10 25.
		path(new int[] { x, x + w, x + w, x }, new int[] { y, y, y + h, y + h }, 4, true);
	}

	private void arc(int x, int y, int w, int h, int start, int extent, boolean pie) {
		if (w <= 0 || h <= 0) {
			return;
		}
		// Saves the matrix, moves to the box centre and scales by the half width and minus the
		// half height, so the unit circle fills the box and angles turn counter-clockwise on
		// screen, as in Java. setmatrix then restores the matrix, so the stroke that follows is
		// not scaled. Example: the box (0, 0, 20, 10) gives "10.0 5.0 translate 10.0 -5.0 scale".
		// A negative extent uses arcn, and the pie form starts and closes at the centre.
		out.println("matrix currentmatrix " + (x + w / 2.0) + " " + (y + h / 2.0) + " translate " + (w / 2.0) + " " + (-h / 2.0)
				+ " scale newpath " + (pie ? "0 0 moveto " : "") + "0 0 1 " + start + " " + (start + extent) + " "
				+ (extent < 0 ? "arcn" : "arc") + (pie ? " closepath" : "") + " setmatrix");
	}

	/**
	 * Puts a backslash before the three characters that are special inside a PostScript ( )
	 * string. Characters above 255 become '?' because the stream is ISO-8859-1, one byte per
	 * character.
	 */
	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '(' || c == ')' || c == '\\') {
				b.append('\\');
			}
			b.append(c < 256 ? c : '?');
		}
		return b.toString();
	}

	public Graphics create() {
		// The copy's dispose writes only the grestore that matches this gsave, so whatever the
		// copy sets is undone when it is disposed. Its colour, font, clip, stroke and background
		// are copied without being written, since the graphics state already holds them.
		out.println("gsave");
		PSGr g = new PSGr(out, metrics, pageHeight) {
			public void dispose() {
				out.println("grestore");
			}
		};
		g.color = color;
		g.font = font;
		g.clip = getClipBounds();
		g.stroke = stroke;
		g.background = background;
		return g;
	}

	public void translate(int x, int y) {
		translate((double) x, (double) y);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		if (c != null) {
			color = c;
			emitColor(color);
		}
	}

	/**
	 * Nothing is written here or by setXORMode, so every drawing paints with the current colour.
	 */
	public void setPaintMode() {
	}

	public void setXORMode(Color c) {
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font f) {
		if (f != null) {
			font = f;
			emitFont();
		}
	}

	public FontMetrics getFontMetrics(Font f) {
		// Measured on the construction Graphics, not on the Helvetica face written to the page.
		return metrics.getFontMetrics(f);
	}

	public Rectangle getClipBounds() {
		return clip == null ? null : new Rectangle(clip);
	}

	public void clipRect(int x, int y, int width, int height) {
		Rectangle r = new Rectangle(x, y, width, height);
		// Intersects with the current clip, or starts a new clip if there is none. Only the field
		// changes.
		clip = clip == null ? r : clip.intersection(r);
	}

	public void setClip(int x, int y, int width, int height) {
		clip = new Rectangle(x, y, width, height);
	}

	public Shape getClip() {
		return getClipBounds();
	}

	public void setClip(Shape clip) {
		this.clip = clip == null ? null : clip.getBounds();
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		out.println("newpath " + x1 + " " + y1 + " moveto " + x2 + " " + y2 + " lineto stroke");
	}

	public void fillRect(int x, int y, int width, int height) {
		rect(x, y, width, height);
		out.println("fill");
	}

	public void drawRect(int x, int y, int width, int height) {
		rect(x, y, width, height);
		out.println("stroke");
	}

	public void clearRect(int x, int y, int width, int height) {
		// The background fill sits inside gsave and grestore, so the drawing colour is back in
		// force afterwards.
		out.println("gsave");
		emitColor(background);
		rect(x, y, width, height);
		out.println("fill grestore");
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// The arc sizes are not used, so the corners are square. fillRoundRect does the same.
		drawRect(x, y, width, height);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		fillRect(x, y, width, height);
	}

	public void drawOval(int x, int y, int width, int height) {
		arc(x, y, width, height, 0, 360, false);
		out.println("stroke");
	}

	public void fillOval(int x, int y, int width, int height) {
		arc(x, y, width, height, 0, 360, false);
		out.println("fill");
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		arc(x, y, width, height, startAngle, arcAngle, false);
		out.println("stroke");
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// Filled as a pie: the path runs from the centre out along the arc and back.
		arc(x, y, width, height, startAngle, arcAngle, true);
		out.println("fill");
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		if (nPoints > 0) {
			path(xPoints, yPoints, nPoints, false);
			out.println("stroke");
		}
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		if (nPoints > 0) {
			path(xPoints, yPoints, nPoints, true);
			out.println("stroke");
		}
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		if (nPoints > 0) {
			path(xPoints, yPoints, nPoints, true);
			out.println("fill");
		}
	}

	public void drawString(String str, int x, int y) {
		drawString(str, (float) x, (float) y);
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		drawString(iterator, (float) x, (float) y);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		// The size comes from the observer calls. If it is still unknown (-1), the full method
		// returns false and writes nothing.
		return drawImage(img, x, y, img.getWidth(observer), img.getHeight(observer), null, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return drawImage(img, x, y, width, height, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return drawImage(img, x, y, img.getWidth(observer), img.getHeight(observer), bgcolor, observer);
	}

	/** Writes the image as a colour image of its own pixel size, scaled to width x height. */
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		int w = img.getWidth(observer);
		int h = img.getHeight(observer);
		if (w <= 0 || h <= 0) {
			return false;
		}
		// The image is first painted onto an opaque RGB buffer filled with bgcolor, or white, so
		// transparent pixels come out in that colour.
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = b.getGraphics();
		g.setColor(bgcolor == null ? Color.white : bgcolor);
		g.fillRect(0, 0, w, h);
		g.drawImage(img, 0, 0, observer);
		g.dispose();
		// Translating to (x, y) and scaling by width and height maps the unit square that the
		// image fills onto the target box.
		out.println("gsave " + x + " " + y + " translate " + width + " " + height + " scale");
		// Reads w by h samples of three 8-bit colours as hex, 3 * w bytes per row. The matrix [w 0
		// 0 h 0 0] maps them onto the unit square, with row 0 at the top because the page's y axis
		// runs down. Example: a 2 by 1 image reads 6 bytes per row.
		out.println(w + " " + h + " 8 [" + w + " 0 0 " + h + " 0 0] {currentfile " + (3 * w)
				+ " string readhexstring pop} false 3 colorimage");
		for (int row = 0; row < h; row++) {
			StringBuilder line = new StringBuilder();
			for (int col = 0; col < w; col++) {
				// Each pixel becomes six hex digits, red then green then blue, and the mask drops
				// alpha. Example: 0xFF336699 gives 336699.
				line.append(String.format("%06x", b.getRGB(col, row) & 0xffffff));
			}
			out.println(line);
		}
		out.println("grestore");
		return true;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		return drawImage(crop(img, sx1, sy1, sx2, sy2, observer), dx1, dy1, dx2 - dx1, dy2 - dy1, null, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer) {
		return drawImage(crop(img, sx1, sy1, sx2, sy2, observer), dx1, dy1, dx2 - dx1, dy2 - dy1, bgcolor, observer);
	}

	private Image crop(Image img, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		// The buffer is sized by the absolute spans and is at least 1 by 1, so reversed source
		// corners still give a positive size. The ten-argument drawImage does the scaling and any
		// mirroring.
		BufferedImage b = new BufferedImage(Math.max(1, Math.abs(sx2 - sx1)), Math.max(1, Math.abs(sy2 - sy1)),
				BufferedImage.TYPE_INT_ARGB);
		Graphics g = b.getGraphics();
		g.drawImage(img, 0, 0, b.getWidth(), b.getHeight(), sx1, sy1, sx2, sy2, observer);
		g.dispose();
		return b;
	}

	/** Writes the outline of a shape as the current path; a quadratic segment as its cubic. */
	private void path(Shape s) {
		// Keeps the current point, which a quadratic segment needs as its start, and the last
		// moveto point, which a close returns to.
		float[] c = new float[6];
		float x = 0, y = 0, mx = 0, my = 0;
		out.print("newpath");
		for (PathIterator i = s.getPathIterator(null); !i.isDone(); i.next()) {
			switch (i.currentSegment(c)) {
			case PathIterator.SEG_MOVETO:
				out.print(" " + c[0] + " " + c[1] + " moveto");
				x = mx = c[0];
				y = my = c[1];
				break;
			case PathIterator.SEG_LINETO:
				out.print(" " + c[0] + " " + c[1] + " lineto");
				x = c[0];
				y = c[1];
				break;
			case PathIterator.SEG_QUADTO:
				// Raises the quadratic to a cubic: each control point lies two thirds of the way
				// from an end point toward the quadratic's control point. Example: from (0, 0) via
				// (3, 3) to (6, 0) gives the controls (2, 2) and (4, 2).
				out.print(" " + (x + 2 * (c[0] - x) / 3) + " " + (y + 2 * (c[1] - y) / 3) + " " + (c[2] + 2 * (c[0] - c[2]) / 3)
						+ " " + (c[3] + 2 * (c[1] - c[3]) / 3) + " " + c[2] + " " + c[3] + " curveto");
				x = c[2];
				y = c[3];
				break;
			case PathIterator.SEG_CUBICTO:
				out.print(" " + c[0] + " " + c[1] + " " + c[2] + " " + c[3] + " " + c[4] + " " + c[5] + " curveto");
				x = c[4];
				y = c[5];
				break;
			default:
				out.print(" closepath");
				x = mx;
				y = my;
			}
		}
		out.println();
	}

	public void draw(Shape s) {
		path(s);
		out.println("stroke");
	}

	public void fill(Shape s) {
		path(s);
		out.println("fill");
	}

	/** A BasicStroke sets the line width and dashes; other strokes are kept but not written. */
	public void setStroke(Stroke s) {
		stroke = s;
		if (s instanceof BasicStroke) {
			BasicStroke b = (BasicStroke) s;
			StringBuilder dash = new StringBuilder();
			// Each dash length is appended. With no dash array the list stays empty, which setdash
			// takes as a solid line. Cap, join and miter limit are not written.
			for (int i = 0; null != b.getDashArray() && i < b.getDashArray().length; i++) {
				dash.append(' ').append(b.getDashArray()[i]);
			}
			out.println(b.getLineWidth() + " setlinewidth [" + dash + " ] " + b.getDashPhase() + " setdash");
		}
	}

	public Stroke getStroke() {
		return stroke;
	}

	/** A Color paint sets the colour; other paints are not written. */
	public void setPaint(Paint paint) {
		if (paint instanceof Color) {
			setColor((Color) paint);
		}
	}

	public Paint getPaint() {
		return color;
	}

	public void setComposite(Composite comp) {
		composite = comp;
	}

	public Composite getComposite() {
		return composite;
	}

	public void setBackground(Color c) {
		background = c;
	}

	public Color getBackground() {
		return background;
	}

	/** Hints are kept for the callers; PostScript has no use for them. */
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		hints.put(hintKey, hintValue);
	}

	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return hints.get(hintKey);
	}

	public void setRenderingHints(Map<?, ?> map) {
		hints.clear();
		hints.putAll(map);
	}

	public void addRenderingHints(Map<?, ?> map) {
		hints.putAll(map);
	}

	public RenderingHints getRenderingHints() {
		return (RenderingHints) hints.clone();
	}

	public void translate(double tx, double ty) {
		// Written at once on top of what came before. Only a grestore undoes it.
		out.println(tx + " " + ty + " translate");
	}

	public void rotate(double theta) {
		// Radians become degrees. Since the page's y axis points down, a positive rotate turns
		// clockwise on screen, as Java's does.
		out.println(Math.toDegrees(theta) + " rotate");
	}

	public void rotate(double theta, double x, double y) {
		translate(x, y);
		rotate(theta);
		translate(-x, -y);
	}

	public void shear(double shx, double shy) {
		transform(AffineTransform.getShearInstance(shx, shy));
	}

	public void transform(AffineTransform tx) {
		double[] m = new double[6];
		tx.getMatrix(m);
		// getMatrix fills m00 m10 m01 m11 m02 m12, which is the order concat takes.
		out.println("[" + m[0] + " " + m[1] + " " + m[2] + " " + m[3] + " " + m[4] + " " + m[5] + "] concat");
	}

	/** The transform is only written to the stream, so it can't be set or read back. */
	public void setTransform(AffineTransform tx) {
		throw new UnsupportedOperationException("PSGr.setTransform");
	}

	public AffineTransform getTransform() {
		throw new UnsupportedOperationException("PSGr.getTransform");
	}

	public void clip(Shape s) {
		clipRect(s.getBounds().x, s.getBounds().y, s.getBounds().width, s.getBounds().height);
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		// Tests the shape itself or, when onStroke is set, the outline the current stroke would
		// draw. No transform is applied.
		return (onStroke ? stroke.createStrokedShape(s) : s).intersects(rect);
	}

	public FontRenderContext getFontRenderContext() {
		return ((Graphics2D) metrics).getFontRenderContext();
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return ((Graphics2D) metrics).getDeviceConfiguration();
	}

	public void drawString(String str, float x, float y) {
		// The extra 1 -1 scale undoes the page flip inside gsave, so the glyphs stand upright with
		// their baseline at (x, y).
		out.println("gsave " + x + " " + y + " moveto 1 -1 scale (" + escape(str) + ") show grestore");
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		StringBuilder b = new StringBuilder();
		// Only the characters are kept. The attributes are dropped and the text is drawn in the
		// current font.
		for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next()) {
			b.append(c);
		}
		drawString(b.toString(), x, y);
	}

	public void drawGlyphVector(GlyphVector g, float x, float y) {
		fill(g.getOutline(x, y));
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		// The image is drawn at the origin of the transformed space, and grestore keeps the
		// transform from lasting past it.
		out.println("gsave");
		transform(xform);
		boolean drawn = drawImage(img, 0, 0, obs);
		out.println("grestore");
		return drawn;
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		drawImage(op.filter(img, null), x, y, null);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		throw new UnsupportedOperationException("PSGr.drawRenderedImage");
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		throw new UnsupportedOperationException("PSGr.drawRenderableImage");
	}

	/** Ends the document. */
	public void dispose() {
		// Matches the gsave of the page opened last. The stream is flushed, not closed.
		out.println("grestore");
		out.println("%%EOF");
		out.flush();
	}
}
