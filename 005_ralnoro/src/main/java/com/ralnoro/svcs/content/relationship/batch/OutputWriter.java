package com.ralnoro.svcs.content.relationship.batch;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentComponent;
import com.ralnoro.svcs.content.framework.client.ContentNode;
import com.ralnoro.svcs.content.framework.client.ContentObjectDescriptor;
import com.ralnoro.svcs.content.lookup.client.LookupService;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;
import com.ralnoro.svcs.content.relationship.client.RelationshipType;
import com.ralnoro.svcs.content.relationship.client.RelationshipTypeService;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipReport;
import com.ralnoro.svcs.content.relationship.client.report.ResourceDescriptor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OutputWriter contains common methods and data elements
 * useful for all output writer classes.
 * 
 */
public abstract class OutputWriter
{
    /**
     * The directory case adds a millisecond timestamp and the extension, e.g.
     * RelationshipReport_<millis>.csv.
     */
    private static final String DEFAULT_FILE_NAME = "RelationshipReport_";

    /**
     * line delimiter for report output
     */
    static final String NEW_LINE = System.getProperty ("line.separator");

    /**
     * local client to ContentBatchUtil
     */
    protected ContentBatchUtil contentBatchUtil;

    
	/**
	 * A LookupService instance to use for locating objects by ID.
	 */
	private LookupService lookupService;

    /** Output stream to write report to. **/
    private Writer writer;

    /**
     * The RelationshipTypeService instance to use for fetching the names of the
     * relationship types.  
     */
    private RelationshipTypeService relationshipTypeService;
    
    /**
     * Cache of RelationshipType objects returned by relationshipTypeService. 
     * Maps the relationshipType value to the relationship type object with that
     * value.
     */
    private Map<String,RelationshipType> relationshipTypeCache;
    
    /**
     * Returns the extension of the output file.
     * 
     * @return the output file extension.
     */
    protected abstract String getFileExtension();
    
    /**
     * Writes a RelationshipReport to an output file.
     * 
     * @param report  the RelationshipReport to print.
     * @param writer  the Writer instance that specifies the output file.
     */
    protected abstract void printOutput(RelationshipReport report, Writer writer)
			throws IOException;

    /**
     * Sets the RelationshipTypeService instance to use for this client.
     * 
     * @param relationshipTypeService   the instance to set into this client.
     */
	protected void setRelationshipTypeService(RelationshipTypeService relationshipTypeService) {
		this.relationshipTypeService = relationshipTypeService;
	}
	
	/**
	 * Sets the ContentBatchUtil instance to use for this client.
	 * 
	 * @param contentBatchUtil  the instance to use in this client.
	 */
	protected void setContentBatchUtil(ContentBatchUtil contentBatchUtil) {
		this.contentBatchUtil = contentBatchUtil;
	}

	/**
	 * Sets the LookupService instance to use for this client.
	 * 
	 * @param lookupService  the instance to use in this client.
	 */
	protected void setLookupService(LookupService lookupService) {
		this.lookupService = lookupService;
	}

	/**
     * Prints a RelationshipReport object to an output file, or to
     * System.out if no file is given.
     * 
     * @param report
     *            the RelationshipReport object to print.
     * 
     * @param outputFile
     *            the output stream to write the report to. If this file already
     *            exists, its contents will be replaced. A null output stream
     *            will write the report to System.out.
     *
     * @exception IOException
     *                if there is an error opening the stream writer
     */
	protected void printOutput(RelationshipReport report, File outputFile)
			throws IOException, RelationshipException 
	{
    	// first, we initialize the writer
    	initializeWriter(outputFile);
    	
    	// fetch the relationship types
    	relationshipTypeCache = new HashMap<String,RelationshipType>(10);
    	// The type cache is rebuilt on every call, after the writer is opened and before printing.
    	// getRelationshipTypeLabel and isRelationshipDirectional read it, so they only work once
    	// this has run.
    	List<RelationshipType> types = relationshipTypeService.getRelationshipTypes();
    	for (RelationshipType type : types) {
    		relationshipTypeCache.put(type.getRelationshipType(), type);
    	}
    	
    	try {
    		// The finally block flushes the output even if printing throws.
    		printOutput(report, writer);
    	} finally {
    		// now, for the final call
    		closeWriter(outputFile);
    	}
    }

    /**
     * Flushes the stream writer and closes it if it writes to a file.
     * 
     * @throws IOException
     */
    
    private void closeWriter(File outputFile) throws IOException {
    	//flush and close the writer
    	if (writer != null) {
    		writer.flush();
    		// Only a FileWriter is closed. The System.out wrapper is flushed but left open, so
    		// console output still works afterwards.
    		if (writer instanceof FileWriter) {
    			writer.close();
    		}
    	}
    }
    
    /**
     * Initializes the Writer instance with the supplied output stream. If the
     * output stream is null, then set the writer to System.out.
     * 
     * @param outputFile
     *            A reference to the output file that the report will be written
     *            to.
     * @throws IOException
     *             if there is an error opening the stream writer.
     */
    private void initializeWriter(File outputFile) throws IOException{      
    	if (outputFile == null) {
    		// Autoflush is on for console output.
    		writer = new PrintWriter(System.out, true);
    	} else {
    		File file = null;
    		// A directory gets a generated file name. An existing file is overwritten.
    		if (outputFile.isDirectory()) {
    			// construct a default file name
    			String fileName = DEFAULT_FILE_NAME + System.currentTimeMillis() + "." + getFileExtension();
    			file = new File(outputFile, fileName);
    		} else {
    			file = outputFile;
    		}

    		writer = new FileWriter(file);
    	}
    }

    /**
     * Return the relationship label corresponding to the unique relationship type ID.
     * If a label cannot be determined, return a generic unknown label.
     * 
     * @param type	 the relationship type.
     * 
     * @return the label for this relationship type.
     */
    protected String getRelationshipTypeLabel(String type) {
        RelationshipType relationshipType = relationshipTypeCache.get(type);
        // A type missing from the cache gets the generic unknown label instead of an exception.
        return relationshipType == null ? 
        		RB.getStringResource("OutputWriter.UnknownRelType.txt") :
        		relationshipType.getName();    	
    }

    /**
     * Returns whether a relationship type is directioned.
     * 
     * @param type	 the relationship type.
     * @return true if the relationship is directioned.
     */
    protected final boolean isRelationshipDirectional(String type) {
        RelationshipType relationshipType = relationshipTypeCache.get(type);
        return relationshipType == null ? false : relationshipType.isDirectional();
    }

    /**
     * Returns the resource name element for the given resource.
     * 
     * @param resource	 the resource to return a name for.
     * @return the resource name.
     */
    protected final String getResourceName(ResourceDescriptor resource) {
    	ContentComponent comp = resource.getContentObject();
    	// A missing content object yields an empty name, so the CSV column stays empty.
    	return comp == null ? "" : comp.getName();
    }
    
    /**
     * Returns the path element for the given resource.  If the content object
     * resource is not an instance of ContentNode, just return the name.
     * 
     * @param resource	the resource whose path is to be returned.
     * 
     * @return the resource path
     */
    protected final String getResourcePath(ResourceDescriptor resource) {
    	ContentComponent comp = resource.getContentObject();
    	// For a ContentNode, the path is returned even when it is null; there is no fallback to
    	// the name.
    	return comp instanceof ContentNode ? 
    			((ContentNode)comp).getPath() : getResourceName(resource);
    }
    
    /**
     * Get an object by its identity.
     * 
     * @param identity   the object identity
     * @return the ContentObjectDescriptor returned by the lookup service
     */
    protected final ContentObjectDescriptor fetchObject(ObjectIdentity identity) {
       	return lookupService.getContentObjectById(identity);
    }
}
