// Stand-in for the maker's JCR data access library: reads an object from a repository node or from one of its versions.
package com.ralnoro.svcs.common.client.dao.jcr;

import java.io.IOException;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.version.Version;

public interface JcrNodeMapper<T>
{
   T mapFromJcrNode(Node node) throws RepositoryException, IOException;

   /**
    * @param currentVersionNode the node as it is now.
    * @param version            the stored version to read.
    */
   T mapFromJcrVersion(Node currentVersionNode, Version version) throws RepositoryException, IOException;
}
