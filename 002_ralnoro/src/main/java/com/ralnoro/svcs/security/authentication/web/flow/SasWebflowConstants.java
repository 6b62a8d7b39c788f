/*
 * These are shared string ids for web flow transitions, states and actions. CheckGuestAccessAction
 * signals "denied" and "ok", and CheckUserIdAction signals "error".
 */
package com.ralnoro.svcs.security.authentication.web.flow;

public interface SasWebflowConstants {
	
	/**
	 * Transition ids are the event names that actions return to choose the next flow step.
	 */
	public static final String TRANSITION_ID_GUEST = "guest";
	
	public static final String TRANSITION_ID_DENIED = "denied";

	public static final String TRANSITION_ID_OK = "ok";

	public static final String TRANSITION_ID_ERROR = "error";

	/**
	 * The flow matches these values literally, so renaming one needs the same change wherever the
	 * flow refers to it.
	 */
	public static final String STATE_ID_USER_ID_CHECK = "userIdCheck";
	
	public static final String STATE_ID_GUEST_ACCESS_CHECK = "guestAccessCheck";
	
	public static final String STATE_ID_SWITCH_USER = "switchUser";
	
	public static final String STATE_ID_GUEST_ACCESS_DENIED = "guestAccessDenied";
	
	public static final String STATE_ID_DENY_CONCURRENT_USER_LOGIN = "denyConcurrentUserLogin";
	
	public static final String ACTION_ID_CHECK_ENCODED_PASSWORD = "checkEncodedPasswordAction";
	
	public static final String ACTION_ID_CHECK_GUEST_ACCESS = "checkGuestAccessAction";
	
	public static final String ACTION_ID_CHECK_USER_ID = "checkUserIdAction";

}
