/*
 * Builds the white wizard page that lists a table's fields beside Select and Update checkboxes.
 * One GridBagConstraints object is reused for every component and changed between them. Each
 * component therefore inherits every value set for the one before unless that value is changed
 * again. This works because setConstraints takes a copy, so later changes do not reach components
 * already placed. The field list is filled with localized sample names.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class DBTableFieldsPane extends JPanel {
    private JLabel lbl_intro = null;
    private JList list_dbTableFields = null;
    private JCheckBox check_select = null;
    private JCheckBox check_update = null;

    public DBTableFieldsPane() {
        initPanel();
    }

    private void initPanel() {
        this.setBackground(Color.white);
        this.setOpaque(true);
        GridBagLayout gbl = new GridBagLayout();
        this.setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        lbl_intro = new JLabel(RB.getString("dbQueryWizardAdapter.tableFieldsPage.intro.txt"));
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridheight = 2;
        gbc.gridwidth = 6;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new java.awt.Insets(10, 5, 2, 5);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // The component is added without constraints and then given its copy through
        // setConstraints, which the layout uses at the next layout pass.
        this.add(lbl_intro);
        gbl.setConstraints(lbl_intro, gbc);
        //Sample field names
        Vector<String> vDummyData = new Vector<>();
        vDummyData.add(RB.getString("dbQueryWizardAdapter.tableFieldsPage.list.customerId.txt"));
        vDummyData.add(RB.getString("dbQueryWizardAdapter.tableFieldsPage.list.firstName.txt"));
        vDummyData.add(RB.getString("dbQueryWizardAdapter.tableFieldsPage.list.lastName.txt"));
        vDummyData.add(RB.getString("dbQueryWizardAdapter.tableFieldsPage.list.address1.txt"));
        vDummyData.add(RB.getString("dbQueryWizardAdapter.tableFieldsPage.list.address2.txt"));
        vDummyData.add(RB.getString("dbQueryWizardAdapter.tableFieldsPage.list.zip.txt"));
        vDummyData.add(RB.getString("dbQueryWizardAdapter.tableFieldsPage.list.country.txt"));
        vDummyData.add(RB.getString("dbQueryWizardAdapter.tableFieldsPage.list.phone.txt"));
        list_dbTableFields = new JList<>(vDummyData);
        // Index 2 selects the third entry, the last-name item.
        list_dbTableFields.setSelectedIndex(2);
        // The vertical scroll bar always shows, even when all eight entries fit.
        JScrollPane scrollPane = new JScrollPane(list_dbTableFields, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The list keeps column 0, fill BOTH and both weights of 1.0 from the intro, and covers
        // rows 2-4 and columns 0-2.
        gbc.gridheight = 3;
        gbc.gridwidth = 3;
        gbc.gridy = 2;
        gbc.insets = new java.awt.Insets(2, 5, 2, 5);
        this.add(scrollPane);
        gbl.setConstraints(scrollPane, gbc);
        //Actions
        JLabel lbl_actions = new JLabel(RB.getString("dbQueryWizard.tableFieldsPage.label.actions.txt"));
        // The actions label sits at column 3, row 2 (gridy inherited), spans 3 columns and, with
        // weighty 0, does not grow vertically.
        gbc.gridheight = 1;
        gbc.gridx = 3;
        gbc.weighty = 0.0;
        this.add(lbl_actions);
        gbl.setConstraints(lbl_actions, gbc);
        //Extra space
        JLabel lbl_extra = new JLabel("");
        lbl_extra.setPreferredSize(new Dimension(10, 20));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the spacer runs from column 0 to
        // the end of row 5.
        gbc.gridwidth = 0;
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.insets = new java.awt.Insets(2, 5, 10, 5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        this.add(lbl_extra);
        gbl.setConstraints(lbl_extra, gbc);
        //Select Parameter
        check_select = new JCheckBox(RB.getString("dbQueryWizardAdapter.tableFieldsPage.select.txt"));
        check_select.setBackground(Color.white);
        check_select.setOpaque(true);
        // The changes made for the spacer are undone here: width back to 3, column 3 and weightx
        // 1.0, while fill narrows to horizontal.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 3;
        gbc.gridx = 3;
        gbc.gridy = 3;
        gbc.insets = new java.awt.Insets(2, 5, 2, 5);
        gbc.weightx = 1.0;
        this.add(check_select);
        gbl.setConstraints(check_select, gbc);
        //Update field
        check_update = new JCheckBox(RB.getString("dbQueryWizardAdapter.tableFieldsPage.update.txt"));
        check_update.setVerticalAlignment(SwingConstants.TOP);
        check_update.setBackground(Color.white);
        check_update.setOpaque(true);
        // The update checkbox inherits column 3 and width 3 at row 4; fill BOTH with weighty 1.0
        // lets it take vertical space, and top alignment keeps its text at the top of that space.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = 4;
        gbc.weighty = 1.0;
        this.add(check_update);
        gbl.setConstraints(check_update, gbc);

        // Matches the wizard's content area size, like the other pages.
        this.setPreferredSize(DBQueryWizardDialog.contentPaneSize);
    }
}
