package com.ralnoro.svcs.content.relationship.batch;

import com.ralnoro.batch.core.BaseFilterOptions;
import com.ralnoro.batch.core.DateParser;
import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.common.client.ContentMatchType;
import com.ralnoro.svcs.common.client.FolderContentFilterCriteria;

/**
 * ContentFilterOptions provides standardized filtering options
 * extracted from the command line.  This class also contains
 * reasonable parsing of date formats to generate valid
 * date values from the given command line.
 */
public class ContentFilterOptions extends BaseFilterOptions {

    /**
     * the filter criteria object.
     */
    protected ContentFilterCriteria filter = null;

    /**
     * Get the ContentFilterCriteria built from the command line.  Appropriate
     * filter criteria will be initialized according to the returned
     * filter criteria parameters given in the command line.
     * 
     * @return the filter criteria for a filtered output.
     */
    public ContentFilterCriteria getFilter() {

    	// If any of the filter options were found on the command line,
    	// get the filter.
    	setFolderFilter();
    	// Every setter shares one filter object. The folder setter runs first, and because
    	// initializeFilter reuses an existing filter, later setters add to the same object. If no
    	// option is present, null is returned.
    	setNameFilter();
    	setTypeFilter();
    	setDateFilter();
    	setKeywordFilter();
    	setResponsibilitiesFilter();

    	return filter;
    }

    /**
     * The filter is created lazily and is always a FolderContentFilterCriteria, which is what lets
     * setFolderFilter cast it.
     */
    protected void initializeFilter()
    {
	// don't create a new filter if it has already been created,
	if (filter == null) {
	    // create a folder content filter
	    filter = new FolderContentFilterCriteria();
	}
    }
    
    /**
     * Set the folder filter if the filterFolderTree or
     * filterFolder options were specified.
     */
    private void setFolderFilter() {
	
    	// When both options are given, filterFolderTree wins and subfolders are searched.
    	// filterFolder alone searches only that folder.
    	if (filterFolderTree != null) {
    		initializeFilter();

		// setting of the folder filter forces typecasting to
		// FolderContentFilterCriteria.
		((FolderContentFilterCriteria)filter).setFolder(filterFolderTree);
		((FolderContentFilterCriteria)filter).setSearchingSubfolders(true);
	} else if (filterFolder != null) {
		initializeFilter();
		((FolderContentFilterCriteria)filter).setFolder(filterFolder);
		((FolderContentFilterCriteria)filter).setSearchingSubfolders(false);
	}
    }
    
    /**
     * Set the type filter if the types option was specified.
     */
    private void setTypeFilter() {
    	if (types != null) {
    	    initializeFilter();
    	    filter.setTypes(types);
	}
    }
    
    /**
     * Set the name filter if a name was specified in the command line.
     */
    private void setNameFilter() {
    	// An empty name is treated the same as no name.
    	if (name != null && name.length() > 0) {
    	    initializeFilter();

    	    ContentMatchType matchType = null;
    	    if (nameMatchType != null && nameMatchType.length() > 0) {
            	matchType = ContentMatchType.fromString(nameMatchType);
    	    } else {
        		// When no match type is given, the name match defaults to contains.
        		matchType = ContentMatchType.MATCH_CONTAINS;
    	    }

    	    filter.setName(name);
    	    filter.setIncludeDescription(includeDescription);
    	    filter.setNameTypeMatch(matchType);
    	}
    }

    /**
     * Set the date filter if a since or before date was specified in the command line.
     * The date will be evaluated in the following manner:
     * <ul>
     * <li> validate the combinations of date parameters
     * <li> parse and set the since value in the filter
     * <li> parse and set the before value in the filter
     * <li> select the modified or created date for evaluation.
     * </ul>
     */
    private void setDateFilter() {
    	if ((sinceDate != null) || (beforeDate != null)) {
    	    // Validate the date options
    		validateDateOptions(sinceDate, beforeDate);

    	    DateParser dateParser = DateParser.getInstance();

    	    initializeFilter();

    	    // Either date may be null here; both are passed to parseDate whatever their value.
    	    filter.setSince(dateParser.parseDate(sinceDate));
    	    filter.setBefore(dateParser.parseDate(beforeDate));

    	    // If both flags are set, the modified date is used. If neither is set, the modified
    	    // date is the default.
    	    if (modified || (!modified && !created)) {
    	        // use modified date - either explicitly specified
    	        // or because no date type was specified
    	    	filter.setUseModifiedDate(true);
    	    } else if (created) {
    	        // use created date
    	    	filter.setUseModifiedDate(false);
    	    }
    	}
    }
    
    /**
     * Set the keyword filter if keywords were present in the command line.
     */
    private void setKeywordFilter() {
    	if (keywords != null) {
    	    initializeFilter();
    	    filter.setKeywords(keywords);
	}
    }
    
    /**
     * Set the responsibilities filter if the respUserName option was
     * specified in the command line; respRole is added when present.
     */
    private void setResponsibilitiesFilter() {
    	// A role is applied only together with a user name. A role given alone is ignored.
    	if (respUserName != null && respUserName.length() > 0) {
    	    initializeFilter();
    	    filter.setResponsibilityUser(respUserName);

    	    if (respRole != null && respRole.length() > 0) {
    	    	filter.setResponsibilityRole(respRole);
    	    }
    	}
    }

    /**
     * Return the inverse of the excludeSubtypes option.
     * 
     * @return the inverse of excludeSubtypes.
     */
    public boolean isIncludingSubtypes() {
		return !excludeSubtypes;
    }
}
