// Stand-in for the maker's content lifecycle service: imports the objects of one content type.
package com.ralnoro.svcs.content.lifecycle.spi;

import com.ralnoro.svcs.content.framework.client.ContentException;
import com.ralnoro.svcs.content.lifecycle.client.ImportNode;
import com.ralnoro.svcs.content.lifecycle.client.ImportOperation;

import java.util.List;

public interface ImportSupportService
{
   ImportResult importObjects(List<ImportNode> nodeList, ImportOperation operation) throws ContentException;

   void validateContents(List<ImportNode> nodeList, ImportOperation operation) throws ContentException;
}
