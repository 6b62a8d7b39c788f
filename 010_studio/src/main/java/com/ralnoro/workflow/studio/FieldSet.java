/*
 * Holds a named, ordered group of operand display specs, plus a flag for whether every form should
 * include the group, and writes the label and order out as a JDOM fieldset element. Callers fill
 * it through the setters. toElement then emits only the name and order attributes, so the specs
 * and the flag are not part of that element. copy takes the specs and the flag from another
 * instance and keeps this one's label and order.
 */
package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.engine.LabelPath;

import org.jdom.Attribute;
import org.jdom.Element;

public class FieldSet
{
	private String fieldSetLabel;
	private OperandDisplaySpecs[] operandDisplaySpecs;
	public static final String ELEM_FIELDSET = "fieldset";
	public static final String ATTRIB_FIELDSET_NAME = "name";
	public static final String ATTRIB_SPECS_ORDER = "order";
	public static final String ELEM_FIELDSET_TEMPLATES = "fieldset_templates";
	/**
	 * Stays 0 when only the one-argument label setter is used, and toElement writes it as a
	 * decimal string such as "3".
	 */
	private int order = 0;
	//this qualifier goes with the fieldset
	//if it's true, each form you invoke should include these
	//this is the default for all fieldsets
	private boolean availableToAllForms = true;
	
	public void setFieldSetLabel(String fieldSetLabel)
	{
		this.fieldSetLabel = fieldSetLabel;
	}
	public void setFieldSetLabel(String fieldSetLabel, int order)
	{
		this.fieldSetLabel = fieldSetLabel;
		this.order = order;
	}
	public String getFieldSetLabel()
	{
		return this.fieldSetLabel;
	}
	public int getOrder()
	{
		return order;
	}
	public void setOrder(int order)
	{
		this.order = order;
	}
	public void setOperandDisplaySpecs(OperandDisplaySpecs[] operandDisplaySpecs)
	{
		this.operandDisplaySpecs = operandDisplaySpecs;
	}
	public OperandDisplaySpecs[] getOperandDisplaySpecs()
	{
		return operandDisplaySpecs;
	}
	/**
	 * operandLabelPath is the path of objects used to identify the parent Operand
	 */
	public Element toElement(LabelPath operandLabelPath)
	{
		// Builds a childless element such as <fieldset name="Address" order="2"/> from the label
		// and order alone.
		Element elem_fieldset = new Element(ELEM_FIELDSET);
		Attribute attrib_fieldsetname =
			new Attribute(ATTRIB_FIELDSET_NAME, fieldSetLabel);
		elem_fieldset.setAttribute(attrib_fieldsetname);
		Attribute attrib_order =
			new Attribute(ATTRIB_SPECS_ORDER, Integer.toString(order));
		elem_fieldset.setAttribute(attrib_order);
		return elem_fieldset;
	}
	public Element toElement(String operandLabelPath)
	{
		Element elem_fieldset = new Element(ELEM_FIELDSET);
		Attribute attrib_fieldsetname =
			new Attribute(ATTRIB_FIELDSET_NAME, fieldSetLabel);
		elem_fieldset.setAttribute(attrib_fieldsetname);
		Attribute attrib_order =
			new Attribute(ATTRIB_SPECS_ORDER, Integer.toString(order));
		elem_fieldset.setAttribute(attrib_order);
		return elem_fieldset;
	}
	public boolean isAvailableToAllForms() {
		return availableToAllForms;
	}
	public void setAvailableToAllForms(boolean makeAvailableToAll)
	{
		availableToAllForms = makeAvailableToAll;
	}
	public void copy(FieldSet anotherFieldSet)
	{
		// Assigns the same array reference, so later changes to its elements are seen by both
		// field sets; label and order are left as they were.
		setOperandDisplaySpecs(anotherFieldSet.getOperandDisplaySpecs());
		setAvailableToAllForms(anotherFieldSet.isAvailableToAllForms());
	}
}
