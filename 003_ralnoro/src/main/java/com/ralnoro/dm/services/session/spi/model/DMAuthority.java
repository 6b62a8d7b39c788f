/*
 * Serializable bean holding one authority: a name, an authority string and an integer type, each
 * set and read through plain accessors.
 */
package com.ralnoro.dm.services.session.spi.model;

import java.io.Serializable;

public class DMAuthority implements Serializable
{
    public static final int AUTHTYPE_UNKNOWN    = -1;
    public static final int AUTHTYPE_ROLE       = 1;
    public static final int AUTHTYPE_PRIVILEGE  = 2;
    public static final int AUTHTYPE_GROUP      = 3;

    private String _name;
    private String _authority;
    /**
     * Meant to hold one of the AUTHTYPE constants, but the setter accepts any int, and a new
     * instance starts at 0, which matches none of them.
     */
    private int _authorityType;

    public DMAuthority()
    {
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getAuthority()
    {
        return _authority;
    }

    public void setAuthority(String authority)
    {
        _authority = authority;
    }

    public int getAuthorityType()
    {
        return _authorityType;
    }

    public void setAuthorityType(int authorityType)
    {
        _authorityType = authorityType;
    }

}
