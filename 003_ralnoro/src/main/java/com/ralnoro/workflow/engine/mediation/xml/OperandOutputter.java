/*
 * Writes an Operand as an operand element in the operand namespace, using the child names
 * OperandBuilder reads back. The value's form depends on the data type: a formatted date, the
 * number's string form, or plain text. outputObject builds the same element and converts it with
 * MediationXML.toObject.
 */
package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.WorkflowNamespaces;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.xml.objects.OperandObject;
import com.ralnoro.workflow.util.ObjectDereferencingException;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Writes an {@link Operand} (data object) as an <code>operand:operand</code> element:
 * its data type, schema and value.
 */
public class OperandOutputter extends AbstractOutputter {

	private static final Namespace NS = WorkflowNamespaces.OPERAND;

	public OperandOutputter() {
		super();
	}

	public OperandOutputter(boolean useIds) {
		super(useIds);
	}

	public Element outputElement(Operand operand) throws ObjectDereferencingException {
		Element e = new Element("operand", NS);
		MediationXML.outputCommon(e, operand, mapper());
		MediationXML.addReference(e, NS, "process", operand.getProcess(), mapper(), false);
		MediationXML.addText(e, NS, "data_type", operand.getDataType());
		// Written only when set; the builder reads a missing subtree_scope as false, so both cases
		// round-trip.
		if (operand.isSubtreeScope()) {
			MediationXML.addText(e, NS, "subtree_scope", "true");
		}
		MediationXML.addText(e, NS, "schema", operand.getSchema());
		String dataType = operand.getDataType();
		if ("Date".equals(dataType)) {
			if (null != operand.getDate()) {
				MediationXML.addText(e, NS, "value", MediationXML.formatDate(operand.getDate()));
			}
		} else if ("Number".equals(dataType)) {
			// A null number writes no value element, and OperandBuilder maps a missing value back
			// to a null number.
			if (null != operand.getNumber()) {
				MediationXML.addText(e, NS, "value", operand.getNumber().toString());
			}
		} else {
			// Any other data type, including one the Operand constructor rejected, stores its
			// value as text.
			MediationXML.addText(e, NS, "value", operand.getText());
		}
		return e;
	}

	public OperandObject outputObject(Operand operand) throws ObjectDereferencingException {
		// The cast relies on toObject returning an OperandObject for an operand element; any other
		// result throws ClassCastException.
		return (OperandObject) MediationXML.toObject(outputElement(operand));
	}
}
