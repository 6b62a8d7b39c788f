// Stand-in for the maker's content services: a node of the folder tree that holds other nodes.
package com.ralnoro.svcs.content.navigation.client;

public interface ContainerNode extends NavigationNode
{
}
