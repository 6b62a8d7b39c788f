/*
 * Table and column names that the package's JDBC DAOs concatenate into their SQL, so renaming a
 * value here changes every statement built from it. The class and its fields are package-private,
 * so only code in this package can use them.
 */
package com.ralnoro.svcs.authorization.dao;

class JdbcDaoConstants {

    // @formatter:off
    static final String TABLE_SAS_GRANTED_AUTHS = "SAS_GRANTED_AUTHS";
    static final String TABLE_SAS_AUTHORITIES = "SAS_AUTHORITIES";
    /**
     * Holds parent-to-child links between authority rows; JdbcPrivilegeDao joins it on CHILD_ID
     * and filters on PARENT_ID to find a role's privileges.
     */
    static final String TABLE_SAS_AUTHORITY_ASSIGN = "SAS_AUTHORITY_ASSIGN";
    static final String TABLE_SAS_ENTITY_HIERARCHY_MAPPING = "SAS_ENTITY_HIERARCHY_MAPPING";
    static final String TABLE_ACL_OBJECT_IDENTITY = "acl_object_identity";
    static final String TABLE_ACL_CLASS = "acl_class";
    static final String TABLE_ACL_SID = "acl_sid";

    static final String COLUMN_PRINCIPAL_ID = "PRINCIPAL_ID";
    static final String COLUMN_AUTH_ID = "AUTH_ID";
    static final String COLUMN_NAMESPACE_NAME = "NAMESPACE_NAME";
    static final String COLUMN_ID = "ID";
    static final String COLUMN_NAME = "NAME";
    /**
     * JdbcPrivilegeDao compares this column with a quoted string literal, while JdbcAuthorityDao
     * binds it as BIGINT on insert.
     */
    static final String COLUMN_TYPE = "TYPE_CD";
    static final String COLUMN_PARENT_ID = "PARENT_ID";
    static final String COLUMN_CHILD_ID = "CHILD_ID";       // graph edge table: parent ID -> child ID
    static final String COLUMN_DISPLAY_NAME = "DISPLAY_NAME";
    static final String COLUMN_DESCRIPTION = "DESCRIPTION";
    static final String COLUMN_CREATED_BY = "CREATED_BY";
    static final String COLUMN_MODIFIED_BY = "MODIFIED_BY";
    static final String COLUMN_CREATED_ON = "CREATED_ON";
    static final String COLUMN_MODIFIED_ON = "MODIFIED_ON";
    static final String COLUMN_COMPONENT = "COMPONENT";
    static final String COLUMN_ACL_OBJECT_IDENTITY  = "ACL_OBJECT_IDENTITY";
    static final String COLUMN_MASK  = "MASK";
    static final String COLUMN_ACL_SID_ID = "ACL_SID_ID";
    static final String COLUMN_GRANTED_AUTH_ID = "GRANTED_AUTH_ID";
    
    /**
     * The ACL names below are lower-case, unlike the rest, and COLUMN_ACL_ID repeats COLUMN_ID in
     * that case.
     */
    static final String COLUMN_ACL_ID = "id";
    static final String COLUMN_ACL_CLASS = "class_nm";
    static final String COLUMN_ACL_OBJECT_ID_CLASS = "object_id_class";
    static final String COLUMN_ACL_OBJECT_ID_IDENTITY = "object_id_identity";
    static final String COLUMN_ACL_PRINCIPAL = "principal";
    static final String COLUMN_ACL_SID = "sid";
    
    static final String COLUMN_VALUE = "VALUE_TXT";
    static final String COLUMN_VALUE_ROOT_ID = "VALUE_ROOT_ID";
    // @formatter:on
}
