package com.ralnoro.workflow.engine.dao;

import com.ralnoro.svcs.authorization.client.AuthorityType;
import com.ralnoro.svcs.authorization.client.GroupGrantedAuthority;
import com.ralnoro.svcs.authorization.client.TypedGrantedAuthority;
import com.ralnoro.workflow.engine.client.WorkflowContext;
import com.ralnoro.workflow.engine.client.query.QueryOptionsInterface;
import com.ralnoro.workflow.engine.dao.mybatis.handler.EmptyStringTypeHandler;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.persistence.impl.PartitionUtils;
import com.ralnoro.workflow.engine.requests.WorklistQuery;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.authorization.AuthorizationService;
import com.ralnoro.workflow.engine.services.directory.DirectoryService;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.WorkListQueryOptions;
import com.ralnoro.workflow.framework.impl.ParticipantHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * This class does a lot of the heavy lifting in building MyBatis query parameters that are used in the worklist queries.
 * Although there are many pieces of information that must be passed in different forms (arrays, lists, maps, strings, 
 * integers, booleans, and so on), this class frees the DAOs from having to do the work necessary to generate the proper 
 * MyBatis query parameters.
 */
public class WorkListQueryParameters {

	private static final String PROCESS_LOCKED_STR = "processLocked";
	private static final String NAMES_STR         = "names";
	private static final String ROLES_STR         = "roles";
	private static final String TYPE_STR          = "type";
	private static final String VALUE_STR         = "Value";
	private static final String ORDER_BY_RP_LABEL_NM = "order by RP.LABEL_NM";
	private static final String ORDER_BY_RP_START_DATE_DTTM = "order by RP.START_DATE_DTTM";
	private static final String AND               = " and ";
	private static final String OPERAND_DATA_VALUES = "operandDataValues.";

	// Injected services
	private AuthorizationService authorizationService;
	private DirectoryService directoryService;
	private AuthenticationService authenticationService;

	// This is null unless we are processing a newer query using a WorkflowContext object.
	private WorklistQuery request;

	// true if we are processing a newer query using a WorkflowContext object
	// false will be used when processing older queries that used a WorkListQueryOptions object.
	private boolean usingContext = false;

	private boolean rootOnly, isExcludeRoot;

	private List<String> tags;
	private String tagOperator;

	private boolean includeOnlyTaggedFlows;

	private List<Map<String, Object>> acesList = new ArrayList<Map<String, Object>>();
	
	private String orderByClause;

	private QueryOptionsInterface.QueryFilter queryFilter;

	private String rootId;

	private boolean matchOperandDataLabels, matchOperandDataValues;

	private Set<String> operandDataLabelTableAliases = new HashSet<String>();

	private Set<String> operandDataValueTableAliases = new HashSet<String>();

	private Map<String, String> operandDataLabelValues = new HashMap<String, String>();

	private String operandDataValueCriteria;

	private Map<String, Object> operandDataValues = new HashMap<String, Object>();

	private String rootSortOrder;

	/**
	 * Constructor used when processing older queries which uses a WorklistQueryOptions object.
	 * @param options The WorklistQueryOptions object to use to build MyBatis query parameters.
	 * @param authorizationService The AuthorizationService instance to use to retrieve role information.
	 * @param directoryService The DirectoryService instance to use to retrieve user's group and title information.
	 * @param authenticationService The AuthenticationService instance to use to retrieve the current user ID.
	 */
	public WorkListQueryParameters(WorkListQueryOptions options, AuthorizationService authorizationService,
								   DirectoryService directoryService, AuthenticationService authenticationService) {
		this.authorizationService = authorizationService;
		this.directoryService = directoryService;
		this.authenticationService = authenticationService;
		initUsingOptions(options);
	}

	/**
	 * Constructor used when processing newer queries that use a WorkflowContext object.
	 * @param context The WorkflowContext object to use to build MyBatis query parameters.
	 * @param request The WorklistQuery request holding the query details.
	 * @param authorizationService The AuthorizationService instance to use to retrieve role information.
	 * @param directoryService The DirectoryService instance to use to retrieve user's group and title information.
	 * @param authenticationService The AuthenticationService instance to use to retrieve the current user ID.
	 */
	public WorkListQueryParameters(WorkflowContext context, WorklistQuery request,
								   AuthorizationService authorizationService, DirectoryService directoryService, AuthenticationService authenticationService) {
		this.authorizationService = authorizationService;
		this.directoryService = directoryService;
		this.authenticationService = authenticationService;
		this.request = request;
		usingContext = true;
		initUsingContext(context);
	}

	/**
	 * Initialize the MyBatis query parameters using a WorkListQueryOptions object.
	 * @param options The WorkListQueryOptions object to use to initialize the MyBatis query parameters.
	 */
	private void initUsingOptions(WorkListQueryOptions options) {
		// This method assumes that an instance of WorkListQueryOptions object was used to convey information about the query.
		rootOnly              = options.isRootOnly();
		isExcludeRoot         = options.isExcludeRoot();
		tags            	  = options.getTags();
		tagOperator           = options.tagsAreORed() ? "or" : "and";
		includeOnlyTaggedFlows = options.onlyTaggedFlows();
		// An empty or null root ID is stored as null, so later checks only need "null ==
		// getRootId()".
		rootId                = !StringUtils.isEmpty(options.getRootId()) ? options.getRootId() : null; 
		matchOperandDataLabels = options.getDataLabels().size() > 0;
		matchOperandDataValues = options.getDataValues().size() > 0;
		// Label aliases must be built before buildOperandDataLabelValues, which takes one alias
		// per label from this set.
		buildOperandDataLabelTableAliases(options.getDataLabels()); // aliases for operand data label tables
		buildOperandDataValueTableAliases(options);                 // aliases for operand data value tables
		buildOperandDataLabelValues(options.getDataLabels());		
		// This runs even when there are no data values. An empty map gives an empty criteria
		// string.
		buildOperandDataValueCriteria(options);                     // conditions on operand data values
		buildOperandDataValues(options);                            // actual operand data values
		// If no participant is given, or it is the current user, the user's details can be taken from the security context.
		// Otherwise the groups, titles and privileges of the participant have to be looked up.
		boolean useCachedInfo = true;
		// Participant lookups are needed only when the participant differs from the authenticated
		// user.
		if (null != options.getParticipant() && !authenticationService.getUserId().equals(options.getParticipant().getName())) {
			useCachedInfo = false;
		}
		buildAcesList(buildOptionsAcesArray(options.getParticipant()), useCachedInfo);
		buildOptionsOrderByClause(options);
		buildRootSortOrder(options);
	}

	/**
	 * Initialize the MyBatis query parameters using a WorkflowContext object.
	 * @param context The WorkflowContext object to use to initialize the MyBatis query parameters.
	 */
	private void initUsingContext(WorkflowContext context) {
		// The context may be null; tags are left unset then.
		if (null != context) {
			tags            = context.getTags();
			tagOperator     = context.tagsAreORed() ? "or" : "and";
			includeOnlyTaggedFlows = context.onlyTaggedFlows();
		}
		// When labels are requested but the set is null or empty, the flag stays false. The two
		// builders below then do nothing, so a null label set is never iterated.
		matchOperandDataLabels = request.isIncludeOperandValues() &&
							 	 null != request.getOperandLabels() && 
							 	 request.getOperandLabels().size() > 0;
		buildOperandDataLabelTableAliases(request.getOperandLabels()); // aliases for operand data label tables
		buildOperandDataLabelValues(request.getOperandLabels()); // actual operand data labels
		queryFilter = request.getQueryFilter();
		// If the ACEs list is empty, or if every ACE is of type "USER" (3), and the name of the ACE is the same as the user name
		// from the current authentication token, the user's details can be taken from the security context.
	 	boolean useCachedInfo = false;
		// Useful combinations: no ACEs gives the current user's role ACEs with cached info. ACEs
		// that are all type 3 and all carry the authenticated name also use cached info. Anything
		// else, including ACEs given with no authentication present, forces directory and
		// authorization lookups.
		ACE[] aces = request.getACEs();
		if (null != aces && 0 != aces.length) {
			SecurityContext securityContext = SecurityContextHolder.getContext();			
			if (null != securityContext && null != securityContext.getAuthentication()) {								 
				String userName = securityContext.getAuthentication().getName();
				useCachedInfo = true;
				for (ACE ace : aces) {									
					// If an ACE type is not "user", or if the name of the ACE is not the same as the user name, these criteria will
					// not be satisfied.
					if (ACE.USER_TYPE != ace.getType()) {
						useCachedInfo = false;
						break;
					} else if (!userName.equals(ace.getName())) {
						useCachedInfo = false;
						break;
					}
				}
 			}
		} else {
			// No ACEs were given, so build the ACEs array for the current user.
			request.setACEs(buildACEsForCurrentUser(authenticationService.getUserId()));
			useCachedInfo = true;
		}
		buildAcesList(request.getACEs(), useCachedInfo);
		buildContextOrderByClause(request);
	}

	/**
	 * Create the aliases of the operand data label tables that need to appear in the MyBatis query.
	 * @param dataLabels The labels (i.e., names) of data in the operand data tables that need to be evaluated as part of query.
	 */
	private void buildOperandDataLabelTableAliases(Set<String> dataLabels) {
		// Aliases are numbered from 0, so N labels give OPERANDDATALABEL0 through
		// OPERANDDATALABEL(N-1). They are kept in a HashSet, so iteration order need not follow
		// the numbers.
		if (getMatchOperandDataLabels()) {
			// Create N table aliases for the data label tables.
			int size = dataLabels.size();			
			for (int i = 0; i < size; i++) {
				StringBuilder aliasBuilder = new StringBuilder(32);
				aliasBuilder.append("OPERANDDATALABEL");
				aliasBuilder.append(i);				
				operandDataLabelTableAliases.add(aliasBuilder.toString());
			}	
		}
	}

	/**
	 * Create the aliases of the operand data value tables that need to appear in the MyBatis query.
	 * @param options The WorklistQueryOptions object to use to create the operand data value table aliases.
	 */
	private void buildOperandDataValueTableAliases(WorkListQueryOptions options) {
		// This uses the same numbering as buildOperandDataValueCriteria and
		// buildOperandDataValues: 3 values give OPERANDDATAVALUE0, OPERANDDATAVALUE1 and
		// OPERANDDATAVALUE2.
		if (getMatchOperandDataValues()) {
			// Create N table aliases for the data value tables.
			int size = options.getDataValues().entrySet().size();
			for (int i = 0; i < size; i++) {
				StringBuilder aliasBuilder = new StringBuilder(32);
				aliasBuilder.append("OPERANDDATAVALUE");
				aliasBuilder.append(i);				
				operandDataValueTableAliases.add(aliasBuilder.toString());
			}
		}
	}
	
	/**
	 * Create the operand data labels that need to be evaluated as part of the query, and create named MyBatis query parameters that can
	 * be substituted as part of the the query.
	 * @param labels The labels (i.e. names) of data in the operand data tables that need to be evaluated as part of query.
	 */
	private void buildOperandDataLabelValues(Set<String> labels) {
		// Each label is paired with the next alias from the set. Both have the same size, so every
		// label gets a distinct alias and next() never runs out. Which alias a label receives
		// follows the set's iteration order. The key is the alias plus "Label", e.g.
		// "OPERANDDATALABEL0Label".
		if (getMatchOperandDataLabels()) {						
			Iterator<String> tableAliasesIter = getOperandDataLabelTableAliases().iterator();

			// Created a named MyBatis query parameter for each operand data table used a part of the query so that it
			// can be substituted as part of the query.
			Iterator<String> labelsIter = labels.iterator();
			while (labelsIter.hasNext()) {
				String label = labelsIter.next();
				String tableAlias = tableAliasesIter.next();
				
				String key = new StringBuilder(tableAlias)
					.append("Label")
					.toString();
				operandDataLabelValues.put(key, label);
			}	
		}
	}

	/**
	 * Create the operand data value criteria that needs to be evaluated as part of the query. A SQL fragment is created that contains the
	 * named MyBatis query parameters that can be substituted as part of the the query.
	 * @param options The WorkListQueryOptions object to use to create the operand data value criteria.
	 */
	private void buildOperandDataValueCriteria(WorkListQueryOptions options) {
		// Each entry becomes one parenthesised fragment, and fragments are joined with " and ".
		// For a String value on the first entry the result is "(OPERANDDATAVALUE0.LABEL_NM =
		// #{operandDataValues.OPERANDDATAVALUE0Label,jdbcType=VARCHAR} and
		// OPERANDDATAVALUE0.INDEX_VALUE_TXT =
		// #{operandDataValues.OPERANDDATAVALUE0Value,jdbcType=VARCHAR})". The parameter names must
		// match the keys that buildOperandDataValues puts into operandDataValues. The counter
		// therefore has to advance in the same entry order as that method.
		StringBuilder criteria = new StringBuilder(75);
		int i = 0;
		Iterator<Map.Entry<String, Object>> iter = options.getDataValues().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String tableAlias = "OPERANDDATAVALUE" + i++;
			criteria.append('(');
			
			criteria.append(tableAlias);
			criteria.append('.');
			criteria.append("LABEL_NM = ");
			criteria.append("#{");
			criteria.append(OPERAND_DATA_VALUES);
			criteria.append(tableAlias);
			criteria.append("Label");	
			criteria.append(",jdbcType=VARCHAR");
			criteria.append('}');
	
			// A null value, or one that is not a String, Number or Date, adds no value condition,
			// and the fragment matches on the label only. This lines up with
			// buildOperandDataValues, which creates no "Value" parameter for a null value.
			Object value = entry.getValue();
			
			// The value in the operand data table can be one of three types - varchar, numeric, or date. 
			// Depending on what value we were passed in, we need to build the data value section of the criteria fragment.
			if (value instanceof String) {
				criteria.append(AND);
				criteria.append(tableAlias);
				criteria.append(".INDEX_VALUE_TXT = ");
				criteria.append("#{");
				criteria.append(OPERAND_DATA_VALUES);
				criteria.append(tableAlias);
				criteria.append("Value");	
				criteria.append(",jdbcType=VARCHAR");
				criteria.append('}');
			} else if (value instanceof Number) {
				criteria.append(AND);
				criteria.append(tableAlias);
				criteria.append(".NUMBER_VALUE_NO = ");
				criteria.append("#{");
				criteria.append(OPERAND_DATA_VALUES);
				criteria.append(tableAlias);
				criteria.append("Value");	
				criteria.append(",jdbcType=NUMERIC");
				criteria.append('}');																			
			} else if (value instanceof Date) {
				criteria.append(AND);
				criteria.append(tableAlias);
				criteria.append(".DATE_VALUE_DTTM = ");
				criteria.append("#{");
				criteria.append(OPERAND_DATA_VALUES);
				criteria.append(tableAlias);
				criteria.append("Value");	
				criteria.append('}');
			}
			criteria.append(')');
			// If we are not on the last fragment, add an "AND".
			if (iter.hasNext()) {
				criteria.append(AND);
			}
		}

		operandDataValueCriteria = criteria.toString();
	}

	/**
	 * Create the operand data value that need to be evaluated as part of the query, and create named MyBatis query parameters that can
	 * be substituted as part of the the query.
	 * @param options The WorkListQueryOptions object to use to create the operand data values.
	 */
	private void buildOperandDataValues(WorkListQueryOptions options) {
		if (getMatchOperandDataValues()) {
			
			// The alias counter restarts at 0 and walks the same entry set. Entry i therefore
			// produces the keys "OPERANDDATAVALUE" + i + "Label" / "Value" that the criteria
			// fragment refers to.
			int i = 0;
			for (Map.Entry<String, Object> entry : options.getDataValues().entrySet()) {
				String tableAlias = "OPERANDDATAVALUE" + i++;
				// The label is the key without its first character.
				String label = entry.getKey().substring(1);
				Object value = entry.getValue();
				// Create named MyBatis query parameters.
				operandDataValues.put(tableAlias + "Label", label);
				// Value can be null; only the label parameter is created then.
				if (null != value) {
					if (value instanceof String) {
						// String values are escaped through EmptyStringTypeHandler before binding.
						// Numbers and dates are bound as given.
						operandDataValues.put(tableAlias + "Value", EmptyStringTypeHandler.getEscapedValue((String) value));
					} else {
						operandDataValues.put(tableAlias + "Value", value);
					}
				}
			}
		}
	}

	/**
	 * Build an array of ACE objects (used when processing older queries) to represent the user and related roles/groups/titles for the user.
	 * @param base The base Participant object from which the ACE objects should be based (i.e. the user's information).
	 * @return An array of ACE objects representing the user and related roles/groups/titles for the user.
	 */
	private ACE[] buildOptionsAcesArray(Participant base) {
		// A given participant becomes a single ACE. Without one, the current user gets one type-3
		// ACE per worklist role, and no roles means an empty array.
		ACE[] aces;
		if (null != base) {
			aces = new ACE[1];
			aces[0] = ParticipantHelper.convertToACE(base);
		} else {
			String user = authenticationService.getUserId();
			List<String> roles = authorizationService.getRolesForWorklList(false);
			int size = roles.size();
			aces = new ACE[size];
			for (int i = 0; i < aces.length; i++) {
				aces[i] = new ACE(ACE.USER_TYPE, user, roles.get(i));
			}
		}
		return aces;
	}
	

	/**
	 * Build user ACEs for the given user, one for each worklist role.
	 * @param userName The user's name.
	 * @return An array of ACE objects representing the user and related roles for the user.
	 */
	private ACE[] buildACEsForCurrentUser(String userName) {
		List<String> roles = authorizationService.getRolesForWorklList(false);
		int size = roles.size();
		ACE[] aces = new ACE[size];
		for (int i = 0; i < aces.length; i++) {
			aces[i] = new ACE(ACE.USER_TYPE, userName, roles.get(i));
		}
		return aces;
	}

	/**
	 * This method performs several different operations:
	 * <ul> 
	 * <li>Split up the elements of the passed in array of ACE objects into different sets (users, groups, titles, privileges)</li>
	 * <li>If the contents of the current authentication token represent the same user as is being queried, get the groups, titles, and privileges 
	 * for the user directly from the SecurityContext</li> 
	 * <li>Otherwise, perform necessary directory and authorization service calls to get the information.</li>
	 * <li>Form the object maps for each owner role list that will be processed by MyBatis</li>
	 * </ul>
	 * @param aces The ACE objects to use to extract and format user/group/title/privilege information.
	 * @param useCachedInfo <code>true</code> if the user matches the information in the contents of the SecurityContext, and <code>false</code> otherwise.
	 */
	private void buildAcesList(ACE[] aces, boolean useCachedInfo) {
		// The "Set" types ensure that there are no duplicates of the user/group/title/privilege.
		Set<String> users  = new HashSet<String>();
		Set<String> groups = new HashSet<String>();
		Set<String> titles = new HashSet<String>();
		Set<String> privileges = new HashSet<String>();
		Map<String, List<String>> cachedMetadataGroups = null, cachedMetadataRoles = null, cachedPrivileges = null;
		
		// Keep the results of earlier lookups so that the same user is not looked up more than once.
		if (!useCachedInfo) {
			cachedMetadataGroups = new HashMap<String, List<String>>();
			cachedMetadataRoles  = new HashMap<String, List<String>>();	
			cachedPrivileges = new HashMap<String,List<String>>();
		}
		
		// Process each ACE and "bucketize" users/groups/titles/privileges (types 3/5/4/6).
		for (int i = 0; i < aces.length; i++) {
			ACE ace = aces[i];
			if (ace.getType() == ACE.USER_TYPE) {
				users.add(ace.getName());							
				// If the details of the user are in the security context, pull out the relevant details.
				if (useCachedInfo) {								
					SecurityContext springContext = SecurityContextHolder.getContext();
					if (null != springContext) {
						Authentication authentication = springContext.getAuthentication();
						if (null != authentication) {
							Collection<? extends GrantedAuthority> authorities = authentication.getAuthorities();
							if (null != authorities) {
								for (GrantedAuthority authority : authorities) {
									if (authority instanceof TypedGrantedAuthority) {
										TypedGrantedAuthority typedAuth = (TypedGrantedAuthority) authority;
										AuthorityType type = typedAuth.getType();
										// An authority typed as GROUP is cast to
										// GroupGrantedAuthority, so GROUP authorities must be of
										// that class.
										if (AuthorityType.GROUP.equals(type)) {
											GroupGrantedAuthority gga = (GroupGrantedAuthority) authority;
											groups.add(gga.getGroupName());
										} else if (AuthorityType.ROLE.equals(type)) {
											titles.add(typedAuth.getAuthority());
										} 										
										// This check is separate from the if/else above; PRIVILEGE
										// is tested whatever the earlier branch matched.
										if(AuthorityType.PRIVILEGE.equals(type)) {
											privileges.add(typedAuth.getAuthority());
										}
									}
								}
							}
						}
					}
				} else {
					// The details of this user are not in the security context, so look up the details.
					
					// The cachedMetadataXXXX objects keep earlier results so that the same user is not queried again.
					if (!cachedMetadataGroups.containsKey(ace.getName())) {
						List<String> userGroups = directoryService.getGroupsForUser(ace.getName());
						groups.addAll(userGroups);
						cachedMetadataGroups.put(ace.getName(), userGroups);
					}
					if (!cachedMetadataRoles.containsKey(ace.getName())) {
						List<String> userTitles = directoryService.getRolesForUser(ace.getName());						
						titles.addAll(userTitles);
						cachedMetadataRoles.put(ace.getName(), userTitles);
					} 	
					if (!cachedPrivileges.containsKey(ace.getName())) {
						List<String> userPrivileges = authorizationService.getPrivilegesForUser(ace.getName());	
						privileges.addAll(userPrivileges);
						cachedPrivileges.put(ace.getName(), userPrivileges);
					}
				}
			} else if (ace.getType() == ACE.GROUP_TYPE) {
				groups.add(ace.getName());				
			} else if (ace.getType() == ACE.TITLE_TYPE) {
				titles.add(ace.getName());				
			} else if (ace.getType() == ACE.PRIVILEGE_TYPE) {
				privileges.add(ace.getName());				
			}			
		}
		
		// Both lists come straight from the authorization service, and the removeAll calls below
		// change them in place.
		List<String> actualOwners = authorizationService.getRolesForWorklList(true);
		List<String> allOwners    = authorizationService.getRolesForWorklList(false);

		// Move the roles that appear in both lists into a separate set of common roles.
		Set<String> commonRoles = new HashSet<String>(actualOwners);
		commonRoles.retainAll(allOwners);
		actualOwners.removeAll(commonRoles);
		allOwners.removeAll(commonRoles);
					
		// Build the object maps for the common roles; these carry no "processLocked" flag.
		if (commonRoles.size() > 0) {
			// All maps in one block share the same role collection instance, and they are not
			// copied. The names are split up by PartitionUtils.partition.
			Map<String, Object> aceMap = new HashMap<String, Object>();
			aceMap.put(TYPE_STR, 3);
			aceMap.put(ROLES_STR,  commonRoles);
			aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(users)));
			acesList.add(aceMap);			
			if (groups.size() > 0) {
				aceMap = new HashMap<String, Object>();
				aceMap.put(TYPE_STR, 5);
				aceMap.put(ROLES_STR,  commonRoles);
				aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(groups)));
				acesList.add(aceMap);
			}
			if (titles.size() > 0) {
				aceMap = new HashMap<String, Object>();
				aceMap.put(TYPE_STR, 4);
				aceMap.put(ROLES_STR,  commonRoles);
				aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(titles)));
				acesList.add(aceMap);
			}
			if (privileges.size() > 0) {
				aceMap = new HashMap<String, Object>();
				aceMap.put(TYPE_STR, 6);
				aceMap.put(ROLES_STR,  commonRoles);
				aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(privileges)));
				acesList.add(aceMap);
			}
		}
		
		// Build the object maps used to process the queries for actual owners. For each owner type, set the
		// "processLocked" flag to 1.			
		if (actualOwners.size() > 0) {
			Map<String, Object> aceMap = new HashMap<String, Object>();
			aceMap.put(TYPE_STR, 3);
			aceMap.put(ROLES_STR,  actualOwners);
			aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(users)));
			aceMap.put(PROCESS_LOCKED_STR, 1);
			acesList.add(aceMap);
			if (groups.size() > 0) {
				aceMap = new HashMap<String, Object>();
				aceMap.put(TYPE_STR, 5);
				aceMap.put(ROLES_STR,  actualOwners);
				aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(groups)));
				aceMap.put(PROCESS_LOCKED_STR, 1);
				acesList.add(aceMap);
			}
			if (titles.size() > 0) {
				aceMap = new HashMap<String, Object>();
				aceMap.put(TYPE_STR, 4);
				aceMap.put(ROLES_STR,  actualOwners);
				aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(titles)));
				aceMap.put(PROCESS_LOCKED_STR, 1);
				acesList.add(aceMap);
			}
			if (privileges.size() > 0) {
				aceMap = new HashMap<String, Object>();
				aceMap.put(TYPE_STR, 6);
				aceMap.put(ROLES_STR,  actualOwners);
				aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(privileges)));
				aceMap.put(PROCESS_LOCKED_STR, 1);
				acesList.add(aceMap);
			}
		}
		
		// Build the object maps used to process the queries for all owners. For each owner type, set the
		// "processLocked" flag to 0.			
		if (allOwners.size() > 0) {		
			Map<String, Object> aceMap = new HashMap<String, Object>();
			aceMap.put(TYPE_STR, 3);
			aceMap.put(ROLES_STR,  allOwners);
			aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(users)));
			aceMap.put(PROCESS_LOCKED_STR, 0);
			acesList.add(aceMap);			
			if (groups.size() > 0) {
				aceMap = new HashMap<String, Object>();
				aceMap.put(TYPE_STR, 5);
				aceMap.put(ROLES_STR,  allOwners);
				aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(groups)));
				aceMap.put(PROCESS_LOCKED_STR, 0);
				acesList.add(aceMap);
			}
			if (titles.size() > 0) {
				aceMap = new HashMap<String, Object>();
				aceMap.put(TYPE_STR, 4);
				aceMap.put(ROLES_STR,  allOwners);
				aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(titles)));
				aceMap.put(PROCESS_LOCKED_STR, 0);
				acesList.add(aceMap);
			}
			if (privileges.size() > 0) {
				aceMap = new HashMap<String, Object>();
				aceMap.put(TYPE_STR, 6);
				aceMap.put(ROLES_STR,  allOwners);
				aceMap.put(NAMES_STR, PartitionUtils.partition(new ArrayList<String>(privileges)));
				aceMap.put(PROCESS_LOCKED_STR, 0);
				acesList.add(aceMap);
			}
		}			
	}

	/**
	 * Build the order by clause that will be used for a <code>WorkflowContext</code> query.
	 * @param query The <code>WorklistQuery</code> object from which sort order and direction information can be obtained.
	 */
	private void buildContextOrderByClause(WorklistQuery query) {
		StringBuilder sb = new StringBuilder(50);
		// Only the two ROOT_FOR_* filters sort on the root process columns (RP); every other
		// filter, including null, uses P.
		boolean root = queryFilter == QueryOptionsInterface.QueryFilter.ROOT_FOR_ALL_ACTIVITIES ||
				       queryFilter == QueryOptionsInterface.QueryFilter.ROOT_FOR_LEAF_ACTIVITIES;		
		// The sort order must be non-null; a switch on a null enum throws NullPointerException.
		switch (query.getSortOrder()) {
			case START_DATE:			
				if (root) {
					sb.append(ORDER_BY_RP_START_DATE_DTTM);
				} else {
					sb.append("order by P.START_DATE_DTTM");
				}
				break;
			case END_DATE:				
				if (root) {
					sb.append("order by RP.END_DATE_DTTM");
				} else {
					sb.append("order by P.END_DATE_DTTM");
				}
				break;
			// Title always sorts on the root label, whatever the filter.
			case PROCESS_TITLE:
				sb.append(ORDER_BY_RP_LABEL_NM);
				break;
			case PROCESS_ID:
				if (root) {
					sb.append("order by RP.WORKFLOW_OBJECT_ID");
				} else {
					sb.append("order by P.WORKFLOW_OBJECT_ID");
				}
				break;
			// This column is not qualified by a table alias in either case.
			case DEFINITION_LABEL:				
				sb.append("order by DEFINITION_LABEL_NM");
				break;
			case ACTIVITY_LABEL:				
				if (root) {
					sb.append(ORDER_BY_RP_LABEL_NM);
				} else {
					sb.append("order by P.LABEL_NM");
				}
				break;
			default:
				if (root) {
					sb.append(ORDER_BY_RP_START_DATE_DTTM);
				} else {
					sb.append("order by P.START_DATE_DTTM");
				}
				break;
		}
		QueryOptionsInterface.SortDirection sortDir = query.getSortDirection();
		if (null != sortDir) {
			if (sortDir == QueryOptionsInterface.SortDirection.ASCENDING) {
				sb.append(" asc");			
			} 
			if (sortDir == QueryOptionsInterface.SortDirection.DESCENDING) {
				sb.append(" desc");
			}
		}					
		// Every case of the switch appends text, so on this path the clause is never null.
		orderByClause = sb.length() > 0 ? sb.toString() : null;
	}
	
	/**
	 * Build the order by clause that will be used for a <code>WorkListQueryOptions</code> query.
	 * @param options The <code>WorkListQueryOptions</code> object from which sort order and direction information can be obtained.
	 */
	private void buildOptionsOrderByClause(WorkListQueryOptions options) {
		QueryOptions.SortOrder sortOrder = options.getSortOrder();
		QueryOptions.SortDirection sortDir = options.getSortDirection();
		StringBuilder sb = new StringBuilder(50);
		
		// If the sort order is null, the clause stays empty and orderByClause is set to null.
		if (null != sortOrder) {
			switch (sortOrder) {			
				case START_DATE:				
					// Rows sort on P only when there is neither a root ID nor a root-only query;
					// otherwise they sort on RP.
					if (null == getRootId() && !getRootOnly()) {
						sb.append("order by P.START_DATE_DTTM");
					} else {
						sb.append(ORDER_BY_RP_START_DATE_DTTM);
					}
					break;
				case END_DATE:				
					if (null == getRootId() && !getRootOnly()) {
						sb.append("order by P.END_DATE_DTTM");
					} else {
						sb.append("order by RP.END_DATE_DTTM");
					}
					break;
				case TITLE:
					sb.append(ORDER_BY_RP_LABEL_NM);
					break;
				case TASK_ID:
					if (null == getRootId() && !getRootOnly()) {
						sb.append("order by P.WORKFLOW_OBJECT_ID");
					} else {
						sb.append("order by RP.WORKFLOW_OBJECT_ID");
					}
					break;
				case DEFINITION_LABEL:				
					sb.append("order by DEFINITION_LABEL_NM");
					break;
				case TASK_LABEL:
					if (null == getRootId() && !getRootOnly()) {
						sb.append("order by P.LABEL_NM");
					} else {
						sb.append(ORDER_BY_RP_LABEL_NM);
					}
					break;
				default:
					if (null == getRootId() && !getRootOnly()) {
						sb.append("order by P.START_DATE_DTTM");
					} else {
						sb.append(ORDER_BY_RP_START_DATE_DTTM);
					}
					break;
			}
		}
		if (null != sortDir && sb.length() > 0) {
			if (sortDir == QueryOptions.SortDirection.ASCENDING) {
				sb.append(" asc");			
			} 
			if (sortDir == QueryOptions.SortDirection.DESCENDING) {
				sb.append(" desc");
			}		
		}
		
		orderByClause = sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * Build the root object sort order used for the returned worklist results. Used for older style queries that use <code>WorkListQueryOptions</code> objects.
	 * @param options The <code>WorkListQueryOptions</code> object from which sort order information can be obtained.
	 */
	private void buildRootSortOrder(WorkListQueryOptions options) {
		QueryOptions.SortOrder sortOrder = options.getSortOrder();
		if (null != sortOrder) {			
			// A root sort order is set only for queries under a given root that are not root-only.
			// DEFINITION_LABEL and the other cases leave it null.
			if (null != getRootId() && !getRootOnly()) {
				switch (sortOrder) {
					case START_DATE:				
						rootSortOrder = "RP.START_DATE_DTTM";
						break;
					case END_DATE:
						rootSortOrder = "RP.END_DATE_DTTM";
						break;
					case TITLE:
						rootSortOrder = "RP.LABEL_NM";
						break;
					case TASK_ID:
						rootSortOrder = "RP.WORKFLOW_OBJECT_ID";
						break;
					case TASK_LABEL:
						rootSortOrder = "RP.LABEL_NM";
						break;
					default:
						break;
				}
			}
		}
	}
	
	//
	// Accessor methods for the fields used when populating the MyBatis parameter object.
	//
	
	/**
	 * Returns the <code>QueryFilter</code> implementation for a <code>WorkflowContext</code> based query.
	 * @return The <code>QueryFilter</code> implementation.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>false</code>.
	 */
	public QueryOptionsInterface.QueryFilter getFilter() {		
		// request is non-null only when usingContext is true, so this guard also prevents a
		// NullPointerException.
		if (!usingContext) {
			throw new IllegalStateException("getFilter() can only be invoked when using WorkflowContext");
		}
		return request.getQueryFilter();		
	}
	
	/**
	 * Returns the value of the <code>rootOnly</code> field that was initialized when an older style query is used.
	 * @return The value to use to replace the <code>${rootOnly}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>true</code>.
	 */
	public boolean getRootOnly() {
		// rootOnly is never set on the context path, so the guard prevents returning a default
		// false as if it were real.
		if (usingContext) {
			throw new IllegalStateException("getRootOnly() can only be invoked when using WorkListQueryOptions, not a WorkflowContext");
		}
		return rootOnly;
	}

	/**
	 * Returns the value of the <code>isExcludeRoot</code> field that was initialized when an older style query is used.
	 * @return The value to use to replace the <code>${isExcludeRoot}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>true</code>.
	 */
	public boolean getIsExcludeRoot() {
		if (usingContext) {
			throw new IllegalStateException("getIsExcludeRoot() can only be invoked when using WorkListQueryOptions, not a WorkflowContext");
		}
		return isExcludeRoot;
	}

	/**
	 * Returns the value of the <code>tags</code> list that was initialized during field initialization.
	 * @return The value to use to replace the <code>${tags}</code> MyBatis parameter.
	 */
	public List<String> getTags() {
		return tags;
	}
	
	/**
	 * Returns the value of the <code>tagOperator</code> field that was initialized during field initialization.
	 * @return The value to use to replace the <code>${tagOperator}</code> MyBatis parameter.
	 */
	public String getTagOperator() {
		return tagOperator;
	}
	
	/**
	 * Returns the value of the <code>includeCurrentStatuses</code> field when a context-based query is used.
	 * @return The value to use to replace the <code>${includeCurrentStatuses}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>false</code>.
	 */
	public boolean getIncludeCurrentStatuses() {
		if (!usingContext) {
			throw new IllegalStateException("getIncludeCurrentStatuses() can only be invoked when using WorkflowContext");
		}
		return request.isIncludeCurrentStatuses();
	}
	
	/**
	 * Returns the value of the <code>includeDefIds</code> field that was initialized when a context-based query is used.
	 * @return The value to use to replace the <code>${includeDefIds}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>false</code>.
	 */
	public boolean getIncludeDefIds() {
		if (!usingContext) {
			throw new IllegalStateException("getIncludeDefIds() can only be invoked when using WorkflowContext");
		}
		return request.isIncludeDefIds();
	}

	/**
	 * Returns the value of the <code>includeDefLabels</code> field that was initialized when a context-based query is used.
	 * @return The value to use to replace the <code>${includeDefLabels}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>false</code>.
	 */
	public boolean getIncludeDefLabels() {
		if (!usingContext) {
			throw new IllegalStateException("getIncludeDefLabels() can only be invoked when using WorkflowContext");
		}
		return request.isIncludeDefLabels();
	}

	/**
	 * Returns the value of the <code>includeOnlyTaggedFlows</code> field that was initialized during field initialization.
	 * @return The value to use to replace the <code>${includeOnlyTaggedFlows}</code> MyBatis parameter.
	 */
	public boolean getIncludeOnlyTaggedFlows() {
		return includeOnlyTaggedFlows;
	}		
	
	/**
	 * Returns the value of the <code>includeOperands</code> field that was initialized when a context-based query is used, which 
	 * indicates if operand information (name and value) should be returned.
	 * @return The value to use to replace the <code>${includeOperands}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>false</code>.
	 */
	public boolean getIncludeOperands() {
		if (!usingContext) {
			throw new IllegalStateException("getIncludeOperands() can only be invoked when using WorkflowContext");
		}
		return request.isIncludeOperands();
	}
	
	/**
	 * Returns the value of the <code>includeOperandValues</code> field that was initialized when a context-based query is used.
	 * @return The value to use to replace the <code>${includeOperandValues}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>false</code>.
	 */
	public boolean getIncludeOperandValues() {
		if (!usingContext) {
			throw new IllegalStateException("getIncludeOperandValues() can only be invoked when using WorkflowContext");
		}
		return request.isIncludeOperandValues();
	}

	/**
	 * Returns the value of the <code>includeTitles</code> field that was initialized when a context-based query is used.
	 * @return The value to use to replace the <code>${includeTitles}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>false</code>.
	 */
	public boolean getIncludeTitles() {
		if (!usingContext) {
			throw new IllegalStateException("getIncludeTitles() can only be invoked when using WorkflowContext");
		}
		return request.isIncludeTitles();
	}

	/**
	 * Returns the value of the <code>onlyIds</code> field that was initialized when a context-based query is used.
	 * @return The value to use to replace the <code>${onlyIds}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>false</code>.
	 */
	public boolean getOnlyIds() {
		if (!usingContext) {
			throw new IllegalStateException("getOnlyIds() can only be invoked when using WorkflowContext");
		}
		return request.isOnlyIds();
	}
	
	/**
	 * Returns the result of checking if a <code>WorkflowContext</code> is being used or not.
	 * @return The value to use to replace the <code>${usingContext}</code> MyBatis parameter.
	 */
	public boolean usingContext() {
		return usingContext;
	}

	/**
	 * Returns the value of the <code>rootId</code> field that was initialized when an older style query is used.
	 * @return The value to use to replace the <code>${rootId}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>true</code>.
	 */
	public String getRootId() {
		if (usingContext) {
			throw new IllegalStateException("getRootId() can only be invoked when using WorkListQueryOptions, not a WorkflowContext");
		}
		return rootId;
	}

	/**
	 * Returns the value of the <code>matchOperandDataLabels</code> field that was initialized during field initialization.
	 * @return The value to use to replace the <code>${matchOperandDataLabels}</code> MyBatis parameter.
	 */
	public boolean getMatchOperandDataLabels() {
		return matchOperandDataLabels;
	}

	/**
	 * Returns the value of the <code>matchOperandDataValues</code> field that was initialized when an older style query is used.
	 * @return The value to use to replace the <code>${matchOperandDataValues}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>true</code>.
	 */
	public boolean getMatchOperandDataValues() {
		if (usingContext) {
			throw new IllegalStateException("getMatchOperandDataValues() can only be invoked when using WorkListQueryOptions, not a WorkflowContext");
		}
		return matchOperandDataValues;
	}

	/**
	 * Returns the value of the <code>operandDataLabelTableAliases</code> field that was initialized during field initialization.
	 * @return The value to use to replace the <code>${operandDataLabelTableAliases}</code> MyBatis parameter.
	 */
	public Set<String> getOperandDataLabelTableAliases() {
		return operandDataLabelTableAliases;
	}	

	/**
	 * Returns the value of the <code>operandDataValueTableAliases</code> field that was initialized when an older style query is used.
	 * @return The value to use to replace the <code>${operandDataValueTableAliases}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>true</code>.
	 */
	public Set<String> getOperandDataValueTableAliases() {
		if (usingContext) {
			throw new IllegalStateException("getOperandDataValueTableAliases() can only be invoked when using WorkListQueryOptions, not a WorkflowContext");
		}
		return operandDataValueTableAliases;
	}	
	
	/**
	 * Returns the value of the <code>operandDataLabelValues</code> field that was initialized during field initialization.
	 * @return The value to use to replace the <code>${operandDataLabelValues}</code> MyBatis parameter.
	 */
	public Map<String, String> getOperandDataLabelValues() {
		return operandDataLabelValues;
	}	

	/**
	 * Returns the value of the <code>operandDataValueCriteria</code> field that was initialized when an older style query is used.
	 * @return The value to use to replace the <code>${operandDataValueCriteria}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>true</code>.
	 */
	public String getOperandDataValueCriteria() {		
		if (usingContext) {
			throw new IllegalStateException("getOperandDataValueCriteria() can only be invoked when using WorkListQueryOptions, not a WorkflowContext");
		}
		return operandDataValueCriteria;
	}

	/**
	 * Returns the value of the <code>operandDataValues</code> field that was initialized when an older style query is used.
	 * @return The value to use to replace the <code>${operandDataValues}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>true</code>.
	 */	
	public Map<String, Object> getOperandDataValues() {
		if (usingContext) {
			throw new IllegalStateException("getOperandDataValues() can only be invoked when using WorkListQueryOptions, not a WorkflowContext");
		}
		return operandDataValues;
	}

	/**
	 * Returns the value of the <code>operandLabels</code> field that was initialized when a context-based query is used.
	 * @return The value to use to replace the <code>${operandLabels}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>false</code>.
	 */
	public Set<String> getOperandLabels() {
		if (!usingContext) {
			throw new IllegalStateException("getOperandLabels() can only be invoked when using WorkflowContext");
		}
		return request.getOperandLabels();
	}
	
	/**
	 * Returns the value of the <code>acesList</code> field that was initialized during field initialization.
	 * @return The value to use to replace the <code>${acesList}</code> MyBatis parameter.
	 */
	public List<Map<String, Object>> getAces() {
		return acesList;
	}	

	/**
	 * Returns the value of the <code>orderByClause</code> field that was initialized during field initialization.
	 * @return The value to use to replace the <code>${orderByClause}</code> MyBatis parameter.
	 */
	public String getOrderByClause() {
		return orderByClause;
	}	
	
	/**
	 * Returns the column named in the order by clause.
	 * @return The third word of the <code>orderByClause</code> field.
	 */
	public String getOrderByColumn() {
		// orderByClause must be non-null. For "order by P.LABEL_NM asc" this returns "P.LABEL_NM",
		// because it takes the third space-separated word.
		return orderByClause.split(" ")[2];
	}	

	/**
	 * Returns the value of the <code>rootSortOrder</code> field that was initialized when an older style query is used.
	 * @return The value to use to replace the <code>${rootSortOrder}</code> MyBatis parameter.
	 * @throws IllegalStateException If {@link #usingContext()} returns <code>true</code>.
	 */
	public String getRootSortOrder() {
		if (usingContext) {
			throw new IllegalStateException("getRootSortOrder() can only be invoked when using WorkListQueryOptions, not a WorkflowContext");
		}
		return rootSortOrder;
	}

	/**
	 * Returns the value of the <code>queryFilter</code> field that was initialized when a context-based query is used.
	 * @return The value to use to replace the <code>${queryFilter}</code> MyBatis parameter.
	 */
	public String getQueryFilter() {
		// queryFilter is assigned only when using a WorkflowContext. Calling this on an
		// older-style query, or when the request has no filter, throws NullPointerException.
		return queryFilter.toString();
	}	
}
