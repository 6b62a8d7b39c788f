package com.ralnoro.svcs.identity.dao.omr;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to provide method to get BrowseMembership objects.
 */
public class BrowseMembershipsUtils {

  /**
   * Provides a "flat list" of the groups the given identity is a member of, directly or through other groups.
   * 
   * @param userBmi
   * @param sasusersGroup
   * @param publicGroup
   * @return List of BrowseMembership objects ordered by membership level, followed by the SAS Users group (unless the
   *         identity is that group or the public group) and the public group (unless the identity is that group).
   */
  protected List<BrowseMembership> getIdentityMembershipLevels(BrowseMetadataInterface userBmi, BrowseMetadataInterface sasusersGroup, BrowseMetadataInterface publicGroup) {
    
    // Keyed by repository id so a group reached along several paths is recorded once.
    Map<String, BrowseMembership> memberships = new HashMap<String, BrowseMembership>();
    
    // Direct groups of the identity start at level 1; their parents are at 2, and so on.
    buildMemberships(memberships, userBmi, 1);
    
    // pull this out into a list first so that we may order the elements according to level.
    List<BrowseMembership> memberShiplist = new ArrayList<BrowseMembership>(memberships.size());
    
    int highestLevel = 0;
    // With no groups, highestLevel stays 0, so SAS Users lands at level 1 and public at level 2.
    if (memberships.size() > 0) {
      memberShiplist.addAll(memberships.values());
      
      // sort them to get increasing lineage.
      Collections.sort(memberShiplist);
      
      // After the ascending sort the last element carries the deepest level found.
      BrowseMembership lastIdGrp = memberShiplist.get(memberShiplist.size() - 1);

      highestLevel = lastIdGrp.getMemberShipLevel();
    }
    
    // the SAS Users and public groups are appended above the highest level found

    String THISobjId = userBmi.getReposId();
    String SASUSERSobjId = sasusersGroup.getReposId();
    String PUBLICobjId = publicGroup.getReposId();

    // The public group is never appended when the identity is itself the public group.
    if (!THISobjId.equals(PUBLICobjId)) {

      // bumps up the level for each group appended
      int explIncrement = 1;

      if (!THISobjId.equals(SASUSERSobjId)) {
        // With highestLevel 3, SAS Users becomes level 4 and public level 5; if the identity is
        // SAS Users, public takes level 4.
        memberShiplist.add(new BrowseMembership(sasusersGroup, highestLevel + explIncrement));
        explIncrement++;
      }
      memberShiplist.add(new BrowseMembership(publicGroup, highestLevel + explIncrement));
    }

    return memberShiplist;
  }

  /**
   * Recursively setup the membership for the identity based on the passed level
   * 
   * @param memberships
   * @param memberAtLevel
   * @param level
   */
  @SuppressWarnings("unchecked")
  private void buildMemberships(Map<String, BrowseMembership> memberships, BrowseMetadataInterface memberAtLevel, int level) {
    
    List<BrowseMembership> memberShipList = new ArrayList<BrowseMembership>();
    
    // A missing or empty IdentityGroups list ends recursion along this branch.
    List<BrowseMetadataInterface> identityGroups = (List<BrowseMetadataInterface>) memberAtLevel.get("IdentityGroups");

    if (identityGroups == null || identityGroups.size() == 0) {
      return;
    }

    for (BrowseMetadataInterface identityGroup : identityGroups) {
      String publicType = (String)identityGroup.get("PublicType");
      // Only entries whose PublicType is UserGroup are followed; other entries and their parents
      // are ignored.
      if (!"UserGroup".equals(publicType)) { continue; }         // if not a UserGroup, skip

      String identityGroupObjId = identityGroup.getReposId();

      // A group already recorded keeps the shallowest level found; depth-first recursion may record
      // a deeper level first, so a shallower path replaces it and its parents are revisited.
      if (memberships.containsKey(identityGroupObjId)) {         // if we already processed this identity, skip reprocessing unless shallower
        if (level < memberships.get(identityGroupObjId).getMemberShipLevel()) {  // a shallower level replaces the recorded one
          BrowseMembership identityMembership = new BrowseMembership(identityGroup, level);
          memberships.put(identityGroupObjId, identityMembership);
          memberShipList.add(identityMembership);
        }
      } else {
        BrowseMembership identityMembership = new BrowseMembership(identityGroup, level);
        memberships.put(identityGroupObjId, identityMembership);
        // Only newly recorded or re-levelled groups are recursed into; levels only decrease, which
        // also stops cycles in the membership graph.
        memberShipList.add(identityMembership);
      }
    }
    
    // recursively go down the identityGroups to get their memberships
    for (BrowseMembership membership : memberShipList) {
      BrowseMetadataInterface identity = membership.getIdentity();
      buildMemberships(memberships, identity, level + 1);
    }
  }
}
