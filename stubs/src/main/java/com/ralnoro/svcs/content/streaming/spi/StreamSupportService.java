// Stand-in for the maker's content services: the kind of support a content type gives (StreamSupportService), named in content aliases.
package com.ralnoro.svcs.content.streaming.spi;

public interface StreamSupportService
{
}
