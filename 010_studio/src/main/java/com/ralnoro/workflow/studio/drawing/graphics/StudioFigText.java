package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.studio.graphics.PSGr;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.StringTokenizer;

import org.tigris.gef.presentation.FigText;

/**
 * Attempts to solve some inherent problems with displaying multi-line text in the StudioFigs
 * by wrapping the text to fit its bounds.
 * 
 */
public class StudioFigText extends FigText {
    private static final double GOLDEN_RATIO = 1.618;
    
    /**
     * Just call the <code>FigText</code> constructor, and we set the font,
     * the line height spacing to zero (not used), and set the minimum size
     * to zero.
     * 
     * @param x the LHS
     * @param y the top
     * @param w the width
     * @param h the height
     * @param line the <code>Color</code> to use for the outline or text
     * @param fill the <code>Color</code> to use for the fill or background
     */
    public StudioFigText(int x, int y, int w, int h, Color line, Color fill) {
        super(x, y, w, h);
        
        // Use a plain 10 pt Dialog font
        setFont(new Font( "Dialog", Font.PLAIN, 10 ));
        this.setLineColor(line);
        this.setFillColor(fill);
        this.setLineSpacing(0);
        stuffMinimumSize(new Dimension(0, 0));
    }
    /* (non-Javadoc)
     * @see org.tigris.gef.presentation.FigText#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
    	if(g instanceof PSGr){
    		super.paint(g);
    	}
    	else {
	    	Graphics2D g2d = (Graphics2D)g;
			// Turn on anti-aliasing so that lines look soft
			//
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
								RenderingHints.VALUE_ANTIALIAS_ON);
	    	Stroke oldStroke = g2d.getStroke();
	    	BasicStroke basicStroke = new BasicStroke(1.0f); 
	    	g2d.setStroke(basicStroke);
			super.paint(g2d);
	    	g2d.setStroke(oldStroke); //reset them ...
    	}
	}
    
    private StringBuffer modifiedString = null;
    private Dimension prefRect = null;
    
    /**
     * With adjustToFit the margins are subtracted. If that makes a side negative, the unadjusted
     * value is kept, so 10 wide with 8+8 margins stays 10.
     */
    protected void setPreferredDimension (int width, int height, boolean adjustToFit) {
		// To allow for giving the text margins, we use the preferred size, not the 
		// actual boundary size.
		//
    	int w = 0, h = 0;
    	if (adjustToFit) {
    		w = width - _leftMargin - _rightMargin;
			h = height - _topMargin - _botMargin;
    	} else {
    		w = width;
    		h = height;
    	}
    	// While we're maintaining preferredSize, we shouldn't allow it to be negative
    	//
		prefRect = new Dimension((w < 0 ? width : w), (h < 0 ? height : h));
    }
    public void setText(String text) {
    	setText(text, false);
    }    
    protected void setText(String text, boolean ensureSize) {
		// The line height is forced to 8 px on every call, and both line counting and wrapping use
		// it.
		_lineHeight = 8;
    	// One more check to be sure we have height in which to wrap...
    	if ( ( 0 == _w ) || ( 0 == _h ) ) {
    		// Don't bother trying anymore, not enough room...
    		return;
    	}
    	if ( null == prefRect ) {
    		prefRect = new Dimension( _w, _h );
    	}
		String origText = text.trim();
		if ( null == origText ) {
			origText = " ";
		}
    	int newlineCount = getNewlineCharCount( origText );
    	boolean spaceIsEnoughToFormatText = true;
		// Reset the modifiedString buffer
		//
		modifiedString = new StringBuffer( origText );
		FontRenderContext frc =
			new FontRenderContext( new AffineTransform(), true, false );

		int wAdjust = getLongestWordWidth ( text, frc );
		int maxLineWidth = getLongestLineWidth ( origText, frc );
		// For example, three lines take 24 px, and a box shorter than that triggers growth.
		int prefHeight = newlineCount * _lineHeight;
		// Width of the longest word "wAdjust" plus the left and right margins
		//
		int wAdjustPlus = wAdjust + _leftMargin + _rightMargin ;
		if (ensureSize) { 
			spaceIsEnoughToFormatText = formatText( origText, prefRect );
		} else {
			// Start from the longest word width if the preferred width is too small,
			// otherwise from the preferred width, and grow a golden rectangle
			// until the text fits.
			//
			int usedWidth = ( wAdjustPlus >= prefRect.width && prefRect.width <= maxLineWidth ?
									  wAdjust :
									  prefRect.width );
			// Each pass widens by one longest word and builds a golden rectangle, for example 100
			// wide by 61 high, until the wrap fits. When no resize condition holds on the first
			// pass, the flag stays true and the loop ends.
			do {
				// compute prefered width
				//
				if ( 	prefHeight > prefRect.height || 
						prefRect.width < wAdjustPlus || 
						prefRect.width < maxLineWidth ) {
					prefRect = createGoldenRectByWidth( usedWidth );
					spaceIsEnoughToFormatText = formatText( origText, prefRect );	
				}
				usedWidth = usedWidth + wAdjust;
			} while ( !spaceIsEnoughToFormatText );
		}
		// try to resize the element according to the new width
		//
		double newW = prefRect.width;
		double newH = prefRect.height;
			
		setBounds( _x, _y, (int)newW, ( int )newH );
		// The wrapped text replaces the displayed text directly, after the bounds change.
		_curText =
			modifiedString.toString();
		calcBounds();
    }    
	/**
	 * @param frc
	 * @return max width of line in pixel
	 */
    private int getLongestLineWidth(String text, FontRenderContext frc) {
		//
		// Split the text into lines at NEWLINE chars
		//
		StringTokenizer lineTok = new StringTokenizer ( text, "\n" );
		int maxLen = 0, len = maxLen;
		while (lineTok.hasMoreTokens()) {
			len = (int)_font.getStringBounds(lineTok.nextToken().trim(), frc).getWidth();
			if (len > maxLen) {
				maxLen = len;
			}
		}
		return maxLen;
    }
	/**
	 * @param srcText The text to reformat to fit inside maxArea's diminsions
	 * @param maxArea The area into which the text must fit
	 * @return whether the space into which to fit the text is enough.
	 */
	private boolean formatText(String srcText, Dimension maxArea) {
		modifiedString = new StringBuffer();
		String destText = modifiedString.toString();
		// Height starts at one line. Each wrap adds _lineHeight, and false is returned as soon as
		// the total passes the area's height.
		int curWidth = 0, curHeight = _lineHeight;
		String word = null;
	
		FontRenderContext frc =
			new FontRenderContext( new AffineTransform(), true, false );
		Rectangle wordBounds = null; 	
		StringTokenizer lineTok = new StringTokenizer( srcText , "\n\r" );
		String singleLine = null;
		StringTokenizer stringTok = null;
		while ( lineTok.hasMoreTokens() ) {
			singleLine = lineTok.nextToken();
			stringTok = new StringTokenizer( singleLine );
			while ( stringTok.hasMoreTokens() ) {
				// Add a space behind the word, so that the appended words can 
				// be set apart a bit.
				//
				word = stringTok.nextToken() + " "; 
				wordBounds = getFont().getStringBounds( word, frc ).getBounds();
				curWidth += wordBounds.width;
	
				if ( curWidth > maxArea.width ) {
					// Time for another string of text
					//
					curHeight += _lineHeight;
					
					if ( curHeight > maxArea.height) {
						// Not enough room for the text
						//
						return false;
					} else {
						// Wrap to the next line, which starts with the current word
						//
						destText = destText + "\n";
						// The new line starts with the word that overflowed, so its width seeds
						// the running width.
						curWidth = wordBounds.width;
					}
				}
				destText += word;
			}
			destText += "\n";
			curWidth = 0;
			if ( lineTok.hasMoreTokens() ) {
				curHeight += _lineHeight;
				if ( curHeight > maxArea.height) {
					return false;
				}
			}
		}
	    // Cut off the last return "\n" to tailor the text
	 	//
		modifiedString = new StringBuffer( destText.trim() );
		return true;
	}
	/**
	 * @param text
	 * @return the number of lines of text, at least one (there must be at least one line!)
	 */
	private int getNewlineCharCount(String text) {
		int count = 1;
		// The final character is skipped, so a trailing newline does not add an empty line. "a\nb"
		// gives 2, and "a\n" gives 1.
		for (int i = 0; i < text.length() - 1; i++) {
			if ( '\n' == text.charAt( i ) ) {
				count++;
			}
		}
		return count;
	}
	/**
	 * @param newWidth
	 * @return a new dimension where the height is scaled to the Golden Ratio
	 */
	private Dimension createGoldenRectByWidth(int newWidth) {
		return new Dimension( newWidth, ( int )( newWidth / GOLDEN_RATIO ) );
	}
	/**
	 * @param newHeight
	 * @return a new dimension where the width is scaled to the Golden Ratio
	 */
	private Dimension createGoldenRectByHeight(int newHeight) {
		return new Dimension( ( int )( newHeight * GOLDEN_RATIO ), newHeight );
	}
	/**
	 * @return a new "Golden Rectangle" which fits the minimum boundary of the current FigText
	 * object.
	 */
	public Dimension getGoldenRect () {
		// Takes a golden rectangle from the width and switches to one driven by the height when
		// the result would be shorter than the fig.
		Dimension gRect = createGoldenRectByWidth( _w );
		if ( gRect.getHeight() < _h ) {
			gRect = createGoldenRectByHeight( _h );
		}
		return gRect;
	}
	/**
	 * @return width of the specific string in the text of this FigText object with
	 * the most characters
	 */
	public int getLongestWordWidth () {
		StringTokenizer strTok = new StringTokenizer( _curText );
		if ( 0 == strTok.countTokens() ) {
			return 0;
		}
		int maxLen = 0;
		String longestStr = null;
		int len = 0;
		String curString = null;
		while ( strTok.hasMoreTokens() ) {
			curString = strTok.nextToken();
			len = curString.length();
			if ( maxLen < len ) {
				maxLen = len;
				longestStr = curString;
			}
		}
		FontRenderContext frc = 
			new FontRenderContext( new AffineTransform(), true, false );
		// The vertical margins, not the horizontal ones, are added to the word width.
		return ( int )_font.getStringBounds( longestStr, frc ).getWidth() +
				_topMargin + _botMargin;
	}
	
	/**
	 * @param text
	 * @return max width of the longest word in pixel
	 */
	private int getLongestWordWidth (String text, FontRenderContext frc) {
		StringTokenizer strTok = new StringTokenizer( text );
		// Empty or all-whitespace text gives a width of 0 instead of measuring a null word.
		if ( 0 == strTok.countTokens() ) {
			return 0;
		}
		int maxLen = 0;
		String longestStr = null;
		int len = 0;
		String curString = null;
		while ( strTok.hasMoreTokens() ) {
			curString = strTok.nextToken();
			len = curString.length();
			if ( maxLen < len ) {
				maxLen = len;
				longestStr = curString;
			}
		}

		int width = ( int )_font.getStringBounds( longestStr, frc ).getWidth() +
				_topMargin + _botMargin;
		return width;
	}
	/**
	 * @return the minimum height needed to just show the text
	 */
	public int getMinimumHeight () {
		// Count the lines of text
		//
		int newLineCount = getNewlineCharCount( _curText );
		
		FontRenderContext frc = 
			new FontRenderContext( new AffineTransform(), true, false );
		// Each line is counted as the font height of "m"; for example, 2 lines at 13 px plus
		// margins give 26 plus the margins.
		newLineCount = ( int )( newLineCount * _font.getStringBounds( "m", frc ).getHeight() );
		return  newLineCount + _topMargin + _botMargin;
	}
	
	/**
	 * @return a single-line version of the current text where:<br/>
	 * <ul>
	 * <li>extra whitespace has been removed</li>
	 * <li>there is a single space between each "word" in the text</li>
	 * </ul> 
	 */
	public String getSingleLineText () {
		String text = "";
		StringTokenizer strTok = new StringTokenizer( _curText );
		while ( strTok.hasMoreTokens() ) {
			text += strTok.nextToken() + " ";
		}
		return text.trim();
	}
}
