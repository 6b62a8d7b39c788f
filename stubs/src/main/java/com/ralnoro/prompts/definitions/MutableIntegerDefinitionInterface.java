// Stand-in for the platform prompt library: an integer prompt definition that can be changed.
package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider;
import com.ralnoro.util.SupportedSpecialValues;

public interface MutableIntegerDefinitionInterface extends PromptDefinitionInterface
{
    void setValueProvider(RelationalDataItemValueProvider valueProvider);

    void setSupportedSpecialValues(SupportedSpecialValues values);
}
