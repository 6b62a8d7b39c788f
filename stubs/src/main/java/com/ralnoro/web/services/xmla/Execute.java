// Stands in for the maker's XMLA provider running a stored process on the Stored Process Server: a stored process
// is the file <name>.xml of the folder -Dstoredprocess.dir (default "storedprocesses"); running it gives the file's
// XML with each &NAME of a parameter replaced by the parameter's value.
package com.ralnoro.web.services.xmla;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.web.services.ExecutionBag;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

public class Execute {
    private final CommandBag commandBag;

    public Execute(CommandBag commandBag, PropertiesBag propertiesBag, Properties configProps, ServerInterface informationService) {
        this.commandBag = commandBag;
    }

    /**
     * @return the folder that holds the stored processes.
     */
    public static File getStoredProcessFolder() {
        return new File(System.getProperty("storedprocess.dir", "storedprocesses"));
    }

    /**
     * @return the file of the stored process, named by the last part of its path, or null if there is none.
     */
    static File getStoredProcessFile(String name) {
        if (name == null) {
            return null;
        }
        String simple = name.substring(name.lastIndexOf('/') + 1);
        File f = new File(getStoredProcessFolder(), simple + ".xml");
        return (simple.isEmpty() || simple.startsWith(".") || !f.isFile()) ? null : f;
    }

    public InputStream execute(ExecutionBag executionBag) throws XMLAException, IOException {
        File f = getStoredProcessFile(commandBag.getStoredProcessName());
        if (f == null) {
            XMLAException e = new XMLAException("Stored process not found: " + commandBag.getStoredProcessName());
            e.setErrorCode(2000);
            e.setClientFault(true);
            throw e;
        }
        String result = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        for (Map.Entry<String, String> p : commandBag.getParameters().entrySet()) {
            result = result.replace("&" + p.getKey(), escape(p.getValue()));
        }
        InputStream in = new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8));
        executionBag.add(in);
        return in;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
