/*
 * Draws a workflow diagram note as a GEF group made of a dog-eared outline polygon, a text figure,
 * a dog-ear image and four connection port squares. The note's text is its saved private data.
 * Setting the text may grow the note to fit, and it also updates the minimum size the note
 * reports. Setting the bounds moves every part, recomputes edge routes and reflows the text. A
 * double click opens one editor dialog that all notes share. Delete asks the user to confirm
 * before it removes the figure. Colours are class-wide and are kept in a Properties object.
 */
package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.nodes.NoteFigNode;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.NoteEditorDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.jdom.Element;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigImage;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.util.ResourceLoader;

// uses a dog-eared polygon to draw the contour of the note

public class NoteFig extends StudioBaseFig implements RepaintableFig {
	/**
	 * Six-point outline whose points 1 and 2 form the cut top-right corner; setBounds moves those
	 * two points whenever the size changes.
	 */
	private FigPoly baseFig;

	
	// this is the text of the note
	private StudioFigText myNote;
	
	// minimum dimensions of the note
	private int MIN_WIDTH = 200; // in pixels		
	/**
	 * These are instance fields, not constants: setPrivateData sets both from the text's metrics,
	 * and the reflow in setBounds resets the height; getMinimumSize reports them, and setBounds
	 * falls back to them when given a zero size.
	 */
	private int MIN_HEIGHT = 120; 
	
	/**
	 * Shared by all notes; loadLooks replaces them, and the constructor reads the fill and outline
	 * colours, so notes created after a load use the new values.
	 */
	private static Color FILLCOLOR = new Color(0xDD, 0xFA, 0xA0);
	private static Color OUTLINECOLOR = new Color(0x99, 0xCC, 0x33);
	private static Color TEXTCOLOR = Color.black;
	
	private FigImage figDogEar = null;
	private float lineThickness = 1.0f;
	
	// static so that a single editor dialog adapter is shared by all notes
	private static NoteEditorDialogAdapter adapter = null;
	
	public NoteFig() {					
		// With the default 200x120 this traces (0,0), (184,0), (200,16), (200,120), (0,120) and
		// back to (0,0), cutting a 16-pixel diagonal off the top-right corner.
		int[] tempX = {0, MIN_WIDTH - 16 ,MIN_WIDTH,     MIN_WIDTH,                0,          0};
		int[] tempY = {0, 0,             16,             MIN_HEIGHT, MIN_HEIGHT, 0};
		
		Polygon pol = new Polygon(tempX, tempY, 6);
		
		baseFig = new FigPoly(OUTLINECOLOR, FILLCOLOR);
		baseFig.setPolygon(pol);
		baseFig.setLineWidth(1);
		baseFig.setRectilinear(false);
		
		// The text spans the whole note; the 16-pixel margins keep it clear of the outline and of
		// the 16-pixel dog-ear corner.
		myNote = new StudioFigText(0, 0, MIN_WIDTH, MIN_HEIGHT, null, null);
		myNote.setTextFilled(false);
		myNote.setTextColor(Color.black);
		myNote.setLineWidth(0);
		myNote.setJustification(0);
		myNote.setFontFamily("Dialog");
		myNote.setFontSize(11);
		myNote.setTopMargin(16);
		myNote.setBotMargin(16);
		myNote.setLeftMargin(16);
		myNote.setRightMargin(16);
		
		addFig(baseFig);
		addFig(myNote);
		
		ClassLoader cl = StudioBaseFig.getResourceClassLoader();
		Image img = ResourceLoader.lookupIconResource("dogear", cl).getImage();
		figDogEar = new FigImage(0, 0, img);                                  
                          
		// Right-aligns the dog-ear image with the note's right edge.
		figDogEar.setLocation(MIN_WIDTH - figDogEar.getWidth(), 0);
		                            
		addFig(figDogEar);
		
		// Ports are 8x8 squares indexed north, east, south, west; setOwner binds them to the
		// node's ports in the same index order. For a width of 200 the north port sits at x =
		// (200-8)/2 = 96.
		portFigs = new FigRect[4];
		// north, east, south, west
		portFigs[0] = new FigRect((MIN_WIDTH - 8) / 2, 0, 8, 8);
		portFigs[2] = new FigRect((MIN_WIDTH - 8) / 2, MIN_HEIGHT - 8, 8, 8);		
		portFigs[3] = new FigRect(0, (MIN_HEIGHT - 8) / 2, 8, 8);		
		portFigs[1] = new FigRect(MIN_WIDTH - 8, (MIN_HEIGHT - 8) / 2, 8, 8);
		
		for (int i = 0; i < portFigs.length; i++) {
			portFigs[i].setFilled(false);
			portFigs[i].setLineWidth(0);
			portFigs[i].setLineColor(Color.orange);
			addFig(portFigs[i]);			
		}		
	}
	
	public Vector getPopUpActions(MouseEvent me) {
		Vector popUpActions = new Vector();
		popUpActions.addElement(new StudioCmdGenEdit(this, StudioCmdGenEdit.EDIT));
		
		// The plain string sits between the edit command and the inherited actions.
		popUpActions.add("separator");

		popUpActions.addAll(super.getPopUpActions(me));
		return popUpActions;
	}	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#getPrivateData()
	 * the state saving only includes the notes' text
	 */
	public String getPrivateData() {
		// Only the text is saved; initFig reads position and size from separate elements.
		return myNote.getText();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#setPrivateData(java.lang.String)
	 */
	public void setPrivateData(String data) {
		// Null or blank data leaves the current text in place; otherwise the trimmed text is
		// applied and the note is resized if needed.
		if (null == data || 0 == data.trim().length()) {
			return;
		}
		setPrivateData(data, true);
	}
	// overload of the inherited setter with an option for resizing

	private void setPrivateData(String data, boolean doResize) {
		// Gives the text figure the note's current size before the new text is laid out.
		myNote.setPreferredDimension(this._w, this._h, false);		
		
		myNote.setText(data.trim());
		if (doResize) {
			resize();
		}						
		// Afterwards the minimum width becomes the widest single word and the minimum height
		// becomes the text's height.
		MIN_WIDTH = myNote.getLongestWordWidth();
		MIN_HEIGHT = myNote.getHeight();	
	}
	
    // the idea is to resize the figure only if necessary  
    private void resize() {    	
        // check if the text is completely withing bounds
		if (this.getBounds().contains(myNote.getBounds())) {
			// When the text already lies inside the note, the size is kept.
			return;
		}
		
		Dimension goldenRect = myNote.getGoldenRect(); // current size will not do
						
 		// Otherwise the note takes the text figure's golden-rectangle size at its current
 		// position, without reflowing the text that was just set.
 		if (!this.getBounds().contains(new Rectangle(goldenRect.width, goldenRect.height))) {        	
			setBounds(_x, _y, goldenRect.width, goldenRect.height, false);   
        }
	}


	public void mouseClicked(MouseEvent me) {
		// Events already handled are skipped; every other click is consumed, single clicks
		// included.
		if (me.isConsumed()) {
			return;
		}

		if (2 == me.getClickCount()) {
			// The adapter is created by the first double click on any note and reused afterwards;
			// showDialog receives the note that was clicked.
			if (null == adapter) {
				adapter = new NoteEditorDialogAdapter(this);
			}		
			adapter.showDialog(this);												
		}
		me.consume();
	}
	
	public void paint(Graphics g) {
		// Each repaint fits the outline to the handle box and centres the text over it, then sets
		// a stroke of lineThickness on the Graphics2D before the parts are drawn.
		int h = this.getHandleBox().height;
		int w = this.getHandleBox().width;
		int x = this.getHandleBox().x;
		int y = this.getHandleBox().y;
		
		baseFig.setX(x); baseFig.setY(y); 
		baseFig.setWidth(w); baseFig.setHeight(h);
		
		translateToCenter(myNote, baseFig);
		
		// set the thickness
		Graphics2D g2d = (Graphics2D) g;		
		BasicStroke bs = new BasicStroke(getLineThickness());
		
		g2d.setStroke(bs);
		
		super.paint(g2d);
	}
	
	// lays out the fig parts; the text is re-flowed only when refreshText is set
	private void setBounds(int x, int y, int w, int h, boolean refreshText) {
		Rectangle oldBounds = getBounds();
		// A zero width or height falls back to the minimum size; for example, setBounds(10, 10, 0,
		// 50) with the defaults gives 200x120 at (10,10).
		if (0 == w || 0 == h) {
			this._w = MIN_WIDTH;
			this._h = MIN_HEIGHT;
		} else {
			this._w = w; this._h = h;
		}
		
		this._x = x; this._y = y;
		
		// the base fig
		baseFig.setBounds(_x, _y, _w, _h);	
		
		// Moves the cut corner with the size: with x=10 and w=200, point 1 gets x=194 and point 2
		// gets x=210 and y=_y+16.
		int[] xpoints = baseFig.getXs();		
		xpoints[1] = _x + _w - 16;
		xpoints[2] = _x + _w;
		
		int[] ypoints = baseFig.getYs();
		ypoints[1] = _y;
		ypoints[2] = _y + 16;
		
        // set the dogear position        
		figDogEar.setLocation(_x + _w - figDogEar.getWidth(), _y);
		
		
		// Ports stay centred on each side, each offset by half its 8-pixel size.
		portFigs[0].setLocation(_x + _w / 2 - 4, _y);
		portFigs[2].setLocation(_x + _w / 2 - 4, _y + _h - 8);
		portFigs[3].setLocation(_x, _y + _h / 2 - 4);
		portFigs[1].setLocation(_x + _w - 8, _y + _h / 2 - 4);

		// Listeners get the old and new bounds; edges are then rerouted so connected lines follow
		// the note.
		firePropChange("bounds", oldBounds, getBounds());
		computEdgeRoutes();
		// When reflowing, the text figure takes the new size and its single-line text is set
		// again; only the minimum height is refreshed, not the minimum width.
		if (refreshText) {
			// resetting the text dimension
			myNote.setPreferredDimension(this._w, this._h, true);			
			
			myNote.setText(myNote.getSingleLineText(), true);
			
			MIN_HEIGHT = myNote.getHeight();		
		}
	}

	public void setBounds(int x, int y, int w, int h) {
		// External callers always get a text reflow.
		setBounds(x, y, w, h, true);
	}
	
	public Dimension getMinimumSize() {			
		return new Dimension(MIN_WIDTH, MIN_HEIGHT);		
	}
	
	public void delete() {
		// Deleting from outside always asks the user first.
		delete(true); 		
	}	
	
	public void setOwner(Object own) {
		super.setOwner(own);
		// Ports are bound only when the owner is a NoteFigNode, each portFigs index matching the
		// same netPorts index.
		if (!(own instanceof NoteFigNode)) {
			return;
		}
		
		NoteFigNode node = (NoteFigNode) own;
		for (int idx =0; idx < portFigs.length; idx++) {
			bindPort(node.netPorts[idx], portFigs[idx]);
		}		
	}	
	

	protected static void saveLooks(Properties config) {
		config.setProperty("NF_FILLCOLOR", Utils.makeStringFromColor(FILLCOLOR));
		config.setProperty("NF_OUTLINECOLOR", Utils.makeStringFromColor(OUTLINECOLOR));
		config.setProperty("NF_TEXTCOLOR", Utils.makeStringFromColor(TEXTCOLOR));
	}
	
	protected static void loadLooks(Properties config) {
		// Any missing key falls back to its default colour string.
		TEXTCOLOR = Utils.makeColorFromString(config.getProperty("NF_TEXTCOLOR", "0 0 0"));
		FILLCOLOR = Utils.makeColorFromString(config.getProperty("NF_FILLCOLOR", "255 255 255"));
		OUTLINECOLOR = Utils.makeColorFromString(config.getProperty("NF_OUTLINECOLOR", "153 204 51"));
	}

	public StudioBaseFig copy() {
		NoteFig noteFig = new NoteFig();
		
		// The text is set first, which may resize the copy; setBounds afterwards imposes the
		// source's exact bounds.
		noteFig.setPrivateData(new String(this.getPrivateData()));
		noteFig.setBounds(this.getBounds());		
		
		return noteFig;
	}
	
	// takes over the text and the size of the given fig
	public void copy(NoteFig fig) {
		setPrivateData(new String(fig.getPrivateData()));
		// Keeps this note's position and takes the other note's width and height.
		setBounds(_x, _y, fig.getWidth(), fig.getHeight());
	}
	
	public void delete(boolean showWarning) {
		boolean deleteNow = true;
		if (showWarning) {
			String figNoteFigTxt = RB.getString("fig.notefig.txt");
			
			String msg = RB.formatString("DeleteConfirm.fmt", figNoteFigTxt);
            String title = RB.formatString("DeleteConfirm.window.title.fmt", figNoteFigTxt);
            int response =
                JOptionPane
                        .showConfirmDialog(
                            StudioFrameListener.getCurrentDrawingPanel(),
                            msg,
                            title,
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
            // Any answer other than Yes, including closing the dialog, cancels the delete.
            if (response != JOptionPane.YES_OPTION) {
                return;
            }
		}		
		// The note is selected in the current editor, removed from an enclosing FigGroup if it has
		// one, deleted, then deselected.
		Editor ce = Globals.curEditor();
		SelectionManager sm = ce.getSelectionManager();
		sm.select(this);		

		if (this.getGroup() instanceof FigGroup) {
			((FigGroup) this.getGroup()).removeFig(this);
		}
		super.delete();
		sm.deselect(this);
	}

	public Element toElement() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig#isEditable()
	 * tells whether the content of the fig is editable
	 */
	public boolean isEditable() {		
		return true;
	}
	
	public void initFig(Element elem_figProperties) {
		// The text is applied only when the value element has content, so an empty value keeps the
		// default text.
		if (elem_figProperties.getChild("value").getContent().size() > 0) {
			this.setPrivateData(
				elem_figProperties.getChild("value").getText());			
		}
		

		Element position = elem_figProperties.getChild("position");
		Element pointEle = position.getChild("point");
		Point point = XMLDrawingManager.getPointFromElement(pointEle);

		Element sizeEle = elem_figProperties.getChild("size");
		
		// The size element is optional; the location is applied last.
		if (null != sizeEle) {
			XMLDrawingManager.setSizeFromElement(this, sizeEle);				
		}
		setLocation(point);
	}
	 
	public String getFillColorString() {
		Color color = baseFig.getFillColor();
		return Utils.makeStringFromColor(color);        
	}
	public String getTextColorString() {
		Color color = myNote.getTextColor();
		return Utils.makeStringFromColor(color);
	}
	public String getLineColorString() {
		Color color = baseFig.getLineColor();	
		return Utils.makeStringFromColor(color);
	}
	
	// line thickness in pixels, used for the stroke when painting
	public void setLineThickness(float lineThickness) {
		this.lineThickness = lineThickness;
	}	
	// line thickness in pixels, used for the stroke when painting
	public float getLineThickness() {
		return this.lineThickness;
	}		
	
	public String getFontName() {
		String fontName = myNote.getFont().getName();
		// A null font name is reported as Dialog, the constructor's default family.
		return (null == fontName) ? "Dialog" : fontName;
	}
	public void setFontName(String fontName) {
		myNote.setFontFamily((null == fontName) ? "Dialog" : fontName);
	}
	
	public void setTextBoldened(boolean shouldBeBoldened) {
		myNote.setBold(shouldBeBoldened);
		
	}
	public boolean isTextBoldened() {
		return myNote.getBold();
	}
	
	public void setTextItalicized(boolean shouldBeItalicized) {
		myNote.setItalic(shouldBeItalicized);		
	}	
	public boolean isTextItalicized() {
		return myNote.getItalic();
	}
	public void setTextUnderlined(boolean shouldBeUnderlined) {
		myNote.setUnderline(shouldBeUnderlined);		
	}	
	public boolean isTextUnderlined() {
		return myNote.getUnderline();
	}	
	
	public int getFontSize() {
		return myNote.getFontSize();
	}
	public void setFontSize(int size) {
		// Zero or negative sizes fall back to 11, the constructor's default.
		myNote.setFontSize((size <= 0) ? 11 : size);
	}	
	
	public Color getFillColor() {
		return baseFig.getFillColor();
	}

	public Color getTextColor() {
		return myNote.getTextColor();
	}

	public Color getLineColor() {
		return baseFig.getLineColor();
	}	
	
}
