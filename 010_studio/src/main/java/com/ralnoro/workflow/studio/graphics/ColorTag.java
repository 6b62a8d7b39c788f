package com.ralnoro.workflow.studio.graphics;

import java.awt.Color;

/*
 * Holds an RGB color and its display name for the color grid
 */
final class ColorTag {
	public Color myColor;
	public String myColorName = "";
	
	public ColorTag(int r, int g, int b, String colorName) {
		// Each component is taken mod 256; 256 becomes 0. A negative value stays negative and
		// Color rejects it.
		this.myColor = new Color(r%256,g%256,b%256);
		this.myColorName = colorName;
	}
}
