package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

/**
 * The <code>DiagramPage</code> class is used to print a drawingPanel.
 * <p>
 * Implements <code>Printable</code> which is an interface to be implemented by the
 * class to be printed.
 *
 */

public class DiagramPage implements Printable {
	/**
	 * Current DrawingPanel
	 */
	protected DrawingPanel drawingPanelToPrint = null;

	/**
	 * Total pages that are needed to contain all the figures.
	 */
	private int maxPageIndex = 1;
	
	/**
	 * indicates to print the diagram on one page or make as many as needed
	 */
	private boolean fitDiagramToPage = true;
	
	/**
	 * Indicates if begins to print.
	 */
	private boolean isFirstPrintCall = true;

	/**
	 * Scale at which all contents visible in one page
	 */
	private double scale;

	/**
	 * Scale set by the user.
	 */
	private double userScale = 0.5;

	/**
	 * number of columns in the diagram.
	 */
	private int nCol;

	/**
	 * Title of the page.
	 */
	private String diagramName = null;

	// Data for printing
	/**
	 * X value on the page
	 */
	private double pageX;
	/**
	 * Y value on the page
	 */
	private double pageY;
	/**
	 * width of the page
	 */
	private double pageWidth;
	/**
	 * height of the page
	 */
	private double pageHeight;
	/**
	 * X value on the diagram
	 */
	private double diagramX;
	/**
	 * Y value on the diagram
	 */
	private double diagramY;
	/**
	 * width of the diagram
	 */
	private double diagramWidth;
	/**
	 * height of the diagram
	 */
	private double diagramHeight;

	private final Font headerFont = new Font("Dialog", Font.BOLD, 12);
	private final Color HEADER_COLOR = new Color(169, 176, 241);
	private final FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, false);
	private PSGr postScriptWriter;
	private final static int HEADER_HEIGHT = 40;
	private final static double ONE_AND_A_HALF_HEADER_HEIGHT = HEADER_HEIGHT * 1.5;

	private boolean isFirstPrintCall() {
		return isFirstPrintCall;
	}

	private void setFirstPrintCall(boolean isFirstPrintCall) {
		this.isFirstPrintCall = isFirstPrintCall;
	}

	private boolean fitDiagramToPage() {
		return this.fitDiagramToPage;
	}
	
	public void setFitDiagramToPage(boolean fitDiagramToPage) {
		this.fitDiagramToPage = fitDiagramToPage;
	}
	

	public void setDiagramName(String diagramName) {
		this.diagramName = diagramName;
	}

	/**
	 * Method to print the diagram.
	 * 
	 * @param graphics
	 *            Object to draw the element
	 * @param pageFormat
	 *            Object that indicates the size and position of the page
	 * @param pageIndex
	 *            Page to print
	 * @return Printable.PAGE_EXISTS, or Printable.NO_SUCH_PAGE if the page
	 *         does not exist
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		// maxPageIndex starts at 1, so page 0 is always attempted; the real page count is only
		// known after the first call has run the layout block below.
		if (pageIndex >= maxPageIndex)
			return Printable.NO_SUCH_PAGE;
		
		// Get the rectangle that encompasses all the elements
		Rectangle drawingArea = getDrawingArea(drawingPanelToPrint.getEditor());
		
		// The bounds are shrunk by userScale before any page maths, so every later size and page
		// count is in user-scaled units; with the default 0.5 a 800x600 area becomes 400x300.
		drawingArea.setSize((int)(drawingArea.width*userScale),(int)(drawingArea.height*userScale));

		// Once the JComponent has been filled
		if ((null == drawingArea) || (0 == drawingArea.width ) || (0 == drawingArea.height))
			return Printable.NO_SUCH_PAGE;

		Editor editor = drawingPanelToPrint.getEditor();
		boolean gridHidden = editor.getGridHidden();
		// The grid is hidden for printing and restored after editor.print, so the printout never
		// shows grid lines.
		editor.setGridHidden(true);

		// Prepares the data to print
		if (isFirstPrintCall()) {

			// The layout is computed once per DiagramPage and cached in fields; later pages and
			// reprints reuse it, so a second print job with a different page format or diagram
			// keeps the first job's page count and scale.
			setFirstPrintCall(false);

			pageWidth = pageFormat.getImageableWidth();
			pageHeight = pageFormat.getImageableHeight();

			pageX = pageFormat.getImageableX();
			pageY = pageFormat.getImageableY();
			
			diagramWidth = drawingArea.width;
			diagramHeight = drawingArea.height;

			// leave room for the header
			pageHeight -= HEADER_HEIGHT * 1.5;

			pageX = pageFormat.getImageableX();
			pageY = pageFormat.getImageableY()
					+ (HEADER_HEIGHT * 1.5);

			diagramX = drawingArea.x;
			diagramY = drawingArea.y;

			// Calculates which will be the rows and columns to print
			scale = Math.min((pageWidth) / (drawingArea.width + 1), (pageHeight)
					/ (drawingArea.height + 1));
			// One page is enough when fitting is on and the diagram must be shrunk; otherwise the
			// scaled area is tiled across ceil(width/page) columns by ceil(height/page) rows, at
			// least one each.
			if ((scale < 1) && fitDiagramToPage()){
				maxPageIndex = 1;
			}
			else {
				nCol = (int) Math.ceil(diagramWidth / pageWidth);
				nCol = Math.max(nCol, 1);

				int nRow = (int) Math.ceil(diagramHeight / pageHeight);
				nRow = Math.max(nRow, 1);

				maxPageIndex = nCol * nRow;
			}
		}

		Graphics2D g2d = (Graphics2D) graphics;
		if (fitDiagramToPage()) {
			String title = drawingPanelToPrint.getDrawingMediator().getProcessFromMap(drawingPanelToPrint).getLabel();			
			TaskDrawHeader taskDrawHeader = new TaskDrawHeader(g2d, (int) pageX, (int) (pageY - ONE_AND_A_HALF_HEADER_HEIGHT), pageIndex, title);
			taskDrawHeader.doIt();
			g2d.translate(pageX, pageY);
			// A scale of 1 or more is not applied, so a small diagram prints at userScale only
			// instead of being enlarged to fill the page.
			if (scale < 1){ 
				g2d.scale(scale * userScale, scale * userScale);
			}
			else{
				g2d.scale(userScale, userScale);
			}
		} else {
			// Stores the column to print
			double iCol = pageIndex % nCol;

			// Stores the row to print
			double iRow = pageIndex / nCol;

			// Obtains the first x of the column to draw
			double x = iCol * (pageWidth);

			// Obtains the first y of the row to draw
			double y = iRow * (pageHeight);
			String title = drawingPanelToPrint.getDrawingMediator().getProcessFromMap(drawingPanelToPrint).getLabel();			
			TaskDrawHeader taskDrawHeader = new TaskDrawHeader(g2d, (int) pageX, (int) (pageY - ONE_AND_A_HALF_HEADER_HEIGHT), pageIndex, title);
			taskDrawHeader.doIt();
			// The clip keeps the tile inside the area below the header, and the translation shifts
			// the diagram so this tile's top-left corner lands at the page origin.
			g2d.setClip((int) pageX, (int) pageY, (int) pageWidth,
					(int) pageHeight);
			g2d.translate(pageX - x + 1, pageY - y + 1);
			g2d.scale(userScale, userScale);
		}

		double oldEditorScale = editor.getScale();
		// The editor is drawn at scale 1.0 so only the transforms set up above control the printed
		// size; its own zoom is put back afterwards.
		editor.setScaleInt(1.0);
		
		editor.print(g2d);
		editor.setGridHidden(gridHidden);
		editor.setScaleInt(oldEditorScale);

		return Printable.PAGE_EXISTS;
	}

	/**
	 * Print all drawing panels on the document (paginating)
	 * 
	 * @param fileName
	 *            String
	 * @param pageFormat
	 *            PageFormat
	 * @param procTree
	 *            ProcessTreePage drawn after the diagrams
	 */
	public void print(String fileName, PageFormat pageFormat,
			ProcessTreePage procTree) {

		FileOutputStream fos = null;
		String msg;
		
		try {
			// A 1x1 image supplies a Graphics only to give PSGr a base context; nothing is drawn
			// into it.
			BufferedImage bf = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = bf.getGraphics();
			
			fos = new FileOutputStream(new File(fileName));
			postScriptWriter = new PSGr(fos, graphics,
					(int) pageFormat.getImageableX(),
					(int) pageFormat.getWidth(), (int) pageFormat.getHeight());

			pageWidth = pageFormat.getImageableWidth();
			pageHeight = pageFormat.getImageableHeight();

			// Invokes the print for each DrawingPanel
			Vector vDrawingPanels = new Vector();
			DrawingMediator.getAllDrawingPanels(drawingPanelToPrint,
					vDrawingPanels);

			DrawingPanel currentDP = null;

			for (int idx = 0; idx < vDrawingPanels.size(); idx++) {
				currentDP = (DrawingPanel) vDrawingPanels.get(idx);
				String title = currentDP.getDrawingMediator().getProcessFromMap(currentDP).getLabel();
				TaskDrawHeader taskDrawHeader = new TaskDrawHeader(postScriptWriter,
						0, 0, 0,title);
				taskDrawHeader.doIt();

				Editor editor = currentDP.getEditor();
				editor.setGridHidden(true);
				Graphics editorGraphics = editor.getJComponent().getGraphics();
				
				// Get the rectangle that encompasses all the elements
				Rectangle drawingArea = getDrawingArea(editor);			
				// The area comes from currentDP's editor, so each page uses the bounds of the
				// panel being printed.
				drawingArea.setBounds(drawingArea.x,drawingArea.y,(int)(drawingArea.getWidth()*userScale),(int)(drawingArea.getHeight()*userScale));

				// Once the JComponent has been filled
				if (null != drawingArea) {

					pageX = 0;
					pageY = 0;

					diagramWidth = drawingArea.width;
					diagramHeight = drawingArea.height;

					diagramX = drawingArea.x;
					diagramY = drawingArea.y;

					scale = Math.min(pageWidth / (drawingArea.width + 1),
							pageHeight / (diagramHeight + 1));
					// with userScale
					scale *=  userScale; 
					postScriptWriter.translate((int) (pageX + 1),
							(int) ((pageY + 1) + (HEADER_HEIGHT * 1.5)));
					if (scale < 1 && fitDiagramToPage())
						postScriptWriter.scale(scale, scale);
					
					if (!fitDiagramToPage() || scale >= 1) 
						postScriptWriter.scale(userScale, userScale);

					double oldEditorScale = editor.getScale();
					editor.setScaleInt(1.0);

					editor.print(postScriptWriter);
					
					// After printing the contents adjust graphics requirements to the same as onscreen.
					editor.setGridHidden(true);
					editor.paint(editorGraphics);

					editor.setScaleInt(oldEditorScale);

					undoPrintTransforms();

				}

				// Each panel ends its own PostScript page; the extra showpage after the loop
				// starts the process tree on a fresh page.
				postScriptWriter.showpage();
			}

			postScriptWriter.showpage();
			procTree.drawContents(postScriptWriter, pageFormat);
			postScriptWriter = null;
			bf = null;
			System.gc();

		} catch (IOException e) {
			msg = RB.formatString("FileWriteUnknownError.fmt", fileName);
	        
	        JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(),
	        		msg,
	                RB.getString("SASWorkflowStudio.window.title.txt"),
	                JOptionPane.ERROR_MESSAGE);
		} catch (java.lang.SecurityException e) {
			msg = RB.formatString("SharingViolation.fmt", fileName);
	        
	        JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(),
	        		msg,
	                RB.getString("SASWorkflowStudio.window.title.txt"),
	                JOptionPane.ERROR_MESSAGE);
		}
		finally {
			// The stream is closed on every path, including after an I/O error or a refused file.
			IOUtils.closeQuietly(fos);
		}			   	 
	}

	/**
	 * Print all drawing panels on the document, one page each
	 * 
	 * @param fileName
	 *            String
	 * @param pageFormat
	 *            PageFormat
	 */
	public void print(String fileName, PageFormat pageFormat) {

		FileOutputStream fos = null;
		String msg;
		
		try {
			BufferedImage bf = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = bf.getGraphics();
			
			fos = new FileOutputStream(new File(fileName));
			postScriptWriter = new PSGr(fos, graphics,
					(int) pageFormat.getImageableX(),
					(int) pageFormat.getWidth(), (int) pageFormat.getHeight());

			pageWidth = pageFormat.getImageableWidth();
			pageHeight = pageFormat.getImageableHeight();

			// Invokes the print for each DrawingPanel
			Vector vDrawingPanels = new Vector();
			DrawingMediator.getAllDrawingPanels(drawingPanelToPrint,
					vDrawingPanels);

			DrawingPanel currentDP = null;

			for (int idx = 0; idx < vDrawingPanels.size(); idx++) {
				currentDP = (DrawingPanel) vDrawingPanels.get(idx);
				String title = currentDP.getDrawingMediator().getProcessFromMap(currentDP).getLabel();
				TaskDrawHeader taskDrawHeader = new TaskDrawHeader(postScriptWriter,
						0, 0, 0,title);
				taskDrawHeader.doIt();

				Editor editor = ((DrawingPanel) vDrawingPanels.get(idx)).getEditor();
				editor.setGridHidden(true);
				Graphics editorGraphics = editor.getJComponent().getGraphics();
				
				// Get the rectangle that encompasses all the elements
				Rectangle drawingArea = getDrawingArea(editor);			
				drawingArea.setBounds(drawingArea.x,drawingArea.y,(int)(drawingArea.getWidth()*userScale),(int)(drawingArea.getHeight()*userScale));

				// Once the JComponent has been filled
				if (null != drawingArea) {

					pageX = 0;
					pageY = 0;

					diagramWidth = drawingArea.width;
					diagramHeight = drawingArea.height;

					diagramX = drawingArea.x;
					diagramY = drawingArea.y;

					scale = Math.min(pageWidth / (drawingArea.width + 1),
							pageHeight / (diagramHeight + 1));
					// with userScale
					scale *=  userScale; 
					postScriptWriter.translate((int) (pageX + 1),
							(int) ((pageY + 1) + (HEADER_HEIGHT * 1.5)));
					if (scale < 1 && fitDiagramToPage())
						postScriptWriter.scale(scale, scale);
					
					if (!fitDiagramToPage() || scale >= 1) 
						postScriptWriter.scale(userScale, userScale);

					double oldEditorScale = editor.getScale();
					editor.setScaleInt(1.0);

					editor.print(postScriptWriter);
					
					// After printing the contents adjust graphics requirements to the same as onscreen.
					editor.setGridHidden(true);
					editor.paint(editorGraphics);

					editor.setScaleInt(oldEditorScale);

					undoPrintTransforms();
				}

				postScriptWriter.showpage();
			}

			postScriptWriter = null;
			bf = null;
			System.gc();

		} catch (IOException e) {
			msg = RB.formatString("FileWriteUnknownError.fmt", fileName);
	        
	        JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(),
	        		msg,
	                RB.getString("SASWorkflowStudio.window.title.txt"),
	                JOptionPane.ERROR_MESSAGE);
		} catch (java.lang.SecurityException e) {
			msg = RB.formatString("SharingViolation.fmt", fileName);
	        
	        JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(),
	        		msg,
	                RB.getString("SASWorkflowStudio.window.title.txt"),
	                JOptionPane.ERROR_MESSAGE);
		}
		finally {
			IOUtils.closeQuietly(fos);
		}			   	 
	}

	/**
	 * Intermediate class to manage the header of the drawing page.
	 */
	private class TaskDrawHeader {
		/**
		 * Object to draw the header
		 */
		private Graphics paper;

		/**
		 * X value of the position
		 */
		private int x;

		/**
		 * Y value of the position
		 */
		private int y;

		/**
		 * Page number
		 */
		private int pageIndex;

		/**
		 * Title of the page
		 */
		private String strHeader = null;

		/**
		 * Constructor
		 * 
		 * @param paper
		 * @param x
		 * @param y
		 * @param pageIndex
		 * @param title
		 */
		public TaskDrawHeader(Graphics paper, int x, int y, int pageIndex, String title) {
			this.paper = paper;
			this.x = x;
			// Y is shifted up 4 pixels for the header background.
			this.y = y - 4; 
			this.pageIndex = pageIndex;
			strHeader = title;
		}

		/**
		 * Draws the header background and the centred title.
		 */
		public void doIt() {
			Color oldColor = paper.getColor();
			paper.setColor(HEADER_COLOR);
			// The band and the centring use the page width stored in the enclosing DiagramPage, so
			// it must be set before doIt is called.
			paper.fillRect(x, y, (int)pageWidth, HEADER_HEIGHT-4);

			Font oldFont = paper.getFont();

			paper.setColor(Color.black);
			paper.setFont(headerFont);
			Rectangle2D bounds = headerFont.getStringBounds(strHeader, frc);
			// The title is centred with a fixed identity render context, so its measured width may
			// differ slightly from how the target graphics renders it.
			int startx = x + (int) ((pageWidth / 2) - (bounds.getWidth() / 2));
			int starty = y + (int) ((HEADER_HEIGHT/2) + bounds.getHeight() / 2);
			paper.drawString(strHeader, startx, starty);
			paper.setFont(oldFont);
			paper.setColor(oldColor);
		}
	}
	
	/**
	 * To append the diagram to a previously existing print in a file
	 * @param postScriptFile
	 */
	public void append(File postScriptFile) {
	}

	/**
	 * The inverse scales and the translate undo the transforms applied before an editor was
	 * printed, so the next panel starts from the same origin.
	 */
	private void undoPrintTransforms() {
		if (scale < 1 && fitDiagramToPage())
			postScriptWriter.scale(1 / scale, 1 / scale);
		else
			postScriptWriter.scale(1 / userScale, 1 / userScale);

		postScriptWriter.translate(-(int) (pageX + 1), -(int) ((pageY + 1) + (HEADER_HEIGHT * 1.5)));
	}

	/**
	 * Get all elements that occupy a rectangle on the given editor
	 * 
	 * @param editor
	 *            Editor whose figures are measured
	 * @return Rectangle that occupies all the elements
	 */
	private Rectangle getDrawingArea(Editor editor) {

		Rectangle drawingArea = null;
		SelectionManager sm = editor.getSelectionManager();
		Vector selectedFigs = sm.getFigs();

		Enumeration Enum = null;

		// If there are figs selected -> the union of all selected figs
		// If there isn't any fig selected -> the union of all figs
		boolean printSelectedOnly = false;
		// printSelectedOnly is fixed false, so the area is always the union of all figures and
		// begins as an empty rectangle at 0,0, which the union then includes.
		if (printSelectedOnly && (selectedFigs.size() > 0)) {
			Enum = selectedFigs.elements();
		} else {
			Enum = editor.figs();
			drawingArea = new Rectangle();
		}

		// Constructs the greater Rectangle that contains all elements
		while (Enum.hasMoreElements()) {
			Fig fig = (Fig) Enum.nextElement();
			Rectangle rect = fig.getBounds();
			if (null == drawingArea)
				drawingArea = new Rectangle(rect);

			drawingArea.add(rect);

		}

		return drawingArea;
	}

	/**
	 * sets the drawing panel this drawing page is a print of.
	 * @param drawingPanel
	 */
	public void setDrawingPanelToPrint(DrawingPanel drawingPanel) {
		drawingPanelToPrint = drawingPanel;
		
	}
}
