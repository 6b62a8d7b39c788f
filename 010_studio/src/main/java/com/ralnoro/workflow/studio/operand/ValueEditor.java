package com.ralnoro.workflow.studio.operand;

import javax.swing.JComponent;

/**
 * A value editor is a Swing component that allows an operand value to be edited.
 */

public interface ValueEditor {

    /**
     * Builds the editing component with the operand's name and its current value as the starting
     * text.
     */
    public JComponent getComponent(String name, String value);

    /**
     * Returns the edited value from the component built by getComponent.
     */
    public String getValue();
    
    /**
     * Lets the caller refuse the edit when this returns false.
     */
    public boolean isValueAcceptable();
    
}
