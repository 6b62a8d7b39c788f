package com.ralnoro.svcs.content.relationship.batch;

import com.ralnoro.svcs.common.client.PathIdentifier;
import com.ralnoro.svcs.content.framework.client.ContentComponent;
import com.ralnoro.svcs.content.framework.client.ContentException;
import com.ralnoro.svcs.content.framework.client.ContentNode;
import com.ralnoro.svcs.content.objecttype.client.ObjectType;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeService;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeUIDescriptor;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeUIService;
import com.ralnoro.text.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * <code>ContentBatchUtil</code> is a set of methods that may be useful
 * to various classes within the Content Batch package.
 * 
 * ContentBatchUtil uses clients to the following SAS Foundation Services
 * <li> Object Type Service 
 * <li> Object Type UI Service
 * 
 * Requisite services described in the SAS Foundation Services documentation
 * must be running in order to use clients of these services.
 * 
 */
final class ContentBatchUtil {
    /** The logging mechanism for ContentBatchUtil **/
    private Logger logger;

    /** ObjectTypeService client **/
    private ObjectTypeService objectTypeService;

    /** ObjectTypeUIService client **/
    private ObjectTypeUIService objectTypeUIService;
	
    /**
     * Create a new instance of ContentBatchUtil.
     */
    public ContentBatchUtil() {
    	logger = Logger.getLogger(ContentBatchUtil.class);
    }

    /**
     * Set an instance of ObjectTypeService into ContentBatchUtil.
     * 
     * @param objectTypeService    the instance of ObjectTypeService to set.
     */
    public void setObjectTypeService(ObjectTypeService objectTypeService) {
		this.objectTypeService = objectTypeService;
	}

    /**
     * Sets an istance of ObjectTypeUIService into ContentBatchUtil.
     * @param objectTypeUIService  the instance of ObjectTypeUIService to set.
     */
	public void setObjectTypeUIService(ObjectTypeUIService objectTypeUIService) {
		this.objectTypeUIService = objectTypeUIService;
	}

	/**
	 * Parse command line string and create a PathIdentifier object.
	 * It is assumed that the type value will be wrapped within parentheses, and no
	 * other parentheses will be found in the path component.
	 * 
	 * @param objectPath   the path to be parsed.
	 * @return PathIdentifier object for objectPath string.
	 */
    public static PathIdentifier createPathIdentifier(String objectPath) {
        String typeString = null;

        // search for a type denoted with (
    	int index = objectPath.lastIndexOf('(');

		// if no type, assume Folder
		if (index == -1) {
		    // default is Folder
		    typeString = "Folder";
		} else {
		    // strip out everything but the type
		    // take the index of the first ) after our (
		    int index2 = objectPath.indexOf(')', index + 1);
		    typeString = objectPath.substring(index + 1, index2);

		    // strip out the type
		    objectPath = objectPath.substring(0, index);
		}
	
		return new PathIdentifier(objectPath, typeString);
    }

    /**
     * Creates a list of PathIdentifier objects from a set of command line 
     * path arguments.  It is assumed that a path is followed by zero or one
     * identifiers of a content type.  Thus, if a string follows a path argument,
     * the string is validated against the content type syntax.  If if validates,
     * the string is assumed to be a content type and consumed as such.  If it does
     * not pass validation, the string is assumed to be a path and added to the list.
     * 
     * @param objectPaths a list of paths to build into PathIdentifier objects.
     * @return list of PathIdentifiers for object paths.
     */
    public static List<PathIdentifier> createPathIdentifierList(List<String> objectPaths) {
    	List<PathIdentifier> result = new ArrayList<PathIdentifier>();
    	
    	for (int i = 0; i < objectPaths.size(); i++) {
    		String pathString = objectPaths.get(i);

            String typeString = null;
    		// The last argument has no follower, so it is always parsed by createPathIdentifier.
    		if (objectPaths.size() > i + 1) {
        		typeString = objectPaths.get(i + 1);
    		}

    		PathIdentifier identifier = null;
    		// A following argument is consumed as a type only if it passes validateObjectType.
    		// Otherwise it is handled as a path on the next iteration, and the current path gets
    		// its type from its own parentheses or the Folder default.
    		if (typeString != null && validateObjectType(typeString)) {
        		// build the path identifier
    			i++;
        		identifier = new PathIdentifier(pathString, typeString);
    		} else {
    			identifier = createPathIdentifier(pathString);
    		}
    		
    		result.add(identifier);
    	}
    	
    	return result;
    }

    /**
     * Validate the syntax of a string representing a content type.
     * 
     * @param typeString  the string to evaluate.
     * @return             true if the string appears to be a type, false if not.
     */
    private static boolean validateObjectType(String typeString) {
    	String regexp = "([a-zA-Z][^/()])+.([a-zA-Z][^/()])*";
    	// The pattern is compiled on every call. matches() requires the whole string to fit, not
    	// just a part of it.
    	Pattern pattern = Pattern.compile(regexp);
    	Matcher matcher = pattern.matcher(typeString);
    	
    	return matcher.matches();
    }
    
	/** 
	 * Given a PathIdentifier object get the corresponding type.  If no
	 * type is present in the PathIdentifier, the default of Folder will
	 * be returned, as this is typical case.
	 * 
	 * @param path   A PathIdentifier object.
	 * @return type id or -1 if the type does not validate.
	 */
	public long getTypeFromPathIdentifier(PathIdentifier path) {
		// A missing type name returns a fixed id without calling the service. An unknown name
		// returns -1 rather than throwing, unlike getTypeFromName.
		if (path.getTypeName() == null) {
			// type id of Folder
			return 28L;
		}
		
		String typeString = path.getTypeName();
		// objectTypeService is assigned only by its setter, so it must be set before this is
		// called.
		ObjectType objectType = objectTypeService.getTypeByName(typeString);
		if (objectType != null) {
			return objectType.getId();
		} else {
			return -1;
		}
	}
	
	/** 
	 * Given a PathIdentifier object get the corresponding object type.
	 * If no type is present in the PathIdentifier, the default of Folder 
	 * will be returned, as this is typical case.
	 * 
	 * @param path   A PathIdentifier object.
	 * @return the requested object type or null if type does not resolve to
	 *         a valid object.
	 */
	public ObjectType getObjectTypeFromPathIdentifier(PathIdentifier path) {
		String typeName = path.getTypeName();
		if (typeName == null) {
			// This uses the same Folder default as createPathIdentifier.
			typeName = "Folder";
		}
		return objectTypeService.getTypeByName(typeName);
	}

	/** 
	 * Given the type name, get the type id.
	 * 
	 * @param typeName   the name of the type to evaluate.
	 * @return type id
	 * 
	 * @throws ContentException if the type does not resolve to a valid type
	 */
    public long getTypeFromName(String typeName) 
	throws ContentException 
	{
		ObjectType objectType = objectTypeService.getTypeByName(typeName);
		if (objectType == null) {
			throw new ContentException(
				Message.format(RB.getResources(),
					"ContentServicesBatchUtility.InvalidType.fmt.txt", typeName));
		} else {
			return objectType.getId();
		}
	}

	/**
	 * Returns a display String for the supplied type name.  If an object type UI service client
	 * is available, the String passed in will be resolved to a localized
	 * string representation of the type.
	 * 
	 * @param objectTypeName The name of the object type to localize
	 */
    public String getDisplayType(String objectTypeName) {

		Locale locale = Locale.getDefault();
		String displayName = null;
		
		// The UI service is optional. Without it, the raw type name is returned unchanged.
		if (objectTypeUIService != null) {
			try {
				// object type
				ObjectTypeUIDescriptor descriptor = objectTypeUIService.getObjectTypeDescriptorByName(objectTypeName);
				if (descriptor != null) {
					Properties localizedNames = descriptor.getLocalizedNames();
					if (localizedNames != null) {
						// The key is Locale.toString(), e.g. "en_US". Only an exact key matches,
						// and a missing entry falls back to the raw name.
						displayName = localizedNames.getProperty(locale.toString());
					}
				}
			} catch (Exception e) {
				// Any failure from the UI service is only logged at debug level, and the raw name
				// is returned instead.
				logger.debug("Unable to retrieve localized type value for " + objectTypeName, e);
			}
		}
		return ((displayName == null) ? objectTypeName : displayName);
	}

	/**
	 * Returns a display String for the supplied object type name.  If an object type UI service 
	 * client is available, the String passed in will be resolved 
	 * to a localized string representation of the type.
	 * 
	 * @param comp the ContentComponent whose type is being resolved to a type name.
	 * 
	 * @return the display type for the given ContentComponent
	 */
	public String getDisplayType(ContentComponent comp) {
		String typeName = comp.getObjectTypeName();
		return getDisplayType(typeName);
	}

	/**
	 * Returns a display String for the supplied object.  If the object is an
	 * instance of ContentNode with a path, return the object path.  Otherwise,
	 * return the object name.
	 * 
	 * @return the label for the supplied ContentComponent
	 */
	public String getObjectLabel(ContentComponent contentObject) {
		String label = contentObject.getName();
		if (contentObject instanceof ContentNode) {
			String path = ((ContentNode)contentObject).getPath();
			if (path != null) {
				label = path;
			}
		}
		
		return label;
	}

	/**
	 * Given a list of type names, find the subtypes of each type, if any,
	 * and add each subtype to a result list.  To minimize calls to the 
	 * object type server, we cache all of the top level types and
	 * first level subtypes.
	 * 
	 * @param typeNames   the list of type names.
	 * @return list of typeNames with subtypes of registered types appended.
	 */
	public List<String> includeSubtypes(List<String> typeNames) {
		//get all types
		List<ObjectType> objectTypes = objectTypeService.getAllTypes();
		// This maps a top-level type name to the set of its direct subtypes.
		Map<String, Set<String>> parentTypeCache = new HashMap<String, Set<String>>();

		//parse the typeNames and find the subtypes of the
		// list of types to cache.  We expect the number of
		// levels to be relatively small, but we throw away
		// the subtypes many levels deep.  
		for (ObjectType objectType : objectTypes) {
			String name = objectType.getName();

			//get the first index of the dot denoting the subtype
			int index = name.indexOf('.');
			// Names with no dot are top-level types and are never cached as subtypes.
			if (index < 0) {
				//if the dot is not present, this is a top level
				//type and is not a subtype of another type.
				continue;
			}
			
			int subTypeLevel = StringUtils.countMatches(name, ".");
			// Only names with exactly one dot are kept. "A.B" is cached under "A", while "A.B.C"
			// is dropped, so expansion goes one level deep only.
			if (subTypeLevel > 1) {
				//many levels deep
				continue;
			}

			String parentType = name.substring(0, index);
			// if this is not a valid type, continue
			// this may or may not be a redundant check,
			// as the previous server call may already filter
			// out invalid types
			ObjectType parent = objectTypeService.getTypeByName(parentType);
			if (parent == null) {
				continue;
			}

			//go into the cache and get the existing list
			//of subtypes
			Set<String> childTypes = parentTypeCache.get(parentType);
			if (childTypes == null) {
				//if the subtype list doesn't exist, create it
				childTypes = new HashSet<String>();
				parentTypeCache.put(parentType, childTypes);
			}
			//put the subtype into the subtype list
			childTypes.add(name);
		}

		//build a list from the supplied list of types
		Set<String> typeValues = new HashSet<String>(typeNames);

		//go through the given typeNames and find
		//if any subtypes exist
		for (String type : typeNames) {
			if (parentTypeCache.containsKey(type)) {
				Set<String> childTypes = parentTypeCache.get(type);
				if (childTypes != null) {
					//add the subtypes to the list
					typeValues.addAll(childTypes);
				}
			}
		}
		
		//return a list of the supplied and subtypes
		return new ArrayList<String>(typeValues);
	}
}
