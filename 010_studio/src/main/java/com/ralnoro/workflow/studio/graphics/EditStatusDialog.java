/*
 * Swing dialog for editing a status name and a wrapped description, with localization and
 * attribute buttons whose action commands go to the StatusDialogAdapter given at construction. The
 * caller loads values with setLabel and setDescription, can mark the dialog with setIsNew, and can
 * focus the name with highlightLabelField. The adapter reads the edits back through getLabel and
 * getDescription when it handles "OK", "labeledEntity_name", "labeledEntity_desc" or
 * "editObjectAttributes". Cancel and doEscapeKey only hide and dispose the window without reaching
 * the adapter. A scope label and check box are laid out but hidden once the components are built.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StatusDialogAdapter;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import org.apache.commons.lang.StringUtils;

public class EditStatusDialog extends EscapeDialog {

  private final JPanel contentPanel = new JPanel();
  /**
   * One listener serves OK, both localization buttons and the attributes button, telling them
   * apart by action command.
   */
  private StatusDialogAdapter statusDialogAdapter;
  /**
   * Read and written only through getIsNew and setIsNew; no widget in this class depends on it.
   */
  private boolean isNew;

  private JLabel lblStatusName;
  private StudioTextField txtStatusName;
  private JLabel lblDescription;
  private StudioTextArea txtDescription;
  private JLabel lblScope;
  private JCheckBox cbScope;
  private JButton btnEntityID;
  private JButton btnEntityDesc;
  private JButton btnOK;
  private JButton btnCancel;
  private JScrollPane scrollDescription;
  private JButton btnAttr;
  private boolean isClipManager;

  /**
   * Create the dialog.
   */
  public EditStatusDialog(Frame parent, boolean modal, StatusDialogAdapter statusDialogAdapter) {
    super(parent, modal);
    this.statusDialogAdapter = statusDialogAdapter;
    isClipManager = false;
    initComponents();
    // pack runs after initComponents, so the packed size reflects the 300 by 100 description area
    // with the scope row already hidden.
    pack();
    setMinimumSize(new Dimension(200,200));
    setResizable(true);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Cancel, which only closes, is the root pane's default button; this class defines no Enter
    // hook that sends "OK".
    getRootPane().setDefaultButton(btnCancel);
  }
  public boolean getIsNew() {
    return isNew;
  }
  public void setIsNew(boolean isNew) {
    this.isNew = isNew;
  }
  //
  // Get the Status Name
  //
  public String getLabel() {
    return txtStatusName.getText();
  }
  //
  // Set the Status Name
  //
  public void setLabel(String label) {
    txtStatusName.setText(label);
  }
  /**
   * Sets the description text area.
   */
  public void setDescription(String description) {
    // Reset the cursor to the top so users can read the description
    txtDescription.setText(StringUtils.trimToEmpty(description));
    txtDescription.setCaretPosition(0);
    scrollDescription.scrollRectToVisible(new Rectangle());
  }
  /**
   * Gets the description contents
   */
  public String getDescription() {
    return txtDescription.getText();
  }
  private void initComponents(){
    getContentPane().setLayout(new BorderLayout());

    {
      contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      getContentPane().add(contentPanel, BorderLayout.CENTER);

      lblStatusName = ResourceLoader.getLabelFor("dialog.status.label.name.txt", null);
      txtStatusName = new StudioTextField("");
      lblStatusName.setLabelFor(txtStatusName);
      
      btnEntityID = new JButton(RB.getString("btn.localizations.txt"));
      btnEntityID.setToolTipText(RB.getString("dialog.status.btn.name.tooltip.txt"));
      btnEntityID.setActionCommand("labeledEntity_name");
      btnEntityID.addActionListener(statusDialogAdapter);
      
      lblDescription = ResourceLoader.getLabelFor("dialog.status.label.description.txt", null);
      txtDescription = new StudioTextArea();
      lblDescription.setLabelFor(txtDescription);
      txtDescription.setWrapStyleWord(true);
      txtDescription.setLineWrap(true);     
      scrollDescription = new JScrollPane(txtDescription,
          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      // The 300 by 100 preferred size fixes the packed description size; word wrapping with no
      // horizontal bar keeps long lines from widening the dialog.
      scrollDescription.setPreferredSize(new Dimension(300,100));

      btnEntityDesc = new JButton(RB.getString("btn.localizations.txt"));
      btnEntityDesc.setToolTipText(RB.getString("dialog.status.btn.description.tooltip.txt"));
      btnEntityDesc.setActionCommand("labeledEntity_desc");
      btnEntityDesc.addActionListener(statusDialogAdapter);      
      // Disable the description localization button for the clip manager
      if (isClipManager) {
        btnEntityDesc.setEnabled(false);
      }

      lblScope = new JLabel(RB.getString("dialog.status.label.scope.txt"));
      // Unlike the name and description captions, which come from label keys, the scope box gets
      // its caption straight from ResourceLoader, so this class has no separate setter for it.
      cbScope = ResourceLoader.getCheckBoxForLabel("dialog.status.checkbox.scope.txt");

      btnAttr = ResourceLoader.getButtonForLabel("btn.attributes.txt");
      btnAttr.setToolTipText(RB.getString("dialog.status.btn.attributes.tooltip.txt"));
      btnAttr.setActionCommand("editObjectAttributes");
      btnAttr.addActionListener(statusDialogAdapter);

      JPanel panelAttrib = new JPanel();
      // The right-aligned FlowLayout with a one-column grid inside keeps the attributes button at
      // its preferred size against the right edge.
      panelAttrib.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 5));

      JPanel innerPanel = new JPanel();
      panelAttrib.add(innerPanel);
      innerPanel.setLayout(new GridLayout(0, 1, 0, 0));
      innerPanel.add(btnAttr);

      GroupLayout gl_contentPanel =
          new GroupLayout(contentPanel);
      // The three labels share the left column. The right column holds the scope box, the name and
      // description rows (each as field, 5-pixel gap, localization button) and the attributes
      // panel.
      gl_contentPanel.setHorizontalGroup(
          gl_contentPanel.createParallelGroup(Alignment.LEADING)
          .addGroup(gl_contentPanel.createSequentialGroup()
              .addGap(5)
              .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                  .addComponent(lblStatusName)
                  .addComponent(lblDescription)
                  .addComponent(lblScope)
              )
              .addGap(5)
              .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                  .addGroup(gl_contentPanel.createSequentialGroup()
                      .addGap(5)
                      .addComponent(cbScope)
                  )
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
                              .addComponent(txtStatusName)
                              .addGap(5)
                              .addComponent(btnEntityID)
                          )
                      )
                  )
                  .addComponent(panelAttrib)
              )
              .addGap(5)
          )
      );
      // The name field is pinned to its preferred height and panelAttrib to 30 pixels; the scope
      // row follows the description directly with no gap.
      gl_contentPanel.setVerticalGroup(
          gl_contentPanel.createParallelGroup(Alignment.LEADING)
          .addGroup(gl_contentPanel.createSequentialGroup()
              .addGap(5)
              .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                  .addComponent(lblStatusName)
                  .addComponent(txtStatusName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(btnEntityID)
              )
              .addGap(5)
              .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                  .addComponent(lblDescription)
                  .addComponent(scrollDescription)
                  .addComponent(btnEntityDesc)
              )
              .addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
                  .addGroup(gl_contentPanel.createSequentialGroup()
                      .addGap(5)
                      .addComponent(cbScope)
                  )
                  .addGroup(gl_contentPanel.createSequentialGroup()
                      .addGap(5)
                      .addComponent(lblScope)
                  )
              )
              .addComponent(panelAttrib, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
              .addGap(5)
          )
      );
      // linkSize gives the three labels one shared width, the widest of their preferred widths, so
      // the name field and description area start at the same x.
      gl_contentPanel.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblStatusName, lblDescription, lblScope});
      contentPanel.setLayout(gl_contentPanel);
    }
    {
      JPanel buttonPane = new JPanel();
      buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.RIGHT);
      buttonPane.setLayout(fl_buttonPane);
      getContentPane().add(buttonPane, BorderLayout.SOUTH);

      JPanel panel = new JPanel();
      buttonPane.add(panel);
      // The two-column grid gives OK and Cancel equal width with 5 pixels between them.
      panel.setLayout(new GridLayout(0, 2, 5, 0));
      {
        btnOK = new JButton(RB.getString("btn.ok.txt"));
        btnOK.setActionCommand("OK");
        // OK only sends "OK" to the adapter; this class does not close on it.
        btnOK.addActionListener(statusDialogAdapter);
        panel.add(btnOK);
      }
      {
        btnCancel = new JButton(RB.getString("btn.cancel.txt"));
        // Cancel closes the window without calling the adapter.
        btnCancel.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            setVisible(false);
            dispose();
          }
        });
        panel.add(btnCancel);
      }
    }
    // Hidden after the layout is installed; GroupLayout honors visibility by default, so the
    // hidden label and box take no space, and making them visible later brings the scope row back.
    lblScope.setVisible(false);
    cbScope.setVisible(false);

  }
  /**
   * Highlights the selected text in the Label field. 
   */
  public void highlightLabelField() {
    // Moves the caret to 0, then selects the whole name and takes focus, so the next typed
    // character replaces the name.
    txtStatusName.setCaretPosition(0);
    txtStatusName.selectAll();
    txtStatusName.grabFocus();
  }
  protected void doEscapeKey(){
    // Same close path as Cancel, with no call to the adapter.
    setVisible(false); 
    dispose();
  }
  public void disableLocalizationButtons() {
    // Only the two localization buttons are disabled; the attributes, OK and Cancel buttons stay
    // enabled.
    btnEntityID.setEnabled(false);
    btnEntityDesc.setEnabled(false);
    
  }
}
