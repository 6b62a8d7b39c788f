/*
 * A dialog that lists processes, lets the user pick one and shows its text in a read-only field.
 * The caller fills the list through addProcesses, opens it with showDialog and then reads
 * getSelectedProcess or getLabel. The OK button and the Enter handler both pass an action with
 * command "OK" to the supplied adapter, which decides what follows. Cancel, window closing and
 * Escape hide or dispose the dialog; only Cancel also clears the field.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for checking out a process selected from a list
 */
public class CheckoutDialog extends javax.swing.JDialog
    implements EnterEscapeListeningDialog {
    /** Listener  */
    private com.ralnoro.workflow.studio.listeners.CheckoutDialogAdapter checkoutDialogAdapter;

    /**
     * Holds the Process objects themselves, so each row is drawn from the object's toString.
     */
    private JList listProcesses;

    private JLabel jLabelSelectedProcess;

    /**
     * Mirrors the current list selection; getLabel reads it back.
     */
    private com.ralnoro.workflow.studio.util.StudioTextField jTextFieldSelectedProcess;

    private JPanel buttonPanel;

    private JButton jButtonOK;

    private JButton jButtonCancel;

    /**
     * Creates a new modal dialog
     */
    public CheckoutDialog(JFrame parent, boolean modal,
        com.ralnoro.workflow.studio.listeners.CheckoutDialogAdapter checkoutDialogAdapter) {
        // JDialog's constructor builds the root pane through createRootPane before the adapter
        // field below is set, which is harmless because its key actions only run later.
        super(parent, modal);
        this.checkoutDialogAdapter = checkoutDialogAdapter;
        initComponents();
        // The size is computed here so the centring below has real dimensions; e.g. a 400x380
        // dialog on a 1920x1080 screen lands at (760, 350).
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);

        // OK is handled only by the adapter; the dialog itself does not close on OK.
        jButtonOK.addActionListener(checkoutDialogAdapter);

        listProcesses.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent evt) {
                    listProcessesValueChanged(evt);
                }
            });

        // Single selection keeps getSelectedValue equal to the one chosen process.
        listProcesses.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Fills the list with the given processes, sorted by label.
     */
    public void addProcesses(java.util.Collection processes) {
        // Keyed by lower-cased label, so ordering ignores case; two processes whose labels differ
        // only in case keep just the later one. Every element must be a Process or the cast
        // throws.
        java.util.TreeMap sortedTree = new java.util.TreeMap();
        java.util.Iterator iter = processes.iterator();

        while (iter.hasNext()) {
            com.ralnoro.workflow.engine.mediation.Process proc = (com.ralnoro.workflow.engine.mediation.Process) iter.next();
            sortedTree.put(proc.getLabel().toLowerCase(), proc);
        }

        // Replaces whatever the list showed before.
        listProcesses.setListData(sortedTree.values().toArray());
    }

    public String getLabel() {
        // Returns " " before any selection, "" after Cancel, otherwise the selected process's
        // text.
        return jTextFieldSelectedProcess.getText();
    }

    public void setLabel(String label) {
        jTextFieldSelectedProcess.setText(label);
    }

    /**
     * Returns null when nothing is selected.
     */
    public com.ralnoro.workflow.engine.mediation.Process getSelectedProcess() {
        Object selectedProcess = listProcesses.getSelectedValue();
        if (selectedProcess != null) {
            return (com.ralnoro.workflow.engine.mediation.Process) selectedProcess;
        }

        return null;
    }

    private void initComponents() {
        listProcesses = new JList<>();
        listProcesses.setModel(new javax.swing.DefaultListModel<>());
        jLabelSelectedProcess = new JLabel();
        // Starts with a single space, not an empty string.
        jTextFieldSelectedProcess = new StudioTextField(" ");
        jTextFieldSelectedProcess.setEditable(false);
        jTextFieldSelectedProcess.setPreferredSize(new java.awt.Dimension(200,
                30));
        buttonPanel = new JPanel();

        java.awt.Dimension btn_dimension = new java.awt.Dimension(60, 24);

        jButtonOK = new JButton();
        jButtonOK.setPreferredSize(btn_dimension);

        java.awt.Insets btnInsets = new java.awt.Insets(2, 2, 2, 2);

        jButtonOK.setMargin(btnInsets);

        jButtonCancel = new JButton();
        jButtonCancel.setPreferredSize(btn_dimension);
        jButtonCancel.setMargin(btnInsets);

        //
        // Layout Initialization
        //
        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle(com.ralnoro.workflow.studio.i18n.RB.getString(
                "dialog.browseProcess.title.txt"));

        addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    closeDialog(evt);
                }
            });

        listProcesses.setBorder(new javax.swing.border.BevelBorder(
                javax.swing.border.BevelBorder.LOWERED));

        javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(listProcesses);
        scrollPane.setPreferredSize(new java.awt.Dimension(300, 300));

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // The list row spans all columns and takes all extra space when the dialog is resized.
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;

        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;

        gridBagConstraints1.weightx = 1.0;

        gridBagConstraints1.weighty = 1.0;

        gridBagConstraints1.insets = new java.awt.Insets(10, 5, 5, 5);
        getContentPane().add(scrollPane, gridBagConstraints1);

        jLabelSelectedProcess.setText(com.ralnoro.workflow.studio.i18n.RB.getString(
                "dialog.checkout.label.selectedProcess.txt"));

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new java.awt.Insets(5, 2, 10, 2);
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.gridwidth = 1;

        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;

        gridBagConstraints1.weightx = 0.0;

        gridBagConstraints1.weighty = 0.0;
        getContentPane().add(jLabelSelectedProcess, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.insets = new java.awt.Insets(5, 2, 10, 5);

        // Row 1 holds the label at column 0 and the field from column 1 to the end; gridy stays
        // relative here.
        getContentPane().add(jTextFieldSelectedProcess, gridBagConstraints1);

        buttonPanel.setPreferredSize(new java.awt.Dimension(120, 34));
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 5,
                0));

        jButtonOK.setText(com.ralnoro.workflow.studio.i18n.RB.getString(
                "btn.ok.txt"));
        jButtonOK.setActionCommand("OK");
        // Making OK the default button lets Enter fire it through the normal button path.
        getRootPane().setDefaultButton(jButtonOK);
        buttonPanel.add(jButtonOK);

        jButtonCancel.setText(com.ralnoro.workflow.studio.i18n.RB.getString(
                "btn.cancel.txt"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jButtonCancelActionPerformed(evt);
                }
            });

        buttonPanel.add(jButtonCancel);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // The button panel sits at column 2 of row 2, to the right of the label and field columns.
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 2, 5, 5);
        getContentPane().add(buttonPanel, gridBagConstraints1);

    }

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Clearing the field lets a caller tell Cancel apart through getLabel, which then returns
        // an empty string.
        jTextFieldSelectedProcess.setText("");
        setVisible(false);
        dispose();
    }

    private void closeDialog(java.awt.event.WindowEvent evt) {
        // Unlike Cancel, closing the window keeps the field's text.
        setVisible(false);
        dispose();
    }

    /**
     * The flag only enables or disables the field; the dialog is shown either way, and blocks here
     * if it was created modal.
     */
    public void showDialog(boolean b) {
        jTextFieldSelectedProcess.setEnabled(b);
        setVisible(true);
    }

    private void listProcessesValueChanged(javax.swing.event.ListSelectionEvent evt) {
        Object object = listProcesses.getSelectedValue();

        // Clearing the selection leaves the previous text in the field.
        if (object != null) {
            jTextFieldSelectedProcess.setText(object.toString());
        }
    }


    public void doEnterKeyPressed() {
        // Uses the same "OK" command the OK button sends, so the adapter handles Enter like a
        // click.
        ActionEvent event = new ActionEvent(this, 0, "OK");
        checkoutDialogAdapter.actionPerformed(event);
    }

    /**
     * Leaves the field's text untouched, as window closing does.
     */
    public void doEscapeKeyPressed() {
        // Close the dialog
        dispose();
    }

    /**
     * Root Pane implementation overridden to handle ESC
     *
     * @return The root pane
     */
    protected JRootPane createRootPane() {
        JRootPane pane = new JRootPane();

        // create the ESCAPE action
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
        pane.getActionMap()
            .put("escPressed",
            new AbstractAction("escPressed") {
                public void actionPerformed(ActionEvent actionEvent) {
                    doEscapeKeyPressed();
                }
            });

        // create the ENTER action
        pane.getActionMap()
            .put("enterPressed",
            new AbstractAction("enterPressed") {
                public void actionPerformed(ActionEvent actionEvent) {
                    doEnterKeyPressed();
                }
            });

        return pane;
    }

    /**
     * Returns the processes shown in the list.
     */
    public java.util.Set getProcesses() {
        ListModel model = listProcesses.getModel();

        // Holds Process objects rather than names; the list's sorted order is lost and duplicates
        // collapse by equals.
        java.util.HashSet processNames = new java.util.HashSet();

        for (int i = 0; i < model.getSize(); i++) {
            processNames.add(model.getElementAt(i));
        }

        return processNames;
    }
}
