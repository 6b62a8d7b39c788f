/*
 * Builds a small workflow in memory (a root process holding a number operand and a text operand,
 * plus a child decision process) and evaluates decision expressions against it through an operand
 * retriever built on an id-to-object map. It checks true and false results with mixed-case
 * keywords, word and symbolic operators, and absolute and relative paths. It also checks the
 * response codes raised for an unknown operand, a non-boolean expression and malformed syntax.
 */
package com.ralnoro.workflow.policy.client.decision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.policy.client.decision.parse.ParseException;
import com.ralnoro.workflow.policy.client.decision.parse.TokenMgrError;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Decision expressions evaluated against the data objects of the workflow, as the
 * decision policy and Studio's validation do.
 */
class EvaluatorTest {

	@Test
	void expressionsCompareDataObjectsWithLiterals() throws Exception {
		Map<WorkflowObjectId, ProcessMediationObject> map = new HashMap<WorkflowObjectId, ProcessMediationObject>();
		Process root = new Process();
		root.setLabel("Approval");
		// The decision process is a child of the root, so relative paths evaluated from it can
		// reach the root's operands.
		Process decision = new Process(new WorkflowObjectId(root.getId()));
		Operand amount = new Operand("Number");
		amount.setLabel("Amount");
		amount.setNumber(250);
		Operand region = new Operand();
		region.setLabel("Region");
		region.setText("east");
		// Each operand is linked both ways: it names the root as its process, and the root lists
		// it among its operands.
		for (Operand operand : new Operand[] { amount, region }) {
			operand.setProcess(new WorkflowObjectId(root.getId()));
			root.addOperand(new WorkflowObjectId(operand.getId()));
		}
		// Every object, the decision process included, is registered under its id.
		for (ProcessMediationObject pmo : new ProcessMediationObject[] { root, decision, amount, region }) {
			map.put(new WorkflowObjectId(pmo.getId()), pmo);
		}
		Evaluator evaluator = new Evaluator();
		evaluator.setOperandRetriever(new StudioOperandRetriever(map, decision));

		// 250 > 100 holds, and UPCASE turns 'east' into 'EAST', so both sides of the and are true.
		assertTrue(evaluator.evaluate("Amount > 100 and UPCASE(Region) EQ 'EAST'"));
		// The absolute path gives the same 250, which equals 250.0; ../Region goes from the
		// decision process to the root's 'east', which is not 'west', so NOT yields true.
		assertTrue(evaluator.evaluate("/Approval/Amount >= 250.0 AND NOT (../Region = \"west\")"));
		// Both sides are false: 250 is not below 100, and Region is 'east'.
		assertFalse(evaluator.evaluate("Amount < 100 OR Region ne 'east'"));

		// No operand is labelled Total.
		EvaluationException missing = assertThrows(EvaluationException.class, () -> evaluator.evaluate("Total > 1"));
		assertEquals(604, missing.getResponseCode());
		// An operand with no comparison is not a boolean expression.
		assertEquals(607, assertThrows(EvaluationException.class, () -> evaluator.evaluate("Amount")).getResponseCode());
		assertEquals(601, assertThrows(ParseException.class, () -> evaluator.evaluate("Amount > > 1")).getResponseCode());
		// The unclosed parenthesis is caught by the expression's own validation, not by evaluate.
		assertEquals(602, assertThrows(ParseException.class,
				() -> new DecisionBooleanExpression("Big", "(Amount > 1").performExpressionValidition()).getResponseCode());
		// The unterminated quote fails in the tokenizer rather than the parser.
		assertEquals(603, assertThrows(TokenMgrError.class, () -> evaluator.evaluate("Amount > 'x")).getResponseCode());
	}
}
