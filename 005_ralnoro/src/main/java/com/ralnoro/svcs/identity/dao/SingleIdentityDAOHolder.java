package com.ralnoro.svcs.identity.dao;

/**
 * A simple implementation of an IdentityDAOHolder utilizing a simple property to define the singular DAO used
 * in this application.
 */
public class SingleIdentityDAOHolder implements IdentityDAOHolder {

  private IdentityInformationDAO dao;

  @Override
  public IdentityInformationDAO getIdentityDAO() {
    // Returns whatever was last set, or null if setIdentityDAO was never called.
    return dao;
  }

  /**
   * Defines a dao instance to be used by the implementation
   * 
   * @param dao an IdentityInformationDAO implementation
   */
  public void setIdentityDAO(IdentityInformationDAO dao) {
    this.dao = dao;
  }

}
