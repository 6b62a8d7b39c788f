/*
 * Builds one modal about dialog over the studio frame when constructed, with this adapter as its
 * listener; showDialog makes it visible, and the dialog is disposed when it reports the "OK"
 * action back here.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.AboutDialog;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AboutDialogAdapter implements ActionListener
{
    private AboutDialog dialog = null;

    public AboutDialogAdapter()
    {
    	// Instantiate the dialog
    	dialog = new AboutDialog(StudioGlobals.getStudioFrame(),
    			RB.getString("dialog.about.title.txt"),	true, this);
    }

    public void actionPerformed(ActionEvent e)
    {
        String actionCmd = e.getActionCommand();

        // Other action commands are ignored, so the dialog stays as it is.
        if( ("OK").equals(actionCmd)){
            dialog.dispose();
        }
    }

    public void showDialog()
    {
        dialog.setVisible(true);
    }
}
