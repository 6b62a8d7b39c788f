/*
 * Finds the policies of the open process that react to "AclUpdated" or "OperandUpdated" but name
 * an event source other than "ProcessObjectService", and rewrites them once the user agrees. doFix
 * does nothing unless the static IS_ACTIVATED flag is set. A first pass over the process mediation
 * map only detects a mismatch. A second pass rewrites the policies, and the current drawing panel
 * is then marked as needing a save so the change gets stored.
 */
package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * BugFixer corrects the event source of policies reacting to
 * "AclUpdated" and "OperandUpdated" events.
 */
public class BugFixer {

	/**
	 * Флаг, определяющий возможность запуска исправлений
	 */
	public static boolean IS_ACTIVATED = false; 

	/**
	 * Смотрим на все действия, и если у действий на события "AclUpdated" или
	 * "OperandUpdated" неверный источник события, предлагаем исправить.
	 */
	public static void doFix(ProcessTree processTree) {
		if (!IS_ACTIVATED)
			return;

        Map processMediationMap = processTree.getDrawingMediator().getProcessMediationMap();
        Iterator iter = processMediationMap.values().iterator();
        
        // Detection stops at the first mismatching policy, since one is enough to prompt the user.
        // Entries that are not Policy objects are skipped, and a null event source is not counted
        // as a mismatch.
        boolean containsError = false;
        while (iter.hasNext() && !containsError) {
			Object obj = iter.next();
            ProcessMediationObject item = (ProcessMediationObject) obj;
            if(item instanceof Policy) {
            	Policy policy = (Policy) item;
                String eventName = policy.getEventName();
                String eventSource = policy.getEventSource();
                if (eventName != null && (eventName.compareTo("AclUpdated") == 0 || eventName.compareTo("OperandUpdated") == 0)
                		&& eventSource != null && eventSource.compareTo("ProcessObjectService") != 0) {
                	containsError = true;
                }
            }
        }
        
        if (containsError) {
            // спрашиваем пользователя, исправлять ли
            String message = RB.getString("BugFixerConfirmation.txt");
            
            int retVal = JOptionPane.showConfirmDialog(StudioGlobals.getStudioFrame(), message, StudioFrame.APP_NAME, JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
            // Only the Cancel result returns early; any other answer goes on to the correction.
            if (retVal == JOptionPane.CANCEL_OPTION)
                return;

            // поправим все действия, где нужно ...
            iter = processMediationMap.values().iterator();
            while (iter.hasNext()) {
    			Object obj = iter.next();
                ProcessMediationObject item = (ProcessMediationObject) obj;
                if (item instanceof Policy) {
                	Policy policy = (Policy) item;
                    String eventName = policy.getEventName();
                    policy.getEventSource();
                    // The current source is not checked here, so every policy on these two events
                    // is set to "ProcessObjectService", including ones that already had it or had
                    // none.
                    if (eventName != null && (eventName.compareTo("AclUpdated") == 0 || eventName.compareTo("OperandUpdated") == 0)) {
                    	policy.setEventSource("ProcessObjectService");
                    }
                }
            }

            // и отмечаем, что нужно сохранить
            StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}
}
