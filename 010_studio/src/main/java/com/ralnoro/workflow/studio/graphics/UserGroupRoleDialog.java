/*
 * Lets the user search for one user, group, role or privilege name, with the kind fixed by the
 * string passed to the constructor: "User", "Group", "Title" or "Privilege". The constructor takes
 * the identity, workflow admin and privilege services from the studio's server mediator, builds
 * the widgets, then shows the dialog. Search validates and escapes the text, queries the service
 * for that kind and fills the list; privileges are fetched in full and filtered locally. Selecting
 * an entry enables OK, which stores the value for getSelection and hides the dialog, while Cancel
 * or Escape disposes it with the selection left null.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.svcs.authorization.client.Privilege;
import com.ralnoro.svcs.authorization.client.PrivilegeService;
import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.identity.client.User;
import com.ralnoro.workflow.admin.client.WorkflowAdminService;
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
import java.util.regex.Matcher;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UserGroupRoleDialog extends EscapeDialog {

	private static Logger logger = Logger.getLogger(UserGroupRoleDialog.class);
	
	private final JPanel contentPanel = new JPanel();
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
	private WorkflowAdminService workflowAdminService;
	private PrivilegeService privilegeService;
	/**
	 * Chooses both the title and which search runs; any other value gives no title and a search
	 * that always ends with the no-hits message.
	 */
	private String nameGroupRole;
	/**
	 * Value chosen with OK; only doOK assigns it, so it stays null after Cancel, Escape or closing
	 * the window.
	 */
	private String selection;

	/**
	 * Create the dialog.
	 */
	public UserGroupRoleDialog(JDialog parent, String nameGroupRole) {
		super(parent,true);
		this.parent=parent;
		// Must be stored before init, which reads it to pick the title.
		this.nameGroupRole = nameGroupRole;
		ServerMediator serverMediator = StudioGlobals.getStudioFrameListener().getServerMediator();
		idInfoService = serverMediator.getIdentityInformationService();
		workflowAdminService = serverMediator.getWorkflowAdminService();
		privilegeService = serverMediator.getPrivilegeService();
		
		init();
		
		setMinimumSize(new Dimension(200,200));
		setPreferredSize(new Dimension(400,300));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Search is the default button, so Enter in the text field runs a search rather than
		// confirming.
		getRootPane().setDefaultButton(btnSearch);
		pack();
		setLocationRelativeTo(parent);
		// Shown only after init, sizing, pack and positioning.
		setVisible(true);
	}
	
	/**
	 * Creates every widget and wires its listeners; the Search and list listeners refer to
	 * selectionList and btnOK before they are created further down, which works because the
	 * listeners run only after init returns.
	 */
	private void init() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		lblSearch = ResourceLoader.getLabelFor("dialog.userGroupRole.search.label.txt", null);
		txtSearch =  new JTextField();
		lblSearch.setLabelFor(txtSearch);
		
		// "Title" selects the role title here and the workflow role search in the Search action.
		if ("User".equals(nameGroupRole)) {
			 setTitle(RB.getString("dialog.userGroupRole.user.title.txt"));
		} else if ("Group".equals(nameGroupRole)) {
			setTitle(RB.getString("dialog.userGroupRole.group.title.txt"));
		} else if ("Title".equals(nameGroupRole)) {
			setTitle(RB.getString("dialog.userGroupRole.role.title.txt"));
		} else if ("Privilege".equals(nameGroupRole)) {
			setTitle(RB.getString("dialog.userGroupRole.privilege.title.txt"));
		}

					
		btnSearch = ResourceLoader.getButtonForLabel("dialog.userGroupRole.search.button.txt");
		btnSearch.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
			    // Wait cursor while validating and searching; each normal exit below resets it to
			    // the default.
			    UserGroupRoleDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String searchText = StringUtils.trimToEmpty(txtSearch.getText());
				// Prefixes backslashes and dollar signs with a backslash, so input a$b becomes
				// a\$b; this escaped text is what every service call and the privilege filter
				// receive.
				searchText = Matcher.quoteReplacement(searchText);
				// Text containing < or & is rejected before the empty check; the empty branch of
				// this if just lets the search continue.
				if ((-1 == searchText.indexOf("<")) && (-1 == searchText.indexOf("&"))) {
					// Keep path of method
				} else {
					JOptionPane.showMessageDialog(parent, 
										RB.getString("dialog.userGroupRole.illegal.charactor.txt"), // message
							  			RB.getString("SASWorkflowStudio.window.title.txt"), // title
									  		   JOptionPane.ERROR_MESSAGE); // message type
					UserGroupRoleDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}
				// Blank input reaches here as an empty string after trimToEmpty and is rejected.
				if ("".equals(searchText)) {
					JOptionPane.showMessageDialog(parent, 
											RB.getString("dialog.userGroupRole.no.search.txt"), // message
								  			RB.getString("SASWorkflowStudio.window.title.txt"), // title
										  		   JOptionPane.ERROR_MESSAGE); // message type
					UserGroupRoleDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}
				// A lone asterisk is passed on as empty text, which the privilege filter below
				// treats as matching everything.
				if ("*".equals(searchText)) searchText="";

				// A fresh model per search keeps earlier results from mixing with the new ones.
				DefaultListModel model = new DefaultListModel();
				if ("User".equals(nameGroupRole)) {
					Set<User> searchUsers = idInfoService.searchUsers(searchText);
					for (User user : searchUsers) {
						model.addElement(user.getId());
					}
				} else if ("Group".equals(nameGroupRole)) {
					Set<Group> searchGroups = idInfoService.searchGroups(searchText);
					for (Group group : searchGroups) {
						model.addElement(group.getId());
					}
				} else if ("Title".equals(nameGroupRole)) {
					// Roles come back as plain strings and are listed as they are.
					Set<String> searchRoles = workflowAdminService.searchRoles(searchText);
					for (String role : searchRoles) {
						model.addElement(role);
					}
				} else if ("Privilege".equals(nameGroupRole)) {
					// Privileges are not searched on the server: all of them are fetched and
					// filtered here.
					Set<Privilege> searchPrivs = privilegeService.getAllPrivileges();
					for (Privilege priv:searchPrivs) {
						// Case-insensitive substring match on the authority: text "read" is
						// uppercased to READ and matches any authority whose uppercase form
						// contains READ, while empty text matches all.
						if ("".equals(searchText) || (priv.getAuthority().toUpperCase().indexOf(searchText.toUpperCase()) >= 0) ) {
							model.addElement(priv.getAuthority());
						}
					}
				}
				// Only a non-empty result replaces the list; setModel also clears the selection.
				if (!model.isEmpty()) {
					selectionList.setModel(model);
				} else {
					JOptionPane.showMessageDialog(parent, 
										RB.getString("dialog.userGroupRole.no.hits.txt"), // message
							  			RB.getString("SASWorkflowStudio.window.title.txt"), // title
									  		   JOptionPane.ERROR_MESSAGE); // message type
					// With no hits the previous list stays shown, and OK is disabled until the
					// user selects an entry again.
					btnOK.setEnabled(false);
				}
				UserGroupRoleDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			
		});
		
		// Horizontal scrolling is off, so entries wider than the view are cut off at its edge.
		scrollPane = new JScrollPane(null,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		selectionList = new JList();
		selectionList.setModel(new DefaultListModel());
		// Single selection, so doOK reads at most one value.
		selectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectionList.addListSelectionListener(new ListSelectionListener(){

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Any selection change enables OK; only a search with no hits disables it again.
				btnOK.setEnabled(true);
			}});
		scrollPane.setViewportView(selectionList);
		
		// Two rows: label, text field and Search button, then the result list; the text field and
		// list take extra width, the list takes extra height, and 5-pixel gaps separate
		// everything.
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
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
					
					// Starts disabled; the list's selection listener turns it on.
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
	 * Reads the selected list value; unlike doEscapeKey it only hides the dialog and does not
	 * dispose it.
	 */
	protected void doOK() {
		selection=(String)selectionList.getSelectedValue();
		setVisible(false);
	}
	
	public String getSelection() {
		return selection;
	}
}
