package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.graphics.EditTimerToolDialog;
import com.ralnoro.workflow.studio.mediation.StudioTimerSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener class for the Timer toolnode dialog.
 */
public class TimerToolDialogAdapter implements ActionListener {

    // The timer node that is currently being edited
    private TimerToolNode currentTimerNode;

    // Holds the original scheduling expression
    private String             origExpression;

    // Hold the original repeat settings, which the advanced dialog writes into the spec
    private Integer            origRepeatCount;
    private String             origRepeatExpression;
    private String             origEndExpression;

    // Holds the dialog box
    private EditTimerToolDialog dialog;

    public TimerToolDialogAdapter() {
        super();

        dialog = new EditTimerToolDialog(StudioFrameListener.getFrame(), true, this);
    }

    /**
     * Interface implementation
     */
    public void actionPerformed(ActionEvent actionEvent) {

        String actionCmd = actionEvent.getActionCommand();

        // call advanced dialog
        if ("advanced".equals(actionCmd)) {

            // The advanced dialog edits the node's own spec, so the schedule typed here is copied
            // into it first and read back after the modal dialog closes.
            TimerDialogAdapter timerDialogAdapter = new TimerDialogAdapter(dialog);
            
            StudioTimerSpec timerSpec = currentTimerNode.getTimerSpec();
            timerSpec.setScheduleExpression(dialog.getScheduleExpression());
            
            timerDialogAdapter.showDialog(dialog, timerSpec);
            
            // Runs after the modal advanced dialog is closed, copying any change back into this
            // dialog's field.
            dialog.setScheduleExpression(timerSpec.getScheduleExpression());
            
            
        } else if ("OK".equals(actionCmd)) {
            doOK();

        } else if ("CANCEL".equals(actionCmd)) {
            // restore to first scheduling expression and repeat settings, then
            // close and do nothing.
            StudioTimerSpec timerSpec = currentTimerNode.getTimerSpec();
            timerSpec.setScheduleExpression(origExpression);
            timerSpec.setRepeatCount(origRepeatCount);
            timerSpec.setRepeatExpression(origRepeatExpression);
            timerSpec.setEndExpression(origEndExpression);
            dialog.setVisible(false);

        }
    }

    /**
     * Show dialog, using the specified timerToolNode in order to retrieve the
     * scheduling information.
     * 
     * @param timerNode
     *            A timerToolNode to retrieve scheduling information from
     */
    public void showDialog(TimerToolNode timerNode, DrawingMediator drawingMediator) {

        currentTimerNode = timerNode;
        // Saved before editing so Cancel can restore them.
        origExpression = timerNode.getTimerSpec().getScheduleExpression();
        origRepeatCount = timerNode.getTimerSpec().getRepeatCount();
        origRepeatExpression = timerNode.getTimerSpec().getRepeatExpression();
        origEndExpression = timerNode.getTimerSpec().getEndExpression();
        dialog.setScheduleExpression(origExpression);

        // add listeners
        dialog.addTimerExpressionControlListener(this);

        // look up the timer expired policies of the timer node
        currentTimerNode.getTimerExpiredPolicies();

        dialog.setVisible(true);

    }

    /**
     * Returns current timerToolNode if any.
     * 
     * @return the currentTimerNode
     */
    public TimerToolNode getTimerToolNode() {
        return currentTimerNode;
    }

    private void doOK() {
        String expression =  dialog.getScheduleExpression();
        StudioTimerSpec timerSpec = currentTimerNode.getTimerSpec();
        // The description is set to the same text as the schedule expression.
        timerSpec.setDescription(expression);
        timerSpec.setScheduleExpression(expression);
        
        currentTimerNode.setText(expression); 
        
        dialog.setVisible(false);
        StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    }

}
