// Stand-in for the maker's metadata access library: XMLSelect searches of the metadata server (LocalMetadataServer).
package com.ralnoro.svcs.common.client.dao.omr;

import com.ralnoro.services.LocalMetadataServer;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * The templates and flags of the searches choose which associations the real server reads; the stand-in
 * always has them all.
 */
public class MetadataTemplate
{
   private final LocalMetadataServer server;

   public MetadataTemplate(LocalMetadataServer server)
   {
      this.server = server;
   }

   public BrowseMetadataInterface searchSingleBrowseMetadataObject(String xmlSelect, String template)
   {
      List<BrowseMetadataInterface> found = server.browse(xmlSelect);
      return found.isEmpty() ? null : found.get(0);
   }

   public BrowseMetadataInterface searchSingleBrowseMetadataObject(String xmlSelect, String template, int flags)
   {
      return searchSingleBrowseMetadataObject(xmlSelect, template);
   }

   public Object searchSingleBrowseMetadataObject(String xmlSelect, String template, int flags, BrowseMetadataMapper<?> mapper)
   {
      BrowseMetadataInterface bmi = searchSingleBrowseMetadataObject(xmlSelect, template);
      return (bmi == null) ? null : mapper.mapBrowseMetadata(bmi);
   }

   public <T> List<T> searchBrowseMetadataObjects(String xmlSelect, String template, BrowseMetadataMapper<T> mapper)
   {
      List<T> ret = new ArrayList<T>();
      for (BrowseMetadataInterface bmi : server.browse(xmlSelect)) {
         ret.add(mapper.mapBrowseMetadata(bmi));
      }
      return ret;
   }

   public <T> List<T> searchBrowseMetadataObjects(String xmlSelect, String template, int flags, BrowseMetadataMapper<T> mapper)
   {
      return searchBrowseMetadataObjects(xmlSelect, template, mapper);
   }

   /**
    * @return all objects of the public type.
    */
   public <T> List<T> searchBrowseMetadataAll(String publicType, String template, String nativeType, BrowseMetadataMapper<T> mapper)
   {
      return searchBrowseMetadataObjects("<XMLSelect search=\"*[@PublicType='" + publicType + "']\"/>", template, mapper);
   }

   public <T> List<T> searchBrowseMetadataAll(String publicType, String template, String nativeType, int flags, BrowseMetadataMapper<T> mapper)
   {
      return searchBrowseMetadataAll(publicType, template, nativeType, mapper);
   }
}
