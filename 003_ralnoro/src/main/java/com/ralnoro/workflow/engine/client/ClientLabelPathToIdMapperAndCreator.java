package com.ralnoro.workflow.engine.client;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.util.UniqueId;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps the label paths of a workflow document to ids while the document is
 * read: the first time a label path is seen it gets a new unique id, and the
 * same label path always maps to the same id.
 */
public class ClientLabelPathToIdMapperAndCreator extends ClientLabelPathToIdMapper {

	/**
	 * Keyed by the path's string form including its root. The same key keeps the same id for this
	 * mapper's lifetime.
	 */
	private final Map<String, WorkflowObjectId> ids = new HashMap<String, WorkflowObjectId>();

	public ClientLabelPathToIdMapperAndCreator() {
		super();
	}

	@Override
	public Set<WorkflowObjectId> getIdSet(LabelPath pathToMap, Class filterClass, WorkflowObjectId root,
			boolean definitionsOnly) {
		if (null == pathToMap) {
			throw new IllegalArgumentException("can not map a null LabelPath");
		}
		// The explicit root is set on the path only to build the key, then the old root is put
		// back so the caller's path is unchanged.
		WorkflowObjectId defaultRoot = pathToMap.getDefaultRoot();
		if (null != root) {
			pathToMap.setDefaultRoot(root);
		}
		String key = pathToMap.toString();
		pathToMap.setDefaultRoot(defaultRoot);
		// filterClass and definitionsOnly are ignored. The result always holds exactly one id.
		WorkflowObjectId id = ids.get(key);
		if (null == id) {
			id = new WorkflowObjectId(UniqueId.getId());
			ids.put(key, id);
		}
		Set<WorkflowObjectId> result = new LinkedHashSet<WorkflowObjectId>();
		result.add(id);
		return result;
	}
}
