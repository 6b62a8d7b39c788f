// Stand-in for the platform prompt library: what all prompt definitions share.
package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider;
import com.ralnoro.util.SupportedSpecialValues;

import java.util.Locale;

abstract class BaseDefinition implements PromptDefinitionInterface
{
    private final String name;
    private RelationalDataItemValueProvider valueProvider;
    private SupportedSpecialValues supportedSpecialValues;

    BaseDefinition(String name)
    {
        this.name = name;
    }

    public String getPromptID() { return name; }
    public String getPromptName() { return name; }
    public String getPromptLabel(Locale locale) { return name; }
    public boolean isFixed() { return false; }
    public void setValueProvider(RelationalDataItemValueProvider v) { valueProvider = v; }
    public RelationalDataItemValueProvider getValueProvider() { return valueProvider; }
    public void setSupportedSpecialValues(SupportedSpecialValues v) { supportedSpecialValues = v; }
    public SupportedSpecialValues getSupportedSpecialValues() { return supportedSpecialValues; }
}
