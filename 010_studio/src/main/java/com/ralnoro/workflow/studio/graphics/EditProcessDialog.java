/*
 * Swing dialog that edits a process's name, wrapped free-text description and two notification
 * check boxes, and hands every meaningful action to the ProcessDialogAdapter given at
 * construction. After construction the caller fills the fields and the localized captions through
 * the setters. The adapter then handles the action commands "OK", "labeledEntity_name",
 * "labeledEntity_desc" and "editObjectAttributes" and reads the edited values back through the
 * getters. Cancel and doEscapeKey only hide and dispose the window without calling the adapter,
 * while doEnterKey sends the adapter the same "OK" command that the OK button sends.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessDialogAdapter;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;

public class EditProcessDialog extends EscapeEnterDialog {

  private final JPanel contentPanel = new JPanel();
  /**
   * One listener serves OK, both localization buttons and the attributes button and tells them
   * apart only by action command; doEnterKey also calls it directly.
   */
  private ProcessDialogAdapter processDialogAdapter;

  /**
   * Created without text; setLabellName fills it later, so the name row has no caption until the
   * caller supplies a key.
   */
  private JLabel lblName;
  private StudioTextField txtName;
  private JLabel lblDescription;
  private StudioTextArea txtDescription;
  private JPanel panelNotifications;
  /**
   * The start box alone holds the notify-participant value and the end box the notify-owner value;
   * both have no caption until setStartNotificationLabel and setEndNotificationLabel run.
   */
  private JCheckBox cbStartNotification;
  private JCheckBox cbEndNotification;
  private JButton btnOK;
  private JButton btnCancel;
  private JButton btnEntityID;
  private JButton btnEntityDesc;
  private JScrollPane scrollDescription;
  private JButton btnAttr;

  /**
   * Create the dialog.
   */
  public EditProcessDialog(JFrame parent, boolean modal, ProcessDialogAdapter processDialogAdapter) {
    super(parent, modal);
    this.processDialogAdapter = processDialogAdapter;
    // Components must exist before pack computes the preferred size, and setLocationRelativeTo
    // runs after pack so centering uses the packed size; the 200 by 200 minimum then bounds later
    // resizing.
    initComponents();
    pack();
    setMinimumSize(new Dimension(200,200));
    setResizable(true);
    setLocationRelativeTo(parent);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Cancel, whose listener only closes the dialog, is the root pane's default button.
    getRootPane().setDefaultButton(btnCancel);
  }
  private void initComponents(){
    getContentPane().setLayout(new BorderLayout());

    {
      contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      getContentPane().add(contentPanel, BorderLayout.CENTER);

      lblName = new JLabel();
      txtName = new StudioTextField(" ");
      lblName.setLabelFor(txtName);

      btnEntityID = new JButton(RB.getString("btn.localizations.txt"));
      btnEntityID.setToolTipText(RB.getString("processDialog.btn.name.tooltip.txt"));
      // Both localization buttons share one caption, so the adapter can tell them apart only by
      // this command and "labeledEntity_desc".
      btnEntityID.setActionCommand("labeledEntity_name");
      btnEntityID.addActionListener(processDialogAdapter);

      lblDescription = ResourceLoader.getLabelFor("processDialog.label.description.txt", null);
      txtDescription = new StudioTextArea();
      lblDescription.setLabelFor(txtDescription);
      txtDescription.setWrapStyleWord(true);
      txtDescription.setLineWrap(true);
      scrollDescription = new JScrollPane(txtDescription,
          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      // The 300 by 150 preferred size fixes the packed size of the description area; with line
      // wrapping on word boundaries and no horizontal bar, long text wraps instead of widening the
      // dialog.
      scrollDescription.setPreferredSize(new Dimension(300,150));

      btnEntityDesc = new JButton(RB.getString("btn.localizations.txt"));
      btnEntityDesc.setToolTipText(RB.getString("processDialog.btn.description.tooltip.txt"));
      btnEntityDesc.setActionCommand("labeledEntity_desc");
      btnEntityDesc.addActionListener(processDialogAdapter);

      cbStartNotification = new JCheckBox();
      cbEndNotification = new JCheckBox();
      
      btnAttr = ResourceLoader.getButtonForLabel("btn.attributes.txt");
      btnAttr.setToolTipText(RB.getString("processDialog.btn.attributes.tooltip.txt"));
      btnAttr.setActionCommand("editObjectAttributes");
      btnAttr.addActionListener(processDialogAdapter);

      JPanel panelAttrib = new JPanel();
      // The right-aligned FlowLayout with a 5-pixel vertical gap pushes the attributes button to
      // the right edge, and the one-column grid inside keeps it at its preferred size.
      panelAttrib.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 5));

      JPanel innerPanel = new JPanel();
      panelAttrib.add(innerPanel);
      innerPanel.setLayout(new GridLayout(0, 1, 0, 0));
      innerPanel.add(btnAttr);
      
      panelNotifications = new JPanel();
      panelNotifications.setBorder(new TitledBorder(new EtchedBorder(
          EtchedBorder.LOWERED, null, null), RB.getString("processDialog.notification.txt"),
          TitledBorder.LEADING, TitledBorder.TOP, null, null
          )
      );

      // Horizontally, the notifications panel spans the full width (preferred 480, growable
      // without limit). The labels form a left column. To their right, each row is field, 5-pixel
      // gap, localization button, with the attributes panel below them.
      GroupLayout gl_contentPanel =
          new GroupLayout(contentPanel);
      gl_contentPanel.setHorizontalGroup(
          gl_contentPanel.createParallelGroup(Alignment.LEADING)
          .addGroup(gl_contentPanel.createSequentialGroup()
              .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                  .addGroup(gl_contentPanel.createSequentialGroup()
                      .addGap(5)
                      .addComponent(panelNotifications, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                  )
                  .addGroup(Alignment.LEADING, gl_contentPanel.createSequentialGroup()
                      .addGap(5)
                      .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                          .addComponent(lblName)
                          .addComponent(lblDescription)
                          )
                      .addGap(5)
                      .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                          .addGroup(gl_contentPanel.createSequentialGroup()
                              .addGap(5)
                              .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                                  .addGroup(gl_contentPanel.createSequentialGroup()
                                      .addGap(5)
                                      .addComponent(scrollDescription)
                                      .addGap(5)
                                      .addComponent(btnEntityDesc)
                                  )
                                  .addGroup(gl_contentPanel.createSequentialGroup()
                                      .addGap(5)
                                      .addComponent(txtName)
                                      .addGap(5)
                                      .addComponent(btnEntityID)
                                  )
                                  .addComponent(panelAttrib)
                              )   
                          )
                      )
                  )
              )
              .addGap(5)
          )
      );
      // Rows stack name, description, notifications and attributes with 5-pixel gaps; txtName is
      // pinned to its preferred height and panelAttrib to 30 pixels, so those rows keep their
      // height when the dialog is resized taller.
      gl_contentPanel.setVerticalGroup(
          gl_contentPanel.createParallelGroup(Alignment.LEADING)
          .addGroup(gl_contentPanel.createSequentialGroup()
              .addGap(5)
              .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                  .addComponent(lblName)
                  .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(btnEntityID)
              )
              .addGap(5)
              .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                  .addComponent(lblDescription)
                  .addComponent(scrollDescription)
                  .addComponent(btnEntityDesc)
              )
              .addGap(5)
              .addComponent(panelNotifications)
              .addGap(5)
              .addComponent(panelAttrib, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
              .addGap(5)
          )
      );
      {

        // Stacks the start box above the end box with a 5-pixel left margin and a 5-pixel gap
        // under each box.
        GroupLayout gl_panel =
            new GroupLayout(panelNotifications);
        gl_panel.setHorizontalGroup(
          gl_panel.createParallelGroup(Alignment.LEADING)
          .addGroup(gl_panel.createSequentialGroup()
              .addGap(5)
              .addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
                  .addComponent(cbStartNotification)
                  .addComponent(cbEndNotification)
              )
              .addGap(5)
          )
        );
        gl_panel.setVerticalGroup(
          gl_panel.createParallelGroup(Alignment.LEADING)
          .addGroup(gl_panel.createSequentialGroup()
              .addComponent(cbStartNotification)
              .addGap(5)
              .addComponent(cbEndNotification)
              .addGap(5)
          )
        );
        panelNotifications.setLayout(gl_panel);
      }
      contentPanel.setLayout(gl_contentPanel);
      // When a caller hides the panel returned by getPanelNotifications, GroupLayout treats it as
      // absent, so the panel itself takes no space instead of leaving a blank block.
      gl_contentPanel.setHonorsVisibility(panelNotifications, true);
    }
    {
      JPanel buttonPane = new JPanel();
      buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.RIGHT);
      buttonPane.setLayout(fl_buttonPane);
      getContentPane().add(buttonPane, BorderLayout.SOUTH);

      JPanel panel = new JPanel();
      buttonPane.add(panel);
      // The two-column grid gives OK and Cancel equal width with 5 pixels between them, and the
      // right-aligned FlowLayout keeps the pair at the right edge.
      panel.setLayout(new GridLayout(0, 2, 5, 0));
      {
        btnOK =	new JButton(RB.getString("btn.ok.txt"));
        btnOK.setActionCommand("OK");
        // In this class OK does nothing but send its "OK" command to the adapter; the dialog
        // itself does not close here.
        btnOK.addActionListener(processDialogAdapter);
        panel.add(btnOK);
      }
      {
        btnCancel = new JButton(RB.getString("btn.cancel.txt"));
        // Cancel bypasses the adapter: hiding and then disposing releases the window without any
        // call to it.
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
  /**
   * Sets the localized label name for the name field.
   */
  public void setLabellName(String labelKey){
    // Builds a throwaway label for the key and copies its text, mnemonic and mnemonic index into
    // lblName, because lblName is already placed in the GroupLayout and assigning a new object to
    // the field would not change the layout.
    JLabel tempLabel = ResourceLoader.getLabelFor(labelKey, txtName);
    lblName.setText(tempLabel.getText());
    lblName.setDisplayedMnemonic(tempLabel.getDisplayedMnemonic());
    lblName.setDisplayedMnemonicIndex(tempLabel.getDisplayedMnemonicIndex());
  }
  /**
   * Gets the process name from the dialog.
   */
  public String getName() {
    // Overrides Component.getName, so anything asking this dialog for its component name receives
    // the current text of the name field instead.
    return txtName.getText();
  }
  /**
   * Sets the name of the process represented in the text field.
   */
  public void setName(String name) {
    // Likewise overrides Component.setName, writing the text field rather than the dialog's
    // component name.
    txtName.setText(name);
  }
  /**
   * Sets the description text area.
   */
  public void setDescription(String description) {
    // Reset the cursor to the top so users can read the description
    txtDescription.setText(StringUtils.trimToEmpty(description));
    txtDescription.setCaretPosition(0);
    // An empty Rectangle sits at 0,0, so asking the scroll pane to show it scrolls back to the
    // top-left even if a longer description had been scrolled down.
    scrollDescription.scrollRectToVisible(new Rectangle());
  }
  /**
   * Gets the description contents
   */
  public String getDescription() {
    // Returns the text exactly as edited, not trimmed again; trimToEmpty on the way in means a
    // null description reads back as an empty string, and "  Draft\n" as "Draft", until the user
    // types.
    return txtDescription.getText();
  }
  /**
   * Sets the localized label for the start notification checkbox.
   */
  public void setStartNotificationLabel(String labelKey){
    // Copies text, mnemonic and mnemonic index from a temporary check box into the placed one, for
    // the same reason as setLabellName; setEndNotificationLabel does the same for the end box.
    JCheckBox tempCheckBox = ResourceLoader.getCheckBoxForLabel(labelKey);
    cbStartNotification.setText(tempCheckBox.getText());
    cbStartNotification.setMnemonic(tempCheckBox.getMnemonic());
    cbStartNotification.setDisplayedMnemonicIndex(tempCheckBox.getDisplayedMnemonicIndex());
  }
  /**
   * Sets the localized label for the end notification checkbox.
   */
  public void setEndNotificationLabel(String labelKey){
    JCheckBox tempCheckBox = ResourceLoader.getCheckBoxForLabel(labelKey);
    cbEndNotification.setText(tempCheckBox.getText());
    cbEndNotification.setMnemonic(tempCheckBox.getMnemonic());
    cbEndNotification.setDisplayedMnemonicIndex(tempCheckBox.getDisplayedMnemonicIndex());
  }
  /**
   *	Set the value for Notify participant
   */
  public void setNotifyParticipant(boolean notify){
    // Writes only the start box's selection, which getNotifyParticipant reads back.
    cbStartNotification.setSelected(notify);
  }
  /**
   * Gets the value for notify participant
   */
  public boolean getNotifyParticipant() {
    return cbStartNotification.isSelected();
  }
  /**
   *	Set the value for notify owner
   */
  public void setNotifyOwner(boolean notify){
    // Writes only the end box's selection, which getNotifyOwner reads back.
    cbEndNotification.setSelected(notify);
  }
  /**
   * Gets the value for notify owner
   */
  public boolean getNotifyOwner() {
    return cbEndNotification.isSelected();
  }
  protected void doEscapeKey(){
    // Same close path as Cancel: hide, then dispose, with no call to the adapter.
    setVisible(false);
    dispose();
  }
  protected void doEnterKey(){ // treat the ENTER key as hitting the OK button
    // The event's source is this dialog, not btnOK, and its id is 0, so only the command string
    // matches a real OK click; an adapter that checks getSource sees the dialog.
    ActionEvent event = new ActionEvent(this, 0, "OK");
    processDialogAdapter.actionPerformed(event);
  }
  /**
   * Gets the panel where the Start and End notification check boxes reside.
   */
  public JPanel getPanelNotifications() {
    return panelNotifications;
  }
  public void disableLocalizationButtons() {
    // Only the two localization buttons are disabled; the attributes, OK and Cancel buttons stay
    // enabled.
    btnEntityID.setEnabled(false);
    btnEntityDesc.setEnabled(false);
  }
}
