// Stands in for the maker's BI web services library: reads a named configuration from the metadata server, here
// from the settings file <name>.properties in the folder -Dmetadata.config.dir, else /metadata-config/ on the
// class path.
package com.ralnoro.web.services.dao;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigDAO {
    public Properties getMetadataConfig(String name) throws IOException {
        Properties p = new Properties();
        String dir = System.getProperty("metadata.config.dir");
        try (InputStream in = (dir != null) ? new FileInputStream(dir + "/" + name + ".properties")
                : ConfigDAO.class.getResourceAsStream("/metadata-config/" + name + ".properties")) {
            if (in != null) {
                p.load(in);
            }
        }
        return p;
    }
}
