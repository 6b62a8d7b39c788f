/*
 * Hosts a wizard made of an etched image label on the west, a one-slot content area in the center
 * and a right-aligned row of Back, Next and Finish buttons at the bottom. Every button sends its
 * ActionEvents to the DBQueryWizardAdapter given to the constructor. The adapter tells the buttons
 * apart by action command: "previousPage", "nextPage", and either "CANCEL" or "finish" for the
 * last button. Pages are swapped through setCurrentPage, which replaces the content, records the
 * page and sets which buttons show. Setup exceptions in the constructor are printed and swallowed.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.DBQueryWizardAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.tigris.gef.util.ResourceLoader;

public class DBQueryWizardDialog extends JDialog {
    private JPanel pane_main = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Used both to size the dialog and to center it; contentPaneSize is read by the page panels as
     * their preferred size.
     */
    private static Dimension dialogSize = new Dimension(500, 360);
    protected static Dimension contentPaneSize = new Dimension(400, 300);
    private JLabel lbl_image = new JLabel();
    private JPanel pane_contents = new JPanel();
    private JPanel pane_buttons = new JPanel();
    private JButton btn_finish = new JButton();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JButton btn_next = new JButton();
    private JButton btn_back = new JButton();
    private DBQueryWizardAdapter adapter = null;
    private JPanel currentPage = null;

    public DBQueryWizardDialog(Frame frame, String title, boolean modal, DBQueryWizardAdapter adapter) {
        super(frame, title, modal);
        // Must be stored before jbInit, which registers this adapter on all three buttons.
        this.adapter = adapter;
        try {
            jbInit();
            pack();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Set after pack, so it overrides the packed size with a fixed 500x360.
            setSize(dialogSize);
            setResizable(true);
            //center the dialog on the screen and set its title
            setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
            setTitle(RB.getString("dbWizard.title.txt"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No owner frame, non-modal, and an empty title that the main constructor replaces with the
     * localized one.
     */
    public DBQueryWizardDialog(DBQueryWizardAdapter adapter) {
        this(null, "", false, adapter);
    }

    private void jbInit() throws Exception {
        pane_main.setLayout(borderLayout1);
        lbl_image.setBorder(BorderFactory.createEtchedBorder());
        lbl_image.setPreferredSize(new Dimension(100, 300));
        lbl_image.setHorizontalAlignment(JLabel.CENTER);
        ResourceLoader.containsExtension("jpg");
        Icon image = ResourceLoader.lookupIconResource("dbwizard");
        lbl_image.setIcon(image);
        pane_buttons.setBorder(BorderFactory.createEtchedBorder());
        pane_buttons.setPreferredSize(new Dimension(500, 40));
        pane_buttons.setLayout(flowLayout1);
        pane_contents.setBorder(BorderFactory.createEtchedBorder());
        // A 1x1 grid makes the single page panel fill the whole center area.
        pane_contents.setLayout(new GridLayout(1, 1));
        btn_finish.setText(RB.getString("dbWizard.btn.finish.txt"));
        // No action command is set here, so until setCurrentPage assigns one, Swing reports the
        // button's text as its command.
        btn_finish.addActionListener(adapter);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(10);
        btn_next.setText(RB.getString("dbWizard.btn.next.txt"));
        btn_next.setActionCommand("nextPage");
        btn_next.addActionListener(adapter);
        btn_back.setText(RB.getString("dbWizard.btn.back.txt"));
        btn_back.setActionCommand("previousPage");
        btn_back.addActionListener(adapter);
        // Back and Next are added first and Finish last, so with right alignment Finish ends up
        // rightmost.
        pane_buttons.add(btn_back, null);
        pane_buttons.add(btn_next, null);
        getContentPane().add(pane_main);
        pane_main.add(lbl_image, BorderLayout.WEST);
        pane_main.add(pane_contents, BorderLayout.CENTER);
        pane_main.add(pane_buttons, BorderLayout.SOUTH);
        pane_buttons.add(btn_finish, null);
    }

    /**
     * First page only: Back hidden and the last button becomes Cancel. Last page only: Next hidden
     * and the last button becomes Finish. Middle page: Back and Next shown with Cancel. When a
     * page is both first and last, no branch runs and the buttons keep their previous state.
     */
    public void setCurrentPage(JPanel panel, boolean isFirstPage, boolean isLastPage) {
        pane_contents.removeAll();
        pane_contents.add(panel);
        currentPage = panel;
        if (isFirstPage && !isLastPage) {
            btn_back.setVisible(false);
            btn_next.setVisible(true);
            btn_finish.setText(RB.getString("dbWizard.btn.cancel.txt"));
            btn_finish.setActionCommand("CANCEL");
        }
        if (isLastPage && !isFirstPage) {
            btn_back.setVisible(true);
            btn_next.setVisible(false);
            // Next is re-enabled while hidden so it is usable again when a later call shows it;
            // the middle-page branch does not re-enable it.
            btn_next.setEnabled(true);
            btn_finish.setText(RB.getString("dbWizard.btn.finish.txt"));
            btn_finish.setActionCommand("finish");
        }
        if (!isLastPage && !isFirstPage) {
            btn_back.setVisible(true);
            btn_next.setVisible(true);
            btn_finish.setText(RB.getString("dbWizard.btn.cancel.txt"));
            btn_finish.setActionCommand("CANCEL");
        }
        repaint();
        // pack resizes the dialog to the new page's preferred size, which can replace the 500x360
        // set at construction.
        pack();
    }

    public JPanel getCurrentPage() {
        return currentPage;
    }

    /**
     * Lets the adapter block forward movement until the current page's input allows it.
     */
    public void setNextButtonEnabled(boolean enable) {
        btn_next.setEnabled(enable);
    }
}
