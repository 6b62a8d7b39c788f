/*
 * Builds a Swing dialog that edits a swimlane assignment: a role taken from VALID_SWIMLAME_ROLES,
 * one identity type chosen with four radio buttons (each with a name field and a "..." picker
 * button), and an optional operand label path chosen from a combo box. The caller fills the dialog
 * through the setters and reads it back through the getters. setOperands must run before
 * setSelectedOperandLabelPath, and setTypeValue before setNameValue, because names are written
 * into the field of whichever type is selected. OK, the Enter key, the use-operand checkbox and
 * operand changes all reach the SwimlaneDialogAdapter as action events, while Cancel and Escape
 * only close the dialog. Which fields and buttons are enabled depends on the selected type, on the
 * operand checkbox, and on whether the adapter's server mediator reports a login.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.SwimlaneDialogAdapter;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import org.apache.log4j.Logger;

/** Swimlane editing dialog.
 * */
public class EditSwimlaneDialog extends EscapeEnterDialog
{
    /**
     * Action command that cbOperand carries to the adapter, so the adapter's single
     * actionPerformed can tell an operand change apart from "OK" and USE_OPERAND.
     */
    public static final String OPERAND_LABEL_PATH_CHANGED = "operandLabelPathChanged";
    /**
     * Action command of the events cbUseOperand sends to the adapter when it is toggled.
     */
    public static final String USE_OPERAND = "useOperand";

    private static Logger logger = Logger.getLogger(EditSwimlaneDialog.class);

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

    private JLabel lblOperand;
    private JCheckBox cbUseOperand;
    private JComboBox cbOperand;

    private JButton btnOK;
    private JButton btnCancel;

    private ButtonGroup group;

    private DefaultComboBoxModel comboModelOperand;
    /**
     * Shared listener for OK, Enter, the checkbox and the operand combo. It is also asked for the
     * login state, which gates the picker buttons, and for swimlaneHasACE, which decides whether a
     * failed selection is logged.
     */
    private SwimlaneDialogAdapter swimlaneAdapter;

    /**
     * Action command of the radio button that most recently lost selection, or null.
     * radioButtonStateChange writes it and radioButtonAction reads and clears it.
     */
    private Object lastSelectedType= null;
    /**
     * Maps each role name to its localized label. It is static, so the first RoleRenderer fills it
     * and every later dialog reuses it.
     */
    private static Map<String, String> aclMap;

    /**
     * Order matters here. cbRole is built from this array, so combo index i stands for element i
     * in getRole and setRole.
     */
    public static String[] VALID_SWIMLAME_ROLES= new String[] {"ActualOwner", "PotentialOwner", "BusinessAdministrator"}; 

    /** Create the dialog. */
    public EditSwimlaneDialog(Frame parent, boolean modal, SwimlaneDialogAdapter swminLaneAdapter)
    {
        super(parent, modal);
        swimlaneAdapter= swminLaneAdapter;
        setTitle(RB.getString("dialog.swimlane.title.txt"));
        initComponents();
        // pack has to follow initComponents so the size comes from the laid-out components.
        // Centering on the parent has to follow pack so it uses the final size.
        pack();
        setLocationRelativeTo(parent);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    /** Initialize UI components.*/
    private void initComponents()
    {
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        JPanel panelIdentity= new JPanel();
        panelIdentity.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), RB.getString("dialog.swimlane.type.txt"), TitledBorder.LEADING, TitledBorder.TOP, null, null));

        lblRole= ResourceLoader.getLabelFor("dialog.swimlane.role.txt", null);
        // The combo holds the raw role names and RoleRenderer changes only the displayed text, so
        // the selected index still lines up with VALID_SWIMLAME_ROLES.
        cbRole= new JComboBox<>(VALID_SWIMLAME_ROLES);
        lblRole.setLabelFor(cbRole);
        //Renders ACL type with Internationalized String
        cbRole.setRenderer(new RoleRenderer());

        txtUser= new StudioTextField();
        txtGroup= new StudioTextField();
        txtRole= new StudioTextField();
        txtPrivilege= new StudioTextField();

        // Each "..." button opens a lookup for its own identity type. Whether it is enabled is
        // decided later by setTypeEnabled and setEnableOperandChooser.
        btnUser= new JButton("...");
        btnUser.setToolTipText(RB.getString("dialog.swimlane.identity.btn.user.tooltip.txt"));
        btnUser.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                doUserPicker();
            }
        });

        btnGroup= new JButton("...");
        btnGroup.setToolTipText(RB.getString("dialog.swimlane.identity.btn.group.tooltip.txt"));
        btnGroup.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                doGroupPicker();
            }
        });


        btnRole= new JButton("...");
        btnRole.setToolTipText(RB.getString("dialog.swimlane.identity.btn.role.tooltip.txt"));
        btnRole.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                doRolePicker();
            }
        });

        btnPrivilege= new JButton("...");
        btnPrivilege.setToolTipText(RB.getString("dialog.swimlane.identity.btn.privilege.tooltip.txt"));
        btnPrivilege.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                doPrivilegePicker();
            }
        });

        // Every type radio button gets two listeners: an item listener that records the type being
        // left, and an action listener that reacts to the click. The action command also serves as
        // the type string used by getTypeValue and setTypeValue.
        rbUser= ResourceLoader.getRadioButtonForLabel("dialog.swimlane.identity.user.txt");
        // User is selected before any listener is attached, so this default triggers no item or
        // action handling.
        rbUser.setSelected(true);
        rbUser.setActionCommand("User");
        rbUser.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                radioButtonAction(evt);
            }

        });
        rbUser.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                radioButtonStateChange(e, rbUser.getActionCommand());       
            }
        });

        rbGroup= ResourceLoader.getRadioButtonForLabel("dialog.swimlane.identity.group.txt");
        rbGroup.setActionCommand("Group");
        rbGroup.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                radioButtonAction(evt);
            }

        });
        rbGroup.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                radioButtonStateChange(e, rbGroup.getActionCommand());
            }
        });

        rbRole= ResourceLoader.getRadioButtonForLabel("dialog.swimlane.identity.role.txt");
        // The role radio button uses "Title" as its command. That same string is matched in
        // radioButtonAction, setTypeEnabled and getTypeValue, and it is passed to the picker
        // dialog.
        rbRole.setActionCommand("Title");
        rbRole.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                radioButtonAction(evt);
            }

        });

        rbRole.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                radioButtonStateChange(e, rbRole.getActionCommand());
            }
        });

        rbPrivilege= ResourceLoader.getRadioButtonForLabel("dialog.swimlane.identity.privilege.txt");
        rbPrivilege.setActionCommand("Privilege");
        rbPrivilege.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                radioButtonAction(evt);
            }

        });
        rbPrivilege.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                radioButtonStateChange(e, rbPrivilege.getActionCommand());
            }
        });

        // The ButtonGroup deselects the previous button whenever another is selected. That
        // DESELECTED item event is what radioButtonAction relies on to know which field to take
        // text from.
        group= new ButtonGroup();
        group.add(rbUser);
        group.add(rbGroup);
        group.add(rbRole);
        group.add(rbPrivilege);

        cbUseOperand= ResourceLoader.getCheckBoxForLabel("dialog.swimlane.checkText.txt");
        cbUseOperand.setActionCommand(EditSwimlaneDialog.USE_OPERAND);
        cbUseOperand.addActionListener(swimlaneAdapter);
        lblOperand= ResourceLoader.getLabelFor("dialog.swimlane.operand.txt", null);
        
        comboModelOperand= new DefaultComboBoxModel<>();
        // The override shows the full selected label path as the tooltip, which helps when the
        // path is wider than the combo. With nothing selected it returns null, so no tooltip
        // appears.
        cbOperand= new JComboBox(comboModelOperand)
        {
            public String getToolTipText(MouseEvent event)
            {
                if (null == cbOperand.getSelectedItem())
                {
                    return null;
                }
                return cbOperand.getSelectedItem().toString();
            }    
        };
        // Setting a non-null tooltip registers the combo with Swing's ToolTipManager; without that
        // registration the override above would never be asked.
        cbOperand.setToolTipText("");
        lblOperand.setLabelFor(cbOperand);
        cbOperand.setActionCommand(EditSwimlaneDialog.OPERAND_LABEL_PATH_CHANGED);
        // The adapter is attached here. setOperands and setEnableOperandChooser later detach and
        // reattach it.
        cbOperand.addActionListener(swimlaneAdapter);

        // Stacks, top to bottom: the role row, the identity panel, the use-operand checkbox and
        // the operand row, with 5-pixel gaps. cbOperand prefers 350 pixels and may grow without
        // limit.
        GroupLayout gl_contentPanel= new GroupLayout(contentPanel);
        gl_contentPanel.setHorizontalGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_contentPanel.createSequentialGroup()
                .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                    .addGroup(gl_contentPanel.createSequentialGroup()
                        .addGap(5)
                        .addComponent(lblRole)
                        .addGap(5)
                        .addComponent(cbRole))
                    .addGroup(gl_contentPanel.createSequentialGroup()
                        .addGap(5)
                        .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                            .addComponent(panelIdentity, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                            .addGroup(gl_contentPanel.createSequentialGroup()
                                .addGap(5)
                                .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                                    .addGroup(gl_contentPanel.createSequentialGroup()
                                        .addComponent(lblOperand)
                                        .addGap(5)
                                        .addComponent(cbOperand, 0, 350, Short.MAX_VALUE))
                                    .addComponent(cbUseOperand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))))
                    .addGap(5))
        );
        gl_contentPanel.setVerticalGroup(
            gl_contentPanel.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_contentPanel.createSequentialGroup()
                .addGap(5)
                .addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblRole)
                    .addComponent(cbRole))
                .addGap(5)
                .addComponent(panelIdentity)
                .addGap(5)
                .addComponent(cbUseOperand)
                .addGap(5)
                .addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lblOperand)
                    .addComponent(cbOperand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(5))
        );

        // Lays the identity panel out as four baseline-aligned rows of radio button, name field
        // and picker button. The text column is resizable, and txtRole sets its preferred width of
        // 300.
        GroupLayout gl_panelIdentity= new GroupLayout(panelIdentity);
        gl_panelIdentity.setHorizontalGroup(
            gl_panelIdentity.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_panelIdentity.createSequentialGroup()
                .addGap(5)
                .addGroup(gl_panelIdentity.createParallelGroup(Alignment.LEADING)
                    .addComponent(rbRole)
                    .addComponent(rbGroup)
                    .addComponent(rbUser)
                    .addComponent(rbPrivilege))
                .addGap(5)
                .addGroup(gl_panelIdentity.createParallelGroup(Alignment.LEADING, true)
                    .addComponent(txtUser)
                    .addComponent(txtGroup)
                    .addComponent(txtRole, 0, 300, Short.MAX_VALUE)
                    .addComponent(txtPrivilege))
                .addGap(5)
                .addGroup(gl_panelIdentity.createParallelGroup(Alignment.LEADING)
                    .addComponent(btnRole)
                    .addComponent(btnGroup)
                    .addComponent(btnUser)
                    .addComponent(btnPrivilege))
                .addGap(5))
        );
        gl_panelIdentity.setVerticalGroup(
            gl_panelIdentity.createParallelGroup(Alignment.TRAILING)
            .addGroup(gl_panelIdentity.createSequentialGroup()
                .addGroup(gl_panelIdentity.createParallelGroup(Alignment.BASELINE)
                    .addComponent(rbUser)
                    .addComponent(txtUser)
                    .addComponent(btnUser))
                .addGap(5)
                .addGroup(gl_panelIdentity.createParallelGroup(Alignment.BASELINE)
                    .addComponent(rbGroup)
                    .addComponent(txtGroup)
                    .addComponent(btnGroup))
                .addGap(5)
                .addGroup(gl_panelIdentity.createParallelGroup(Alignment.BASELINE)
                    .addComponent(rbRole)
                    .addComponent(txtRole, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnRole))
                .addGap(5)
                .addGroup(gl_panelIdentity.createParallelGroup(Alignment.BASELINE)
                    .addComponent(rbPrivilege)
                    .addComponent(txtPrivilege, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnPrivilege))
                .addGap(5))
        );
        panelIdentity.setLayout(gl_panelIdentity);
        contentPanel.setLayout(gl_contentPanel);
        {
            JPanel buttonPane= new JPanel();
            buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            FlowLayout fl_buttonPane= new FlowLayout(FlowLayout.RIGHT);
            buttonPane.setLayout(fl_buttonPane);
            getContentPane().add(buttonPane, BorderLayout.SOUTH);

            JPanel panel= new JPanel();
            buttonPane.add(panel);
            // Two equal columns give OK and Cancel the same width, and the outer FlowLayout keeps
            // the pair right-aligned.
            panel.setLayout(new GridLayout(0, 2, 5, 0));
            {
                btnOK= new JButton(RB.getString("btn.ok.txt"));
                // The adapter receives "OK" as the command; doEnterKey sends the same string.
                btnOK.setActionCommand("OK");
                btnOK.addActionListener(swimlaneAdapter);
                panel.add(btnOK);
            }
            {
                btnCancel= new JButton(RB.getString("btn.cancel.txt"));
                // Cancel only hides and disposes the dialog; the adapter receives no event from
                // it.
                btnCancel.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        setVisible(false);
                        dispose();
                    }
                });
                panel.add(btnCancel);
            }
        }
    }

    /**
     * Keeps the command of the button losing selection and ignores SELECTED events. The item
     * passed in is the radio button that owns the event.
     */
    private void radioButtonStateChange(ItemEvent itemEvt, String valuetype)
    {
        if (ItemEvent.DESELECTED == itemEvt.getStateChange())
        {
            JRadioButton jRadioButtonDummy= (JRadioButton)itemEvt.getItem();
            lastSelectedType= jRadioButtonDummy.getActionCommand();
        }
    }

    /**
     * Handles a click on a type radio button: it updates enablement, then moves the text typed
     * under the previous type into the clicked type's field. In operand mode all four fields
     * become enabled but read-only, and the picker buttons are left as they were.
     */
    private void radioButtonAction(ActionEvent evt)
    {
        String evtActionCommand= evt.getActionCommand();
        if (!getIsUsingOperand())
        {
            setTypeEnabled(evtActionCommand);
        }
        else
        {
            txtUser.setEditable(false);
            txtGroup.setEditable(false);
            txtRole.setEditable(false);
            txtPrivilege.setEditable(false);

            txtUser.setEnabled(true);
            txtGroup.setEnabled(true);
            txtRole.setEnabled(true);
            txtPrivilege.setEnabled(true);
        }
        // lastSelectedType is set only by a DESELECTED item event, which the ButtonGroup fires on
        // the old button before the new button's action event, so here it names the previously
        // selected type. Clicking the button that is already selected fires no DESELECTED, so
        // lastSelectedType is cleared after use and a null value means there is no text to move.
        if (null == lastSelectedType)
        {
            return;
        }
        // Worked example: the Group field holds "sales" and the user clicks User. rbGroup's
        // DESELECTED event stores "Group", so value becomes "sales", txtGroup is cleared, and the
        // second chain writes "sales" into txtUser.
        String type= lastSelectedType.toString();
        lastSelectedType= null;
        String value= "";

        if (type.equalsIgnoreCase("User"))
        {
            value= txtUser.getText();
            txtUser.setText("");
        }
        else if (type.equalsIgnoreCase("Group"))
        {
            value= txtGroup.getText();
            txtGroup.setText("");
        }
        else if (type.equalsIgnoreCase("Title"))
        {
            value= txtRole.getText();
            txtRole.setText("");
        }
        else if (type.equalsIgnoreCase("Privilege"))
        {
            value= txtPrivilege.getText();
            txtPrivilege.setText("");
        }
        if (evtActionCommand.equalsIgnoreCase("User"))
        {
            txtUser.setText(value);
        }
        else if (evtActionCommand.equalsIgnoreCase("Group"))
        {
            txtGroup.setText(value);
        }
        else if (evtActionCommand.equalsIgnoreCase("Title"))
        {
            txtRole.setText(value);
        }
        else if (evtActionCommand.equalsIgnoreCase("Privilege"))
        {
            txtPrivilege.setText(value);
        }
    }

    /**
     * Selects the radio button for the given type and makes only that type's field enabled and
     * editable. Its picker button is enabled only while the server mediator reports a login, and
     * every other field and button is disabled. An unrecognized type string changes nothing.
     */
    private void setTypeEnabled(String type)
    {
        if (type.equalsIgnoreCase("User"))
        {
            rbUser.setSelected(true);
            txtUser.setEnabled(true);

            txtUser.setEditable(true);
            txtGroup.setEditable(false);
            txtRole.setEditable(false);

            txtGroup.setEnabled(false);
            txtRole.setEnabled(false);
            btnUser.setEnabled(swimlaneAdapter.getServerMediator().isLoggedIn());
            btnGroup.setEnabled(false);
            btnRole.setEnabled(false);

            txtPrivilege.setEditable(false);
            txtPrivilege.setEnabled(false);
            btnPrivilege.setEnabled(false);
        }
        else if (type.equalsIgnoreCase("Group"))
        {
            rbGroup.setSelected(true);

            txtGroup.setEditable(true);
            txtGroup.setEnabled(true);
            
            txtUser.setEditable(false);
            txtRole.setEditable(false);

            txtUser.setEnabled(false);
            txtRole.setEnabled(false);
            btnUser.setEnabled(false);
            btnGroup.setEnabled(swimlaneAdapter.getServerMediator().isLoggedIn());
            btnRole.setEnabled(false);

            txtPrivilege.setEditable(false);
            txtPrivilege.setEnabled(false);
            btnPrivilege.setEnabled(false);
        }
        else if (type.equalsIgnoreCase("Title"))
        {
            rbRole.setSelected(true);

            txtRole.setEditable(true);
            txtRole.setEnabled(true);

            txtUser.setEditable(false);
            txtGroup.setEditable(false);

            txtUser.setEnabled(false);
            txtGroup.setEnabled(false);
            btnUser.setEnabled(false);
            btnGroup.setEnabled(false);
            btnRole.setEnabled(swimlaneAdapter.getServerMediator().isLoggedIn());

            txtPrivilege.setEditable(false);
            txtPrivilege.setEnabled(false);
            btnPrivilege.setEnabled(false);
        }
        else if (type.equalsIgnoreCase("Privilege"))
        {
            rbRole.setSelected(false);

            txtRole.setEditable(false);
            txtRole.setEnabled(false);

            txtUser.setEditable(false);
            txtGroup.setEditable(false);

            txtUser.setEnabled(false);
            txtGroup.setEnabled(false);
            btnUser.setEnabled(false);
            btnGroup.setEnabled(false);
            btnRole.setEnabled(false);

            // Selecting rbPrivilege through the ButtonGroup deselects whichever button was on
            // before.
            rbPrivilege.setSelected(true);
            txtPrivilege.setEditable(true);
            txtPrivilege.setEnabled(true);
            btnPrivilege.setEnabled(swimlaneAdapter.getServerMediator().isLoggedIn());
        }
    }
    /**
     * Sends the adapter an "OK" action event with this dialog as source, the same command as
     * btnOK, so Enter is handled exactly like clicking OK.
     */
    protected void doEnterKey()
    {
        ActionEvent event= new ActionEvent(this, 0, "OK");
        swimlaneAdapter.actionPerformed(event);
    }

    /**
     * Same effect as Cancel: the dialog closes and the adapter is not notified.
     */
    protected void doEscapeKey()
    {
        setVisible(false);
        dispose();
    }

    /**
     * Ticks or clears the checkbox for a caller. The adapter is detached while the state is set
     * and attached again afterwards, so it gets no event from this change.
     */
    public void checkEnableOperandChooser(boolean setSelected)
    {
        cbUseOperand.removeActionListener(swimlaneAdapter);
        cbUseOperand.setSelected(setSelected);
        cbUseOperand.addActionListener(swimlaneAdapter);
    }

    /**
     * Applies the operand mode. The combo can be enabled only if it holds at least one path, and
     * the text fields and picker buttons are set to match the selected type and mode.
     */
    public void setEnableOperandChooser(boolean useOperand)
    {
        if (cbOperand.getModel().getSize() > 0)
        {
            cbOperand.setEnabled(useOperand);
            ActionListener [] actionListeners= cbOperand.getListeners(ActionListener.class);
            // The length check counts every action listener on the combo, so the adapter is added
            // only when none is attached, which keeps it from being registered twice.
            if (useOperand && actionListeners.length < 1)
            {
                cbOperand.addActionListener(swimlaneAdapter);
            }
            else if (!useOperand)
            {
                cbOperand.removeActionListener(swimlaneAdapter);
            }
        }
        else
        {
            cbOperand.setEnabled(false);
        }
        // Without an operand, the selected type's field is editable and enabled, and its picker
        // follows the login state; all others are disabled.
        if (!useOperand)
        {
            if (rbUser.isSelected())
            {
                txtUser.setEditable(true);
                txtUser.setEnabled(true);
                txtGroup.setEditable(false);
                txtGroup.setEnabled(false);
                txtRole.setEditable(false);
                txtRole.setEnabled(false);
                btnUser.setEnabled(swimlaneAdapter.getServerMediator().isLoggedIn());
                btnGroup.setEnabled(false);
                btnRole.setEnabled(false);
                txtPrivilege.setEditable(false);
                txtPrivilege.setEnabled(false);
                btnPrivilege.setEnabled(false);
            }
            else if (rbGroup.isSelected())
            {
                txtUser.setEditable(false);
                txtUser.setEnabled(false);
                txtGroup.setEditable(true);
                txtGroup.setEnabled(true);
                txtRole.setEditable(false);
                txtRole.setEnabled(false);
                btnUser.setEnabled(false);
                btnGroup.setEnabled(swimlaneAdapter.getServerMediator().isLoggedIn());
                btnRole.setEnabled(false);
                txtPrivilege.setEditable(false);
                txtPrivilege.setEnabled(false);
                btnPrivilege.setEnabled(false);
            }
            else if (rbRole.isSelected())
            {
                txtUser.setEditable(false);
                txtUser.setEnabled(false);
                txtGroup.setEditable(false);
                txtGroup.setEnabled(false);
                txtRole.setEditable(true);
                txtRole.setEnabled(true);
                btnUser.setEnabled(false);
                btnGroup.setEnabled(false);
                btnRole.setEnabled(swimlaneAdapter.getServerMediator().isLoggedIn());
                txtPrivilege.setEditable(false);
                txtPrivilege.setEnabled(false);
                btnPrivilege.setEnabled(false);
            }
            else if (rbPrivilege.isSelected())
            {
                txtUser.setEditable(false);
                txtUser.setEnabled(false);
                txtGroup.setEditable(false);
                txtGroup.setEnabled(false);
                txtRole.setEditable(false);
                txtRole.setEnabled(false);
                btnUser.setEnabled(false);
                btnGroup.setEnabled(false);
                btnRole.setEnabled(false);
                txtPrivilege.setEditable(true);
                txtPrivilege.setEnabled(true);
                btnPrivilege.setEnabled(swimlaneAdapter.getServerMediator().isLoggedIn());
            }
        }
        else
        {
            // With an operand, every picker button is off. Only the selected type's field stays
            // enabled, and it is read-only, while the other fields are disabled.
            btnUser.setEnabled(false);
            btnGroup.setEnabled(false);
            btnRole.setEnabled(false);
            btnPrivilege.setEnabled(false);
            if (rbUser.isSelected())
            {
                txtUser.setEditable(false);
                txtUser.setEnabled(true);
                txtGroup.setEditable(false);
                txtGroup.setEnabled(false);
                txtRole.setEditable(false);
                txtRole.setEnabled(false);
                txtPrivilege.setEditable(false);
                txtPrivilege.setEnabled(false);
            }
            else if (rbGroup.isSelected())
            {
                txtUser.setEditable(false);
                txtUser.setEnabled(false);
                txtGroup.setEditable(false);
                txtGroup.setEnabled(true);
                txtRole.setEditable(false);
                txtRole.setEnabled(false);
                txtPrivilege.setEditable(false);
                txtPrivilege.setEnabled(false);
            }
            else if (rbRole.isSelected())
            {
                txtUser.setEditable(false);
                txtUser.setEnabled(false);
                txtGroup.setEditable(false);
                txtGroup.setEnabled(false);
                txtRole.setEditable(false);
                txtRole.setEnabled(true);
                txtPrivilege.setEditable(false);
                txtPrivilege.setEnabled(false);
            }
            else if (rbPrivilege.isSelected())
            {
                txtUser.setEditable(false);
                txtUser.setEnabled(false);
                txtGroup.setEditable(false);
                txtGroup.setEnabled(false);
                txtRole.setEditable(false);
                txtRole.setEnabled(false);
                txtPrivilege.setEditable(false);
                txtPrivilege.setEnabled(true);
            }
        }
    }

    /**
     * Goes through setTypeEnabled, so the value must be "User", "Group", "Title" or "Privilege"
     * (case-insensitive). Any other string leaves the selection unchanged.
     */
    public void setTypeValue(String value)
    {
        setTypeEnabled(value);
    }

    /**
     * Returns the command string of the selected type radio button, or "" if none is selected.
     */
    public String getTypeValue()
    {
        String name= "";
        if (rbUser.isSelected())
        {
            name= "User";
        }
        else if (rbGroup.isSelected())
        {
            name= "Group";
        }
        else if (rbRole.isSelected())
        {
            name= "Title";
        }
        else if (rbPrivilege.isSelected())
        {
            name= "Privilege";
        }
        return name;
    }
    
    /**
     * Maps the combo index back to the role name, which relies on cbRole having been built from
     * VALID_SWIMLAME_ROLES in the same order.
     */
    public String getRole() 
    {
       return EditSwimlaneDialog.VALID_SWIMLAME_ROLES[this.cbRole.getSelectedIndex()];       
    }

    /**
     * Finds the role's position by linear search; role must not be null, because role.equals is
     * called on it. Example: "PotentialOwner" stops the loop with index 1, while an unknown name
     * leaves found false and selects index 0, "ActualOwner".
     */
    public void setRole(String role)
    {
        int index= -1;
        boolean found= false;
        for (String validRole : VALID_SWIMLAME_ROLES)
        {
            index++;
            if (role.equals(validRole))
            {
                found= true;
                break;
            }
        }
        if (!found)
        {
            // Unknown role: log it and fall back to the first role.
            if (this.swimlaneAdapter.swimlaneHasACE())
            {
                logger.error("Studio was not able to select the correct actor's " + role + " for this policy.");
            }
            index= 0;
        }
        cbRole.setSelectedIndex(index);
    }

    /**
     * Returns the untrimmed text of the selected type's field, or "" when no type is selected.
     */
    public String getNameValue()
    {
        String value= "";
        if (rbUser.isSelected())
        {
            value= txtUser.getText();
        }
        else if (rbGroup.isSelected())
        {
            value= txtGroup.getText();
        }
        else if (rbRole.isSelected())
        {
            value= txtRole.getText();
        }
        else if (rbPrivilege.isSelected())
        {
            value= txtPrivilege.getText();
        }

        return value;
    }

    /**
     * Trims the text and writes it only into the selected type's field; text must not be null. If
     * no type is selected, nothing is written.
     */
    public void setNameValue(String text)
    {
        if (rbUser.isSelected())
        {
            txtUser.setText(text.trim());
        }
        else if (rbGroup.isSelected())
        {
            txtGroup.setText(text.trim());
        }
        else if (rbRole.isSelected())
        {
            txtRole.setText(text.trim());
        }
        else if (rbPrivilege.isSelected())
        {
            txtPrivilege.setText(text.trim());
        }
    }

    /**
     * Returns null when the combo is empty. The cast holds because setOperands adds only the map's
     * String keys.
     */
    public String getSelectedOperandLabelPath()
    {
        return (String)cbOperand.getSelectedItem();
    }

    /**
     * Replaces every operand choice with the keys of the given map; the Serializable values are
     * not used. The adapter is detached during the refill, so clearing and adding items sends it
     * no selection events.
     */
    public void setOperands(Map<String, Serializable> operandLabelPaths)
    {
        cbOperand.removeActionListener(swimlaneAdapter);
        comboModelOperand.removeAllElements();
        // Items appear in the map's keySet iteration order. Because the model was just emptied,
        // DefaultComboBoxModel selects the first key added, and an empty map leaves no selection.
        Iterator<String> iter= operandLabelPaths.keySet().iterator();
        String labelPath= null;
        while (iter.hasNext())
        {
            labelPath= iter.next();
            comboModelOperand.addElement(labelPath);
        }
        // The adapter is reattached here whether or not it was attached before the call.
        cbOperand.addActionListener(swimlaneAdapter);
    }

    /**
     * Looks the trimmed path up by equals. An unknown path falls back to index 0, which requires
     * setOperands to have added at least one item, since JComboBox.setSelectedIndex throws
     * IllegalArgumentException for 0 on an empty model. If the adapter is attached and the
     * selection changes, it receives OPERAND_LABEL_PATH_CHANGED.
     */
    public void setSelectedOperandLabelPath(String labelPath)
    {
        int index= comboModelOperand.getIndexOf(labelPath.trim());
        if (index < 0)
        {
            // Unknown operand: log it and fall back to the first operand.
            if (this.swimlaneAdapter.swimlaneHasACE())
            {
                logger.error("Studio was not able to select the correct operand " + labelPath + " for this policy.");
            }
            index= 0;
        }
        cbOperand.setSelectedIndex(index);
    }

    public boolean getIsUsingOperand()
    {
        return cbUseOperand.isSelected();
    }

    /**
     * Opens the lookup dialog for users with this dialog as its owner. The selection is read right
     * after construction, and a null selection leaves txtUser as it was; the other three pickers
     * follow the same pattern for their own type.
     */
    private void doUserPicker()
    {
        UserGroupRoleDialog dialog= new UserGroupRoleDialog(this, "User");
        if (null != dialog.getSelection())
        {
            txtUser.setText(dialog.getSelection());
        }
    }
   
    private void doGroupPicker()
    {
        UserGroupRoleDialog dialog= new UserGroupRoleDialog(this, "Group");
        if (null != dialog.getSelection())
        {
            txtGroup.setText(dialog.getSelection());
        }
    }

    private void doRolePicker()
    {
        UserGroupRoleDialog dialog= new UserGroupRoleDialog(this, "Title");
        if (null != dialog.getSelection())
        {
            txtRole.setText(dialog.getSelection());
        }
    }
   

    private void doPrivilegePicker()
    {
        UserGroupRoleDialog dialog= new UserGroupRoleDialog(this, "Privilege");
        if (null != dialog.getSelection())
        {
            txtPrivilege.setText(dialog.getSelection());
        }
    }

    /**
     * Enables or disables the checkbox itself without changing whether it is ticked.
     */
    public void setEnableUseOperand(boolean enable) {
        cbUseOperand.setEnabled(enable);
    }        
    
    /**
     * Displays each role name through its localized label while leaving the combo items, and so
     * getRole's result, untranslated.
     */
    class RoleRenderer extends javax.swing.plaf.basic.BasicComboBoxRenderer 
    {
        public RoleRenderer() 
        {
            // Fills the static map only when it is null or empty. Each key is the role name, and
            // each value is looked up under "acl.role." + lowercase name + ".txt", for example
            // "PotentialOwner" becomes "acl.role.potentialowner.txt".
            if (null==aclMap || aclMap.isEmpty()==true)
            {
                aclMap = new HashMap<String, String>();
                for (int idx = 0; idx < VALID_SWIMLAME_ROLES.length; idx++) 
                {
                    aclMap.put(VALID_SWIMLAME_ROLES[idx], RB.getString("acl.role."+VALID_SWIMLAME_ROLES[idx].toLowerCase()+".txt"));
                }
            }
        }    
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
        {
            // The superclass call applies the list's selection colours and default text, and
            // setText then replaces that text. A value missing from the map, such as null when
            // nothing is selected, gives empty text.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);           
            setText(aclMap.get(value));                   
            return this;
        }
    }  
       
}
