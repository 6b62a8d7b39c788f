// Stand-in for the platform prompt library: values of a prompt come from a relational data item.
package com.ralnoro.prompts.valueprovider.dynamic.iq;

public class RelationalDataItemValueProvider
{
}
