/*
 * Fills a picker dialog with the label paths of workflow objects (templates, processes, statuses,
 * operands or policies), chosen by a parameter's data type, and writes the user's pick back into
 * that parameter. Each showDialog call builds a fresh sorted map from label path to object id
 * using one of the static collectors, which walk the process tree through the mediation map. The
 * dialog lists only the map's keys. When the dialog fires its "OK" action, the selected key is
 * looked up in that same map, so showDialog must run before OK can store a useful id.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.client.ProcessNavigator;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.PolicyParameterGraphicBean;
import com.ralnoro.workflow.studio.graphics.ProcessMediationPickerDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.template.client.WorkflowTemplate;
import com.ralnoro.workflow.util.ObjectDereferencingException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This is the ActionListener for the ProcessMediationPickerDialog.
 *
 */

public class ProcessMediationPickerListener implements ActionListener {

	private static Logger logger = Logger.getLogger(ProcessMediationPickerListener.class);
	private StudioFrameListener studioFrameListener;

	/**
	 * Created once per listener with this instance as its action listener, so the same dialog is
	 * refilled on every showDialog call.
	 */
	private ProcessMediationPickerDialog dialog;

	/**
	 * Sorted by label path, so the dialog lists items alphabetically; if two objects share a label
	 * path, the one added later replaces the earlier id.
	 */
	private Map<String, WorkflowObjectId> labelPathMap = new TreeMap<String, WorkflowObjectId>();

	/**
	 * Holds the bean from the most recent showDialog call; doActionOK writes the user's choice
	 * into it.
	 */
	private PolicyParameterGraphicBean parameterBean;

	/**
	 * Static, so one value is shared by every listener instance and by the static collectors that
	 * read it.
	 */
	private static WorkflowObjectId currentProcessId;

	public ProcessMediationPickerListener(JDialog parentDialog, StudioFrameListener studioFrameListener) {
		dialog = new ProcessMediationPickerDialog(this, parentDialog, true);
		this.studioFrameListener = studioFrameListener;
	}

	/**
	 * Picks the collector by data type: blank or null lists templates, then "Process", "Status"
	 * and "Operand" are matched ignoring case, and any other value lists policies.
	 */
	public void showDialog(PolicyParameterGraphicBean parmBean, String objectTypeSelection) {
		dialog.setLocationRelativeTo(StudioFrameListener.getFrame());
		parameterBean = parmBean;
		String dataType = parmBean.getDataType();

		ProcessTree tree = studioFrameListener.getTree();
		DrawingMediator drawingMediator = tree.getDrawingMediator();
		ProcessNavigator navigator = drawingMediator.getProcessNavigator();
		// The tree's root node carries the top-level process, so every collector below starts from
		// the whole process tree.
		DefaultMutableTreeNode rootNode = tree.getRootNode();
		com.ralnoro.workflow.engine.mediation.Process rootProcess = (com.ralnoro.workflow.engine.mediation.Process) rootNode.getUserObject();
		Map map = drawingMediator.getProcessMediationMap();
		ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);
		// Replaced rather than cleared, so entries from an earlier showing never leak into this
		// one.
		labelPathMap = new TreeMap<String, WorkflowObjectId>();
		// trimToNull also catches a null data type, which keeps the later equalsIgnoreCase calls
		// from running on null.
		if (null == StringUtils.trimToNull(dataType)) {
			dialog.setTitle(RB.getString("dialog.processMediationPicker.template.title.txt"));
			dialog.btnAdd.setVisible(false);
			addTemplates(labelPathMap);
		} else if (dataType.equalsIgnoreCase("Process")) {
			dialog.setTitle(RB.getString("dialog.processMediationPicker.process.title.txt"));
			dialog.btnAdd.setVisible(false);
			addProcesses(rootProcess, mapper, navigator, labelPathMap);
		} else {
			if (dataType.equalsIgnoreCase("Status")) {
				dialog.setTitle(RB.getString("dialog.processMediationPicker.status.title.txt"));
				dialog.btnAdd.setVisible(false);
				addStatuses(rootProcess, mapper, map, labelPathMap);
			} else {
				// Only the operand picker shows the Add button, and it reuses the object type
				// selection as the button's action command.
				if (dataType.equalsIgnoreCase("Operand")) {
					dialog.setTitle(RB.getString("dialog.processMediationPicker.data.object.title.txt"));
					dialog.btnAdd.setVisible(true);
					dialog.btnAdd.setActionCommand(objectTypeSelection);
					addOperands(rootProcess, mapper, map, labelPathMap, objectTypeSelection);
				} else {
					dialog.setTitle(RB.getString("dialog.processMediationPicker.policy.title.txt"));
					dialog.btnAdd.setVisible(false);
					addPolicies(rootProcess, mapper, map, labelPathMap);
				}
			}
		}

		dialog.addItems(labelPathMap.keySet());
		// Preselects the parameter's current text so that reopening the picker shows the existing
		// choice.
		if (null != parmBean.getValue()) {
			dialog.setSelectedItem(parmBean.getValue());
		}
		dialog.getListRenderer().setListType(dataType);
		dialog.pack();
		dialog.setVisible(true);
	}


	/**
	 * Variant rooted at a caller-given process; the data type must be non-null, because there is
	 * no blank branch here and equalsIgnoreCase is called on it directly.
	 */
	public void showDialog(PolicyParameterGraphicBean parmBean, com.ralnoro.workflow.engine.mediation.Process rootProcess, String objectTypeSelection) {
		dialog.setLocationRelativeTo(StudioFrameListener.getFrame());
		parameterBean = parmBean;
		String dataType = parmBean.getDataType();

		DrawingMediator drawingMediator = studioFrameListener.getTree().getDrawingMediator();
		ProcessNavigator navigator = drawingMediator.getProcessNavigator();
		Map map = drawingMediator.getProcessMediationMap();
		ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);
		// The Add button's visibility is never set in this variant, so it keeps whatever state the
		// previous showDialog call left.
		labelPathMap = new TreeMap<String, WorkflowObjectId>();
		if (dataType.equalsIgnoreCase("Process")) {
			dialog.setTitle(RB.getString("dialog.processMediationPicker.process.title.txt"));
			addProcesses(rootProcess, mapper, navigator, labelPathMap);
		} else {
			if (dataType.equalsIgnoreCase("Status")) {
				dialog.setTitle(RB.getString("dialog.processMediationPicker.status.title.txt"));
				// Statuses here come from the given process and its ancestors (walking up through
				// parents), not from its descendants.
				addStatusesAncestor(rootProcess, mapper, map, labelPathMap);
			} else {
				if (dataType.equalsIgnoreCase("Operand")) {
					dialog.setTitle(RB.getString("dialog.processMediationPicker.data.object.title.txt"));
					addOperands(rootProcess, mapper, map, labelPathMap, objectTypeSelection);
				} else {
					dialog.setTitle(RB.getString("dialog.processMediationPicker.policy.title.txt"));
					addPolicies(rootProcess, mapper, map, labelPathMap);
				}
			}
		}

		dialog.addItems(labelPathMap.keySet());
		if (null != parmBean.getValue()) {
			dialog.setSelectedItem(parmBean.getValue());
		}
		dialog.getListRenderer().setListType(dataType);
		dialog.pack();
		dialog.setVisible(true);
	}


	/**
	 * Takes effect only until the next showDialog call, which builds its own map.
	 */
	public void setLabelPathMap(Map labelPathMap) {
		this.labelPathMap = labelPathMap;
	}

	/**
	 * Stores both the displayed label path and its id; template entries map to null, so picking a
	 * template sets the text but leaves the object id null.
	 */
	private void doActionOK() {
		String lp = dialog.getSelectedItem();
		parameterBean.setValue(lp);
		if (null != lp) {
			WorkflowObjectId id = labelPathMap.get(lp);
			parameterBean.setProcessMediationObjectId(id);
		}
		else {
			parameterBean.setProcessMediationObjectId(null);
		}
		dialog.setVisible(false);
		dialog.dispose();
	}

	/**
	 * Lists the root and every process below it, as reported by the navigator; ids whose label
	 * path cannot be resolved are logged and left out.
	 */
	protected static void addProcesses(com.ralnoro.workflow.engine.mediation.Process rootProcess,
			ClientIdToLabelPathMapper mapper, ProcessNavigator navigator, Map<String, WorkflowObjectId> labelPathMap) {
		Set<WorkflowObjectId> set = navigator.getDescendantProcesses(new WorkflowObjectId(rootProcess.getId()));
		// The descendant set does not include the root itself, so the root is added so it can be
		// picked too.
		set.add(new WorkflowObjectId(rootProcess.getId()));
		Iterator<WorkflowObjectId> iterator = set.iterator();
		while (iterator.hasNext()) {
			WorkflowObjectId p = iterator.next();
			try {
				String lp = mapper.getLabelPath(p).getPath();
				labelPathMap.put(lp, p);
			} catch (IdentifierMappingException e) {
				logger.error("Error while creating process list for process source.", e);
			}
		}
	}

	/**
	 * Adds the statuses of this process, then recurses into each subprocess; a subprocess typed
	 * "decision", or with no Type attribute, is skipped together with its whole subtree.
	 */
	protected static void addStatuses(com.ralnoro.workflow.engine.mediation.Process parmProcess,
			ClientIdToLabelPathMapper mapper, Map map, Map<String, WorkflowObjectId> labelPathMap) {

		com.ralnoro.workflow.engine.mediation.Process policyProcess = (com.ralnoro.workflow.engine.mediation.Process) map.get(currentProcessId);

		// The process passed in must carry a Type attribute; subprocesses are checked for a null
		// type before they are passed here by recursion.
		if (!parmProcess.getAttribute("Type").equals("decision")) {
			Iterator<WorkflowObjectId> iterator = parmProcess.getStatuses().iterator();
			while (iterator.hasNext()) {
				WorkflowObjectId id = iterator.next();
				if (null == id) {
					continue;
				}
				Status status = (Status) map.get(id);
				LabelPath labelPath = null;
				try {
					labelPath = mapper.getLabelPath(id);
				} catch (IdentifierMappingException e) {
					logger.error("Could not get label path for id, '" + id + "'.");
					continue;
				}
				// The mapper may return no path without throwing, and such ids are skipped rather
				// than stored under a null key.
				if (null == labelPath) {
					continue;
				}
				labelPathMap.put(labelPath.getPath(), id);
			}
		}

		Iterator<WorkflowObjectId> itr = parmProcess.getSubprocesses().iterator();
		while (itr.hasNext()) {
			WorkflowObjectId processId = itr.next();
			if (null == processId) {
				continue;
			}
			com.ralnoro.workflow.engine.mediation.Process subprocess = null;
			try {
				subprocess = (com.ralnoro.workflow.engine.mediation.Process) processId.dereference(com.ralnoro.workflow.engine.mediation.Process.class, map);
				if (null == subprocess) {
					continue;
				}
				String type = subprocess.getAttribute("Type");
				if (null == type) {
					logger.error("Can't recognize the type for this process, '"
									+ subprocess.getLabel() + "'.");
					continue;
				} else if ("decision".equals(type)) {
					continue;
				}
			} catch (ObjectDereferencingException e) {
				logger.error("Error deferencing operand id '" + processId + "'.");
				continue;
			}
			// Depth-first: each subprocess's statuses go into the same shared map before the next
			// sibling is visited.
			addStatuses(subprocess, mapper, map, labelPathMap);
		}
	}

	/**
	 * Same depth-first walk as addStatuses, but it collects operands and can filter them by the
	 * first letter of their data type.
	 */
	protected static void addOperands(com.ralnoro.workflow.engine.mediation.Process parmProcess, ClientIdToLabelPathMapper mapper,
			Map map, Map<String, WorkflowObjectId> labelPathMap, String objectTypeSelection) {

		com.ralnoro.workflow.engine.mediation.Process policyProcess = (com.ralnoro.workflow.engine.mediation.Process) map.get(currentProcessId);
		// A null selection or a single space turns the filter off, so every operand is listed.
		boolean checkDataType = ! (null == objectTypeSelection || " ".equals(objectTypeSelection));

		Iterator<WorkflowObjectId> iterator = parmProcess.getOperands().iterator();
		while (iterator.hasNext()) {
			WorkflowObjectId id = iterator.next();
			if (null == id) {
				continue;
			}
			Operand operand = (Operand) map.get(id);

			//  Check operand datatype if objectTypeSelection passed
			if ( checkDataType ) {
				// Keeps the operand when its first letter appears in the upper-cased selection, or
				// when the selection contains "T" and the letter is S or L in either case; for
				// example, selection "NT" keeps "String" (T rule) but drops "Boolean" (B is
				// absent).
				String prefix = operand.getDataType().substring(0, 1);
				if ( ! ( objectTypeSelection.toUpperCase().contains(prefix)  ||
						(objectTypeSelection.toUpperCase().contains("T") && (prefix.equalsIgnoreCase("S") || prefix.equalsIgnoreCase("L"))) ) ) {
					continue;
				}
			}

			LabelPath labelPath = null;
			try {
				labelPath = mapper.getLabelPath(id);
			} catch (IdentifierMappingException e) {
				logger.error("Could not get label path for id '" + id + "'.");
				continue;
			}
			if (null == labelPath) {
				continue;
			}
			labelPathMap.put(labelPath.getPath(), id);
		}

		Iterator<WorkflowObjectId> itr = parmProcess.getSubprocesses().iterator();
		while (itr.hasNext()) {
			WorkflowObjectId processId = itr.next();
			if (null == processId) {
				continue;
			}
			com.ralnoro.workflow.engine.mediation.Process subprocess = null;
			try {
				subprocess = (com.ralnoro.workflow.engine.mediation.Process) processId.dereference(com.ralnoro.workflow.engine.mediation.Process.class, map);
				if (null == subprocess) {
					continue;
				}
				String type = subprocess.getAttribute("Type");
				if (null == type) {
					logger.error("Can't recognize the type for this process, " + subprocess.getLabel());
					continue;
				} else if ("decision".equals(type)) {
					continue;
				}
			} catch (ObjectDereferencingException e) {
				logger.error("Error deferencing operand id " + processId);
				continue;
			}
			// Recursion shares the same filter, so nested operands are filtered exactly like
			// top-level ones.
			addOperands(subprocess, mapper, map, labelPathMap, objectTypeSelection);
		}
	}

	/**
	 * Same depth-first walk, collecting each process's policies; decision subprocesses and untyped
	 * subprocesses are pruned with their subtrees.
	 */
	protected static void addPolicies(com.ralnoro.workflow.engine.mediation.Process parmProcess, ClientIdToLabelPathMapper mapper,
			Map map, Map<String, WorkflowObjectId> labelPathMap) {

		com.ralnoro.workflow.engine.mediation.Process policyProcess = (com.ralnoro.workflow.engine.mediation.Process) map.get(currentProcessId);

		Iterator<WorkflowObjectId> iterator = parmProcess.getPolicies().iterator();
		while (iterator.hasNext()) {
			WorkflowObjectId id = iterator.next();
			if (null == id) {
				continue;
			}
			LabelPath labelPath = null;
			Status policy = (Status) map.get(id);
			try {
				labelPath = mapper.getLabelPath(id);
			} catch (IdentifierMappingException e) {
				logger.error("Could not get label path for id " + id + "'.");
				continue;
			}
			if (null == labelPath) {
				continue;
			}
			labelPathMap.put(labelPath.getPath(), id);
		}

		Iterator<WorkflowObjectId> itr = parmProcess.getSubprocesses().iterator();
		while (itr.hasNext()) {
			WorkflowObjectId processId = itr.next();
			if (null == processId) {
				continue;
			}
			com.ralnoro.workflow.engine.mediation.Process subprocess = null;
			try {
				subprocess = (com.ralnoro.workflow.engine.mediation.Process) processId.dereference(com.ralnoro.workflow.engine.mediation.Process.class, map);
				if (null == subprocess) {
					continue;
				}
				String type = subprocess.getAttribute("Type");
				if (null == type) {
					logger.error("Can't recognize the type for this process, " + subprocess.getLabel());
					continue;
				} else if ("decision".equals(type)) {
					continue;
				}
			} catch (ObjectDereferencingException e) {
				logger.error("Error deferencing operand id " + processId);
				continue;
			}

			addPolicies(subprocess, mapper, map, labelPathMap);
		}

	}


	/**
	 * Lists only activated templates, keyed by name with a null id, because templates are not
	 * objects in the mediation map.
	 */
	protected static void addTemplates(Map<String, WorkflowObjectId> labelPathMap) {
		try {
			Iterator<WorkflowTemplate> iterator = StudioGlobals.getStudioFrameListener().getServerMediator()
					.getWorkflowTemplateService().getAllWorkflowTemplates().iterator();
			while (iterator.hasNext()) {
				WorkflowTemplate id = iterator.next();
				if (null == id) {
					continue;
				}
				if ( ! id.isActivated() ) {
					continue;
				}

				labelPathMap.put(id.getName(), null);
			}
		} catch (WorkflowServiceException e) {
			logger.error("Error trying to show the dialog, msg=" + e.getMessage(), e);
			JOptionPane.showMessageDialog(StudioFrameListener.getFrame(),
					RB.getString("dialog.manageprocess.showdialog.error.txt"),
					RB.getString("Error.window.title.txt"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only "OK" is handled here; any other command that reaches this listener, such as the Add
		// button's, does nothing.
		String actionCmd = e.getActionCommand();
		if ("OK".equals(actionCmd)) {
			doActionOK();
		}
	}

	/**
	 * Static setter, so the id set by any caller is seen by every listener instance.
	 */
	public static void setCurrentProcessId(WorkflowObjectId id) {
		currentProcessId = id;
	}

	/**
	 * Adds this process's statuses, then follows parent links upward until a process has no
	 * parent, so the result covers the chain from this process to the top.
	 */
	protected static void addStatusesAncestor(com.ralnoro.workflow.engine.mediation.Process parmProcess,
			ClientIdToLabelPathMapper mapper, Map map, Map<String, WorkflowObjectId> labelPathMap) {

		com.ralnoro.workflow.engine.mediation.Process policyProcess = (com.ralnoro.workflow.engine.mediation.Process) map.get(currentProcessId);

		// A decision process contributes no statuses, but the walk still continues to its parent.
		if (!parmProcess.getAttribute("Type").equals("decision")) {
			Iterator<WorkflowObjectId> iterator = parmProcess.getStatuses().iterator();
			while (iterator.hasNext()) {
				WorkflowObjectId id = iterator.next();
				if (null == id) {
					continue;
				}
				Status status = (Status) map.get(id);
				LabelPath labelPath = null;
				try {
					labelPath = mapper.getLabelPath(id);
				} catch (IdentifierMappingException e) {
					logger.error("Could not get label path for id '" + id + "'.");
					continue;
				}
				if (null == labelPath) {
					continue;
				}
				labelPathMap.put(labelPath.getPath(), id);
			}
		}

		WorkflowObjectId processId = parmProcess.getParent();
		if ( null == processId ) {
			return;
		}
		com.ralnoro.workflow.engine.mediation.Process parentProcess = null;
		try {
			parentProcess = (com.ralnoro.workflow.engine.mediation.Process) processId.dereference(com.ralnoro.workflow.engine.mediation.Process.class, map);
			// If dereferencing a parent fails, the error is logged and the walk stops there;
			// statuses already collected are kept.
			addStatusesAncestor(parentProcess, mapper, map, labelPathMap);
		} catch (ObjectDereferencingException e) {
			logger.error("Error deferencing operand id '" + processId + "'.");
		}

	}



}
