// Stand-in for the platform prompt library: a prompt view that adjusts an information map query.
package com.ralnoro.prompts;

import com.ralnoro.iquery.metadata.business.DataSelection;

public interface IQBasedPromptViewInterface extends PromptViewInterface
{
    void processValueProviderQuery(DataSelection dataSelection);
}
