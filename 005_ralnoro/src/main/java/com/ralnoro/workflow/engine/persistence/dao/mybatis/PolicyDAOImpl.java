package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.persistence.dao.PolicyDAO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Persists {@link Policy policies} via MyBatis.
 *
 */
public class PolicyDAOImpl extends BaseDAO implements PolicyDAO
{
  /**
   * Persist the policy.
   *
   * @param policy Policy to persist
   */
  @Override
  public void save(final Policy policy)
  {
    // A real id of zero or less marks a policy that has never been stored, so it is inserted; any
    // positive id is updated in place.
    if (policy.getRealId() <= 0)
    {
      create(policy);
    }
    else
    {
      update(policy);
    }

    // The cache is refreshed on both paths, so a later findById by workflow object id returns this
    // instance rather than reloading it.
    addToCache(policy);
  }

  /**
   * Find an policy by its unique identifier.
   *
   * Returns the cached policy, or queries the database for the policy
   * with the specified id and returns the result, if any matches were found.
   *
   * @param woid Policy's WorkflowObjectId
   * @return Policy or null if not found
   */
  @Override
  public Policy findById(final String woid)
  {
    Policy policy = (Policy) getFromCache(woid);

    if (null == policy)
    {
      policy = selectOne("Policy.selectPolicyByWorkflowObjectId", woid);
      // A miss is cached even when the query found nothing, so whether a null entry is stored
      // depends on how addToCache treats null.
      addToCache(policy);
    }

    return policy;
  }

  /**
   * Finds any policies for the specified process.
   *
   * @param id The id of the <code>Process</code> of interest
   * @return A <code>Set</code> of any matching <code>Policies</code>
   */
  @Override
  public Set<Policy> findByProcessId(long id)
  {
    List<Policy> policies = selectList("Policy.selectPolicyByTaskId", id);

    return new HashSet<>(policies);
  }

  /**
   * Finds any policies for the specified process.
   *
   * @param woid The {@link WorkflowObjectId} of the <code>Process</code> of interest
   * @return A <code>Set</code> of any matching <code>Policies</code>
   */
  @Override
  public Set<Policy> findByProcessId(String woid)
  {
    List<Policy> policies = selectList("Policy.selectPolicyByTaskWorkflowObjectId", woid);

    return new HashSet<>(policies);
  }

  /**
   * Finds any policies for the specified root process.
   *
   * @param id The id of the root <code>Process</code> of interest
   * @return A <code>Set</code> of any matching <code>Policies</code>
   */
  @Override
  public Set<Policy> findByRootProcessId(long id)
  {
    List<Policy> policies = selectList("Policy.selectPolicyByRootTaskId", id);

    return new HashSet<>(policies);
  }

  /**
   * Finds the workflow object ids of any policies for the specified process.
   *
   * @param processId The id of the <code>Process</code> of interest
   * @return A <code>List</code> of the matching policy workflow object ids
   */
  @Override
  public List<WorkflowObjectId> findPolicyWorkflowObjectIdsByProcessId(final long processId)
  {
    List<WorkflowObjectId> policyIds =
      selectList("Policy.selectPolicyWorkflowObjectIdByProcessId", processId);

    return policyIds;
  }

  /**
   * Finds the start scheduled process policy for the specified process id if there is one.
   *
   * @param processId Id of the process to search the policy for
   * @return Start scheduled process policy, or null if there is none
   */
  @Override
  public Policy findStartScheduledProcessPolicyByProcessId(final long processId)
  {
    Policy startScheduledProcessPolicy =
      selectOne("Policy.selectStartScheduledProcessPolicyByProcessId", processId);

    return startScheduledProcessPolicy;
  }

  /**
   * Delete a policy by its unique {@link
   * WorkflowObjectId workflow object identifier}.
   *
   * @param woid Policy's WorkflowObjectId
   */
  @Override
  public void delete(final String woid)
  {
    // Attributes are removed before the policy row, so no attribute row is left pointing at a
    // deleted policy.
    delete("Policy.deleteAttributeByPolicyWorkflowObjectId", woid);
    delete("Policy.deletePolicyByWorkflowObjectId", woid);

    removeFromCache(woid);
  }

  private void create(Policy policy)
  {
    insert("Policy.insertPolicy", policy);
    saveAttributes(policy);
  }

  private void update(Policy policy)
  {
    update("Policy.updatePolicy", policy);
    saveAttributes(policy);
  }

  private void saveAttributes(Policy policy)
  {
    Set<Attribute> attributes = policy.getAllAttributeTypes();
    Set<Long> attributeIds = new HashSet<>();

    for (Attribute attribute : attributes)
    {
      // Each attribute's id is set to the owning policy's real id, which for a new policy is only
      // known after insertPolicy has run.
      attribute.setId(policy.getRealId());
      Long attributeId = attribute.getRealId();
      Map<String, Object> attributeMap = createAttributeParameterMap(attribute);

      // A null or non-positive attribute real id means the attribute is new and is inserted; a
      // positive one is updated.
      if (null != attributeId && attributeId > 0)
      {
        update("Policy.updateAttribute", attributeMap);
      }
      else
      {
        insert("Policy.insertAttribute", attributeMap);
        // The insert is expected to write the generated key back into the parameter map under
        // "realId"; if it does not, num is null and longValue throws.
        Number num = (Number) attributeMap.get("realId");
        attribute.setRealId(num.longValue());
      }

      attributeIds.add(attribute.getRealId());
    }

    // Every id kept in this pass is sent to deleteStaleAttributes, so rows for this policy outside
    // the set are treated as removed attributes. With no attributes the set is empty, and the
    // effect then rests on the mapped statement.
    Map<String, Object> parameters = new HashMap<>();
    parameters.put("policyId", policy.getRealId());
    parameters.put("attributeIds", attributeIds);

    delete("Policy.deleteStaleAttributes", parameters);
  }
}
