package com.ralnoro.svcs.identity.dao;

/**
 * Provides access to a DAO representing the user information in this application.
 */
public interface IdentityDAOHolder {

  /**
   * @return A valid IdentityDAO which may be queried for user information
   */
  public IdentityInformationDAO getIdentityDAO();

}
