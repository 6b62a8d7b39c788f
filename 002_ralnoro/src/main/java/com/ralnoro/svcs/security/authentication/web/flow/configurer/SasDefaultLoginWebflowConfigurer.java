package com.ralnoro.svcs.security.authentication.web.flow.configurer;

import com.ralnoro.svcs.security.authentication.users.concurrent.ConcurrentUserDeniedException;

import java.util.Map;

import org.apereo.cas.authentication.PrincipalException;
import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.configuration.CasConfigurationProperties;
import org.apereo.cas.services.UnauthorizedServiceException;
import org.apereo.cas.services.UnauthorizedServiceForPrincipalException;
import org.apereo.cas.services.UnauthorizedSsoServiceException;
import org.apereo.cas.web.flow.StringToCharArrayConverter;
import org.apereo.cas.web.flow.configurer.DefaultLoginWebflowConfigurer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.webflow.core.collection.MutableAttributeMap;
import org.springframework.webflow.definition.registry.FlowDefinitionRegistry;
import org.springframework.webflow.engine.ActionState;
import org.springframework.webflow.engine.Flow;
import org.springframework.webflow.engine.History;
import org.springframework.webflow.engine.Transition;
import org.springframework.webflow.engine.ViewState;
import org.springframework.webflow.engine.builder.BinderConfiguration;
import org.springframework.webflow.engine.builder.support.FlowBuilderServices;
import org.springframework.webflow.engine.support.TransitionExecutingFlowExecutionExceptionHandler;
import org.springframework.webflow.execution.repository.NoSuchFlowExecutionException;

/**
 * Login webflow that adds a user id check, a guest access path and a concurrent-login denial to
 * the default login states.
 */
public class SasDefaultLoginWebflowConfigurer extends DefaultLoginWebflowConfigurer {
	private static final Logger log = LoggerFactory.getLogger(SasDefaultLoginWebflowConfigurer.class);
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SasDefaultLoginWebflowConfigurer.class);
	
	public SasDefaultLoginWebflowConfigurer(FlowBuilderServices flowBuilderServices,
										 FlowDefinitionRegistry loginFlowDefinitionRegistry,
										 ConfigurableApplicationContext applicationContext,
										 CasConfigurationProperties casProperties) {

		super(flowBuilderServices, loginFlowDefinitionRegistry, applicationContext, casProperties);
	}
	
	/**
	 * Creates the login form view and the authentication warning messages view.
	 */
    protected void createDefaultViewStates(final Flow flow) {
        createLoginFormView(flow);
        createAuthenticationWarningMessagesView(flow);
    }
	
	
	/**
	 * Creates the login form view with an additional transition that allows the user
	 * to proceed as a guest user.
	 */
    protected void createLoginFormView(final Flow flow) {

        // The password is bound through the char-array converter; username and source are
        // required, so a submit missing either fails binding before userIdCheck runs.
        final Map<String, Map<String, String>> propertiesToBind = Map.of("username", Map.of("required", "true"),
            "password", Map.of("converter", StringToCharArrayConverter.ID),
            "source", Map.of("required", "true"));
        final BinderConfiguration binder = createStateBinderConfiguration(propertiesToBind);

        // Each configured custom field is bound as customFields[name], using the converter and
        // required flag from its own properties.
        casProperties.getView().getCustomLoginFormFields()
            .forEach((field, props) -> {
                final String fieldName = String.format("customFields[%s]", field);
                binder.addBinding(new BinderConfiguration.Binding(fieldName, props.getConverter(), props.isRequired()));
            });

        final ViewState state = createViewState(flow, "viewLoginForm", "login/casLoginView", binder);
        state.getRenderActionList().add(createEvaluateAction("renderLoginFormAction"));
        createStateModelBinding(state, "credential", UsernamePasswordCredential.class);

        // Submit binds and validates the form and invalidates history, so going back cannot
        // resubmit the earlier view state.
        final Transition transition = createTransitionForState(state, "submit", "userIdCheck");
        final MutableAttributeMap<Object> attributes = transition.getAttributes();
        attributes.put("bind", Boolean.TRUE);
        attributes.put("validate", Boolean.TRUE);
        attributes.put("history", History.INVALIDATE);
        
        // The guest transition skips binding and validation, so an empty username or password does
        // not block it; history is still invalidated.
        final Transition guestTransition = createTransitionForState(state, "guest", "guestAccessCheck");
        final MutableAttributeMap<Object> guestAttributes = guestTransition.getAttributes();
        guestAttributes.put("bind", Boolean.FALSE);
        guestAttributes.put("validate", Boolean.FALSE);
        guestAttributes.put("history", History.INVALIDATE);
        
        LOGGER.debug("Adding the transition to webflow to verify guest login flow : [{}]", guestTransition.getId());
    }
    
    
	/**
	 * Same as the base class implementation with the addition of the states that check the user id,
	 * the guest access of the user and deny a concurrent login.
	 */
    @Override
    protected void createDefaultActionStates(final Flow flow) {
        // Runs after the base states so the added states can target realSubmit,
        // handleAuthenticationFailure and the other base states.
        super.createDefaultActionStates(flow);
        createUserIdCheckAction(flow);
        createGuestAccessCheckAction(flow);
        // Must exist because the global exception handler sends ConcurrentUserDeniedException to
        // this state.
        createDenyConcurrentUserLoginAction(flow);
    }
    
    
	/**
	 * Creates the login form initialization state, followed by a state that marks the form
	 * as initialized before showing the login form.
	 */
    private void createInitialLoginAction(final Flow flow) {
        // Target of a denied guest check; it re-initializes the form before showing it again.
        final ActionState state = createActionState(flow, "initializeLoginForm",
            new String[]{"initializeLoginAction"});
        createTransitionForState(state, "success", "afterInitializeLoginForm");

    	// Sets requestScope.initialized to true before the form is rendered.
    	final ActionState afterState = createActionState(flow, "afterInitializeLoginForm",
                createSetAction("requestScope.initialized", "true"));
        createTransitionForState(afterState, "success", "viewLoginForm");
    }
    
    
    /**
     * Creates the state that checks the encoded password and the user id before the form authentication.
     * @param flow
     */
    protected void createUserIdCheckAction(Flow flow) {
        // The encoded password check runs on entry, then the user id check and
        // authenticationViaFormAction are evaluated in order.
        ActionState userIdCheckAction = createActionState(flow, "userIdCheck",
            new String[]{"checkUserIdAction", "authenticationViaFormAction"});
        userIdCheckAction.getEntryActionList().add(createEvaluateAction("checkEncodedPasswordAction"));
        createTransitionForState(userIdCheckAction, "success", "realSubmit");
        // An error outcome returns to the form with requestScope.userDenied set, without going to
        // the failure handler.
        Map<String, Object> attrs = Map.of("requestScope.userDenied", "true");
        createTransitionForState(userIdCheckAction, "error", "viewLoginForm", false, attrs);
        createTransitionForState(userIdCheckAction, "authenticationFailure", "handleAuthenticationFailure");
    }


    /**
     * Creates the state that determines the guest access of the user.
     * @param flow
     */
    protected void createGuestAccessCheckAction(Flow flow) {
        ActionState checkGuestAccessAction = createActionState(flow, "guestAccessCheck",
            new String[]{"checkGuestAccessAction"});
        // A denied guest goes back through form initialization, not straight to the view, so the
        // initialized flag is set again.
        createTransitionForState(checkGuestAccessAction, "denied", "initializeLoginForm");
        createTransitionForState(checkGuestAccessAction, "ok", "realSubmit");
    }

    
    /**
     * Creates the state that flags a denied concurrent login and returns to the login form.
     * @param flow
     */
    protected void createDenyConcurrentUserLoginAction(Flow flow) {
        // Sets the flag the form reads and always continues to viewLoginForm, whatever the set
        // action returns.
        final ActionState denyAction = createActionState(flow, "denyConcurrentUserLogin", createSetAction("requestScope.concurrentLoginError", "true"));
        createStateDefaultTransition(denyAction, "viewLoginForm");
    }


    /**
     * Registers the global exception handlers, including the handling of denied concurrent users.
     * @param flow
     */
    protected void createDefaultGlobalExceptionHandlers(final Flow flow) {
        // Replaces the base handler set; each exception type maps to the state named here, and
        // concurrent-user denial goes to denyConcurrentUserLogin.
        final TransitionExecutingFlowExecutionExceptionHandler h = new TransitionExecutingFlowExecutionExceptionHandler();
        h.add(UnauthorizedSsoServiceException.class, "viewLoginForm");
        h.add(NoSuchFlowExecutionException.class, "viewServiceErrorView");
        h.add(UnauthorizedServiceException.class, "serviceUnauthorizedCheck");
        h.add(UnauthorizedServiceForPrincipalException.class, "serviceUnauthorizedCheck");
        h.add(PrincipalException.class, "serviceUnauthorizedCheck");
        h.add(ConcurrentUserDeniedException.class, "denyConcurrentUserLogin");
        flow.getExceptionHandlerSet().add(h);
    }
}
