/*
 * Edits a StudioTimerSpec in place through an EditTimerDialog. showDialog loads the spec into the
 * dialog, and the OK action writes the dialog's fields back into that same object. The caller
 * reads the results from its own spec reference. Only the "OK" command is handled.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.studio.graphics.EditTimerDialog;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioTimerSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

public class TimerDialogAdapter implements ActionListener {

    private EditTimerDialog dialog;

    private StudioTimerSpec    timer;

    public TimerDialogAdapter(JDialog parent) {
        super();
        dialog = new EditTimerDialog(parent, true, this);
        dialog.setTitle(RB.getString("timerDialog.title.txt"));
    }

    /**
     * Shows the dialog.
     * 
     * @param timerSpec
     *            The timer specification
     */
    public void showDialog(JDialog parent, StudioTimerSpec timerSpec) {

        timer = timerSpec;
        dialog.initValues(timer);

        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    /**
     * Action for clicking OK button.
     */
    private void doButtonOKAction() {
        // Add it to the blank Timer Spec
        timer.setScheduleExpression(StringUtils.trimToNull(dialog.getScheduleExpression()));
        
        // Recurrence mode sets count and repeat expression; otherwise the end expression and
        // interval go in, and the repeat count keeps its old value.
        if(dialog.isRecurrenceSelected()) {
            // convert the String to an int
            String repeatCount = StringUtils.trimToNull(dialog.getRepeatCount());
            // Input " 12 " is trimmed and stored as 12, a blank field stores 0, and "abc" shows an
            // error and returns with the dialog still open.
            if(null!=repeatCount) {
                try {
                    timer.setRepeatCount(Integer.valueOf(repeatCount));
                    
                } catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(dialog, 
                            RB.getString("InvalidRepeatCount.txt"), 
                            RB.getString("Error.window.title.txt"), 
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            else {
                timer.setRepeatCount(0);
            }
            timer.setRepeatExpression(StringUtils.trimToEmpty(dialog.getRepeatExpression()));
        }
        else {
            // Blank end or interval fields are stored as empty strings, not null.
            timer.setEndExpression(StringUtils.trimToEmpty(dialog.getEndTimer()));
            timer.setRepeatExpression(StringUtils.trimToEmpty(dialog.getIntervalRepetitions()));
        }
        
        dialog.setVisible(false);
        dialog.dispose();

    }

    /**
     * Listens for Timer dialog actions.
     */
    public void actionPerformed(ActionEvent e) {

        // get action command
        String actionCommand = e.getActionCommand();

        // Other commands, including any cancel, fall through without changing the spec.
        if ("OK".equals(actionCommand)) {
            doButtonOKAction();
            return;
        }
    }

}
