package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.OperandParameterBean;
import com.ralnoro.workflow.studio.operand.ValueEditor;

/**
 * Enhances the OperandParameterBean by adding a graphical input widget
 */
public class OperandParameterGraphicBean extends OperandParameterBean {

    /** graphical input widget for this parameter */
    protected ValueEditor inputRetriever;

    /**
     * Class constructor.
     */
    public OperandParameterGraphicBean() {
    }

    
    /**
     * Constructor that takes a OperandParameterBean and builds an instance
     * 
     * @param bean
     */
    public OperandParameterGraphicBean( OperandParameterBean bean ) {

        // Only these fields are copied; inputRetriever stays null until setInputRetriever is
        // called.
        this.name = bean.getName();
        this.value = bean.getValue();
        this.title = bean.getTitle();
        this.gui = bean.getGui();
        this.isHidden = bean.getIsHidden();
        this.isListType = bean.isListType();
    }

    /**
     * Sets the input widget for this bean
     * 
     * @param valEditor the value editor
     */
    public void setInputRetriever( ValueEditor valEditor ) {
        this.inputRetriever = valEditor;
    }

    /**
     * Gets the input widget for this bean
     * 
     * @return the value editor
     */
    public ValueEditor getInputRetriever()
    {
        return this.inputRetriever;
    }

}
