/*
 * Holds the stored fields of an authority: its name, component, creation and modification audit
 * data, and two localized-text ids, on top of the id and object type kept by IdentifiableBase.
 * Concrete subclasses extend this class. toAuthority copies the values onto a client Authority
 * object. Equality and hashing use only id, name and object type, so two records that differ only
 * in audit fields or component compare equal.
 */
package com.ralnoro.svcs.authorization.dao;

import com.ralnoro.svcs.authorization.client.Authority;
import com.ralnoro.svcs.commons.Identifiable;
import com.ralnoro.svcs.commons.IdentifiableBase;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class AuthorityData extends IdentifiableBase
{
	private static final long serialVersionUID = 1L;
	protected String name;
	protected String component;
	protected Date creationDate;
	protected String createdBy;
	protected Date lastModifiedDate;
	protected String lastModifiedBy;
	protected String displayNameLeId;
	protected String descriptionLeId;

	/**
	 * Passes id and object type to IdentifiableBase and stores every other argument as given,
	 * without null checks.
	 */
	public AuthorityData(final String id, final long objectType, final String name, final String component,
			final Date creationDate, final String createdBy, final Date lastModifiedDate,
			final String lastModifiedBy, final String displayNameLeId, final String descriptionLeId)
	{
		super(id, objectType);
		this.name = name;
		this.component = component;
		this.creationDate = creationDate;
		this.createdBy = createdBy;
		this.lastModifiedDate = lastModifiedDate;
		this.lastModifiedBy = lastModifiedBy;
		this.displayNameLeId = displayNameLeId;
		this.descriptionLeId = descriptionLeId;
	}

	/**
	 * Leaves every field declared here null until the setters fill them in.
	 */
	public AuthorityData()
	{

	}

	/**
	 * @return the authority
	 */
	public String getAuthority()
	{
		// The authority name lives in the name field, so these accessors read and write the same
		// value that equals and hashCode use.
		return name;
	}

	/**
	 * @param authority
	 *            the authority to set
	 */
	public void setAuthority(final String authority)
	{
		name = authority;
	}

	/**
	 * @return the component
	 */
	public String getComponent()
	{
		return component;
	}

	/**
	 * @param component
	 *            the component to set
	 */
	public void setComponent(final String component)
	{
		this.component = component;
	}

	/**
	 * @return the creationDate
	 */
	public Date getCreationDate()
	{
		return creationDate;
	}

	/**
	 * @param creationDate
	 *            the creationDate to set
	 */
	public void setCreationDate(final Date creationDate)
	{
		this.creationDate = creationDate;
	}

	/**
	 * @return the createdBy
	 */
	public String getCreatedBy()
	{
		return createdBy;
	}

	/**
	 * @param createdBy
	 *            Who created the authority
	 */
	public void setCreatedBy(final String createdBy)
	{
		this.createdBy = createdBy;
	}

	/**
	 * @return the lastModifiedDate
	 */
	public Date getLastModifiedDate()
	{
		return lastModifiedDate;
	}

	/**
	 * @param lastModifiedDate
	 *            the lastModifiedDate to set
	 */
	public void setLastModifiedDate(final Date lastModifiedDate)
	{
		this.lastModifiedDate = lastModifiedDate;
	}

	/**
	 * @return the lastModifiedBy
	 */
	public String getLastModifiedBy()
	{
		return lastModifiedBy;
	}

	/**
	 * @param lastModifiedBy
	 *            the lastModifiedBy to set
	 */
	public void setLastModifiedBy(final String lastModifiedBy)
	{
		this.lastModifiedBy = lastModifiedBy;
	}

	/**
	 * @return the displayNameLeId
	 */
	public String getDisplayNameLeId()
	{
		return displayNameLeId;
	}

	/**
	 * @param displayNameLeId
	 *            the displayNameLeId to set
	 */
	public void setDisplayNameLeId(final String displayNameLeId)
	{
		this.displayNameLeId = displayNameLeId;
	}

	/**
	 * @return the descriptionLeId
	 */
	public String getDescriptionLeId()
	{
		return descriptionLeId;
	}

	/**
	 * @param descriptionLeId
	 *            the descriptionLeId to set
	 */
	public void setDescriptionLeId(final String descriptionLeId)
	{
		this.descriptionLeId = descriptionLeId;
	}

	/**
	 * Get the ID of an object - handle the case where it is null
	 * 
	 * @param identifiable
	 * @return the ID or ""
	 */
	protected static String getId(final Identifiable identifiable)
	{
		// Starts as the empty string, so a null object and an object with a null id both return ""
		// instead of null.
		String id = "";

		if (identifiable != null)
		{
			if (identifiable.getId() != null)
			{
				id = identifiable.getId();
			}
		}

		return id;
	}

	public static void toAuthority(AuthorityData authorityData, Authority authority)
	{
		// Copies the id, the name, the component and the four audit fields; the display-name and
		// description ids are not carried over. Both arguments must be non-null, or the first
		// access throws NullPointerException.
		authority.setId(authorityData.getId());
		authority.setAuthority(authorityData.getAuthority());
		authority.setComponent(authorityData.getComponent());
		authority.setCreatedBy(authorityData.getCreatedBy());
		authority.setCreationDate(authorityData.getCreationDate());
		authority.setLastModifiedBy(authorityData.getLastModifiedBy());
		authority.setLastModifiedDate(authorityData.getLastModifiedDate());	
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		final int startval = 27;
		// The value 31 becomes the initial value and 27 the multiplier; HashCodeBuilder rejects
		// even or zero arguments, so both must stay odd.
		final HashCodeBuilder builder = new HashCodeBuilder(prime, startval);
		// Uses the same three fields as equals, which keeps equal objects hashing alike; a field
		// added to one must also be added to the other.
		builder.append(getId()).append(name).append(getObjectType());
		return builder.toHashCode();
	}

	@Override
	public boolean equals(final Object obj)
	{

		if (this == obj)
		{
			return true;
		}

		if (obj == null)
		{
			return false;
		}

		// Because the classes must match exactly, instances of two different subclasses are never
		// equal, even when id, name and object type match.
		if (getClass() != obj.getClass())
		{
			return false;
		}

		final AuthorityData other = (AuthorityData) obj;
		final EqualsBuilder eBuilder = new EqualsBuilder();
		eBuilder.append(name, other.name).append(getId(), other.getId()).append(getObjectType(), other.getObjectType());

		return eBuilder.isEquals();

	}

}
