// Stand-in for the maker's content services: the kind of support a content type gives (NodeNavigationService), named in content aliases.
package com.ralnoro.svcs.content.navigation.spi;

public interface NodeNavigationService
{
}
