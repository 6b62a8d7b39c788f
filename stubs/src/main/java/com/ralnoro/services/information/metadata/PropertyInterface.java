// Stand-in for the metadata server platform client: a name and value property.
package com.ralnoro.services.information.metadata;

public interface PropertyInterface
{
    String getName();

    String getValue();
}
