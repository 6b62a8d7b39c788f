package com.ralnoro.svcs.content.relationship.batch;

import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.common.client.ObjectIdentityUtils;
import com.ralnoro.svcs.common.client.PathIdentifier;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.client.util.FolderTypeUtil;
import com.ralnoro.svcs.content.framework.client.ContentComponent;
import com.ralnoro.svcs.content.framework.client.ContentException;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.navigation.client.ContainerNode;
import com.ralnoro.svcs.content.navigation.client.NavigationNode;
import com.ralnoro.svcs.content.navigation.client.NavigationService;
import com.ralnoro.svcs.content.objecttype.client.ObjectType;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeService;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeUIService;
import com.ralnoro.text.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Abstract base class for batch utilities that are part of the
 * Relationship module.
 */
abstract class RelationshipBatchUtility extends WIPServicesBatchUtility {

	protected ObjectTypeService objectTypeService;

	protected ObjectTypeUIService objectTypeUIService;

	protected NavigationService navigationService;

	protected ContentBatchUtil contentBatchUtil;

	protected ContentFilterOptions filterOptions;

	protected ContentFilterCriteria filterCriteria;

	protected List<PathIdentifier> objectList;

	/**
	 * Ctor.
	 */
	public RelationshipBatchUtility(String utilityName) {
		super();
		this.utilityName = utilityName;
		// The subclass override runs here, before its own field initializers, so an override must
		// not rely on subclass fields.
		initializeFilterOptions();
	}

	protected void initializeFilterOptions() {
		this.filterOptions = new ContentFilterOptions();
	}

	public void setObjects(final List<PathIdentifier> objectList) {
		this.objectList = objectList;
	}

	public ContentFilterCriteria getFilterCriteria() {
		return filterCriteria;
	}

	public void setFilterCriteria(ContentFilterCriteria filterCriteria) {
		this.filterCriteria = filterCriteria;
	}

	/**
	 * Initializes the batch app.
	 */
	@Override
	protected void initialize() throws Exception {
		super.initialize();
		
		this.objectTypeService = applicationContext.getBean(ObjectTypeService.class);
		this.objectTypeUIService = applicationContext.getBean(ObjectTypeUIService.class);
		this.navigationService = applicationContext.getBean(NavigationService.class);
		
		this.contentBatchUtil = new ContentBatchUtil();
		this.contentBatchUtil.setObjectTypeService(objectTypeService);
		this.contentBatchUtil.setObjectTypeUIService(objectTypeUIService);
	}

	/**
	 * Adds the names of subtypes of all currently specified included types to
	 * the filter. If no included types are specified, unknown types are
	 * excluded from the filter.
	 */
	protected final void includeSubtypes(final ContentFilterCriteria filter,
			final ContentFilterOptions filterOptions) {

		List<String> types = filter.getTypes();

		if (types == null || types.isEmpty()) {
			filter.setIncludeUnknownTypes(false);
		}

		if (types != null && !types.isEmpty() && filterOptions.isIncludingSubtypes()) {
			types = contentBatchUtil.includeSubtypes(types);
			filter.setTypes(types);
		}
	}

	/**
	 * Retrieves the objects for a given list of path identifiers. If a folder
	 * or a folder subtype is specified, the children will be fetched
	 * recursively.
	 * 
	 * @param objectList
	 * @return the content objects found, in the order they were encountered
	 */
	protected final List<ContentComponent> getObjectsByPath(final List<PathIdentifier> objectList) throws ContentException {
		
		// Keyed by identity so an object reached by several paths or folders is kept once; the
		// linked map keeps first-encounter order for the returned list.
		Map<ObjectIdentity, ContentComponent> objectCache = new LinkedHashMap<>();
		
		for (PathIdentifier identifier : objectList) {
			
			ObjectType type = contentBatchUtil.getObjectTypeFromPathIdentifier(identifier);

			// An id of -1 is treated as an unresolved type; the entry is logged and skipped rather
			// than failing the whole batch.
			if (type == null || type.getId() == -1L) {
		        	logWarning(Message.format(
		        			RB.getResources(),
		        			"RelationshipBatchUtility.InvalidTypeString.fmt.txt",
		        			identifier.getTypeName(),
		        			identifier.getPath()));
		        	continue;
			}
			
			NavigationNode node = navigationService.getObjectByPath(identifier.getPath(), type.getId());
			
			// A path that resolves to nothing is skipped with a warning, so one bad argument does
			// not stop the others.
			if (node == null) {
				
				String displayType = contentBatchUtil.getDisplayType(identifier.getTypeName());
				
				logWarning(Message.format(
            			RB.getResources(),
            			"RelationshipBatchUtility.ObjectNotFound.fmt.txt",
            			displayType,
            			identifier.getPath()));
				continue;
			}

			ObjectIdentity identity = ObjectIdentityUtils.createObjectIdentity(node);
			objectCache.put(identity, node.getContentObject());

			/*
			 * If the object is a folder container, add its children recursively.
			 */
			if (type.isContainer() && node instanceof ContainerNode && FolderTypeUtil.isFolderType(identity.getObjectType())) {
				expandContainer((ContainerNode) node, objectCache, true);
			}
		}

		// The copy detaches the result from the cache map.
		return new ArrayList<ContentComponent>(objectCache.values());
	}

	/**
	 * Expands a container node and retrieves all children found within it. If
	 * some of the children are folders and recursive is set then they will be
	 * expanded.
	 * 
	 * @param container
	 * @param objectCache
	 * @param recursive
	 * @throws ObjectNotFoundException
	 */
	private void expandContainer(ContainerNode container, Map<ObjectIdentity, ContentComponent> objectCache, boolean recursive)
			throws ObjectNotFoundException {

		// An empty or null child list simply ends this branch of the walk.
		List<NavigationNode> children = navigationService.getChildren(container);
		if (children != null && !children.isEmpty()) {

			for (NavigationNode child : children) {

				ContentComponent comp = child.getContentObject();
				ObjectIdentity identity = ObjectIdentityUtils.createObjectIdentity(child);
				// Skipping already-seen identities also stops the recursion from revisiting a
				// folder, which guards against cycles; children with no content object are neither
				// stored nor descended into.
				if (!objectCache.containsKey(identity) && comp != null) {
		
					objectCache.put(identity, comp);
					ObjectType childType = objectTypeService.getTypeById(identity.getObjectType());
					// Recursion depth equals folder nesting depth, so very deep trees grow the
					// call stack.
					if (recursive && child instanceof ContainerNode && FolderTypeUtil.isFolderType(childType.getId())) {
						expandContainer((ContainerNode) child, objectCache, recursive);
					}
				}
			}
		}
	}
	
	@Override
	protected Options getCommandLineOptions(boolean forHelpText)
	{
		Options commandLineOptions = super.getCommandLineOptions(forHelpText);
		// Filter options are added after the base options so both appear on the same command line
		// and in the help text.
		filterOptions.addToOptions(commandLineOptions);
		
		return commandLineOptions;
	}

	@Override
	protected boolean parse(String[] args) throws ParseException, MissingOptionException
	{
		if ( !super.parse(args))
			return false;
		
		// Runs only after the base parse succeeds, since commandLine is set by it.
		filterOptions.parse(commandLine);		
		setFilterCriteria(filterOptions.getFilter());

		return true;
	}
}
