// Stand-in for the maker's content lifecycle service: the objects an import created.
package com.ralnoro.svcs.content.lifecycle.spi;

import com.ralnoro.svcs.content.lifecycle.client.ImportNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImportResult implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final List<ImportNode> importNodes = new ArrayList<ImportNode>();

   public List<ImportNode> getImportNodes() { return importNodes; }
}
