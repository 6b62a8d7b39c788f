/*
 * A modal dialog that lists the server's workflow templates in a sortable, tag-filterable table
 * and lets the user act on them. showDialog loads all templates, keeps those whose tags the frame
 * listener accepts, and stores them in a name-ordered map. initHeader then refills the tag combo,
 * and the combo's selection events call rebuildTable and initTable to build the table rows from
 * that map. A popup menu on each row drives copy, check-out, undo check-out, activation, version
 * and access actions, and these write results back into both the table cells and the cached map.
 * Two nested dialogs bulk-assign tags to the selected rows or create new tags.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.nls.collator.SASCollatorFactory;
import com.ralnoro.nls.collator.SASStringComparator;
import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;
import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue;
import com.ralnoro.svcs.authorization.acl.client.AccessControlList;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal.PrincipalType;
import com.ralnoro.svcs.common.client.ObjectIdentityUtils;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.versioning.client.CheckoutStatus;
import com.ralnoro.svcs.content.versioning.client.VersioningException;
import com.ralnoro.swing.models.SortableTableModelAdapter;
import com.ralnoro.swing.visuals.tableview.ColumnHeader;
import com.ralnoro.swing.visuals.tableview.SortHeaderRenderer;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.swing.visuals.tableview.TableViewUtil;
import com.ralnoro.table.SortException;
import com.ralnoro.table.SortableInterface;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.Validation;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.DontShowAgainDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.studio.util.CursorController;
import com.ralnoro.workflow.studio.util.RepositoryUtil;
import com.ralnoro.workflow.template.client.WorkflowTemplate;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;
import com.ralnoro.workflow.xml.XMLObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Escape handling comes from EscapeDialog, which calls doEscapeKey; the Close button routes
 * through the same method.
 */
public class ManageProcessesDialog extends EscapeDialog implements ManageDialog {
    @SuppressWarnings("unused")
	private static Logger logger = Logger.getLogger(ManageProcessesDialog.class);
    
    private Frame theParent;
    private JButton btnClose;
    private BrowseProcessTable table;
    private JScrollPane scrollPane;
    private StudioFrameListener studioFrameListener;
    private JPanel contentPanel = new JPanel();
    private JComboBox cbTags;
    private JButton btnTags;
    private JButton btnNewTags;
    private JPanel listTags;
    private JPanel listNewTags;
    /**
     * Tag names last read from the frame listener, refreshed by initHeader, updateTagsList and
     * updateNewTagsList; the new-tag dialog also checks it for duplicates.
     */
    private Set<String> tags; 
    /**
     * Tag names typed in the new-tag dialog but not yet saved; a TreeSet, so they list in sorted
     * order, and cleared each time that dialog is opened.
     */
    private Set<String> tempTags = new TreeSet<String> ();
    /**
     * Backing array for the current model, sized to every cached template; rows beyond those that
     * pass the filter are removed from the model after it is built.
     */
    private Object[][] tableData;
    private DefaultTableModel dataModel;
    /**
     * Model row indexes of the selection captured by updateTagsList; cleared on every table
     * rebuild and after a successful bulk assignment.
     */
    private HashSet<Integer> selectedRows = new HashSet<Integer>();
    private boolean selectAll = false;
    private ServerMediator serverMediator;
    /**
     * Raw result of the last fetch, before tag-based access filtering.
     */
    private List<WorkflowTemplate> currentTemplates;
    /**
     * TreeMap keyed by template name, so initTable walks and emits rows in name order; the popup
     * actions and bulk assignment replace entries here so a later rebuild shows their changes.
     */
    private Map<String, WorkflowTemplate> sortedCurrentTemplates;
    private boolean convert = false; // when set, the name column header hides its sort icon

    private JCheckBox slctAll;
    
    /**
     * Model column indexes; the order must match tableColumnNames and tableColumnToolTips, since
     * all three index the same columns.
     */
    private final static int COL_NAME = 0;
    private final static int COL_CHECKEDOUT = 1;
    private final static int COL_TAGS = 2;
    private final static int COL_VERSION = 3;
    private final static int COL_ACTIVATED = 4;
    private final static int COL_MOD_BY = 5;
    private final static int COL_MOD_DATE = 6;
    private final static int COL_OUT_BY = 7;
    private final static int COL_OUT_DATE = 8;
    private final static int COL_COMMENT = 9;
    private final static int TAB = 9;
    private final static int DOWN = 40;
    private final static int UP = 38;

    /**
     * Header texts double as keys: ProcessTableModelSortableAdapter looks up per-column
     * comparators by these exact strings, including the single space used for the checked-out
     * column.
     */
    private static String[] tableColumnNames = {
        RB.getString("processtable.col.processname.txt"), " ", RB.getString("processtable.col.tags.txt") ,
        RB.getString("processtable.col.latestversion.txt"), RB.getString("processtable.col.isactivated.txt"),
        RB.getString("processtable.col.modifiedby.txt"), RB.getString("processtable.col.modifiedbydate.txt"), RB.getString("processtable.col.checkedout.txt"), RB.getString("processtable.col.checkedoutdate.txt"),
        RB.getString("processtable.col.comment.txt") };

    private static String[] tableColumnToolTips = {
        RB.getString("processtable.col.processname.tooltip.txt"), RB.getString("processtable.col.ischecedout.tooltip.txt"), RB.getString("processtable.col.tags.tooltip.txt"),
        RB.getString("processtable.col.latestversion.tooltip.txt"), RB.getString("processtable.col.isactivated.tooltip.txt"),
        RB.getString("processtable.col.modifiedby.tooltip.txt"), RB.getString("processtable.col.modifiedbydate.tooltip.txt"), RB.getString("processtable.col.checkedout.tooltip.txt"), RB.getString("processtable.col.checkedoutdate.tooltip.txt"),
        RB.getString("processtable.col.comment.tooltip.txt") };


    /**
     * Construct the dialog
     * @param parent
     */
    public ManageProcessesDialog(Frame parent) {
        // true makes the dialog modal to its parent frame.
        super(parent, true);
        setTitle(RB.getString("dialog.manageprocess.title.txt"));
        theParent = parent;
        // Fetched before initComponents, because the listeners and checkTagButtonEnable read it
        // when they fire.
        studioFrameListener = StudioGlobals.getStudioFrameListener();
        initComponents();
        setSize(900, 600);
        setLocationRelativeTo(parent);
        setMinimumSize(new Dimension(300, 300));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Enter in the dialog triggers Close.
        getRootPane().setDefaultButton(btnClose);
        // Assigned after initComponents; nothing built there calls the server until a later user
        // event or showDialog.
        serverMediator = studioFrameListener.getServerMediator();
    }

    /**
     * Also applies the cursor to the table so the wait cursor shows over the grid, not only over
     * the dialog frame.
     */
    @Override
    public void setCursor(Cursor cursor) {
        super.setCursor(cursor);
        table.setCursor(cursor);
    }

    private void initComponents() {
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        JLabel lblTags = ResourceLoader.getLabelFor("dialog.manageprocess.filter.label.txt", null);
        cbTags = new JComboBox();
        lblTags.setLabelFor(cbTags);

        cbTags.addItemListener(
        	new ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                	// Only SELECTED events pass; the DESELECTED event that accompanies every
                	// change is dropped, so each combo change rebuilds the table once.
                	if (ItemEvent.SELECTED != ie.getStateChange()) {
                		return;
                	}
                	String filter = (String)ie.getItem();
                	rebuildTable(filter);                	
                }
            }
        );

        scrollPane = new JScrollPane(null, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        table = new BrowseProcessTable(tableColumnToolTips);
        table.addMouseListener(new MouseAdapter() {
            // Every left click re-evaluates the bulk-tag button for the new selection; a double
            // click also opens the version dialog for the clicked row.
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                if (e.getClickCount() == 2) {
                    // The selected row is a view index, used as-is with table.getValueAt, which
                    // reads through the sorting adapter.
                    int row = table.getSelectedRow();
                    if (row >= 0) {
                        String processName = (String) table.getValueAt(row, COL_NAME);
                        try {
                            WorkflowTemplate template = serverMediator.getWorkflowTemplateService().getWorkflowTemplateByName(processName);
                            doShowVersions(template, row);
                        } catch (WorkflowServiceException wfe) {
                        	logger.error("There is an error showing the template version: " + wfe.getMessage(), wfe);
                        }                        
                    }
                }
                checkTagButtonEnable();
            }            
        });
        
        // Keyboard moves of the selection also re-evaluate the bulk-tag button, matching the mouse
        // path.
        table.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB 
                        || e.getKeyCode() == KeyEvent.VK_DOWN
                        || e.getKeyCode() == KeyEvent.VK_UP) {
                	checkTagButtonEnable();
                }
            }
        });
        // One adapter serves both listener types because a drag between press and release must
        // cancel the header sort.
        TableViewHeaderSort mouseAdapter = new TableViewHeaderSort(table);
        table.getColumnHeader().addMouseMotionListener(mouseAdapter);
        table.getColumnHeader().addMouseListener(mouseAdapter);
        scrollPane.setViewportView(table);
        
        btnTags = ResourceLoader.getButtonForLabel("dialog.manageprocess.bulkassigntags.label.txt");
        btnTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	try {
            		// Must run before ManageTagsDialog is constructed, because that dialog's
            		// center panel wraps the listTags panel that this call builds and fills.
            		updateTagsList();
            		new ManageTagsDialog(ManageProcessesDialog.this).setVisible(true);
            	} catch (WorkflowServiceException ex) {
            		logger.error("Error trying to show the dialog, msg=" + ex.getMessage(), ex);
            		JOptionPane.showMessageDialog(ManageProcessesDialog.this,
            				RB.getString("dialog.manageprocess.showdialog.error.txt"),
            				RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
            	}
            }
        });
        
        btnNewTags = ResourceLoader.getButtonForLabel("dialog.manageprocess.newtags.label.txt");
        btnNewTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	try {
            		// Pending names from an earlier session of the new-tag dialog are discarded
            		// before it opens.
            		if (!tempTags.isEmpty()) {
            			tempTags.clear();
            		}
            		// Builds listNewTags, which NewTagsDialog's center panel wraps, so it must
            		// precede the constructor.
            		updateNewTagsList();
            		new NewTagsDialog(ManageProcessesDialog.this).setVisible(true);
            	} catch (WorkflowServiceException ex) {
            		logger.error("Error trying to show the dialog, msg=" + ex.getMessage(), ex);
            		JOptionPane.showMessageDialog(ManageProcessesDialog.this,
            				RB.getString("dialog.manageprocess.showdialog.error.txt"),
            				RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
            	}
            }
        });


        contentPanel.setLayout(new BorderLayout());
        JPanel tagPanel = new JPanel();
        tagPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        tagPanel.add(lblTags);
        tagPanel.add(cbTags);
        // Fixes the combo's width at 200 while keeping the look-and-feel height.
        cbTags.setPreferredSize(new Dimension(200, cbTags.getPreferredSize().height));
        
        tagPanel.add(Box.createHorizontalStrut(10));
        
        contentPanel.add(tagPanel, BorderLayout.NORTH);
        contentPanel.add(scrollPane, BorderLayout.CENTER);

        JPanel buttonPane = new JPanel();
        buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, BorderLayout.SOUTH);

        JPanel panel = new JPanel();
        buttonPane.add(panel);
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(btnNewTags);
        panel.add(btnTags);
        
        btnClose = ResourceLoader.getButtonForLabel("dialog.manageprocess.close.txt");
        btnClose.addActionListener(
        	new ActionListener() {
        		public void actionPerformed(ActionEvent evt) {
        			doEscapeKey();
                }
            }
        );
        panel.add(btnClose);

    }

    /**
     * Decides whether Bulk Assign Tags is enabled. It starts from the tag permission and a
     * non-empty selection, and it is forced off when no tags exist at all. For each selected row,
     * a checkout held by another user disables it and ends the loop. Otherwise the template's ACL
     * is scanned: the first entry naming the user sets the flag from its write permission and ends
     * the scan. Group entries matching one of the user's groups can also set it. The flag is
     * reassigned per row, so the value left after the loop comes from the last row evaluated.
     */
    private void checkTagButtonEnable() { 
    	boolean enableBtnTags = studioFrameListener.isAssignTagAllowed() && 0 < table.getSelectedRowCount();
    	if(!StudioGlobals.getStudioFrameListener().getAllTags().isEmpty()) {
    		for(int row : table.getSelectedRows()) {
    			// The checked-out cell holds a Boolean, so its toString parses back; an owner cell
    			// matching the current user id falls through to the ACL check.
    			if(Boolean.parseBoolean(table.getValueAt(row, COL_CHECKEDOUT).toString()) 
    				&& !StudioGlobals.getStudioFrame().getUserID().equals(table.getValueAt(row, COL_OUT_BY).toString())) {
    					enableBtnTags = false;
    					break;
    			} else {
    				String processName = (String) table.getValueAt(row, COL_NAME);
    				try {
    					WorkflowTemplate template = serverMediator.getWorkflowTemplateService().getWorkflowTemplateByName(processName);
    					ObjectIdentity objId = new ObjectIdentity(template);
    					AccessControlList acl = StudioGlobals.getStudioFrameListener().
    							getServerMediator().getAclService().getAcl(objId);
    					for(AccessControlEntry ace: acl.getAces()) {
    						if(ace.getPrincipal().getName().equals(StudioGlobals.getStudioFrame().getUserID())) {
    							if(ace.getWritePermission().equals(PermissionValue.GRANTED) && studioFrameListener.isAssignTagAllowed()) {
    								enableBtnTags = true;
    							} else {
    								enableBtnTags = false;
    							}
    							break;
    						} else if (ace.getPrincipal().getType() == PrincipalType.Group) {
    							for (GrantedAuthority group : StudioGlobals.getStudioFrame().getUserGroups()) {
    								// Drops the first six characters of each granted authority
    								// before comparing it with the ACL principal name.
    								if (ace.getPrincipal().getName().equals(group.getAuthority().substring(6))) {
    									// A match on the group name written in these conditions
    									// neither enables nor disables the button; the inner loop
    									// moves on to the user's next group.
    									if(ace.getWritePermission().equals(PermissionValue.GRANTED) 
    											&& !ace.getPrincipal().getName().equals("SAS_AUTHENTICATED_USERS") 
    											&& studioFrameListener.isAssignTagAllowed()) {
    										enableBtnTags = true;
    										break;
    									} else if(!ace.getPrincipal().getName().equals("SAS_AUTHENTICATED_USERS")) {
    										enableBtnTags = false;
    										break;
    									}
    								}
    							}
    						}
    					}
    				} catch (WorkflowServiceException wfe) {
    					logger.error("There is an error showing the tag button: " + wfe.getMessage(), wfe);
    				}
    			}
    		}
       	} else {
    		enableBtnTags = false;
    	}
    	btnTags.setEnabled(enableBtnTags); 
    }
    
    
    /**
     * Maps the combo text to initTable's filter: the all label becomes null (no filtering), the
     * none label becomes an empty string (untagged templates only), and any other text is used as
     * a tag name.
     */
    private void rebuildTable(String filter) {
    	if (RB.getString("dialog.openfromrepository.filter.all.txt").equals(filter)) {
    		initTable(null);
    	} else if (RB.getString("dialog.manageprocess.filter.none.txt").equals(filter)) {
    		initTable("");
    	} else {
    		initTable(filter);    		
    	}
    	
    	// Runs after initTable so the header repaint and button states reflect the new,
    	// selection-free model.
    	updateStatus();
    }
    
    /**
     * Repainting the header lets the name column's renderer pick up the current convert flag; the
     * bulk-tag button is off because a fresh model has no selection.
     */
    private void updateStatus() {
        table.getTableHeader().repaint();
    	btnTags.setEnabled(studioFrameListener.isAssignTagAllowed() && 0 < table.getSelectedRowCount());
    	btnNewTags.setEnabled(studioFrameListener.isAssignTagAllowed()); 
    }
    
    /**
     * Fetches the templates in the background and then
     * puts the dialog on the screen.
     */
    public void showDialog() {
        // Runs fetchTemplates and then updateUI through Utils.executeLongTask. A template is kept
        // when it has no tags or when the frame listener reports that its tags include authorized
        // ones.
        Runnable fetchTemplates =
            new Runnable() {
                

                public void run() {
                    try {
                        // If this call throws, neither field is reassigned and the error dialog is
                        // shown; sortedCurrentTemplates keeps whatever it held before.
                        currentTemplates = serverMediator.getWorkflowTemplateService().getAllWorkflowTemplates();
                        sortedCurrentTemplates = new TreeMap<String, WorkflowTemplate>();
                		for(WorkflowTemplate workflowTemplate : currentTemplates) {                            
                            String[] templateTags = workflowTemplate.getTags();
                            if(null == templateTags || 0 >= templateTags.length 
                            		|| StudioGlobals.getStudioFrameListener().isContainAuthorizedTags(templateTags)) {
                                sortedCurrentTemplates.put(workflowTemplate.getName(), workflowTemplate);
                            }
                        }
                    } catch (WorkflowServiceException we) {
                        logger.error("Error trying to show the dialog, msg=" 
                                + we.getMessage(), we);
                        JOptionPane.showMessageDialog(
                            StudioFrameListener.getFrame(), 
                            RB.getString("dialog.manageprocess.showdialog.error.txt"), 
                            RB.getString("Error.window.title.txt"), 
                            JOptionPane.ERROR_MESSAGE);
                    }
                }
            };
        Runnable updateUI = new Runnable() {
                public void run() {
                    // Filling the combo fires its selection events, which build the table before
                    // the dialog becomes visible.
                    initHeader();
                    ManageProcessesDialog.this.setVisible(true);
                }
            };
        Utils.executeLongTask(theParent, fetchTemplates, updateUI);
    }


    /**
     * Refills the combo as: the all label, each known tag, then the none label. Adding the first
     * item to the emptied combo selects it, and through the item listener that rebuilds the table
     * with no filter. The earlier selection is then restored. If that tag no longer exists, the
     * non-editable combo ignores it and stays on the all label.
     */
    private void initHeader() {
		
    	Object originalSelectedTag = null;
    	if(cbTags.getSelectedIndex() != -1) {
    		originalSelectedTag = cbTags.getSelectedItem();
    	}
    	cbTags.removeAllItems();
    	cbTags.addItem(RB.getString("dialog.manageprocess.filter.all.txt"));
    	tags = StudioGlobals.getStudioFrameListener().getAllTags();
    	for(String tag : tags) {
    		cbTags.addItem(tag);
    	}
   		cbTags.addItem(RB.getString("dialog.manageprocess.filter.none.txt"));
   		if(originalSelectedTag != null) {
   			cbTags.setSelectedItem(originalSelectedTag);	
   		}
    	
     }

    /**
     * Rebuilds the model from the cached map. It resets selection state, fills tableData from row
     * 0 with the templates that pass the filter, and removes the unused tail rows. It then wraps
     * the model in the sorting adapter and reinstalls column settings. For example, with 5 cached
     * templates of which 3 match, rows 0 to 2 are filled, and the loop below removes model rows 4
     * and then 3.
     */
    private void initTable(String tagFilter) {
    	selectedRows.clear();
    	selectAll = false;

    	int numberInRepository = sortedCurrentTemplates.size();          
    	tableData = new Object[numberInRepository][tableColumnNames.length];

		Set<Map.Entry<String, WorkflowTemplate>> entrySet = sortedCurrentTemplates.entrySet();
		int row = 0;
		for(Map.Entry<String, WorkflowTemplate> entry : entrySet) {
			WorkflowTemplate workflowTemplate = entry.getValue();                            
			String[] templateTags = workflowTemplate.getTags();
			// Arrays.asList is a view over templateTags, so sorting tagList also sorts the
			// template's own tag array in place.
			List<String> tagList = Arrays.asList(templateTags);
			Set<String> tagSet = new HashSet<String>(tagList);
			// A row passes with no filter, when it carries the filter tag, or with the empty
			// filter when it has no tags at all.
			if(null == tagFilter || tagSet.contains(tagFilter) || ("".equals(tagFilter) && tagSet.isEmpty())) {
				Collections.sort(tagList); // sort the array in order to compare
				if (0 != templateTags.length) {
					StringBuilder sbTags = new StringBuilder(templateTags.length);
					for(String tag : tagList) {
						// Tags are joined with ", "; updateTagsList splits cells on that same
						// separator, so the two must stay in step.
						sbTags.append(tag).append(", ");
					}
					// Strips the trailing separator: tags {b, a} sort to a, b and produce "a, b, "
					// trimmed to "a, b".
					if (sbTags.length() > 2) {
						sbTags.setLength(sbTags.length()-2);
					}
					tableData[row][COL_TAGS] = sbTags.toString();
				} else {
					tableData[row][COL_TAGS] = "";
				}

				tableData[row][COL_NAME] = StringUtils.trimToEmpty(entry.getKey());
				tableData[row][COL_VERSION] = StringUtils.trimToEmpty(workflowTemplate.getVersion());
				if (workflowTemplate.isActivated()) {
					// The activated column shows the activated version only for activated
					// templates; the empty string here is what the popup uses to decide
					// isActivated.
					tableData[row][COL_ACTIVATED] = StringUtils.trimToEmpty(workflowTemplate.getActivatedVersion());
				} else {
					tableData[row][COL_ACTIVATED] = "";
				}
				tableData[row][COL_MOD_BY] = StringUtils.trimToEmpty(workflowTemplate.getModifiedBy());
				tableData[row][COL_MOD_DATE] = workflowTemplate.getModifiedDate();
				tableData[row][COL_COMMENT] = StringUtils.trimToEmpty(workflowTemplate.getCheckinComment());

				CheckoutStatus checkoutStatus = workflowTemplate.getCheckoutStatus();
				// Stored as Boolean, matching getColumnClass and the boolean comparator for this
				// column.
				tableData[row][COL_CHECKEDOUT] = Boolean.valueOf(checkoutStatus.isCheckedOut());
				tableData[row][COL_OUT_BY] = StringUtils.trimToEmpty(checkoutStatus.getCheckedOutBy());
				tableData[row][COL_OUT_DATE] = checkoutStatus.getCheckedOutDate();
				row++;
			} 
		}
		
		dataModel = new DefaultTableModel(tableData, tableColumnNames);
		
		// drop the unused rows left by the filter
        while(numberInRepository > row) {
        	dataModel.removeRow(--numberInRepository);
       	}

		// Sorting happens in the adapter, so view rows read through table.getValueAt can differ
		// from model rows after a sort.
		TableModel tableModel = new ProcessTableModelSortableAdapter(dataModel);
		table.setModel(tableModel);

		// Caps the tags column at 300 pixels so long tag lists do not crowd out the other columns.
		table.getColumnModel().getColumn(COL_TAGS).setMaxWidth(300);
		// allow for multiple selections with ctrl-click or shift-click
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		boolean holdingEnabled = true;
		ColumnHeader columnHeader = table.getColumnHeader();
		columnHeader.setHoldingEnabled(holdingEnabled);

		// hold the first three columns
		columnHeader.hold(0);
		columnHeader.hold(1);
		columnHeader.hold(2);

		TableColumnModel tcm = table.getColumnModel();
		// Renderers are set after setModel on every rebuild, on the column objects of the model
		// just installed.
		TableColumn tc = tcm.getColumn(COL_CHECKEDOUT);

		// the checked-out column shows an icon in its header and cells
		tc.setHeaderRenderer(new IconHeaderRenderer("CheckOut.gif"));
		tc.setCellRenderer(new CheckoutCellRenderer());
		
		// the name column hides its sort icon while another column drives the sort
		tc = tcm.getColumn(COL_NAME);
		tc.setHeaderRenderer(new CovertSortHeaderRenderer());
		
    }

    /**
     * Opens a copy of the selected version in a new drawing panel.
     */
    private void doGetCopy(int row) {
        WorkflowTemplate copyTemplate = null;
        try {
            copyTemplate = serverMediator.getWorkflowTemplateService().getWorkflowTemplateVersionByName(
                    (String) table.getValueAt(row, COL_NAME),
                    (String) table.getValueAt(row, COL_VERSION));
        } catch (WorkflowServiceException we) {
            logger.error("Error attempting to get the template, '" +
            table.getValueAt(row, COL_NAME) + "' and version, '" +
            table.getValueAt(row, COL_VERSION) + "'.", we);
            JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
                    RB.getString("dialog.manageprocess.copy.error.txt"),
                    RB.getString("Error.window.title.txt"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        byte[] contents = RepositoryUtil.getContents(serverMediator, copyTemplate, copyTemplate.getVersion());
        if(null == contents) {
            if (logger.isDebugEnabled()) {
                logger.error("No contents for template, '" + table.getValueAt(row, COL_NAME) + "' and version, '" +
                        table.getValueAt(row, COL_VERSION) + "'.");
            }
            JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
                    RB.getString("dialog.manageprocess.nocontents.error.txt"),
                    RB.getString("Error.window.title.txt"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            studioFrameListener.createNewDrawingPanel(new String(contents, "UTF8"), copyTemplate.getVersion());
        } catch (UnsupportedEncodingException e) {
            logger.error("Count not encode contents as UTF8 for template, '" + table.getValueAt(row, COL_NAME) +
                    "' and version, '" + table.getValueAt(row, COL_VERSION) + "'.");
            JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
                    RB.getString("dialog.manageprocess.copy.error.txt"),
                    RB.getString("Error.window.title.txt"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Relies on createNewDrawingPanel having made the new panel current, so the label map
        // lands on the copy just opened.
        StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().getDrawingMediator().setLabeledEntityMap(copyTemplate.getLabelEntityMap());
    }

    /**
     * Handle checkout button.
     */
    private void doCheckOut(WorkflowTemplate template, int row) {
        try {
            ObjectIdentity objectIdentity = ObjectIdentityUtils.createObjectIdentity(template);
            serverMediator.getVersioningService().checkOut(objectIdentity);
            byte[] contents = RepositoryUtil.getContents(serverMediator, template, null);
            if(null == contents) {
                return;
            }
            studioFrameListener.createNewDrawingPanel(new String(contents, "UTF8"), template.getVersion());
            table.setValueAt(Boolean.TRUE, row, COL_CHECKEDOUT);
            CheckoutStatus checkoutStatus = serverMediator.getVersioningService().getCheckoutStatus(objectIdentity);
            table.setValueAt(checkoutStatus.getCheckedOutBy(), row, COL_OUT_BY);
            table.setValueAt(checkoutStatus.getCheckedOutDate(), row, COL_OUT_DATE);
            template.setCheckoutStatus(checkoutStatus); // update the status to be consistent
            sortedCurrentTemplates.put(template.getName(), template); // update the status to be consistent
            StudioFrameListener.getCurrentDrawingPanel().getProcessMediator().getDrawingMediator().setLabeledEntityMap(template.getLabelEntityMap());
        } catch (ObjectNotFoundException onfe) {
            logger.error("Error attempting to checkOut() template, '" + template.getName() + "'", onfe);
            JOptionPane.showMessageDialog(theParent, RB.getString("dialog.manageprocess.checkout.error.txt"), 
                    RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            logger.error("Unknown error attempting to checkOut() template, '" + template.getName() + "'", e);
            JOptionPane.showMessageDialog(theParent, RB.getString("dialog.manageprocess.checkout.error.txt"), 
                    RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Handle Undo CheckOut button.
     */
    private void doUndoCheckOut(WorkflowTemplate template, int row) {
        int result = JOptionPane.showConfirmDialog(
                this,
                RB.formatString("dialog.manageprocess.confirmundo.fmt", template.getName()),
                RB.getString("SASWorkflowStudio.window.title.txt"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // No or closing the dialog aborts at this point.
        if(JOptionPane.NO_OPTION == result || JOptionPane.CLOSED_OPTION == result) {
            return;
        }
        
        // ask again when the checkout belongs to someone else
        String currentId = SecurityContextHolder.getContext().getAuthentication().getName();
        String checkedOutId = template.getCheckoutStatus().getCheckedOutBy();
        if(!currentId.equals(checkedOutId)) {
            result = JOptionPane.showConfirmDialog(
                    this,
                    RB.formatString("dialog.manageprocess.confirmundo.notowner.fmt", template.getName(), checkedOutId),
                    RB.getString("SASWorkflowStudio.window.title.txt"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if(JOptionPane.NO_OPTION == result || JOptionPane.CLOSED_OPTION == result) {
                return;
            }
        }
        try {
            serverMediator.getVersioningService().cancelCheckOut(ObjectIdentityUtils.createObjectIdentity(template));
            table.setValueAt(Boolean.FALSE, row, COL_CHECKEDOUT);
            table.setValueAt("", row, COL_OUT_BY);
            // the column renders dates, so no date is null rather than an empty text
            table.setValueAt(null, row, COL_OUT_DATE);  
            // Updates the status object held by the cached template, which may be a different
            // instance from the template passed in.
            CheckoutStatus temp = sortedCurrentTemplates.get(template.getName()).getCheckoutStatus();
            temp.setCheckedOut(false);  
            temp.setCheckedOutBy(null); 
            temp.setCheckedOutDate(null);
        } catch (ObjectNotFoundException onfe) {
            logger.error("Error attempting to undo checkOut() of template, '" + template.getName() + "'", onfe);
            JOptionPane.showMessageDialog(theParent, RB.getString("dialog.manageprocess.undocheckout.error.txt"), 
                    RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            logger.error("Unknown error attempting to undo checkOut() template, '" + template.getName() + "'", e);
            JOptionPane.showMessageDialog(theParent, RB.getString("dialog.manageprocess.undocheckout.error.txt"),
                    RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Runs in two phases. Synchronously it confirms, loads the row's version, validates its XML,
     * and offers any warning; any abort path restores the default cursor before returning. Then
     * activation by process name runs as a long task. The follow-up task reloads the template and,
     * when it reports activation, writes the activated version into the row and shows the success
     * notice.
     */
    private void doActviate(final String processName, final int row) {
        try {
            int result = JOptionPane.showConfirmDialog(
                    this,
                    RB.formatString("dialog.manageprocess.confirmactivate.fmt", processName),
                    RB.getString("SASWorkflowStudio.window.title.txt"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if(JOptionPane.NO_OPTION == result || JOptionPane.CLOSED_OPTION == result) {
                return;
            }

            WorkflowTemplate copyTemplate = null;
            try {
            	this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                copyTemplate = serverMediator.getWorkflowTemplateService().getWorkflowTemplateVersionByName(
                        (String) table.getValueAt(row, COL_NAME),
                        (String) table.getValueAt(row, COL_VERSION));
            } catch (WorkflowServiceException we) {
                logger.error("Error attempting to get the template, '" +
                table.getValueAt(row, COL_NAME) + "' and version, '" +
                table.getValueAt(row, COL_VERSION) + "'.", we);
                JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
                        RB.getString("dialog.manageprocess.copy.error.txt"),
                        RB.getString("Error.window.title.txt"),
                        JOptionPane.ERROR_MESSAGE);
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            
            // Captures the current drawing panel's unsaved-changes flag so it can be put back
            // after validation; with no panel the flag is unused.
            boolean shouldsave = true;
            if (StudioFrameListener.getCurrentDrawingPanel() != null)
            {
                shouldsave = StudioFrameListener.getCurrentDrawingPanel().isSavingRequired();
            }
            else
            {
                shouldsave = false;
            }
            byte[] contents = RepositoryUtil.getContents(serverMediator, copyTemplate, copyTemplate.getVersion());
            if(null == contents) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            String strXML = new String(contents, "UTF8");
            //if the validation for process is not valid the 
            //errorMessage will not empty.
            List<String> errorMessage = Validation.validateBeforeActiviting(strXML, serverMediator);
            if (StudioFrameListener.getCurrentDrawingPanel() != null)
            {
                // Restores the save flag captured above once validation has run.
                StudioFrameListener.getCurrentDrawingPanel().setShouldSave(shouldsave);
            }
            // Read right after validateBeforeActiviting, whose warnings it returns; only the first
            // warning is shown, and answering yes continues to the error check.
            List<String> warningMsg = Validation.getWarningMsg();
            if (!warningMsg.isEmpty())
            {
                int res = JOptionPane.showConfirmDialog(theParent,
                        warningMsg.get(0),
                        RB.getString("Warning.window.title.txt"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (JOptionPane.NO_OPTION == res ||
                    JOptionPane.CLOSED_OPTION == res)
                {
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
            }
            // Any validation error blocks activation with a generic message.
            if (!errorMessage.isEmpty())
            {
                JOptionPane.showMessageDialog(theParent,
                    RB.getString("dialog.validation.activate.messages.txt"),
                    RB.getString("SASWorkflowStudio.window.title.txt"),
                    JOptionPane.ERROR_MESSAGE);
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(theParent, RB.getString("dialog.manageprocess.activate.error.txt"),
                    RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // Activates by process name only; which version the server activates is decided there,
        // while the version fetched above served only validation.
        Runnable longTask = new Runnable() {
            public void run() {
                try {
                    serverMediator.getWorkflowAdminService().activate(processName);
                } catch (Exception e) {
                    logger.error("Unknown error attempting to activate template, '" + processName + "'", e);
                    JOptionPane.showMessageDialog(theParent, RB.getString("dialog.manageprocess.activate.error.txt"),
                            RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        Runnable updateUITask = new Runnable() {
            public void run() {
                try {
                    WorkflowTemplate template = serverMediator.getWorkflowTemplateService().getWorkflowTemplateByName(processName);
                    if(template.isActivated()) {
                        table.setValueAt(template.getActivatedVersion(), row, COL_ACTIVATED);
                        // bring up a dialog same as save to server for proper operation
                   		DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter("message.successfulActivate", 
                   				RB.getString("dialog.savetorepository.successful.activate.txt"), false);
                   		adapter.showDialog();
                    }
                } catch (WorkflowServiceException we) {
                    logger.error("Error activating template '" + processName + "'.", we);
                    JOptionPane.showMessageDialog(theParent, RB.getString("dialog.manageprocess.activate.error.txt"),
                            RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        Utils.executeLongTask(this, longTask, updateUITask);
    }

    /**
     * Opens the version dialog for the template and then refreshes the row from the server:
     * checkout flag, owner and date, plus the activated version when the template is activated. If
     * the status lookup throws, the checked-out cell keeps the TRUE written just before it.
     */
    private void doShowVersions(WorkflowTemplate template, int row) {
        new ManageVersionsDialog(theParent, template, this).showDialog();
        ObjectIdentity objectIdentity = ObjectIdentityUtils.createObjectIdentity(template);
        table.setValueAt(Boolean.TRUE, row, COL_CHECKEDOUT);
        try {
            CheckoutStatus checkoutStatus = serverMediator.getVersioningService().getCheckoutStatus(objectIdentity);
            table.setValueAt(checkoutStatus.isCheckedOut(), row, COL_CHECKEDOUT);
            table.setValueAt(checkoutStatus.getCheckedOutBy(), row, COL_OUT_BY);
            table.setValueAt(checkoutStatus.getCheckedOutDate(), row, COL_OUT_DATE);
            template = serverMediator.getWorkflowTemplateService().getWorkflowTemplateByName(template.getName());
            if(template.isActivated()) {
                table.setValueAt(template.getActivatedVersion(), row, COL_ACTIVATED);
            }
        } catch(ObjectNotFoundException onfe) {
            logger.error("Error attempting to get information after show version for template, '" + template.getName() + "'", onfe);
        } catch (Exception e) {
            logger.error("Unknown error after show version for template, '" + template.getName() + "'", e);
        }
    }


    /**
     * @see EscapeDialog#doEscapeKey()
     */
    protected void doEscapeKey() {
    	if (table.getPopupMenu().isVisible()) {
    		table.getPopupMenu().setVisible(false);
    	} else {		
    		setVisible(false);
    		dispose();
    	}
    }
    
    /**
     * Read by the name column's header renderer; TableViewHeaderSort sets it to true whenever a
     * column other than the name is clicked.
     */
    public boolean isConvert() {
        return convert;
    }

    public void setConvert(boolean b) {
        convert = b;
    }
    

    /**
     * Draws a single shared checkbox whose state mirrors selectAll; the same component is returned
     * for every header cell.
     */
    class CheckBoxHeaderRender extends JPanel implements TableCellRenderer {

    	JCheckBox checkbox = new JCheckBox();

    	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
    		checkbox.setSelected(selectAll);
    		return checkbox;
        }
    }

    /**
     * TableCellRenderer for the header of the name column;
     * drops the sort icon while another column drives the sort.
     */
    private class CovertSortHeaderRenderer extends SortHeaderRenderer {

    	/**
    	 * The cast relies on the parent renderer returning itself as the component; the sort icon
    	 * is dropped only while convert is set.
    	 */
    	@Override
    	public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    		 CovertSortHeaderRenderer renderer =
    		 (CovertSortHeaderRenderer)super.getTableCellRendererComponent(jTable,
    		 value, isSelected, hasFocus, row, column);
    		 if (isConvert()) {
    		 renderer.setIcon(null);
    		 }
    		 return renderer;

    	}
    }

    


    /**
     * Provides a popup menu for the main table
     */
    protected class BrowseProcessTable extends ProcessTable {

        /**
         * Opens the row popup from the keyboard with either the unmodified context-menu key or
         * Shift+F10 (&& binds tighter than ||), at the selected row and column 0. With no
         * selection the row is -1, which populatePopupMenu rejects.
         */
        private BrowseProcessTable(String[] tableColumnToolTips) {
            super(tableColumnToolTips);
            addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent ke) {
                    if (ke.getModifiers() == 0 && ke.getKeyCode() == KeyEvent.VK_CONTEXT_MENU 
                    		|| ke.getModifiers() == KeyEvent.SHIFT_MASK && ke.getKeyCode() == KeyEvent.VK_F10) {
                        showPopup(getSelectedRow(), 0);
                    }
                }
            });
        }
        
        /**
         * Date and Boolean classes let the table pick date and boolean renderers; every other
         * column is treated as text.
         */
        public Class<?> getColumnClass(int c) {
    		if (COL_MOD_DATE == c || COL_OUT_DATE == c) {
    			return Date.class;
    	   } else if (COL_CHECKEDOUT == c) {
    			return Boolean.class;
    	   } else {
    		   return String.class;
    	   }
    	}

        /**
         * Builds the row popup, and only when exactly one valid row is targeted. Copy, check-out,
         * undo, versions and access entries are always added, and activate is added only when it
         * ends enabled. Check-out and undo are enabled when some ACL entry naming the user, or one
         * of the user's groups, grants write. Activate requires an administration grant.
         * Permission flags and the row's checkout and activation state can then force each entry
         * off. Unlike checkTagButtonEnable, no group name is excluded here.
         */
        public void populatePopupMenu(JPopupMenu popup, final int row, int column) {
        	if (0>row || 0>column || row >= getRowCount() 
        			|| 1 < getSelectedRowCount()) {
        		// a popup only for a single valid row
        		return;
        	}
            // Keeps the bulk-tag button in step with the row the popup targets.
            checkTagButtonEnable();
            String processName = (String) table.getValueAt(row, COL_NAME);            
            try {
            	final WorkflowTemplate template = serverMediator.getWorkflowTemplateService().getWorkflowTemplateByName(processName);
            	
            	JMenuItem menuItem; 
            	
            	menuItem = ResourceLoader.getMenuItemForLabel("dialog.manageprocess.popup.getcopy.txt", "", "");
            	menuItem.addActionListener(CursorController.createListener(this, new ActionListener() {
            		public void actionPerformed(ActionEvent e) {
            			ManageProcessesDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            			doGetCopy(row);
            			ManageProcessesDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            		}
            	}));
            	popup.add(menuItem);
            	if(!studioFrameListener.isGetCopyAllowed()) {
            		menuItem.setEnabled(false);
            	}
                // Read from the table cell, so it reflects local updates made by the popup actions
                // since the last rebuild.
                boolean isCheckedOut = ((Boolean)table.getValueAt(row, COL_CHECKEDOUT)).booleanValue();

                menuItem = ResourceLoader.getMenuItemForLabel("dialog.manageprocess.popup.checkout.txt", "", "");
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) { 
                    	ManageProcessesDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    	doCheckOut(template, row);  
                    	ManageProcessesDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                });
                
                popup.add(menuItem);
                // Starts disabled; the ACL scan below is the only place that enables it.
                menuItem.setEnabled(false);
                
                ObjectIdentity objId = new ObjectIdentity(template);
    			AccessControlList acl = StudioGlobals.getStudioFrameListener().getServerMediator().getAclService().getAcl(objId);
               	
                // Enabling is one-way inside this loop, so the entry ends enabled if any ACE
                // matching the user id or a stripped group authority grants write; each break only
                // leaves its inner loop or ends the scan once enabled.
                for(AccessControlEntry ace: acl.getAces()) {
                		if(ace.getPrincipal().getName().equals(StudioGlobals.getStudioFrame().getUserID())) {
                			if(ace.getWritePermission().equals(PermissionValue.GRANTED)) {
                				menuItem.setEnabled(true);
                				break;
                			} else {
                				for (GrantedAuthority group : StudioGlobals.getStudioFrame().getUserGroups()) {
                					// Same six-character strip of the authority as in
                					// checkTagButtonEnable.
                					if (ace.getPrincipal().getName().equals(group.getAuthority().substring(6))
                							&& ace.getWritePermission().equals(PermissionValue.GRANTED)) {
                						menuItem.setEnabled(true);
                						break;
                					}
                				}
                			}
                		} else {
                			for (GrantedAuthority group : StudioGlobals.getStudioFrame().getUserGroups()) {
                				if (ace.getPrincipal().getName().equals(group.getAuthority().substring(6))
                						&& ace.getWritePermission().equals(PermissionValue.GRANTED)) {
                					menuItem.setEnabled(true);
                					break;
        						}
                			}
                		}
                	}               
                
                if(!studioFrameListener.isCheckInOutAllowed()) {
                	menuItem.setEnabled(false);
                }
                // A template already checked out cannot be checked out again from here.
                if(isCheckedOut) {
                	menuItem.setEnabled(false);
                }

                menuItem = ResourceLoader.getMenuItemForLabel("dialog.manageprocess.popup.undo.txt", "", "");
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) { 
                    	ManageProcessesDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    	doUndoCheckOut(template, row);  
	        			ManageProcessesDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                });
                popup.add(menuItem);

                menuItem.setEnabled(false);
                
                // Same write-permission scan as for check-out, reusing the ACL fetched once above.
                for(AccessControlEntry ace: acl.getAces()) {
                	
                	if(ace.getPrincipal().getName().equals(StudioGlobals.getStudioFrame().getUserID())) {
                		if(ace.getWritePermission().equals(PermissionValue.GRANTED)) {
                			menuItem.setEnabled(true);
                			break;
                		} else {
                			for (GrantedAuthority group : StudioGlobals.getStudioFrame().getUserGroups()) {
                				if (ace.getPrincipal().getName().equals(group.getAuthority().substring(6))
                						&& ace.getWritePermission().equals(PermissionValue.GRANTED)) {
                					menuItem.setEnabled(true);
                					break;
                				}
                			}
                		}
                	} else {
                		for (GrantedAuthority group : StudioGlobals.getStudioFrame().getUserGroups()) {
    						if (ace.getPrincipal().getName().equals(group.getAuthority().substring(6))
    								&& ace.getWritePermission().equals(PermissionValue.GRANTED)) {
    							menuItem.setEnabled(true);
    							break;
    						}
    					}
                	}
                }               
                
                if(!studioFrameListener.isCheckInOutAllowed()) {
                	menuItem.setEnabled(false);
                }
                // Undo makes sense only for a checked-out row.
                if(!isCheckedOut) {
                	menuItem.setEnabled(false);
                }
                
                // The activated cell holds the empty string for templates that are not activated,
                // as written by initTable.
                boolean isActivated = !"".equals(table.getValueAt(row, COL_ACTIVATED));

                menuItem = ResourceLoader.getMenuItemForLabel("dialog.manageprocess.popup.activate.txt", "", "");
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Not wrapped in a cursor listener because doActviate sets and resets the
                        // wait cursor itself.
                        doActviate(processName, row);
                    }
                });
                menuItem.setEnabled(false);
                
                // Activation checks the administration permission rather than write.
                for(AccessControlEntry ace: acl.getAces()) {
                	
                	if(ace.getPrincipal().getName().equals(StudioGlobals.getStudioFrame().getUserID())) {
                		if(ace.getAdministrationPermission().equals(PermissionValue.GRANTED)) {
                			menuItem.setEnabled(true);
                			break;
                		} else {
                			for (GrantedAuthority group : StudioGlobals.getStudioFrame().getUserGroups()) {
                				if (ace.getPrincipal().getName().equals(group.getAuthority().substring(6))
                						&& ace.getAdministrationPermission().equals(PermissionValue.GRANTED)) {
                					menuItem.setEnabled(true);
                					break;
                				}
                			}
                		}
                	} else {
                		for (GrantedAuthority group : StudioGlobals.getStudioFrame().getUserGroups()) {
    						if (ace.getPrincipal().getName().equals(group.getAuthority().substring(6))
    								&& ace.getAdministrationPermission().equals(PermissionValue.GRANTED)) {
    							menuItem.setEnabled(true);
    							break;
    						}
    					}
                	}
                }               
                
                if(!studioFrameListener.isActivateAllowed()) {
                	menuItem.setEnabled(false);
                }
                if(isActivated) {
                	menuItem.setEnabled(false);
                }
                if(isCheckedOut) {
                	menuItem.setEnabled(false);
                }
                // Unlike the other entries, activate is left out entirely instead of shown
                // disabled.
                if(menuItem.isEnabled()) {
                	popup.add(menuItem);
                }

                menuItem = ResourceLoader.getMenuItemForLabel("dialog.manageprocess.popup.versions.txt", "", "");
                menuItem.addActionListener(CursorController.createListener(this, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        doShowVersions(template, row);
                    }
                }));
                popup.add(menuItem);
                
                menuItem = ResourceLoader.getMenuItemForLabel("menuItem.server.access.txt", "", "");
                menuItem.addActionListener(CursorController.createListener(this, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    	new ManageTemplateAccessDialog(StudioFrameListener.getFrame(), template).showDialog();
                    }
                }));
                popup.add(menuItem);
                // The access dialog entry is gated by the tag-assignment permission.
                if(!studioFrameListener.isAssignTagAllowed()) {
                	menuItem.setEnabled(false);
                }


            } catch (WorkflowServiceException we) {
            	logger.error("There is an error building the popup menu, the message is: " + we.getMessage(), we);
            }
        }  
    }


    /**
     * Installs a locale collator for text columns and per-column comparators keyed by header text:
     * dates for the two date columns, versions for latest and activated, and booleans for the
     * checked-out column.
     */
    private class ProcessTableModelSortableAdapter extends SortableTableModelAdapter {

		public ProcessTableModelSortableAdapter(TableModel model) {
			super(model);

			SASStringComparator defaultComparator = SASCollatorFactory.createCollator(Locale.getDefault());
			setDefaultComparator(defaultComparator);

			Comparator<Date> dateComparator = new Comparator<Date>() {
				// Null dates sort before any real date, and two nulls compare equal.
				public int compare(Date o1, Date o2) {
			        if (null == o1 && null == o2) {
	            		return 0;
	            	}
	            	if (null == o1 && null != o2) {
	            		return -1;
	            	}
	            	if (null != o1 && null == o2) {
	            		return 1;
	            	}
	            	return o1.compareTo(o2);
	            }
			};
			
			// both for version and activated, which may both have form
			// of major.minor. They are compared as numbers; values without
			// that form fall back to the default collator.
			Comparator<String> versionComparator = new Comparator<String>() {
				// Compares "major.minor" numerically. For example, "1.10" vs "1.9" has equal
				// majors, so the minors compare as 10 - 9 = 1, placing 1.10 after 1.9 where text
				// collation would put it first. A value with no dot, or one ending in a dot such
				// as the empty activated cell, sends the pair to the collator.
				public int compare(String o1, String o2) {
			        if (null == o1 && null == o2) {
	            		return 0;
	            	}
	            	if (null == o1 && null != o2) {
	            		return -1;
	            	}
	            	if (null != o1 && null == o2) {
	            		return 1;
	            	}
	            	String s1 = o1.toString();
	            	String s2 = o2.toString();
	            	
	            	int delIndex1 = s1.indexOf(".");
	            	int delIndex2 = s2.indexOf(".");
	            	if (-1 == delIndex1 || -1 == delIndex2 
	            			|| delIndex1 + 1 == s1.length() || delIndex2 + 1 == s2.length()) {
	            		return defaultComparator.compare(o1,o2);
	            	} else {
	            		int major1 = Integer.parseInt(s1.substring(0, delIndex1));
	            		int major2 = Integer.parseInt(s2.substring(0, delIndex2));
	            		if (major1 == major2) {
	            			major1 = Integer.parseInt(s1.substring(delIndex1 + 1));
	            			major2 = Integer.parseInt(s2.substring(delIndex2 + 1));
	            		}
	            		// Reuses major1 and major2 for the minors when the majors tie, so this
	            		// difference is major-based or minor-based accordingly.
	            		return major1 - major2;
	            	}	        
	            }
			};
			
			Comparator<Boolean> booleanComparator = new Comparator<Boolean>() {
				public int compare(Boolean o1, Boolean o2) {
			        // Null counts as false, so unknown checkout states sort with the
			        // not-checked-out rows.
			        Boolean d1 = o1 == null ? Boolean.FALSE : o1;
		            Boolean d2 = o2 == null ? Boolean.FALSE : o2;
		            return d1.compareTo(d2);
	            }
			};

			setColumnComparator(RB.getString("processtable.col.modifiedbydate.txt"), dateComparator);
			setColumnComparator(RB.getString("processtable.col.checkedoutdate.txt"), dateComparator);
			setColumnComparator(RB.getString("processtable.col.latestversion.txt"), versionComparator);
			setColumnComparator(RB.getString("processtable.col.isactivated.txt"), versionComparator);
			setColumnComparator(" ", booleanComparator);     
		}
		
	    public boolean isColumnSortable(String columnName) {
	    	// Null or empty header names are never sortable; the checked-out header is a single
	    	// space, not empty, so it stays sortable through the parent.
	    	if (null == columnName || "".equals(columnName)) {
	    		return false;
	    	} else {
	    		return super.isColumnSortable(columnName);
	    	}
	    }
    }

	/**
	 * Sorts when the left button is released on a header. A press counts only while the header
	 * shows the default cursor, so presses over a column-resize edge are ignored, and any drag
	 * after the press cancels the sort.
	 */
	private class TableViewHeaderSort extends MouseInputAdapter {
		boolean pressOk = false;
		private TableView tv;
		
		public TableViewHeaderSort(TableView tv) {
			this.tv = tv;
		}

		public void mouseDragged(MouseEvent event) {
			pressOk = false;
		}

		public void mousePressed(MouseEvent event) {
			if (tv.getColumnHeader().getCursor() == Cursor.getDefaultCursor()) {
				pressOk = true;
			} else {
				pressOk = false;
			}
		}

		public void mouseReleased(MouseEvent event) {
			if (SwingUtilities.isLeftMouseButton(event) && pressOk) {
				// Translates the clicked view column to the model index, so the name check below
				// works after columns are moved.
				int col = tv.convertColumnIndexToModel(tv.getTableHeader()
						.columnAtPoint(event.getPoint()));
				String columnName = TableViewUtil
						.getColumnName(tv.getModel(), col);
				if (tv.getModel() instanceof SortableInterface) {
					SortableInterface sort = (SortableInterface) tv.getModel();
					if (sort.isSortAllowed() && sort.isColumnSortable(columnName)) {
						String[] columns = sort.getSortedColumns();
						int[] directions = sort.getSortedDirections();
						
						boolean isNameColumnClicked = (col == COL_NAME);
						// Any column other than the name hides the name header's sort icon, since
						// the name then acts only as the tie-breaker.
						setConvert(!isNameColumnClicked);

						// flip the direction when the column is already sorted
						int direction = 0;
						// Toggles the direction: if the column is anywhere in the current sort
						// with direction 0 it becomes 1; otherwise it is 0. For example, three
						// clicks on one column give 0, 1, then 0.
						if (null != columnName && null != columns && null != directions
								&& columns.length == directions.length) {
							for (int i = 0; i < columns.length; i++) {
								if (columnName.equals(columns[i])) {
									if (directions[i] == 0) {
										direction = 1;
									}
									break;
								}
							}
						}

						List<String> newColumns = new ArrayList<String>();
						List<Integer> newDirections = new ArrayList<Integer>();

						newColumns.add(columnName);
						newDirections.add(direction);
						// A non-name column gets the name column as a secondary key in direction
						// 0, so equal values stay in name order.
						if (!isNameColumnClicked) {
							newColumns.add(TableViewUtil.getColumnName(tv.getModel(), COL_NAME));
							newDirections.add(0);
						}
						int size = newDirections.size();
						int[] ndirections = new int[size];
						for( int i = 0; i < size; i++) {
							ndirections[i] = newDirections.get(i);
						}
						try {
							// An in-progress edit is cancelled so rows are not reordered under an
							// open editor.
							if(tv.isEditing()) {
								tv.getCellEditor().cancelCellEditing();
							}
							sort.sort(newColumns.toArray(new String[0]), ndirections);
						} catch (SortException ex) {
							logger.error(ex);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shows a checkbox per known tag, pre-set by updateTagsList from the selected rows. OK runs
	 * bulkAssignTags as a long task and, when it succeeds, updates the main table on the event
	 * thread.
	 */
	private class ManageTagsDialog extends EscapeDialog {
		/**
		 * Content type given to the stream service when the rewritten template XML is stored.
		 */
		private static final String XML_MIME_TYPE = "text/xml";

		private ManageTagsDialog(JDialog parent) {
			super(parent, true);
			
			setTitle(RB.getString("dialog.manageprocess.bulkassigntags.dialog.title.txt"));
			initComponents();
			pack();
			// A null relative component centers the dialog on the screen.
			setLocationRelativeTo(null);
		}

		protected void doEscapeKey() {
			setVisible(false);
			dispose();
		}

		private void initComponents() {
			JPanel contentPane = new JPanel();
			contentPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			contentPane.setLayout(new BorderLayout());
			
			JLabel info = new JLabel(RB.getString("dialog.manageprocess.bulkassigntags.dialog.tips.txt"));
			contentPane.add(info, BorderLayout.NORTH);
			

			final JPanel mgts = createCenterPanel();
			contentPane.add(mgts, BorderLayout.CENTER);

			JPanel btmPnl = new JPanel(new FlowLayout(FlowLayout.TRAILING));
			JButton ok = new JButton(RB.getString("dialog.manageprocess.bulkassigntags.dialog.ok.txt"));

			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Runnable longTask = new Runnable() {
						public void run() {
							// A false result, such as an empty selection or a server failure,
							// leaves this dialog open and the table untouched.
							if (!bulkAssignTags())
								return;
							
							 SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									selectAll = false;
									selectedRows.clear();
									doEscapeKey();
									// keep the current sort across the rebuild
									String[] sortedColumns = null;
								    int[] sortedDirections = null;
								    if (table.getModel() instanceof SortableInterface) {
								    	SortableInterface sort = (SortableInterface) table.getModel();
								    	sortedColumns = sort.getSortedColumns();
							        	sortedDirections = sort.getSortedDirections();
						           	}
									// Refreshes the combo first so the rebuild below uses the
									// current tag list and restored selection.
									initHeader();
									rebuildTable(cbTags.getSelectedItem().toString());
									if (null != sortedColumns && null != sortedDirections) {
										SortableInterface sort = (SortableInterface) table.getModel();
									   	try {
									   		sort.sort(sortedColumns, sortedDirections);
									   	} catch (SortException se) {
									   		logger.error(se);
									   	}
						           }
								}
							});
						}
					};
					// No follow-up task is passed because the UI work is queued with invokeLater
					// inside the long task.
					Utils.executeLongTask(ManageTagsDialog.this, longTask, null);		

				}
			});
			JButton cancel = new JButton(RB.getString("dialog.manageprocess.bulkassigntags.dialog.cancel.txt"));
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doEscapeKey();
				}
			});
			btmPnl.add(ok);
			btmPnl.add(cancel);
			contentPane.add(btmPnl, BorderLayout.SOUTH);
			setContentPane(contentPane);

		}

		/**
		 * Wraps the listTags panel filled by updateTagsList. Select-all starts checked only when
		 * every enabled tag checkbox is checked, and its listener is attached only when the list
		 * has any boxes.
		 */
		private JPanel createCenterPanel() {
			JPanel pnl = new JPanel(new BorderLayout(5, 5));

			pnl.setBorder(BorderFactory.createEmptyBorder(6, 4, 6, 4));
				
			JScrollPane center = new JScrollPane(listTags);
			
			JPanel north = new JPanel(new BorderLayout(5, 5));
			slctAll = ResourceLoader.getCheckBoxForLabel("dialog.manageprocess.bulkassigntags.dialog.selectall.txt");
			if(null != listTags.getComponents() && listTags.getComponents().length != 0) {
				slctAll.setSelected(true);
				Component[] comps = listTags.getComponents();
				for (Component comp : comps) {
					JCheckBox checkbox = (JCheckBox) comp;
					if(checkbox.isEnabled() && !checkbox.isSelected()) {
						slctAll.setSelected(false);
						break;
					}
				}
			
			
			// Checking or unchecking select-all sets every enabled tag checkbox to the same state.
			slctAll.addActionListener(new ActionListener(){
		    	  public void actionPerformed(ActionEvent e){	 
		    		  Component[] comps = listTags.getComponents();
					  for (Component comp : comps) {
						  JCheckBox checkbox = (JCheckBox) comp;
						  JCheckBox selectAll = (JCheckBox) e.getSource();
						    	if(checkbox.isEnabled()) {
						    		if(selectAll.isSelected()) {
						    			checkbox.setSelected(true);
						    		}
						    		else {
						    			checkbox.setSelected(false);
						    		}
						    	}
					    }
		    	  }
		    	}
		    );
			}
			north.add(slctAll);
						
			pnl.add(north, BorderLayout.NORTH);
			pnl.add(center, BorderLayout.CENTER);
			pnl.setPreferredSize(new Dimension(300, 300));
			return pnl;
		}

		/**
		 * Returns the service's result, or false after showing an error naming the tag.
		 */
		private boolean addTag(String tag) {
			try {
				return serverMediator.getWorkflowAdminService().addTag(tag);
			} catch (WorkflowServiceException e) {
				logger.error("Error: Unable to add tag, '" + tag + "'", e);
				JOptionPane.showMessageDialog(this, RB.formatString("dialog.properties.addtags.error.msg.fmt", tag), 
						RB.getString("dialog.properties.addtags.error.title.txt"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		/**
		 * The cast holds because updateTagsList adds only PartSelectCheckBox components to
		 * listTags.
		 */
		private List<String> getSelectedTags() {
			List<String> result = new ArrayList<String>();
			Component[] comps = listTags.getComponents();
			for (Component comp : comps) {
				PartSelectCheckBox checkbox = (PartSelectCheckBox)comp;
				if(checkbox.isSelected()) {
					result.add(checkbox.getText());
				}
			}
			return result;
		}
		/**
		 * Collects tags shown as partly selected, meaning present on some but not all selected
		 * rows.
		 */
		private List<String> getPartSelectedTags() {
			List<String> result = new ArrayList<String>();
			Component[] comps = listTags.getComponents();
			for (Component comp : comps) {
				PartSelectCheckBox checkbox = (PartSelectCheckBox)comp;
				if(checkbox.isPartSelected()) {
					result.add(checkbox.getText());
				}
			}
			return result;
		}

		/**
		 * Each tag becomes an "id" element in the given namespace, in the set's iteration order.
		 */
		private List<Element> createTagsElement(Set<String> tagNames) {
			List<Element> elements = new ArrayList<Element>();
			for (String tag : tagNames) {
				Element tagElement = new Element("id", Namespace.getNamespace("sas_workflow_common", "sas_workflow_common.dtd"));
				tagElement.setContent(new Text(tag));
				elements.add(tagElement);
			}
			return elements;
		}
		
		/**
		 * Applies the dialog's choices to each selected row. It checks the template out and
		 * computes the new tags, then updates the template metadata. It rewrites the tags element
		 * in the stored XML, writes the stream, and checks in with the existing comment. For
		 * example, with {a} checked and {b, c} partly checked, a template tagged {b, d} ends with
		 * {a, b}: d is dropped and c is not added.
		 */
		private boolean bulkAssignTags() {
			
			// Returns without touching the server when nothing is selected.
			if(0 >= table.getSelectedRowCount()) {
				return false;
			}
			List<String> tagList = getSelectedTags();
			List<String> partTagList = getPartSelectedTags();

			WorkflowTemplateService workflowTemplateService = serverMediator.getWorkflowTemplateService();
			try {              
				int[] selectedRowIndexes = table.getSelectedRows();
            	int rowCount = selectedRowIndexes.length;
            	for(int index = 0; index < rowCount; ++index) {
                	Integer row = selectedRowIndexes[index];
                	String templateName = (String)table.getValueAt(row, COL_NAME);
            	
            	
            		WorkflowTemplate template = workflowTemplateService.getWorkflowTemplateByName(templateName);
            		// Records whether the template was already checked out, to restore that state
            		// afterwards.
            		boolean checkout = template.getCheckoutStatus().isCheckedOut();
                
            		// check out so the updated contents can be checked in below
            		ObjectIdentity objectIdentity = ObjectIdentityUtils.createObjectIdentity(template);
            		serverMediator.getVersioningService().checkOut(objectIdentity);
            		boolean checkedIn = false;
            		try {
					                
            		// A null version reads the current contents, taken right after the check-out
            		// above.
            		String xml = new String(RepositoryUtil.getContents(serverMediator, template, null), "UTF8");   
                
            		String[] originalTags = template.getTags();
            		// partly selected tags stay only on templates that already had them
            		List<String> partSelectedTags = new ArrayList<String>(partTagList);
            		if(!partSelectedTags.isEmpty()) {
            			// A partly checked tag survives only on templates that already carried it.
            			partSelectedTags.retainAll(Arrays.asList(originalTags));
            		}
                
            		Set<String> tagSet = new HashSet<String>();
            		tagSet.addAll(tagList);
            		tagSet.addAll(partSelectedTags);
                
            		// The tag set is written to the template metadata and, below, into its XML, so
            		// both carry the same tags.
            		template.setTags(tagSet);
            		template = workflowTemplateService.updateWorkflowTemplate(template);    
                
            		XMLObject xmlObject = new XMLObject(xml);                                                
            		Element root = xmlObject.toElement();
            		// When the XML has no root element the original XML is stored unchanged.
            		if(null != root) {
            			Iterator iterator = root.getChildren().iterator();
            			while(iterator.hasNext()) {
            				Element e = (Element)iterator.next();
            				if(null != e) {
            					String name = e.getName();
            					if("process".equals(name)) {
            						List<Element> children = e.getChildren();
            						for(Element item : children) {
            							Element child = item;
            							String elementName = child.getName();
            							// Only tags elements directly under a process child of the
            							// root are replaced.
            							if("tags".equals(elementName)) {
            								child.setContent(createTagsElement(tagSet));
            							}
            						}
            					}
            				}
            			}
            			xmlObject = new XMLObject(root);
            		}
                
            		xml = xmlObject.prettyString();
                
            		ByteArrayInputStream contentsBAIS = null;
            		try {
            			contentsBAIS = new ByteArrayInputStream(xml.getBytes("UTF8"));
            			serverMediator.getStreamService().setStreamContents(
            					template, XML_MIME_TYPE, contentsBAIS);
            		} catch (IOException ioe) {
            			logger.error("Error trying to set the contents for the template, '" + templateName + "'.", ioe);
            			JOptionPane.showMessageDialog(this, RB.getString("dialog.savetorepository.stream.error.txt"), 
            					RB.getString("SASWorkflowStudio.window.title.txt"), JOptionPane.ERROR_MESSAGE);
            			// The inner finally still runs and cancels the checkout when the template
            			// was not checked out before; the remaining rows are not processed.
            			return false;
            		} finally {
            			if (null != contentsBAIS) {
            				try {
            					contentsBAIS.close();
            				} catch (IOException ioe) {
            					logger.error("Error trying to close stream for the template, '" + templateName + "'.", ioe);
            					return false;
            				}
            			}
            		}
                
            		serverMediator.getVersioningService().checkIn(objectIdentity, template.getCheckinComment());
            		checkedIn = true;
            		} finally {
            			// A failure before check-in undoes only a checkout this method made
            			// itself.
            			if (!checkedIn && !checkout) {
            				serverMediator.getVersioningService().cancelCheckOut(objectIdentity);
            			}
            		}
                
            		// A template that was checked out beforehand is checked out again after the
            		// check-in, so it ends checked out as it was.
            		if(checkout) {
            			serverMediator.getVersioningService().checkOut(objectIdentity);
            		}
                
            		// Refreshes the cache entry so the rebuild shows the new tags and checkout
            		// state.
            		sortedCurrentTemplates.put(templateName, workflowTemplateService.getWorkflowTemplateByName(templateName));
            	} 
            	

            } catch (WorkflowServiceException e) {
            	// A service, lookup or versioning failure stops at that row and returns false;
            	// rows processed earlier keep their saved tags.
            	logger.error(e);
            	return false;
            } catch (ObjectNotFoundException e) {
            	logger.error(e);
            	e.printStackTrace();
            	return false;
            } catch (VersioningException ve){
            	logger.error("Error creating workflow template, object is not versioned.", ve);
            	return false;    	
            } catch (UnsupportedEncodingException e){
            	logger.error(e);
            	// An encoding failure still reports success, so the dialog closes and the table is
            	// rebuilt.
            	return true;
            }
			return true;       
		}

	}
	
	/**
	 * Collects new tag names into tempTags and saves them only when Save is pressed. Save and
	 * Cancel both refresh the tag combo through initHeader before closing.
	 */
	private class NewTagsDialog extends EscapeDialog {
		/**
		 * A field so the add-tag listener in createCenterPanel can enable it once a name has been
		 * queued.
		 */
		JButton saveTagButton = ResourceLoader.getButtonForLabel("dialog.manageprocess.newtags.dialog.save.txt");
		private NewTagsDialog(JDialog parent) {
			super(parent, true);
			
			setTitle(RB.getString("dialog.manageprocess.newtags.dialog.title.txt"));
			initComponents();
			pack();
			setLocationRelativeTo(null);
		}

		protected void doEscapeKey() {
			setVisible(false);
			dispose();
		}

		private void initComponents() {
			JPanel contentPane = new JPanel();
			contentPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			contentPane.setLayout(new BorderLayout());
			
			JLabel info = new JLabel(RB.getString("dialog.manageprocess.newtags.dialog.notagassigned.txt"));
			contentPane.add(info, BorderLayout.NORTH);
			
			final JPanel mgts = createCenterPanel();
			contentPane.add(mgts, BorderLayout.CENTER);

			JPanel btmPnl = new JPanel(new FlowLayout(FlowLayout.TRAILING));
			
			JButton cancel = new JButton(RB.getString("dialog.manageprocess.bulkassigntags.dialog.cancel.txt"));
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {	
					initHeader();
					doEscapeKey();
					
				}
			});
			
			
			// Starts disabled until at least one name has been queued.
			saveTagButton.setEnabled(false);
			saveTagButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(!tempTags.isEmpty()) {
						for(String tag: tempTags) {
							// The boolean result is ignored; a failing tag shows its own error,
							// and the remaining tags are still sent.
							addTag(tag);
						}
					}
					initHeader();			
					doEscapeKey();
				}
			});
			
			btmPnl.add(saveTagButton);
			btmPnl.add(cancel);
			contentPane.add(btmPnl, BorderLayout.SOUTH);
			setContentPane(contentPane);

		}

		private JPanel createCenterPanel() {
			JPanel pnl = new JPanel(new BorderLayout(5, 5));

			pnl.setBorder(BorderFactory.createEmptyBorder(6, 4, 6, 4));
			
			JPanel north = new JPanel(new BorderLayout(5, 5));
			final JLabel newtagLabel  = ResourceLoader.getLabelFor("dialog.manageprocess.newtags.dialog.newtag.txt", null);
			final JTextField newtagnamefield = new JTextField();
			newtagLabel.setLabelFor(newtagnamefield);
			// Without create permission the field is disabled, and the document listener keeps the
			// add button off as well.
			newtagnamefield.setEnabled(studioFrameListener.isCreateTagAllowed()); 

            final JButton addTagButton = ResourceLoader.getButtonForLabel("dialog.manageprocess.newtags.dialog.addtag.txt");
			addTagButton.setEnabled(false);
			
			newtagnamefield.getDocument().addDocumentListener(new DocumentListener()
            {
	            // Enables Add only with create permission and a non-empty field; whitespace-only
	            // text still enables it and is rejected on click after trimming.
	            private void checkEmpty() {
		            final String text = newtagnamefield.getText();
		            addTagButton.setEnabled(studioFrameListener.isCreateTagAllowed() && text != null && !text.isEmpty());
	            }

	            public void insertUpdate(DocumentEvent e) {
	            	checkEmpty();
	            }

	            public void removeUpdate(DocumentEvent e) {
	            	checkEmpty();
	            }

	            public void changedUpdate(DocumentEvent e) {
	            	checkEmpty();
	            }
            });
			
			addTagButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String text = newtagnamefield.getText().trim();
					if(text != null && !text.isEmpty()) {
						// Commas are refused; a tag containing ", " would also break the split
						// that updateTagsList applies to the tags cell.
						if(text.contains(",")) {
							JOptionPane.showMessageDialog(NewTagsDialog.this, RB.getString("dialog.properties.addtags.error.msg.txt"), 
									RB.getString("dialog.properties.addtags.error.title.txt"), JOptionPane.ERROR_MESSAGE);
		            		return;
						}
						// tags includes the pending tempTags after updateNewTagsList, so names
						// already queued are refused as duplicates too.
						if(tags != null && tags.contains(text)) {
		            		JOptionPane.showMessageDialog(NewTagsDialog.this, RB.formatString("dialog.properties.addtags.error.msg.fmt", text), 
		            				RB.getString("dialog.properties.addtags.error.title.txt"), JOptionPane.ERROR_MESSAGE);
		            		return;
		            	}
						tempTags.add(text);
						// Clearing the field disables Add again through the document listener.
						newtagnamefield.setText(null);
						try {
							updateNewTagsList();
						} catch (WorkflowServiceException wfe) {
							logger.error("Error trying to show the dialog, msg=" + wfe.getMessage(), wfe);
		            		JOptionPane.showMessageDialog(NewTagsDialog.this,
		            				RB.getString("dialog.manageprocess.showdialog.error.txt"),
		            				RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
						}
					    saveTagButton.setEnabled(true);
					}
				}
			});
			
			north.add(newtagLabel, BorderLayout.WEST);
			north.add(newtagnamefield, BorderLayout.CENTER);
		    north.add(addTagButton, BorderLayout.EAST);
			
		    JScrollPane center = new JScrollPane(listNewTags);
			
			pnl.add(north, BorderLayout.NORTH);
			pnl.add(center, BorderLayout.CENTER);
			pnl.setPreferredSize(new Dimension(300, 300));
			return pnl;
		}

		private boolean addTag(String tag) {
			try {
				return serverMediator.getWorkflowAdminService().addTag(tag);
			} catch (WorkflowServiceException e) {
				logger.error("Error: Unable to add tag, '" + tag + "'", e);
				JOptionPane.showMessageDialog(this, RB.formatString("dialog.properties.addtags.error.msg.fmt", tag), 
						RB.getString("dialog.properties.addtags.error.title.txt"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

	}	

	/**
	 * Rebuilds the checkbox list for the bulk-tag dialog. Tags on every selected row are checked,
	 * tags on only some are partly checked, and the rest are unchecked. For example, selected rows
	 * "a, b" and "b, c" give b checked, a and c partly checked, and any other tag unchecked. The
	 * panel is created once and reused; its contents are replaced on each call.
	 */
	private void updateTagsList() throws WorkflowServiceException {
		if(listTags == null) {
			listTags = new JPanel();
			listTags.setBackground(Color.white);
			BoxLayout boxLayout = new BoxLayout(listTags, BoxLayout.Y_AXIS);
			listTags.setLayout(boxLayout);
		}
		listTags.removeAll();
		tags = StudioGlobals.getStudioFrameListener().getAllTags();
		
		if (!tags.isEmpty()) {
			// tags on every selected row are checked, tags on only some rows are partly checked
			Set<String> selectedTags = new HashSet<String>();
			HashSet<String> commonTags = new HashSet<String>();
			// The current selection is copied into the selectedRows field, replacing the previous
			// copy.
			if(!selectedRows.isEmpty()) {
				selectedRows.clear();	
			}
	 		for (int i : table.getSelectedRows()) {
	 			selectedRows.add(i);
	 		}
	 		Iterator<Integer> rowIterator = selectedRows.iterator();
	 		// Assumes at least one selected row, since the first element is read unconditionally;
	 		// an untagged row contributes the empty string, which leaves the common set without
	 		// real tags.
	 		String[] initValue = table.getValueAt(rowIterator.next(), COL_TAGS).toString().split(", ");
	 		commonTags.addAll(Arrays.asList(initValue));
	 		selectedTags.addAll(Arrays.asList(initValue));
	 		while(rowIterator.hasNext()) {
				String tagItem = (String) table.getValueAt(rowIterator.next(), COL_TAGS);
				List<String> tagsList = Arrays.asList(tagItem.split(", "));
				selectedTags.addAll(tagsList);
	 			commonTags.retainAll(tagsList);
	 		}
			for (String tag : tags) {
				PartSelectCheckBox checkbox = new PartSelectCheckBox(tag);
				if(commonTags.contains(tag)) {
		 			checkbox.setSelected(true);
		 		} else if (selectedTags.contains(tag)) {
		 			checkbox.setPartSelected(true);
				} else {
		 			checkbox.setSelected(false);
		 		}
				// Keeps select-all in step: checking a box sets it only when all enabled boxes are
				// then checked, and unchecking one always clears it. slctAll is created later by
				// createCenterPanel, which is fine because this listener runs only on a click
				// after the dialog is built.
				checkbox.addActionListener(new ActionListener(){
		    	  public void actionPerformed(ActionEvent e){	 
		    		  JCheckBox checkbox = (JCheckBox) e.getSource();
		    		    if(checkbox.isEnabled()) {
		    		    	if(checkbox.isSelected()) {
		    		    		slctAll.setSelected(true);
		    		    		Component[] comps = listTags.getComponents();
		    		    		for (Component comp : comps) {
		    		    			JCheckBox  checkbox1 = (JCheckBox) comp;
		    		    			if(checkbox1.isEnabled() && !checkbox1.isSelected()) {
		    		    				slctAll.setSelected(false);
		    		    				break;
		    		    			}
		    		    		}
		    		    	}
		    		    	else {
		    		    			slctAll.setSelected(false);
		    		    	}
		    		    }
		    		}
		    		});
				listTags.add(checkbox);
			}
			
			
		}
		listTags.revalidate();
		listTags.repaint();
	}
	
	/**
	 * Lists every known tag plus the pending tempTags as plain labels in the new-tag dialog. Like
	 * listTags, the panel is created once and refilled on each call, including after each name is
	 * added.
	 */
	private void updateNewTagsList() throws WorkflowServiceException {
		if(listNewTags == null) {
			listNewTags = new JPanel();
			listNewTags.setBackground(Color.white);
			BoxLayout boxLayout = new BoxLayout(listNewTags, BoxLayout.Y_AXIS);
			listNewTags.setLayout(boxLayout);
			listNewTags.setBorder(BorderFactory.createEmptyBorder(3, 6, 6, 4));
		}
		listNewTags.removeAll();
		tags = StudioGlobals.getStudioFrameListener().getAllTags();
		if(!tempTags.isEmpty()) {
			// Adds the pending names to the tags field, which the duplicate check in the add-tag
			// listener reads.
			tags.addAll(tempTags);
		}
		
		if (!tags.isEmpty()) {
			for (String tag : tags) {
				JLabel tagName = new JLabel(tag);
				listNewTags.add(tagName);
			}
		}
		listNewTags.revalidate();
		listNewTags.repaint();

	}

}
