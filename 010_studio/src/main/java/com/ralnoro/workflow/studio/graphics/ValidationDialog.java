/*
 * Shows a list of validation error messages one at a time and lets the user page through them. A
 * shared index, current, selects the shown message. The first, previous, next and last links and
 * the Previous and Next buttons all move that index. Each move then refreshes the message text,
 * the position label and the link and button states. Done hides the dialog and asks a yes/no
 * question. A Yes answer is passed on to the parent dialog when one was given, and the dialog is
 * then disposed. A details pane can be shown or hidden; it is greyed out and cannot be opened
 * while its text is empty.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import org.tigris.gef.util.ResourceLoader;

/**
 * The message list must hold at least one entry, because init reads entry 0 for the text area.
 * Valid values of current run from FIRST to errorMessages.size() - 1.
 */
public class ValidationDialog extends EscapeDialog {
    private List<String> errorMessages;
    private static final int FIRST = 0;
    private int current = FIRST;
    private JLabel lblErrors;
    private JLabel lblFirst;
    private JLabel lblPrevious;
    private JLabel lblOf;
    private JLabel lblNext;
    private JLabel lblLast;
    private JLabel lblErrorImage;
    private JLabel lblErrorMessages = new JLabel();
    private JPanel buttonPanel = new JPanel();
    private JPanel stackPanel = new JPanel();
    private JPanel messagePanel = new JPanel();
    private JButton btnPrevious;
    private JButton btnNext;
    private JButton btnDone;
    private JLabel lbldetails;
    private JTextArea serverError;
    private JTextArea textMessage;
    private JScrollPane textMessageJs;
    private JScrollPane js;
    private JDialog parentDialog;


    /**
     * The dialog has no parent dialog here, so after a Yes answer to the Done prompt nothing
     * further is called.
     */
    public ValidationDialog(Frame parent, String title, String lblErrorMessage, List<String> errorMessages) {
        super(parent, title);

        this.errorMessages = errorMessages;
        lblErrorMessages.setText(lblErrorMessage);
        setResizable(false);

        setSize(400, 500);
        setLocationRelativeTo(parent);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Every component is built in init, and pack then sizes the window to the preferred sizes
        // of that layout, so pack must come after init.
        init();
        pack();
    }
    
    public ValidationDialog(Frame parent, String title, String lblErrorMessage, List<String> errorMessages, JDialog parentDialog) {
        this(parent, title, lblErrorMessage, errorMessages);
        this.parentDialog = parentDialog;
     }

    /**
     * Only makes the dialog visible. All content is already built by the constructor.
     */
    protected void showDialog() {
        setVisible(true);
    }

    private void init() {
        getContentPane().add(stackPanel, BorderLayout.NORTH);
 
        lblErrors = new JLabel(RB.getString("dialog.validation.label.errors.txt"));

        lblFirst = new JLabel(RB.getString("dialog.validation.label.first.txt"));
        lblFirst.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                current = FIRST;
                textMessage.setText(errorMessages.get(current));
                lblOf.setText(RB.formatString(
                        "dialog.validation.label.of.fmt", String.valueOf(current + 1),
                        String.valueOf(errorMessages.size())));
                disableHyperlinks();
            }

        });
        // The navigation links sit in one right-aligned row, with 5 px between items and 3 px
        // above and below.
        stackPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 3));
        stackPanel.add(lblErrors);

        stackPanel.add(lblFirst);

        lblPrevious = new JLabel(
                RB.getString("dialog.validation.label.previous.txt"));
        lblPrevious.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                previousErrorMessage();
            }

        });
        stackPanel.add(lblPrevious);

        lblOf = new JLabel();
        // The label starts at position 1 because current starts at FIRST. For three messages it is
        // formatted from "1" and "3".
        lblOf.setText(RB.formatString("dialog.validation.label.of.fmt",
                String.valueOf(1), String.valueOf(errorMessages.size())));
        stackPanel.add(lblOf);

        lblNext = new JLabel(RB.getString("dialog.validation.label.next.txt"));
        lblNext.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                nextErrorMessage();
            }

        });
        stackPanel.add(lblNext);

        lblLast = new JLabel(RB.getString("dialog.validation.label.last.txt"));
        lblLast.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Jumps to the last index. For four messages current becomes 3 and the label is
                // formatted from "4" and "4".
                current = errorMessages.size() - 1;
                textMessage.setText(errorMessages.get(current));
                lblOf.setText(RB.formatString(
                        "dialog.validation.label.of.fmt",
                        String.valueOf(errorMessages.size()),
                        String.valueOf(errorMessages.size())));
                disableHyperlinks();
            }

        });
        stackPanel.add(lblLast);

        // The cast holds because a new JPanel uses a FlowLayout by default.
        FlowLayout flowLayout = (FlowLayout) buttonPanel.getLayout();
        flowLayout.setAlignment(FlowLayout.RIGHT);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        btnPrevious = new JButton(
                RB.getString("dialog.validation.button.previous.txt"));
        btnPrevious.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                previousErrorMessage();
            }
        });
        buttonPanel.add(btnPrevious);

        btnNext = new JButton(
                RB.getString("dialog.validation.button.next.txt"));
        btnNext.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                nextErrorMessage();
            }
        });
        buttonPanel.add(btnNext);

        btnDone = new JButton(
                RB.getString("dialog.validation.button.done.txt"));
        btnDone.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // The dialog is hidden before the modal confirmation opens, and it is disposed
                // afterwards whatever the answer.
                setVisible(false);
                int result = JOptionPane.showConfirmDialog(parentDialog, 
                		RB.getString("dialog.validation.upload.messages.txt"),
                		RB.getString("SASWorkflowStudio.window.title.txt"),
                		JOptionPane.YES_NO_OPTION,
                		JOptionPane.QUESTION_MESSAGE);
                // A Yes answer casts parentDialog, when one was given, to SaveToRepositoryDialog.
                // The five-argument constructor must therefore pass a dialog of that type.
                if(JOptionPane.YES_OPTION == result && parentDialog != null)
                	((SaveToRepositoryDialog)parentDialog).doOKPressed();  
                
                dispose();
            }
        });
        buttonPanel.add(btnDone);
        getContentPane().add(messagePanel, BorderLayout.CENTER);

        lblErrorImage = new JLabel();
        lblErrorImage.setIcon(new ImageIcon(ResourceLoader.lookupIconResource("stop")
                .getImage()));

        // current is still FIRST here, so an empty list throws at this get(0).
        textMessage = new JTextArea(errorMessages.get(current));
        textMessage.setEditable(false);
        textMessage.setLineWrap(true);
        // The matching background, the label font, the default cursor and the hidden caret make
        // the read-only text area look like a label.
        textMessage.setBackground(getContentPane().getBackground());
        textMessage.setFont(lblErrorMessages.getFont());
        textMessage.setWrapStyleWord(true);
        textMessage.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        textMessage.getCaret().setVisible(false);

        textMessageJs = new JScrollPane();
        textMessageJs.setViewportView(textMessage);
        // With no horizontal scrollbar and line wrapping at word boundaries, long messages wrap to
        // the fixed width and scroll only vertically.
        textMessageJs.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        textMessageJs.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        textMessageJs.setBorder(null);
        textMessageJs.setAutoscrolls(true);

        serverError = new JTextArea();
        serverError.setLineWrap(true);

        js = new JScrollPane(serverError);
        lbldetails = new JLabel(
                RB.getString("dialog.validation.button.details.txt"));
        lbldetails.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Toggles the details pane. pack then resizes the dialog, and because the layout
                // honours visibility, the hidden pane takes no space.
                if (js.isVisible()) {
                    js.setVisible(false);
                } else {
                    js.setVisible(true);
                }
                pack();
            }
        });

        // The message area is fixed to the preferred width of the heading label. For example, a
        // heading 250 px wide gives a text area 250 px wide that wraps at that width.
        int width = (int)lblErrorMessages.getPreferredSize().getWidth();
        GroupLayout messagePanellayout = new GroupLayout(messagePanel);
        // Horizontally there are two rows. The icon, then the heading and the message stacked in
        // one column, are left-aligned with 10 px gaps. The details link and the 400 px wide
        // details pane are right-aligned 10 px from the edge.
        messagePanellayout.setHorizontalGroup(messagePanellayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(messagePanellayout.createSequentialGroup()
                .addGap(10)
                .addComponent(lblErrorImage)
                .addGap(10)
                .addGroup(messagePanellayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblErrorMessages)
                        .addComponent(textMessageJs, GroupLayout.PREFERRED_SIZE, width, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(10, Short.MAX_VALUE))
        .addGroup(GroupLayout.Alignment.TRAILING, messagePanellayout.createSequentialGroup()
                .addContainerGap(10, Short.MAX_VALUE)
                .addGroup(messagePanellayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(js, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lbldetails))                
                .addGap(10))
        );
        // Vertically the icon and heading share a centred row. Below them come the 30 px tall
        // message area, the details link and the 100 px tall details pane, with 10 px gaps between
        // them.
        messagePanellayout.setVerticalGroup(messagePanellayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(messagePanellayout.createSequentialGroup()
                .addGap(10)
                .addGroup(messagePanellayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblErrorImage)
                        .addComponent(lblErrorMessages))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textMessageJs, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addGap(10)
                .addComponent(lbldetails)
                .addGap(10)
                .addComponent(js, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(10, Short.MAX_VALUE))
        );
        // With visibility honoured, a hidden component takes no room, so the hidden details pane
        // collapses to nothing.
        messagePanellayout.setHonorsVisibility(true);
        messagePanel.setLayout(messagePanellayout);

        // With a single message there is nowhere to move, so the link row and both paging buttons
        // are hidden.
        if (1 == errorMessages.size()) {
            stackPanel.setVisible(false);
            btnPrevious.setVisible(false);
            btnNext.setVisible(false);
        }

        // Sets the link texts and button states for the starting index FIRST.
        disableHyperlinks();

        // With no detail text, the link switches to its disabled string and turns grey. Removing
        // its first mouse listener stops clicks from opening the empty pane.
        if (null == serverError.getText() || "".equals(serverError.getText())) {
            lbldetails.setText(RB.getString("dialog.validation.button.details.diable.txt"));
            lbldetails.setForeground(Color.gray);
            lbldetails.removeMouseListener(lbldetails.getMouseListeners()[0]);
        }

        // The details pane starts closed, whether or not the link is active.
        js.setVisible(false);
    }

    @Override
    protected void doEscapeKey() {
        // Escape closes this dialog without the confirmation prompt that Done shows.
        this.setVisible(false);
        this.dispose();
    }

    private void nextErrorMessage() {
        // The index stops at the last entry. With three messages and current at 2 it stays at 2,
        // and the same message is redrawn.
        if (current != errorMessages.size() - 1) {
            current++;
        }
        textMessage.setText(errorMessages.get(current));
        lblOf.setText(RB.formatString("dialog.validation.label.of.fmt",
                String.valueOf(current + 1), String.valueOf(errorMessages.size())));
        // Setting the selection start and end to 0 clears any selection left from the previous
        // message and puts the caret at the start.
        textMessage.setSelectionStart(0);
        textMessage.setSelectionEnd(0);
        disableHyperlinks();
    }

    private void previousErrorMessage() {
        if (current != FIRST) {
            current--;
        }
        textMessage.setText(errorMessages.get(current));
        lblOf.setText(RB.formatString("dialog.validation.label.of.fmt",
                String.valueOf(current + 1), String.valueOf(errorMessages.size())));
        // Scrolls the message area back to the top, so a long message is read from its first line.
        textMessageJs.getVerticalScrollBar().setValue(0);
        textMessage.setSelectionStart(0);
        textMessage.setSelectionEnd(0);
        disableHyperlinks();
    }

    /**
     * Updates the link texts and button states for the current index. At an end, the link that
     * cannot move further gets its alternate resource string and the matching button is disabled.
     * With a single message the first branch applies, but init has already hidden the buttons.
     */
    private void disableHyperlinks() {
        if (current == FIRST) {
            lblFirst.setText(RB.getString("dialog.validation.button.first.diable.txt"));
            lblPrevious.setText(RB.getString("dialog.validation.button.previous.txt"));
            lblLast.setText(RB.getString("dialog.validation.label.last.txt"));
            lblNext.setText(RB.getString("dialog.validation.label.next.txt"));
            btnPrevious.setEnabled(false);
            btnNext.setEnabled(true);
        } else if (current == errorMessages.size() - 1) {
            lblLast.setText(RB.getString("dialog.validation.button.last.diable.txt"));
            lblNext.setText(RB.getString("dialog.validation.button.next.txt"));
            lblFirst.setText(RB.getString("dialog.validation.label.first.txt"));
            lblPrevious.setText(RB.getString("dialog.validation.label.previous.txt"));
            btnPrevious.setEnabled(true);
            btnNext.setEnabled(false);

        } else {
            lblLast.setText(RB.getString("dialog.validation.label.last.txt"));
            lblNext.setText(RB.getString("dialog.validation.label.next.txt"));
            lblFirst.setText(RB.getString("dialog.validation.label.first.txt"));
            lblPrevious.setText(RB.getString("dialog.validation.label.previous.txt"));
            btnPrevious.setEnabled(true);
            btnNext.setEnabled(true);
        }
    }
}
