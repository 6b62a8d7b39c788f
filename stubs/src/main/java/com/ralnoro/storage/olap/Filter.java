// Stand-in for the platform OLAP access library: selects cube metadata by cube and unique names.
package com.ralnoro.storage.olap;

public class Filter
{
    private String cubeName;
    private String hierarchyName;
    private String uniqueHierarchyName;
    private String uniqueLevelName;
    private String uniqueMemberName;

    public String getCubeName() { return cubeName; }
    public void setCubeName(String s) { cubeName = s; }
    public String getHierarchyName() { return hierarchyName; }
    public void setHierarchyName(String s) { hierarchyName = s; }
    public String getUniqueHierarchyName() { return uniqueHierarchyName; }
    public void setUniqueHierarchyName(String s) { uniqueHierarchyName = s; }
    public String getUniqueLevelName() { return uniqueLevelName; }
    public void setUniqueLevelName(String s) { uniqueLevelName = s; }
    public String getUniqueMemberName() { return uniqueMemberName; }
    public void setUniqueMemberName(String s) { uniqueMemberName = s; }
}
