// Stand-in for the maker's JCR support library: work done in one repository session.
package com.ralnoro.svcs.content.commons.springextensions.jcr;

import java.io.IOException;

import javax.jcr.RepositoryException;
import javax.jcr.Session;

public interface JcrCallback<T>
{
   T doInJcr(Session session) throws IOException, RepositoryException;
}
