// Stand-in for the platform prompt library: a prompt's value used as a simple SQL model operand.
package com.ralnoro.prompts.simplesqlmodel;

import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.storage.simplesqlmodel.OperandInterface;

import java.util.Map;

public class PromptValueOperand implements OperandInterface
{
    private final PromptDefinitionInterface definition;

    public PromptValueOperand(PromptDefinitionInterface definition)
    {
        this.definition = definition;
    }

    /** Numbers as they are, anything else in double quotes; the values come from PROMPT_VALUES_OPERAND_CONTEXT. */
    public String getText(Map context)
    {
        Object v = null;
        PromptValuesInterface pv = context == null ? null : (PromptValuesInterface) context.get("PROMPT_VALUES_OPERAND_CONTEXT");
        if (pv != null)
        {
            try
            {
                v = pv.getPromptValue(definition);
            }
            catch (PromptValueNotFoundException e)
            {
                v = null;
            }
        }
        if (v instanceof Number)
        {
            return v.toString();
        }
        return "\"" + String.valueOf(v).replace("\"", "\"\"") + "\"";
    }
}
