package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.DontShowAgainDialog;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Shows a message with an optional "don't show again" choice. The choice and the last button
 * pressed are stored in Utils.config under keyId plus ".hide" and keyId plus ".value".
 */
public class DontShowAgainDialogAdapter implements ActionListener {
  private DontShowAgainDialog dialog;
  private String keyId;

  // The answer returned by showDialog: the stored answer, or what the user
  // chose when the dialog was shown.
  private int response = -1; 

  /**
   * Constructor.
   */
  public DontShowAgainDialogAdapter( String keyId, String message, boolean provide_cancel_button, String approveTextKey, String cancelTextKey ) {
    dialog = new DontShowAgainDialog(
      StudioGlobals.getStudioFrame(),
      RB.getString("SASWorkflowStudio.window.title.txt"),
      true, message, this, provide_cancel_button);
    
    this.keyId = keyId;
    
    if (null != approveTextKey) {
      setApproveButtonText(approveTextKey);  
    }
    
    if (null != cancelTextKey) {
      setCancelButtonText(cancelTextKey);
    }
  }

  /**
   * Constructor.
   */
  public DontShowAgainDialogAdapter( String keyId, String message, boolean provide_cancel_button ) {
    this(keyId, message, provide_cancel_button, null, null);
  }

  public void actionPerformed(java.awt.event.ActionEvent e) {
    String actionCmd = e.getActionCommand();
    
    if ("OK".equals(actionCmd)) {
      doOk();
    } else if ("CANCEL".equals(actionCmd)) {
      doCancel();
    }
  }

  // The onus is on us to disable the dialog in the case the user
  // has selected the don't show again option.
  private void doOk() {
    if ( dialog.stopShowingDialog() ) {
      // The hide flag is only ever set to true here, never cleared.
      Utils.config.setProperty(keyId + ".hide", "true");
    }

    // Also keep track of the *last* button that was clicked.
    Utils.config.setProperty(keyId + ".value", "OK");
    Utils.saveConfig();
    dialog.dispose();
    // 0 and 2 equal JOptionPane.OK_OPTION and CANCEL_OPTION, which matches what showDialog
    // returns.
    response = 0;
  }

  // The onus is on us to disable the dialog in the case the user
  // has selected the don't show again option.
  private void doCancel() {
    if ( dialog.stopShowingDialog() ) {
      Utils.config.setProperty(keyId + ".hide", "true");
    }

    // Also keep track of the *last* button that was clicked.
    Utils.config.setProperty(keyId + ".value", "CANCEL");
    Utils.saveConfig();
    dialog.dispose();
    response = 2;
  }

  /**
   * Returns the stored answer when the dialog is hidden, and CANCEL when no answer has been stored
   * yet. Otherwise it returns the button pressed in the modal dialog.
   */
  public int showDialog() {
    // The onus is on us to disable the dialog in the case the user
    // has selected the don't show again option.

    // Need to check if the answer has already been given.
    String value = Utils.getConfig( keyId + ".value" );

    value = null == value ? "CANCEL" : value;
    
    // The stored value is compared case-insensitively.
    if ("OK".equalsIgnoreCase(value)) {
      response = JOptionPane.OK_OPTION;
    } else {
      response = JOptionPane.CANCEL_OPTION;
    }

    value = Utils.getConfig(keyId + ".hide");
    
    if ("true".equals(value)) {
      return response;
    }
    
    // The dialog is modal, so response has been set by doOk or doCancel by the time this call
    // returns. Closing the window another way keeps the stored answer.
    dialog.setVisible(true);   
    
    return response;
  }  
  
  private void setApproveButtonText( String approveTextKey ) {
    dialog.setApproveButtonText( approveTextKey );
  }
  
  private void setCancelButtonText( String cancelTextKey ) {
    dialog.setCancelButtonText( cancelTextKey );
  }
}
