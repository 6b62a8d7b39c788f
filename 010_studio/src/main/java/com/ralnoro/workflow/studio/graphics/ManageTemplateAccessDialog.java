/*
 * Shows a modal dialog that loads a workflow template's access control list from the server's ACL
 * service and lists each entry, except the SAS_AUTHENTICATED_USERS group, as a table row. Each row
 * holds the principal type, the name, and read, update and administer checkboxes, and the edited
 * list is written back to the server. The constructor builds the widgets through initComponents,
 * and showDialog must then be called so that initTable fills the table model before the dialog
 * appears. Only the ACL owner gets an enabled table, and clicks and space presses go through
 * doCheckUncheck, which keeps administer implying update and update implying read. Add User
 * appends rows from a picker, and OK rebuilds every entry from the table, requires exactly one
 * administering user, and saves that user as the owner.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;
import com.ralnoro.svcs.authorization.acl.client.AccessControlList;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal.PrincipalType;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Dialog to manage the access permissions of a workflow template.
 */
@SuppressWarnings( "serial" )
public class ManageTemplateAccessDialog extends EscapeDialog {

    private static Logger logger = Logger.getLogger( ManageProcessesDialog.class );
    private JButton btnClose;
    private JTable table;
    private StudioFrameListener studioFrameListener;
    /**
     * The template whose ACL is edited; each method that reads or writes the ACL rebuilds an
     * ObjectIdentity from it.
     */
    WorkflowTemplate template;
    /**
     * Set once in initComponents by comparing the ACL owner's name with the current frame's user
     * id; decides whether the table gets edit listeners or is disabled.
     */
    private boolean isOwner;
    /**
     * Rows built by initTable, one per ACL entry except the SAS_AUTHENTICATED_USERS entry, each as
     * wide as tableColumnNames and indexed by the COL_ constants.
     */
    private Object[][] tableData;
    /**
     * Model installed by initTable; doUserPicker assigns it to the table again after adding a row.
     */
    private DefaultTableModel dataModel;
    private ServerMediator serverMediator;

    /**
     * convert flag
     */
    private boolean convert = false;

    private JButton btnOK;
    /**
     * Column indexes shared by tableData, the model and doCheckUncheck: COL_TYPE holds a
     * PrincipalType, COL_NAME a String that may carry the owner marker, and the last three hold
     * Booleans.
     */
    private static final int COL_TYPE = 0;
    private static final int COL_NAME = 1;
    private static final int COL_READ = 2;
    private static final int COL_UPDATE = 3;
    private static final int COL_ADMIN = 4;
    /**
     * The first header is empty because the type column shows only an icon; the array length of
     * five fixes the width of every tableData row.
     */
    private static String[] tableColumnNames = {"", RB.getString( "manageaccesstable.col.processname.txt" ),
            RB.getString( "manageaccesstable.col.read.txt" ), RB.getString( "manageaccesstable.col.update.txt" ),
            RB.getString( "manageaccesstable.col.administer.txt" ),};

    /**
     * Construct the ManageTemplateAccessDialog
     */
    public ManageTemplateAccessDialog(Frame parent, WorkflowTemplate workflowTemplate) {
        // The true flag makes the dialog modal.
        super( parent, true );
        this.template = workflowTemplate;
        setTitle( RB.getString( "dialog.manageaccess.title.txt" ) );
        // serverMediator must be set before initComponents runs, because initComponents calls its
        // ACL service to check whether an ACL exists.
        studioFrameListener = StudioGlobals.getStudioFrameListener();
        serverMediator = studioFrameListener.getServerMediator();

        initComponents();
        this.setSize( 620, 280 );
        this.setLocationRelativeTo( parent );
        this.setMinimumSize( new Dimension( 200, 200 ) );
        this.setDefaultCloseOperation( DISPOSE_ON_CLOSE );
        // Enter triggers Close, not OK, so pressing Enter leaves without saving.
        getRootPane().setDefaultButton( btnClose );
    }

    /**
     * Initialize all the dialog components and lays them out.
     */
    private void initComponents() {

        ObjectIdentity objId = new ObjectIdentity( template );
        // The ACL is fetched here only to decide ownership and button state; OK fetches it again
        // before saving.
        AccessControlList acl = StudioGlobals.getStudioFrameListener().getServerMediator().getAclService().getAcl( objId );

        if( acl.getOwner().getName().equals( StudioFrameListener.getFrame().getUserID() ) ) {
            isOwner = true;
        }
        else {
            isOwner = false;
        }

        getContentPane().setLayout( new BorderLayout() );
        table = new JTable();
        // Non-owners see a disabled table and get no listeners, so they cannot change any
        // permission.
        if( !isOwner ) {
            table.setEnabled( false );
        }
        else {
            table.addMouseListener( new MouseAdapter() {

                public void mouseClicked(MouseEvent e) {
                    // Only left-button clicks toggle. Acting only when the click count is 1 means
                    // the second click of a double-click, which arrives with a count of 2, does
                    // not toggle the cell back.
                    if( e.getButton() != MouseEvent.BUTTON1 )
                        return;
                    int row = table.getSelectedRow();
                    if( e.getClickCount() == 1 ) {
                        // The row comes from the table's selection and the column from the click
                        // point; both are view indexes, which match the model because column
                        // reordering is turned off in initTable.
                        int col = table.columnAtPoint( e.getPoint() );
                        doCheckUncheck( row, col );
                    }
                }
            } );

            table.addKeyListener( new KeyAdapter() {

                public void keyReleased(KeyEvent e) {
                    // Releasing the space bar toggles the selected cell in the same way as a
                    // single click.
                    if( e.getKeyCode() != KeyEvent.VK_SPACE )
                        return;
                    int row = table.getSelectedRow();
                    int col = table.getSelectedColumn();
                    doCheckUncheck( row, col );
                }
            } );
        }

        DefaultListModel listModel = new DefaultListModel();

        JButton btnAdd = ResourceLoader.getButtonForLabel( "dialog.manageaccess.adduser.txt" );
        // Add User is enabled only when an ACL exists and the current user owns it; with no ACL
        // the button keeps whatever state getButtonForLabel gave it.
        if( serverMediator.getAclService().aclExists( objId ) ) {
            if( acl.getOwner().getName().equals( StudioFrameListener.getFrame().getUserID() ) ) {
                btnAdd.setEnabled( true );
            }
            else {
                btnAdd.setEnabled( false );
            }
        }

        btnAdd.addActionListener( new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doUserPicker();
            }
        } );

        // The table sits in a scrolling pane in the centre, so long entry lists scroll instead of
        // growing the dialog.
        JScrollPane leftPane = new JScrollPane( null, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        leftPane.setViewportView( table );
        leftPane.setPreferredSize( new Dimension( 600, 200 ) );
        getContentPane().add( leftPane, BorderLayout.CENTER );

        // The description is formatted with the name and version joined by " v"; for example, a
        // template named Invoice at version 3 passes "Invoice v3".
        JLabel lblDesc = new JLabel( RB.formatString( "dialog.manageaccess.desc.fmt",
                template.getName() + " v" + template.getVersion() ) );
        getContentPane().add( lblDesc, BorderLayout.NORTH );

        // -----------------------------------------------------------
        // Create button pane
        // -----------------------------------------------------------
        JPanel buttonPane = new JPanel( new BorderLayout() );
        buttonPane.setBorder( new javax.swing.border.EtchedBorder( javax.swing.border.EtchedBorder.LOWERED, null, null ) );
        getContentPane().add( buttonPane, BorderLayout.SOUTH );

        // A single column with any number of rows holds the Add User button on the left of the
        // button bar.
        JPanel westPanel = new JPanel( new GridLayout( 0, 1, 5, 0 ) );
        westPanel.add( btnAdd );
        buttonPane.add( westPanel, java.awt.BorderLayout.BEFORE_LINE_BEGINS );

        JPanel eastPanel1 = new JPanel();
        buttonPane.add( eastPanel1, java.awt.BorderLayout.AFTER_LINE_ENDS );

        // Two columns put OK and Close side by side on the right.
        eastPanel1.setLayout( new GridLayout( 0, 2, 5, 0 ) );
        {
            btnOK = new JButton( RB.getString( "btn.ok.txt" ) );
            btnOK.setMnemonic( 'o' );
            // OK follows the same owner rule as Add User, so only the owner can save.
            if( serverMediator.getAclService().aclExists( objId ) ) {
                if( acl.getOwner().getName().equals( StudioFrameListener.getFrame().getUserID() ) ) {
                    btnOK.setEnabled( true );
                }
                else {
                    btnOK.setEnabled( false );
                }
            }
            btnOK.addActionListener( new ActionListener() {

                public void actionPerformed(ActionEvent evt) {

                    int ownerCount = 0;
                    String owner = "";
                    PrincipalType pType = PrincipalType.User;
                    // The ACL is fetched fresh at save time; only its owner and entry list are
                    // replaced before it is sent back.
                    ObjectIdentity objId = new ObjectIdentity( template );
                    AccessControlList acl = serverMediator.getAclService().getAcl( objId );
                    List<AccessControlEntry> finalAceList = new ArrayList<AccessControlEntry>();
                    for( int i = 0; i < table.getModel().getRowCount(); ++i ) {
                        AuthorizationPrincipal.PrincipalType pt = (PrincipalType) table.getValueAt( i, COL_TYPE );
                        // Strips the owner marker that initTable appends; for example, if the
                        // marker text were M, "alice(M)" becomes "alice" before the principal is
                        // built.
                        String name = ( (String) table.getValueAt( i, COL_NAME ) ).replaceAll( "\\("
                                + RB.getString( "dialog.manageaccess.owner.txt" ) + "\\)", "" );
                        AuthorizationPrincipal principal = new AuthorizationPrincipal( name, pt );

                        // Every permission starts UNSET and only checked boxes become GRANTED, so
                        // an unchecked box is saved as UNSET rather than as a denial.
                        AccessControlEntry ace = new AccessControlEntry( principal,
                                AccessControlEntry.PermissionValue.UNSET, AccessControlEntry.PermissionValue.UNSET,
                                AccessControlEntry.PermissionValue.UNSET, AccessControlEntry.PermissionValue.UNSET,
                                AccessControlEntry.PermissionValue.UNSET );

                        if( (Boolean) table.getValueAt( i, COL_READ ) ) {
                            ace.setReadPermission( AccessControlEntry.PermissionValue.GRANTED );
                        }
                        if( (Boolean) table.getValueAt( i, COL_UPDATE ) ) {
                            ace.setWritePermission( AccessControlEntry.PermissionValue.GRANTED );
                        }

                        // Each row with administer checked counts as an owner candidate; when
                        // there are several, the last one read sets owner and pType, but the count
                        // check below then rejects the save.
                        if( (Boolean) table.getValueAt( i, COL_ADMIN ) ) {

                            owner = name;
                            pType = pt;
                            ownerCount++;
                            ace.setAdministrationPermission( AccessControlEntry.PermissionValue.GRANTED );
                        }

                        finalAceList.add( ace );

                    }

                    // The SAS_AUTHENTICATED_USERS group is always appended with all permissions
                    // UNSET. initTable skips this entry, and its row count of entries minus one
                    // depends on it being present.
                    AuthorizationPrincipal principal = new AuthorizationPrincipal( "SAS_AUTHENTICATED_USERS",
                            AuthorizationPrincipal.PrincipalType.Group );
                    AccessControlEntry ace = new AccessControlEntry( principal, AccessControlEntry.PermissionValue.UNSET,
                            AccessControlEntry.PermissionValue.UNSET, AccessControlEntry.PermissionValue.UNSET,
                            AccessControlEntry.PermissionValue.UNSET, AccessControlEntry.PermissionValue.UNSET );
                    finalAceList.add( ace );

                    // With zero or several administering rows, a message is shown and the method
                    // returns, leaving the dialog open and saving nothing.
                    if( ownerCount != 1 ) {
                        String msg = RB.getString( "dialog.manageaccess.checkowner.txt" );
                        JOptionPane.showMessageDialog( StudioFrameListener.getCurrentDrawingPanel(), msg );
                        return;
                    }
                    // The single administrator becomes the owner, so it must be a user; if it is a
                    // group the save is refused with a message.
                    if( pType.equals( AuthorizationPrincipal.PrincipalType.Group ) ) {
                        String msg = RB.getString( "dialog.manageaccess.checkgroup.txt" );
                        JOptionPane.showMessageDialog( StudioFrameListener.getCurrentDrawingPanel(), msg );
                        return;
                    }
                    else {
                        // The owner principal is built from the name alone, then the new owner and
                        // entries are sent through updateAcl and the dialog closes.
                        AuthorizationPrincipal principalOwner = new AuthorizationPrincipal( owner );
                        acl.setOwner( principalOwner );
                        acl.setAces( finalAceList );
                        serverMediator.getAclService().updateAcl( objId, acl );
                        setVisible( false );
                        dispose();
                    }
                }
            } );

            btnClose = ResourceLoader.getButtonForLabel( "dialog.manageprocess.close.txt" );
            btnClose.addActionListener( new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    // Close discards all table edits, in the same way as the Escape key.
                    doEscapeKey();
                }
            } );

            eastPanel1.add( btnOK );
            eastPanel1.add( btnClose );
        }
    }

    private void doUserPicker() {
        // The picker's selection and type are read right after it is constructed; a null or blank
        // selection adds nothing.
        UserGroupDialog dialog = new UserGroupDialog( this );

        // if name is non-empty
        if( null != dialog.getSelection() && !"".equals( StringUtils.trimToEmpty( dialog.getSelection() ) ) ) {

            DefaultTableModel model = (DefaultTableModel) table.getModel();

            // check for duplicate entry
            for( int i = 0; i < table.getRowCount(); i++ ) {
                // A row counts as a duplicate when its name, with the owner marker removed, equals
                // the trimmed selection and its PrincipalType also matches, so a user and a group
                // with the same name can both be listed.
                if( StringUtils.trimToEmpty( dialog.getSelection() ).equals(
                        ( (String) table.getValueAt( i, COL_NAME ) ).replaceAll( "\\("
                                + RB.getString( "dialog.manageaccess.owner.txt" ) + "\\)", "" ) )
                        && dialog.getUGType().equals( table.getValueAt( i, COL_TYPE ) ) ) {

                    String msg = RB.getString( "dialog.manageaccess.checkdup.txt" );
                    JOptionPane.showMessageDialog( StudioFrameListener.getCurrentDrawingPanel(), msg );
                    return;
                }
            }
            // A new principal starts with no permissions checked; the owner must tick them and
            // press OK to save.
            Object[] addData = { dialog.getUGType(), StringUtils.trimToEmpty( dialog.getSelection() ), false, false, false };
            model.addRow( addData );
            // reset model
            table.setModel( dataModel );

        }
    }

    /**
     * Shows the dialog
     */
    public void showDialog() {
        // The table model is rebuilt from the server each time the dialog is shown, before it
        // becomes visible.
        initTable();
        setVisible( true );
    }

    /**
     * Builds tableData from the ACL entries, wraps it in a model with Boolean permission columns,
     * and sets column widths, the renderer and the editors.
     */
    private void initTable() {
        ObjectIdentity objId = new ObjectIdentity( template );
        AccessControlList acl = StudioGlobals.getStudioFrameListener().getServerMediator().getAclService().getAcl( objId );
        // When no ACL exists, tableData is left as it was; on the first call it is still null.
        if( serverMediator.getAclService().aclExists( objId ) ) {
            Iterator aceList = acl.getAces().iterator();
            // One row is reserved for each entry except SAS_AUTHENTICATED_USERS; for example, four
            // entries including that group give three rows, and i counts the rows filled so far.
            tableData = new Object[acl.getAces().size() - 1][tableColumnNames.length];
            int i = 0;
            while( aceList.hasNext() ) {
                AccessControlEntry ace = (AccessControlEntry) aceList.next();
                if( !ace.getPrincipal().getName().equals( "SAS_AUTHENTICATED_USERS" ) ) {
                    tableData[i][COL_TYPE] = ace.getPrincipal().getType();
                    tableData[i][COL_NAME] = ace.getPrincipal().getName();
                    // The owner's row gets the marker text appended in parentheses; OK and the
                    // duplicate check remove it again before comparing or saving names.
                    if( acl.getOwner().getName().equals( tableData[i][COL_NAME] ) ) {
                        tableData[i][COL_NAME] = (String) tableData[i][COL_NAME] + "("
                                + RB.getString( "dialog.manageaccess.owner.txt" ) + ")";
                    }
                    // Only GRANTED becomes a checked box; UNSET or any other value shows as
                    // unchecked.
                    if( ace.getReadPermission().equals( AccessControlEntry.PermissionValue.GRANTED ) ) {
                        tableData[i][COL_READ] = true;

                    }
                    else {
                        tableData[i][COL_READ] = false;
                    }

                    if( ace.getWritePermission().equals( AccessControlEntry.PermissionValue.GRANTED ) ) {
                        tableData[i][COL_UPDATE] = true;
                    }
                    else {
                        tableData[i][COL_UPDATE] = false;
                    }

                    if( ace.getAdministrationPermission().equals( AccessControlEntry.PermissionValue.GRANTED ) ) {
                        tableData[i][COL_ADMIN] = true;
                    }
                    else {
                        tableData[i][COL_ADMIN] = false;
                    }
                    i++;
                }
            }
        }

        dataModel = new DefaultTableModel( tableData, tableColumnNames ) {
            // Returning Boolean for the three permission columns makes JTable draw them as
            // checkboxes; the type column is declared String, but its own renderer draws an icon
            // instead.
            public Class getColumnClass(int c) {

                if( c == COL_READ || c == COL_UPDATE || c == COL_ADMIN ) {
                    return Boolean.class;
                }
                else
                    return String.class;
            }
        };
        table.setModel( dataModel );

        table.getColumnModel().getColumn( COL_TYPE ).setMaxWidth( 20 );

        // Fixed column order keeps view indexes equal to the COL_ constants used by the listeners
        // and doCheckUncheck.
        table.getTableHeader().setReorderingAllowed( false );
        // column sizing
        TableColumnModel tcm = table.getColumnModel();
        TableColumn tc = tcm.getColumn( COL_TYPE );
        tc.setPreferredWidth( 20 );
        // Every column gets an AccessCellEditor, whose isCellEditable returns false, so cells
        // change only through doCheckUncheck.
        tc.setCellEditor( new AccessCellEditor() );
        tc.setCellRenderer( new UserGroupCellRenderer() );

        tc = tcm.getColumn( COL_NAME );
        tc.setCellEditor( new AccessCellEditor() );

        tc = tcm.getColumn( COL_READ );
        tc.setPreferredWidth( 60 );
        tc.setCellEditor( new AccessCellEditor() );

        tc = tcm.getColumn( COL_UPDATE );
        tc.setPreferredWidth( 60 );
        tc.setCellEditor( new AccessCellEditor() );

        tc = tcm.getColumn( COL_ADMIN );
        tc.setPreferredWidth( 60 );
        tc.setCellEditor( new AccessCellEditor() );
        
    }

    /**
     * The event generated when the Escape key is pressed
     */
    protected void doEscapeKey() {
        // Hides and releases the dialog without sending anything to the server.
        setVisible( false );
        dispose();
    }

    /**
     * Get the convert flag
     * 
     *@return resulting flag
     */
    public boolean isConvert() {
        return convert;
    }

    /**
     * Set the convert flag
     * 
     *@param b
     *            resulting flag
     */
    public void setConvert(boolean b) {
        this.convert = b;
    }

    /**
     * Toggles a permission cell while keeping the permissions nested. Unchecking read clears all
     * three, unchecking update clears update and admin, and unchecking admin clears only admin.
     * Checking admin sets all three, checking update also sets read, and checking read sets only
     * read. Other columns and null cells are ignored. For example, a row with read and update on
     * and admin off becomes all off when read is clicked.
     */
    public void doCheckUncheck(int row, int col) {

        if( col == COL_READ || col == COL_UPDATE || col == COL_ADMIN ) {
            if( null != table.getValueAt( row, col ) ) {
                if( col == COL_READ ) {
                    if( (Boolean) table.getValueAt( row, col ) ) {
                        table.setValueAt( false, row, COL_READ );
                        table.setValueAt( false, row, COL_UPDATE );
                        table.setValueAt( false, row, COL_ADMIN );
                    }

                    else {
                        table.setValueAt( true, row, col );

                    }

                }
                else if( col == COL_UPDATE ) {
                    if( (Boolean) table.getValueAt( row, col ) ) {
                        table.setValueAt( false, row, COL_UPDATE );
                        table.setValueAt( false, row, COL_ADMIN );
                    }

                    else {
                        table.setValueAt( true, row, COL_READ );
                        table.setValueAt( true, row, COL_UPDATE );
                    }
                }

                else if( col == COL_ADMIN ) {
                    if( (Boolean) table.getValueAt( row, col ) ) {
                        table.setValueAt( false, row, col );
                    }

                    else {
                        table.setValueAt( true, row, COL_READ );
                        table.setValueAt( true, row, COL_UPDATE );
                        table.setValueAt( true, row, COL_ADMIN );

                    }

                }

            }
        }

    }

    /**
     * Shows the "User" icon when the value is null or PrincipalType.User, and the "UserGroup" icon
     * otherwise. It returns itself without calling the superclass method, so no text is set and
     * the cell shows only the icon, centred by the constructor.
     */
    class UserGroupCellRenderer extends DefaultTableCellRenderer {

        public UserGroupCellRenderer() {
            setHorizontalAlignment( DefaultTableCellRenderer.CENTER );
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus,
                int row, int column) {

            if( null == value || ( (AuthorizationPrincipal.PrincipalType) value ).equals( PrincipalType.User ) ) {
                setIcon( org.tigris.gef.util.ResourceLoader.lookupIconResource( "User" ) );
            }
            else {

                setIcon( org.tigris.gef.util.ResourceLoader.lookupIconResource( "UserGroup" ) );

            }

            return this;
        }

    }

    /**
     * Every method is a no-op. Because isCellEditable returns false, JTable never starts in-place
     * editing, and the values change only through setValueAt in doCheckUncheck.
     */
    class AccessCellEditor implements TableCellEditor {
        public Object getCellEditorValue() {

            return null;
        }

        public boolean isCellEditable(EventObject anEvent) {
            return false;

        }

        public boolean shouldSelectCell(EventObject anEvent) {

            return false;
        }

        public boolean stopCellEditing() {

            return false;
        }

        public void cancelCellEditing() {

        }

        public void addCellEditorListener(CellEditorListener l) {

        }

        public void removeCellEditorListener(CellEditorListener l) {

        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            return null;
        }
    }

}
