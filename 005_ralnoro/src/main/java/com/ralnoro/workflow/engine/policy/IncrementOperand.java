/*
 * Adds a number to a data object that holds a Number or numeric text, saves it, and fires an
 * operand-updated event so that dependent policies can run. doRun resolves the "Operand" label
 * path to an id, locks the root task, loads the operand and parses "Increment Value" after
 * substitution. The sum is computed in BigDecimal and written back. getLocale derives the locale
 * from attributes on the root process and is called at most once per run. A missing data object,
 * an unparsable string or any other data type raises PolicyExecutionException.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.InternalWorkflowEventUtils;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.util.DateNumberUtil;
import com.ralnoro.workflow.util.OperandSubstitutor;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Increments a Text data object or a Number data object with the value
 * specified
 * 
 */
public class IncrementOperand extends AbstractPolicyActionImpl implements
		PolicyAction {
	private static final String INVALID_DATA_OBJECT_MSG = "Invalid data object, '";
	private static final Logger logger = Logger
			.getLogger(IncrementOperand.class);

	@Override
	public void doRun() throws Exception {
		Policy currentPolicy = navigator.getCurrentPolicy();

		LabelPath path = navigator.getParameterAsLabelPath("Operand");

		// label path type for data objects
		path.setType(LabelPath.OPERAND_TYPE);

		String dataObjectWoid = objectRepository.labelPathToId(path, null, false);

		if (null == dataObjectWoid)
			throw new PolicyExecutionException(new StringBuilder(30).append(
					"Failed to find DataObject with label path: ").append(path)
					.toString());

		// The root task is locked before the data object is read, so concurrent updates to the
		// same process are serialized.
		processDAO.lockRootTaskForUpdate(currentPolicy.getProcess().getId());

		Operand operand = operandDAO.findById(dataObjectWoid);

		// A blank increment parameter means zero, so the operand is still saved and the event
		// still fires; an unset number becomes 0, and text is reformatted.
		Number incrementValue = BigDecimal.ZERO;
		Locale locale = null;
		String incrementString = StringUtils.trimToNull(policy
				.getScriptParameter("Increment Value"));

		if (null != incrementString) {
			OperandSubstitutor sub = new OperandSubstitutor(navigator,
					incrementString);

			// A failed substitution is only logged; parsing then continues on the raw string.
			if (!sub.replaceOperands())
				logger.error(new StringBuilder(30).append(
						"Failed to substitute increment value on policy: ")
						.append(currentPolicy.getId()).toString());
			else
				incrementString = sub.getReplacedString();

			try {
				// Plain integers are parsed first, so "5" gives 5; strings like "2.5" or "1,000"
				// fall through to the locale-aware parser, and a null result from it is an error.
				int incValue = Integer.parseInt(incrementString);

				incrementValue = new BigDecimal(incValue);
			} catch (NumberFormatException e) {
				locale = getLocale(currentPolicy);
				incrementValue = DateNumberUtil.parseNumber(incrementString,
						locale);

				if (null == incrementValue)
					throw new PolicyExecutionException(new StringBuilder(30)
							.append(
									"Invalid increment string specified for policy: ")
							.append(currentPolicy.getId()).append(
									". String cannot be parse into a number.")
							.toString());
			}
		}

		String dataType = operand.getDataType();
		Object oldValue;
		Object newValue;

		if ("Number".equals(dataType)) {
			Number operandValue = operand.getNumber();

			oldValue = operandValue;

			if (null == operandValue) {
				operand.setNumber(incrementValue);
				// An unset number is treated as zero
				newValue = incrementValue;
			} else {
				// The sum is computed in BigDecimal, so large or many-digit values keep their
				// precision.
				Number sum = new BigDecimal(operandValue.toString())
						.add(new BigDecimal(incrementValue.toString()));

				newValue = sum;
				operand.setNumber(sum);
			}
		} else if ("Short Text".equals(dataType)
				|| "Long Text".equals(dataType)) {
			// Blank text counts as zero; otherwise the same integer-then-locale parsing as the
			// increment applies, so text "7" plus increment 3 gives 10.
			oldValue = operand.getText();

			Number operandValue;
			String operandStringValue = StringUtils
					.trimToNull((String) oldValue);

			operandValue = null;

			if (null == operandStringValue)
				operandValue = BigDecimal.ZERO;
			else {
				try {
					int value = Integer.parseInt(operandStringValue);

					operandValue = new BigDecimal(value);
				} catch (NumberFormatException e) {
					if (null == locale)
						locale = getLocale(currentPolicy);
					operandValue = DateNumberUtil.parseNumber(
							operandStringValue, locale);
				}
			}

			if (null == operandValue)
				throw new PolicyExecutionException(new StringBuilder(50).append(
						"Invalid data object, '").append(path.getPath()).append(
						" specified for Policy: ").append(currentPolicy.getId())
						.append(
								". Text data object cannot be parsed into number.")
						.toString());
			if (null == locale)
				locale = getLocale(currentPolicy);

			Number sum = new BigDecimal(incrementValue.toString())
					.add(new BigDecimal(operandValue.toString()));

			// The text result is formatted by DateNumberUtil with the process locale, the same
			// locale used for parsing.
			newValue = DateNumberUtil.format(sum, locale);

			oldValue = operand.getText();
			operand.setText((String) newValue);
		} else {
			throw new PolicyExecutionException(new StringBuilder(50).append(
					"Invalid data object, '").append(path.getPath()).append(
					" specified for Policy: ").append(currentPolicy.getId())
					.append(
							". DataObject must be of type Text or Number")
					.toString());
		}
		
		if (logger.isDebugEnabled())
			logger.debug("oldValue=" + oldValue + ", newValue=" + newValue
					+ ", incrementValue=" + incrementValue);
		// The operand is saved before the event is built, so policies triggered by the event see
		// the new value.
		operandDAO.save(operand);

		// The event carries the old and new values and the current user's id.
		InternalWorkflowEvent event = InternalWorkflowEventUtils
				.newOperandUpdatedEvent(currentPolicy.getProcess().getId(),
						operand.getId(), path, operand.getLabel(), operand
								.getDataType(), oldValue, newValue,
						WorkflowServiceUtil.getAuthenticationService()
								.getUserId());

		List<InternalWorkflowEvent> events = new ArrayList<InternalWorkflowEvent>();

		events.add(event);

		policyTrigger.triggerPolicies(events);
	}

	/**
	 * Loads the policy's owning process and then its root process, and builds the locale from the
	 * root's country, language and variant attributes.
	 */
	private Locale getLocale(Policy currentPolicy) {
		com.ralnoro.workflow.engine.mediation.Process owningProcess = processDAO
				.findById(currentPolicy.getProcess().getId());
		com.ralnoro.workflow.engine.mediation.Process rootProcess = processDAO
				.findById(owningProcess.getRootProcessId());

		String country = rootProcess
				.getAttribute("_SAS_WF_LOCALE_COUNTRY");
		String lang = rootProcess
				.getAttribute("_SAS_WF_LOCALE_LANGUAGE");
		String variant = rootProcess
				.getAttribute("_SAS_WF_LOCALE_VARIANT");

		return DateNumberUtil.getLocale(country, lang, variant);
	}
}
