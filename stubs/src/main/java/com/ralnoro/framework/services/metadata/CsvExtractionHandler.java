// Stand-in for the maker's metadata framework: receives each line of a metadata CSV file.
package com.ralnoro.framework.services.metadata;

public interface CsvExtractionHandler
{
   void handle(String csv);
}
