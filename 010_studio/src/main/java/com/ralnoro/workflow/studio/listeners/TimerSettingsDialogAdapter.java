package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.graphics.TimerSettingsDialog;
import com.ralnoro.workflow.studio.mediation.StudioTimerSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Listener class for the Timer toolnode Settings dialog.
 */
public class TimerSettingsDialogAdapter implements ActionListener {

    // The timer node that is currently being edited
    private TimerToolNode currentTimerNode;

    // The timer spec being edited
    private StudioTimerSpec    timer;

    // Holds the original scheduling expression
    private String             origExpression;

    // Holds the dialog box
    private TimerSettingsDialog dialog;
    
    /**
     * Rebuilt with each dialog; the current process id is held statically in the picker listener
     * class, so it affects every picker.
     */
    ProcessMediationPickerListener processMediationPickerListener;

    /**
     * Interface implementation
     */
    public void actionPerformed(ActionEvent actionEvent) {

        String actionCmd = actionEvent.getActionCommand();

        if ("OK".equals(actionCmd)) {
            doOK();
            
        } else if ("CANCEL".equals(actionCmd)) {
            // restore to first scheduling expression, then close and do
            // nothing.
            timer.setScheduleExpression(origExpression);
            dialog.setVisible(false);
            
        }
    }

    /**
     * A new dialog is made on each showing, so no state from an earlier edit carries over.
     */
    private void newDialog(WorkflowObjectId currentProcessId){
        dialog = new TimerSettingsDialog(StudioFrameListener.getFrame(), true, this);
        
        processMediationPickerListener = new ProcessMediationPickerListener(dialog,StudioGlobals.getStudioFrameListener());
        
        ProcessMediationPickerListener.setCurrentProcessId(currentProcessId);
        dialog.setProcessMediationPickerListener(processMediationPickerListener);
    }
    /**
     * Show dialog, using the specified timerToolNode in order to retrieve the
     * scheduling information.
     * 
     * @param timerNode
     *            A timerToolNode to retrieve scheduling information from
     */
    public void showDialog(TimerToolNode timerNode, WorkflowObjectId currentProcessId, DrawingMediator drawingMediator) {

        newDialog(currentProcessId);
        currentTimerNode = timerNode;
        timer = currentTimerNode.getTimerSpec();
        // Saved before the dialog can change it, so Cancel can restore it.
        origExpression = timerNode.getTimerSpec().getScheduleExpression();
        dialog.initValues(timerNode.getTimerSpec());
        dialog.setVisible(true);

    }

    /**
     * Show dialog, using the specified timer spec in order to retrieve the
     * scheduling information.
     * 
     * @param timerSpec
     *            A timer spec to retrieve scheduling information from
     */
    public void showDialog(JDialog parent, WorkflowObjectId currentProcessId, StudioTimerSpec timerSpec) {
   
        newDialog(currentProcessId);
        currentTimerNode = null;
        
        timer = timerSpec;
        origExpression = timer.getScheduleExpression();
        dialog.initValues(timer);

        dialog.pack();
        dialog.setLocationRelativeTo(parent);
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
        
        // The dialog stays open when saving fails so the user can correct the values.
        if (false ==  dialog.saveValuesSuccessfully()) {
            return;
         }
        
        // Spec-only editing has no node, so only the drawing is marked as changed.
        if (null != currentTimerNode) {
            // update the timerToolNode to the new settings
            currentTimerNode.setText(timer.getScheduleExpression());
        }
        // dismiss the dialog
        dialog.setVisible(false);
        dialog.dispose();
        StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    }

}
