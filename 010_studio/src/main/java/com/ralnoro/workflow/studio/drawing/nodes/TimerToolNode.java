/*
 * Models a timer element on the workflow drawing canvas: it owns a FigTimerTool figure with four
 * ports, works out where that figure sits relative to activity figures and transition lines, and
 * turns that placement plus any timer edges into TimerExpired policies attached to a process.
 * setActive(true) runs checkState to compute a bit-mask state and then rebuildPolicies, which
 * gathers stop-process, status and start-process parameters into a map and hands it to
 * createTimerExpiredPolicy. setActive(false) detaches those policies from the process, the
 * mediation map and the process tree. updatePolicies chains a deactivate and a reactivate, then
 * optimizePolicyParameters renumbers the parameters and each policy's metadata string is rebuilt.
 * A DrawingMediator must be set before any of these run, since every process, panel and tree
 * lookup goes through it.
 */
package com.ralnoro.workflow.studio.drawing.nodes;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.ConnectionEdge;
import com.ralnoro.workflow.studio.drawing.base.TimerToolEdge;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdCreateNode;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.FigTimerTool;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.drawing.graphics.TimerToolLine;
import com.ralnoro.workflow.studio.drawing.ports.TimerToolPort;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TimerSettingsDialogAdapter;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.mediation.StudioTimerSpec;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public class TimerToolNode extends StudioNode
{

    private static Logger logger = Logger.getLogger(TimerToolNode.class);

    /**
     * Figure built in initialize and returned by makePresentation; it is null until initialize has
     * run.
     */
    private FigTimerTool timerToolFig = null;

    /**
     * Per-instance sequence number taken from _NextNumber in initialize; getId returns it as a
     * string.
     */
    private int _number;

    /**
     * Class-wide counter shared by all instances, incremented once per initialize call and never
     * reset in this class.
     */
    private static int _NextNumber = 1;

    /**
     * Bit flags that checkState ORs into currentState. In a single pass exactly one of INSIDE and
     * OUTSIDE is set, and the stop and edge bits can be added to either.
     */
    public static final int STATE_INSIDE_ACTIVITY = 1;

    public static final int STATE_OUTSIDE_ACTIVITY = 2;

    public static final int STATE_CONNECTED_TO_STOP = 4;

    /**
     * Set only when at least one transition line, other than a TimerToolLine, crosses the timer
     * figure.
     */
    private static final int STATE_OVER_AN_EDGE = 8;


    /**
     * Action name passed to createTimerExpiredPolicy and the policy type given to every policy
     * this node creates.
     */
    public static final String TYPE_TIMERTOOL = "_TimerToolPolicyAction"; //$NON-NLS-1$


    /**
     * Schedule expression given to each new node's timer spec in initialize.
     */
    public static final String DEFAULT_TIMER_EXPRESSION = "+30m";

    /**
     * A single dialog adapter shared by all nodes, created lazily on the first doEdit.
     */
    private static TimerSettingsDialogAdapter adapter;


    private DrawingMediator drawingMediator;

    /**
     * Bit mask from the most recent checkState, reset to 0 on deactivation.
     */
    private int currentState = 0;

    /**
     * Mask that was current at the last deactivation; rebuildPolicies compares it with
     * currentState to decide whether to reuse the old definition id.
     */
    private int lastState = 0;

    /**
     * Policies this node currently owns. The set is created lazily, and on deactivation it is
     * emptied rather than set back to null.
     */
    private HashSet<Policy> timerExpiredPolicies;

    /**
     * The first policy iterated at the last deactivation; its definition id is carried over to the
     * rebuilt policy when the state has not changed.
     */
    private Policy lastTimerPolicies;

    private StudioTimerSpec myTimerSpec;

    /**
     * Public flag that checkState reads to seed the STATE_CONNECTED_TO_STOP bit; nothing in this
     * class sets it.
     */
    public boolean isConnectedToStopFig = false;


    private boolean isActive = false;

    /**
     * Set by rebuildPolicies when the timer lies inside an activity, so that deactivation can
     * remove the timer figure from that activity again.
     */
    private ProcessFig intersectingFig; //activity we're connected to

    /**
     * Filled by checkState, and null rather than empty when no line crosses the timer.
     */
    private HashSet<Object> intersectingTransitions; //edges we're connected to

    /**
     * Name passed to StudioCmdCreateNode when copy makes a new node.
     */
    private static final String TIMER_TOOL = "Timer Tool Node";

    @Override
    public FigNode makePresentation(Layer lay)
    {
        // Ignores the layer and returns the figure built in initialize, so initialize must run
        // before presentation is requested.
        return this.timerToolFig;
    }

    @Override
    public void initialize(Hashtable<String, Object> props)
    {
        // Four ports are created and handed to the figure, so connections can attach at any of
        // them; getTimerToolEdges later scans these same ports.
        this.netPorts = new NetPort[4];
        for (int idx = 0; idx < 4; idx++)
        {
            this.addPort(this.netPorts[idx] = new TimerToolPort(this));
        }

        this.timerToolFig = new FigTimerTool();
        this.timerToolFig.setConnectionPorts(this.netPorts);
        this.timerToolFig.setOwner(this);
        this.setFig(this.timerToolFig);
        // Post-increment: the first node initialized gets 1, the next gets 2, and so on for all
        // nodes of this class.
        this._number = TimerToolNode._NextNumber++;

        // The figure starts disabled; only setActive(true) enables it.
        this.timerToolFig.setEnable(false);

        this.isActive = false;

        this.myTimerSpec = new StudioTimerSpec();
        // Every node starts with the default expression until the settings dialog or setTimerSpec
        // replaces the spec.
        this.myTimerSpec.setScheduleExpression(TimerToolNode.DEFAULT_TIMER_EXPRESSION);
    }

    public int getNumber()
    {
        return this._number;
    }

    @Override
    public String getId()
    {
        return "" + this._number;
    }


    /**
     * Recomputes currentState from the editor's figures and returns it. The first pass stops at
     * the first ProcessFig whose bounds intersect the timer's bounds and sets INSIDE; otherwise
     * OUTSIDE is set. The figure's appearance is updated with the mask as it stands at that point,
     * before the edge bit is added. The second pass collects every crossing ProcessNodeLine.
     * Example: outside any activity, crossing one transition and flagged as connected to a stop
     * gives 4 | 2 | 8 = 14.
     */
    public int checkState(Editor editor)
    {
        Enumeration Enum = editor.figs();
        boolean isOutsideActivity = true;

        // Starting from 0, or from the stop bit, discards every bit left over from the previous
        // call.
        this.currentState = this.isConnectedToStopFig ? TimerToolNode.STATE_CONNECTED_TO_STOP : 0;

        // Check to see if we're on an activity
        while (Enum.hasMoreElements())
        {
            final Fig fig = (Fig) Enum.nextElement();
            if (fig == this.timerToolFig)
            {
                continue;
            }

            if (!(fig instanceof FigProcessHolder))
            {
                continue;
            }

            // Don't care about other processFigs, only ProcessFig
            if (!(fig instanceof ProcessFig))
            {
                continue;
            }

            // Only bounding rectangles are compared here. Because the loop breaks on the first
            // match, when activities overlap the one enumerated first wins.
            if (this.timerToolFig.getBounds().intersects(fig.getBounds()))
            {
                this.currentState |= TimerToolNode.STATE_INSIDE_ACTIVITY;
                this.timerToolFig.changeAppearance(this.currentState);
                isOutsideActivity = false;
                break;
            }
        }

        if (isOutsideActivity)
        {
            this.currentState |= TimerToolNode.STATE_OUTSIDE_ACTIVITY;
            this.timerToolFig.changeAppearance(this.currentState);
        }

        if (null == this.intersectingTransitions)
        {
            this.intersectingTransitions = new HashSet();
        }
        // The set object is reused across calls but cleared, so it never keeps lines from an
        // earlier placement.
        this.intersectingTransitions.clear();

        Enum = editor.figs();
        while (Enum.hasMoreElements())
        {
            final Object fig = Enum.nextElement();

            if (fig == this.timerToolFig)
            {
                continue;
            }

            // Don't care about other processFigs
            if (!(fig instanceof ProcessNodeLine))
            {
                continue;
            }

            // We don't care about TimerTool lines
            if (fig instanceof TimerToolLine)
            {
                continue;
            }

            // Membership is decided by the line's own intersects test against the timer figure,
            // not by comparing bounds.
            if (((ProcessNodeLine) fig).intersects(this.timerToolFig))
            {
                this.intersectingTransitions.add(fig);
            }
        }

        if (this.intersectingTransitions.size() > 0)
        {
            this.currentState |= TimerToolNode.STATE_OVER_AN_EDGE;
        }
        else
        {
            // An empty set becomes null, and callers such as rebuildPolicies and
            // getIntersectingTransitions treat null as no crossing edges.
            this.intersectingTransitions = null;
        }

        return this.currentState;
    }

    /**
     * Builds the parameter map for the current placement and merges the resulting TimerExpired
     * policy into timerExpiredPolicies. Outside an activity, parameters come only from crossed
     * transitions. Inside an activity, that activity becomes the associated process and may also
     * be the process to stop. After that, timer edges add status, stop and start parameters.
     * checkState must run first, because the branches read currentState and
     * intersectingTransitions.
     */
    private void rebuildPolicies(DrawingPanel drawingPanel)
    {
        if (null == this.timerExpiredPolicies)
        {
            this.timerExpiredPolicies = new HashSet();
        }

        final Map processMediationMap = this.drawingMediator.getProcessMediationMap();
        // The default owner of the policy is the process behind the panel; the inside-activity
        // branch replaces it with the activity's own process.
        Process assocProcess = this.drawingMediator.getProcessFromMap(drawingPanel);

        final boolean isOverAnEdge = (null != this.intersectingTransitions && 0 != this.intersectingTransitions.size());

        HashMap<String, PolicyParameterBean> parameters = new HashMap();

        String policyType = null;
        // Running index shared by the StopProcess and Status names, so parameters from timer edges
        // continue numbering where the crossed transitions left off.
        int stopProcessCount = 0;

        // Not over an activity
        if (TimerToolNode.STATE_OUTSIDE_ACTIVITY == (this.currentState & TimerToolNode.STATE_OUTSIDE_ACTIVITY))
        {
            // but over an edge
            if (isOverAnEdge)
            {
                final HashSet<Process> set_processesToStop = new HashSet();
                Process processToStop = null;
                Fig fig = null;
                ProcessNodeLine line = null;
                Iterator iter = this.intersectingTransitions.iterator();

                // Part 1: Add the statuses of the source processes to the policy's parameters
                while (iter.hasNext())
                {
                    line = (ProcessNodeLine) iter.next();

                    fig = line.getSourceFigNode();
                    if (!(fig instanceof FigProcessHolder))
                    {
                        continue;
                    }
                    processToStop = this.drawingMediator.getProcessFromMap(fig);
                    set_processesToStop.add(processToStop);
                    if (set_processesToStop.size() > 2)
                    {
                        break;
                    }
                }

                // Passing null as the process to stop makes each crossed line contribute its own
                // source process and its status, numbered from 0.
                stopProcessCount = this.createProcessStatusParameters(null, this.intersectingTransitions, parameters, processMediationMap,
                        stopProcessCount);
                // Outside an activity with no crossed edge, policyType stays null, so the first
                // createTimerExpiredPolicy call below returns null.
                policyType = TimerToolNode.TYPE_TIMERTOOL;
            }
        } // Is on an activity?
        else if (TimerToolNode.STATE_INSIDE_ACTIVITY == (this.currentState & TimerToolNode.STATE_INSIDE_ACTIVITY))
        {
            Enumeration Enum;

            // A fresh scan is made with the panel's editor using ProcessFig.intersects, rather
            // than reusing checkState's rectangle comparison.
            Enum = drawingPanel.getEditor().figs();
            ProcessFig intersectFig = null;

            while (Enum.hasMoreElements())
            {
                final Object obj = Enum.nextElement();
                if (!(obj instanceof ProcessFig))
                {
                    continue;
                }
                if (((ProcessFig) obj).intersects(this.timerToolFig.getBounds()))
                {
                    intersectFig = (ProcessFig) obj;
                    break;
                }
            }

            if (null == intersectFig)
            {
                TimerToolNode.logger.error("TimerToolNode: Can't find the intersecting activity figure");
                // With no activity found, the method returns before any policy is created or
                // merged.
                return;
            }

            assocProcess = this.drawingMediator.getProcessFromMap(intersectFig);

            // True when the timer straddles the activity's border rather than lying fully within
            // it.
            final boolean isIntersectingTheEdge = !intersectFig.contains(this.timerToolFig.getBounds());

            policyType = TimerToolNode.TYPE_TIMERTOOL;

            // Part 1: Add the statuses of the current process to the policy's parameters
            if (isIntersectingTheEdge || isOverAnEdge)
            {
                // Fully inside but over a transition, only the crossed lines' source processes are
                // stopped. When straddling the border, the activity itself is the sticky process:
                // it is copied once per crossed line, or added alone when no line crosses. Fully
                // inside and over nothing adds no parameters in this part.
                if (isOverAnEdge && !isIntersectingTheEdge)
                {
                    stopProcessCount = this.createProcessStatusParameters(null, this.intersectingTransitions, parameters, processMediationMap,
                            stopProcessCount);
                }
                else
                {
                    stopProcessCount = this.createProcessStatusParameters(assocProcess, this.intersectingTransitions, parameters,
                            processMediationMap, stopProcessCount);
                }
            }

            // The timer figure becomes a child of the activity figure; setActive(false) removes it
            // again through intersectingFig.
            intersectFig.addFig(this.timerToolFig);
            this.intersectingFig = intersectFig;
        }

        // Part 2: Add the timer spec to the policy
        HashSet<Policy> set_newPolicies = this.createTimerExpiredPolicy(policyType, parameters, assocProcess,
                this.drawingMediator);
        if (null == set_newPolicies)
        {
            set_newPolicies = new HashSet();
        }

        // The key count taken before the edge parameters shows whether the timer edges added
        // anything.
        final int paramSize = parameters.keySet().size();
        // Edge parameters continue from stopProcessCount. Example: two crossed lines produce
        // Status0, Status1, StopProcess0 and StopProcess1 and return 2, so the first stop-node
        // edge writes Status2 and StopProcess2, and the first activity edge writes StartProcess2.
        this.createTimerEdgeAssocParameters(parameters, processMediationMap, stopProcessCount);

        // The same map goes in again, now with the edge entries. If the set already holds a
        // policy, the last one iterated receives every entry through putAll; otherwise a new
        // policy is created from the whole map.
        set_newPolicies.addAll(this
                .createTimerExpiredPolicy(TimerToolNode.TYPE_TIMERTOOL, parameters, assocProcess, this.drawingMediator));

        if (paramSize < parameters.keySet().size())
        {
            policyType = TimerToolNode.TYPE_TIMERTOOL;
            parameters = new HashMap();
        }

        this.timerExpiredPolicies.addAll(set_newPolicies);

        // When the mask matches the one saved at the last deactivation, the first policy in
        // iteration order takes the earlier definition id. A timer moved without changing its
        // situation therefore keeps that id.
        if (this.currentState == this.lastState && !this.timerExpiredPolicies.isEmpty() && null != this.lastTimerPolicies
                && null != this.lastTimerPolicies.getDefinitionId())
        {
            this.timerExpiredPolicies.iterator().next().setDefinitionId(this.lastTimerPolicies.getDefinitionId());
        }
    }

    public void setActive(boolean activate)
    {
        // The one-argument form always rebuilds policies, and both public forms use the panel that
        // currently contains this node's figure.
        this.setActive(activate, true, this.getMyDrawingPanel());
    }

    public void setActive(boolean activate, boolean rebuildPolicies)
    {
        this.setActive(activate, rebuildPolicies, this.getMyDrawingPanel());
    }

    /**
     * Deactivation undoes what rebuildPolicies did. Each owned policy is removed from its process,
     * its process link is cleared, it is dropped from the mediation map and its tree node is
     * deleted. Then the set is emptied, the state is saved and reset, and the figure is detached
     * from its activity. Activation recomputes the state, optionally rebuilds the policies, and
     * enables the figure with the new mask.
     */
    private void setActive(boolean activate, boolean rebuildPolicies, DrawingPanel drawingPanel)
    {
        if (!activate)
        {
            if (null != this.timerExpiredPolicies && this.timerExpiredPolicies.size() > 0)
            {
                final DrawingMediator drawMediator = drawingPanel.getDrawingMediator();
                final Map processMediationMap = drawMediator.getProcessMediationMap();
                // Remembered before the set is cleared, so that rebuildPolicies can restore its
                // definition id.
                this.lastTimerPolicies = this.timerExpiredPolicies.iterator().next();

                // The process is read from the first policy only, and every policy in the set is
                // then removed from that process and from its policies tree node.
                final WorkflowObjectId processId = this.timerExpiredPolicies.iterator().next().getProcess();
                final Process associatedProcess = (Process) processMediationMap.get(processId);
                final ProcessTree processTree = drawMediator.getProcessTree();
                final DefaultMutableTreeNode processNode = processTree.getTreeNodeForProcess(associatedProcess);

                DefaultMutableTreeNode policiesNode = null;
                // If the process has no tree node, nothing is removed from the process, although
                // the set is still cleared below.
                if (null != processNode)
                {
                    policiesNode = processTree.getPoliciesNode(processNode);

                    final Iterator iter = this.timerExpiredPolicies.iterator();
                    while (iter.hasNext())
                    {
                        Policy policy = (Policy) iter.next();

                        // A new id is built from the policy's id, the same way
                        // createTimerExpiredPolicy built the id it passed to addPolicy.
                        final WorkflowObjectId policyId = new WorkflowObjectId(policy.getId());

                        associatedProcess.removePolicy(policyId);

                        policy.setProcess(null);

                        processMediationMap.remove(policyId);

                        final DefaultTreeModel treeModel = (DefaultTreeModel) processTree.getModel();
                        if (0 != policiesNode.getChildCount())
                        {
                            // Children are searched from the last one backwards, and the search
                            // stops at the first identity match, so at most one node per policy is
                            // removed.
                            for (int i = policiesNode.getChildCount() - 1; i > -1; i--)
                            {
                                final DefaultMutableTreeNode policyNode = (DefaultMutableTreeNode) policiesNode.getChildAt(i);
                                final Policy foundPolicy = (Policy) policyNode.getUserObject();
                                if (policy == foundPolicy)
                                {
                                    treeModel.removeNodeFromParent(policyNode);
                                    break;
                                }
                            }
                        }

                        policy = null;

                        // Marks the frame's current drawing panel as needing a save; that panel
                        // comes from the frame listener, not from the drawingPanel argument.
                        StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
                    }
                }
            }

            if (null == this.timerExpiredPolicies)
            {
                // A node that never built a policy set returns here, so its state, activity link
                // and active flag stay as they were.
                return;
            }

            this.timerExpiredPolicies.clear();

            // Saving the mask before zeroing it is what lets the next rebuild compare the old and
            // new placement.
            this.lastState = this.currentState;
            this.currentState = 0; // reset the current state
            if (null != this.intersectingFig)
            {
                this.intersectingFig.removeFig(this.timerToolFig);
            }
            this.intersectingFig = null; //done with it now
            this.isActive = false;
            this.timerToolFig.setEnable(this.isActive);
        }
        else
        {
            // checkState must run before rebuildPolicies, because the rebuild reads the mask and
            // the crossed lines that checkState computes.
            final int curState = this.checkState(drawingPanel.getEditor());
            if (rebuildPolicies)
            {
                this.rebuildPolicies(drawingPanel);
            }

            this.isActive = true;

            this.timerToolFig.setEnable(true, curState);
        }
    }

    public boolean getIsActive()
    {
        return this.isActive;
    }

    public HashSet<Object> getIntersectingTransitions()
    {
        // Returns the live set, or null when the last checkState found no crossing line.
        return this.intersectingTransitions;
    }

    /**
     * Returns null when actionName is null; actionName is only checked for null, and any new
     * policy gets TYPE_TIMERTOOL. Otherwise it returns timerExpiredPolicies itself, or a new set
     * when that field is null. Parameters are merged into the last policy the iterator reaches,
     * or, if the set is empty, a new policy is created and added. A null or empty parameter map
     * changes nothing.
     */
    private HashSet<Policy> createTimerExpiredPolicy(String actionName, HashMap<String, PolicyParameterBean> parameters,
            Process assocProcess, DrawingMediator drawMediator)
    {
        if (null == actionName)
        {
            return null;
        }

        HashSet<Policy> set_newPolicies = this.timerExpiredPolicies;
        if (null == set_newPolicies)
        {
            set_newPolicies = new HashSet();
        }

        Iterator iter;
        StudioPolicy timerToolPolicy = null;

        iter = set_newPolicies.iterator();
        StudioPolicy policy;
        while (iter.hasNext())
        {
            policy = (StudioPolicy) iter.next();
            timerToolPolicy = policy;
        }
        if (null != parameters && parameters.size() > 0)
        {
            if (null != timerToolPolicy)
            {
                timerToolPolicy.getParameters().putAll(parameters);
            }
            else
            {
                // The template policy supplies only the source code; the timer, event, language
                // and parameters come from the Map-based createTimerExpiredPolicy.
                final StudioPolicy templatePolicy = ResourceLoader.getTimeToolPolicy();

                timerToolPolicy = this.createTimerExpiredPolicy(parameters, assocProcess, drawMediator);

                timerToolPolicy.setPolicyType(TimerToolNode.TYPE_TIMERTOOL);

                timerToolPolicy.setSourceCode(templatePolicy.getSourceCode());

                timerToolPolicy.setTimerToolNode(this);

                set_newPolicies.add(timerToolPolicy);
            }
        }

        return set_newPolicies;

    }

    public HashSet<Policy> getTimerExpiredPolicies()
    {
        return this.timerExpiredPolicies;
    }

    /**
     * Replaces any existing set with a new empty one and returns it for the caller to fill;
     * policies in the old set are not detached from their process here.
     */
    public HashSet<Policy> initializePolicySet()
    {
        this.timerExpiredPolicies = new HashSet();
        return this.timerExpiredPolicies;
    }


    /**
     * Adds StopProcessN and StatusN beans to parameters and returns the next free index. With a
     * processToStop and no edges, one StopProcess bean is added under beginCount. With edges, each
     * line gets a stop bean and a status bean that share one index: the stop bean is a copy of the
     * sticky bean or is built from the line's source process, and the status comes from the line's
     * owner edge. Example: beginCount 0, one edge, sticky process P gives StopProcess0 for P,
     * Status0 for the edge's status, and returns 1.
     */
    private int createProcessStatusParameters(Process processToStop, HashSet<Object> intersectingEdges, Map<String, PolicyParameterBean> parameters,
            Map processMediationMap, int beginCount)
    {
        PolicyParameterBean bean = null;
        PolicyParameterBean stickyBean = null;
        int stopProcessCount = beginCount;
        final String templateName = "StopProcess";

        if (null != processToStop)
        {
            stickyBean = new PolicyParameterBean();
            stickyBean.setName(templateName);
            stickyBean.setDataType("Process");

            final WorkflowObjectId processId = new WorkflowObjectId(processToStop.getId());
            stickyBean.setProcessMediationObjectId(processId);

            // Any NullPointerException while resolving the label path is logged and replaced by
            // placeholder text, and the bean is kept.
            try
            {
                stickyBean.setValue(ProcessMediation.getLabelPath(processId, processMediationMap).getPath());
            }
            catch (final NullPointerException e)
            {
                TimerToolNode.logger.error("TimerToolNode: Can't find labelpath for this process: '" + processToStop.getLabel() + "'.");
                stickyBean.setValue("Please set this parameter");
            }
        }

        // With no sticky bean and no edges, nothing is added and beginCount is returned unchanged.
        if ((null == intersectingEdges || 0 == intersectingEdges.size()) && null != stickyBean)
        {
            // The key is the name plus the index, for example StopProcess3 when stopProcessCount
            // is 3.
            parameters.put(stickyBean.getName() + stopProcessCount, stickyBean);
            stopProcessCount++;
        }
        else
        {
            // Over one or more edges
            if (null != intersectingEdges)
            {
                ProcessNodeLine line;
                ConnectionEdge edge;
                PolicyParameterBean newBean;
                final Iterator iter = intersectingEdges.iterator();
                while (iter.hasNext())
                {
                    line = (ProcessNodeLine) iter.next();
                    edge = (ConnectionEdge) line.getOwner();

                    if (null != stickyBean)
                    {
                        newBean = new PolicyParameterBean();
                        newBean.copyBeanValues(stickyBean);
                        newBean.setName(templateName + stopProcessCount);

                        parameters.put(newBean.getName(), newBean);
                    }
                    else
                    {
                        // A line whose source is not a process holder gets no stop bean, but it
                        // still adds its status and uses up an index.
                        final Fig fig = line.getSourceFigNode();
                        if (fig instanceof FigProcessHolder)
                        {
                            final Process processToHalt = this.drawingMediator.getProcessFromMap(fig);
                            if (null == processToHalt)
                            {
                                // Skipping here also skips this line's status bean and the index
                                // increment.
                                continue;
                            }
                            final WorkflowObjectId processId = new WorkflowObjectId(processToHalt.getId());

                            bean = new PolicyParameterBean();
                            bean.setName("StopProcess" + stopProcessCount);
                            bean.setDataType("Process");
                            bean.setProcessMediationObjectId(processId);

                            try
                            {
                                bean.setValue(ProcessMediation.getLabelPath(processId, processMediationMap).getPath());
                            }
                            catch (final NullPointerException e)
                            {
                                TimerToolNode.logger.error("TimerToolNode: Can't find labelpath for this process: " + processToHalt.getLabel());
                                bean.setValue("Please set this parameter");
                            }
                            parameters.put(bean.getName(), bean);
                        }
                    }

                    // The edge's mediation object is cast to Status. A null object adds no status
                    // bean, but the index still advances.
                    final Status status = (Status) edge.getProcessMediationObject();
                    if (null != status)
                    {
                        final WorkflowObjectId statusId = new WorkflowObjectId(status.getId());

                        bean = new PolicyParameterBean();
                        bean.setName("Status" + stopProcessCount);
                        bean.setDataType("Status");
                        bean.setProcessMediationObjectId(statusId);

                        try
                        {
                            bean.setValue(ProcessMediation.getLabelPath(statusId, processMediationMap).getPath());
                        }
                        catch (final NullPointerException e)
                        {
                            TimerToolNode.logger.error("TimerToolNode: Can't find labelpath for this status: '" + status.getLabel() + "'.");
                            bean.setValue("Please set this parameter");
                        }
                        parameters.put(bean.getName(), bean);
                    }
                    stopProcessCount++;
                } // end loop
            }
        }

        return stopProcessCount;
    }

    /**
     * Refreshes this node's policies, then opens the shared timer settings dialog. The dialog is
     * shown for the process that owns the policies, falling back to the panel's process.
     */
    public void doEdit()
    {
        if (null == TimerToolNode.adapter)
        {
            TimerToolNode.adapter = new TimerSettingsDialogAdapter();
        }

        final DrawingPanel drawingPanel = this.getMyDrawingPanel();
        if (null == drawingPanel)
        {
            TimerToolNode.logger.error("[TimerToolNode::doEdit] Studio was not able to find the drawing panel "
                    + "in which this timer tool figure resides.");
            return;
        }

        final ProcessTree pTree = this.drawingMediator.getProcessTree();
        // getSelectionPath may be null when nothing is selected. The parent path is saved
        // so it can be restored if updatePolicies clears the selection.
        final TreePath selPath = pTree.getSelectionPath();
        final TreePath pPath = null == selPath ? null : selPath.getParentPath();

        this.updatePolicies(drawingPanel);
        if (null == pTree.getSelectionPath())
        {
            pTree.setSelectionPath(pPath); // Restore the selection if updating the policies cleared it.
        }

        // The default target is the process behind the panel's process node. Any owned policy's
        // process overrides it, and the last one iterated wins.
        final Process p = (Process) drawingPanel.getProcessMediator().getProcessNode().getUserObject();
        WorkflowObjectId id = new WorkflowObjectId(p.getId());

        final Iterator it = this.getTimerExpiredPolicies().iterator();
        if (null != it)
        {
            while (it.hasNext())
            {
                final Policy policy = (Policy) it.next();
                id = policy.getProcess();
            }
        }

        TimerToolNode.adapter.showDialog(this, id, this.drawingMediator);
    }

    public void setDrawingMediator(DrawingMediator drawingMediator)
    {
        this.drawingMediator = drawingMediator;
    }

    public StudioTimerSpec getTimerSpec()
    {
        return this.myTimerSpec;
    }

    public void setTimerSpec(StudioTimerSpec spec)
    {
        this.myTimerSpec = spec;
    }

    // Returns all TimerToolEdges that are directly related to the passed-in TimerToolNode.
    private static HashSet<NetEdge> getTimerToolEdges(TimerToolNode timerNode)
    {
        final HashSet set = new HashSet();
        final NetPort[] netPorts = timerNode.getNetPorts();
        Vector<NetEdge> vEdges = null;
        for (int idx = 0; idx < netPorts.length; idx++)
        {
            // Every port's edges are scanned whatever their direction, and collecting them in a
            // set keeps each edge only once even if it appears on more than one port.
            vEdges = netPorts[idx].getEdges();
            final Iterator iter = vEdges.iterator();
            while (iter.hasNext())
            {
                final NetEdge edge = (NetEdge) iter.next();
                if (edge instanceof TimerToolEdge)
                {
                    set.add(edge);
                }
            }
        }
        return set;
    }

    /**
     * Adds parameters for each timer edge according to its destination. A StopNode contributes
     * StatusN from its StopFig and StopProcessN from the process of the panel that holds the stop
     * figure. A ProcessReferencingNode contributes StartProcessN. Both counters start at
     * beginCount but advance separately, so stop and start names can share a number. Example:
     * beginCount 1 with one stop edge and one activity edge gives Status1, StopProcess1 and
     * StartProcess1.
     */
    private void createTimerEdgeAssocParameters(Map<String, PolicyParameterBean> parameters, Map processMediationMap, int beginCount)
    {
        int activityCount = beginCount;
        int stopNodeCount = activityCount;
        PolicyParameterBean bean = null;
        ProcessMediationObject pmo = null;

        final HashSet set_edges = TimerToolNode.getTimerToolEdges(this);
        Iterator iter = set_edges.iterator();
        TimerToolEdge edge;
        NetNode parentNode;
        StopFig stopFig;
        while (iter.hasNext())
        {
            edge = (TimerToolEdge) iter.next();
            parentNode = edge.getDestPort().getParentNode();

            if (parentNode instanceof StopNode)
            {
                // First, the status, which comes from a stop node.
                bean = new PolicyParameterBean();

                // Order is important
                bean.setName("Status" + stopNodeCount);
                bean.setDataType("Status");

                stopFig = (StopFig) ((StopNode) parentNode).getFig();
                pmo = stopFig.getStatus();
                // A status that cannot be resolved leaves the bean out, yet the process bean below
                // can still be added under the same index.
                this.addBeanToMap(bean, parameters, processMediationMap, pmo, true);

                // Second, the process, which comes from the stop node's fig's enclosing activity
                // Order is important
                final DrawingPanel drawingPanel = this.drawingMediator.getDrawingPanel(stopFig);
                pmo = this.drawingMediator.getProcessFromMap(drawingPanel);

                if (null == pmo)
                {
                    // With no process found, continue skips both the stop bean and the counter.
                    // The next stop edge then reuses this index, and its status overwrites the one
                    // just added.
                    continue;
                }

                bean = new PolicyParameterBean();
                bean.setName("StopProcess" + stopNodeCount);
                bean.setDataType("Process");

                this.addBeanToMap(bean, parameters, processMediationMap, pmo, false);
                stopNodeCount++;
            }
            else if (parentNode instanceof ProcessReferencingNode)
            {
                bean = new PolicyParameterBean();
                // Order is important
                bean.setName("StartProcess" + activityCount);
                bean.setDataType("Process");

                pmo = ((ProcessReferencingNode) parentNode).getProcess();
                this.addBeanToMap(bean, parameters, processMediationMap, pmo, false);
                // The counter advances only for Process objects, so an entry for any other
                // referenced object can be overwritten by the next start edge.
                if (pmo instanceof Process)
                {
                    activityCount++;
                }
            }
            bean = null;
        }
    }

    /**
     * Resolves the object's id and label path into the bean and stores the bean under its name. A
     * null bean or null object adds nothing. A failed path lookup sets the placeholder value but
     * returns before the bean is stored.
     */
    private void addBeanToMap(PolicyParameterBean bean, Map<String, PolicyParameterBean> parameters, Map processMediationMap,
            ProcessMediationObject pmo, boolean allowNullPMO)
    {
        if (null != bean && null != pmo)
        {
            try
            {
                final WorkflowObjectId id = new WorkflowObjectId(pmo.getId());
                bean.setProcessMediationObjectId(id);
                bean.setValue(ProcessMediation.getLabelPath(id, processMediationMap).getPath());
            }
            catch (final NullPointerException e)
            {
                TimerToolNode.logger.error("TimerToolNode: Can't find labelpath for this PMO: " + pmo.getLabel());
                bean.setValue("Please set this parameter");
                return;
            }
            parameters.put(bean.getName(), bean);
        }
    }

    /**
     * Creates a new StudioPolicy carrying this node's timer spec, then registers it with the
     * process, the mediation map and the process tree, and returns it. The policy's id is read
     * before it is handed to addPolicy. assocProcess must be non-null, since its id and its tree
     * node are read.
     */
    private StudioPolicy createTimerExpiredPolicy(Map<String, PolicyParameterBean> parameters, Process assocProcess,
            DrawingMediator drawingMediator)
    {
        // Create the Policy
        final StudioPolicy timerToolPolicy = new StudioPolicy();
        // Set timer
        timerToolPolicy.setTimer(this.myTimerSpec);

        // Set the event name
        timerToolPolicy.setEventName("TimerExpired");

        // Set the language
        timerToolPolicy.setLanguage("java");

        // Set the source code type
        timerToolPolicy.setSourceCodeType(1);

        // Add the parameters
        timerToolPolicy.setParameters(parameters);

        // Attach the policy to the current process
        final WorkflowObjectId policyId = new WorkflowObjectId(timerToolPolicy.getId());
        assocProcess.addPolicy(policyId);

        // Add a link to this process in the policy definition
        timerToolPolicy.setProcess(new WorkflowObjectId(assocProcess.getId()));

        // Add the policy to the mediation map.
        drawingMediator.addToProcessMediationMap(timerToolPolicy);

        // The tree node for the process and its policies node are looked up before the policy node
        // is inserted beneath it.
        final ProcessTree processTree = drawingMediator.getProcessTree();
        final DefaultMutableTreeNode processNode = processTree.getTreeNodeForProcess(assocProcess);
        final DefaultMutableTreeNode policiesNode = processTree.getPoliciesNode(processNode);

        // Add to tree
        timerToolPolicy.setLabel(RB.getString("timerToolPolicy.txt"));

        // The localized label is set first and then replaced by the name getUniqueNameForPMO
        // returns for this process and the current mediation map.
        final String uniqueName = ProcessMediation.getUniqueNameForPMO(assocProcess, timerToolPolicy, drawingMediator.getProcessMediationMap());
        timerToolPolicy.setLabel(uniqueName);

        final DefaultMutableTreeNode policyNode = new DefaultMutableTreeNode(timerToolPolicy);
        ProcessTree.doSortedTreeInsert((DefaultTreeModel) processTree.getModel(), policiesNode, policyNode, processTree.getDrawingMediator());

        return timerToolPolicy;
    }

    /**
     * Pushes the expression text to every TimerToolLine attached through this node's ports; the
     * timer spec itself is not changed here.
     */
    public void setText(String expression)
    {
        final HashSet set_edges = TimerToolNode.getTimerToolEdges(this);
        final Iterator iter = set_edges.iterator();
        TimerToolEdge edge;
        while (iter.hasNext())
        {
            edge = (TimerToolEdge) iter.next();
            final TimerToolLine line = (TimerToolLine) edge.getLine();

            line.updateText(expression);
        }
    }


    /**
     * Full refresh. Deactivation, using the panel found by getMyDrawingPanel, removes the current
     * policies from the process, the map and the tree. Activation on the given panel recomputes
     * the state and rebuilds them. An optimization failure is logged and leaves the unoptimized
     * parameters in place. Each policy's metadata string is then rebuilt from the mediation map.
     */
    public void updatePolicies(DrawingPanel drawingPanel)
    {
        this.setActive(false);
        this.setActive(true, true, drawingPanel);

        try
        {
            this.optimizePolicyParameters();
        }
        catch (final Exception e)
        {
            TimerToolNode.logger.error("Error optimizing policy paremeters.", e);
        }

        final Iterator iter = this.timerExpiredPolicies.iterator();
        StudioPolicy policy;
        final Map processMediationMap = this.drawingMediator.getProcessMediationMap();

        while (iter.hasNext())
        {
            policy = (StudioPolicy) iter.next();
            StudioPolicy.buildMetaDataString(policy, processMediationMap);
        }
    }


    // Merges duplicate start and stop process parameters, renumbers them and groups the statuses under their stop process.
    private void optimizePolicyParameters()
    {
        if (null == this.timerExpiredPolicies || this.timerExpiredPolicies.isEmpty())
        {
            return;
        }

        Iterator iter = this.timerExpiredPolicies.iterator();
        HashSet<Object> set_processesToStop;
        HashSet<Object> set_processesToStart;
        PolicyParameterBean bean;

        // For each policy, a first pass records start and stop process ids with their values. For
        // each StopProcessN it also looks up StatusN and files it under that process id, skipping
        // statuses whose object id is already filed. Processes are deduplicated through set
        // membership of their ids.
        while (iter.hasNext())
        {
            final StudioPolicy policy = (StudioPolicy) iter.next();

            final Map<String, PolicyParameterBean> parameters = policy.getParameters();

            if (parameters.isEmpty())
            {
                continue;
            }

            final int stopNameLength = "StopProcess".length();
            set_processesToStop = new HashSet();
            set_processesToStart = new HashSet();
            final Map<Object, String> map_parameterValues = new HashMap();
            final Map<Object, HashSet<PolicyParameterBean>> map_stopProcessStatus = new HashMap();

            final Iterator iter2 = parameters.values().iterator();
            while (iter2.hasNext())
            {
                bean = (PolicyParameterBean) iter2.next();

                final String beanName = bean.getName();

                final Object key = bean.getProcessMediationObjectId();
                if (beanName.startsWith("StartProcess"))
                {
                    set_processesToStart.add(key);
                    map_parameterValues.put(key, bean.getValue());
                }
                else if (beanName.startsWith("StopProcess"))
                {
                    set_processesToStop.add(key);
                    map_parameterValues.put(key, bean.getValue());
                    // A bare StopProcess name has no index to pair with a status, so the process
                    // is kept but gets no status.
                    final String strCount = beanName.substring(stopNameLength);
                    if ("".equals(strCount))
                    {
                        continue;
                    }
                    // A non-numeric suffix throws NumberFormatException, which updatePolicies
                    // catches and logs.
                    final int count = Integer.parseInt(strCount);
                    PolicyParameterBean statusBean = parameters.get("Status" + count);

                    if (null != statusBean)
                    {
                        HashSet<PolicyParameterBean> set_statusValues;

                        if (map_stopProcessStatus.containsKey(key))
                        {
                            set_statusValues = map_stopProcessStatus.get(key);

                            final Iterator iter3 = set_statusValues.iterator();
                            boolean found = false;
                            while (iter3.hasNext() && !found)
                            {
                                final PolicyParameterBean anotherBean = (PolicyParameterBean) iter3.next();
                                if (anotherBean.getProcessMediationObjectId().equals(statusBean.getProcessMediationObjectId()))
                                {
                                    found = true;
                                }
                            }

                            if (!found)
                            {
                                set_statusValues.add(statusBean);
                            }
                        }
                        else
                        {
                            set_statusValues = new HashSet();
                            set_statusValues.add(statusBean);
                            map_stopProcessStatus.put(key, set_statusValues);
                        }
                    }
                }
            }

            // The policy's own map is cleared and refilled. Start and stop beans are created new,
            // while status beans are reused and renamed in place.
            parameters.clear();

            WorkflowObjectId processId;

            // Create the parameters
            bean = null;
            Iterator iter_newBeans = set_processesToStart.iterator();
            int count = 0;
            while (iter_newBeans.hasNext())
            {
                processId = (WorkflowObjectId) iter_newBeans.next();

                bean = new PolicyParameterBean();

                // Start processes are renumbered from 0 in set iteration order, so gaps and
                // duplicates from the original numbering disappear.
                bean.setName("StartProcess" + count++);
                bean.setProcessMediationObjectId(processId);
                bean.setDataType("Process");
                bean.setValue(map_parameterValues.get(processId));

                parameters.put(bean.getName(), bean);
            }

            HashSet<PolicyParameterBean> set_statusBeans;
            String newName = null;
            iter_newBeans = set_processesToStop.iterator();
            count = 0;
            while (iter_newBeans.hasNext())
            {
                processId = (WorkflowObjectId) iter_newBeans.next();

                bean = new PolicyParameterBean();

                bean.setName("StopProcess" + count);
                bean.setProcessMediationObjectId(processId);
                bean.setDataType("Process");
                bean.setValue(map_parameterValues.get(processId));

                parameters.put(bean.getName(), bean);

                // Example: StopProcess0 and StopProcess1 both naming P, with statuses S1 and S2,
                // become a single StopProcess0 for P with Status0.0 and Status0.1, in set order.
                set_statusBeans = map_stopProcessStatus.get(processId);

                if (null != set_statusBeans)
                {
                    final Iterator iter_statuses = set_statusBeans.iterator();
                    int count2 = 0;
                    while (iter_statuses.hasNext())
                    {
                        final PolicyParameterBean statusBean = (PolicyParameterBean) iter_statuses.next();
                        // Status names have two levels: the stop index, then the position within
                        // that process. For example, Status1.0 is the first status of the second
                        // stop process.
                        newName = "Status" + count + "." + count2++;

                        statusBean.setName(newName);
                        parameters.put(newName, statusBean);
                    }
                }
                count++;
            }
        }
    }

    /**
     * Searches every panel's figures and returns the first panel containing this node's figure, or
     * null when no panel holds it.
     */
    private DrawingPanel getMyDrawingPanel()
    {
        final Iterator iter = this.drawingMediator.getDrawingPanelMap().values().iterator();
        while (iter.hasNext())
        {
            final DrawingPanel drawingPanel = (DrawingPanel) iter.next();
            final Enumeration<Fig> Enum = drawingPanel.getEditor().figs();
            while (Enum.hasMoreElements())
            {
                final Fig fig = Enum.nextElement();
                if (fig.equals(this.getFig()))
                {
                    return drawingPanel;
                }
            }
        }

        return null;
    }

    public int getCurrentState()
    {
        return this.currentState;
    }

    public int getLastState()
    {
        return this.lastState;
    }

    /**
     * Presetting this mask changes whether the next rebuildPolicies reuses the earlier definition
     * id.
     */
    public void setLastState(int lastState)
    {
        this.lastState = lastState;
    }

    public TimerToolNode copy()
    {
        // The new node is made through StudioCmdCreateNode and gets a copy of this node's spec.
        // Its timer lines are updated with that expression, and its figure is given this figure's
        // size. Policies, placement state and the activity link are not carried over.
        final TimerToolNode newNode = (TimerToolNode) new StudioCmdCreateNode(TimerToolNode.class, true, TimerToolNode.TIMER_TOOL).makeNode();
        newNode.setTimerSpec((StudioTimerSpec) this.getTimerSpec().copy());
        newNode.setText(newNode.getTimerSpec().getScheduleExpression());
        // Match the size of this node's figure.
        FigTimerTool newFig = (FigTimerTool) newNode.getFig();
        newFig.setSize(getFig().getSize());
        
        return newNode;
    }
}
