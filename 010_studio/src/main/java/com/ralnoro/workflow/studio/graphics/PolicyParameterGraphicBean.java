/*
 * Extends the policy parameter bean with a Swing component that displays its value, and keeps that
 * component and the bean's value in step. The copy constructor takes its fields from an existing
 * bean, and setValueHolder attaches the component. After that, setValueHolderValue and
 * setOperandLabelPath write text into the component according to its type and store the same text
 * as the bean's value.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.i18n.RB;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PolicyParameterGraphicBean extends PolicyParameterBean {

    public static final String paramPrefix = "Parameter "; //$NON-NLS-1$
    public static final String operdSuffix = " Operand"; //$NON-NLS-1$
    public static final String macroSuffix = " Macro"; //$NON-NLS-1$

    private JComponent valueHolder;

    public PolicyParameterGraphicBean() {
        super();
    }

    /**
     * Copies the name, value, data type, dependency, mediation object id, optional flag, label and
     * alternative component keys from the given bean; the value holder starts unset.
     */
    public PolicyParameterGraphicBean(PolicyParameterBean bean) {
        this.name = bean.getName();
        this.value = bean.getValue();
        this.dataType = bean.getDataType();
        this.dependOn = bean.getDependOn();
        this.processMediationObjectId = bean.getProcessMediationObjectId();
        super.setOptional(bean.isOptional());
        this.setLabel(bean.getLabel());
        this.setAlternativeComponentKeys(bean.getAlternativeComponentKeys());
    }

    public void setValueHolder(JComponent jTextField) {
        valueHolder = jTextField;
    }

    public JComponent getValueHolder() {
        return valueHolder;
    }

    public void setOperandLabelPath(String operandLabelPath) {
        setValueHolderValue(operandLabelPath);
    }

    /**
     * Chooses how to write the text by the holder's type; a null holder or any other component
     * type still gets the value stored at the end.
     */
    public void setValueHolderValue(String textValue) {
        if (valueHolder instanceof JTextField) {
            ((JTextField)valueHolder).setText(textValue);
        } else if (valueHolder instanceof JComboBox) {
            // An empty string clears the combo selection instead of trying to select an empty
            // item.
            if ("".equals(textValue)) { //$NON-NLS-1$
                ((JComboBox)valueHolder).setSelectedItem(null);
            } else {
                ((JComboBox)valueHolder).setSelectedItem(textValue);
            }
        } else if (valueHolder instanceof JLabel) {
            ((JLabel)valueHolder).setText(textValue);
        } else if (valueHolder instanceof JTextArea) {
            ((JTextArea)valueHolder).setText(textValue);
         } else if (valueHolder instanceof JCheckBox) {
        	String text =   ((JCheckBox)valueHolder).getText();
        	UILabel uiLabel = new UILabel(RB.getString("policyPanel.invokeSASCode.pass.all.operands.txt"));
        	String label = uiLabel.getLabelWithoutMnemonic();
        	// Only the checkbox whose text matches the localized pass-all-operands label, with the
        	// mnemonic removed, is checked when the text is null or empty. Any other checkbox is
        	// checked only by text that Boolean.valueOf reads as true, ignoring case, such as
        	// "TRUE".
        	if ( text.equals(label))
        	{
        		if (null != textValue && textValue.length() != 0)
        		{
        			((JCheckBox)valueHolder).setSelected(Boolean.valueOf(textValue));
        		}
        		else
        		{
        			((JCheckBox)valueHolder).setSelected(Boolean.valueOf(true));
        		}
        	}
        	else
        	{
        	(  (JCheckBox)valueHolder).setSelected(Boolean.valueOf(textValue));
        	}
        }
        this.value = textValue;
    }

    @Override
    public String getValue() {
        return value;
    }
}
