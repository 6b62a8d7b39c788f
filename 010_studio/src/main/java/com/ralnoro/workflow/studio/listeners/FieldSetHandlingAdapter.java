package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.studio.FieldSet;

import java.util.Map;
import java.util.Vector;

/**
 * Interface through which field set adapters communicate with the adapter holding the chosen operands.
 * 
 */

public interface FieldSetHandlingAdapter
{
	public void addToChosenOperands( Vector vSpecs );
    public boolean getIsCompletionForm();
    public Map getOperandAlreadyUsed();
    public void renameFieldSet( String oldFieldSetlabel, FieldSet fs );
    public void overwriteFieldSet( String oldFieldSetlabel, FieldSet fs );
}
