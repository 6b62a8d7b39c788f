package com.ralnoro.workflow.studio.drawing.graphics;

import java.awt.Image;
import java.net.URL;

import org.apache.log4j.Logger;
import org.tigris.gef.presentation.FigImage;

/**
 * Subclasses <code>org.tigris.gef.presentation.FigImage</code> to be able
 * to set an <code>Image</code> object that didn't exist when the constructor
 * was called.
 * 
 */
public class StudioFigImage extends FigImage {
	
	private static Logger logger = Logger.getLogger(StudioFigImage.class);
	
	/**
	 * Just pass the arguments to the superclass.
	 * @param x the LHS X coordinate
	 * @param y the top Y coordinate
	 * @param w width
	 * @param h height
	 * @param image an <code>Image</code> object
	 */
	public StudioFigImage (int x, int y, int w, int h, Image image) {
		// The image is also stored in _image directly, so setImage can later replace it through
		// the same field.
		super(x, y, w, h, image);
		_image = image;
	}
	/**
	 * Just pass the arguments to the superclass.
	 * 
	 * @param x the LHS X coordinate
	 * @param y the top Y coordinate
	 * @param image an <code>Image</code> object
	 */
	public StudioFigImage (int x, int y, Image image) {
		super(x, y, image);
		_image = image;
	}
	/**
	 * Just pass the arguments to the superclass.
	 * 
	 * @param x the LHS X coordinate
	 * @param y the top Y coordinate
	 * @param imageUrl an <code>Image</code> object URL
	 */
	public StudioFigImage (int x, int y, URL imageUrl) {
		// No image object is stored here; the image comes from the URL through the superclass.
		super(x, y, imageUrl);
	}
	
	/**
	 * Sets the image to be used.
	 * 
	 * @param image the <code>Image</code> object to use 
	 */
	public void setImage (Image image) {
		// A null image is logged and ignored, keeping the previous image.
		if (null == image) {
			logger.error("Can't set a null image.");
			return;
		}
		_image = image;
	}
}
