package com.ralnoro.workflow.studio.graphics;

import java.awt.Color;

/**
 * this Interface should be implemented by toolbar or panel. The component that implements this interface must be easily convertible between being a toolbar and being a panel. 
 */
public interface GraphicLooksComponent {
	/**
	 * Mode values passed to switchMode and returned by getCurrentMode.
	 */
	public final static int MODE_TOOLBAR=0;
	public final static int MODE_PANEL=1;
	
	/**
	 * @return true if this component is showing.
	 */
	public boolean isShowing();
	
	public void setLineColor(Color lineColor);
	public void setFillColor(Color fillColor);
	public void setTextColor(Color textColor);
	
	public Color getFillColor();
	public Color getLineColor();
	public Color getTextColor();
	
	public String getFontName();
	public int getFontSize();
	public int getFontStyle();
	
	public void setFontName(String fontFamilyName);
	public void setFontSize(int fontSize);
	
	/**
	 * @param fontStyle Should be one of the style values specified in {@code Font} 
	 */
	public void setFontStyle(int fontStyle);

	public float getLineWidth();
	public void setLineWidth(float lineWidth);
	
	/**
	 * Switches to the given mode, toolbar or panel.
	 * @param mode {@link #MODE_TOOLBAR} or {@link #MODE_PANEL}
	 */
	public void switchMode(int mode);
	
	/**
	 * @return The current mode
	 */
	public int getCurrentMode();
}
