/*
 * Drives the dialog for editing a decision: its label, description and the named boolean
 * expressions that become its statuses. showDialog must run first, because it stores the decision
 * and mediation map that every later command reads. It loads the dialog, records the outgoing
 * lines whose text matches an expression label, and gives the expression dialog the operands it
 * may use. actionPerformed then routes button commands: add and edit open the shared expression
 * dialog, and its OK validates the expression and tracks renames of expressions that have lines
 * attached. The decision's OK checks the label and writes everything back, then updates line
 * texts, the process tree and the figure.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.policy.client.decision.DecisionBooleanExpression;
import com.ralnoro.workflow.policy.client.decision.EvaluationException;
import com.ralnoro.workflow.policy.client.decision.Evaluator;
import com.ralnoro.workflow.policy.client.decision.StudioOperandRetriever;
import com.ralnoro.workflow.policy.client.decision.i18n.ParserRB;
import com.ralnoro.workflow.policy.client.decision.parse.ParseException;
import com.ralnoro.workflow.policy.client.decision.parse.TokenMgrError;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioBaseEdge;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.FigDecision;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.graphics.EditBoolExpressionDialog;
import com.ralnoro.workflow.studio.graphics.EditDecisionDialog;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.util.ObjectDereferencingException;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class DecisionDialogAdapter implements ActionListener {
  private static Logger logger = Logger.getLogger(DecisionDialogAdapter.class);
  private EditDecisionDialog dialog;
  private EditBoolExpressionDialog boolExprDialog;
  private Decision decision;
  private ProcessTree processTree;
  private Map<WorkflowObjectId, ProcessMediationObject> processMediationMap;
  // <ProcessNodeLine, String expressionStatusName>
  protected Map<ProcessNodeLine, String> decisionSourceLineMap = new HashMap<ProcessNodeLine, String>();
  // <String originalExpressionStatusName, String newLabel>
  private Map<String, String> modifiedSourceLineExpressions = new HashMap<String, String>();

  /**
   * Set by actionPerformed just before the expression dialog opens, so doBoolItemDlgOK knows
   * whether to add a new expression or change the selected one; its default value 0 equals
   * MODE_ADD.
   */
  private int mode;

  private static final int MODE_ADD = 0;

  private static final int MODE_EDIT = 1;

  public DecisionDialogAdapter(javax.swing.JFrame parentFrame) {
    this(parentFrame, null);
  }

  /**
   *Constructor
   */
  public DecisionDialogAdapter(javax.swing.JFrame parentFrame,
      ProcessTree tree) {
    this.dialog = new EditDecisionDialog(parentFrame, true, this);
    this.dialog.setTitle(RB.getString("edit.decision.title.txt"));
    this.processTree = tree;
    // A single expression dialog is reused for both add and edit; both doEditDecision variants
    // reset its title, label and expression text before each showing.
    this.boolExprDialog = new EditBoolExpressionDialog(parentFrame, "", true,
        this, "", "");
  }

  /**
   * Commands are matched by exact string; any other command is ignored.
   */
  public void actionPerformed(java.awt.event.ActionEvent evt) {
    String actionCmd = evt.getActionCommand();

    if ("dialog.decision.cancel".equals(actionCmd)) {
      this.dialog.dispose();
    } else if ("dialog.decision.ok".equals(actionCmd)) {
      doOK();
    } else if ("decision.add".equals(actionCmd)) {
      this.mode = this.MODE_ADD;
      doEditDecision();
    } else if ("decision.edit".equals(actionCmd)) {
      this.mode = this.MODE_EDIT;
      // When nothing is selected, doEditDecision falls back to the blank add form, but mode stays
      // MODE_EDIT, so the OK handler takes the edit branch, finds no selection, restores the label
      // and returns.
      doEditDecision(this.dialog
          .getSelectedExpression());
    } else if ("decision.delete".equals(actionCmd)) {
      doDeleteDecision();
    } else if ("dialog.decisionItem.ok".equals(actionCmd)) {
      doBoolItemDlgOK();
    } else if ("dialog.decisionItem.cancel".equals(actionCmd)) {
      this.boolExprDialog.dispose();
    }
  }

  private void doBoolItemDlgOK() {
    String exprName = this.boolExprDialog.getLabel();
    String origExprName = exprName;

    // A blank label falls back to the expression text, and every slash becomes a dot, so a blank
    // label with expression "a/b > 1" is stored as "a.b > 1".
    exprName = StringUtils.trimToNull(exprName);

    exprName = ((null == exprName) ? this.boolExprDialog.getBoolExpr()
        : exprName);
    exprName = exprName.replaceAll("/", ".");
    // The normalised name is shown in the dialog; validation failures put the user's original text
    // back, while duplicate-name failures keep the normalised text.
    this.boolExprDialog.setLabel(exprName);

    if (this.mode == MODE_EDIT) {
      DecisionBooleanExpression expr = this.dialog
          .getSelectedExpression();

      if (null == expr) {
        this.boolExprDialog.setLabel(origExprName);
        return;
      }

      // check if the new name is not the same with this in the list
      boolean isExisted = this.dialog.isNameExists(exprName, expr.getExpressionName());

      if (isExisted) {
        JOptionPane
            .showMessageDialog(this.boolExprDialog, RB
                .getString("edit.decision.msg.exprssionNameExists.txt"), RB
                .getString("Error.window.title.txt"),
                JOptionPane.ERROR_MESSAGE);
        return;
      }

      DecisionBooleanExpression newExpr = new DecisionBooleanExpression(
          exprName, this.boolExprDialog.getBoolExpr());
      // Only the exact string "OK" counts as success; any other result is a localized message that
      // is shown to the user.
      String result = performExpressionValidation(newExpr, this.decision,
          this.processMediationMap);

      if (!result.equals("OK")) {
        this.boolExprDialog.setLabel(origExprName);
        JOptionPane.showMessageDialog(this.boolExprDialog, result, RB
            .getString("ExpressionParsingError.window.title.txt"),
            JOptionPane.ERROR_MESSAGE);
        return;
      }

      // look up modified list
      String orginalLabel = expr.getExpressionName();

      // Keys are the names the connected lines show now, and values are the latest names. Renaming
      // "High" to "Top" stores {High=Top}; renaming "Top" to "Max" later finds the value "Top" and
      // changes it to {High=Max}, so the key still matches the line text that doOK looks up.
      if (this.decisionSourceLineMap.containsValue(orginalLabel)
          && !this.modifiedSourceLineExpressions.containsKey(orginalLabel)) {
        // this expression has line connected to
        this.modifiedSourceLineExpressions.put(orginalLabel, exprName);
      } else if (this.modifiedSourceLineExpressions.containsValue(orginalLabel)) {
        Iterator keyIterator = this.modifiedSourceLineExpressions.keySet()
            .iterator();
        String key;

        while (keyIterator.hasNext()) {
          key = (String) keyIterator.next();

          if (orginalLabel.equals(this.modifiedSourceLineExpressions.get(key))) {
            this.modifiedSourceLineExpressions.put(key, exprName);

            break;
          }
        }
      }

      // The selected expression is changed in place only after the name and validation checks
      // pass, so a rejected edit leaves it as it was.
      expr.setExpressionName(exprName);
      expr.setBoolExpression(this.boolExprDialog.getBoolExpr());
      this.dialog.refreshList();
    } else if (this.mode == MODE_ADD) {
      // check if the name is not the same with this in the list
      boolean isExisted = this.dialog.isNameExists(exprName, null);

      if (isExisted) {
        JOptionPane
            .showMessageDialog(this.boolExprDialog, RB
                .getString("edit.decision.msg.exprssionNameExists.txt"), RB
                .getString("Error.window.title.txt"),
                JOptionPane.ERROR_MESSAGE);
        return;
      }

      DecisionBooleanExpression expr = new DecisionBooleanExpression(exprName,
          this.boolExprDialog.getBoolExpr());
      String result = performExpressionValidation(expr, this.decision,
          this.processMediationMap);

      if (!result.equals("OK")) {
        this.boolExprDialog.setLabel(origExprName);
        JOptionPane.showMessageDialog(this.boolExprDialog, result, RB
            .getString("ExpressionParsingError.window.title.txt"),
            JOptionPane.ERROR_MESSAGE);

        return;
      }

      this.dialog.addToList(expr);
    }

    // The expression dialog closes only on success; each failure path above returns first and
    // leaves it open for correction.
    this.boolExprDialog.dispose();
  }

  /**
   * The result comes first from the expression's own validation, and the expression is then
   * evaluated against a retriever built over the mediation map and this.decision. The value of the
   * evaluation is discarded, and only its exceptions matter: a token, evaluation or parse error
   * replaces the result with a localized message.
   */
  private String performExpressionValidation(
      DecisionBooleanExpression expression, Decision decisionProcess,
      Map<WorkflowObjectId, ProcessMediationObject> processMedMap) {
    Evaluator evaluator = new Evaluator();
    String result = null;

    try {
      result = expression.performExpressionValidition();

      StudioOperandRetriever operandRetriever = new StudioOperandRetriever(
          processMedMap, this.decision);

      evaluator.setOperandRetriever(operandRetriever);
      evaluator.evaluate(expression.getBoolExpression());
    } catch (TokenMgrError tme2) {
      result = formatExpressionException(tme2.getResponseCode(), tme2
          .getMessageArguments());
    } catch (EvaluationException eex) {
      result = formatExpressionException(eex.getResponseCode(), eex
          .getMessageArguments());
    } catch (ParseException pex) {
      result = formatExpressionException(pex.getResponseCode(), pex
          .getMessageArguments());
    }

    return result;
  }

  /**
   * The message key is built from the response code. With no arguments it reads a plain text such
   * as "DecisionParserErrorCodes.5.txt"; with arguments it formats
   * "DecisionParserErrorCodes.5.fmt.txt" with them.
   */
  private String formatExpressionException(int code, Object[] args) {
    if (null == args) {
      return ParserRB
          .getString("DecisionParserErrorCodes." + code + ".txt");
    } else {
      return ParserRB.formatString("DecisionParserErrorCodes." + code
          + ".fmt.txt", args);
    }
  }

  private void doEditDecision() {
    this.boolExprDialog
        .setTitle(RB.getString("dialog.editBoolExpression.add.title.txt"));
    this.boolExprDialog.setLabel("");
    this.boolExprDialog.setBoolExpression("");
    this.boolExprDialog.showDialog();
  }

  private void doEditDecision(DecisionBooleanExpression expr) {
    if (null == expr) {
      doEditDecision();

      return;
    }

    this.boolExprDialog
        .setTitle(RB.getString("dialog.editBoolExpression.edit.title.txt"));
    this.boolExprDialog.setLabel(expr.getExpressionName());
    this.boolExprDialog.setBoolExpression(expr.getBoolExpression());
    this.boolExprDialog.showDialog();
  }

  /**
   * The selected expression is used directly, so this command needs a selection. Deletion is
   * refused while any connected line uses the name, whether as its original text or as a pending
   * rename, and also when only one expression is left.
   */
  private void doDeleteDecision() {
    DecisionBooleanExpression boolExpr = this.dialog
        .getSelectedExpression();
    String statusName = boolExpr.getExpressionName();

    if (this.decisionSourceLineMap.containsValue(statusName)
        || this.modifiedSourceLineExpressions.containsValue(statusName)) {
      JOptionPane.showMessageDialog(this.dialog, RB
          .getString("edit.decision.msg.deleteExpressionInUsing.txt"), RB
          .getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);

      return;
    }

    if (1 == getBooleanExpression().size()) {
      JOptionPane.showMessageDialog(this.dialog, RB
          .getString("dialog.validation.emptyBooleanExpression.txt"), RB
          .getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);

      return;
    }

    Iterator iter = this.decision.getStatuses().iterator();
    Object statusId;
    com.ralnoro.workflow.engine.mediation.Status status;
    Status statusForRemoval = null;

    // The search stops at the first status in the decision whose label equals the expression name;
    // ids that are missing from the map are skipped.
    while (iter.hasNext() && (null == statusForRemoval)) {
      statusId = iter.next();
      status = (com.ralnoro.workflow.engine.mediation.Status) this.processMediationMap
          .get(statusId);

      if ((null != status) && status.getLabel().equals(statusName)) {
        statusForRemoval = status;
      }
    }

    if (null != statusForRemoval) {
      // The status is detached from its process and then removed, under the same id, from both the
      // decision and the mediation map, before the list entry is deleted.
      statusForRemoval.setProcess(null);

      WorkflowObjectId statusId1 = new WorkflowObjectId(statusForRemoval
          .getId());

      this.decision.removeStatus(statusId1);
      this.processMediationMap.remove(statusId1);
    }

    this.dialog.deleteSelected();
  }

  /**
   * The checks run in order: label validity, at least one expression, and no clashing subprocess
   * label in the parent. Each failure shows a message and keeps the dialog open, and nothing is
   * written to the decision until all of them pass.
   */
  private void doOK() {
    String label = this.dialog.getDecisionName();

    String error = com.ralnoro.workflow.studio.ProcessMediation
        .isValidLabel(label);

    if (null != error) {
      JOptionPane.showMessageDialog(this.dialog, error,
          RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);

      return;
    }

    if (1 > getBooleanExpression().size()) {
      JOptionPane.showMessageDialog(this.dialog, RB
          .getString("dialog.validation.emptyBooleanExpression.txt"), RB
          .getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);

      return;
    }

    if (null != this.decision.getParent()) {
      try {
        com.ralnoro.workflow.engine.mediation.Process checkParent = (com.ralnoro.workflow.engine.mediation.Process) this.decision
            .getParent().dereference(this.processMediationMap);

        if (com.ralnoro.workflow.studio.ProcessMediation.containsSubprocess(
            checkParent, this.decision, label, this.processMediationMap)) {
          JOptionPane.showMessageDialog(this.dialog, RB.formatString(
              "LabelAlreadyExistsError.fmt", Constants.SUBPROCESS_TXT_LOCALIZED,
              label), RB.getString("Error.window.title.txt"),
              JOptionPane.ERROR_MESSAGE);

          return;
        }
      } catch (ObjectDereferencingException e) {
        // If the parent cannot be dereferenced, the error is logged, the clash check is skipped
        // and saving continues.
        logger.error(e.getMessage(), e);
      }
    }

    // Line texts change only here, on OK; cancelling discards the pending renames, because
    // showDialog clears them when it next runs.
    Iterator iter = this.decisionSourceLineMap.keySet().iterator();
    ProcessNodeLine line;

    while (iter.hasNext()) {
      line = (ProcessNodeLine) iter.next();

      String status = this.decisionSourceLineMap.get(line);

      // if this status's name has been changed, the line text has to be changed
      // as well
      if (this.modifiedSourceLineExpressions.containsKey(status)) {
        line.setText(Utils
            .getLocalizeStatus(this.modifiedSourceLineExpressions
                .get(status)));
      }
    }

    this.decision.setLabel(label);
    this.decision.setDescription(this.dialog.getDescription());
    // Statuses and policies are rebuilt from the expressions the dialog now holds, so deletions
    // and renames made in the dialog reach the decision here.
    this.decision.rebuildStatusPolicyPairs(this.processMediationMap,
        this.dialog.getBoolExpressions());
    // The subprocess name conflict was checked above, before the decision was changed.
    this.dialog.setVisible(false);
    this.dialog.dispose();

    // With no tree, for example when built with the one-argument constructor, the decision is
    // updated but no tree node or figure is refreshed.
    if (null == this.processTree) {
      return;
    }

    DefaultMutableTreeNode subprocessNode = this.processTree
        .getTreeNodeForProcess(this.decision);

    if (null == subprocessNode) {

      return;
    }

    subprocessNode.setUserObject(this.decision);

    // Only a decision that has a parent has its figure relabelled and repainted; the figure is
    // looked up by the decision object and cast to FigDecision.
    if (null != this.decision.getParent()) {
      FigDecision fig = (FigDecision) this.processTree.getDrawingMediator()
          .getFigFromMap(subprocessNode.getUserObject());

      fig.setPrivateData(label);
      fig.damage();
    }

    // Marks the current drawing as needing a save, then tells the tree model so the node's display
    // is refreshed.
    StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    ((DefaultTreeModel) this.processTree.getModel())
        .nodeChanged(subprocessNode);
  }

  /**
   * Resets the rename tracking for this session and loads the dialog fields from the decision. The
   * figure is found through the global studio frame listener's tree, not this.processTree.
   */
  public void showDialog(Decision decsn,
      Map<WorkflowObjectId, ProcessMediationObject> pMediationMap) {
    this.decision = decsn;
    this.processMediationMap = pMediationMap;
    this.dialog.setDecisionName(decsn.getLabel());
    this.dialog.setDescription(decsn.getDescription());
    this.dialog
        .setBoolExpressions(decsn.getBooleanExpressions(pMediationMap));
    // lookup all connected lines
    this.decisionSourceLineMap.clear();
    this.modifiedSourceLineExpressions.clear();

    StudioBaseFig fig = (StudioBaseFig) StudioGlobals.getStudioFrameListener()
        .getTree().getDrawingMediator().getFigFromMap(this.decision);

    Vector vEdges = ConditionAdapter.getAttachedLinesToMe(fig);
    int edgesSize = vEdges.size();

    StudioBaseEdge edge;
    ProcessNodeLine line;
    String status;

    for (int idx = 0; idx < edgesSize; idx++) {
      edge = (StudioBaseEdge) vEdges.get(idx);

      // Identity comparison keeps only lines that start at this decision's figure; of those, only
      // lines whose text is one of the expression labels are recorded.
      if (edge.getLine().getSourceFigNode() == fig) {
        line = (ProcessNodeLine) edge.getLine();

        status = line.getText();

        if (this.dialog.isBoolExpressionLabel(status)) {
          this.decisionSourceLineMap.put(line, status);
        }
      }
    }

    Map<String, String> accessibleOperands = getAccessibleOperandLabels(decsn,
        pMediationMap);

    this.boolExprDialog.setOperandMap(accessibleOperands);
    // The dialog is shown only after all state and the operand map are in place.
    this.dialog.setVisible(true);
  }

  /**
   * Sets up the dialog to be displayed for the given decision. The
   * decision bool expressions will be retrieved from the ProcessMediation map
   * of the tree's DrawingMediator.
   * 
   * @param descn
   *            the Decision the dialog should be displayed for.
   */
  public void showDialog(Decision descn, ProcessTree tree) {
    // The tree is stored so that doOK can refresh the decision's node and figure after saving.
    this.processTree = tree;

    Map<WorkflowObjectId, ProcessMediationObject> map = tree
        .getDrawingMediator().getProcessMediationMap();

    showDialog(descn, map);
  }

  /**
   * Returns the boolean expressions held by the dialog.
   */
  public Vector<DecisionBooleanExpression> getBooleanExpression() {
    return this.dialog.getBoolExpressions();
  }

  /**
   * Collects all operands that should be made available to the user for
   * building boolean expressions.
   * 
   * 
   * @return a map of label paths to the labels of valid operands.
   */
  private Map<String, String> getAccessibleOperandLabels(
      com.ralnoro.workflow.engine.mediation.Process process,
      Map<WorkflowObjectId, ProcessMediationObject> pMediationMap) {
    Map<WorkflowObjectId, ProcessMediationObject> map = pMediationMap;
    // <label path, operand label>
    Map<String, String> labelPathMap = new TreeMap<String, String>();
    ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);

    getAllOperands(process, mapper, map, labelPathMap);

    return labelPathMap;
  }

  private void getAllOperands(
      com.ralnoro.workflow.engine.mediation.Process process,
      ClientIdToLabelPathMapper mapper,
      Map<WorkflowObjectId, ProcessMediationObject> map,
      Map<String, String> labelPathMap) {
    // find the top process first
    WorkflowObjectId parentId = process.getParent();
    com.ralnoro.workflow.engine.mediation.Process parentProcess = process;

    // Walks the parent ids up to the top process, so operands from the whole process hierarchy are
    // offered, not only those of the decision's ancestors.
    while (null != parentId) {
      parentProcess = (com.ralnoro.workflow.engine.mediation.Process) this.processMediationMap
          .get(parentId);
      parentId = parentProcess.getParent();
    }

    getOperands(parentProcess, mapper, map, labelPathMap);
  }

  private void getOperands(
      com.ralnoro.workflow.engine.mediation.Process process,
      ClientIdToLabelPathMapper mapper,
      Map<WorkflowObjectId, ProcessMediationObject> map,
      Map<String, String> labelPathMap) {
    Iterator<WorkflowObjectId> iterator = process.getOperands().iterator();

    // put all valid operands into the list
    while (iterator.hasNext()) {
      WorkflowObjectId id = iterator.next();

      // skip the operand if its ID is null or cannot be mapped to a label
      // path.
      if (null == id) {
        continue;
      }

      LabelPath labelPath = null;

      try {
        labelPath = mapper.getLabelPath(id);
      } catch (IdentifierMappingException e) {
        continue;
      }

      if (null == labelPath) {
        continue;
      }

      String path = labelPath.getPath();
      // Takes the text after the last slash, so "Main/Sub/Amount" gives "Amount"; with no slash,
      // lastIndexOf returns -1 and the whole path is kept.
      String strModifiedLabel = path.substring(path.lastIndexOf("/") + 1, path
          .length());
      // checkout if there is conflict
      if (!labelPathMap.containsValue(strModifiedLabel)) {
        labelPathMap.put(path, strModifiedLabel);
      } else {
        if (logger.isInfoEnabled()) {
          logger.info("Data object, '" + strModifiedLabel
              + "', exists in multiple processes; not adding to "
              + "the list");
        }
      }
    }

    // add operands from sub-processes
    if (null != process.getSubprocesses()) {
      Iterator<WorkflowObjectId> it = process.getSubprocesses().iterator();
      WorkflowObjectId pId;

      while (it.hasNext()) {
        pId = it.next();
        // Recurses depth-first into each subprocess, looking it up in this.processMediationMap and
        // sharing the same mapper and result map.
        getOperands((com.ralnoro.workflow.engine.mediation.Process) this.processMediationMap
            .get(pId), mapper, map, labelPathMap);
      }
    }

  }
}
