// Stand-in for the platform prompt library: a text prompt definition that can be changed.
package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider;
import com.ralnoro.util.SupportedSpecialValues;

public interface MutableTextDefinitionInterface extends PromptDefinitionInterface
{
    void setValueProvider(RelationalDataItemValueProvider valueProvider);

    void setSupportedSpecialValues(SupportedSpecialValues values);
}
