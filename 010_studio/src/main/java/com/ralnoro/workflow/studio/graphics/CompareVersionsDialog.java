/*
 * Shows two versions of a workflow process side by side so the user can see what changed between
 * them. The constructor parses both XML documents into process trees. compareProcessTree then
 * matches nodes across the trees by definition id, reorders the matches and inserts placeholder
 * nodes labelled EMPTYNODE, so each folder in both trees ends up with the same rows. It also
 * records differing nodes and policy and decision facts in the dialog's fields. Listeners keep the
 * two sides in step: the left scroll panes move the right ones, and expanding, collapsing and
 * selecting are replayed on the other tree by row index, with emptyRow handling the one case where
 * row indexes stop matching.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.xml.ProcessMediationObjectConstructionException;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.policy.PolicyPanel;
import com.ralnoro.workflow.studio.util.StudioException;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Modal dialog. The tree comparison must finish before the first selection, because getAttributes
 * reads the policy and decision sets that the comparison fills.
 */
public class CompareVersionsDialog extends EscapeDialog{
	private static Logger logger = Logger.getLogger(CompareVersionsDialog.class);
	
	private JLabel lblProcess;
	private JLabel lblAuthor;
	private JLabel lblProcessCompare;
	private JLabel lblAuthorCompare;
	/**
	 * Shared by every instance: plain text for tables and author lines, bold for headings and
	 * process labels.
	 */
	private static Font plain = new Font("Dialog", Font.PLAIN, 11);
	private static Font bold = new Font("Dialog", Font.BOLD, 11);
	
	private JTable table;
	private JTable tableCompare;
	private JScrollPane scrollPaneTop;
	private JScrollPane scrollPaneTopCompare;
	private JScrollPane scrollPaneLower;
	private JScrollPane scrollPaneLowerCompare;
	private JSplitPane splitPaneTop;
	private StudioFrameListener studioFrameListener;
	private com.ralnoro.workflow.engine.mediation.Process process;
	private ProcessTree processTree;
	private com.ralnoro.workflow.engine.mediation.Process processCompare;
	private ProcessTree processTreeCompare;
	/**
	 * Static, so all dialogs share one vector. The constructor clears and refills it, and every
	 * table model and every setDataVector call uses it as the column identifiers, giving both
	 * tables a name column and a value column.
	 */
	private final static Vector COLUMNS = new Vector();
	/**
	 * Label given to placeholder nodes and the text shown for a missing value. The comparison,
	 * expansion and attribute code test equality against it to recognise placeholders.
	 */
	private static final String EMPTYNODE = "-------";
	/**
	 * Holds both policies of each matched pair whose policy types are equal. getAttributes lists
	 * parameter rows only for policies in this set, so both tables get the same parameter rows.
	 */
	private Set<StudioPolicy> withSamePolicyType = new HashSet<StudioPolicy>();
	/**
	 * Holds both policies of each matched pair whose event names are equal. getAttributes adds the
	 * event-specific row only for these, so that row appears on both sides or on neither.
	 */
	private Set<StudioPolicy> withSameEvent = new HashSet<StudioPolicy>();
	/**
	 * Maps each decision of a matched pair whose expressions differ to one set object holding the
	 * union of both sides' expression labels.
	 */
	private Map<Object, Set> withDifferentDecisionExpression = new HashMap<Object, Set>();
	/**
	 * Row, in both trees, whose node was expanded on one side while the other side shows a
	 * placeholder at that row; -1 means no such row. Below this row the two trees' row indexes
	 * differ by the expanded children.
	 */
	private int emptyRow = -1;
	/**
	 * initComponents must run before initCompareTree, because the latter puts the trees into
	 * scroll panes that initComponents creates. The process info is set after the trees are built.
	 */
	public CompareVersionsDialog(Frame parent, String xml, WorkflowTemplate template, String xmlCompare, WorkflowTemplate templateCompare) throws StudioException{
		super(parent, true);
		// The vector is static, so it is emptied first to avoid adding the column names again for
		// each new dialog.
		COLUMNS.clear();
		COLUMNS.add(RB.getString("dialog.compareVersions.columns.name.txt"));
		COLUMNS.add(RB.getString("dialog.compareVersions.columns.value.txt"));
		initComponents();
		setTitle(RB.formatString("dialog.compareVersions.title.fmt", template.getName()));
		studioFrameListener = StudioGlobals.getStudioFrameListener();
		initCompareTree(xml, xmlCompare);
		initProcessInfo(template, templateCompare);
		// Only the left scroll bars get listeners. The right panes hide their scroll bars, so the
		// left panes drive scrolling on both sides.
		scrollPaneTop.getVerticalScrollBar().addAdjustmentListener(createScrollListener(scrollPaneTop, scrollPaneTopCompare));
		scrollPaneTop.getHorizontalScrollBar().addAdjustmentListener(createScrollListener(scrollPaneTop, scrollPaneTopCompare));
		scrollPaneLower.getVerticalScrollBar().addAdjustmentListener(createScrollListener(scrollPaneLower, scrollPaneLowerCompare));
		scrollPaneLower.getHorizontalScrollBar().addAdjustmentListener(createScrollListener(scrollPaneLower, scrollPaneLowerCompare));
		// Redraws both trees after the comparison has moved and inserted nodes, so their display
		// matches the changed models.
		processTree.updateUI();
		processTreeCompare.updateUI();
		validate();
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Returns a listener that copies the left viewport's position onto the right viewport whenever
	 * a left scroll bar moves.
	 */
	private AdjustmentListener createScrollListener(final  JScrollPane left, final JScrollPane right) {
		AdjustmentListener l = new AdjustmentListener(){
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// Reads the whole view position rather than the event value, so one handler serves
				// both the vertical and the horizontal scroll bar.
				Point leftPosition = left.getViewport().getViewPosition();
				right.getViewport().setViewPosition(leftPosition);
				right.revalidate();
			}
		};
		return l;
	}
	/**
	 * Returns a listener for one tree that replays each expand or collapse on anotherTree at the
	 * same row index. Rows match while emptyRow is -1; otherwise rows below emptyRow in the source
	 * tree are shifted by the children it shows there, and the listener first undoes that shift.
	 */
	private TreeExpansionListener createTreeExpansionListener(final JTree anotherTree) {
	    TreeExpansionListener l = new TreeExpansionListener(){
			public void treeCollapsed(TreeExpansionEvent event) {
				JTree myTree = (JTree)event.getSource();
				TreePath tp = event.getPath();
				int row = myTree.getRowForPath(tp);
				// A row above or equal to emptyRow still has the same index in both trees, so only
				// rows below it need realignment.
				if(-1 != emptyRow && row > emptyRow){
					// The collapsed node sits inside the subtree that has no counterpart on the
					// other side, so there is nothing to mirror.
					if(belongsToEmptyRow(tp, myTree, emptyRow)){
						return;
					}
					// Collapses the unmatched node in both trees so their rows line up again. The
					// path's row is then read anew because collapsing removed rows above it.
					myTree.collapseRow(emptyRow);
					anotherTree.collapseRow(emptyRow);
					emptyRow = -1;
					row = myTree.getRowForPath(tp);
				}
				// Mirrors the collapse on the other tree at the now-matching row.
				anotherTree.collapseRow(row);
			}
			public void treeExpanded(TreeExpansionEvent event) {
				JTree myTree = (JTree)event.getSource();
				
				TreePath tp = event.getPath();
				int row = myTree.getRowForPath(tp);
				// Example: emptyRow is 3, and the left node at row 3 shows two children at rows 4
				// and 5 that the right placeholder lacks. Expanding left row 6 collapses row 3 on
				// both sides, after which row 6 becomes 4 and right row 4 is expanded.
				if(-1 != emptyRow && row > emptyRow){
					if(belongsToEmptyRow(tp, myTree, emptyRow)){
						return;
					}
					myTree.collapseRow(emptyRow);
					anotherTree.collapseRow(emptyRow);
					emptyRow = -1;
					row = myTree.getRowForPath(tp);
				}
				// Finds the counterpart at the same row in the other tree. Placeholder nodes are
				// given no children, so they cannot be expanded.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)anotherTree.getPathForRow(row).getLastPathComponent();
				if(EMPTYNODE.equals(node.getUserObject().toString())){
					// Remembers the row instead of expanding, marking where the two trees' row
					// numbering starts to differ.
					emptyRow = row;
				}
				else{
					anotherTree.expandRow(row);
				}
			}
		};
		return l;
	}
	/**
	 * Fills the header labels with the version, modified date and modifier of each template,
	 * formatted with the default locale's date and time pattern.
	 */
	private void initProcessInfo(WorkflowTemplate template, WorkflowTemplate templateCompare) {
		SimpleDateFormat dateFormat= Utils.getDefaultLocaleTimeDatePattern();
		
		lblProcess.setText(RB.formatString("dialog.compareVersions.label.process.fmt", template.getVersion()));
		lblAuthor.setText(RB.formatString("dialog.compareVersions.label.author.fmt", 
				dateFormat.format(template.getModifiedDate()), 
				template.getModifiedBy()));
		
		lblProcessCompare.setText(RB.formatString("dialog.compareVersions.label.process.fmt", templateCompare.getVersion()));
		lblAuthorCompare.setText(RB.formatString("dialog.compareVersions.label.author.fmt", 
				dateFormat.format(templateCompare.getModifiedDate()), 
				templateCompare.getModifiedBy()));
	}
	/**
	 * Builds the layout: a header panel, then a vertical split. Its top half holds the two trees
	 * side by side and its bottom half holds the two attribute tables side by side, with a close
	 * button below.
	 */
	private void initComponents() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 668);
		
		JPanel panel = new JPanel();
		
		JSplitPane splitPane = new JSplitPane();
		splitPane.setResizeWeight(0.5d);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		
		JButton btnClose = ResourceLoader.getButtonForLabel("dialog.compareVersions.btn.close.txt");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The close button takes the same path as the escape key: hide, then dispose.
				doEscapeKey();
			}
		});
		
		lblAuthor = new JLabel();
		lblAuthor.setFont(plain);
		
		lblProcess = new JLabel();
		lblProcess.setFont(bold);
		
		lblAuthorCompare = new JLabel();
		lblAuthorCompare.setFont(plain);
		
		lblProcessCompare = new JLabel();
		lblProcessCompare.setFont(bold);
		
		JLabel lblTo = ResourceLoader.getLabelFor("dialog.compareVersions.label.to.txt", null);
		lblTo.setFont(bold);
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(lblAuthor)
						.addComponent(lblProcess, GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(lblTo)
					.addGap(18)
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(lblAuthorCompare, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
						.addComponent(lblProcessCompare, GroupLayout.PREFERRED_SIZE, 323, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(10)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblProcess, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblProcessCompare)
						.addComponent(lblTo, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblAuthor)
						.addComponent(lblAuthorCompare))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panel.setLayout(gl_panel);
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addComponent(btnClose)
					.addGap(20))
				.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING, false)
					.addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(splitPane, GroupLayout.PREFERRED_SIZE, 692, Short.MAX_VALUE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(splitPane, GroupLayout.PREFERRED_SIZE, 542, GroupLayout.PREFERRED_SIZE)
					.addGap(6)
					.addComponent(btnClose))
		);
		
		JPanel panelLower = new JPanel();
		splitPane.setRightComponent(panelLower);
		
		JPanel panelDetail = new JPanel();
		
		JLabel lblDetails = ResourceLoader.getLabelFor("dialog.compareVersions.label.detail.txt", null);
		lblDetails.setFont(bold);
		GroupLayout gl_panelDetail = new GroupLayout(panelDetail);
		gl_panelDetail.setHorizontalGroup(
			gl_panelDetail.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelDetail.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblDetails, GroupLayout.PREFERRED_SIZE, 139, Short.MAX_VALUE))
		);
		gl_panelDetail.setVerticalGroup(
			gl_panelDetail.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelDetail.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblDetails)
					.addContainerGap())
		);
		panelDetail.setLayout(gl_panelDetail);
		
		JSplitPane splitPaneLower = new JSplitPane();
		splitPaneLower.setResizeWeight(0.5d);
		
		GroupLayout gl_panelLower = new GroupLayout(panelLower);
		gl_panelLower.setHorizontalGroup(
			gl_panelLower.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelLower.createSequentialGroup()
					.addGroup(gl_panelLower.createParallelGroup(Alignment.LEADING)
						.addComponent(panelDetail, GroupLayout.PREFERRED_SIZE, 692, Short.MAX_VALUE)
						.addComponent(splitPaneLower, GroupLayout.PREFERRED_SIZE, 689, Short.MAX_VALUE)))
		);
		gl_panelLower.setVerticalGroup(
			gl_panelLower.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelLower.createSequentialGroup()
					.addComponent(panelDetail)
					.addComponent(splitPaneLower, GroupLayout.DEFAULT_SIZE, 214, Short.MAX_VALUE))
		);
		
		scrollPaneLower = new JScrollPane();
		splitPaneLower.setLeftComponent(scrollPaneLower);
		
		// Read-only so the compared values cannot be edited.
		table = new JTable(){
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table.setFont(plain);
		table.setModel(new DefaultTableModel(new Vector(), COLUMNS));
		
		// These widths are lost whenever setDataVector rebuilds the columns, so the selection
		// listener sets them again.
		table.getColumnModel().getColumn(0).setPreferredWidth(93);
		table.getColumnModel().getColumn(1).setPreferredWidth(152);
		
		scrollPaneLower.setViewportView(table);
		
		scrollPaneLowerCompare = new JScrollPane();
		// Both scroll bars are hidden here; the left lower pane's listener positions this
		// viewport.
		scrollPaneLowerCompare.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPaneLowerCompare.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		splitPaneLower.setRightComponent(scrollPaneLowerCompare);
		
		tableCompare = new JTable(){
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		tableCompare.setModel(new DefaultTableModel(new Vector(), COLUMNS));
		// Hides the name column on the right, so the right table shows only values next to the
		// names in the left table.
		tableCompare.getColumnModel().getColumn(0).setMinWidth(0);
		tableCompare.getColumnModel().getColumn(0).setMaxWidth(0);
		
		scrollPaneLowerCompare.setViewportView(tableCompare);
		panelLower.setLayout(gl_panelLower);
		
		JPanel panelTop = new JPanel();
		
		splitPane.setLeftComponent(panelTop);
		
		splitPaneTop = new JSplitPane();
		// Gives the left tree slightly more than half of the extra space when the split pane
		// resizes.
		splitPaneTop.setResizeWeight(0.51d);
		
		scrollPaneTop = new JScrollPane();
		splitPaneTop.setLeftComponent(scrollPaneTop);
		
		scrollPaneTopCompare = new JScrollPane();
		scrollPaneTopCompare.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scrollPaneTopCompare.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		splitPaneTop.setRightComponent(scrollPaneTopCompare);
		GroupLayout gl_panelTop = new GroupLayout(panelTop);
		gl_panelTop.setHorizontalGroup(
			gl_panelTop.createParallelGroup(Alignment.LEADING)
				.addComponent(splitPaneTop, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 690, Short.MAX_VALUE)
		);
		gl_panelTop.setVerticalGroup(
			gl_panelTop.createParallelGroup(Alignment.LEADING)
				.addComponent(splitPaneTop, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
		);
		panelTop.setLayout(gl_panelTop);
		getContentPane().setLayout(groupLayout);
	}
	/**
	 * Loads each XML through its own DrawingMediator into a process and a ProcessTree. It places
	 * the trees, wires the selection and expansion listeners, and runs the comparison. A
	 * construction failure becomes a StudioException.
	 */
	private void initCompareTree(String xml,String xmlCompare) throws StudioException {
		DrawingMediator drawingMediator = new DrawingMediator(studioFrameListener);
		DrawingMediator drawingMediatorCompare = new DrawingMediator(studioFrameListener);
		
		try {
			process = drawingMediator.loadDrawingFromXML(xml);
			processTree = new ProcessTree(null, drawingMediator, process);
            
			processCompare = drawingMediatorCompare.loadDrawingFromXML(xmlCompare);
			processTreeCompare = new ProcessTree(null, drawingMediatorCompare, processCompare);
			
			scrollPaneTop.setViewportView(processTree);
			scrollPaneTopCompare.setViewportView(processTreeCompare);
			
			// A left selection fills the left table and selects the matching row on the right.
			// Widths are reset because setDataVector rebuilds the table's columns.
			processTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					treeSelectionChanged(e, processTreeCompare, table);
					
					table.getColumnModel().getColumn(0).setPreferredWidth(93);
					table.getColumnModel().getColumn(1).setPreferredWidth(152);
				}
			});
			processTreeCompare.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					// A right selection fills the right table. The name column is hidden again
					// because the rebuilt columns come back at normal width.
					treeSelectionChanged(e, processTree, tableCompare);
					
					tableCompare.getColumnModel().getColumn(0).setMinWidth(0);
					tableCompare.getColumnModel().getColumn(0).setMaxWidth(0);
				}
			});
			// Each tree's listener mirrors into the other tree, so expanding on either side is
			// replayed on both.
			processTree.addTreeExpansionListener(createTreeExpansionListener(processTreeCompare));
			processTreeCompare.addTreeExpansionListener(createTreeExpansionListener(processTree));
			// Must run before any selection: it aligns rows and fills the sets that getAttributes
			// reads.
			compareProcessTree(processTree, processTreeCompare);
			
			// Selecting row 1 first makes the switch to row 0 a real selection change. The
			// listener therefore fires for the root and both tables show its attributes.
			processTree.setSelectionRow(1);
			processTree.setSelectionRow(0);
			
			// Clears the save flag on the current drawing's root panel after the two drawings have
			// been loaded.
			StudioFrameListener.getCurrentDrawingPanel().getRootDrawingPanel().setShouldSave(false);
		}
		catch (ProcessMediationObjectConstructionException e) {
			logger.error("Unknown error while constructing PMO.", e);
			throw new StudioException("Unknown error while constructing PMO.");
		}catch(NullPointerException e){
				logger.error(e);
		}
	}
	/**
	 * Shows the selected node's attributes in myTable, then selects the same row in anotherTree.
	 * That selection fires the other tree's listener, which fills its table in turn. Re-selecting
	 * an already selected row fires no new event, which ends the back-and-forth.
	 */
	private void treeSelectionChanged(TreeSelectionEvent e, final JTree anotherTree, JTable myTable) {
		TreePath tp = e.getNewLeadSelectionPath();
		if(null == tp){
			return;
		}
		JTree myTree = (JTree)e.getSource();
		DefaultMutableTreeNode selectNode = ((DefaultMutableTreeNode)tp.getLastPathComponent());
		Object obj = selectNode.getUserObject();
		DefaultTableModel tableModel = (DefaultTableModel)myTable.getModel();
		// The table is filled before any row adjustment, so it always shows the node the user
		// picked.
		tableModel.setDataVector(getAttributes(obj), COLUMNS);
		int row = myTree.getRowForPath(tp);
		if(-1 != emptyRow && row > emptyRow){
			// The selected node is under the unmatched expanded node, so the other tree shows the
			// placeholder row instead.
			if(belongsToEmptyRow(tp, myTree, emptyRow)){
				anotherTree.setSelectionRow(emptyRow);
				// Selecting emptyRow on the other side makes that tree's listener select emptyRow
				// here too, so the user's row is selected again.
				myTree.setSelectionRow(row);
				return;
			}
			// Realigns the trees as in the expansion listener before mirroring the selection.
			myTree.collapseRow(emptyRow);
			anotherTree.collapseRow(emptyRow);
			emptyRow = -1;
			row = myTree.getRowForPath(tp);
		}
		anotherTree.setSelectionRow(row);
	}

	/**
	 * Walks the path's ancestors and returns true when one of them is shown at emptyRow. The path
	 * itself is not checked, so selecting the unmatched node itself returns false and is mirrored
	 * normally.
	 */
	private boolean belongsToEmptyRow(TreePath myPath, JTree myTree,
			int emptyRow) {
		TreePath parent = myPath.getParentPath();
		while(null != parent){
			int pRow = myTree.getRowForPath(parent);
			if(pRow == emptyRow){
				return true;
			}
			parent = parent.getParentPath();
		}
		return false;
	}
	/**
	 * Builds the name/value rows for one node's user object, one inner vector per row. The same
	 * rules are applied to both sides, so matched nodes give rows in the same order and the right
	 * table's values line up with the left table's names.
	 */
	private Vector getAttributes(Object obj){
		Vector rows = new Vector();
		if (obj instanceof Operand) {
			StudioOperand o = (StudioOperand)obj;
			addAttribute(rows, RB.getString("dialog.compareVersions.operandKey.label.txt"), o.getLabel());
			// A placeholder operand shows EMPTYNODE as its type instead of its data type.
			addAttribute(rows, RB.getString("dialog.compareVersions.operandKey.type.txt"), EMPTYNODE.equals(StringUtils.trimToNull(o.getLabel()))?EMPTYNODE:o.getDataType());
			addAttribute(rows, RB.getString("dialog.compareVersions.columnKey.desc.txt"), null==StringUtils.trimToNull(o.getDescription())?EMPTYNODE:o.getDescription());
			addAttribute(rows, RB.getString("dialog.compareVersions.operandKey.propertyText.txt"), null==StringUtils.trimToNull(o.getPropertyString())?EMPTYNODE:o.getPropertyString());
			// The schema row is added only when a schema exists; a blank schema shows EMPTYNODE.
			if(null != o.getSchema()){
				addAttribute(rows, RB.getString("dialog.compareVersions.operandKey.schemaText.txt"), null==StringUtils.trimToNull(o.getSchema())?EMPTYNODE:o.getSchema());
			}
		}else if(obj instanceof Status){
			Status o = (Status)obj;
			addAttribute(rows, RB.getString("dialog.compareVersions.statusKey.name.txt"), o.getLabel());
			addAttribute(rows, RB.getString("dialog.compareVersions.columnKey.desc.txt"), null==StringUtils.trimToNull(o.getDescription())?EMPTYNODE:o.getDescription());
		}else if(obj instanceof Policy){
			StudioPolicy o = (StudioPolicy)obj;
			
			addAttribute(rows,RB.getString("dialog.compareVersions.policyKey.name.txt"), o.getLabel());
			addAttribute(rows,RB.getString("dialog.compareVersions.columnKey.desc.txt"), null==StringUtils.trimToNull(o.getDescription())?EMPTYNODE:o.getDescription());
			addAttribute(rows,RB.getString("dialog.compareVersions.policyKey.event.txt"), null==StringUtils.trimToNull(o.getEventName())?EMPTYNODE:o.getEventName());
			addAttribute(rows,RB.getString("dialog.compareVersions.policyKey.action.txt"), null==StringUtils.trimToNull(o.getPolicyType())?EMPTYNODE:o.getPolicyType());
			// Holds the current parameter value. Every branch in the loop below assigns it before
			// it is used.
			Object value = "";
			// The event-detail row is added only when the matched policy has the same event, so
			// the extra row appears in both tables or in neither.
			if("StatusAddition".equals(o.getEventName()) && withSameEvent.contains(o)){
				Map map = o.getEventAttributes();
				LabelPath lp = (LabelPath)map.get("StatusLabelPath");
				addAttribute(rows,RB.getString("dialog.compareVersions.statusKey.name.txt"), null==lp?EMPTYNODE:lp.getPath());
			}else if("OperandUpdated".equals(o.getEventName())&& withSameEvent.contains(o)){
				Map map = o.getEventAttributes();
				LabelPath lp = (LabelPath)map.get("OperandLabelPath");
				addAttribute(rows,RB.getString("dialog.compareVersions.operandKey.label.txt"), null==lp?EMPTYNODE:lp.getPath());
			}else if("TimerExpired".equals(o.getEventName())&& withSameEvent.contains(o)){
				addAttribute(rows,RB.getString("dialog.compareVersions.timerKey.name.txt"), o.getTimer().getScheduleExpression());
			}
			// Parameter rows are listed only when both policies share a policy type. The keys come
			// from that type's policy panel, so both sides list the same keys.
			if(withSamePolicyType.contains(o)){
				Map<String,PolicyParameterBean> parameters = o.getParameters();
				PolicyPanel newPanel = ResourceLoader.getPolicyPanel(o.getPolicyType());
				Map<String,PolicyParameterGraphicBean> all = newPanel.getGraphicsParameters();
				for(String key : all.keySet()){
					// The Type parameter stores a number as text. It is shown as the ACL types map
					// key whose value's string form equals the stored value, or as the raw value
					// when none matches.
					if (key.equals("Type")) {
						if (null != parameters.get(key)) {
							if (null!=parameters.get(key).getValue()) {
								boolean find = false;
								Map<String, Integer> map = ResourceLoader.getACLTypesMap();
								for(String typeKey : map.keySet()){
									if(map.get(typeKey).toString().equals(parameters.get(key).getValue())){
										value = typeKey;
										find = true;
										break;
									}
								}
								if(!find){
									value =parameters.get(key).getValue();
								}
							}else {
								value =EMPTYNODE;
							}
						} else {
							value =EMPTYNODE;
						}
					}else{
						value =null==parameters.get(key)?EMPTYNODE:parameters.get(key).getValue();
					}
					// Shows the parameter's graphic label when it has one, else the raw key.
					key = null == all.get(key).getLabel() ? key : all.get(key).getLabel();
					addAttribute(rows, key ,value);
				}
			}
		}else if(obj instanceof ACE){
			ACE o = (ACE)obj;
			addAttribute(rows, RB.getString("dialog.compareVersions.aceKey.role.txt"), o.getRole());
			addAttribute(rows, RB.getString("dialog.compareVersions.aceKey.name.txt"), o.getName());
			addAttribute(rows, RB.getString("dialog.compareVersions.aceKey.identityType.txt"), getACEIdentityTypeName(o));
		}else if(obj instanceof com.ralnoro.workflow.engine.mediation.Process){
			com.ralnoro.workflow.engine.mediation.Process o = (com.ralnoro.workflow.engine.mediation.Process)obj;
			addAttribute(rows, RB.getString("dialog.compareVersions.processKey.name.txt"), o.getLabel());
			addAttribute(rows, RB.getString("dialog.compareVersions.columnKey.desc.txt"), null==StringUtils.trimToNull(o.getDescription())?EMPTYNODE:o.getDescription());
			if(obj instanceof  Decision){
				((Vector) rows.get(0)).setElementAt(RB.getString("dialog.compareVersions.decisionKey.name.txt"), 0);
				Map expressions = ((Decision)obj).getExpressionsMap();
				// When the decisions' expressions differ, both sides iterate the same set object,
				// so the keys come out in the same order and a label missing on one side shows
				// EMPTYNODE there.
				Set keys = withDifferentDecisionExpression.containsKey(obj) ? 
						withDifferentDecisionExpression.get(obj) : 
							expressions.keySet();
				for(Object key : keys){
					 addAttribute(rows, key, null==expressions.get(key)?EMPTYNODE:expressions.get(key));
				}
			}
		}
		return rows;
	}
	/**
	 * Gives the display name of an ACE's identity type. Placeholder ACEs show EMPTYNODE, and any
	 * other type code falls back to the generic ACL types caption.
	 */
	private String getACEIdentityTypeName(ACE ace) {
		if (EMPTYNODE.equals(ace.getName())) {
			return EMPTYNODE;
		}
		// identity type codes: 3 = user, 5 = group, 6 = privilege
		if (3 == ace.getType()) {
			return RB.getString("ACL.types.user.txt");
		} else if (5 == ace.getType()) {
			return RB.getString("ACL.types.group.txt");
		} else if (6 == ace.getType()) {
			return RB.getString("ACL.types.privilege.txt");
		}
		return RB.getString("ACL.types.title.txt");
	}
	/**
	 * Appends one two-element row, name first and value second.
	 */
	private void addAttribute(Vector rows, Object name, Object value) {
		Vector r = new Vector() ;
		r.add(name);
		r.add(value);
		rows.add(r);
	}
	/**
	 * Aligns the two trees in two passes. The first walks the left tree and reorders or adds
	 * placeholders in the right one; the second walks the right tree and does the same to the left
	 * one. Placeholders are skipped when walked, so each folder ends up with equal rows in both
	 * trees.
	 */
	private void compareProcessTree(ProcessTree processTree, ProcessTree processTreeCompare) throws StudioException {
		DefaultTreeModel processTreeModel = (DefaultTreeModel)processTree.getModel();
		DefaultTreeModel processTreeCompareModel = (DefaultTreeModel)processTreeCompare.getModel();
		DefaultMutableTreeNode rootNode = processTree.getRootNode();
		DefaultMutableTreeNode compareRootNode = processTreeCompare.getRootNode();
		Set<TreeNode> processTreeWithDifference = processTree.getNodesWithDifference();
		Set<TreeNode> compareTreeWithDifference = processTreeCompare.getNodesWithDifference();
		// The roots are compared here because compareProcess only walks their children.
		if(!withSameAttribute(rootNode.getUserObject(), compareRootNode.getUserObject())){
			processTreeWithDifference.add(rootNode);
			compareTreeWithDifference.add(compareRootNode);
		}
		// Cleared before the passes so facts from an earlier comparison cannot affect this one.
		withSamePolicyType.clear();
		withSameEvent.clear();
		withDifferentDecisionExpression.clear();
		compareProcess(rootNode, compareRootNode, processTreeCompareModel, compareTreeWithDifference);
		// The second pass calls withSameAttribute with the arguments swapped, so nodes that differ
		// are marked in the left tree too.
		compareProcess(compareRootNode, rootNode, processTreeModel, processTreeWithDifference);

	}
	/**
	 * Pairs the folders of two process nodes by child index. It assumes compareRootNode has a
	 * folder at every index that rootNode has.
	 */
	private void compareProcess(DefaultMutableTreeNode rootNode,
			DefaultMutableTreeNode compareRootNode,
			DefaultTreeModel processTreeCompareModel,
			Set<TreeNode> compareTreeWithDifference) throws StudioException {
		
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode processTreeFolder = (DefaultMutableTreeNode)rootNode.getChildAt(i);
			DefaultMutableTreeNode compareTreeFolder = (DefaultMutableTreeNode)compareRootNode.getChildAt(i);
			compareFolder(processTreeFolder, compareTreeFolder, processTreeCompareModel, compareTreeWithDifference);
		}				
	}
	/**
	 * For each child of the folder, it searches the other folder for the object with the same
	 * definition id. A match is moved to the same index; a missing one gets a placeholder at that
	 * index. Example: left [A,B] and right [B,C] give right [-,B,C] in pass one and left [A,B,-]
	 * in pass two.
	 */
	private void compareFolder(DefaultMutableTreeNode processTreeFolder,
			DefaultMutableTreeNode compareTreeFolder,
			DefaultTreeModel processTreeCompareModel,
			Set<TreeNode> compareTreeWithDifference) throws StudioException {
		
		Object processTreeObject;
		boolean find;
		int index = 0;
		Enumeration children = processTreeFolder.children();
		while (children.hasMoreElements()) {
			find = false;
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)children.nextElement();
			
			processTreeObject = treeNode.getUserObject();
			String name = "";
			int compareTreeIndex = 0;
			if(processTreeObject instanceof ACE){
				ACE ace = (ACE)processTreeObject;
				name = ace.getName();
				// Placeholder ACEs are never matched; the find check at the end also skips them.
				if(!EMPTYNODE.equals(name)){
					Enumeration compareChildren = compareTreeFolder.children();
					while (compareChildren.hasMoreElements()) {
						DefaultMutableTreeNode compareTreeNode = (DefaultMutableTreeNode)compareChildren.nextElement();
						ACE processTreeCompareObject = (ACE)compareTreeNode.getUserObject();
						// A definition id is required for matching. Only a placeholder on the
						// compare side may lack one.
						if (null == ace.getDefinitionId() || 
								(null == processTreeCompareObject.getDefinitionId() && !processTreeCompareObject.getName().equals(EMPTYNODE))) {
							throw new StudioException(RB.getString("dialog.compareVersions.definitionid.error.txt"));
						}
						if (ace.getDefinitionId().equals(processTreeCompareObject.getDefinitionId())) {
							if(!withSameAttribute(processTreeObject, processTreeCompareObject)){
								compareTreeWithDifference.add(compareTreeNode);
								// Marks the differing node and its folder, so the difference is
								// visible even while the folder is collapsed.
								compareTreeWithDifference.add(compareTreeNode.getParent());
							}
							find = true;
							if (index != compareTreeIndex) {
								// Moves the match to index. insertNodeInto removes the node from
								// its current position first, as MutableTreeNode.insert requires.
								// The search stops at once, so the enumeration is not used after
								// the change.
								processTreeCompareModel.insertNodeInto(compareTreeNode, compareTreeFolder, index);
							}
							break;
						}
						compareTreeIndex++;
					}
				}
			}else{
				name = ((ProcessMediationObject) processTreeObject).getLabel();
				if(!EMPTYNODE.equals(name)){
					Enumeration compareChildren = compareTreeFolder.children();
					while (compareChildren.hasMoreElements()) {
						DefaultMutableTreeNode compareTreeNode = (DefaultMutableTreeNode)compareChildren.nextElement();
						Object processTreeCompareObject = compareTreeNode.getUserObject();
						if (null == ((ProcessMediationObject) processTreeObject).getDefinitionId() ||
								(null == ((ProcessMediationObject) processTreeCompareObject).getDefinitionId() && !((ProcessMediationObject) processTreeCompareObject).getLabel().equals(EMPTYNODE))) {
							throw new StudioException(RB.getString("dialog.compareVersions.definitionid.error.txt"));
						}
						
						if (((ProcessMediationObject) processTreeObject).getDefinitionId().equals(
								((ProcessMediationObject) processTreeCompareObject).getDefinitionId())) {
							if(!withSameAttribute(processTreeObject, processTreeCompareObject)){
								compareTreeWithDifference.add(compareTreeNode);
								compareTreeWithDifference.add(compareTreeNode.getParent());
							}
							if(processTreeObject instanceof com.ralnoro.workflow.engine.mediation.Process && 
									processTreeCompareObject instanceof com.ralnoro.workflow.engine.mediation.Process){
								// Descends into matched processes, except decisions that have no
								// subprocesses. Their children are compared with the same model
								// and difference set.
								if(!(((com.ralnoro.workflow.engine.mediation.Process)processTreeObject).getSubprocesses().isEmpty()) || 
										!(processTreeObject instanceof Decision)){
									compareProcess(treeNode, compareTreeNode, processTreeCompareModel, compareTreeWithDifference);
								}
							}
							find = true;
							if(index != compareTreeIndex){
								processTreeCompareModel.insertNodeInto(compareTreeNode, compareTreeFolder, index);
							}
							break;
						}
						compareTreeIndex++;
					}
				}
			}
			if (!find && !EMPTYNODE.equals(name)) {
				// No counterpart exists, so a placeholder of the same kind keeps the row in place
				// and the folder is marked as changed.
				DefaultMutableTreeNode newNode = createNewNode(processTreeObject);
				processTreeCompareModel.insertNodeInto(newNode , compareTreeFolder, index);
				compareTreeWithDifference.add(compareTreeFolder);
			}
			index++;
		}
	}
	/**
	 * Creates a placeholder node of the same kind as processTreeObject, labelled EMPTYNODE. An ACE
	 * placeholder uses EMPTYNODE for both of its string arguments.
	 */
	private DefaultMutableTreeNode createNewNode(Object processTreeObject) {
		DefaultMutableTreeNode newNode = null;
		ProcessMediationObject pmo = null;
		if(processTreeObject instanceof ACE){
			ACE ace = new ACE(2, EMPTYNODE, EMPTYNODE);
			newNode = new DefaultMutableTreeNode(ace);
		}else{
			if(processTreeObject instanceof Operand){
				pmo = new StudioOperand();
			}else if(processTreeObject instanceof Status){
				pmo = new Status();
			}else if(processTreeObject instanceof StudioPolicy){
				pmo = new StudioPolicy();
			}else if(processTreeObject instanceof com.ralnoro.workflow.engine.mediation.Process){
				if(processTreeObject instanceof Decision){
					pmo = new Decision();
				}else{
					pmo = new com.ralnoro.workflow.engine.mediation.Process();
				}
				// Gives a placeholder process the source's subprocesses, so it reports the same
				// non-empty subprocess list.
				if(!(((com.ralnoro.workflow.engine.mediation.Process)processTreeObject).getSubprocesses().isEmpty())){
					((com.ralnoro.workflow.engine.mediation.Process)pmo).setSubprocesses(((com.ralnoro.workflow.engine.mediation.Process)processTreeObject).getSubprocesses());
				}
			}
			pmo.setLabel(EMPTYNODE);
			newNode = new DefaultMutableTreeNode(pmo);
		}
		return newNode;
	}
	/**
	 * Reports whether two matched objects show the same attributes. It is dispatched on the first
	 * object's type, and the second is cast to the same type. Types not handled here always count
	 * as equal.
	 */
	private boolean withSameAttribute(Object processTreeObject, Object processTreeCompareObject) {
		if(processTreeObject instanceof Operand){
			StudioOperand o = (StudioOperand)processTreeObject;
			StudioOperand oc = (StudioOperand)processTreeCompareObject;
			// Label and data type must match exactly. Description, property string and schema are
			// trimmed, and null counts as empty.
			return  (o.getLabel().equals(oc.getLabel()) && 
					 o.getDataType().equals(oc.getDataType())&&
					 StringUtils.trimToEmpty(o.getDescription()).equals(StringUtils.trimToEmpty(oc.getDescription())) &&
					 StringUtils.trimToEmpty(o.getPropertyString()).equals(StringUtils.trimToEmpty(oc.getPropertyString())) &&
					 StringUtils.trimToEmpty(o.getSchema()).equals(StringUtils.trimToEmpty(oc.getSchema())));
		}else if(processTreeObject instanceof Status){
			Status o = (Status)processTreeObject;
			Status oc = (Status)processTreeCompareObject;
			return o.getLabel().equals(oc.getLabel()) && 
				   StringUtils.trimToEmpty(o.getDescription()).equals(StringUtils.trimToEmpty(oc.getDescription()));
		}else if(processTreeObject instanceof Policy){
			return withSamePolicyDetail(processTreeObject, processTreeCompareObject);
		
		}else if(processTreeObject instanceof ACE){
			ACE o = (ACE)processTreeObject;
			// ACE equality is decided by ACE's own isSameAs.
			return o.isSameAs(processTreeCompareObject);
		}else if(processTreeObject instanceof com.ralnoro.workflow.engine.mediation.Process){
			com.ralnoro.workflow.engine.mediation.Process o = (com.ralnoro.workflow.engine.mediation.Process)processTreeObject;
			com.ralnoro.workflow.engine.mediation.Process oc = (com.ralnoro.workflow.engine.mediation.Process)processTreeCompareObject;
			boolean isSameExpression = true;
			boolean isSame = o.getLabel().equals(oc.getLabel()) && 
							 StringUtils.trimToEmpty(o.getDescription()).equals(StringUtils.trimToEmpty(oc.getDescription()));
			if(o instanceof Decision){
				// Differing expressions also record the union of both sides' labels under both
				// decisions, for getAttributes.
				isSameExpression = ((Decision)o).withSameExpressions((Decision)oc);
				if(!isSameExpression){
					HashSet<String> decisionLabelSet = new HashSet<String>();
					decisionLabelSet.addAll(((Decision)o).getExpressionsMap().keySet());
					decisionLabelSet.addAll(((Decision)oc).getExpressionsMap().keySet());
					
					withDifferentDecisionExpression.put(o, decisionLabelSet);
					withDifferentDecisionExpression.put(oc, decisionLabelSet);
				}
			}
			return isSame && isSameExpression;
		}
		return true;
	}
	
	/**
	 * Compares two policies and, as a side effect, records them in withSamePolicyType and
	 * withSameEvent when their types or events match.
	 */
	private boolean withSamePolicyDetail(Object obj, Object objCompare) {
		StudioPolicy o = (StudioPolicy)obj;
		StudioPolicy oc = (StudioPolicy)objCompare;
		if(o.getPolicyType().equals(oc.getPolicyType())){
			withSamePolicyType.add(o);
			withSamePolicyType.add(oc);
		}
		if(o.getEventName().equals(oc.getEventName())){
			withSameEvent.add(oc);
			withSameEvent.add(o);
		}
		String id = oc.getId();
		// Gives oc the id of o for the isSameAs call, so differing ids alone never count as a
		// difference. The original id is restored right after.
		oc.setId(o.getId());
		boolean samePolicy = o.isSameAs(oc);
		oc.setId(id);
		if(samePolicy){
			// Parameters are compared only when the rest of the policy already matches.
			samePolicy = o.doParametersMatch(oc.getParameters());
		}
		return samePolicy;
	}
	
	/**
	 * Shared by the escape key and the close button: the dialog is hidden, then its resources are
	 * released.
	 */
	protected void doEscapeKey() {
	    this.setVisible(false);
        this.dispose();
	}
}
