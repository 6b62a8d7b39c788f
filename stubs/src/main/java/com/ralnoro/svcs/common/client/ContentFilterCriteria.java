// Stand-in for the maker's services client library: the criteria that select content objects.
package com.ralnoro.svcs.common.client;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Each criterion that is set must hold; an unset criterion (null) selects everything.
 */
public class ContentFilterCriteria implements Serializable
{
   private static final long serialVersionUID = 1L;

   private List<String> types;
   private boolean includeUnknownTypes = true;
   private String name;
   private boolean includeDescription;
   private ContentMatchType nameTypeMatch = ContentMatchType.MATCH_CONTAINS;
   private Date since;
   private Date before;
   private boolean useModifiedDate = true;
   private List<String> keywords;
   private String responsibilityUser;
   private String responsibilityRole;

   public List<String> getTypes() { return types; }

   public void setTypes(List<String> types) { this.types = types; }

   /** @return whether objects of types that the object type service does not know are selected. */
   public boolean isIncludeUnknownTypes() { return includeUnknownTypes; }

   public void setIncludeUnknownTypes(boolean includeUnknownTypes) { this.includeUnknownTypes = includeUnknownTypes; }

   public String getName() { return name; }

   public void setName(String name) { this.name = name; }

   /** @return whether the name is matched against the description too. */
   public boolean isIncludeDescription() { return includeDescription; }

   public void setIncludeDescription(boolean includeDescription) { this.includeDescription = includeDescription; }

   public ContentMatchType getNameTypeMatch() { return nameTypeMatch; }

   public void setNameTypeMatch(ContentMatchType nameTypeMatch) { this.nameTypeMatch = nameTypeMatch; }

   /** @return the earliest date selected (inclusive). */
   public Date getSince() { return since; }

   public void setSince(Date since) { this.since = since; }

   /** @return the date before which objects are selected (exclusive). */
   public Date getBefore() { return before; }

   public void setBefore(Date before) { this.before = before; }

   /** @return true if the dates apply to the modification date, false for the creation date. */
   public boolean isUseModifiedDate() { return useModifiedDate; }

   public void setUseModifiedDate(boolean useModifiedDate) { this.useModifiedDate = useModifiedDate; }

   /** @return keywords of which an object must hold one. */
   public List<String> getKeywords() { return keywords; }

   public void setKeywords(List<String> keywords) { this.keywords = keywords; }

   public String getResponsibilityUser() { return responsibilityUser; }

   public void setResponsibilityUser(String responsibilityUser) { this.responsibilityUser = responsibilityUser; }

   public String getResponsibilityRole() { return responsibilityRole; }

   public void setResponsibilityRole(String responsibilityRole) { this.responsibilityRole = responsibilityRole; }
}
