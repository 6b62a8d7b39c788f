// Stand-in for the maker's content lifecycle service: stores imported objects of one content type.
package com.ralnoro.svcs.content.lifecycle.dao;

import com.ralnoro.svcs.content.framework.client.ContentException;
import com.ralnoro.svcs.content.lifecycle.client.ImportNode;
import com.ralnoro.svcs.content.lifecycle.client.ImportOperation;
import com.ralnoro.svcs.content.lifecycle.spi.ImportResult;

import java.util.List;

public interface ImportDAO
{
   ImportResult importObjects(List<ImportNode> nodes, ImportOperation options) throws ContentException;
}
