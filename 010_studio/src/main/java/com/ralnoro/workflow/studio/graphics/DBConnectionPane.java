/*
 * Lays out a white form for a JDBC driver, login ID, password and database name, with an intro
 * label above and an empty spacer label below, all in one GridBagLayout. The constructor runs
 * jbInit and prints any exception instead of rethrowing it, so a failed setup leaves a partly
 * built panel. Every label takes its text from RB. The preferred size is borrowed from
 * DBQueryWizardDialog.contentPaneSize so the pane fits that dialog's content area.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class DBConnectionPane extends JPanel {
    /**
     * Each input has a label beside it; the text inputs are StudioTextField, and the password uses
     * JPasswordField so its characters are masked.
     */
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel lbl_jdbcDriver = new JLabel();
    private StudioTextField text_jdbcDriver = new StudioTextField();
    private JLabel lbl_loginID = new JLabel();
    private StudioTextField text_loginID = new StudioTextField();
    private JLabel lbl_password = new JLabel();
    private JPasswordField pword_password = new JPasswordField();
    private JLabel lbl_database = new JLabel();
    private StudioTextField text_dbname = new StudioTextField();
    private JLabel lbl_intro = new JLabel();
    private JLabel lbl_extra = new JLabel();

    public DBConnectionPane() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        lbl_jdbcDriver.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbl_jdbcDriver.setText(RB.getString("edit.operand.label.jdbcDriver.txt"));
        this.setLayout(gridBagLayout1);
        this.setBackground(Color.white);
        // Only the driver field gets a preferred width of 280; the other text fields fill
        // horizontally and so stretch across their column spans.
        text_jdbcDriver.setPreferredSize(new Dimension(280, 20));
        lbl_loginID.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbl_loginID.setHorizontalAlignment(SwingConstants.CENTER);
        lbl_loginID.setHorizontalTextPosition(SwingConstants.RIGHT);
        lbl_loginID.setText(RB.getString("edit.operand.label.loginID.txt"));
        lbl_password.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbl_password.setHorizontalAlignment(SwingConstants.RIGHT);
        lbl_password.setHorizontalTextPosition(SwingConstants.RIGHT);
        lbl_password.setText(RB.getString("edit.operand.label.password.txt"));
        pword_password.setText("jPasswordField1");
        lbl_database.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbl_database.setHorizontalTextPosition(SwingConstants.RIGHT);
        lbl_database.setText(RB.getString("edit.operand.label.database.txt"));
        lbl_intro.setText(RB.getString("edit.operand.label.intro.txt"));
        // A zero-width label 50 pixels high that reserves empty space at the bottom of the form.
        lbl_extra.setPreferredSize(new Dimension(0, 50));

        // Rows used are 0-1 for the intro, 2 for the driver, 4 for login, 6 for the database, 8
        // for the password and 9-10 for the spacer; rows 3, 5 and 7 hold nothing, so GridBagLayout
        // gives them no height.
        add(lbl_jdbcDriver, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        add(text_jdbcDriver, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        add(lbl_loginID, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        add(text_loginID, new GridBagConstraints(1, 4, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        add(lbl_password, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        // The password and database inputs start at column 2 and span 3, while the driver and
        // login inputs start at column 1 and span 4; the database label spans columns 0-1 to fill
        // the gap, but the password label covers only column 0.
        add(pword_password, new GridBagConstraints(2, 8, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        add(lbl_database, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        add(text_dbname, new GridBagConstraints(2, 6, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));
        // The intro is the only component with nonzero weights, so it absorbs all extra width and
        // height when the panel grows past its preferred size.
        add(lbl_intro, new GridBagConstraints(0, 0, 6, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 0, 0));
        add(lbl_extra, new GridBagConstraints(0, 9, 6, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 5, 2, 5), 0, 0));
        this.setPreferredSize(DBQueryWizardDialog.contentPaneSize);
    }
}
