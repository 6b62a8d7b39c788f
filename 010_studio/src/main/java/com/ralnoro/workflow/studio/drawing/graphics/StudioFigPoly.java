package com.ralnoro.workflow.studio.drawing.graphics;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import org.tigris.gef.presentation.FigPoly;

/**
 * The base class for workflow diagram polygons. This object simply
 * allows you to set a single point's location and translates only if the point
 * arrays hold at least two entries.
 */
public class StudioFigPoly extends org.tigris.gef.presentation.FigPoly  {
	/**
	 * Simply passes the arguments to the superclass.
	 */
	public StudioFigPoly(Color lineColor, Color fillColor) {
		super(lineColor, fillColor);
	}
	/**
	 * Simply passes the arguments to the superclass.
	 */
   	public StudioFigPoly() {
		super();
	}
	/**
	 * Simply passes the arguments to the superclass.
	 */
	public StudioFigPoly(int x, int y) {
		super(x, y);
	}
	/**
	 * Simply passes the arguments to the superclass.
	 */
	public StudioFigPoly(Color lineColor) {
		super(lineColor);
	}
	/**
	 * Writing one past the current count grows the arrays and adds a point. Any larger index is
	 * written without changing _npoints.
	 */
	public void setPoint (int index, Point point) {
		if (_npoints < index + 1) {
			growIfNeeded();
			_npoints++;
		}
		_xpoints[index] = point.x;
		_ypoints[index] = point.y;
	}
	/* (non-Javadoc)
	 * @see org.tigris.gef.presentation.FigPoly#translate(int, int)
	 */
	@Override
	public void translate(int dx, int dy) {
		// Polys whose x array is shorter than two do not move at all.
		if (_xpoints.length >= 2) {
			Rectangle oldBounds = getBounds();
			for (int i = 0; i < _npoints; i++)
				_xpoints[i] += dx;
			for (int j = 0; j < _npoints; j++)
				_ypoints[j] += dy;
			calcBounds();
			firePropChange("bounds", oldBounds, getBounds());
		}
	}
}
