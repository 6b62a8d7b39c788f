package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.studio.drawing.graphics.NoteFig;
import com.ralnoro.workflow.studio.graphics.EditNoteDialog;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter to handle NOTE editing as may be done via the Edit Notes dialog.
 *
 */
public class NoteEditorDialogAdapter implements ActionListener
  {
  /** Dialog used to edit NOTES */
  protected EditNoteDialog dialog;

  /** Reference to the NOTE fig being edited, is base object */
  protected NoteFig noteFig;

  /** Constructor */
  public NoteEditorDialogAdapter(NoteFig fig)
    {
    // The dialog is created once, as a modal dialog owned by the studio frame, and reused by every
    // showDialog call.
    Frame frame = com.ralnoro.workflow.studio.listeners.StudioFrameListener.getFrame();
    noteFig = fig;
    dialog = new EditNoteDialog(frame, RB.getString("noteEditorDialog.title.txt"),
        true, this);
    }

  /**
   * User has interacted with the Edit Note dialog in some fashion.  Now, see
   * what it was and what they want
   */
  public void actionPerformed(ActionEvent e)
    {
    String actionCmd = e.getActionCommand();

    if ("dialog.noteEditor.ok".equals(actionCmd))
      {
      //save changes made to the dialog's note text area
      noteFig.setPrivateData(dialog.getNote());
      // damage() makes the fig repaint with its new text. Without it, the old note would stay on
      // screen until the next redraw.
      noteFig.damage();					//Ensure the note fig reflects its change
      // dispose() runs for both OK and Cancel. Cancel writes nothing back to the fig.
      dialog.dispose();
      }
    else if ("dialog.noteEditor.cancel".equals(actionCmd))
      {
      //don't apply any changes the user has made, leave unchanged the current note
      dialog.dispose();
      }
    }

  /**
   * Request to edit the specified NoteFig
   */
  public void showDialog(NoteFig fig)
    {
    // Replaces the fig given to the constructor, so OK always writes to the fig passed most
    // recently. The cast expects the fig's private data to be a String.
    noteFig = fig;
    dialog.setNote(noteFig.getPrivateData());	//Show the current note in the dialog
   dialog.setVisible(true);
    }
  }
