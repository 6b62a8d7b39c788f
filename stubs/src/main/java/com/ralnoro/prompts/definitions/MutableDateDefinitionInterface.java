// Stand-in for the platform prompt library: a date prompt definition that can be changed.
package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.SupportedSpecialValues;

public interface MutableDateDefinitionInterface extends PromptDefinitionInterface
{
    void setDateType(DateTypes dateType);

    DateTypes getDateType();

    void setValueProvider(RelationalDataItemValueProvider valueProvider);

    void setSupportedSpecialValues(SupportedSpecialValues values);
}
