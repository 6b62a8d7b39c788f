// Stand-in for the maker's configuration service: gives the address of a deployed service by its name.
package com.ralnoro.svcs.config.client;

public interface UrlGeneratorInterface
{
   /**
    * @param service the deployed service's name, for example "Logon Manager 9.4".
    * @param path    a path appended to the service's address.
    * @param query   a query appended to the address.
    */
   String generateUrl(String service, String path, String query);

   /**
    * @return the address of the service as the users' browsers reach it.
    */
   String generateExternalUrl(String service, String path, String query);

   /**
    * @return the address of the service as the other servers reach it.
    */
   String generateInternalUrl(String service, String path, String query);
}
