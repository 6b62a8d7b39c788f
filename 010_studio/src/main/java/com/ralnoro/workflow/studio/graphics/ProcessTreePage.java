/*
 * Prints the studio's process tree as an indented outline with icons and gray connector lines,
 * along two paths. As a Printable, print(Graphics, PageFormat, int) measures the tree with
 * getTreeArea and fixes the page layout on its first call. It then either scales the whole outline
 * onto one page or tiles it over a grid of clipped pages, drawing each page directly with
 * drawTree(Graphics2D, ...). For PostScript output, print(String, PageFormat) opens a file and a
 * PSGr writer and calls drawContents, where getAllTasks records drawing tasks into per-page lists
 * in vPages and drawTree() replays them. Both paths share the page geometry fields, lineCount,
 * rootNode and treeRenderer, which must be set before getImageForTreeNode runs.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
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
import javax.swing.tree.DefaultMutableTreeNode;

import org.tigris.gef.util.ResourceLoader;

/**
 * Basic selective printing of the current process tree
 * 
 */
public class ProcessTreePage implements Printable
{
	/**
	 * Horizontal offset per tree level: children start INDENT to the right of their parent, and
	 * the connector lines sit at INDENT / 2.
	 */
	private static final int INDENT = 20;
	/**
	 * Vertical pitch of one tree row. Page heights are rounded down to a multiple of it so that
	 * rows line up with page breaks.
	 */
	private static final int LINE_HEIGHT = 20;
	@SuppressWarnings("unused")
	private static final int IMAGE = 20;
	/**
	 * Offsets each label from its icon, and four times it pads the space reserved around the
	 * header band.
	 */
	private static final int GAP = 5;

	private final Font plainFont = new Font("Dialog", Font.PLAIN, 10);
	private final Font boldFont = new Font("Dialog", Font.BOLD, 10);

	/**
	 * Height of the colored header band; HEADER_HEIGHT + 4 * GAP = 60 points are kept free above
	 * the tree on each page.
	 */
	private static final int HEADER_HEIGHT = 40;
	private final Font headerFont = new Font("Dialog", Font.BOLD, 12);
	private final Color HEADER_COLOR = new Color(169, 176, 241);
	/**
	 * Identity transform, antialiased, without fractional metrics; used to measure the header
	 * title without needing a Graphics.
	 */
	private final FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, false);

	/**
	 * Source of the node icons; both print paths set it before any call to getImageForTreeNode.
	 */
	private ProcessTreeRenderer treeRenderer = null;

	private DefaultMutableTreeNode rootNode;

	/**
	 * Rows emitted so far, shared by the recursive walks. A parent compares it before and after a
	 * child's walk to learn how many rows the child's subtree took.
	 */
	private int lineCount = 0;

	/**
	 * The name of the diagram.
	 */
	private String diagramName = null;

	/**
	 * Sets the name of the diagram.
	 * 
	 * @param diagramName
	 */
	public void setDiagramName(String diagramName)
	{
		this.diagramName = diagramName;
	}

	private ProcessTree myProcessTree;

	/**
	 * One Vector of PSGrTask per PostScript page; getAllTasks builds it and drawTree() replays it,
	 * and it is null outside drawContents.
	 */
	private Vector vPages;

	private PSGr postScriptWriter;

	// By default only 1 page.
	private int maxPageIndex = 1;

	/**
	 * Fit the whole diagram to a single page.
	 */
	private boolean fitDiagramToPage = true;

	/**
	 * True until the page layout has been computed on the first print call.
	 */
	private boolean isFirstPrintCall = true;

	private boolean isFirstPrintCall()
	{
		return isFirstPrintCall;
	}

	private void setFirstPrintCall(boolean val)
	{
		isFirstPrintCall = val;
	}

	// Returns true to use a single fit-to-page print job.
	private boolean fitDiagramToPage()
	{
		return fitDiagramToPage;
	}

	/**
	 * Sets the value specifying if you fit the diagram to a page when printing the treeview.
	 * 
	 * @param bFitToPage true to fit the diagram to a single page.
	 */
	public void setFitDiagramToPage(boolean bFitToPage)
	{
		fitDiagramToPage = bFitToPage;
	}

	/**
	 * Page geometry in points: the printable origin and size, the measured outline size, and the
	 * scale that would fit the outline on one page. nCol is the number of page columns when
	 * tiling.
	 */
	private double pageX, pageY, pageWidth, pageHeight, diagramWidth, diagramHeight, scale;
	private int nCol;

	/**
	 * Called from the print manager when a page needs to be printed.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
	{
		// If the page is beyond the maximum page index, don't print it.
		if (pageIndex >= maxPageIndex)
			return Printable.NO_SUCH_PAGE;

		// The tree is fetched again on every page call, and no page is reported when no tree is
		// open.
		myProcessTree = StudioGlobals.getStudioFrame().getTree();
		if (null == myProcessTree)
			return Printable.NO_SUCH_PAGE;

		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setPaint(Color.black);

		g2d.setFont(plainFont);

		int startX = 0;
		int startY = LINE_HEIGHT;

		DefaultMutableTreeNode node = myProcessTree.getRootNode();

		Rectangle treeArea = new Rectangle();

		// getTreeArea runs on every call, so the rectangle and lineCount are rebuilt from the
		// first row.
		lineCount = 1;
		getTreeArea(g2d, treeArea, node, startX, startY);

		if (isFirstPrintCall())
		{
			setFirstPrintCall(false);

			pageWidth = pageFormat.getImageableWidth();

			// Floors the printable height to whole rows, then takes off the header band. Example:
			// an imageable height of 648 gives floor(648 / 20) * 20 = 640, minus 60 leaves 580.
			pageHeight = Math.floor(pageFormat.getImageableHeight() / LINE_HEIGHT) * LINE_HEIGHT;
			pageHeight -= (HEADER_HEIGHT + (4 * GAP));

			pageX = pageFormat.getImageableX();
			pageY = pageFormat.getImageableY();

			// The tree origin moves down by the same 60 points, so the tree starts below the
			// header.
			pageY += (HEADER_HEIGHT + (4 * GAP));

			diagramWidth = treeArea.width;
			diagramHeight = treeArea.height;

			// The +1 keeps each divisor non-zero. Example: a 300 × 1200 outline on a 468 × 580
			// area gives min(1.55, 0.48) = 0.48, so the outline would have to shrink.
			scale = Math.min((pageWidth / (treeArea.width + 1)), (pageHeight / (treeArea.height + 1)));
			// A single scaled page results only when the outline is too big and fit-to-page is on.
			// Otherwise the pages form a grid, and an outline that already fits gives 1 × 1. In
			// the example without fit-to-page, nCol = ceil(300 / 468) = 1 and nRow = ceil(1200 /
			// 580) = 3, giving three pages.
			if ((scale < 1) && fitDiagramToPage())
			{
				maxPageIndex = 1;
			}
			else
			{
				nCol = Math.max((int) Math.ceil(diagramWidth / pageWidth), 1);
				int nRow = Math.max((int) Math.ceil(diagramHeight / pageHeight), 1);
				maxPageIndex = nCol * nRow;
			}
		}

		// Reset because measuring in getTreeArea advanced lineCount.
		startY = LINE_HEIGHT;
		lineCount = 1;
		if (fitDiagramToPage())
		{
			// The header is drawn at the unshifted imageable top before the transform changes, so
			// it is never scaled.
			new TaskDrawHeader(g2d, (int) (pageX), (int) (pageY - (HEADER_HEIGHT + (4 * GAP))), pageIndex).doIt(pageIndex);
			g2d.translate(pageX, pageY);
			// Scaling only shrinks; a small tree prints at full size.
			if (scale < 1)
			{
				g2d.scale(scale, scale);
			}
		}
		else
		{
			// Integer division picks the tile. With nCol = 2, page 3 is column 1, row 1, so the
			// outline is shifted left by one page width and up by one page height.
			double iCol = pageIndex % nCol;
			double iRow = pageIndex / nCol;
			double x = iCol * pageWidth;
			double y = iRow * pageHeight;

			// draw the page header.
			new TaskDrawHeader(g2d, (int) (pageX), (int) (pageY - (HEADER_HEIGHT + (4 * GAP))), pageIndex).doIt(pageIndex);

			// The clip keeps neighboring tiles' rows out of the header and margins.
			g2d.setClip((int) pageX, (int) pageY, (int) pageWidth, (int) pageHeight);

			g2d.translate(pageX - x + 1, pageY - y + 1);
		}

		// getImageForTreeNode reads this renderer and drawTree compares nodes against rootNode, so
		// both are set before drawing.
		treeRenderer = ProcessTree.getTreeCellRenderer();

		rootNode = myProcessTree.getRootNode();

		drawTree(g2d, node, startX, startY);
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Prints the entire tree specified by the page and allows actual image offsets and calculated indenting.
	 * 
	 * @param g2d
	 * @param node
	 * @param x
	 * @param y
	 */
	private void drawTree(Graphics2D g2d, DefaultMutableTreeNode node, int x, int y)
	{
		// The root label is bold; the plain font is restored so descendants print plain.
		if (node == rootNode)
		{
			g2d.setFont(boldFont);
			// The label sits right of the icon at x + 25, with its baseline 3 points above the
			// row's y.
			g2d.drawString(getNodeLabel(node), x + INDENT + (GAP), y - (GAP - 2));
			g2d.setFont(plainFont);
		}
		else
		{
			g2d.drawString(getNodeLabel(node), x + INDENT + (GAP), y - (GAP - 2));
		}
		lineCount++;
		int oldY = y;
		int adjustY = 0;
		Image image = null;
		try
		{
			// getImageForTreeNode dereferences treeRenderer and the icons it holds. On a
			// NullPointerException, a folder icon is used for String nodes and a file icon for the
			// rest.
			image = getImageForTreeNode(node);
		}
		catch (NullPointerException ex)
		{
			Object userObj = node.getUserObject();
			if (userObj instanceof String)
			{
				image = ResourceLoader.lookupIconResource("folder").getImage();
			}
			else
			{
				image = ResourceLoader.lookupIconResource("file").getImage();
			}
		}
		// The icon occupies the row above y, from y - 20 to y.
		g2d.drawImage(image, x, oldY - (LINE_HEIGHT), null);

		// Draw the children below this node, connected by lines.
		if (node.getChildCount() > 0)
		{
			Enumeration children = node.children();
			DefaultMutableTreeNode child = null;
			DefaultMutableTreeNode lastChild = null;
			int lastChildY = y;
			while (children.hasMoreElements())
			{
				child = (DefaultMutableTreeNode) children.nextElement();
				Object userObj = child.getUserObject();
				// Skip leaf children that are not ACEs, as getTreeArea does.
				if ((child.getChildCount() == 0) && !(userObj instanceof ACE))
					continue;
				// Each kept child starts one row below the previous position.
				y += (LINE_HEIGHT);
				adjustY = lineCount;
				drawTree(g2d, child, x + INDENT, y);
				lastChildY = y;
				lastChild = child;

				Color oldColor = g2d.getColor();
				g2d.setColor(Color.gray);
				// Horizontal connector from the parent's vertical line at x + 10 to the child's
				// icon, at the middle of the child's row.
				g2d.drawLine(x + (INDENT / 2), y - (LINE_HEIGHT / 2), x + INDENT, y - (LINE_HEIGHT / 2));
				g2d.setColor(oldColor);

				// Skips the extra rows taken by the child's subtree. Example: lineCount goes from
				// 5 to 8, a three-row subtree, so y moves down 20 * (8 - 5 - 1) = 40 and the next
				// child lands 60 below this one.
				if (adjustY + 1 < lineCount)
				{
					y += LINE_HEIGHT * (lineCount - adjustY - 1);
				}
			}

			if (null != lastChild)
			{
				Color oldColor = g2d.getColor();
				g2d.setColor(Color.gray);
				// Vertical connector from just under the parent's icon down to the middle of the
				// last drawn child's row.
				g2d.drawLine(x + (INDENT / 2), oldY + 3, x + (INDENT / 2), lastChildY - (LINE_HEIGHT / 2));
				g2d.setColor(oldColor);
			}
		}
	}

	/**
	 * Cache to draw operations for printing the entire tree.
	 * 
	 * @param paper
	 * @param vTasks
	 * @param node
	 * @param x
	 * @param y
	 * @param pageIndex
	 */
	private void getAllTasks(PSGr paper, Vector vTasks, DefaultMutableTreeNode node, int x, int y, int pageIndex)
	{
		// Kept because pageIndex changes when this call opens a page; the top-level call passes
		// -1.
		int oldPageIndex = pageIndex;

		// Wraps the running position into the current page. pageHeight and every step are
		// multiples of 20, so a row that reaches a page boundary gives exactly 0 and opens a new
		// page. The first call, with y = 0, opens page 0.
		y = (int) (y % pageHeight);
		if (0 == y)
		{
			// The vTasks argument is replaced here; tasks are filed by looking pages up in vPages.
			vTasks = new Vector();
			vPages.add(vTasks);
			pageIndex++;

			((Vector) vPages.get(pageIndex)).add(new TaskShowPage(paper));
			((Vector) vPages.get(pageIndex)).add(new TaskDrawHeader(paper, 0, y, pageIndex));
			// Rows start below the header band. lineCount counts the band as three rows so the
			// parent's row skipping also steps past it.
			y += HEADER_HEIGHT + (4 * GAP);
			lineCount += 3;
		}

		// Unlike drawTree(Graphics2D, ...), each non-root node records its own incoming horizontal
		// connector, from x - 10 to x.
		if (node == rootNode)
		{
			((Vector) vPages.get(pageIndex)).add(new TaskDrawString(paper, getNodeLabel(node), x + INDENT + (GAP), y - (GAP - 2),
					true));

		}
		else
		{
			((Vector) vPages.get(pageIndex)).add(new TaskDrawString(paper, getNodeLabel(node), x + INDENT + (GAP), y - (GAP - 2)));
			((Vector) vPages.get(pageIndex)).add(new TaskDrawLine(paper, x - (INDENT / 2), y - (LINE_HEIGHT / 2), x,
					y - (LINE_HEIGHT / 2)));

		}
		lineCount++;

		int oldY = y;
		int adjustY = 0;

		// Only children that have children of their own, or are ACEs, are printed.
		if (node.getChildCount() > 0)
		{
			Enumeration children = node.children();
			DefaultMutableTreeNode child = null;
			DefaultMutableTreeNode lastChild = null;
			int lastChildY = y;
			while (children.hasMoreElements())
			{
				child = (DefaultMutableTreeNode) children.nextElement();
				Object userObj = child.getUserObject();
				if ((child.getChildCount() > 0) || (userObj instanceof ACE))
				{
					y += (LINE_HEIGHT);
					adjustY = lineCount;

					// The child is filed under the newest page, which an earlier sibling's subtree
					// may have opened.
					getAllTasks(paper, vTasks, child, x + INDENT, y, vPages.size() - 1);

					lastChildY = y;
					lastChild = child;

					if (adjustY + 1 < lineCount)
					{
						y += LINE_HEIGHT * (lineCount - adjustY - 1);
					}
				}
			}

			// y is wrapped only on entry, so this vertical connector can end beyond pageHeight;
			// TaskDrawLine splits it when it runs. The top-level -1 maps to page 0.
			if (null != lastChild)
			{
				((Vector) vPages.get((oldPageIndex == -1) ? 0 : pageIndex)).add(new TaskDrawLine(paper, x + (INDENT / 2),
						oldY + 3, x + (INDENT / 2), lastChildY - (LINE_HEIGHT / 2)));

			}

		}
		// The icon task is recorded after the children's tasks, on the page that holds this node's
		// label.
		Image image = null;
		try
		{
			image = getImageForTreeNode(node);
		}
		catch (NullPointerException ex)
		{
			Object userObj = node.getUserObject();
			if (userObj instanceof String)
			{
				image = ResourceLoader.lookupIconResource("folder").getImage();
			}
			else
			{
				image = ResourceLoader.lookupIconResource("file").getImage();
			}
		}
		((Vector) vPages.get(pageIndex)).add(new TaskDrawImage(paper, image, x, oldY - (LINE_HEIGHT)));
	}

	/**
	 * Runs the cached drawing tasks page by page.
	 */
	private void drawTree()
	{
		// vPages.size() and tasks.size() are read on every pass, so continuation lines that
		// TaskDrawLine appends to later pages still run.
		for (int i = 0; i < vPages.size(); i++)
		{
			Vector tasks = (Vector) vPages.get(i);
			if (null != tasks)
			{
				PSGrTask psgrTask = null;
				for (int j = 0; j < tasks.size(); j++)
				{
					// True only for the first task of page 0, its TaskShowPage. Each show-page
					// task ends the page before it, and page 0 has no page before it.
					if (0 == (0 | i | j))
					{
						// skip the show-page task of the first page.
						continue;
					}

					psgrTask = (PSGrTask) tasks.get(j);
					// The page index lets TaskDrawLine find the following pages for continuations.
					psgrTask.doIt(i);
				}
			}
		}
	}

	/**
	 * Sets the bounds of the tree area, including the indenting.
	 * 
	 * @param g2d
	 * @param treeArea
	 * @param node
	 * @param x
	 * @param y
	 */
	private void getTreeArea(Graphics2D g2d, Rectangle treeArea, DefaultMutableTreeNode node, int x, int y)
	{
		// Measures the label in the plain font, places it at the row position, widens it by 40 on
		// each side and unions it into treeArea.
		Rectangle textArea = plainFont.getStringBounds(getNodeLabel(node), g2d.getFontRenderContext()).getBounds();
		textArea.setLocation(x, y);
		// Impose some minimum sizing.
		textArea.grow(40, 0);

		treeArea.add(textArea);

		// The row rules match both drawing walks, so the measured height matches what is drawn.
		lineCount++;
		if (node.getChildCount() > 0)
		{
			Enumeration children = node.children();
			while (children.hasMoreElements())
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
				Object userObj = child.getUserObject();
				// Skip leaf children that are not ACEs.
				if ((child.getChildCount() > 0) || (userObj instanceof ACE))
				{
					y += (LINE_HEIGHT);

					int k = 0;
					k = lineCount;
					getTreeArea(g2d, treeArea, child, x + INDENT, y);
					if (k + 1 < lineCount)
					{
						y += LINE_HEIGHT * (lineCount - k - 1);
					}
				}
			}
		}
	}

	/**
	 * Returns the label text for the given node's user object.
	 * 
	 * @param node The node.
	 */
	private String getNodeLabel(DefaultMutableTreeNode node)
	{
		Object userObj = node.getUserObject();

		// ACE nodes print as name:role. A user object of none of the five checked types is cast to
		// String.
		if (userObj instanceof ACE)
		{
			return ((ACE) userObj).getName() + ":" + ((ACE) userObj).getRole();
		}
		else if (userObj instanceof Operand)
		{
			return ((Operand) userObj).getLabel();
		}
		else if (userObj instanceof Policy)
		{
			return ((Policy) userObj).getLabel();
		}
		else if (userObj instanceof Process)
		{
			return ((Process) userObj).getLabel();
		}
		else if (userObj instanceof Status)
		{
			return ((Status) userObj).getLabel();
		}

		return (String) node.getUserObject();
	}

	public void print(String outFilename, PageFormat pageFormat)
	{
		// drawContents sets these values again.
		pageWidth = pageFormat.getImageableWidth();
		pageHeight = Math.floor(pageFormat.getImageableHeight() / LINE_HEIGHT) * LINE_HEIGHT;
		pageX = pageFormat.getImageableX();
		pageY = pageFormat.getImageableY();
		FileOutputStream fos = null;

		try
		{
			// The 1 × 1 image only supplies the Graphics that the PSGr constructor takes.
			BufferedImage bf = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = bf.getGraphics();

			fos = new FileOutputStream(new File(outFilename));
			postScriptWriter = new PSGr(fos, graphics, (int) pageX, (int) pageFormat.getWidth(), (int) pageFormat.getHeight());

			drawContents(postScriptWriter, pageFormat);

			// The writer is cleared after output, so getPSWriter returns null once this method
			// finishes.
			postScriptWriter = null;
			bf = null;
			System.gc();
		}
		catch (IOException ioEx)
		{
			// Write failures are shown in a dialog and not propagated.
			JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(),
					RB.formatString("FileWriteUnknownError.fmt", outFilename),
					RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch (SecurityException secEx)
		{
			JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(),
					RB.formatString("SharingViolation.fmt", outFilename),
					RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally
		{
			// The stream is closed on every exit path, and a failing close is ignored.
			if (null != fos)
			{
				try
				{
					fos.close();
				}
				catch (IOException ioEx)
				{
					// Ignore
				}
			}
		}
	}

	public PSGr getPSWriter()
	{
		return postScriptWriter;
	}

	public void drawContents(PSGr psWriter, PageFormat pageFormat)
	{
		pageWidth = pageFormat.getImageableWidth();
		// Rounded to whole rows but not reduced by the header; getAllTasks reserves the header
		// rows itself when it opens a page.
		pageHeight = Math.floor(pageFormat.getImageableHeight() / LINE_HEIGHT) * LINE_HEIGHT;
		pageX = pageFormat.getImageableX();
		pageY = pageFormat.getImageableY();

		if (null == psWriter)
			return;

		// This path takes the tree from StudioGlobals.getProcessTree, whereas the Printable path
		// asks the studio frame.
		myProcessTree = StudioGlobals.getProcessTree();
		if (null == myProcessTree)
			return;

		treeRenderer = ProcessTree.getTreeCellRenderer();

		rootNode = myProcessTree.getRootNode();

		vPages = new Vector();

		// Starting at y = 0 with page index -1 makes the first call open page 0.
		getAllTasks(psWriter, null, rootNode, 0, 0, -1);

		drawTree();
		// each page's show-page task shows the page before it, so the last page is shown here
		psWriter.showpage();

		vPages = null;
	}

	/**
	 * Returns the image for the specified tree path node.
	 * 
	 * @param treeNode The tree node.
	 * @return The image for the specified tree path node.
	 */
	public Image getImageForTreeNode(DefaultMutableTreeNode treeNode)
	{
		Image image = null;

		// We'll base the image on the type of the node's user object.
		Object object = treeNode.getUserObject();

		// A Process without subprocesses gets the activity icon, and one with subprocesses gets
		// the process icon. String nodes are folders, collapsed for a leaf and expanded otherwise.
		// Other user objects yield null.
		if (object instanceof Process)
		{
			Process process = (Process) object;
			if (process.getSubprocesses().isEmpty())
			{
				// Leaf = activity
				return treeRenderer.getActivityImg().getImage();
			}
			else
			{
				return treeRenderer.getProcessImg().getImage();
			}
		}
		else if (object instanceof Operand)
		{
			return treeRenderer.getOperandImg().getImage();
		}
		else if (object instanceof Policy)
		{
			return treeRenderer.getPolicyImg().getImage();
		}
		else if (object instanceof Status)
		{
			return treeRenderer.getStatusImg().getImage();
		}
		else if (object instanceof ACE)
		{
			return treeRenderer.getACEImg().getImage();
		}
		else if ((object instanceof String) && (treeNode.isLeaf()))
		{
			return ProcessTreeRenderer.getCollapseFolderImg().getImage();
		}
		else if (object instanceof String)
		{
			return ProcessTreeRenderer.getExpandedFolderImg().getImage();
		}

		return image;
	}

	/**
	 * One recorded drawing step; doIt receives the index of the page being replayed.
	 */
	private interface PSGrTask
	{
		void doIt(int pageIndex);
	}

	private class TaskDrawLine implements PSGrTask
	{
		PSGr paper;
		int x1, y1, x2, y2;

		public TaskDrawLine(PSGr paper, int x1, int y1, int x2, int y2)
		{
			this.paper = paper;
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		public void doIt(int pageIndex)
		{
			Color oldColor = paper.getColor();
			paper.setColor(Color.gray);

			// Only vertical lines are split. Example: with pageHeight 640, a line ending at y2 =
			// 900 adds a line from 50 to 260 to the next page's list and is itself cut at 640.
			if (x1 == x2)
			{
				int bottom = (int) pageHeight;
				if (y2 > bottom)
				{
					// Continue the vertical line on the following pages.
					int remaining = y2;
					for (int i = pageIndex + 1; remaining > bottom; i++)
					{
						((Vector) vPages.get(i)).add(new TaskDrawLine(paper, x1, HEADER_HEIGHT + (2 * GAP), x1, remaining - bottom));
						remaining -= bottom;
					}
					y2 = bottom;
				}
			}

			// draw the line that was passed in.
			paper.drawLine(x1, y1, x2, y2);

			paper.setColor(oldColor);
		}
	}

	private class TaskDrawString implements PSGrTask
	{
		PSGr paper;
		String str;
		int x, y;
		boolean bold = false;

		public TaskDrawString(PSGr paper, String str, int x, int y)
		{
			this.paper = paper;
			this.str = str;
			this.x = x;
			this.y = y;
		}

		public TaskDrawString(PSGr paper, String str, int x, int y, boolean bold)
		{
			this(paper, str, x, y);
			this.bold = bold;
		}

		public void doIt(int pageIndex)
		{
			if (this.bold)
			{
				// The bold size matches boldFont. Afterwards the plain font is set, not the
				// previous one.
				Font f = new Font("Dialog", Font.BOLD, 10);

				paper.setFont(f);
				paper.drawString(str, x, y);
				paper.setFont(plainFont);
			}
			else
			{
				paper.drawString(str, x, y);
			}
		}
	}

	private class TaskDrawImage implements PSGrTask
	{
		PSGr paper;
		Image image;
		int x, y;

		public TaskDrawImage(PSGr paper, Image image, int x, int y)
		{
			this.paper = paper;
			this.image = image;
			this.x = x;
			this.y = y;
		}

		public void doIt(int pageIndex)
		{
			paper.drawImage(image, x, y, null);
		}
	}

	/**
	 * getAllTasks queues it first on each page it opens. drawTree() skips it on page 0, and
	 * drawContents shows the last page.
	 */
	private class TaskShowPage implements PSGrTask
	{
		PSGr paper;

		public TaskShowPage(PSGr paper)
		{
			this.paper = paper;
		}

		public void doIt(int pageIndex)
		{
			paper.showpage();
		}
	}

	private class TaskDrawHeader implements PSGrTask
	{
		Graphics paper;
		int x, y;

		int pageIndex;

		public TaskDrawHeader(Graphics paper, int x, int y, int pageIndex)
		{
			this.paper = paper;
			this.x = x;
			// The band starts 4 points above the given y; with the fill height HEADER_HEIGHT - 4
			// it ends at y + 32.
			this.y = y - 4;
			this.pageIndex = pageIndex;
		}

		public void doIt(int pageIndex)
		{
			// Get some graphics state for later resetting.
			Color oldColor = paper.getColor();

			// Fill out the page color.
			paper.setColor(HEADER_COLOR);

			// The band spans the full pageWidth from x.
			paper.fillRect(x, y, (int) pageWidth, HEADER_HEIGHT - 4);

			Font oldFont = paper.getFont();
			paper.setColor(Color.black);
			paper.setFont(headerFont);

			// Center the root process name in the header.
			String procName = StudioGlobals.getStudioFrameListener().getTree().getRootProcess().getLabel();
			// The title is the root process label of the studio's current tree, centered across
			// pageWidth, with its baseline at y + 20 plus half the text height.
			Rectangle2D bounds = headerFont.getStringBounds(procName, frc);
			int startx = x + (int) (pageWidth / 2d - (bounds.getWidth() / 2));
			int starty = y + (int) ((HEADER_HEIGHT / 2) + bounds.getHeight() / 2);

			paper.drawString(procName, startx, starty);

			paper.setFont(oldFont);
			paper.setColor(oldColor);
		}
	}
}
