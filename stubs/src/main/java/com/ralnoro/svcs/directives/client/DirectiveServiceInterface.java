// Stand-in for the maker's directive service client.
package com.ralnoro.svcs.directives.client;

public interface DirectiveServiceInterface
{
   /** @return the directive of the name, or null if there is none */
   Directive findDirective(String name, String locale);

   /** @return the names of all directives */
   java.util.List<String> getDirectiveNames();
}
