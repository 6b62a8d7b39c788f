/*
 * Concurrent-user handler whose handle method takes no action for any user id.
 */
package com.ralnoro.svcs.security.authentication.users.concurrent;

public class AllowConcurrentUserHandler implements ConcurrentUserHandler {

	@Override
	public void handle(String userid) {
	}
}
