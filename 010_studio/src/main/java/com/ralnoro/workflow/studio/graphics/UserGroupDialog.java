/*
 * Lets the user search the identity service for either users or groups and pick one ID from the
 * results. The constructor takes the identity service from the studio's server mediator, builds
 * the widgets in init, and shows the dialog as its last step. Search fills the list with matching
 * IDs and records which kind was searched, and selecting an entry enables OK. OK stores the
 * selected ID for getSelection and getUGType and hides the dialog, while Cancel or Escape disposes
 * it with the selection left null.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal.PrincipalType;
import com.ralnoro.svcs.authorization.client.RoleService;
import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.identity.client.User;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.studio.util.CursorController;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;

/**
 * Dialog to obtain selection of a user and group
 *
 *
 *
 */
@SuppressWarnings("serial")
public class UserGroupDialog extends EscapeDialog {

	/**
	 * Holds the radio buttons, search row and result list; OK and Cancel sit in a separate pane
	 * south of it.
	 */
	private final JPanel contentPanel = new JPanel();
	private JRadioButton rbUser;
	private JRadioButton rbGroup;
	private JLabel lblSearch;
	private JTextField txtSearch;
	private JButton btnSearch;
	private JScrollPane scrollPane;
	private JList selectionList;
	private JButton btnOK;
	private JButton btnCancel;

	// other fields
	private JDialog parent;
	private IdentityInformationService idInfoService;
	private RoleService roleService;
	/**
	 * ID chosen with OK; only doOK assigns it, so it stays null after Cancel, Escape or closing
	 * the window.
	 */
	private String selection;
	/**
	 * Kind of the last search run, set by the Search action rather than read from the radio
	 * buttons when OK is pressed; null until a search gets past the empty-text check.
	 */
	private PrincipalType selectType;

	/**
	 * Create the dialog.
	 */
	public UserGroupDialog(JDialog parent) {
		super(parent,true);
		this.parent=parent;
		ServerMediator serverMediator = StudioGlobals.getStudioFrameListener().getServerMediator();
		idInfoService = serverMediator.getIdentityInformationService();
		roleService = serverMediator.getRoleService();
		init();
		
		setMinimumSize(new Dimension(200,200));
		setPreferredSize(new Dimension(400,300));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Search, not OK, is the default button, so pressing Enter in the text field runs a search
		// instead of confirming.
		getRootPane().setDefaultButton(btnSearch);
		pack();
		setLocationRelativeTo(parent);
		// Shown only after init, sizing, pack and positioning, so the dialog appears complete and
		// centred over the parent.
		setVisible(true);
	}
	
	/**
	 * Creates every widget and wires its listeners; the Search and list listeners refer to
	 * selectionList and btnOK before those are created further down, which works because the
	 * listeners run only after init has finished.
	 */
	private void init() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		setTitle(RB.getString("clipmanager.btn.search.txt"));
		
		rbUser = ResourceLoader.getRadioButtonForLabel("dialog.userGroup.user.txt");
		// User is the default kind; the button group keeps exactly one of the two selected.
		rbUser.setSelected(Boolean.TRUE);
		rbGroup = ResourceLoader.getRadioButtonForLabel("dialog.userGroup.group.txt");
		
		ButtonGroup group = new ButtonGroup();
		group.add(rbUser);
		group.add(rbGroup);
		
		lblSearch = ResourceLoader.getLabelFor("dialog.userGroupRole.search.label.txt", null);
		txtSearch =  new JTextField();
		lblSearch.setLabelFor(txtSearch);
		
		btnSearch = ResourceLoader.getButtonForLabel("dialog.userGroupRole.search.button.txt");
		btnSearch.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
			    // Wait cursor while the service call runs; both normal exits below reset it to the
			    // default.
			    UserGroupDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String searchText = StringUtils.trimToEmpty(txtSearch.getText());
				
				// Blank or whitespace-only input is rejected, because trimToEmpty has turned it
				// into an empty string.
				if ("".equals(searchText)) {
					JOptionPane.showMessageDialog(parent, 
										RB.getString("dialog.userGroupRole.no.search.txt"), // message
							  			RB.getString("SASWorkflowStudio.window.title.txt"), // title
									  		   JOptionPane.ERROR_MESSAGE); // message type
					UserGroupDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}
				// A lone asterisk is passed on as empty text, so input "*" reaches searchUsers("")
				// while empty input never gets this far.
				if ("*".equals(searchText)) searchText="";

				// Results go into a fresh model, so IDs from an earlier search never mix with the
				// new ones.
				DefaultListModel model = new DefaultListModel();
				if (rbUser.isSelected()) {
					Set<User> searchUsers = idInfoService.searchUsers(searchText);
					for (User user : searchUsers) {
						model.addElement(user.getId());
					}
					// Recorded per search, so switching the radio button after searching does not
					// change the kind getUGType reports.
					selectType=PrincipalType.User;
				} else if (rbGroup.isSelected()) {
					Set<Group> searchGroups = idInfoService.searchGroups(searchText);
					for (Group group : searchGroups) {
						model.addElement(group.getId());
					}
					selectType=PrincipalType.Group;
				}
				// Only a non-empty result replaces the list; setModel also clears the list's
				// selection, which the selection listener turns into a disabled OK.
				if (!model.isEmpty()) {
					selectionList.setModel(model);
				} else {
					JOptionPane.showMessageDialog(parent, 
										RB.getString("dialog.userGroupRole.no.hits.txt"), // message
							  			RB.getString("SASWorkflowStudio.window.title.txt"), // title
									  		   JOptionPane.ERROR_MESSAGE); // message type
					// With no hits the previous list stays shown, but OK is disabled until the
					// user selects an entry again.
					btnOK.setEnabled(false);
				}
				UserGroupDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			
		});
		
		scrollPane = new JScrollPane(null,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		selectionList = new JList();
		selectionList.setModel(new DefaultListModel());
		// Single selection, so doOK reads at most one ID.
		selectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectionList.addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// OK follows the selection: an index of -1 means nothing is selected, for example
				// after the list model is replaced.
				if (selectionList.getSelectedIndex()>=0) {
					btnOK.setEnabled(true);
				} else {
					btnOK.setEnabled(false);
				}
			}});
		scrollPane.setViewportView(selectionList);
		
		// Rows from top to bottom are the User/Group radio buttons, then label, text field and
		// Search button, then the result list; the text field and list take extra width, the list
		// takes extra height, and 5-pixel gaps separate everything.
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addGap(5)
							.addComponent(rbUser)
							.addGap(5)
							.addComponent(rbGroup))
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addGap(5)
							.addComponent(lblSearch)
							.addGap(5)
							.addComponent(txtSearch, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
							.addGap(5)
							.addComponent(btnSearch))
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE))
					.addGap(5))
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
				.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_contentPanel.createSequentialGroup()
						.addGap(5)
						.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
							.addComponent(rbUser)
							.addComponent(rbGroup))))	
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addGap(5)
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(txtSearch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnSearch)))
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addGap(5)
							.addComponent(lblSearch)))
				.addGap(5)
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE)
				.addGap(5))
		);
		contentPanel.setLayout(gl_contentPanel);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JPanel panel = new JPanel();
				buttonPane.add(panel);
				// Zero rows and two columns give OK and Cancel equal widths with a 5-pixel gap
				// between them.
				panel.setLayout(new GridLayout(0, 2, 5, 0));
				{
					btnOK = new JButton(RB.getString("btn.ok.txt"));

					// Here this is the dialog itself, since the block sits in init and not inside
					// an anonymous class.
					btnOK.addActionListener(CursorController.createListener(
							this,
							new ActionListener() {
								public void actionPerformed(ActionEvent evt) {
									doOK();
								}
							}));

					panel.add(btnOK);

					// Disabled until a list entry is selected, so doOK has a value to read.
					btnOK.setEnabled(false);

				}
				{
					btnCancel = new JButton(RB.getString("btn.cancel.txt"));
					btnCancel.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							doEscapeKey();
						}
					});
					panel.add(btnCancel);
				}
			}
		}
		
	}

	@Override
	protected void doEscapeKey() {
		setVisible(false);
		dispose();
	}
	
	/**
	 * Reads the single selected list value; unlike doEscapeKey it only hides the dialog and does
	 * not dispose it.
	 */
	protected void doOK() {
		selection=(String)selectionList.getSelectedValue();
		setVisible(false);
	}
	
	public String getSelection() {
		return selection;
	}
	
	/**
	 * Returns the kind searched last, or null when no search got past the empty-text check.
	 */
	public PrincipalType getUGType() {
		return selectType;
	}
}
