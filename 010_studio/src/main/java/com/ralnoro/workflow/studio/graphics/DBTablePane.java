/*
 * Builds the white wizard page that lists tables: an intro label, an empty info label, a scrolling
 * list of localized sample table names with the first one selected, and a spacer. One
 * GridBagConstraints object is reused and changed between components, each of which inherits the
 * values set before it. gridwidth stays 0 (REMAINDER) for all four components, so each one takes a
 * full-width row. Rows 0-1 hold the intro, row 2 the info label, row 4 the list and row 5 the
 * spacer.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DBTablePane extends JPanel {
    private JLabel lbl_intro = null;
    private JLabel lbl_dbInfo = null;
    private JList list_dbTables = null;
    private JLabel lbl_extra = null;

    public DBTablePane() {
        initPanel();
    }

    private void initPanel() {
        this.setBackground(Color.white);
        this.setOpaque(true);
        GridBagLayout gbl = new GridBagLayout();
        this.setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        lbl_intro = new JLabel(RB.getString("dbQueryWizardAdapter.tablePane.intro.txt"));
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridheight = 2;
        gbc.gridwidth = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new java.awt.Insets(10, 5, 2, 5);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        this.add(lbl_intro);
        gbl.setConstraints(lbl_intro, gbc);
        lbl_dbInfo = new JLabel();
        // Holds no text here; its 50-pixel height reserves room in row 2.
        lbl_dbInfo.setPreferredSize(new Dimension(33, 50));
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 2;
        gbc.insets = new java.awt.Insets(2, 5, 2, 5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        this.add(lbl_dbInfo);
        gbl.setConstraints(lbl_dbInfo, gbc);
        //Sample table names
        Vector vDummyData = new Vector();
        vDummyData.add(RB.getString("dbQueryWizardAdapter.tablePane.list.customer.txt"));
        vDummyData.add(RB.getString("dbQueryWizardAdapter.tablePane.list.inventory.txt"));
        vDummyData.add(RB.getString("dbQueryWizardAdapter.tablePane.list.invoice.txt"));
        list_dbTables = new javax.swing.JList(vDummyData);
        list_dbTables.setSelectedIndex(0);
        JScrollPane scrollPane = new JScrollPane(list_dbTables, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridheight = 1;
        gbc.gridy = 4;
        gbc.insets = new Insets(0, 5, 0, 5);
        // A weighty of 2.0 against the intro's 1.0 gives the list the larger share of any extra
        // height.
        gbc.weighty = 2.0;
        this.add(scrollPane);
        gbl.setConstraints(scrollPane, gbc);
        //Extra space
        lbl_extra = new JLabel("");
        lbl_extra.setPreferredSize(new Dimension(10, 30));
        gbc.gridy = 5;
        // The spacer inherits fill BOTH and gridwidth REMAINDER but has no vertical weight, so it
        // keeps its 30-pixel height.
        gbc.weighty = 0.0;
        this.add(lbl_extra);
        gbl.setConstraints(lbl_extra, gbc);

        this.setPreferredSize(DBQueryWizardDialog.contentPaneSize);
    }
}
