/*
 * Edits one OperandDisplaySpecs object: a display type picked from a combo box and a free-text
 * message, shown under a bold operand path. Either constructor stores the specs and an adapter,
 * lays out the form, sizes and centres the dialog, then fills the label, message and type list
 * from the specs. OK, Cancel, Enter and Escape all send action events to the adapter, which is
 * held as a plain Object and dispatched by an instanceof check on its two accepted types. The
 * edits are written back into the passed-in specs object only when getSpecs is called.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.OperandDisplaySpecs;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.EditFieldSetDialogAdapter;
import com.ralnoro.workflow.studio.listeners.EditWorkListDialogAdapter;
import com.ralnoro.workflow.studio.util.StudioTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 * Dialog for editing the display specifications of an operand.
 */
public class OperandDisplaySpecsDialog extends JDialog implements 
                                              EnterEscapeListeningDialog {

    private JButton btn_ok;
    private JButton btn_cancel;
    private JComboBox combo_type;
    private StudioTextArea textArea_message;
    private JLabel lbl_labelPathValue;
    /**
     * Backs combo_type, so its size equals the number of items added by setTypes; saveSpecs relies
     * on that for its loop bound.
     */
    protected DefaultComboBoxModel comboModel_type = new DefaultComboBoxModel();
    /**
     * Typed as Object so both adapter kinds fit one field; each use casts it after an instanceof
     * test, and an adapter of neither type leaves the buttons and keys without a handler.
     */
    private Object adapter;
    /**
     * The caller's own object; saveSpecs changes it in place rather than building a new one.
     */
    private OperandDisplaySpecs specs = null;


    public OperandDisplaySpecsDialog(Frame frame, String title, boolean modal, 
                                     EditWorkListDialogAdapter adapter, OperandDisplaySpecs specs, String labelPath ) {
        super(frame, title,modal);
        this.adapter = adapter;
        this.specs = specs;

        try {
            initComponents();
            this.pack();
            // pack runs first, but this fixed 340 by 210 size then replaces the packed size.
            Dimension dimen = new Dimension(340, 210);
            this.setSize(dimen);
            this.setResizable(true);
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension screenDimension = toolkit.getScreenSize();
            // Centres by hand from the screen size; on a 1920 by 1080 screen, x = (1920-340)/2 =
            // 790 and y = (1080-210)/2 = 435.
            int xPos = (screenDimension.width - dimen.width) / 2;
            int yPos = (screenDimension.height - dimen.height) / 2;
            this.setLocation(xPos, yPos);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // These steps run after the try block, so they run even when layout throws; they depend on
        // specs and on the components built in initComponents.
        setLabel(labelPath);
        setMessage();
        setTypes();
    }


    /**
     * Same steps as the other constructor; only the adapter's declared type differs, which changes
     * which cast later code uses.
     */
    public OperandDisplaySpecsDialog(Frame frame, String title, boolean modal, 
                                     EditFieldSetDialogAdapter adapter, OperandDisplaySpecs specs, String labelPath ) {
        super(frame, title,modal);
        this.adapter = adapter;
        this.specs = specs;

        try {
            initComponents();
            this.pack();
            Dimension dimen = new Dimension(340, 210);
            this.setSize(dimen);
            this.setResizable(true);
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension screenDimension = toolkit.getScreenSize();
            int xPos = (screenDimension.width - dimen.width) / 2;
            int yPos = (screenDimension.height - dimen.height) / 2;
            this.setLocation(xPos, yPos);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        setLabel(labelPath);
        setMessage();
        setTypes();
    }


    /**
     * Lays out three GridBag rows: the operand path at y=0, the type combo at y=1, and the message
     * area at y=2, with labels in column 0. The OK/Cancel pair sits right-aligned below.
     */
    private void initComponents() throws Exception {
        ((JPanel)getContentPane()).setBorder(BorderFactory.createEmptyBorder(10,5,10,5));
        getContentPane().setLayout(new BorderLayout(4,4));

        JPanel pane_edits = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        pane_edits.setLayout(gbl);
        // One constraints object is reused for every cell. GridBagLayout.setConstraints stores a
        // copy, so each component keeps the values set so far, and each later block changes only
        // what differs. Reordering blocks changes which values carry over.
        GridBagConstraints gbc = new GridBagConstraints();

        // path label
        JLabel lbl_labelPath = new JLabel(RB.getString("dialog.operandDisplaySpec.label.operand.txt"));  //$NON-NLS-1$
        JComponent component = lbl_labelPath;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5,5,0,2);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        pane_edits.add(component);
        gbl.setConstraints(component,gbc);

        lbl_labelPathValue = new JLabel();
        Dimension dimen = new Dimension(218,20);
        lbl_labelPathValue.setPreferredSize(dimen);
        component = lbl_labelPathValue;
        // REMAINDER makes the path value the last cell of row 0, spanning the rest of the grid
        // width.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 1;
        gbc.insets = new Insets(5,2,2,5);
        gbc.weightx = 1;
        pane_edits.add(component);
        gbl.setConstraints(component,gbc);

        // type label
        JLabel lbl_type = new JLabel(RB.getString("dialog.operandDisplaySpec.label.type.txt"));  //$NON-NLS-1$
        component = lbl_type;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = new Insets(2,5,2,2);
        gbc.weightx = 0;
        pane_edits.add(component);
        gbl.setConstraints(component,gbc);

        // combo type
        combo_type = new JComboBox(comboModel_type);
        combo_type.setPreferredSize(dimen);
        component = combo_type;
        // The combo starts at column 2 over two columns; weightx stays 0, carried over from the
        // type label above.
        gbc.gridwidth = 2;
        gbc.gridx = 2;
        gbc.insets = new Insets(2,2,2,5);
        pane_edits.add(component);
        gbl.setConstraints(component,gbc);
        
        // message label
        JLabel lbl_message = new JLabel(RB.getString("dialog.operandDisplaySpec.label.message.txt"));  //$NON-NLS-1$
        component = lbl_message;
        // NORTH keeps the message label at the top of its row when the text area grows taller.
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets = new Insets(2,5,2,2);
        pane_edits.add(component);
        gbl.setConstraints(component,gbc);

        // text area message
        textArea_message = new StudioTextArea(""); //$NON-NLS-1$
        textArea_message.setLineWrap(true);
        textArea_message.setWrapStyleWord(true);
        textArea_message.setFont(new Font("Dialog",0,11)); //$NON-NLS-1$
        textArea_message.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        JScrollPane scroll_message = new JScrollPane(textArea_message, 
                                                     ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll_message.setPreferredSize(new Dimension (220,40));
        component = scroll_message;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 2;
        gbc.insets = new Insets(2,2,5,5);
        // weighty 1 with fill BOTH gives all extra vertical space to the message area when the
        // dialog is resized.
        gbc.weighty = 1;
        pane_edits.add(component);
        gbl.setConstraints(component,gbc);
        getContentPane().add(pane_edits,"Center");

        // button panel
        JPanel outerButtonPanel = new JPanel(new BorderLayout());

        JPanel buttonPanel = new JPanel(new GridLayout(1,2,5,5));
        btn_ok = new JButton(RB.getString("btn.ok.txt")); //$NON-NLS-1$
        btn_ok.setActionCommand("dialog.specs.edit.ok"); //$NON-NLS-1$
        // Sets the default button on the root pane built by createRootPane, which also binds Enter
        // itself.
        getRootPane().setDefaultButton(btn_ok); // make it the default button so if user presses 'Enter', the button is hit
        
        // The two adapter types have no shared listener type here, so each must be tested and cast
        // on its own.
        if (adapter instanceof EditWorkListDialogAdapter) {
            btn_ok.addActionListener((EditWorkListDialogAdapter)adapter);
        }
        else if (adapter instanceof EditFieldSetDialogAdapter) {
            btn_ok.addActionListener((EditFieldSetDialogAdapter)adapter);
        }
        buttonPanel.add(btn_ok);
        
        btn_cancel = new JButton(RB.getString("btn.cancel.txt")); //$NON-NLS-1$
        btn_cancel.setActionCommand("dialog.specs.edit.cancel"); //$NON-NLS-1$
        if (adapter instanceof EditWorkListDialogAdapter) {
            btn_cancel.addActionListener((EditWorkListDialogAdapter)adapter);
        }
        else if (adapter instanceof EditFieldSetDialogAdapter) {
            btn_cancel.addActionListener((EditFieldSetDialogAdapter)adapter);
        }
        buttonPanel.add(btn_cancel);
        outerButtonPanel.add(buttonPanel,"East"); //$NON-NLS-1$
        getContentPane().add(outerButtonPanel,"South"); //$NON-NLS-1$
    }


    private void setTypes() {
        // In read-only mode the combo holds only the current type, so the user cannot pick
        // another. Otherwise it lists every entry of STR_TYPES and preselects the current one, so
        // each item's index equals its STR_TYPES index.
        if (specs.isReadOnly) {
            combo_type.addItem(OperandDisplaySpecs.STR_TYPES[specs.getDisplayType()]);
        }
        else {
            for (int i = 0; i < OperandDisplaySpecs.STR_TYPES.length; i++) { 
                combo_type.addItem(OperandDisplaySpecs.STR_TYPES[i]);
            }
            combo_type.setSelectedItem(OperandDisplaySpecs.STR_TYPES[specs.getDisplayType()]);
        }
    }


    private void setLabel(String labelPath) {
        // The path is inserted unescaped inside HTML tags, so any markup characters in it are
        // rendered as HTML.
        lbl_labelPathValue.setText("<html><b>" + labelPath + "</b></html>"); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
    }


    private void setMessage() {
        textArea_message.setText(specs.getMessage());
    }
    
    
    public int getType_2() {
        // Gives the combo position, which matches the STR_TYPES index only in editable mode. In
        // read-only mode it is 0 even when the stored type is, say, 3.
        return combo_type.getSelectedIndex();
    }
    
    
    public String getMessage() {
        return textArea_message.getText();
    }
    
    
    public OperandDisplaySpecs getSpecs() {
        // Commits the current combo and text-area contents into the specs object before returning
        // it, so each call overwrites the object passed to the constructor.
        saveSpecs();
        return specs;
    }

    
    private void saveSpecs() {
        String str_displayType = (String)combo_type.getSelectedItem();
        // Maps the selected string back to its STR_TYPES index. With the selection equal to
        // STR_TYPES[2], the loop tests i=0, 1 and 2 and stores 2. In read-only mode the model size
        // is 1, so only index 0 is tested; a stored type of 3 finds no match and stays unchanged.
        for (int i = 0; i < comboModel_type.getSize(); i++) {
            if (str_displayType.compareTo(OperandDisplaySpecs.STR_TYPES[i]) == 0) {
                specs.setDisplayType(i);
                break;
            }
        }
        // The message is saved in both modes, since the text area stays editable regardless of
        // isReadOnly.
        specs.setMessage(textArea_message.getText());
    }
    
    
    /**
     * @see com.ralnoro.workflow.studio.graphics.EnterEscapeListeningDialog#doEnterKeyPressed()
     */
    @Override
    public void doEnterKeyPressed() {
    // Sends the OK button's command, so the adapter treats Enter like an OK click, with the dialog
    // as the event source.
    ActionEvent event = new ActionEvent(this, 0, "dialog.specs.edit.ok"); //$NON-NLS-1$
        if (adapter instanceof EditWorkListDialogAdapter) {
           ((EditWorkListDialogAdapter)adapter).actionPerformed(event);
        }
        else if (adapter instanceof EditFieldSetDialogAdapter) {
            ((EditFieldSetDialogAdapter)adapter).actionPerformed(event);
        }
    }


    /**
     * @see com.ralnoro.workflow.studio.graphics.EnterEscapeListeningDialog#doEscapeKeyPressed()
     */
    @Override
    public void doEscapeKeyPressed() {
        // Escape goes through the adapter with the Cancel command instead of closing the dialog
        // here, so closing on Escape is left to the adapter.
        ActionEvent event = new ActionEvent(this, 0, "dialog.specs.edit.cancel"); //$NON-NLS-1$

        if (adapter instanceof EditWorkListDialogAdapter) {
            ((EditWorkListDialogAdapter)adapter).actionPerformed(event);
        }
        else if (adapter instanceof EditFieldSetDialogAdapter) {
            ((EditFieldSetDialogAdapter)adapter).actionPerformed(event);
        }
    }
    
    
    /**
     * Creates a root pane that handles the ESC and ENTER keys anywhere
     * in the dialog.
     * 
     * @see javax.swing.JDialog#createRootPane()
     */
    @Override
    protected JRootPane createRootPane() {
        // WHEN_IN_FOCUSED_WINDOW makes Enter and Escape fire even while the message area has
        // focus.
        JRootPane pane = new JRootPane() ;
        // add ESC key handler
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
        pane.getActionMap().put("escPressed", 
                                new AbstractAction("escPressed") {
                                    public void actionPerformed(ActionEvent actionEvent) {
                                        doEscapeKeyPressed();
                                    }
                                }) ;
        
        // add ENTER key handler
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
        pane.getActionMap().put("enterPressed", 
                                new AbstractAction("enterPressed") {
                                    public void actionPerformed(ActionEvent actionEvent) {
                                        doEnterKeyPressed();
                                    }
                                }) ;

        return pane ;
     } 

}
