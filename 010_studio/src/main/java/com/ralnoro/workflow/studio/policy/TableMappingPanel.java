package com.ralnoro.workflow.studio.policy;

import com.ralnoro.swing.visuals.util.DNDObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 *
 * TableMappingPanel class is used to display mappings between rows in two different tables (source and target) 
 *
 */
public class TableMappingPanel extends JComponent  {

    // Fields
    public static final int FEATHER_LENGTH = 6, FEATHER_HEIGHT = 3,
    ARROWSHAFT_LENGTH = 5, ARROWHEAD_HEIGHT = 7, ARROWHEAD_LENGTH = 4;
    private static final int AUTOSCROLL_MOUSE_DISTANCE = 10;

	private JTable tblSource, tblTarget;
	private List<MappingLine> m_mdlLines;
	private MappingLine selectedLine;
	private JTable m_tblDragSource;
	private JTable m_tblDragTarget;
	private Hashtable<Integer, Boolean> invalidMappingPattern=new Hashtable<Integer, Boolean>();
	private int maxLeftToRightMappingCount = -1;
    private Color m_clrLines, m_clrSelectedLines;
    private int m_cxFeather = FEATHER_LENGTH, m_cyFeather = FEATHER_HEIGHT,
        m_cxArrowShaft = ARROWSHAFT_LENGTH, m_cxArrowHead = ARROWHEAD_LENGTH,
        m_cyArrowHead = ARROWHEAD_HEIGHT;
    protected boolean m_bDragging;
    private boolean m_bEraseRubberbandLines;
    private boolean m_bNeedToLayoutMappings;
    protected boolean m_bDragFromSourceToTarget;
	protected MouseListener m_lsnrPanelMouse;
	protected DropTargetListener m_lsnrPanelDropTarget;
	protected DragGestureListener m_lsnrDragGesture;
	protected DragSourceListener m_lsnrDragSource;
	protected DropTargetListener m_lsnrDropTarget;
	private FocusListener m_lsnrPanelFocus;
	protected AdjustmentListener m_lsnrScrollAdjustment;
	protected TableModelListener m_lsnrTableModel;
	private FocusListener m_tableFocusListener;

public TableMappingPanel(JTable source, JTable target)
{
	tblSource=source;
	tblTarget=target;
	m_mdlLines = new ArrayList<>();
    initialize();
	configTable(tblSource); 
	configTable(tblTarget); 
}

	
  /**
   * @param targetTableRowIndex Row index in {@code target table}
   * @param fromSourceTableToTargetTable true if mapping is from {@code source table} to {@code target table}, false 
   * if mapping is from {@code target table} to {@code source table}  
   */
void addInvalidMapingPattern(int targetTableRowIndex, boolean fromSourceTableToTargetTable)
{
	invalidMappingPattern.put(targetTableRowIndex, fromSourceTableToTargetTable);
}
 
 /**
  * 
  * @return Currently focused table 
  */
JTable getSelectedTable()
{
	// Returns null when neither table has focus, for example while the panel itself is focused.
	if (tblSource.isFocusOwner())
		return tblSource;
	if (tblTarget.isFocusOwner())
		return tblTarget;
	
	return null;
}

/**
 * Returns true if mapping cannot be created (e.g it is a user error. Eg. user tried to create 2 mappings from a parameter in 
 * {@code source table} to 2 different parameters in {@code target table}; or user tried to create 1 mapping from a parameter 
 * in {@code source table} to 2 different parameters in {@code target table}). 
 * Mapping will not be created if new mapping is invalid and there is already a mapping for one of the same parameters in 
 * either {@code source or target table}.
 * 
 */
boolean isMappingInvalid(Mapping m)
{
	// An identical mapping already present counts as invalid, so adding the same mapping twice
	// never creates a second line.
	if (m==null || mappingExists(m))
		return true;

	int s=m.getSource();
	int t=m.getTarget();

	JTable st, tt;
	if (m.isFromSourceToTarget())
	{
		st=tblSource;
		tt=tblTarget;
	}
	else
	{
		st=tblTarget;
		tt=tblSource;
	}

	// Indexes are model rows, so they are range-checked against the models and read from them,
	// also when a table is sorted or filtered; out-of-range rows are rejected rather than throwing.
	// A row whose first column is null or blank cannot take part in a mapping.
	if (s<0 || t<0 || st.getModel().getRowCount()<=s || tt.getModel().getRowCount()<=t || 
		st.getModel().getValueAt(s, 0)==null || tt.getModel().getValueAt(t, 0)==null ||
		st.getModel().getValueAt(s, 0).toString().trim().isEmpty() || tt.getModel().getValueAt(t, 0).toString().trim().isEmpty())
		return true;

	// If maximum mapping count is set, then this is only the question of the mapping from source to target.
	// It is not possible to influence a priori the source table
	if (m.isFromSourceToTarget() && maxLeftToRightMappingCount>0)
	{
		int currentCount=0;
		boolean noRelatedMapping=true;
		for (MappingLine l: m_mdlLines)
		{
			Mapping map=l.getMapping();
			if (map.isFromSourceToTarget())
			{
				currentCount++;
				// This stays true only if no existing source-to-target line points at the new
				// mapping's target row. If one does, addMapping replaces that line, so the count
				// does not grow.
				noRelatedMapping&=map.getTarget()!=m.getTarget();
			}
		}

		// With more lines than the limit already present, for example after the limit was lowered,
		// every new source-to-target mapping is refused.
		if (currentCount>maxLeftToRightMappingCount)
			return true;

		// At the limit, only a replacement is allowed. For example, with a limit of 2 and lines to
		// targets 3 and 5, a new line to target 5 replaces the old one and is accepted, while a
		// new line to target 7 is refused.
		if (currentCount==maxLeftToRightMappingCount && noRelatedMapping)
			return true;
	}

	boolean b=m.isFromSourceToTarget();
	Boolean v=b;
	// The key is the target index for a source-to-target mapping and the source index for a
	// reverse mapping, so in both cases it is a row of the target table, matching
	// addInvalidMapingPattern. The mapping is refused only when that row is registered and the
	// stored direction equals this mapping's direction.
	Integer k=m.getValue(!b);
	if (!invalidMappingPattern.containsKey(k) || !invalidMappingPattern.get(k).equals(v))
	    return false;

	return true;
}

/**
 * Set the maximum number of mappings from the {@code source table} to the {@code target table} 
 * 
 * number of mappings from {@code source table} on the left should not exceed this value
 * 
 */

public void setMaxLeftToRightMappingCount(int c)
{
	maxLeftToRightMappingCount=c;
	// Re-adding the current mappings runs each one through isMappingInvalid under the new limit.
	// Lines that no longer fit are dropped. For example, with three source-to-target lines and a
	// new limit of 2, the third line is discarded.
	setMappings(getMappings());
}

 /**
  * Gets the maximum number of mappings from the {@code source table} to the {@code target table} 
  * 
  * Number of mappings from {@code source table} on the left should not exceed this value
  * 
  */
public int getMaxLeftToRightMappingCount()
{
	return maxLeftToRightMappingCount;
}


/**
 * Gets all mappings for this table mapping panel
 */
public List<Mapping> getMappings()
{
	List<Mapping> result=new ArrayList<>();

	for (MappingLine l: m_mdlLines)
		result.add(new Mapping(l.getMapping()));

	return result;
}

/**
 * Set mappings for this table mapping panel
 */
public void setMappings(List<Mapping> mappings)
{
	// A null list simply clears all lines. Each entry goes through addMapping, so invalid or
	// duplicate entries are silently dropped.
	m_mdlLines.clear();
	if (mappings!=null)
	{
		for (Mapping map: mappings)
			addMapping(map);
	}

	selectedLine = null;
	repaint();
}

/**
 * Set mappings for this table mapping panel and, if required, it can fire {@code PropertyChangeListener}, to notify 
 * all listeners that mappings have been changed.
 * 
 * Note that {@code PropertyChangeListener} is not fired, if mappings in the dialog do not differ from input mappings
 * 
 */
public void setMappings(List<Mapping> mappings, boolean fireListeners)
{
	// The old list must be captured before setMappings clears the lines. getMappings returns
	// copies, so later in-place index shifts cannot alter either list used in the comparison.
	List<Mapping> oldMappings=getMappings();
	setMappings(mappings);
	List<Mapping> newMappings=getMappings();

    // The event fires only when the resulting mappings differ. Rejected or duplicate input that
    // leaves the panel unchanged fires nothing.
    if (fireListeners && !oldMappings.equals(newMappings))
	   firePropertyChange("MappingChanged", oldMappings, newMappings);
}

/**
 * Adds a mapping to the {@code table mapping panel}
 */
public void addMapping(Mapping map)
{
	if (isMappingInvalid(map))
		return;

	boolean changeExistingLine=false;

	// Lines are replaced in place, not appended. A reverse mapping replaces the first existing
	// reverse line, so at most one reverse line exists at a time. A source-to-target mapping
	// replaces a source-to-target line with the same target row, so each target row receives at
	// most one such line. Pairs with mixed directions are skipped.
	for (int i=0; i<m_mdlLines.size(); i++)
	{
		Mapping m=m_mdlLines.get(i).getMapping();
		if (!map.isFromSourceToTarget() || !m.isFromSourceToTarget())
		{
			if (m.isFromSourceToTarget() || map.isFromSourceToTarget())
				continue;
	
			m_mdlLines.set(i, new MappingLine(map));
			changeExistingLine=true;
			break;
		}
	
		if (m.getTarget()==map.getTarget())
		{
			m_mdlLines.set(i, new MappingLine(map));
			changeExistingLine=true;
			break;
		}
	}

	if (!changeExistingLine)
		m_mdlLines.add(new MappingLine(map));

    // Geometry is computed lazily on the next paint. A new line has no coordinates until
    // layoutMappings runs.
    m_bNeedToLayoutMappings = true;
	selectedLine = null;

    // During a drag, the temporary mapping is added and removed on every row change. The repaint
    // is skipped while dragging, and the lines are redrawn once the mappings are recreated after
    // the drop.
    if (!m_bDragging)
	    repaint();
}
/**
 *  
 * @return true if the mapping exist and false otherwise
 */
public boolean mappingExists(Mapping testee)
{
	return getRealMapping(testee)!=null;
}

/**
 * Removes the given mapping
 */
public void removeMapping(Mapping map)
{
	for (MappingLine l: m_mdlLines)
	{
		Mapping m=l.getMapping();
		if (m.equals(map))
		{
  		 // Removing inside the for-each loop is acceptable only because of the break right after
  		 // it; continuing the iteration would throw ConcurrentModificationException.
  		 m_mdlLines.remove(l);
  	     m_bNeedToLayoutMappings = true;
		 break;
		}
	}

	if (!m_bDragging)
        repaint();
}

/**
 * Gets the 'real' mapping object identified by the contained info
 * @return The mapping object, or null if not exist.
 */
public Mapping getRealMapping(Mapping testee)
{
	int nMappings = m_mdlLines.size();
	for (int iMapping = 0; iMapping < nMappings; iMapping++)
	{
		Mapping tester = m_mdlLines.get(iMapping).getMapping();
		if (tester.equals(testee))
			return tester;
	}
	return null;
}

/**
 * Gets selected mapping
 */
public Mapping getSelectedMapping()
{
	if (selectedLine != null)
		return selectedLine.getMapping();
	else
		return null;
}

/**
 * Sets selected mapping
 */
public void setSelectedMapping(Mapping m)
{
	if (m==null)
	{
		selectedLine = null;
		repaint();
		return;
	}

	boolean found = false;

	int size = m_mdlLines.size();
	for (int i = 0; i < size; i++)
	{
		MappingLine line = m_mdlLines.get(i);
		Mapping tester = line.getMapping();

		if (tester.equals(m))
		{
			selectedLine = line;
			found = true;
			break;
		}
	}

	if (!found)
	    selectedLine = null;

	repaint();
}
/**
 * Helper routine for table configuration. Performed on the construction of the panel
 */
private void configTable(JTable table)
{
  //Set properties of both tables 
  table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
  table.setPreferredScrollableViewportSize(new Dimension(200, 150));
  table.setCellSelectionEnabled(false);
  table.setFillsViewportHeight(true);
  table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  table.setRowSelectionAllowed(true);
  table.setColumnSelectionAllowed(false);
  table.getTableHeader().setReorderingAllowed(false);
  table.getColumnModel().setColumnSelectionAllowed(false);
  
  
  table.addFocusListener(m_tableFocusListener);
   
  // Rows can only be dragged with a move action. The gesture listener itself rejects rows that are
  // unselected, being edited, or blank in the first column.
  DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(table,
          DnDConstants.ACTION_MOVE, m_lsnrDragGesture);
  
  
  createTableDropTarget(table);

  // The mapping indexes follow rows inserted into or deleted from the model the table shows, also
  // after the table is given another model.
  table.getModel().addTableModelListener(m_lsnrTableModel);
  table.addPropertyChangeListener("model", e -> {
    ((TableModel)e.getOldValue()).removeTableModelListener(m_lsnrTableModel);
    ((TableModel)e.getNewValue()).addTableModelListener(m_lsnrTableModel);
  });
  
  JScrollPane scr = getScrollPane(table);
  if (scr != null)
  {
	  // Scrolling moves the rows under fixed lines, so each adjustment forces a relayout. Only the
	  // vertical bar is watched.
	  scr.getVerticalScrollBar().addAdjustmentListener(m_lsnrScrollAdjustment);
  }
}


  private void initialize()
  {
    // Panel settings
    setBackground(UIManager.getColor("control"));
    m_clrLines = UIManager.getColor("controlText");
    m_clrSelectedLines = UIManager.getColor("textHighlight");

    float[] hsbLines = Color.RGBtoHSB(m_clrLines.getRed(),
       m_clrLines.getGreen(), m_clrLines.getBlue(), null);
    float[] hsbSelectedLines = Color.RGBtoHSB(m_clrSelectedLines.getRed(),
       m_clrSelectedLines.getGreen(), m_clrSelectedLines.getBlue(), null);

    // Brighten the selection color until it is distinguishable from the line color
    while (Math.abs(hsbLines[2] - hsbSelectedLines[2]) < .60)
    {
      Color clr = m_clrSelectedLines.brighter();
      if (clr.equals(m_clrSelectedLines))
         break;

      m_clrSelectedLines = clr;
      // The existing array is refilled, so hsbSelectedLines tracks the current selection color for
      // the loop test.
      Color.RGBtoHSB(m_clrSelectedLines.getRed(), m_clrSelectedLines.getGreen(),
         m_clrSelectedLines.getBlue(), hsbSelectedLines);
    }

    setPreferredSize(new Dimension(70, 150));
    setFocusable(true);

    createListeners();
    installListeners();

    // Turn on drop
    new DropTarget(this, DnDConstants.ACTION_MOVE,
       m_lsnrPanelDropTarget, false);
  }

  protected void createListeners()
  {
    m_lsnrScrollAdjustment = createScrollAdjustmentListener();
    m_lsnrTableModel = createTableModelListener();
	m_lsnrPanelMouse = createPanelMouseListener();
    m_lsnrPanelDropTarget = createPanelDropTargetListener();
	m_lsnrDragGesture = createTableDragGestureListener();
	m_lsnrDragSource = createTableDragSourceListener();
	m_lsnrDropTarget = createTableDropTargetListener();
    m_lsnrPanelFocus = createPanelFocusListener();
    m_tableFocusListener = new TableFocusListener();
  }

  protected void installListeners()
  {
	 addMouseListener(m_lsnrPanelMouse);
	 addFocusListener(m_lsnrPanelFocus);
  }

  protected void createTableDropTarget(JTable tbl)
  {
	  new DropTarget(tbl, DnDConstants.ACTION_MOVE,
		       m_lsnrDropTarget, false);
  }

  protected TableModelListener createTableModelListener()
  {
	return new MappingTableModelListener();
  }

  protected AdjustmentListener createScrollAdjustmentListener()
  {
	return new MappingScrollAdjustmentListener();
  }

  protected MouseListener createPanelMouseListener()
  {
	return new MappingPanelMouseListener();
  }

  protected DropTargetListener createPanelDropTargetListener()
  {
    return new MappingPanelDropTargetListener();
  }

  protected DragGestureListener createTableDragGestureListener()
  {
	return new TableDragGestureListener();
  }

  protected DragSourceListener createTableDragSourceListener()
  {
	return new TableDragSourceListener();
  }

  protected DropTargetListener createTableDropTargetListener()
  {
	return new TableDropTargetListener();
  }

  protected FocusListener createPanelFocusListener()
  {
	return new PanelFocusListener();
  }
  
  //
  // Methods (to react to the events)
  //
  protected void selectMappings(MouseEvent e)
  {
    // Look for left mouse button
    if ((e.getModifiers() &  MouseEvent.BUTTON1_MASK) == 0)
      return;

    selectedLine = hitTestLines(e.getPoint());
	repaint();

    if (selectedLine != null)
    {
    	Mapping m = selectedLine.getMapping();
    	
        // For a reverse mapping, the source index refers to the target table and the target index
        // to the source table, hence the swap. The selection takes the rows' view indexes.
        if (m.isFromSourceToTarget())
        {
            tblSource.getSelectionModel().setSelectionInterval(tblSource.convertRowIndexToView(m.getSource()),
                tblSource.convertRowIndexToView(m.getSource()));
            tblTarget.getSelectionModel().setSelectionInterval(tblTarget.convertRowIndexToView(m.getTarget()),
                tblTarget.convertRowIndexToView(m.getTarget()));
        }
        else
        {
            tblSource.getSelectionModel().setSelectionInterval(tblSource.convertRowIndexToView(m.getTarget()),
                tblSource.convertRowIndexToView(m.getTarget()));
            tblTarget.getSelectionModel().setSelectionInterval(tblTarget.convertRowIndexToView(m.getSource()),
                tblTarget.convertRowIndexToView(m.getSource()));
        }
    }
  }

  protected MappingLine hitTestLines(Point pt)
  {
	int nLines = m_mdlLines.size();
	for (int iLine = 0; iLine < nLines; iLine++)
	{
	  MappingLine line = m_mdlLines.get(iLine);
      if (line.hitTest(pt))
      return line;
	}

	return null;
  }

  public void setBounds(int x, int y, int width, int height)
  {
    super.setBounds(x, y, width, height);
    m_bNeedToLayoutMappings = true;
  }

  public void setBounds(Rectangle r)
  {
    super.setBounds(r);
    m_bNeedToLayoutMappings = true;
  }

  public void addNotify()
  {
    super.addNotify();
    m_bNeedToLayoutMappings = true;
  }

  public void paintComponent(Graphics g)
  {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());

    // A full repaint wipes any XOR rubberband line, so there is nothing left to erase on the next
    // update.
    m_bEraseRubberbandLines = false;

    if (isFocusOwner())
    {
      g.setColor(m_clrSelectedLines);
      BasicGraphicsUtils.drawDashedRect(g, 1, 1, getWidth() - 2, getHeight() - 2);
    }

    g.setColor(m_clrLines);

    if (m_bNeedToLayoutMappings)
    {
      layoutMappings();
      m_bNeedToLayoutMappings = false;
    }

    // Paint in unhighlighted color
    g.setColor(m_clrLines);

	int nLines = m_mdlLines.size();
	for (int iLine = 0; iLine < nLines; iLine++)
	{
	  MappingLine mappingInfo = m_mdlLines.get(iLine);
	  mappingInfo.paint(g);
	}

    // Paint the selected line in highlighted color
    if (selectedLine != null)
    {
      g.setColor(m_clrSelectedLines);
      selectedLine.paint(g);
    }
  }

    // The lines need to be within the viewport in both tables
  protected void layoutMappings()
  {
	 if (tblSource == null || tblTarget == null)
		return;

	int[] ysSource = calculateYMinMax(tblSource);
	int[] ysTarget = calculateYMinMax(tblTarget);
	int nLines = m_mdlLines.size();
	for (int iLine = 0; iLine < nLines; iLine++)
	{
	  MappingLine line = m_mdlLines.get(iLine);
	  line.layout(ysSource[0], ysSource[1], ysTarget[0], ysTarget[1]);
	}

	m_bNeedToLayoutMappings = false;
  }
// calculate the rows
  protected int calculateRowY(JTable tbl, int iRow, int yMin, int yMax)
  {
	// The mapping stores model indexes, and getCellRect needs the view index, so sorted or
	// filtered tables are handled here.
	int iViewRow = tbl.convertRowIndexToView(iRow);
    Rectangle rect = tbl.getCellRect(iViewRow, 0, false);

    // Convert the rect from the table's coordinate system
    // to the panel's coordinate system.
    Point pt = new Point(0, rect.y);
    // The point is converted through screen coordinates to get from the table's space into the
    // panel's space.
    SwingUtilities.convertPointToScreen(pt, tbl);
    SwingUtilities.convertPointFromScreen(pt, this);

    // The result is the row's vertical centre, clamped to the visible band. For example, with
    // rect.y at 40 and a height of 16, y is 48 before clamping. Rows scrolled out of view are
    // pinned to the top or bottom edge.
    int y = pt.y + rect.height / 2; // centered
    return Math.min(Math.max(y, yMin), yMax);
  }
// calculate the y max and mins
  protected int[] calculateYMinMax(JTable tbl)
  {
    int[] ys = new int[2];

    JScrollPane scr = getScrollPane(tbl);
    JTableHeader hdr = tbl.getTableHeader();

    // The top bound sits below the header. The bottom bound excludes the horizontal scrollbar and
    // the scroll pane's bottom inset. Without a scrollbar or header, half the arrowhead height (3
    // by default) is kept as a margin.
    if (hdr != null)
      ys[0] = hdr.getHeight();
    else
      ys[0] = m_cyArrowHead / 2;

    if (scr != null)
    {
       JScrollBar sbr = scr.getHorizontalScrollBar();
       int off;

       if (sbr.isVisible())
         off = sbr.getHeight();
       else
         off = m_cyArrowHead / 2;

       ys[1] = scr.getHeight() - scr.getInsets().bottom - off - 1;
    }
    else
      ys[1] = tbl.getHeight() - m_cyArrowHead / 2;

    return ys;
  }

  //
  // Static Methods
  //
  public static JScrollPane getScrollPane(JTable table)
  {
    Container p = table.getParent();

    if (p instanceof JViewport)
    {
      Container gp = p.getParent();
      if (gp instanceof JScrollPane)
        return (JScrollPane)gp;
    }

    return null;
  }

public static class Mapping 
{
  private int m_iSource;
  private int m_iTarget;
  //source to target mapping if set to true
  private boolean m_FromSourceToTarget=false;
  
  
public Mapping(int iSource, int iTarget, boolean fromSourceToTarget)
{
	m_iSource = iSource;
	m_iTarget = iTarget;
	m_FromSourceToTarget = fromSourceToTarget;
}

public Mapping(Mapping m)
{
	m_iSource = m.getSource();
	m_iTarget = m.getTarget();
	m_FromSourceToTarget = m.isFromSourceToTarget();
}
//Is mappings equal
@Override
public boolean equals(Object other)
{
	if (!(other instanceof Mapping))
	  return false;

	Mapping mapping = (Mapping)other;
	return m_iSource == mapping.m_iSource 
		   && m_iTarget == mapping.m_iTarget
	       && m_FromSourceToTarget == mapping.m_FromSourceToTarget;
}

@Override
public String toString()
{
	return "Mapping(" + m_iSource + "," + m_iTarget + ":" + m_FromSourceToTarget + ")";
}
 
//Get source row index
public int getSource() { return m_iSource; }

//set source row index
 public void setSource(int iSource) { m_iSource = iSource; }

//Get target row index 
public int getTarget() { return m_iTarget; }

//Set target row index
public void setTarget(int iTarget) { m_iTarget = iTarget; }

public int getValue(boolean bSource) {
	return bSource ? m_iSource : m_iTarget;
}

public void setValue(boolean bSource, int iValue)
{
   if (bSource)
    m_iSource = iValue;
   else
    m_iTarget = iValue;
}

 public boolean isFromSourceToTarget()
 {
	return  m_FromSourceToTarget;
 }

}

protected class MappingLine
{
  protected Mapping m_mapping;

  protected boolean m_bVisible;

  protected int[] m_xsFeather = new int[5];
  protected int[] m_ysFeather = new int[5];
  protected int[] m_xsArrow = new int[3];
  protected int[] m_ysArrow = new int[3];
  protected int[] m_ysShaft = new int[2];
  protected int[] m_xsShaft = new int[2];
  protected int[] m_xsConnector = new int[2];
  protected int[] m_ysConnector = new int[2];
  protected Polygon m_pgnHitTest = new Polygon();

  public MappingLine(Mapping mapping)
  {
	m_mapping = mapping;
    m_bVisible = true;
  }
  
  @Override
  public boolean equals(Object o)
  {

	  if (!(o instanceof MappingLine))
		 return false;
	  
	  MappingLine mLine=(MappingLine)o;
	  
   return getMapping().equals(mLine.getMapping());
  }  
  
  public Mapping getMapping() { return m_mapping; }
  
  //Calculate the geometry of the line
  public void layout(int ySourceMin, int ySourceMax, int yTargetMin, int yTargetMax)
  {
	  if (m_mapping.isFromSourceToTarget())
	  {
		int ySource = calculateRowY(tblSource, m_mapping.getSource(), ySourceMin, ySourceMax);
		int yTarget = calculateRowY(tblTarget, m_mapping.getTarget(), yTargetMin, yTargetMax);

	    // With the defaults, the feather is (0,y-1), (4,y-1), (5,y), (4,y+1), (0,y+1), and the
	    // arrowhead tip is at w with its base at w-3, spanning y±3. The shaft then runs from w-4
	    // to w-8, and the connector joins the feather tip (5,y) to the shaft end.
	    int xPanelTarget = getWidth() - 1;//Due to zero-based indicies
        int cxArrowOff = m_cxArrowHead - 1;
        int cxShaftOff = m_cxArrowShaft - 1;
        int cxFeatherOff = m_cxFeather - 1;
        int cyFeatherOff = m_cyFeather / 2;

        int[] xs = m_xsFeather;
        int[] ys = m_ysFeather;
        xs[0] = 0;
        ys[0] = ySource - cyFeatherOff;      //             0---------------------1
        xs[1] = cxFeatherOff - cyFeatherOff; //              \                     \
        ys[1] = ySource - cyFeatherOff;      //               2                    --0
        xs[2] = cxFeatherOff;                //              /                    /
        ys[2] = ySource;                     //             3                    /
        xs[3] = cxFeatherOff - cyFeatherOff; //              \____________________/
        ys[3] = ySource + cyFeatherOff;      //             4
        xs[4] = 0;
        ys[4] = ySource + cyFeatherOff;

        // The arrow head
        xs = m_xsArrow;
        ys = m_ysArrow;
        xs[0] = xPanelTarget;            //  0
        ys[0] = yTarget;                 // /|\
        xs[1] = xPanelTarget - cxArrowOff;// 12
        ys[1] = yTarget - cxArrowOff;
        xs[2] = xPanelTarget - cxArrowOff;//Isosceles
        ys[2] = yTarget + cxArrowOff;

        // The arrow shaft
        xs = m_xsShaft;
        ys = m_ysShaft;
        xs[0] = xPanelTarget - m_cxArrowHead;
        ys[0] = yTarget;
        xs[1] = xPanelTarget - m_cxArrowHead - cxShaftOff;
        ys[1] = yTarget;

        // Connector between feather tip and arrow shaft
        xs = m_xsConnector;
        ys = m_ysConnector;
        xs[0] = m_xsFeather[2];
        ys[0] = m_ysFeather[2];
        xs[1] = m_xsShaft[1];
        ys[1] = m_ysShaft[1];

        // Used for hit-testing the line
        xs = new int[8];
        ys = new int[8];
        xs[0] = m_xsFeather[0];
        ys[0] = m_ysFeather[0];
        xs[1] = m_xsFeather[2];
        ys[1] = m_ysFeather[1]; // Connector..

        xs[2] = m_xsShaft[1];
        ys[2] = m_ysArrow[1];

        xs[3] = m_xsArrow[0];
        ys[3] = m_ysArrow[1];
        xs[4] = m_xsArrow[0];
        ys[4] = m_ysArrow[2];

        xs[5] = m_xsShaft[1];
        ys[5] = m_ysArrow[2]; // Connector..

        xs[6] = m_xsFeather[2];
        ys[6] = m_ysFeather[3];

        xs[7] = m_xsFeather[4];
        ys[7] = m_ysFeather[4];

        m_pgnHitTest = new Polygon(xs, ys, 8);
	  }
	  else
	  {
	     //Mapping from the target table to the source table
		int ySource = calculateRowY(tblTarget, m_mapping.getSource(), yTargetMin, yTargetMax);
		int yTarget = calculateRowY(tblSource, m_mapping.getTarget(), ySourceMin, ySourceMax);

		int cxArrowOff = m_cxArrowHead - 1; //0-based
        int cxShaftOff = m_cxArrowShaft - 1;
        int cxFeatherOff = m_cxFeather - 1;
        int cyFeatherOff = m_cyFeather / 2;

        int w = getWidth() - 1;//In 0-based coords

        // The arrow head
        int[] xs = m_xsArrow;
        int[] ys = m_ysArrow;
        xs[0] = 0;
        ys[0] = yTarget;                 // /|\
        xs[1] = cxArrowOff;              // 12
        ys[1] = yTarget - cxArrowOff;
        xs[2] = cxArrowOff;              //Isosceles triangle
        ys[2] = yTarget + cxArrowOff;

        // The arrow shaft
        xs = m_xsShaft;
        ys = m_ysShaft;
        xs[0] = m_cxArrowHead;
        ys[0] = yTarget;
        xs[1] = m_cxArrowHead + cxShaftOff;
        ys[1] = yTarget;

        xs = m_xsFeather;
        ys = m_ysFeather;
        xs[0] = w;
        ys[0] = ySource - cyFeatherOff;
        xs[1] = w - cxFeatherOff + cyFeatherOff;
        ys[1] = ySource - cyFeatherOff;
        xs[2] = w - cxFeatherOff;
        ys[2] = ySource;
        xs[3] = w - cxFeatherOff + cyFeatherOff;
        ys[3] = ySource + cyFeatherOff;
        xs[4] = w;
        ys[4] = ySource + cyFeatherOff;

        // Connector
        xs = m_xsConnector;
        ys = m_ysConnector;
        xs[0] = m_xsFeather[2];
        ys[0] = m_ysFeather[2];
        xs[1] = m_xsShaft[1];
        ys[1] = m_ysShaft[1];

    	xs = new int[8];
      	ys = new int[8];

        xs[0] = m_xsFeather[0];
        ys[0] = m_ysFeather[0];

        xs[1] = m_xsFeather[2];
        ys[1] = m_ysFeather[1]; // Connector..

        xs[2] = m_xsShaft[1];
        ys[2] = m_ysArrow[1];

    	xs[3] = m_xsArrow[0];
        ys[3] = m_ysArrow[1];
    	xs[4] = m_xsArrow[0];
        ys[4] = m_ysArrow[2];

    	xs[5] = m_xsShaft[1];
        ys[5] = m_ysArrow[2]; // Connector..

    	xs[6] = m_xsFeather[2];
        ys[6] = m_ysFeather[3];

    	xs[7] = m_xsFeather[4];
        ys[7] = m_ysFeather[4];

    	m_pgnHitTest = new Polygon(xs, ys, 8);
	  }
  }
// Paint the mapping line between the two tables 
  public void paint(Graphics g)
  {
  g.drawPolygon(m_xsFeather, m_ysFeather, 5);
  g.fillPolygon(m_xsFeather, m_ysFeather, 5);
  
  g.drawPolygon(m_xsArrow, m_ysArrow, 3);
  g.fillPolygon(m_xsArrow, m_ysArrow, 3);
  
  g.drawLine(m_xsShaft[0], m_ysShaft[0],
             m_xsShaft[1], m_ysShaft[1]);
  
  g.drawLine(m_xsConnector[0], m_ysConnector[0],
             m_xsConnector[1], m_ysConnector[1]);
  }
 
  
 //Checks whether a point Pt is inside polygon
  public boolean hitTest(Point pt)
  {
    return m_pgnHitTest.contains(pt);
  }
}

protected class MappingTableModelListener implements TableModelListener
{
	public MappingTableModelListener()
	{
	}

    public void tableChanged(TableModelEvent e)
    {
        int eType = e.getType();

        // Mapping indexes are shifted in place so that lines stay on the same logical rows. For
        // example, inserting 2 rows at index 3 moves a mapped row 5 to 7. After a delete, rows
        // beyond the deleted range move up, and lines to a deleted row are removed.
        if (eType == TableModelEvent.DELETE || eType == TableModelEvent.INSERT)
        {
            // Update the mapping indexes (i.e. all indices that
            // will be >= iFirstRow)
            boolean bSource = e.getSource() == tblSource.getModel();
            int iFirstRow = e.getFirstRow();
            int iLastRow = e.getLastRow();
            int nRows = iLastRow - iFirstRow + 1;

    		int nMappings = m_mdlLines.size();
    		for (int iMapping = 0; iMapping < nMappings; iMapping++)
    		{
    		    Mapping map = (m_mdlLines.get(iMapping)).getMapping();
                // A reverse mapping holds its source table row as its target
                boolean bSide = bSource == map.isFromSourceToTarget();
                int iRow = map.getValue(bSide);

                if (eType == TableModelEvent.DELETE)
                {
                    if (iRow > iLastRow)
                        map.setValue(bSide, iRow - nRows);
                    else if (iRow >= iFirstRow)
                    {
                        if (m_mdlLines.remove(iMapping--) == selectedLine)
                            selectedLine = null;
                        nMappings--;
                    }
                }
                else if (iRow >= iFirstRow)
                    map.setValue(bSide, iRow + nRows);
    		}

            m_bNeedToLayoutMappings = true;
    	    repaint();
        }
    }
}

protected class MappingScrollAdjustmentListener implements AdjustmentListener
{
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
      m_bNeedToLayoutMappings = true;
      repaint();
    }
}

protected class MappingPanelMouseListener extends MouseAdapter
{
    public void mousePressed(MouseEvent e)
    {
    	requestFocusInWindow();
        selectMappings(e);
	}
}

protected class MappingPanelDropTargetListener implements DropTargetListener
{
  protected Point m_aptStart, m_ptCurrent;

  public MappingPanelDropTargetListener()
  {
  }

  public void dragEnter(DropTargetDragEvent e)
  {
    int[] ys = calculateYMinMax(m_tblDragSource);
    int row = m_tblDragSource.getSelectedRow();
    row = m_tblDragSource.convertRowIndexToModel(row);

    // Determine which side to start from
    int xStart = (m_bDragFromSourceToTarget) ? 0 : getWidth() - 1;
    int yStart = calculateRowY(m_tblDragSource, row, ys[0], ys[1]);
    m_aptStart = new Point(xStart, yStart);

    // Put up initial set of rubberband lines
    updateRubberbandLines(false, true, e.getLocation());

    e.acceptDrag(e.getSourceActions());
  }

  public void dragExit(DropTargetEvent e)
  {
    // Take down the rubberband lines
    updateRubberbandLines(true, false, null);
  }

  public void dragOver(DropTargetDragEvent e)
  {
    // Update rubberband lines
    updateRubberbandLines(true, true, e.getLocation());

    // The panel only draws the rubberband line and never accepts the drop itself; mappings are
    // created only by dropping on a table.
    e.rejectDrag();
  }

  public void drop(DropTargetDropEvent e)
  {
    // Take down rubberband lines
   updateRubberbandLines(true, false, null);
   e.rejectDrop();
  }

  public void dropActionChanged(DropTargetDragEvent e)
  {
  }

  protected void updateRubberbandLines(boolean bErase, boolean bDraw,
       Point ptNewCurrent)
  {
    // XOR drawing erases a line by drawing it a second time. The flag records whether a line is
    // currently on screen, so an erase is never applied to a line that was already cleared by a
    // repaint.
    if (!bDraw && !m_bEraseRubberbandLines)
      return;

    Graphics g = getGraphics();

    try
    {
     g.setXORMode(getBackground());

      if (bErase && m_bEraseRubberbandLines)
         g.drawLine(m_aptStart.x, m_aptStart.y, m_ptCurrent.x, m_ptCurrent.y);
     
      if (bDraw)
      {
         m_ptCurrent = ptNewCurrent;
         g.drawLine(m_aptStart.x, m_aptStart.y, m_ptCurrent.x, m_ptCurrent.y);
         m_bEraseRubberbandLines = true;
      }
    }
    finally
    {
      g.dispose();
    }
  }
}

protected class TableDragGestureListener implements DragGestureListener
{
	public TableDragGestureListener()
	 {
	 }
	
	public void dragGestureRecognized(DragGestureEvent e)
    {
		m_tblDragSource = (JTable)e.getComponent();

        if (m_tblDragSource.getSelectedRow() < 0)
           return;

        if (m_tblDragSource.isEditing())
           return;

        int row = m_tblDragSource.getSelectedRow();
        Object v = m_tblDragSource.getValueAt(row, 0);
        if (v == null || v.toString().trim().length() == 0)
        	return;
        
        // The drag direction and opposite table are fixed here, and both are read later by the
        // drop listeners.
        if (m_tblDragSource == tblSource)
        {
           m_tblDragTarget = tblTarget;
           m_bDragFromSourceToTarget = true;
        }
        else
        {
           m_tblDragTarget = tblSource;
           m_bDragFromSourceToTarget = false;
        }

        // Turn on drop
        getDropTarget().setActive(true);
        m_tblDragTarget.getDropTarget().setActive(true);

       // This suppresses repaints from addMapping and removeMapping until dragDropEnd or
       // onCreateMappings clears it.
       m_bDragging = true;

       e.getDragSource().startDrag(e, null, new DNDObject(),
          m_lsnrDragSource);
    }
  }

protected class TableDragSourceListener implements DragSourceListener
{
	public TableDragSourceListener()
	 {
	 }
  public void dragEnter(DragSourceDragEvent e)
  {
  }

  public void dragExit(DragSourceEvent e)
  {
  }

  public void dragOver(DragSourceDragEvent e)
  {
  }

  public void dragDropEnd(DragSourceDropEvent e)
  {
    // Turn off drop
    getDropTarget().setActive(false);
    m_tblDragTarget.getDropTarget().setActive(false);

    m_bDragging = false;
  }

  public void dropActionChanged(DragSourceDragEvent e)
  {
  }
}
// Drop target listener for the tables, creates mappings on drop
protected class TableDropTargetListener implements DropTargetListener
{
  protected int m_iSourceRow, m_iTargetRow;
  protected Mapping newMapping;
  protected boolean m_bFirstDragOver;

  public TableDropTargetListener()
  {
  }

  public void dragEnter(DropTargetDragEvent e)
  {
    m_iSourceRow = m_tblDragSource.getSelectedRow();
    m_iSourceRow = m_tblDragSource.convertRowIndexToModel(m_iSourceRow);
    int iViewRow = m_tblDragTarget.rowAtPoint(e.getLocation());
    m_iTargetRow = iViewRow < 0 ? -1 : m_tblDragTarget.convertRowIndexToModel(iViewRow);

     //reject if no source row is selected or the target row is empty or missing
    Object value = iViewRow < 0 ? null : m_tblDragTarget.getValueAt(iViewRow, 0);
    if (m_iSourceRow < 0||value==null||value.toString().trim().length()==0)
    {
    	e.rejectDrag();
    }
    else
    	e.acceptDrag(e.getSourceActions());

    m_bFirstDragOver = true;
  }

  public void dragExit(DropTargetEvent e)
  {
    removeDragMapping();
    m_iTargetRow = -1;
  }

  public void dragOver(DropTargetDragEvent e)
  {
	  autoscrollForDragEvent(e);
	  
      int iViewRow = m_tblDragTarget.rowAtPoint(e.getLocation());
      int iTargetRow = iViewRow < 0 ? -1 : m_tblDragTarget.convertRowIndexToModel(iViewRow);

    // When the hovered row changes, the temporary mapping for the previous row is removed first,
    // so at most one drag mapping exists.
    if (iTargetRow != m_iTargetRow)
    {
      // Target row changed -- remove old mapping
      removeDragMapping();
      m_iTargetRow = iTargetRow;
    }
    
      //reject if no source row is selected or the target row is empty or missing
      Object value = iViewRow < 0 ? null : m_tblDragTarget.getValueAt(iViewRow, 0);
      // On the first dragOver after dragEnter, a negative source row alone does not cause a
      // rejection; only an empty target row does.
      if ((m_iSourceRow < 0&&!m_bFirstDragOver)||value==null||value.toString().trim().length()==0)
    	e.rejectDrag();
      else
      {
       //select the row that is being dragged over
       m_tblDragTarget.getSelectionModel().setSelectionInterval(iViewRow, iViewRow);
       e.acceptDrag(e.getSourceActions());
       m_bFirstDragOver = false;
      }
  }

  public void drop(DropTargetDropEvent e)
  {

     int iViewRow = m_tblDragTarget.rowAtPoint(e.getLocation());
     int iTargetRow = iViewRow < 0 ? -1 : m_tblDragTarget.convertRowIndexToModel(iViewRow);

      if (iTargetRow >=0)
      {
        removeDragMapping();
        m_iTargetRow = iTargetRow;
        createDragMapping();
      }

      //reject if the target row is empty or missing
      Object value = iViewRow < 0 ? null : m_tblDragTarget.getValueAt(iViewRow, 0);
    
      if (m_iTargetRow >= 0 && value != null && value.toString().trim().length() != 0)
      {

       e.acceptDrop(e.getSourceActions());
       e.dropComplete(true);

      List<Mapping> mapings=new ArrayList<>();

      for (MappingLine l: m_mdlLines)
        mapings.add(l.getMapping());

      // The list holds the same Mapping objects as the current lines, including the temporary drag
      // mapping. That drag mapping is then removed from the lines but stays in the list.
      if (!mappingExists(newMapping))
        mapings.add(newMapping);

      //Remove the temporary drag mapping before the mappings are recreated
      removeDragMapping();

      // The mappings are recreated after the drop callback returns. This lets the drag finish
      // before setMappings runs and fires its change event.
      SwingUtilities.invokeLater(createMappingsCreatorRunnable(mapings));
     }
      else
        e.rejectDrop();
   }

  public void dropActionChanged(DropTargetDragEvent e)
  {
  }

  protected void createDragMapping()
  {
    if (m_iTargetRow == -1)
      return;

    newMapping = new Mapping(m_iSourceRow, m_iTargetRow, m_bDragFromSourceToTarget);

    if (!mappingExists(newMapping))
     addMapping(newMapping);
  }

  protected void removeDragMapping()
  {
    // While no drag mapping exists, newMapping is null and nothing matches, so this removes no
    // line.
    removeMapping(newMapping);
    newMapping=null;
  } 
}

//
// Scrolling code
//

public static void autoscrollForDragEvent(DropTargetDragEvent e)
{
  // Get the component being dropped onto
  Component cmp = e.getDropTargetContext().getComponent();
  Container cntParent = cmp.getParent();
  if (cntParent instanceof JViewport) // This cmp's parent should be a JViewport
  {
    Container cntGrandParent = cntParent.getParent();
    if (cntGrandParent instanceof JScrollPane)
    {
      Point pt = e.getLocation();
      JScrollPane scr = (JScrollPane)cntGrandParent;

      JScrollBar sbrHorizontal = scr.getHorizontalScrollBar();
      JScrollBar sbrVertical = scr.getVerticalScrollBar();

      if (sbrVertical != null)
      {
        int y = sbrVertical.getValue();

        // The point is in the table's coordinates, and the scrollbar value is the top of the
        // visible part. The scroll therefore triggers within 10 pixels of either visible edge, by
        // one unit increment per dragOver.
        if (pt.y < y + AUTOSCROLL_MOUSE_DISTANCE)
          sbrVertical.setValue(y - sbrVertical.getUnitIncrement(-1));

        if (pt.y > y + cntParent.getBounds().height - AUTOSCROLL_MOUSE_DISTANCE)
          sbrVertical.setValue(y + sbrVertical.getUnitIncrement(1));
      }

      if (sbrHorizontal != null)
      {
       int x = sbrHorizontal.getValue();
       if (pt.x < x + AUTOSCROLL_MOUSE_DISTANCE)
         sbrHorizontal.setValue(x - sbrHorizontal.getUnitIncrement(-1));

       if (pt.x > x + cntParent.getBounds().width - AUTOSCROLL_MOUSE_DISTANCE)
          sbrHorizontal.setValue(x + sbrHorizontal.getUnitIncrement(1));
      }
    }
  }
}

//Listeners
private class PanelFocusListener implements FocusListener
{
	public void focusGained(FocusEvent ev)
	{
	    repaint();
	}
	
	public void focusLost(FocusEvent ev)
	{
	    repaint();
	}
}

private class TableFocusListener implements FocusListener
{
	private final Color defaultSelectionBackground=UIManager.getColor("Table.selectionBackground");
	public void focusGained(FocusEvent e)
	{
	  Component comp=e.getComponent();
	  if (comp instanceof JTable)
		  ((JTable)comp).setSelectionBackground(defaultSelectionBackground);
	}
	
	public void focusLost(FocusEvent e)
	{
		Component comp=e.getComponent();
		  if (comp instanceof JTable)
			  ((JTable)comp).setSelectionBackground(Color.DARK_GRAY);
	}
}



// This will be the callback which will fire when mapping should be created
protected Runnable createMappingsCreatorRunnable(List<Mapping> lMappings)
{
	return new MappingsCreatorRunnable(lMappings);
}

//Will be used to add mappings
protected class MappingsCreatorRunnable implements Runnable
{
	protected List<Mapping> m_lMappings;

  public MappingsCreatorRunnable(List<Mapping> lMappings)
  {
	m_lMappings = lMappings;
  }

  public void run()
  {
	onCreateMappings(m_lMappings);
  }
}

protected void onCreateMappings(List<Mapping> lMappings)
{
	// The drag flag is cleared before setMappings so that the final repaint is not suppressed.
	m_bDragging = false;
    setMappings(lMappings, true);	
}

}
