// Stand-in for the maker's content lifecycle service: exports the objects of one content type into a transport package part.
package com.ralnoro.svcs.content.lifecycle.spi;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentException;
import com.ralnoro.svcs.content.transport.client.ExportTypeSubpackage;

import java.util.List;

public interface ExportSupportService
{
   ExportTypeSubpackage exportObjects(List<ObjectIdentity> objects) throws ContentException;
}
