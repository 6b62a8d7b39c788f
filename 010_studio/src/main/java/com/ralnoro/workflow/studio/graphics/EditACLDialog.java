/*
 * Builds a modal-capable Swing dialog for one access-control entry: a role chosen from a combo box
 * plus one identity name of type User, Group, Title or Privilege. Four radio buttons in one group
 * select the type, and each enables only its own text field and picker button, with the picker
 * needing a logged-in server mediator. The caller primes the dialog with setType, then setName and
 * setRole, and reads getACLType, getName and getRole back. OK is handed to the supplied adapter,
 * while Cancel and Escape only close the dialog.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ACLDialogAdapter;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * The Edit ACL Dialog is where WorkFlow ACL's are created and edited. Users
 * register a listener that gets their Cancel/OK selection. It is up to the
 * calling component to copy the entries from the dialog if needed.
 * 
 */
public class EditACLDialog extends EscapeDialog {
    private final JPanel contentPanel = new JPanel();
    private JLabel lblRole;
    private JComboBox cbRole;
    private JRadioButton rbUser;
    private StudioTextField txtUser;
    private JButton btnUser;
    private JRadioButton rbGroup;
    private StudioTextField txtGroup;
    private JButton btnGroup;
    private JRadioButton rbRole;
    private StudioTextField txtRole;
    private JButton btnRole;
    private JRadioButton rbPrivilege;
    private StudioTextField txtPrivilege;
    private JButton btnPrivilege;
    private JButton btnOK;
    private JButton btnCancel;
    /**
     * Receives the OK button and role combo box actions, and supplies the server mediator whose
     * login state decides which picker buttons are enabled.
     */
    private ACLDialogAdapter aclDialogAdapter;
    /**
     * Held only for the caller; nothing in the dialog reads it.
     */
    private boolean isNew;
    /**
     * Static, so one role-to-text map is loaded once and shared by every RoleRenderer in every
     * dialog instance.
     */
    private static Map<String, String> aclMap;

    /**
     * Create the dialog.
     */
    public EditACLDialog(JFrame parent, boolean modal, ACLDialogAdapter aclDialogAdapter) {
        // The combo box listener is added only after initComponents, because cbRole does not exist
        // before that call.
        super(parent, modal);
        this.aclDialogAdapter = aclDialogAdapter;
        setTitle(RB.getString("dialog.acl.dialog.title.txt"));
        initComponents();
        pack();
        setLocationRelativeTo(parent);
        setResizable(false);
        // Selecting a role notifies the same adapter that handles OK, so the adapter must tell the
        // two apart, for example by action command, since OK uses "OK".
        cbRole.addActionListener(aclDialogAdapter);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * Create components and lay them out.
     */
    private void initComponents() {
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        JPanel panelIdentity = new JPanel();
        panelIdentity.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), RB
                .getString("dialog.acl.type.txt"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        lblRole = ResourceLoader.getLabelFor("dialog.acl.role.txt", null);
        // Starts on its own role list; setIsUnderSwimLane later swaps in one of the shared static
        // models.
        cbRole = new JComboBox(ResourceLoader.getACLRoles());
        lblRole.setLabelFor(cbRole);
        // Shows each role through aclMap instead of its raw value.
        cbRole.setRenderer(new RoleRenderer());

        txtUser = new StudioTextField();
        txtGroup = new StudioTextField();
        txtRole = new StudioTextField();
        txtPrivilege = new StudioTextField();

        // All four "..." buttons open the same picker dialog, each with a different type string,
        // and write the chosen value into their own field.
        btnUser = new JButton("...");
        btnUser.setToolTipText(RB.getString("dialog.acl.identity.btn.user.txt"));
        btnUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doUserPicker();
            }
        });

        btnGroup = new JButton("...");
        btnGroup.setToolTipText(RB.getString("dialog.acl.identity.btn.group.tooltip.txt"));
        btnGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doGroupPicker();
            }
        });

        btnRole = new JButton("...");
        btnRole.setToolTipText(RB.getString("dialog.acl.identity.btn.role.tooltip.txt"));
        btnRole.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doRolePicker();
            }
        });

        btnPrivilege = new JButton("...");
        btnPrivilege.setToolTipText(RB.getString("dialog.acl.identity.btn.privilege.tooltip.txt"));
        btnPrivilege.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doPrivilegePicker();
            }
        });

        rbUser = ResourceLoader.getRadioButtonForLabel("dialog.acl.identity.user.txt");
        rbUser.setSelected(true);
        // These action commands are the type strings used throughout the dialog; radioButtonAction
        // passes them straight to setTypeEnabled.
        rbUser.setActionCommand("User");
        rbUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radioButtonAction(evt);
            }
        });

        rbGroup = ResourceLoader.getRadioButtonForLabel("dialog.acl.identity.group.txt");
        rbGroup.setActionCommand("Group");
        rbGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radioButtonAction(evt);
            }
        });

        rbRole = ResourceLoader.getRadioButtonForLabel("dialog.acl.identity.role.txt");
        // The Role radio button carries the type string "Title", which is what getACLType returns
        // and setType expects for it.
        rbRole.setActionCommand("Title");
        rbRole.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radioButtonAction(evt);
            }
        });

        rbPrivilege = ResourceLoader.getRadioButtonForLabel("dialog.acl.identity.privilege.txt");
        rbPrivilege.setActionCommand("Privilege");
        rbPrivilege.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radioButtonAction(evt);
            }
        });

        // The group keeps at most one type selected; rbUser starts selected, so a fresh dialog
        // reports type "User".
        ButtonGroup group = new ButtonGroup();
        group.add(rbUser);
        group.add(rbGroup);
        group.add(rbRole);
        group.add(rbPrivilege);

        // Role label and combo box share one baseline row, with the identity panel below; 5-pixel
        // gaps frame both.
        GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
        gl_contentPanel
                .setHorizontalGroup(gl_contentPanel
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                gl_contentPanel
                                        .createSequentialGroup()
                                        .addGroup(
                                                gl_contentPanel
                                                        .createParallelGroup(Alignment.LEADING)
                                                        .addGroup(
                                                                gl_contentPanel.createSequentialGroup().addGap(5).addComponent(lblRole).addGap(5)
                                                                        .addComponent(cbRole))
                                                        .addGroup(gl_contentPanel.createSequentialGroup().addGap(5).addComponent(panelIdentity)))
                                        .addGap(5)));
        gl_contentPanel.setVerticalGroup(gl_contentPanel
                .createParallelGroup(Alignment.LEADING)
                .addGroup(
                        gl_contentPanel.createSequentialGroup().addGap(5)
                                .addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE).addComponent(lblRole).addComponent(cbRole)).addGap(5)
                                .addComponent(panelIdentity).addGap(5)));

        // Lays the identity panel out as a grid of four rows, each holding a radio button, its
        // text field and its picker button aligned on a baseline.
        GroupLayout gl_panelIdentity = new GroupLayout(panelIdentity);
        gl_panelIdentity
                .setHorizontalGroup(gl_panelIdentity
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                gl_panelIdentity
                                        .createSequentialGroup()
                                        .addGap(5)
                                        .addGroup(
                                                gl_panelIdentity.createParallelGroup(Alignment.LEADING).addComponent(rbRole).addComponent(rbGroup)
                                                        .addComponent(rbUser).addComponent(rbPrivilege)).addGap(5)
                                        .addGroup(
                                                gl_panelIdentity.createParallelGroup(Alignment.LEADING, false).addComponent(txtUser)
                                                        .addComponent(txtGroup)
                                                        .addComponent(txtRole, GroupLayout.PREFERRED_SIZE, 239, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(txtPrivilege)).addGap(5)
                                        .addGroup(gl_panelIdentity.createParallelGroup(Alignment.LEADING).addComponent(btnRole).addComponent(btnGroup)
                                                .addComponent(btnUser).addComponent(btnPrivilege)).addGap(5)));
        gl_panelIdentity.setVerticalGroup(gl_panelIdentity
                .createParallelGroup(Alignment.TRAILING)
                .addGroup(
                        gl_panelIdentity
                                .createSequentialGroup()
                                .addGroup(
                                        gl_panelIdentity.createParallelGroup(Alignment.BASELINE).addComponent(rbUser).addComponent(txtUser)
                                                .addComponent(btnUser)).addGap(5)
                                .addGroup(
                                        gl_panelIdentity.createParallelGroup(Alignment.BASELINE).addComponent(rbGroup).addComponent(txtGroup)
                                                .addComponent(btnGroup)).addGap(5)
                                .addGroup(
                                        gl_panelIdentity.createParallelGroup(Alignment.BASELINE).addComponent(rbRole).addComponent(txtRole)
                                                .addComponent(btnRole)).addGap(5)
                                .addGroup(
                                        gl_panelIdentity.createParallelGroup(Alignment.BASELINE).addComponent(rbPrivilege).addComponent(txtPrivilege)
                                                .addComponent(btnPrivilege)).addGap(5)));

        // Forces the User, Group and Title fields to the same width; the Title field's fixed
        // preferred width of 239 pixels sets that width.
        gl_panelIdentity.linkSize(SwingConstants.HORIZONTAL, new Component[] { txtUser, txtGroup, txtRole });
        panelIdentity.setLayout(gl_panelIdentity);
        contentPanel.setLayout(gl_contentPanel);
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.RIGHT);
            buttonPane.setLayout(fl_buttonPane);
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                JPanel panel = new JPanel();
                buttonPane.add(panel);
                // Zero rows with two columns and a 5-pixel horizontal gap gives OK and Cancel
                // equal widths side by side.
                panel.setLayout(new GridLayout(0, 2, 5, 0));
                {
                    btnOK = new JButton(RB.getString("btn.ok.txt"));
                    btnOK.setActionCommand("OK");
                    // OK does not close the dialog itself; closing and copying values out are left
                    // to the adapter.
                    btnOK.addActionListener(aclDialogAdapter);
                    panel.add(btnOK);
                }
                {
                    btnCancel = new JButton(RB.getString("btn.cancel.txt"));
                    // Cancel hides and disposes without telling the adapter, so the caller learns
                    // nothing of a cancel through the listener.
                    btnCancel.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            setVisible(false);
                            dispose();
                        }
                    });
                    panel.add(btnCancel);
                }
            }
        }
    }

    /**
     * Built once when the class loads and shared by all instances: index 0 holds the general ACL
     * roles, index 1 the swimlane roles.
     */
    private static final ComboBoxModel[] roleModels = { new DefaultComboBoxModel(ResourceLoader.getACLRoles()),
            new DefaultComboBoxModel(EditSwimlaneDialog.VALID_SWIMLAME_ROLES) };

    private static final int NORMAL_ROLES = 0;
    private static final int SWIMLANE_ROLES = 1;

    /**
     * Replaces the combo box model, so call it before setRole; otherwise the role may be looked up
     * in the wrong list.
     */
    public void setIsUnderSwimLane(boolean isUnderSwimLane) {
        int roleListIdx = isUnderSwimLane ? SWIMLANE_ROLES : NORMAL_ROLES;
        cbRole.setModel(roleModels[roleListIdx]);
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Overrides Component.getName, so any caller of getName on this dialog gets the identity text
     * instead of a component name. It reads only the field of the selected type. It returns "" if
     * no button is selected.
     */
    public String getName() {
        String name = "";
        if (rbUser.isSelected()) {
            name = txtUser.getText();
        } else if (rbGroup.isSelected()) {
            name = txtGroup.getText();
        } else if (rbRole.isSelected()) {
            name = txtRole.getText();
        } else if (rbPrivilege.isSelected()) {
            name = txtPrivilege.getText();
        }
        return name;
    }

    /**
     * Works from the type already selected, so setType must come first. For example,
     * setType("Group") then setName("admins") puts "admins" in the group field and clears the
     * others. In the reverse order the name lands in the user field, since User is selected by
     * default. setType does not clear it, so getName would then return the empty group text.
     */
    public void setName(String name) {
        String type = getACLType();
        if (type.equalsIgnoreCase("User")) {
            txtUser.setText(name);
            txtGroup.setText("");
            txtRole.setText("");
            txtPrivilege.setText("");
        } else if (type.equalsIgnoreCase("Group")) {
            txtGroup.setText(name);
            txtUser.setText("");
            txtRole.setText("");
            txtPrivilege.setText("");
        } else if (type.equalsIgnoreCase("Title")) {
            txtRole.setText(name);
            txtUser.setText("");
            txtGroup.setText("");
            txtPrivilege.setText("");
        } else if (type.equalsIgnoreCase("Privilege")) {
            txtRole.setText("");
            txtUser.setText("");
            txtGroup.setText("");
            txtPrivilege.setText(name);
        }
    }

    /**
     * Switches the controls without clearing any text. setSelected fires no action event, so
     * radioButtonAction does not run here.
     */
    public void setType(String type) {
        setTypeEnabled(type);
    }

    /**
     * Maps the selected button back to its type string; the Role button maps to "Title". The empty
     * result appears only when no button is selected.
     */
    public String getACLType() {
        String name = "";
        if (rbUser.isSelected()) {
            name = "User";
        } else if (rbGroup.isSelected()) {
            name = "Group";
        } else if (rbRole.isSelected()) {
            name = "Title";
        } else if (rbPrivilege.isSelected()) {
            name = "Privilege";
        }
        return name;
    }

    /**
     * If the value is not in the current model, the combo box keeps its old selection. The default
     * model does not add the value.
     */
    public void setRole(String role) {
        cbRole.setSelectedItem(role);
    }

    /**
     * The cast assumes the model holds Strings; both models are built from role arrays.
     */
    public String getRole() {
        return (String) cbRole.getSelectedItem();
    }

    /**
     * Runs only on user clicks. After switching type it empties all four fields, so a name typed
     * under the old type is discarded.
     */
    private void radioButtonAction(ActionEvent evt) {
        String evtActionCommand = evt.getActionCommand();
        setTypeEnabled(evtActionCommand);
        txtUser.setText("");
        txtGroup.setText("");
        txtRole.setText("");
        txtPrivilege.setText("");
    }

    /**
     * Enables and makes editable only the field matching the type, and disables the other three
     * along with their buttons. A type matching none of the four strings changes nothing. A null
     * type throws NullPointerException at the first equalsIgnoreCase.
     */
    private void setTypeEnabled(String type) {
        if (type.equalsIgnoreCase("User")) {
            rbUser.setSelected(true);
            txtUser.setEnabled(true);
            txtUser.setEditable(true);
            txtGroup.setEditable(false);
            txtRole.setEditable(false);
            txtPrivilege.setEditable(false);
            txtGroup.setEnabled(false);
            txtRole.setEnabled(false);
            txtPrivilege.setEnabled(false);
            // The picker needs a live server session, so its button follows the mediator's login
            // state. It is read each time the type is set and is not refreshed later.
            btnUser.setEnabled(this.aclDialogAdapter.getServerMediator().isLoggedIn());
            btnGroup.setEnabled(false);
            btnRole.setEnabled(false);
            btnPrivilege.setEnabled(false);
        } else if (type.equalsIgnoreCase("Group")) {
            rbGroup.setSelected(true);
            txtGroup.setEditable(true);
            txtGroup.setEnabled(true);
            txtUser.setEditable(false);
            txtRole.setEditable(false);
            txtUser.setEnabled(false);
            txtRole.setEnabled(false);
            btnUser.setEnabled(false);
            btnGroup.setEnabled(this.aclDialogAdapter.getServerMediator().isLoggedIn());
            btnRole.setEnabled(false);
            txtPrivilege.setEditable(false);
            txtPrivilege.setEnabled(false);
            btnPrivilege.setEnabled(false);
        } else if (type.equalsIgnoreCase("Title")) {
            rbRole.setSelected(true);
            txtRole.setEditable(true);
            txtRole.setEnabled(true);
            txtUser.setEditable(false);
            txtGroup.setEditable(false);
            txtUser.setEnabled(false);
            txtGroup.setEnabled(false);
            btnUser.setEnabled(false);
            btnGroup.setEnabled(false);
            btnRole.setEnabled(this.aclDialogAdapter.getServerMediator().isLoggedIn());
            txtPrivilege.setEditable(false);
            txtPrivilege.setEnabled(false);
            btnPrivilege.setEnabled(false);
        } else if (type.equalsIgnoreCase("Privilege")) {
            rbPrivilege.setSelected(true);
            txtRole.setEditable(false);
            txtRole.setEnabled(false);
            txtUser.setEditable(false);
            txtGroup.setEditable(false);
            txtUser.setEnabled(false);
            txtGroup.setEnabled(false);
            btnUser.setEnabled(false);
            btnGroup.setEnabled(false);
            btnRole.setEnabled(false);
            txtPrivilege.setEditable(true);
            txtPrivilege.setEnabled(true);
            btnPrivilege.setEnabled(this.aclDialogAdapter.getServerMediator().isLoggedIn());
        }
    }

    /**
     * getSelection is read as soon as the picker is constructed. A null selection leaves the field
     * untouched, so cancelling the picker keeps the typed text.
     */
    private void doUserPicker() {
        UserGroupRoleDialog dialog = new UserGroupRoleDialog(this, "User");
        if (null != dialog.getSelection()) {
            txtUser.setText(dialog.getSelection());
        }
    }

    private void doGroupPicker() {
        UserGroupRoleDialog dialog = new UserGroupRoleDialog(this, "Group");
        if (null != dialog.getSelection()) {
            txtGroup.setText(dialog.getSelection());
        }
    }

    private void doRolePicker() {
        UserGroupRoleDialog dialog = new UserGroupRoleDialog(this, "Title");
        if (null != dialog.getSelection()) {
            txtRole.setText(dialog.getSelection());
        }
    }

    private void doPrivilegePicker() {
        UserGroupRoleDialog dialog = new UserGroupRoleDialog(this, "Privilege");
        if (null != dialog.getSelection()) {
            txtPrivilege.setText(dialog.getSelection());
        }
    }

    /**
     * Escape behaves exactly like Cancel, closing the dialog without notifying the adapter.
     */
    @Override
    protected void doEscapeKey() {
        setVisible(false);
        dispose();
    }

    /**
     * An inner class, so it can reach the enclosing class's static aclMap.
     */
    class RoleRenderer extends BasicComboBoxRenderer {

        public RoleRenderer() {
            // Reloads the shared map only while it is null or empty; otherwise the existing map is
            // reused.
            if (null == aclMap || aclMap.isEmpty()) {
                aclMap = ResourceLoader.getAclRolesMap();
            }
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Replaces the text set by the superclass with the mapped label. A value with no map
            // entry gets null text and shows as blank.
            setText(aclMap.get(value));
            return this;
        }
    }
}
