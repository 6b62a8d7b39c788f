// Stand-in for the maker's content services: the kind of support a content type gives (VersioningSupportService), named in content aliases.
package com.ralnoro.svcs.content.versioning.spi;

public interface VersioningSupportService
{
}
