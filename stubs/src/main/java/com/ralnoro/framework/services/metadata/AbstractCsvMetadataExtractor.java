// Stand-in for the maker's metadata framework: reads the CSV file named by a configuration key and hands on its lines.
package com.ralnoro.framework.services.metadata;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.log4j.Logger;

/**
 * The file of a configuration key is given as the system property of that name (for example
 * -DSAS_WF_TAGS=/path/tags.csv). A missing setting or file means there is nothing to load.
 */
public abstract class AbstractCsvMetadataExtractor
{
   private static final Logger logger = Logger.getLogger(AbstractCsvMetadataExtractor.class);

   protected void update(String configKey, CsvExtractionHandler handler)
   {
      String fileName = System.getProperty(configKey);
      if (fileName == null || !new File(fileName).isFile()) {
         logger.debug("No metadata file for " + configKey);
         return;
      }
      try {
         for (String line : Files.readAllLines(new File(fileName).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
               handler.handle(line.trim());
            }
         }
      }
      catch (IOException e) {
         logger.warn("Unable to read " + fileName + " for " + configKey, e);
      }
   }
}
