// Stand-in for the metadata server platform client: a WebDAV content repository.
package com.ralnoro.services.information;

public interface DAVRepositoryInterface extends RepositoryInterface
{
}
