package com.ralnoro.workflow.studio;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.client.ClientLabelPathToIdMapper;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationException;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ClipManagerAdapter;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.util.UniqueId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ProcessMediation {

	private static Logger logger = Logger.getLogger( ProcessMediation.class );
	
	/**
	 * Get the label path for a specified mediation object id.
	 * @param id The id of the object.
	 * @param processMediationMap The process mediation map.
	 * @return A LabelPath for the object, or null if the id or map are null, or
     *	       not an Operand, Status or Policy.
	 */
	public static LabelPath getLabelPath( WorkflowObjectId id, Map processMediationMap )
	{
		if ( null == id )
			return null;
		ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper( processMediationMap );
		LabelPath lp = null;
		try
		{
			lp = mapper.getLabelPath( id );
		}
		catch( IdentifierMappingException e )
		{
			// Assume invalid id.
			lp = null;
		}
		return lp;
	}

	/**
	 * Get the label path for a specified mediation object id.
	 * @param id The id of the object.
	 * @param mapper The ClientIdToLabelPathMapper to use to get the label path.
	 * @return A LabelPath for the object, or null if the id is null, or not
     *	       an Operand, Status or Policy.
	 */
	public static LabelPath getLabelPath( WorkflowObjectId id, ClientIdToLabelPathMapper mapper )
	{
		if ( null == id )
			return null;
		LabelPath lp = null;
		try
		{
			lp = mapper.getLabelPath( id );
		}
		catch( IdentifierMappingException e )
		{
			// Assume invalid id.
			lp = null;
		}
		return lp;
	}

	/**
	 * Get the relative label path for a process mediation object id.
	 * @param id The id of the process mediation object.
	 * @param wrtId The id of the process mediation object from which the
	 *		  label path is relative.
	 * @param processMediationMap The process mediation map.
	 * @return A LabelPath for the process mediation object, or null if the id
	 *		   or map are null, or not an Operand, Status or Policy.
	 */
	public static LabelPath getRelativeLabelPath( WorkflowObjectId id,
			WorkflowObjectId wrtId, Map processMediationMap )
	{
		try
		{
			if ( null == id || null == wrtId )
				return null;
			LabelPath lp = new LabelPath();
			Class type = null;
			Class wrtType = null;
			WorkflowObjectId processId = null;
			Object object = id.dereference( processMediationMap );
			type = getType( object );
			if ( null == type )
				return null;
			object = wrtId.dereference( processMediationMap );
			wrtType = getType( object );
			if ( null == wrtType )
				return null;
			// Each kind of wrtId object is reduced to the process that holds it; a Process is its
			// own starting point.
			if ( Operand.class == wrtType )
			{
				Operand operand = (Operand)object;
				processId = operand.getProcess();
			}
			else if ( Status.class == wrtType )
			{
				Status status = (Status)object;
				processId = status.getProcess();
			}
			else if ( Policy.class == wrtType )
			{
				Policy policy = (Policy)object;
				processId = policy.getProcess();
			}
			else if ( Process.class == wrtType )
				processId = wrtId;
			// The target's own process and its subprocesses are searched first, and the ancestor
			// search only runs if that fails, so the nearest match wins.
			boolean found = lookInProcess( lp, id, processId, type, processMediationMap );
			if ( !found )
			{
				// Try from ancestors.
				found = lookInAncestors( lp, id, processId, type, processMediationMap );
			}
			if ( !found )
				return null;
			// The leading "." marks the path as relative to the wrtId object's process, the form
			// that dereferenceLabelPath takes apart again.
			lp.prepend( "." ); // add leading '.' to indicate relative to name
			return lp;
		}
		catch( ObjectDereferencingException e )
		{
			// Errors that look expected are not logged: those that happen while StudioCmdGenEdit
			// is in COPY, CUT or ADD_TO_CLIPPAD, or ClipManagerAdapter is in PASTE, and those whose
			// message says the id is not in the map. The message is read with indexOf, so the
			// exception must carry a non-null message.
			if ( StudioCmdGenEdit.CURRENT_OPERATION != StudioCmdGenEdit.COPY &&
				 StudioCmdGenEdit.CURRENT_OPERATION != StudioCmdGenEdit.CUT &&
				 StudioCmdGenEdit.CURRENT_OPERATION != StudioCmdGenEdit.ADD_TO_CLIPPAD &&
				 ClipManagerAdapter.CURRENT_OPERATION != StudioCmdGenEdit.PASTE &&
				 e.getMessage().indexOf( "no Object with id " ) == -1 &&
				 e.getMessage().indexOf( "existed in the map" ) == -1
			   )
				 logger.error( "Could not deference id.", e );
			return null;
		}
	}

    /**
	 * Look in the specified process for the specified id.
     * @param lp The LabelPath on which to append a label to be a part of the
     * 	result.
     * @param id The id of the Status, Operand or Policy for which the label
	 * 	path is being calculated.
	 * @param processId The id of the process (or subprocess) being searched.
	 * @param type The type of class (Status, Operand, or Policy) for the id.
	 * @param processMediationMap The processMediationMap.
	 * @return true if the id is a part of the process.
	 */
	protected static boolean lookInProcess( LabelPath lp, WorkflowObjectId id,
											WorkflowObjectId processId,
											Class type, Map processMediationMap )
		throws ObjectDereferencingException
	{
		Process process = (Process)
			processId.dereference( Process.class, processMediationMap );
		if ( null == process )
			return false;
		// For a Process target only the id itself matches, and nothing is appended, so the
		// subprocess labels prepended on return make up the whole path.
		if ( Process.class == type )
		{
			if ( id.equals( processId ) )
				return true;
		}
		else if ( Status.class == type )
		{
			if ( process.hasStatus( id ) )
			{
				Status status = (Status)id.dereference( Status.class, processMediationMap );
				// Append label (of last thing found) to LabelPath.
				lp.append( status.getLabel() );
				return true;
			}
		}
		else if ( Operand.class == type )
		{
			if ( process.hasOperand( id ) )
			{
				Operand operand = (Operand)id.dereference( Operand.class, processMediationMap );
				// Append label (of last thing found) to LabelPath.
				lp.append( operand.getLabel() );
				return true;
			}
		}
		else if ( Policy.class == type )
		{
			if ( process.hasPolicy( id ) )
			{
				Policy policy = (Policy)id.dereference( Policy.class, processMediationMap );
				// Append label (of last thing found) to LabelPath.
				lp.append( policy.getLabel() );
				return true;
			}
		}
		// Look in subprocesses.
		Iterator iterator = process.getSubprocesses().iterator();
		while( iterator.hasNext() )
		{
			WorkflowObjectId subprocessId = (WorkflowObjectId)iterator.next();
			boolean found = lookInProcess( lp, id, subprocessId, type, processMediationMap );
			if ( found )
			{
				Process subprocess = (Process)
					subprocessId.dereference( Process.class, processMediationMap );
				// Prepend label of subprocess to LabelPath.
				lp.prepend( subprocess.getLabel() );
				// Stops at the first subprocess whose subtree holds the id, so with duplicate ids
				// the order of getSubprocesses decides the result.
				return found;
			}
		}
		return false;
	}

	/**
	 * Look in ancestors of specified process for the specified id.
	 * @param lp The LabelPath on which to prepend ".." for each level of
	 *	ancestry.
	 * @param id The id of the Status, Operand or Policy for which the label
	 *	path is being calculated.
	 * @param processId The id of the process from which ancestors are being
	 *	searched.
	 * @param type The type of class (Status, Operand, or Policy) for the id.
	 * @param processMediationMap The processMediationMap.
	 * @return true if the id is a part of an ancestor process.
	 */
	protected static boolean lookInAncestors( LabelPath lp, WorkflowObjectId id,
											  WorkflowObjectId processId,
											  Class type, Map processMediationMap )
		throws ObjectDereferencingException
	{
		Process process = (Process)
			processId.dereference( Process.class, processMediationMap );
		if ( null == process )
			return false;
		WorkflowObjectId parentProcessId = process.getParent();
		LabelPath parentLabelPath = new LabelPath();
		while( null != parentProcessId )
		{
			// lookInProcess searches the ancestor's whole subtree, including the branch just left,
			// so the same subtree can be searched again at each level.
			boolean found = lookInProcess( lp, id, parentProcessId, type, processMediationMap );
			// Append ".." to the parentLabelPath.
			parentLabelPath.append( ".." );
			if ( found )
			{
				// Prepend parentLabelPath to LabelPath.
				lp.prepend( parentLabelPath.getPath() );
				return true;
			}
			process = (Process)
				parentProcessId.dereference( Process.class, processMediationMap );
			// Reaching a root process, whose parent is null, ends the walk with no match.
			parentProcessId = process.getParent();
		}
		return false;
	}

	/**
	 * Return the type of the object.
	 * @param object The object for which the type is to be determined.
	 * @return The Class (Process, Operand, Status, Policy), or if none of these
	 *	       types, then null.
	 */
	protected static Class getType( Object object )
	{
		if ( null == object )
			return null;
		if ( object instanceof Process )
			return Process.class;
		if ( object instanceof Operand )
			return Operand.class;
		if ( object instanceof Status )
			return Status.class;
		if ( object instanceof Policy )
			return Policy.class;
		return null;
	}
	
	/**
	 * Dereference the specified label path as a memeber of the specified
	 * type, relative to the specified process mediation object id.
	 * @param lp The label path to be dereferenced.
	 * @param type The type (Operand, Status or Policy) of the object
	 * 	identified by the labelpath.
     * @param wrtId The absolute id of the process mediation object from which
     *  the label path is being dereferenced.
	 * @param processMediationMap The processMediationMap.
	 * @return The id of the Operand, Status or Policy specified by the
	 *	label path.
	 */
	public static WorkflowObjectId dereferenceLabelPath( LabelPath lp, Class type,
													     WorkflowObjectId wrtId,
													     Map processMediationMap )
	{
		try
		{
			if ( null == lp || null == type || null == wrtId )
				return null;
			Object object = wrtId.dereference( processMediationMap );
			if ( null == object )
				return null;
			Class wrtType = getType( object );
			if ( null == wrtType )
				return null;
			// Break the Operand, Status, Policy or Process label path into its
			// component parts.
			String lpString = lp.getPath();
			if ( null == lpString )
				return null;
			// With no "/" in the path, lastIndexOf returns -1 and the whole string becomes the
			// label.
			String objectLabel = lpString.substring( lpString.lastIndexOf( "/" ) + 1 );
			String processPath = null;
			if ( Process.class != type )
			{
				if ( lpString.lastIndexOf( "/" ) >= 0 )
					processPath = lpString.substring( 0, lpString.lastIndexOf( "/" ) );
				else
					processPath = "";
			}
			else
				processPath = lpString;
			if ( null == processPath )
				return null;
			WorkflowObjectId processId = null;
			if ( Operand.class == wrtType )
			{
				Operand operand = (Operand)object;
				processId = operand.getProcess();
			}
			else if ( Status.class == wrtType )
			{
				Status status = (Status)object;
				processId = status.getProcess();
			}
			else if ( Policy.class == wrtType )
			{
				Policy policy = (Policy)object;
				processId = policy.getProcess();
			}
			else if ( Process.class == wrtType )
				processId = wrtId;
			if ( null == processId )
				return null;
			Process process = null;
			if ( Process.class == type )
			{
				// Process targets take this branch and return here, so the later Process checks in
				// this method only apply if this branch is removed. A null result from getProcess
				// gives a null id.
				process = getProcess( processPath, processId, processMediationMap );
				if ( null == process )
					return null;
				return new WorkflowObjectId( process.getId() );
			}

			// Go up one process level for each "/.." in the process path.
			int levelCount = getSubstringMatches(processPath, "/.." );

			// The loop runs levelCount + 1 times, so the starting process is left behind as well:
			// with no "/.." it ends at the parent's parent of processId, and with one "/.." it
			// climbs one level more.
			for ( int i = 0; i <= levelCount; ++i )
			{
				if ( null == processId )
					return null;
				process = (Process)processId.dereference( processMediationMap );
				if ( null == process )
					return null;
				// The process dereferenced on the last pass is the one used below; processId then
				// points one level above it and is not read again.
				processId = process.getParent();
			}
			
			if ( Process.class == type && (null == objectLabel || objectLabel.equals("") || objectLabel.equals(".") || objectLabel.equals("..")) )
			{
				return new WorkflowObjectId( process.getId() );
			}
			
			if ( Process.class == type )
			{
				Process tmpProcess = ProcessMediation.getProcessUsingLabel( process, objectLabel, processMediationMap );
				return new WorkflowObjectId( tmpProcess.getId() );
			}
			
			// For "./a/b/x" the result is "a/b", the segments between the last "." and the last
			// "/", which are then walked as subprocess labels from the process reached above.
			String strLabelPath = retrieveAbsolutePath(lpString);
			Process parentProcess = process;
			// A failure at any segment is swallowed, and parentProcess keeps whatever value it
			// had, which can be null after a label is not found; a null process then gives a
			// null id.
			try
			{
				if(strLabelPath!=null && !strLabelPath.trim().equals(""))
				{
					String[] arrLabels = strLabelPath.split("/");
					for(int idx=0;idx<arrLabels.length;idx++)
					{
						parentProcess = ProcessMediation.getProcessUsingLabel( parentProcess, arrLabels[idx], processMediationMap );
					}
				}
			}
			catch(Exception e)
			{}
			if ( null == parentProcess )
				return null;
			if ( Operand.class == type )
				return getOperand( parentProcess, objectLabel, processMediationMap );
			else if ( Policy.class == type )
				return getPolicy( parentProcess, objectLabel, processMediationMap );
			else if ( Status.class == type )
				return getStatus(  parentProcess, objectLabel, processMediationMap );
			else
				return null;
		}
		catch( ObjectDereferencingException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
	}
	
	/**
	 * Get the process that is specified by the specified path. Note that a
	 * process can be relative to itself if it starts with "." as:
	 *	"./name"
	 * @param processPath The process path.
	 * @param processId The id of the process to be used as the specified
	 *		  process.
	 * @param processMediationMap The processMediationMap.
	 * @return The process specified by the specified path.
	 */
	protected static Process getProcess( String processPath, WorkflowObjectId processId,
										 Map processMediationMap )
		throws ObjectDereferencingException
	{
		Process process = (Process)
			processId.dereference( Process.class, processMediationMap );
		// StringTokenizer drops empty segments, so "a//b" walks the same way as "a/b", and an
		// empty path returns the starting process.
		StringTokenizer st = new StringTokenizer( processPath, "/" );
		WorkflowObjectId id = null;
		while( st.hasMoreTokens() )
		{
			String token = st.nextToken();
			if ( token.equals( "." ) )
				continue;
			if ( token.equals( ".." ) )
			{
				id = process.getParent();
				if ( null == id )
					return null;
				process = (Process)id.dereference( Process.class, processMediationMap );
				continue;
			}
			Iterator iterator = process.getSubprocesses().iterator();
			boolean found = false;
			while( iterator.hasNext() )
			{
				id = (WorkflowObjectId)iterator.next();
				// The loop overwrites process at each candidate, so when no label matches, the
				// method has already returned null before the last candidate could be used.
				process = (Process)id.dereference( Process.class, processMediationMap );
				if ( process.getLabel().equals( token ) )
				{
					found = true;
					break;
				}
			}
			if ( !found )
				return null;
		}
		return process;
	}
	
	/**
	 * Get the id of an operand in a specified process.
	 * @param process The process.
	 * @param objectLabel The label of the operand.
	 * @param processMediationMap The processMediationMap.
	 * @return The id of the Operand.
	 */
	protected static WorkflowObjectId getOperand( Process process,
												  String objectLabel,
												  Map processMediationMap )
		throws ObjectDereferencingException
	{
		Iterator iterator = process.getOperands().iterator();
		while( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			Operand operand = (Operand)id.dereference( Operand.class, processMediationMap );
			if ( operand.getLabel().equals( objectLabel ) )
				return new WorkflowObjectId( operand.getId() );
		}
		return null;
	}
	
	/**
	 * Get the id of a status in a specified process.
	 * @param process The process.
	 * @param objectLabel The label of the status.
	 * @param processMediationMap The processMediationMap.
	 * @return The id of the Status.
	 */
	protected static WorkflowObjectId getStatus( Process process,
												 String objectLabel,
												 Map processMediationMap )
		throws ObjectDereferencingException
	{
		Iterator iterator = process.getStatuses().iterator();
		while( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			Status status = (Status)id.dereference( Status.class, processMediationMap );
			if ( status.getLabel().equals( objectLabel ) )
				return new WorkflowObjectId( status.getId() );
		}
		return null;
	}
	
	/**
	 * Get the id of a policy in a specified process.
	 * @param process The process.
	 * @param objectLabel The label of the policy.
	 * @param processMediationMap The processMediationMap.
	 * @return The id of the Policy.
	 */
	protected static WorkflowObjectId getPolicy( Process process,
												 String objectLabel,
												 Map processMediationMap )
		throws ObjectDereferencingException
	{
		Iterator iterator = process.getPolicies().iterator();
		while( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			Policy policy = (Policy)id.dereference( Policy.class, processMediationMap );
			if ( policy.getLabel().equals( objectLabel ) )
				return new WorkflowObjectId( policy.getId() );
		}
		return null;
	}
	
	/**
	 * Convert a Map that has WorkflowObjectIds as keys to a Map that has Strings
	 * as keys.
	 * @param map A Map with WorkflowObjectIds as keys.
	 * @return A Map with Strings as keys.
	 */
	protected static Map getStringMap( Map map )
	{
		Map stringMap = new HashMap();
		Iterator iterator = map.entrySet().iterator();
		while( iterator.hasNext() )
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			stringMap.put( entry.getKey().toString(), entry.getValue() );
		}
		return stringMap;
	}

	/**
	 * Find a Status using a label path as the key.
	 * @param labelPath The LabelPath to be used as the key.
	 * @param processMediationMap The process mediation map.
	 * @return The Status.
	 */
	public static Status getStatusUsingLabelPath( LabelPath labelPath, Map processMediationMap )
	{
		ClientLabelPathToIdMapper mapper = null;
		try
		{
			// The mapper is given a copy of the map keyed by id strings and is built again on each
			// call, so every lookup costs a pass over the whole map.
			mapper = new ClientLabelPathToIdMapper( getStringMap( processMediationMap ) );
		}
		catch ( ProcessMediationException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		WorkflowObjectId id = mapper.getId( labelPath, Status.class );
		if ( null == id )
			return null;
		Status status = null;
		try
		{
			status = (Status) id.dereference( Status.class, processMediationMap );
		}
		catch ( ObjectDereferencingException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		return status;
	}

	/**
	 * Find an Operand using a label path as the key.
	 * @param labelPath The LabelPath to be used as the key.
	 * @param processMediationMap The process mediation map.
	 * @return The Operand.
	 */
	public static Operand getOperandUsingLabelPath( LabelPath labelPath, Map processMediationMap )
	{
		ClientLabelPathToIdMapper mapper = null;
		try
		{
			mapper = new ClientLabelPathToIdMapper( getStringMap( processMediationMap ) );
		}
		catch ( ProcessMediationException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		WorkflowObjectId id = mapper.getId( labelPath, Operand.class );
		if ( null == id )
			return null;
		Operand operand = null;
		try
		{
			operand = (Operand) id.dereference( Operand.class, processMediationMap );
		}
		catch ( ObjectDereferencingException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		return operand;
	}

	/**
	 * Find a Policy using a label path as the key.
	 * @param labelPath The LabelPath to be used as the key.
	 * @param processMediationMap The process mediation map.
	 * @return The Policy.
	 */
	public static Policy getPolicyUsingLabelPath( LabelPath labelPath, Map processMediationMap )
	{
		ClientLabelPathToIdMapper mapper = null;
		try
		{
			mapper = new ClientLabelPathToIdMapper( getStringMap( processMediationMap ) );
		}
		catch ( ProcessMediationException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		WorkflowObjectId id = mapper.getId( labelPath, Policy.class );
		if ( null == id )
			return null;
		Policy policy = null;
		try
		{
			policy = (Policy) id.dereference( Policy.class, processMediationMap );
		}
		catch ( ObjectDereferencingException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		return policy;
	}

	/**
	 * Find a Process using a label path as the key.
	 * @param labelPath The LabelPath to be used as the key.
	 * @param processMediationMap The process mediation map.
	 * @return The Process or null.
	 */
	public static Process getProcessUsingLabelPath( LabelPath labelPath, Map processMediationMap )
	{
		return getProcessUsingLabelPath( labelPath, processMediationMap, null );
	}

	/**
	 * Get a process, using its parent process.
	 * @param labelPath The absolute path to the process.
	 * @param processMediationMap The processMediationMap.
	 * @param parentProcess The parent process. This argument may be null, but
	 *  it should be the parent of the process specified by the labelPath; it is
	 *  used to disambiguate the potential case where more than one process with
	 *  the same name have the same parent.
	 * @return The Process or null.
	 */
	public static Process getProcessUsingLabelPath( LabelPath labelPath,
													Map processMediationMap,
													Process parentProcess )
	{
		ClientLabelPathToIdMapper mapper = null;
		try
		{
			mapper = new ClientLabelPathToIdMapper( getStringMap( processMediationMap ) );
		}
		catch ( ProcessMediationException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		WorkflowObjectId id = null;
		Set processIdSet = mapper.getIdSet( labelPath, Process.class );
		// Only when several processes share the label path and a parent is given is the choice
		// narrowed to the child of that parent; if none of them has that parent, null is returned.
		if ( 1 < processIdSet.size() && null != parentProcess )
		{
			WorkflowObjectId parentId = new WorkflowObjectId( parentProcess.getId() );
			Iterator iterator = processIdSet.iterator();
			while( iterator.hasNext() )
			{
				WorkflowObjectId subprocessId = (WorkflowObjectId)iterator.next();
				Process process = null;
				try
				{
					process = (Process) subprocessId.dereference( Process.class,
																   processMediationMap );
				}
				catch ( ObjectDereferencingException e )
				{
					logger.error( "Could not deference id.", e );
					return null;
				}
				if ( parentId.equals( process.getParent() ) )
				{
					id = subprocessId;
					break;
				}
			}
		}
		else if ( 0 != processIdSet.size() )
			id = (WorkflowObjectId)processIdSet.iterator().next();
		if ( null == id )
			return null;
		Process process = null;
		try
		{
			process = (Process) id.dereference( Process.class, processMediationMap );
		}
		catch ( ObjectDereferencingException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		return process;
	}

	/**
	 * Is the specified string a valid label name?
	 * @param label The potential label name.
	 * @return null if the string is a valid label name, a String reason
	 * 	for non-validity if not.
     */
	public static String isValidLabel( String label )
	{
		// A blank label is checked first, so the later checks never see null.
		if ( null == StringUtils .trimToNull( label ) )
			return RB.getString( "LabelCannotBeEmpty.txt" );
		if ( label.indexOf( "/" ) >= 0 )
			return RB.formatString( "LabelCannotContainCharacter.fmt", "/" );
		// "." and ".." are reserved because label paths use them for the current and parent
		// process.
		if ( label.equals( "." ) || label.equals( ".." ) )
			return RB.formatString( "LabelCannotBe.fmt", ".", ".." );
		return null;
	}
	
	/**
	 * Does the parent process contain an example (other than the specified
	 * other example) of a subprocess with the specified proposed label?
	 * @param parent The process being checked for a subprocess.
	 * @param other The subprocess (within the process to be checked) that
	 *				is not to be used for the check; that is, it is okay to
	 *				have a different subprocess with the same name, but not
	 *				one this one.
	 * @param newLabel The proposed label of the operand other subprocess
	 *				   that is not to be a duplicate of.
	 * @param processMediationMap The processMediationMap.
	 * @return true if the process contains a subprocess (other than the specified
	 *			one) with the specified label.
	 */
	public static boolean containsSubprocess( Process parent, Process other,
											 String newLabel, Map processMediationMap )
	{
		if ( null == other || null == parent || null == newLabel )
			return false;
		if ( parent.getSubprocesses().size() <= 0 )
			return false;
		Iterator iterator = parent.getSubprocesses().iterator();
		while ( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			if ( null == id ) // Improbable, but just in case.
				continue;
			Process process = null;
			try
			{
				process = (Process) id.dereference( processMediationMap );
			}
			catch ( ObjectDereferencingException e )
			{
				logger.error( "Could not deference id.", e );
				continue;
			}
			// The excluded object is matched by id and not by reference, so a different instance
			// with the same id is still skipped.
			if ( process.getId().equals( other.getId() ) )
				continue;
			if ( newLabel.equals( process.getLabel() ) )
				return true;
		}
		return false;
	}

	/**
	 * Does the process contain an example (other than the specified
	 * other example) of an operand with the specified proposed label?
	 * @param process The process being checked for an operand.
	 * @param other The operand (within the process to be checked) that
	 *				is not to be used for the check; that is, it is okay to
	 *				have a different operand with the same name, but not
	 *				one this one.
	 * @param newLabel The proposed label of the operand other than the
	 *				   operand that is not to be a duplicate of.
	 * @param processMediationMap The processMediationMap.
	 * @return true if the process contains an operand (other than the specified
	 *			one) with the specified label.
	 */
	public static boolean containsOperand( Process process, Operand other,
										   String newLabel, Map processMediationMap )
	{
		if ( null == other || null == process || null == newLabel )
			return false;
		if ( process.getOperands().size() <= 0 )
			return false;
		Iterator iterator = process.getOperands().iterator();
		while ( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			if ( null == id ) // Improbable, but just in case.
				continue;
			Operand operand = null;
			try
			{
				operand = (Operand) id.dereference( processMediationMap );
			}
			catch ( ObjectDereferencingException e )
			{
				logger.error( "Could not deference id.", e );
				continue;
			}
			if ( operand.getId().equals( other.getId() ) )
				continue;
			if ( newLabel.equals( operand.getLabel() ) )
				return true;
		}
		return false;
	}

	/**
	 * Suggest a name that is unique within the parent process, from
	 * the base name pmo.getLabel()
	 * @param parentProcess The process in which the name must be unique.
	 * @param pmo The object to be named.
	 * @param processMediationMap The processMediationMap.
	 * @return The unique name, or "" if there is no parent process.
	 */

	public static String getUniqueNameForPMO(Process parentProcess, ProcessMediationObject pmo, Map processMediationMap)
	{
		String type="";
		if (pmo instanceof Operand)
			type = "operand";
		else
		if (pmo instanceof Status)
			type = "status";
		else
		if (pmo instanceof Policy)
			type = "policy";
		else
		if (pmo instanceof Process)
		{
			// A Process whose "Type" attribute is missing makes compareTo throw.
			if (0 ==((Process) pmo).getAttribute("Type").compareTo("decision"))
					type = "decision";
				else type = "activity";
		}

		String baseName = (null == pmo.getLabel()) ? type : pmo.getLabel();
		String preferredName=baseName;

		// The check for a missing parent comes after the base name is worked out, so a pmo with no
		// label still gets a base name first.
		if ( null == parentProcess )
		return "";

		boolean iGotAName=false;
		int idx=1;

		// Tries the base name, then base_1, base_2 and so on: if "Task" and "Task_1" are taken,
		// the third pass returns "Task_2". Operands and policies are checked against every
		// sibling, including themselves, while statuses and subprocesses skip pmo's own id.
		while (iGotAName == false)
		{
			if (pmo instanceof Operand)
				iGotAName = !containsOperand(parentProcess,preferredName,processMediationMap);
			else if (pmo instanceof Status)
				iGotAName = !containsStatus(parentProcess,(Status)pmo,preferredName,processMediationMap);
			else if (pmo instanceof Policy)
				iGotAName = !containsPolicy(parentProcess,preferredName,processMediationMap);
			else if (pmo instanceof Process)
				iGotAName = !containsSubprocess(parentProcess,(Process)pmo,preferredName,processMediationMap);
			else return "";

			if (false == iGotAName) // If this name is already used,
			{
				preferredName=baseName+"_"+String.valueOf(idx); // Create one that will be unique
			}
			idx++;
		}
		return preferredName;
	}

	public static boolean containsStatus(Process process, Status other, String newLabel, Map processMediationMap)
	{
		if ( null == process || null == other || null == newLabel )
			return false;
		if ( process.getStatuses().isEmpty())
			return false;
		java.util.Iterator<WorkflowObjectId> iterator = process.getStatuses().iterator();
		while ( iterator.hasNext() )
		{
			WorkflowObjectId id = iterator.next();
			if ( null == id ) // Improbable, but just in case.
				continue;
			Status status = null;
			try
			{
				status = (Status) id.dereference( processMediationMap );
			}
			catch ( ObjectDereferencingException e )
			{
				logger.error( "Could not deference id; newLabel is, '" + newLabel + "'.", e );
				continue;
			}
			if ( null == status ) // Improbable, but just in case.
				continue;

			if(!status.getId().equals(other.getId()))
			{
				if (newLabel.equals(status.getLabel()))
				return true;
				
				// Besides the plain label, a status also clashes with the localized and the
				// English form of each sibling's label, which keeps two statuses from differing
				// only by language.
				String localizedLabel = ResourceLoader.getLocalizedStatus(status.getLabel());
				if (!"".equals(localizedLabel) && (newLabel.equals(localizedLabel)))
					return true;
				
				String englishLabel = ResourceLoader.getStatusLocalized(status.getLabel());
				if (!"".equals(englishLabel) && (newLabel.equals(englishLabel)))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Does the process contain an example (other than the specified
	 * other example) of a policy with the specified proposed label?
	 * @param process The process being checked for a policy.
	 * @param other The policy (within the process to be checked) that
	 *				is not to be used for the check; that is, it is okay to
	 *				have a different policy with the same name, but not
	 *				one this one.
	 * @param newLabel The proposed label of the operand other than the
	 *				   policy that is not to be a duplicate of.
	 * @param processMediationMap The processMediationMap.
	 * @return true if the process contains a policy (other than the specified
	 *			one) with the specified label.
	 */
	public static boolean containsPolicy( Process process, Policy other,
										  String newLabel, Map processMediationMap )
	{
		if ( null == other || null == process || null == newLabel )
			return false;
		if ( process.getPolicies().size() <= 0 )
			return false;
		Iterator iterator = process.getPolicies().iterator();
		while ( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			if ( null == id ) // Improbable, but just in case.
				continue;
			Policy policy = null;
			try
			{
				policy = (Policy) id.dereference( processMediationMap );
			}
			catch ( ObjectDereferencingException e )
			{
				logger.error( "Could not deference id.", e );
				continue;
			}
			if ( null == policy ) // Improbable, but just in case.
				continue;
			if ( policy.getId().equals( other.getId() ) )
				continue;
			if ( newLabel.equals( policy.getLabel() ) )
				return true;
		}
		return false;
	}
	
	/**
	 * Does the specified process contain a subprocess with the specified label.
	 * @param process The process in which to look for a subprocess.
	 * @param label The label to search for.
	 * @param processMediationMap The processMediationMap.
	 * @return true if the process contains a subprocess with the specified label.
	 */
	public static boolean containsSubprocess( Process process, String label, Map processMediationMap )
	{
		if ( null == label || null == process )
			return false;
		if ( process.getSubprocesses().size() <= 0 )
			return false;
		Iterator iterator = process.getSubprocesses().iterator();
		while ( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			if ( null == id ) // Improbable, but just in case.
				continue;
			Process subprocess = null;
			try
			{
				subprocess = (Process) id.dereference( processMediationMap );
			}
			catch ( ObjectDereferencingException e )
			{
				logger.error( "Could not deference id.", e );
				continue;
			}
			if ( null == subprocess ) // Improbable, but just in case.
				continue;
			if ( label.equals( subprocess.getLabel() ) )
				return true;
		}
		return false;
	}
	
	/**
	 * Does the process contain an example of an operand with the specified label?
	 * @param process The process being checked for an operand.
	 * @param label The label of the operand
	 * @param processMediationMap The processMediationMap.
	 * @return true if the process contains an operand with the specified label.
	 */
	public static boolean containsOperand( Process process, String label, Map processMediationMap )
	{
		if ( null == label || null == process )
			return false;
		if ( process.getOperands().size() <= 0 )
			return false;
		Iterator iterator = process.getOperands().iterator();
		while ( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			if ( null == id ) // Improbable, but just in case.
				continue;
			Operand operand = null;
			try
			{
				operand = (Operand) id.dereference( processMediationMap );
			}
			catch ( ObjectDereferencingException e )
			{
				logger.error( "Could not deference id.", e );
				continue;
			}
			if ( null == operand ) // Improbable, but just in case.
				continue;
			if ( label.equals( operand.getLabel() ) )
				return true;
		}
		return false;
	}
	
	/**
	 * Does the process contain an example of a policy with the specified label?
	 * @param process The process being checked for a policy.
	 * @param label The label of the policy
	 * @param processMediationMap The processMediationMap.
	 * @return true if the process contains a policy with the specified label.
	 */
	public static boolean containsPolicy( Process process, String label, Map processMediationMap )
	{
		if ( null == label || null == process )
			return false;
		if ( process.getPolicies().size() <= 0 )
			return false;
		Iterator iterator = process.getPolicies().iterator();
		while ( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			if ( null == id ) // Improbable, but just in case.
				continue;
			Policy policy = null;
			try
			{
				policy = (Policy) id.dereference( processMediationMap );
			}
			catch ( ObjectDereferencingException e )
			{
				logger.error( "Could not deference id.", e );
				continue;
			}
			if ( null == policy ) // Improbable, but just in case.
				continue;
			if ( label.equals( policy.getLabel() ) )
				return true;
		}
		return false;
	}
	
	/**
	 * Find a policy with the specified label in the specified process.
	 * @param process The process being checked for a policy.
	 * @param label The label of the policy
	 * @param processMediationMap The processMediationMap.
	 * @return The policy if a Policy with the specified label is found in the
	 *		   specified process, or null if not.
	 */
	public static Policy getPolicyUsingLabel( Process process, String label, Map processMediationMap )
	{
		if ( null == process || null == label || null == processMediationMap )
			return null;
		if ( process.getPolicies().size() <= 0 )
			return null;
		Iterator iterator = process.getPolicies().iterator();
		while ( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			if ( null == id ) // Improbable, but just in case.
				continue;
			Policy policy = null;
			try
			{
				policy = (Policy) id.dereference( Policy.class, processMediationMap );
			}
			catch ( ObjectDereferencingException e )
			{
				logger.error( "Could not deference id.", e );
				continue;
			}
			if ( null == policy ) // Improbable, but just in case.
				continue;
			if ( label.equals( policy.getLabel() ) )
				return policy;
		}
		return null;
	}
	
	/**
	 * Find an operand with the specified label in the specified process.
	 * @param process The process being checked for an operand.
	 * @param label The label of the operand
	 * @param processMediationMap The processMediationMap.
	 * @return The operand if an Operand with the specified label is found in the
	 *		   specified process, or null if not.
	 */
	public static Operand getOperandUsingLabel( Process process, String label, Map processMediationMap )
	{
		if ( null == process || null == label || null == processMediationMap )
			return null;
		if ( process.getOperands().size() <= 0 )
			return null;
		Iterator iterator = process.getOperands().iterator();
		while ( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			if ( null == id ) // Improbable, but just in case.
				continue;
			Operand operand = null;
			try
			{
				operand = (Operand) id.dereference( Operand.class, processMediationMap );
			}
			catch ( ObjectDereferencingException e )
			{
				logger.error( "Could not deference id.", e );
				continue;
			}
			if ( null == operand ) // Improbable, but just in case.
				continue;
			if ( label.equals( operand.getLabel() ) )
				return operand;
		}
		return null;
	}
	
	/**
	 * Find a status with the specified label in the specified process.
	 * @param process The process being checked for a status.
	 * @param label The label of the status
	 * @param processMediationMap The processMediationMap.
	 * @return The stats if a Status with the specified label is found in the
	 *		   specified process, or null if not.
	 */
	public static Status getStatusUsingLabel( Process process, String label, Map processMediationMap )
	{
		if ( null == process || null == label || null == processMediationMap )
			return null;
		if ( process.getStatuses().size() <= 0 )
			return null;
		Iterator iterator = process.getStatuses().iterator();
		while ( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			if ( null == id ) // Improbable, but just in case.
				continue;
			Status status = null;
			try
			{
				status = (Status) id.dereference( Status.class, processMediationMap );
			}
			catch ( ObjectDereferencingException e )
			{
				logger.error( "Could not deference id.", e );
				continue;
			}
			if ( null == status ) // Improbable, but just in case.
				continue;
			if ( label.equals( status.getLabel() ) )
				return status;
		}
		return null;
	}
	
	/**
	 * Find a process with the specified label in the specified process.
	 * @param process The process being checked for the process.
	 * @param label The label of the process
	 * @param processMediationMap The processMediationMap.
	 * @return The process if a Process with the specified label is found in the
	 *		   specified process, or null if not.
	 */
	public static Process getProcessUsingLabel( Process process, String label, Map processMediationMap )
	{
		if ( null == process || null == label || null == processMediationMap )
			return null;
		if ( process.getSubprocesses().size() <= 0 )
			return null;
		Iterator iterator = process.getSubprocesses().iterator();
		while ( iterator.hasNext() )
		{
			WorkflowObjectId id = (WorkflowObjectId)iterator.next();
			if ( null == id ) // Improbable, but just in case.
				continue;
			Process subprocess = null;
			try
			{
				subprocess = (Process) id.dereference( Process.class, processMediationMap );
			}
			catch ( ObjectDereferencingException e )
			{
				logger.error( "Could not deference id.", e );
				continue;
			}
			if ( null == subprocess ) // Improbable, but just in case.
				continue;
			if ( label.equals( subprocess.getLabel() ) )
				return subprocess;
		}
		return null;
	}
	
	
	/**
	 * Return a process using a WorkflowObjectId.
	 * @param id The WorkflowObjectId.
	 * @param processMediationMap The processMediationMap.
	 * @return The Process.
	 */
	public static Process getProcess( WorkflowObjectId id, Map processMediationMap )
	{
		if ( null == id )
			return null;
		Process process = null;
		try
		{
			process = (Process) id.dereference( Process.class, processMediationMap );
		}
		catch ( ObjectDereferencingException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		return process;
	}
	
	/**
	 * Return a status using a WorkflowObjectId.
	 * @param id The WorkflowObjectId.
	 * @param processMediationMap The processMediationMap.
	 * @return The Status.
	 */
	public static Status getStatus( WorkflowObjectId id, Map processMediationMap )
	{
		if ( null == id )
			return null;
		Status status = null;
		try
		{
			status = (Status) id.dereference( Status.class, processMediationMap );
		}
		catch ( ObjectDereferencingException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		return status;
	}
	
	/**
	 * Return an Operand using a WorkflowObjectId.
	 * @param id The WorkflowObjectId.
	 * @param processMediationMap The processMediationMap.
	 * @return The Operand.
	 */
	public static Operand getOperand( WorkflowObjectId id, Map processMediationMap )
	{
		if ( null == id )
			return null;
		Operand operand = null;
		try
		{
			operand = (Operand) id.dereference( Operand.class, processMediationMap );
		}
		catch ( ObjectDereferencingException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		return operand;
	}
	
	/**
	 * Return a Policy using a WorkflowObjectId.
	 * @param id The WorkflowObjectId.
	 * @param processMediationMap The processMediationMap.
	 * @return The Policy.
	 */
	public static Policy getPolicy( WorkflowObjectId id, Map processMediationMap )
	{
		if ( null == id )
			return null;
		Policy policy = null;
		try
		{
			policy = (Policy) id.dereference( Policy.class, processMediationMap );
		}
		catch ( ObjectDereferencingException e )
		{
			logger.error( "Could not deference id.", e );
			return null;
		}
		return policy;
	}
	
	/**
	 * Returns a new process object with the specified parameters.
	 * @param label The label of the new process.
	 * @param parentId The id of the parent of the new process.
	 * @param processMediationMap The process mediation map.
	 * @return A new process
	 */
	public static Process createProcess( String label, WorkflowObjectId parentId, Map processMediationMap )
	{
		Process process = new Process();
		process.setId( UniqueId.getId() );
		process.setLabel( label );
		process.setParent( parentId );
		process.setIsDefinition( true );
		process.setState( 1 );
		process.putAttribute( "Type", "process" );
		processMediationMap.put( new WorkflowObjectId( process.getId() ), process );
		return process;
	}
	
	/**
	 * Get the number of times a string occurs within another string.
	 * @param strToAnalyze The string to be tested for the number of
	 * 		occurrences of strToFind.
	 * @param strToFind The string to be found within strToAnalyze.
	 * @return The number of occurances of strToFind in strToAnalyze.
	 */
	public static int getSubstringMatches( String strToAnalyze, String strToFind )
	{
		int count = 0;
		int index = -1;
		// An empty strToFind matches at every index, so each pass skips len = 0 characters and the
		// loop never ends; callers must pass a non-empty string.
		int len = strToFind.length();
		index = strToAnalyze.indexOf( strToFind );
		int beginIndex = 0;
		while( index > -1 )
		{
			++count;
			beginIndex = index + len;
			if ( beginIndex >= strToAnalyze.length() )
				return count;
			// Counting restarts after each match, so matches never overlap: "/../.." against "/.."
			// counts 2, and "aaa" against "aa" counts 1.
			strToAnalyze = strToAnalyze.substring( beginIndex );
			index = strToAnalyze.indexOf( strToFind );
		}
		return count;
	}
	

	/**
	 * Get the WorkflowObjectId of an Operand.
	 * @param operandLabelPath The label path of the operand.
	 * @param processMediationMap The processMediationMap.
	 * @param processLabelPath The label path of the process, used when the
	 *  operand label path alone does not identify the operand.
	 * @return The id of the Operand, or null if not found.
	 */
    public static WorkflowObjectId getOperandUsingLabelPath(LabelPath operandLabelPath, Map processMediationMap, String processLabelPath)
    {
       WorkflowObjectId operandId = null;

        ClientLabelPathToIdMapper mapper = null;
        try
        {
            mapper = new ClientLabelPathToIdMapper( getStringMap( processMediationMap ) );
            if ( null != operandLabelPath )
            {
                // Both lookup failures are swallowed, so a path that does not resolve only leads
                // to the rebased retry below.
                operandId = mapper.getIdForUniqueLabelPath( operandLabelPath );
            }
        }
        catch ( ProcessMediationException e )
        {
        }
        catch (IdentifierMappingException ime)
        {
        }
        
        if (null == operandId && null != operandLabelPath)
        {
        	// Retry with the label path rebased on the process label path.
             operandId = getOperandUsingLabelPath(operandLabelPath.getPath(), mapper, processLabelPath);
     
         }


         return operandId;

    }

	/**
	 * Get the WorkflowObjectId of an Operand.
	 * @param operandLabelPathString The label path of the operand.
	 * @param mapper The mapper used to look up the label path.
	 * @param processLabelPath The label path of the process that replaces the
	 *  first part of the operand label path.
	 * @return The id of the Operand, or null if not found.
	 */
	private static WorkflowObjectId getOperandUsingLabelPath(String operandLabelPathString, ClientLabelPathToIdMapper mapper, String processLabelPath) 
	{

		WorkflowObjectId operandId = null;

        // The path is only rebased when it does not already contain processLabelPath; otherwise,
        // or when the path has no "/", null is returned.
        if (operandLabelPathString.indexOf(processLabelPath) < 0)
        {
        	int index = operandLabelPathString.indexOf( "/" );
        	if(index != -1)
        	{
	            // The first segment is replaced: with processLabelPath "p/q", the path "old/sub/x"
	            // becomes "p/q/sub/x".
	            operandLabelPathString = operandLabelPathString.substring( index );
	            operandLabelPathString = processLabelPath + operandLabelPathString;

	            try
	            {
	                LabelPath operandLabelPath = new LabelPath();
	                operandLabelPath.setPath(operandLabelPathString);
	                operandId = mapper.getIdForUniqueLabelPath( operandLabelPath );
	            }
	            catch (Exception e)
	            {
	                return null;
	            }
        	}
	        

        }
        return operandId;
		
	}

	public static String retrieveAbsolutePath(String strLabelPath)
	{
		int iLastIndex = strLabelPath.lastIndexOf("/");
		// This is the last character of the leading "." and ".." segments, so a "." inside a
		// label does not move the start point of the result.
		int iFirstIndex = -1;
		int iSegStart = 0;
		int iSegEnd = strLabelPath.indexOf("/");
		while (iSegEnd >= 0)
		{
			String strSeg = strLabelPath.substring(iSegStart, iSegEnd);
			if (!strSeg.equals(".") && !strSeg.equals(".."))
				break;
			iFirstIndex = iSegEnd - 1;
			iSegStart = iSegEnd + 1;
			iSegEnd = strLabelPath.indexOf("/", iSegStart);
		}
		String strReturnPath = "";
		try
		{
			// When the last "." sits just before the last "/", as in "./x", there are no segments
			// in between and "" is returned.
			if((iFirstIndex + 1)!= iLastIndex)
			{
				// Any bad index range, such as a path with no "." at all, ends in the catch, and
				// "" is returned.
				strReturnPath = strLabelPath.substring(iFirstIndex+2, iLastIndex);
			}
		} 
		catch (Exception e) 
		{
		}
		
		return strReturnPath;
	}
	
	/**
     * Method: validatePolicyParameters
     * Param1: doModify - true if parameters with invalid id are to be repaired
     * Param2: pmo - a policy, operand or process
     * Param3: processTree - the process tree
     * The policy parameters with id which matches the pmo param are checked to see if
     * they potentially contain an invalid id and if so their pmo labelpath is recalculated
     * and used to replace the invlaid id parameter value.
     * 
     * The labelpath may also be different in the cases where the policy or operand has  been
     * moved (labelpath is relative). So this function, when doModify = false, will indicate
     * parameters where the labelpath has changed as invalid.
     * 
     * Returns: number of invalid parameters
     */
    public static int validatePolicyParameters(boolean doModify, ProcessMediationObject pmo, ProcessTree processTree)
    {
    	int invalidCount = 0;
    	// Decision objects have no parameter references to check, so they count as 0.
    	if(pmo instanceof Decision) 
    		return 0;
    	
    	Map processMediationMap = processTree.getDrawingMediator().getProcessMediationMap();
	    ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(processMediationMap);
		WorkflowObjectId id = new WorkflowObjectId(pmo.getId());
		LabelPath lp = ProcessMediation.getLabelPath(id, mapper);
		// An id that no longer maps to a label path is taken to mean the object was deleted;
		// matching parameters are then cleared to null.
		boolean isDeleted = (null == lp) ? true:false;
		
		Iterator iter = processMediationMap.values().iterator();
		while (iter.hasNext())
		{
			Object obj = iter.next();
			if (obj instanceof StudioPolicy)
			{
				StudioPolicy policy = (StudioPolicy) obj;
				if (policy.getParameters().size() > 0)
				{
					Iterator iter2 = policy.getParameters().values().iterator();
					while (iter2.hasNext())
					{
						PolicyParameterBean bean = (PolicyParameterBean) iter2.next();
						
						WorkflowObjectId beanId = bean.getProcessMediationObjectId();
						if (null != beanId)
						{
							// Each parameter that points straight at pmo is counted as invalid
							// and, when modifying, rewritten to pmo's current path, because
							// relative paths change when the object moves.
							if (0 == beanId.getId().compareTo(pmo.getId()))
							{
								if (doModify)
								{
									bean.setValue((isDeleted) ? null : lp.getPath());
								}
								invalidCount++;
								continue;
							}
							
							// When a Process moves, the relative paths of everything under it can
							// change, so every other referenced parameter is recalculated and
							// counted too.
							if (pmo instanceof Process)
							{
								LabelPath paramLP = null;
								try
								{
									paramLP = mapper.getLabelPath(beanId);
								} catch (IdentifierMappingException e)
								{
									String errorMsg = "[validatePolicyParameters] Unable to create the labelpath for the " + bean.getDataType() +
																 " with id: " + bean.getProcessMediationObjectId() + "\n" + e;
									logger.error(errorMsg, e);
									continue;
								}
								if (doModify)
								{
									bean.setValue((null == paramLP) ? null : paramLP.getPath());
								}
								invalidCount++;
							}
						}
					}
					
					// The metadata string is rebuilt for every policy that has parameters, even
					// when none changed.
					StudioPolicy.buildMetaDataString(policy, processMediationMap);
					
					boolean doRefreshDrawing = false;
					if (null != policy.getSwimLaneFig() && doModify && pmo instanceof Operand)
					{
						// Assumes every swimlane policy has a "Name" parameter with an object id;
						// without one this throws.
						PolicyParameterBean bean =  policy.getParameters().get("Name");
						if (bean.getProcessMediationObjectId().getId().equals(pmo.getId()))
						{
							// The "@" prefix marks a swimlane label taken from an operand name;
							// every drawing panel is repainted so the change shows.
							String label = '@' + pmo.getLabel();
							policy.setLabel(label);
							policy.getSwimLaneFig().setPrivateData(label);
							doRefreshDrawing = true;
						}
					}
					
					if (doRefreshDrawing)
					{
						Map map_dp = processTree.getDrawingMediator().getDrawingPanelMap();
						Iterator iter_dp = map_dp.values().iterator();
						while (iter_dp.hasNext())
						{
							DrawingPanel dp = (DrawingPanel) iter_dp.next();
							dp.getEditor().damageAll();
						}
					}
				}
			}
		}
    	return invalidCount;
    }
    
    public static ProcessMediationObject getPmoUsingAbsolutePath(String absolutePath, Map processMediationMap,Class filterClass)
    {
    	StringTokenizer strTok = new StringTokenizer(absolutePath,"/");
    	// All tokens but the last are ancestors: for "root/sub/x" there are 2 process levels and
    	// "x" is the target.
    	int ancestorCount = strTok.countTokens() - 1;
    	String path = null;
    	Process currentProcess = null;
    	int ancestorTraversed = 0;
    	
    	
    	segments:
    	while(strTok.hasMoreTokens())
    	{
    		path = (String)strTok.nextElement();
    		path = path.trim();
    		if(0 == path.length())
    			return null;
    		if(null == currentProcess)
    		{
    		    Iterator iter = processMediationMap.values().iterator();
    		    while(iter.hasNext())
    		    {
    		        ProcessMediationObject value = (ProcessMediationObject)iter.next();
    		        // The first segment must be the label of a root process, one with no parent;
    		        // if several roots share it, the last one seen in the map wins.
    		        if( (value instanceof Process) && (null == ((Process)value).getParent()) && 
    		            (0 == value.getLabel().compareTo(path)))
    		        {
    		            currentProcess = (Process)value;
    		        }
    		    }
    		    if(null == currentProcess)
    		        return null;
    		    ancestorTraversed++;
    		    continue;
    		}
    			
    		// With a Process filter every segment is walked as a subprocess, so the process
    		// reached at the end is returned. A segment that matches no subprocess gives null.
    		if((ancestorCount > ancestorTraversed) || (Process.class == filterClass))
    		{
    			Set subProcesses = currentProcess.getSubprocesses();
                Iterator iter = subProcesses.iterator();
                while(iter.hasNext())
                {
                    WorkflowObjectId processId = (WorkflowObjectId)(iter.next());
                    Process subProcess = (Process)processMediationMap.get(processId);
                    if((null != subProcess) && (0  == subProcess.getLabel().compareTo(path)))
                    {
                        currentProcess = subProcess;
                        ancestorTraversed++;
                        continue segments;
                    }
                }
    			return null;
    		}
    		// The target's type decides which set the last segment is looked up in; if it is not
    		// found, the loop ends and null is returned.
    		if( Operand.class == filterClass )
    		{
                Set operands = currentProcess.getOperands();
                Iterator iter = operands.iterator();
                while(iter.hasNext())
                {
                    WorkflowObjectId operandId = (WorkflowObjectId)(iter.next());
                    Operand operand = (Operand)(processMediationMap.get(operandId));
                    if(null == operand)
                        continue;
                    if(0 == operand.getLabel().compareTo(path))
                        return operand;
                }
    			continue;
    		}
    		if( Policy.class == filterClass )
    		{
    			Set policies = currentProcess.getPolicies();
                Iterator iter = policies.iterator();
                while(iter.hasNext())
                {
                    WorkflowObjectId policyId = (WorkflowObjectId)(iter.next());
                    Policy policy = (Policy)(processMediationMap.get(policyId));
                    if(null == policy)
                        continue;
                    if(0 == policy.getLabel().compareTo(path))
                        return policy;
                }
    			continue;
    		}
    		if( Status.class == filterClass )
    		{
    			Set statuses = currentProcess.getStatuses();
                Iterator iter = statuses.iterator();
                while(iter.hasNext())
                {
                    WorkflowObjectId statusId = (WorkflowObjectId)(iter.next());
                    Status status = (Status)(processMediationMap.get(statusId));
                    if(null == status)
                        continue;
                    if(0 == status.getLabel().compareTo(path))
                        return status;
                }	
    			continue;
    		}
    	}
    	
    	return (Process.class == filterClass) ? currentProcess : null;
    }
    
    
}
