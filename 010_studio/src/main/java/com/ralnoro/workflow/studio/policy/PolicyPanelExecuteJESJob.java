/*
 * Builds the editor panel for an ExecuteJESJob policy. The user picks a job by name, the panel
 * loads that job's tasks into a TaskLayout shown in a scroll pane, and each task name, input and
 * return becomes a numbered key such as "Parameter 2.1 Operand". Keys for task rows are collected
 * in allTasksKey, so they can be removed as a group whenever the layout is replaced. setValues
 * rebuilds the layout from a saved policy and remembers it, so that picking the saved job again in
 * jobChanged restores it instead of fetching a fresh definition from the server. Error code and
 * error message combos, filled from the dialog's task-type data objects, sit below the tasks.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.svcs.jobexecution.client.JobException;
import com.ralnoro.svcs.jobexecution.client.JobInterface;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.graphics.JobPickerDialog;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Panel for adding ExecuteJESJob policy to a task
 * 
 * 
 */
public class PolicyPanelExecuteJESJob extends PolicyPanel {

    private static Logger logger = Logger.getLogger(PolicyPanelExecuteJESJob.class);

    /**
     * MessageFormat key patterns: {0} is the 1-based task index and {1} the 1-based parameter
     * index. For example, task 2, parameter 3 gives "Parameter 2.3" for the name and "Parameter
     * 2.3 Operand" for the chosen operand. Return keys follow the same scheme.
     */
    private static String TASK_NAME = "Task {0} Name"; //$NON-NLS-1$
    private static String PARAMETER_NAME = "Parameter {0}.{1}"; //$NON-NLS-1$
    private static String PARAMETER_VALUE = "Parameter {0}.{1} Operand"; //$NON-NLS-1$
    private static String RETURN_NAME = "Return {0}.{1}"; //$NON-NLS-1$
    private static String RETURN_VALUE = "Return {0}.{1} Operand"; //$NON-NLS-1$

    private JScrollPane scrollPane;
    private com.ralnoro.workflow.studio.util.StudioTextField txtJobName;
    private JButton btnJobNamePicker;
    private JComboBox cmbErrorCode;
    private JComboBox cmbErrorMsg;

    /**
     * Task layout currently shown in scrollPane. It is replaced as a whole on each job change, and
     * doJobNamePicker compares it by reference to tell whether a change took effect.
     */
    private TaskLayout taskPanel;

    /**
     * Job name, layout and policy captured by setValues when it loads a saved job; jobChanged
     * restores all three when that job is picked again.
     */
    private String orignalJobName;
    private TaskLayout orignalTaskPanel;
    private StudioPolicy orignalPolicy;

    /**
     * Set to true once setValues has loaded a policy with a job name; doStatusUpdates then skips
     * moving focus to the picker.
     */
    private boolean isEditJob = false;
    /**
     * Every key registered for task rows. removeComponentParameters uses this set to drop the old
     * keys before a new layout registers its own.
     */
    private Set<String> allTasksKey;

    public PolicyPanelExecuteJESJob() {
        super();

        // Runs before the policy is created; it builds the components and registers the fixed keys
        // for job name, error code and error message.
        initComponent();

        policy = new StudioPolicy();
        policy.setPolicyType("ExecuteJESJob"); //$NON-NLS-1$
        policy.setDescription(RB
                .getString("policyPanel.executeJESJob.policy.desc.txt")); //$NON-NLS-1$
        policy.setSourceCode("com.ralnoro.workflow.engine.policy.ExecuteJESJob"); //$NON-NLS-1$

        allTasksKey = new HashSet<String>();
    }

    private void initComponent() {

        key = "Job Name"; //$NON-NLS-1$
        txtJobName = new com.ralnoro.workflow.studio.util.StudioTextField();
        // Read-only; in this class the name is changed only by doJobNamePicker.
        txtJobName.setEditable(false);
        JLabel lblJobName = ResourceLoader.getLabelFor(
                "policyPanel.executeJESJob.lbl.jobName.txt", null); //$NON-NLS-1$
        setTextComponentParameters(key, "", txtJobName, lblJobName); //$NON-NLS-1$

        btnJobNamePicker = new JButton("..."); //$NON-NLS-1$
        btnJobNamePicker.setToolTipText(RB
                .getString("policyPanel.executeJESJob.identity.btn.jobNamePicker.tooltip.txt")); //$NON-NLS-1$
        lblJobName.setLabelFor(btnJobNamePicker);
        // set jobname picker button action
        btnJobNamePicker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doJobNamePicker();
            }
        });

        // Seprator label
        JLabel lblSeprator = new JLabel(" ") { //$NON-NLS-1$
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                int y = this.getHeight() / 2;
                Color oldColor = g.getColor();
                g.setColor(Color.gray);
                g.fillRect(0, y, this.getWidth() - 1, 3);
                g.setColor(oldColor);
            }
        };

        key = "Error Code"; //$NON-NLS-1$
        cmbErrorCode = new JComboBox() {
            // Shows the selected item as the tooltip, or no tooltip when nothing is selected.
            public String getToolTipText(MouseEvent event) {
                if (null == cmbErrorCode.getSelectedItem())
                    return null;
                return cmbErrorCode.getSelectedItem().toString();
            }
        };
        // A non-null tooltip text registers the combo with Swing's ToolTipManager, which is what
        // makes Swing call the getToolTipText override above.
        cmbErrorCode.setToolTipText(""); //$NON-NLS-1$
        JLabel lblErrorCode = ResourceLoader.getLabelFor(
                "policyPanel.executeJESJob.lbl.errorCode.txt", cmbErrorCode); //$NON-NLS-1$
        lblErrorCode.setLabelFor(cmbErrorCode);
        setTextComponentParameters(key, "Operand", cmbErrorCode, lblErrorCode); //$NON-NLS-1$

        key = "Error Message"; //$NON-NLS-1$
        cmbErrorMsg = new JComboBox() {
            public String getToolTipText(MouseEvent event) {
                if (null == cmbErrorMsg.getSelectedItem())
                    return null;
                return cmbErrorMsg.getSelectedItem().toString();
            }
        };
        cmbErrorMsg.setToolTipText(""); //$NON-NLS-1$
        JLabel lblErrorMessage = ResourceLoader.getLabelFor(
                "policyPanel.executeJESJob.lbl.errorMsg.txt", cmbErrorMsg); //$NON-NLS-1$
        lblErrorMessage.setLabelFor(cmbErrorMsg);
        setTextComponentParameters(key, "Operand", cmbErrorMsg, lblErrorMessage); //$NON-NLS-1$

        // Holds the current TaskLayout, which is swapped in with setViewportView; the border is
        // removed.
        scrollPane = new JScrollPane();
        scrollPane.setBorder(null);

        // layout components
        javax.swing.GroupLayout groupLayout = new javax.swing.GroupLayout(this);
        // Horizontally, the panel stacks four rows: the job name row with its picker, the task
        // scroll pane (preferred width 580), the separator, and two 215-wide columns for error
        // code and error message. All four rows can grow with the panel.
        groupLayout
                .setHorizontalGroup(groupLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addGroup(
                                groupLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                groupLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(
                                                                scrollPane,
                                                                javax.swing.GroupLayout.Alignment.TRAILING,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                580, Short.MAX_VALUE)
                                                        .addGroup(
                                                                javax.swing.GroupLayout.Alignment.TRAILING,
                                                                groupLayout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                lblJobName)
                                                                        .addGap(18)
                                                                        .addComponent(
                                                                                txtJobName,
                                                                                0,
                                                                                411,
                                                                                Short.MAX_VALUE)
                                                                        .addGap(10)
                                                                        .addComponent(
                                                                                btnJobNamePicker))
                                                        .addGroup(
                                                                javax.swing.GroupLayout.Alignment.LEADING,
                                                                groupLayout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                lblSeprator,
                                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                Short.MAX_VALUE))
                                                        .addGroup(
                                                                javax.swing.GroupLayout.Alignment.LEADING,
                                                                groupLayout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                groupLayout
                                                                                        .createParallelGroup(
                                                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                cmbErrorCode,
                                                                                                0,
                                                                                                215,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                lblErrorCode,
                                                                                                0,
                                                                                                215,
                                                                                                Short.MAX_VALUE))
                                                                        .addGap(29)
                                                                        .addGroup(
                                                                                groupLayout
                                                                                        .createParallelGroup(
                                                                                                javax.swing.GroupLayout.Alignment.TRAILING)
                                                                                        .addComponent(
                                                                                                lblErrorMessage,
                                                                                                0,
                                                                                                215,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                cmbErrorMsg,
                                                                                                0,
                                                                                                215,
                                                                                                Short.MAX_VALUE))))));
        // Vertically, the scroll pane (preferred height 256) is the only part allowed to grow; the
        // job row, separator and error rows keep their preferred heights.
        groupLayout
                .setVerticalGroup(groupLayout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                groupLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                groupLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblJobName)
                                                        .addComponent(
                                                                txtJobName,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(
                                                                btnJobNamePicker))
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(
                                                scrollPane,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                256, Short.MAX_VALUE)
                                        .addGroup(
                                                groupLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblSeprator))
                                        .addGap(5)
                                        .addGroup(
                                                groupLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblErrorCode)
                                                        .addComponent(lblErrorMessage))
                                        .addGap(4)
                                        .addGroup(
                                                groupLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(cmbErrorCode,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(cmbErrorMsg,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGap(20)));

        setLayout(groupLayout);
    }

    /**
     * The dialog's selection is read right after the dialog is constructed. A new, different name
     * is shown first, then jobChanged tries to load it. If taskPanel is still the same object
     * afterwards, nothing was loaded (not logged in, or the server lookup failed), so the previous
     * name is put back. For example, while logged out, picking JOB2 over JOB1 leaves JOB1 shown.
     */
    private void doJobNamePicker() {
        JobPickerDialog dialog = new JobPickerDialog(this.editPolicyDialog);
        if (null != dialog.getSelection()
                && !dialog.getSelection().equals(txtJobName.getText())) {
            String previousJobName = txtJobName.getText();
            TaskLayout previousTaskPanel = taskPanel;
            txtJobName.setText(dialog.getSelection());
            jobChanged(dialog.getSelection());
            if (taskPanel == previousTaskPanel)
                txtJobName.setText(previousJobName);
        }
    }

    /**
     * Acts only when logged in. Picking the job that setValues loaded restores its saved layout
     * and values; any other name is fetched from the server and turned into a fresh layout by
     * initTasks.
     */
    private void jobChanged(String jobName) {

        if (serverMediator.isLoggedIn()) {
            // orignalJobName stays null unless setValues found a job name, and equals(null) is
            // false, so this branch is taken only while editing a saved job.
            if (jobName.equals(orignalJobName)) {

                taskPanel = orignalTaskPanel;
                // The saved layout is reattached to the scroll pane and shown again before its
                // keys are re-registered.
                taskPanel.setParentScrollPane(scrollPane);
                scrollPane.setViewportView(taskPanel);
                taskPanel.initTasksFinished();

                // Keys of the layout being replaced are dropped first, so the keys of the restored
                // layout are registered on their own.
                removeComponentParameters(allTasksKey);
                allTasksKey.clear();
                setComponentParameters(taskPanel);
                // Calls the inherited setValues rather than this class's override, so the saved
                // values are reapplied to the restored layout without rebuilding it.
                super.setValues(orignalPolicy);

                return;
            }

            try {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // JobException can come only from this call, so on failure initTasks is skipped
                // and taskPanel keeps its old object.
                JobInterface job = serverMediator.getJobRetrievalService().newJobFromDefinition(
                        jobName);

                initTasks(job);

                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } catch (JobException e) {
                logger.error("error occured when getting job from predefinition data,job name is " //$NON-NLS-1$
                        + jobName, e);
            }
        }
    }

    /**
     * Update the Panel with the details from the passed in Policy
     * 
     * @param policy
     *            Policy that details should be used from
     */
    public void setValues(StudioPolicy policy) {

        // Task i's name is read from "Task i Name", its inputs from "Parameter i.j" and its
        // returns from "Return i.j", with i and j counting from 1. Each loop stops at the first
        // missing key, so numbering must have no gaps: with tasks 1 and 3 but no task 2, only task
        // 1 loads. A null parameter map leaves an empty layout shown and skips the rest, including
        // the inherited setValues.
        taskPanel = new TaskLayout();
        taskPanel.setParentScrollPane(scrollPane);
        scrollPane.setViewportView(taskPanel);

        Map<String, PolicyParameterBean> parms = policy.getParameters();
        if (null == parms)
            return;

        PolicyParameterBean bean;
        TaskComponent task;

        for (int i = 1; ; i++) {
            // The shared key field is reused for each lookup, so after the loop it holds the first
            // missing task key.
            key = MessageFormat.format(TASK_NAME, i);
            bean = parms.get(key);
            if (null == bean)
                break;

            // Each task component is built from the saved name alone; its inputs and outputs are
            // added one by one below.
            task = new TaskComponent(bean.getValue());
            allTasksKey.add(key);
            setTextComponentParameters(key, "", task, null); //$NON-NLS-1$

            for (int j = 1;; j++) {
                key = MessageFormat.format(PARAMETER_NAME, i, j);
                bean = parms.get(key);
                if (null == bean)
                    break;
                TaskInputField input = task.addInputPara(bean.getValue());
                setInputParameter(input, i, j);
            }
            for (int j = 1;; j++) {
                key = MessageFormat.format(RETURN_NAME, i, j);
                bean = parms.get(key);
                if (null == bean)
                    break;
                TaskOutputField output = task.addOutputPara(bean.getValue());
                setOutputParameter(output, i, j);
            }
            // The task is added to the layout only after all of its inputs and outputs have been
            // registered.
            taskPanel.addTaskComponent(task);
        }

        // Runs after every task, parameter and return key has been passed to
        // setTextComponentParameters, and before the layout is marked finished.
        super.setValues(policy);
        taskPanel.initTasksFinished();

        // The job name field is read after the inherited setValues. A non-empty name marks this as
        // an edit and saves the state that jobChanged can later restore.
        if (StringUtils.isNotEmpty(txtJobName.getText())) {
            orignalJobName = txtJobName.getText();
            orignalTaskPanel = taskPanel;
            orignalPolicy = policy;

            isEditJob = true;
        }
    }

    /**
     * Drops the previous task keys, builds a TaskLayout from the fetched job, shows it, and
     * registers its rows.
     */
    private void initTasks(JobInterface job) {
        removeComponentParameters(allTasksKey);
        allTasksKey.clear();

        taskPanel = new TaskLayout(job);
        taskPanel.setParentScrollPane(scrollPane);
        scrollPane.setViewportView(taskPanel);

        setComponentParameters(taskPanel);
    }

    /**
     * Numbers tasks from 1 in comTasks order, and each task's inputs and outputs from 1. For
     * example, the first output of the second task becomes "Return 2.1". The loop bound comes from
     * getAllTasks().size() while the elements come from comTasks.
     */
    private void setComponentParameters(TaskLayout taskPanel) {
        TaskComponent task;
        for (int i = 1; i <= taskPanel.getAllTasks().size(); i++) {
            task = taskPanel.comTasks.get(i - 1);
            key = MessageFormat.format(TASK_NAME, i);
            allTasksKey.add(key);
            setTextComponentParameters(key, "", task, null); //$NON-NLS-1$

            for (int j = 1; j <= task.inputs.size(); j++)
                setInputParameter(task.inputs.get(j - 1), i, j);

            for (int j = 1; j <= task.outputs.size(); j++)
                setOutputParameter(task.outputs.get(j - 1), i, j);
        }
    }

    /**
     * Each combo gets its own DefaultComboBoxModel built from availableDataObj as it stands at
     * call time, because a shared model would share one selection. The selection starts empty
     * (-1). Operands set later by setAvailableDataObj do not reach combos that were already built.
     */
    private void setInputParameter(TaskInputField input, int taskIndex, int paraIndex) {
        key = MessageFormat.format(PARAMETER_NAME, taskIndex, paraIndex);
        allTasksKey.add(key);
        setTextComponentParameters(key, "", input.textField, null); //$NON-NLS-1$
        key = MessageFormat.format(PARAMETER_VALUE, taskIndex, paraIndex);
        @SuppressWarnings("unchecked")
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel(availableDataObj.toArray());
        input.comboBox.setModel(model);
        input.comboBox.setSelectedIndex(-1);
        allTasksKey.add(key);
        setTextComponentParameters(key, "Operand", input.comboBox, null); //$NON-NLS-1$
    }

    /**
     * Same steps as setInputParameter, applied to a task output with the Return keys.
     */
    private void setOutputParameter(TaskOutputField output, int taskIndex, int paraIndex) {
        key = MessageFormat.format(RETURN_NAME, taskIndex, paraIndex);
        allTasksKey.add(key);
        setTextComponentParameters(key, "", output.textField, null); //$NON-NLS-1$
        key = MessageFormat.format(RETURN_VALUE, taskIndex, paraIndex);
        @SuppressWarnings("unchecked")
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel(availableDataObj.toArray());
        output.comboBox.setModel(model);
        output.comboBox.setSelectedIndex(-1);
        allTasksKey.add(key);
        setTextComponentParameters(key, "Operand", output.comboBox, null); //$NON-NLS-1$
    }

    /**
     * The argument is ignored; the dialog's "T" data objects are used instead. The inherited
     * setter runs first because both combo models below are built from this.availableDataObj.
     */
    public void setAvailableDataObj(Set<String> availableDataObj) {
        // only task type
        super.setAvailableDataObj(editPolicyDialog.getDataObject("T")); //$NON-NLS-1$

        @SuppressWarnings("unchecked")
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel(this.availableDataObj.toArray());
        cmbErrorCode.setModel(model);
        cmbErrorCode.setSelectedIndex(-1);

        @SuppressWarnings("unchecked")
        DefaultComboBoxModel<String> model1 = new DefaultComboBoxModel(this.availableDataObj.toArray());
        cmbErrorMsg.setModel(model1);
        cmbErrorMsg.setSelectedIndex(-1);
    }

    /**
     * Focus goes to the picker only for a new policy, and the picker is enabled only while logged
     * in. Any earlier resize listener added here is removed first: its anonymous class name
     * contains this class's name, so repeated calls do not stack listeners. The new listener
     * resizes whichever taskPanel is current when the dialog is resized.
     */
    public void doStatusUpdates() {
        if (!isEditJob) {
            editPolicyDialog.transferFocus();
            btnJobNamePicker.grabFocus();
        }

        btnJobNamePicker.setEnabled(serverMediator.isLoggedIn());

        for (ComponentListener l : editPolicyDialog.getComponentListeners())
            if (l.getClass().getName().contains(this.getClass().getName()))
                editPolicyDialog.removeComponentListener(l);
        editPolicyDialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                if (null != taskPanel)
                    taskPanel.resize();
            }
        });
    }
}
