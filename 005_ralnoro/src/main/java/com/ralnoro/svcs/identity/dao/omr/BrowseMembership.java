package com.ralnoro.svcs.identity.dao.omr;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.io.Serializable;

/**
 * Defines a data structure that may be used to associate a group membership level to a BMI.
 */
public class BrowseMembership implements Serializable, Comparable<BrowseMembership> {
  
  private static final long serialVersionUID = -8047554695935074399L;
  
  BrowseMetadataInterface identity;
  
  int level;
  
  public BrowseMembership(BrowseMetadataInterface identity, int level) {
    this.identity = identity;
    this.level = level;
  }
  
  /**
   * @return the BrowseMetadataInterface from which this object was created.
   */
  public BrowseMetadataInterface getIdentity() {
    return identity;
  }
  
  /**
   * @return An integer level at which this node is located in the tree
   */
  public int getMemberShipLevel() {
    return level;
  }
  
  @Override
  public int compareTo(BrowseMembership im) {
    // Orders only by level, so entries at the same level compare equal regardless of identity.
    return level == im.getMemberShipLevel() ? 0 : level > im.getMemberShipLevel() ? 1 : -1;
  }
}
