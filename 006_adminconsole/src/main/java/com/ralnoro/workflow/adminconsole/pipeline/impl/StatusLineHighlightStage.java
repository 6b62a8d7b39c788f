/*
 * Marks connection elements with passed=yes where the workflow went along them, judged from states
 * and timestamps in the process map. execute derives the parent process path from the first
 * process_node; handleConnectionStatus then handles all process nodes, then start nodes, then
 * copies the parent's end date onto stop nodes. Time checks allow 5000 ms either way between one
 * step's end and the next step's start.
 */
package com.ralnoro.workflow.adminconsole.pipeline.impl;

import com.ralnoro.workflow.adminconsole.constants.WorkflowAdminConstants;
import com.ralnoro.workflow.adminconsole.model.ProcessDTO;
import com.ralnoro.workflow.adminconsole.model.WorkflowInstanceContext;
import com.ralnoro.workflow.adminconsole.pipeline.DisplayNodeStage;
import com.ralnoro.workflow.adminconsole.util.TemplateParsingUtil;
import com.ralnoro.workflow.adminconsole.util.WorkflowAdminUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Generate the highlight of the done line on the display node
 * the line color is determined by the directed connection between the process nodes
 *
 */

public class StatusLineHighlightStage implements DisplayNodeStage {
	private static final Log log = LogFactory.getFactory().getInstance(StatusLineHighlightStage.class);

	/**
	 * Largest gap in milliseconds, in either direction, that isValidSequence accepts between two
	 * dates.
	 */
	private static final long threshhold = 5000;
	/**
	 * Grouping tolerance in milliseconds for decision branches: a delay becomes the new minimum
	 * only when more than GAP below the current one, and joins the kept set when less than GAP
	 * above it.
	 */
	private static final int GAP = 200;
	public StatusLineHighlightStage() {

	}
	
	@Override
	public void execute(WorkflowInstanceContext context) {
		
		NodeList processNodes = context.getDoc().getElementsByTagName("process_node");
		if (processNodes == null || processNodes.getLength() == 0) {
			return;
		}
		// The parent path is the text before the last connector, trimmed: Main -> Review -> Check
		// gives Main -> Review. A first path without the connector marks nothing.
		String firstLabelPath = TemplateParsingUtil.getProcessFullLabel((Element) processNodes.item(0));
		if (firstLabelPath != null && firstLabelPath.indexOf(WorkflowAdminConstants.LABEL_PATH_CONNECTOR) >= 0) {
			int lastIdx = firstLabelPath.lastIndexOf(WorkflowAdminConstants.LABEL_PATH_CONNECTOR);
			String parentLabelPath = firstLabelPath.substring(0, lastIdx).trim();
			handleConnectionStatus(context, parentLabelPath);				
		}
	}
	// Marks the passed connections of every process node and start node, using the
	// parent process's end date for connections leading to the stop node.
	// For a finished decision node only the branches started closest in time
	// (within GAP millisec of the earliest) get marked.
	private void handleConnectionStatus(WorkflowInstanceContext context,  
			String parentLabelPath) {
		try {
			NodeList processNodes = context.getDoc().getElementsByTagName("process_node");
			if (processNodes  == null) return;
			
			// The parent's entry must be in the map. Any exception here or in the loops, such as
			// from a missing entry, stops the remaining marking and is only printed. A null end
			// date makes every stop check fail and leaves stop nodes without endDate.
			Date parentEndDate = WorkflowAdminUtils.toDate(context.getProcMap().get(parentLabelPath).getEndDate());
			
			for (int i = 0; i < processNodes.getLength(); i++) {
	
				handleProcessNode((Element)processNodes.item(i), parentEndDate, context);
			}
			
			NodeList startNodes = context.getDoc().getElementsByTagName("start_node");
			if (startNodes != null) {
				for (int i = 0; i < startNodes.getLength(); i++) {
					handleStartNode((Element)startNodes.item(i), parentEndDate, context);
				}
			}
			if (parentEndDate == null) {
				return;
			}
			NodeList stopNodes = context.getDoc().getElementsByTagName("stop_node");
			if (stopNodes != null) {
				for (int i = 0; i < stopNodes.getLength(); i++) {
					//pass endDate info to stop_node, so that it is convenient for swimlane UI to generate the finishing time line
					WorkflowAdminUtils.setElementAttribute((Element)stopNodes.item(i), "endDate"
							, WorkflowAdminUtils.toString(parentEndDate));
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Every connection below the start node is marked when its target's state is anything but
	 * unstarted (exact match), with no time check; each target must be in the map or getState
	 * throws.
	 */
	private static void handleStartNode(Element procElm, Date parentEndDate, WorkflowInstanceContext context) {
		NodeList connNodes = procElm.getElementsByTagName("connection");
		if (connNodes == null)  return;
		for (int i = 0; i < connNodes.getLength(); i++) {
			Element elm = (Element)connNodes.item(i);
			String targetLabelPath = TemplateParsingUtil.getProcessFullLabel(elm);
			ProcessDTO targetProcDTO = context.getProcMap().get(targetLabelPath);
			String targetState = targetProcDTO.getState();
			if (!WorkflowAdminConstants.UNSTARTED.equals(targetState)) {
				setDone(elm);
			}
		}
	}

	private static void handleProcessNode(Element procElm, Date parentEndDate, WorkflowInstanceContext context) {
		NodeList connNodes = procElm.getElementsByTagName("connection");
		if (connNodes == null)  return;
		// The type is copied as written, so every connection of a decision node gets fromType with
		// the same spelling, whatever the node's state.
		String type = procElm.getAttribute("type");
		if (WorkflowAdminConstants.DECISION_NODE_TYPE.equalsIgnoreCase(type)) {
			for (int i = 0; i < connNodes.getLength(); i++) {
				WorkflowAdminUtils.setElementAttribute(((Element)connNodes.item(i)), "fromType", type);
			}
		}
		String srcLabelPath = TemplateParsingUtil.getProcessFullLabel(procElm);
		ProcessDTO srcProcDTO = context.getProcMap().get(srcLabelPath);
		String srcState = srcProcDTO.getState();
		Date srcEndDate = WorkflowAdminUtils.toDate(srcProcDTO.getEndDate());
		if (log.isTraceEnabled()) {
			log.trace("Label status:" + srcLabelPath + " -> " + srcState);
		}
		// Only a source whose state equals finished, ignoring case, can mark its outgoing
		// connections; a finished source without an end date is logged and skipped.
		if (!WorkflowAdminConstants.ENDED.equalsIgnoreCase(srcState))  return;//undone activities do not draw lines
		
		if (srcEndDate == null) {
			log.error(srcLabelPath +  " finished, but the finished date is empty.");
			return;
		}
		if ( WorkflowAdminConstants.DECISION_NODE_TYPE.equalsIgnoreCase(type)) {
			//should only highlight one branch, the time span should be least
			setDecisionNodeConnections(connNodes, srcEndDate, parentEndDate, context);
		}	else {	
			for (int i = 0; i < connNodes.getLength(); i++) {
				handleConnection((Element) connNodes.item(i), srcEndDate, parentEndDate, context);
			}
		}
	}
	/**
	 * Each connection gets a delay from the source's end to the target's start, or to the parent's
	 * end for stop, only if the target started, finished or aborted and the pair is within
	 * threshhold. Example with source end 0 and delays A 1000, B 1100, C 3000 in that order: A
	 * sets min to 1000, B is below 1200 and joins, C does not, so A and B are marked.
	 */
	private static void setDecisionNodeConnections(NodeList connNodes, Date srcFinishDate,
			Date parentEndDate, WorkflowInstanceContext context){
		long srcTime = srcFinishDate.getTime();
		long min = Long.MAX_VALUE;
		List<Element> decisionStatus = new ArrayList<Element>();
		for (int i = 0; i < connNodes.getLength(); i++) {
			Element elm = (Element)connNodes.item(i);
			Date nextDate = null;
			if (WorkflowAdminConstants.STOP_NODE_TYPE.equals(elm.getAttribute("to"))) {
				if (isValidSequence(srcFinishDate, parentEndDate)) {
					nextDate = parentEndDate;
				}
			} else {
				String targetLabelPath = TemplateParsingUtil.getProcessFullLabel(elm);
				ProcessDTO targetDTO = context.getProcMap().get(targetLabelPath);
				if (targetDTO != null) {	
					String targetState = targetDTO.getState();
					if (WorkflowAdminConstants.ENDED.equals(targetState) 
							|| WorkflowAdminConstants.ABORTED.equals(targetState) 
							|| WorkflowAdminConstants.STARTED.equals(targetState)) {
						Date targetStartDate =
								WorkflowAdminUtils.toDate(targetDTO.getStartDate());
						
						if (targetStartDate == null) {
							log.error(targetLabelPath  +  " state is " + targetState  +  " but the start Date is null");
							continue; 
						}
						if (isValidSequence(srcFinishDate, targetStartDate)) {
							nextDate = targetStartDate;
						}					
					}
				}
			}
			if (nextDate != null) {
				long diff = nextDate.getTime() - srcTime;
				// A delay more than GAP below min restarts the kept list with this connection
				// alone; delays range from -5000 to 5000, and if no connection qualifies nothing
				// is marked.
				if (diff < min - GAP) {
					min = diff;
					decisionStatus = new ArrayList<Element>();
					decisionStatus.add(elm);
				}
				else if (diff < min + GAP) {
					decisionStatus.add(elm);
				} 
			} 
		}
		if (decisionStatus.size() > 0) {
			for (Element elm : decisionStatus) {
				setDone(elm);
			}
		}
	}
	/**
	 * For a finished non-decision source, a stop target needs the parent end within threshhold of
	 * the source end; any other target must be in the map with a non-null state other than
	 * unstarted and a start date within threshhold. An empty target path or an absent entry leaves
	 * the connection unmarked.
	 */
	private static void handleConnection(Element connElm, Date srcEndDate, 
			Date parentEndDate, WorkflowInstanceContext context) {
		if (WorkflowAdminConstants.STOP_NODE_TYPE.equals(connElm.getAttribute("to"))) {
			//if it is stop_node, compare with the parent process's end date
			if (isValidSequence(srcEndDate, parentEndDate)) {
				setDone(connElm);
			}

		} else {
			String targetLabelPath = TemplateParsingUtil.getProcessFullLabel(connElm);
			if (WorkflowAdminUtils.isEmpty(targetLabelPath))  return;
			ProcessDTO targetProc = context.getProcMap().get(targetLabelPath);
			if (targetProc != null) {	
				String targetState = targetProc.getState();
				Date targetStartDate =
						WorkflowAdminUtils.toDate(targetProc.getStartDate());
				if (targetState != null && !WorkflowAdminConstants.UNSTARTED.equals(targetState) 
				 && isValidSequence(srcEndDate, targetStartDate)) {	
					setDone(connElm);
				}
			}	
		}
	}
	private static void setDone(Element connElm) {
		WorkflowAdminUtils.setElementAttribute(connElm, "passed", "yes");
	}
	
	/**
	 * Accepts toDate within 5000 ms of fromDate on either side, ends included: 4999 ms later or
	 * 3000 ms earlier pass, 5001 ms later fails. A null toDate fails, and fromDate must not be
	 * null.
	 */
	private static boolean isValidSequence(Date fromDate, Date toDate) {
		if (toDate == null) return false;
		long diff = toDate.getTime() - fromDate.getTime();
		return diff <= threshhold && diff >= -threshhold;
	}
}
