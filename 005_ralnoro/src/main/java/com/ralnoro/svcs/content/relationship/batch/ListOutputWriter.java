package com.ralnoro.svcs.content.relationship.batch;

import com.ralnoro.svcs.common.client.Embeddable;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ContentComponent;
import com.ralnoro.svcs.content.framework.client.ContentNode;
import com.ralnoro.svcs.content.framework.client.ContentObjectDescriptor;
import com.ralnoro.svcs.content.relationship.client.RelationshipDirection;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipDescriptor;
import com.ralnoro.svcs.content.relationship.client.report.RelationshipReport;
import com.ralnoro.svcs.content.relationship.client.report.ResourceDescriptor;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ListOutputWriter creates list output with lines such as
 * 
 * <pre>
 * /SomePath    (content type)
 *   --- (relationship type): /RelatedItem
 *   --> (relationship type): /RelatedItem
 * </pre>
 */
public class ListOutputWriter extends OutputWriter {

    // direction symbols
    private static final String ARROW_FROM = "<-- ";
    private static final String ARROW_TO = "--> ";
    private static final String ARROW_NONE = "--- ";

    //This will reduce repeated Direct ContentSvr calls for parent lookups
    private Map<ObjectIdentity, ContentComponent> parentCache;
    

    /**
     * Returns the extension of the output file.
     * 
     * @return "txt"
     */
    protected String getFileExtension() {
        return "txt";
    }

    /**
     * Writes a RelationshipReport to an output file in List format.
     * 
     * @param report the RelationshipReport to print.
     * @param writer the Writer instance that specifies the output file.
     */
	protected void printOutput(RelationshipReport report, Writer writer)
		throws IOException 
	{

    	// print the top level Element Descriptors
    	List<ResourceDescriptor> subjects = report.getSubjects();

    	for (ResourceDescriptor subject : subjects) {
			// The subject line has no indentation or arrow. Its relationships start at level 0,
			// which is still indented two spaces.
			writer.write(getObjectString(subject));
			writer.write(NEW_LINE);
			printRelationships(subject, writer, 0);
			// A blank line separates one subject's block from the next.
			writer.write(NEW_LINE);
			writer.flush();
		}
	}

    /**
     * Writes the relationships of a ResourceDescriptor.
     * 
     * @param resource    the resource whose relationships are being printed.
     * @param writer      the Writer instance into which to write the relationship information.
     * @param level       the level of recursion.
     *  
     * @throws IOException      on an error writing to the Writer.
     */
    private void printRelationships(ResourceDescriptor resource, Writer writer, 
    		int level) throws IOException
    {
    	List<RelationshipDescriptor> relationships = resource.getRelationships();
    	if (!relationships.isEmpty()) {
    		for (RelationshipDescriptor relationship : relationships) {
    			ResourceDescriptor relatedResource = relationship.getRelatedResource();
    			if (relatedResource == null) {
    				continue;
    			}
    			writer.write(getObjectString(relatedResource, relationship, level));
    			writer.write(NEW_LINE);
    			
    			printRelationships(relatedResource, writer, level + 1);
    		}
    	}
    }

    /**
     * Get the direction arrow of a relationship.  Non-directional relationships
     * and relationships without a direction get the neutral arrow.
     * 
     * @return the arrow symbol for this relationship.
     */
    private String getDirectionArrow(RelationshipDescriptor relationship) {

        boolean directional = isRelationshipDirectional(relationship.getRelationshipType());
        RelationshipDirection direction = relationship.getDirection();

        // A type missing from the relationship type cache counts as non-directional, so it gets
        // the neutral arrow whatever its direction.
        if (!directional || direction == null) {
            return ARROW_NONE;
        }
        switch (direction) {
            case TO: {
                return ARROW_TO;
            }
            case FROM: {
                return ARROW_FROM;
            }
        }

        // This is reached for any direction other than TO or FROM.
        return ARROW_NONE;
    }

    /**
     * Returns a proper number of spaces as an indentation for a row given the supplied level,
     * 0 or less gives the base indentation of two spaces, 1 adds four spaces to the indentation, 2 adds 8, etc...
     * 
     * @param level The level or depth in a list to indent
     * 
     * @return a String for the desired indentation, a minimum of two spaces
     */
	private String getIndentation(int level) {
		// Each level adds four spaces to a base of two, so level 2 gives 10 spaces.
		String tab = "  ";// allways want some indentation

		for (int i = 0; i < level; i++) {
			tab += "    ";
		}

		return tab;
	}

	/**
	 * Returns a display String for the supplied object.  If the object is an
	 * instance of ContentNode with a path, the object path is used; otherwise
	 * the object name is used.  The display type is appended.
	 * 
	 * @param content the object whose name is to be returned.
	 * 
	 * @return the display name for the given object
	 */
	private String getObjectString(ContentComponent content) {
		String label = content.getName();
		if (content instanceof ContentNode) {
			String path = ((ContentNode)content).getPath();
			if (path != null) {
				label = path;
			}
		}
		
		String typeName = contentBatchUtil.getDisplayType(content);

		return Message.format(RB.getResources(), "ListOutputWriter.ObjectPath.fmt.txt", label, typeName);
	}

	/**
	 * Returns a display string for the supplied resource.
	 * 
	 * @param resource the resource whose name is to be generated.
	 * 
	 * @return the object String
	 */
    private String getObjectString(ResourceDescriptor resource) {
    	return getObjectString(resource.getContentObject());
    }
    
	/**
	 * Returns a display String for the supplied object and relationship. 
	 * The object is indented <code>level</code> levels and prepended with
	 * the direction arrow and the relationship type label.  If the object
	 * is embedded, the string of its parent is appended.
	 * 
	 * @param resource the object whose name is to be returned.
	 * @param relationship the relationship leading to the object.
	 * @param level the number of levels to indent
	 * 
	 * @return the display name for the given resource
	 */
	private String getObjectString(ResourceDescriptor resource, 
            RelationshipDescriptor relationship, int level) 
	{
    	StringBuilder sb = new StringBuilder();

    	sb.append(getIndentation(level));

        String arrow = getDirectionArrow(relationship); 
        sb.append(arrow);
        String typeLabel = getRelationshipTypeLabel(relationship.getRelationshipType()); 
        sb.append(typeLabel).append(": ");

    	sb.append(getObjectString(resource));

        // The parent suffix is added only for embedded objects reached through a relationship
        // whose type is not "I", compared case-insensitively.
        if (resource.getContentObject() instanceof Embeddable && 
        	!"I".equalsIgnoreCase(relationship.getRelationshipType())) {
    		ContentComponent parent = getParent(resource);
    		if (parent != null) {
        		sb.append(" - ").append(RB.getStringResource("ListOutputWriter.In.txt")).append(" ").append(getObjectString(parent));
    		}
        }

        return sb.toString();
	}

    /**
     * Return the parent of a ResourceDescriptor
     * 
     * @param resource    the resource whose parent is to be returned.
     * @return the parent, or null if it cannot be found.
     */
    private ContentComponent getParent(ResourceDescriptor resource) {
    
    	// The caller checks for Embeddable before calling, which is what makes this cast hold.
    	ObjectIdentity parentIdentity = ((Embeddable)resource.getContentObject()).getParentId();
    	
    	if (parentIdentity == null) {
    		return null;
    	}

    	// containsKey is used instead of a null check from get, so that a cached null parent still
    	// counts as a hit.
    	if (parentCache == null) {
    		parentCache = new HashMap<ObjectIdentity,ContentComponent>();
    	} else if (parentCache.containsKey(parentIdentity)) {
    		return parentCache.get(parentIdentity);
    	}

    	ContentComponent parent = null;
    	ContentObjectDescriptor parentDescriptor = fetchObject(parentIdentity);
    	if (parentDescriptor != null) {
    		parent = parentDescriptor.getContentObject();
    	}
    	parentCache.put(parentIdentity, parent);
    	
    	return parent;
    }
}
