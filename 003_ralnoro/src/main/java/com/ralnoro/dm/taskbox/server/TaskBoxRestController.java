package com.ralnoro.dm.taskbox.server;

import com.ralnoro.dm.commands.CommandException;
import com.ralnoro.dm.commands.taskbox.GetAllActiveTasksCommand;
import com.ralnoro.dm.commands.taskbox.GetUserCommand;
import com.ralnoro.dm.commands.taskbox.GetWorkListCommand;
import com.ralnoro.dm.commands.taskbox.GetWorkflowDefinitionsCommand;
import com.ralnoro.dm.commands.taskbox.PerformTaskTransitionCommand;
import com.ralnoro.dm.commands.taskbox.ReleaseTaskCommand;
import com.ralnoro.dm.commands.taskbox.StartWorkflowCommand;
import com.ralnoro.dm.commands.taskbox.StopWorkflowCommand;
import com.ralnoro.dm.common.web.exception.InternalServerErrorException;
import com.ralnoro.dm.model.impl.DfxPrincipal;
import com.ralnoro.dm.taskbox.model.StartWorkflowRequest;
import com.ralnoro.dm.taskbox.model.StopWorkflowResult;
import com.ralnoro.dm.taskbox.model.TaskFacade;
import com.ralnoro.dm.taskbox.model.TaskImpl;
import com.ralnoro.dm.taskbox.model.TransitionOperation;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.WebApplicationContext;

/**
 * REST controller for task inbox.
 * 
 */
@Controller
public class TaskBoxRestController {

    private static final Logger logger = Logger.getLogger(TaskBoxRestController.class);

    private static final String DEFAULT_LIMIT_VALUE = "500";

    /**
     * Command beans are fetched from the context on every request rather than injected once; with
     * non-singleton command beans each call gets its own instance and result state.
     */
    protected WebApplicationContext webAppContext;

    /**
     * Ctor. Autowired to WebApplicationContext instance; command beans are looked up from it per request.
     * 
     * @param webAppContext
     */
    @Autowired
    public TaskBoxRestController(WebApplicationContext webAppContext) {
        this.webAppContext = webAppContext;
    }

    /**
     * Retrieves all active task hierarchies for the current user. REST URL:
     * http://host:port/taskbox/activeTasks
     * 
     * @return HTTP response
     * @throws CommandException
     */
    @RequestMapping(value = "/activeTasks", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<List<TaskFacade>> getAllActiveTasks(
            @RequestParam(value = "limit", required = false, defaultValue = DEFAULT_LIMIT_VALUE) int limit,
            @RequestParam(value = "includeAllTasks", required = false, defaultValue = "false") boolean includeAllTasks
            ) throws CommandException {
        List<TaskFacade> listTaskFacade;

        // When includeAllTasks is true, GetAllActiveTasksCommand runs; otherwise
        // GetWorkListCommand runs with the same user and limit.
        if (includeAllTasks) {
            GetAllActiveTasksCommand command = webAppContext.getBean(GetAllActiveTasksCommand.class);
            command.execute(getUser(), limit);
            listTaskFacade = command.getListTaskFacade();
        }
        else {
            GetWorkListCommand command = webAppContext.getBean(GetWorkListCommand.class);
            command.execute(getUser(), limit);
            listTaskFacade = command.getListTaskFacade();
        }
        // An empty list from the command is still returned with 200 OK.
        return new ResponseEntity(listTaskFacade, HttpStatus.OK);
    }

	/**
     * Retrieves list of groups for the current user. REST URL:
     * http://host:port/taskbox/users/@currentUser/groups
     * 
     * @return HTTP response
     * @throws CommandException
     */
    @RequestMapping(value = "/users/@currentUser/groups", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<List<String>> getUserGroups() throws CommandException {
        GetUserCommand command = webAppContext.getBean(GetUserCommand.class);
        command.execute(getUser());
        // The groups come from command.getResults() after execute, so the call order must not
        // change.
        return new ResponseEntity(command.getResults(), HttpStatus.OK);
    }

	/**
     * Retrieves list of workflow definitions for the current user. REST URL:
     * http://host:port/taskbox/workflowDefinitions
     * 
     * @return HTTP response
     * @throws CommandException
     */
    @RequestMapping(value = "/workflowDefinitions", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<List<ProcessDefinitionInfo>> getWorkflowDefinitions() throws CommandException {
        GetWorkflowDefinitionsCommand command = webAppContext.getBean(GetWorkflowDefinitionsCommand.class);
        command.execute(getUser());
        return new ResponseEntity(command.getResults(), HttpStatus.OK);
    }

    /**
     * Stop the specified list of tasks. REST URL: http://host:port/taskbox/terminatedTasks
     * 
     * @param tasks array of root tasks whose hierarchies are to be stopped
     * @return HTTP response
     * @throws CommandException
     */
    @RequestMapping(value = "/terminatedTasks", method = RequestMethod.POST,
                    consumes = "application/json",
                    produces = "application/json")
    public ResponseEntity<List<StopWorkflowResult>> stopWorkflow(@RequestBody List<TaskImpl> tasks) throws CommandException {
        // A CommandException from execute propagates out of every handler and is left to Spring's
        // exception handling.
        StopWorkflowCommand command = webAppContext.getBean(StopWorkflowCommand.class);
        command.execute(getUser(), tasks);
        return new ResponseEntity(command.getResults(), HttpStatus.OK);
    }

    /**
     * Gives up ownership of the specified task. REST URL: http://host:port/taskbox/unclaimedTasks
     * 
     * @param task task to be released
     * @return HTTP response
     * @throws CommandException
     */
    @RequestMapping(value = "/unclaimedTasks", method = RequestMethod.POST, consumes = "application/json")
    public ResponseEntity releaseTask(@RequestBody TaskImpl task) throws CommandException {
        ReleaseTaskCommand command = webAppContext.getBean(ReleaseTaskCommand.class);
        command.execute(getUser(), task);
        // Returns 204 with no body, so this mapping declares no produces type.
        return new ResponseEntity(HttpStatus.NO_CONTENT);
    }

    /**
     * Performs transition on an existing task by claiming, completing, or terminating it. REST URL:
     * http://host:port/taskbox/transferredTasks
     * 
     * @param transitionOps list of transitions to be performed
     * @return HTTP response
     * @throws CommandException
     */
    @RequestMapping(value = "/transferredTasks", method = RequestMethod.POST, consumes = "application/json")
    public ResponseEntity performTaskTransition(@RequestBody List<TransitionOperation> transitionOps) throws CommandException {
        PerformTaskTransitionCommand command = webAppContext.getBean(PerformTaskTransitionCommand.class);
        command.execute(getUser(), transitionOps);
        return new ResponseEntity(HttpStatus.NO_CONTENT);
    }

    /**
     * Starts a new workflow. REST URL: http://host:port/taskbox/startWorkflow
     * 
     * @param request workflow definition and title of the workflow to start
     * @return HTTP response encoding workflow id of started workflow
     * @throws CommandException
     */
    @RequestMapping(value = "/startWorkflow", method = RequestMethod.POST,
                    consumes = "application/json",
                    produces = "application/json")
    public ResponseEntity<String> startWorkflow(@RequestBody StartWorkflowRequest request) throws CommandException {
        StartWorkflowCommand command = webAppContext.getBean(StartWorkflowCommand.class);
        // The request body must not be null; getWorkflowDefinition and getTitle are called on it
        // directly.
        command.execute(getUser(), request.getWorkflowDefinition(), request.getTitle());
        // Returns 201 Created with the command's results as the body.
        return new ResponseEntity(command.getResults(), HttpStatus.CREATED);
    }

    /**
     * Creates a workflow DfxPrincipal from the Spring user details.
     * 
     * @return workflow user
     */
    protected DfxPrincipal getUser() {
        // Any failure reading the security context, such as a missing authentication or a
        // principal that is not UserDetails, is logged and turned into
        // InternalServerErrorException.
        try {
            UserDetails userDetails = getUserDetails();
            // Only the username is copied into the DfxPrincipal; no other field is set here.
            DfxPrincipal user = new DfxPrincipal();
            user.setUsername(userDetails.getUsername());
            logger.log(Level.DEBUG, "Retrieved user id '" + userDetails.getUsername() + "' from the security context");
            return user;
        }
        catch (Exception t) {
            logger.log(Level.ERROR, t);
            throw new InternalServerErrorException(t.getMessage());
        }
    }

    /**
     * Retrieves the Spring user details from the security context.
     * 
     * @return Details about the current spring user
     */
    protected UserDetails getUserDetails() {
        // Throws NullPointerException when no authentication is present and ClassCastException for
        // a non-UserDetails principal; getUser wraps both.
        return (UserDetails) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    }

}
