// Stand-in for the maker's JCR data access library: also writes an object to a repository node.
package com.ralnoro.svcs.common.client.dao.jcr;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

public interface MutableJcrNodeMapper<T> extends JcrNodeMapper<T>
{
   void mapToJcrNode(T object, Node node) throws RepositoryException;
}
