/*
 * Turns an operand element into an Operand: it settles the data type first, then fills the common
 * fields, the process reference, the scope flag and the schema, and last parses the value text in
 * the form the data type calls for. A null element, a bad schema and a value that won't parse as a
 * date or number are reported as OperandConstructionException. The child names read here are the
 * ones OperandOutputter writes.
 */
package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.WorkflowNamespaces;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.engine.mediation.Process;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Builds an {@link Operand} (data object) from an <code>operand:operand</code> element.
 */
public class OperandBuilder extends AbstractBuilder {

	/**
	 * Every child is looked up in the operand namespace, so a child of the same name in another
	 * namespace reads as absent.
	 */
	private static final Namespace NS = WorkflowNamespaces.OPERAND;

	public Operand build(Element e) throws ProcessMediationObjectConstructionException {
		if (null == e) {
			throw new OperandConstructionException("no operand element");
		}
		String dataType = e.getChildTextTrim("data_type", NS);
		Operand operand;
		try {
			operand = (null == dataType) ? new Operand() : new Operand(dataType);
		} catch (IllegalArgumentException iae) {
			// an unknown data type is read as it stands, so that OperandTypeFixer can repair it
			operand = new Operand();
			operand.setDataType(dataType);
		}
		// The schema and value error messages below read getLabel() after this call.
		MediationXML.buildCommon(e, operand, mapper, Operand.class);
		operand.setProcess(MediationXML.buildReference(e.getChild("process", NS), mapper, Process.class));
		// Only the exact trimmed text "true" sets the flag; "TRUE", "yes" or a missing element all
		// give false.
		operand.setSubtreeScope("true".equals(e.getChildTextTrim("subtree_scope", NS)));
		try {
			operand.setSchema(e.getChildText("schema", NS));
		} catch (IllegalArgumentException iae) {
			throw new OperandConstructionException("operand " + operand.getLabel() + " has an invalid schema", iae);
		}
		String value = e.getChildText("value", NS);
		try {
			// The branch tests the stored data type, so an unknown type kept by the catch above
			// falls through to the text branch; the comparisons are case-sensitive.
			if ("Date".equals(operand.getDataType())) {
				operand.setDate(MediationXML.parseDate(value));
			} else if ("Number".equals(operand.getDataType())) {
				// The text is trimmed only here; a missing value leaves the number null, and text
				// like "abc" makes Double.valueOf throw NumberFormatException, which the
				// IllegalArgumentException handler below turns into an
				// OperandConstructionException.
				operand.setNumber((null == value) ? null : Double.valueOf(value.trim()));
			} else {
				operand.setText(value);
			}
		} catch (OperandFormatException ofe) {
			throw new OperandConstructionException("operand " + operand.getLabel() + " has an invalid value", ofe);
		} catch (IllegalArgumentException iae) {
			throw new OperandConstructionException("operand " + operand.getLabel() + " has an invalid value", iae);
		}
		return operand;
	}
}
