package com.ralnoro.svcs.authorization.events;

import com.ralnoro.svcs.authorization.events.client.AuthorizationEvent;

/**
 * The <code>AuthorizationEventDispatcher</code> interface defines a method that
 * is used by the authority service to publish events when authority mutations
 * take place.
 * 
 */
public interface AuthorizationEventDispatcher {
  /**
   * Dispatch an authorization event. This method is called by the authority
   * assignment service whenever role assignment mutations happen.
   * 
   * @param event
   *          The authorization event to dispatch
   */
  public void dispatchEvent(AuthorizationEvent event);
}
