package com.ralnoro.workflow.studio.drawing.graphics;

import java.awt.Color;

/**
 * This interface defines a rather rudimentary set of methods that will provide
 * the ability to persist graphical settings for figures.
 */
public interface RepaintableFig extends
        com.ralnoro.workflow.studio.drawing.graphics.RepaintableLine {

    /**
     * Bit flag for bold text.
     */
    public static final int INT_BOLD = 1;

    /**
     * Bit flag for italic text.
     */
    public static final int INT_ITALIC = 2;

    /**
     * Bit flag for underlined text.
     */
    public static final int INT_UNDERLINE = 4;

    /**
     * The default font name.
     */
    public static final String DEFAULT_FONTNAME = "Dialog";

    /**
     * The default for font size.
     */
    public static final int DEFAULT_FONTSIZE = 11;

    /**
     * Sets the fill color for this RepaintableFig.
     * 
     * @param color
     *            the Color to set as the fill paint
     */
    public void setFillColor(Color color);

    /**
     * Sets the text color for this RepaintableFig.
     * 
     * @param color
     *            the text color to display.
     */
    public void setTextColor(Color color);

    /**
     * Returns the fill color for this RepaintableFig.
     * 
     * @return Color
     */
    public Color getFillColor();

    /**
     * Returns the text color for this RepaintableFig.
     * 
     * @return Color
     */
    public Color getTextColor();

    /**
     * Returns the fill color for this RepaintableFig as a String.
     * 
     * @return the Fill Color as a String.
     */
    public String getFillColorString();

    /**
     * Returns the text color for this RepaintableFig as a String.
     * 
     * @return the Text Color as a String.
     */
    public String getTextColorString();

    /**
     * Gets the font name used for the text display of this RepaintableFig.
     * 
     * @return String
     */
    public String getFontName();

    /**
     * Sets the font name to use for the text display of this RepaintableFig.
     * 
     * @param fontName
     *            the name of the font to use
     */
    public void setFontName(String fontName);

    /**
     * Returns the font size.
     * 
     * @return int
     */
    public int getFontSize();

    /**
     * Sets the font size.
     * 
     * @param size
     *            The size to set
     */
    public void setFontSize(int size);

    /**
     * Boldens the text of this RepaintableFig.
     * 
     * @param shouldBeBoldened
     *            <code>true</code> if you want the text to be bold, otherwise
     *   <code>false</code>
     */
    public void setTextBoldened(boolean shouldBeBoldened);

    /**
     * Tells whether this RepaintableFig's text is bold.
     * 
     * @return <code>true</code> if this RepaintableFig's text is boldened,
     *         otherwise <code>false</code>
     */
    public boolean isTextBoldened();

    /**
     * Makes the text italic.
     * 
     * @param shouldBeItalicized
     *            <code>true</code> if you want the text to be italicized
     */
    public void setTextItalicized(boolean shouldBeItalicized);

    /**
     * Tells whether this RepaintableFig's text is italicized (italic).
     * 
     * @return <code>true</code> if this RepaintableFig's text is italicized,
     *         otherwise <code>false</code>
     */
    public boolean isTextItalicized();

    /**
     * Makes the text underlined.
     * 
     * @param shouldBeUnderlined
     *            true if you want the text to be underlined
     */
    public void setTextUnderlined(boolean shouldBeUnderlined);

    /**
     * Tells whether this RepaintableFig's text is underlined.
     * 
     * @return boolean
     */
    public boolean isTextUnderlined();
}
