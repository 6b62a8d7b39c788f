// Stand-in for the metadata server platform client: a table.
package com.ralnoro.services.information.metadata;

public interface DataTableInterface extends MetadataInterface
{
}
