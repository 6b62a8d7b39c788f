package com.ralnoro.svcs.authorization.impl;

/**
 * Holds the names of authorities (or privileges) for the various runtime
 * actions tied to the OAA infrastructure and its administration.
 * 
 */
public class AdministrationAuthorizationPrivileges {

  /**
   * Privilege for assigning roles to principals. AuthorityAssignmentService
   * methods that modify role principal assignment are tied to this privilege.
   */
  public static final String PRIV_ASSIGN_AUTHORITY = "PRIV_ASSIGN_AUTHORITY";

  /**
   * Privilege for reading role assignment for users. AuthorityAssignmentService
   * methods that read role principal assignment are tied to this privilege
   */
  public static final String PRIV_READ_AUTHORITY_ASSIGNMENT = "PRIV_READ_AUTHORITY_ASSIGNMENT";
  
  /**
   * Privilege for administering roles (creating or modifying roles). RoleService
   * methods that modify roles or their association are tied to this privilege.
   */
  public static final String PRIV_ADMINISTER_ROLE = "PRIV_ADMINISTER_ROLE";
  
  /**
   * Privilege for reading roles and their associations. RoleService
   * methods that read from roles are tied to this privilege.
   */
  public static final String PRIV_READ_ROLE = "PRIV_READ_ROLE";
  
  /**
   * Privilege for overriding permission checks in security sensitive methods
   */
  public static final String PRIV_OVERRIDE_PERMISSIONS = "PRIV_OVERRIDE_PERMISSIONS";
  
  /**
   * An application may obtain a token with this privilege in order to be able to create objects without being
   * restricted to one particular policy group.
   */
  public static final String PRIV_OMR_UNRESTRICTED = "PRIV_OMR_UNRESTRICTED";
  
  /**
   * An application may obtain a token with this privilege in order to be able to use any aliased password.
   */
  public static final String PRIV_OMR_TRUSTED = "PRIV_OMR_TRUSTED";
}
