/*
 * Turns each row map of a timer query into a TimerSpec, copying the columns by key. When the row
 * names an event, it also builds that event with attributes loaded through the process DAO. The
 * built timers collect in arrival order in a list that getTimers reads back.
 */
package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;

public class TimerSpecHandler implements ResultHandler
{
    private ProcessDAO processDAO;

    public TimerSpecHandler(ProcessDAO processDAO)
    {
        this.processDAO = processDAO;
    }
    
    /**
     * Field initializers run before the constructor body, so this list exists before any row
     * arrives even though it is declared after the constructor.
     */
    private List<TimerSpec> timers = new ArrayList<TimerSpec>();

    public List<TimerSpec> getTimers()
    {
        return timers;
    }

    public void handleResult(ResultContext resultContext)
    {
        // Each column is cast to its expected type. A value of another type throws a
        // ClassCastException, while a missing key yields null.
        Map<String, Object> timerMap = (Map<String, Object>) resultContext.getResultObject();

        TimerSpec timerSpec = new TimerSpec();

        timerSpec.setRealId((Long) timerMap.get("realId"));
        timerSpec.setProcessId((Long) timerMap.get("processId"));

        timerSpec.setScheduleDate((Date) timerMap.get("scheduleDate"));
        timerSpec.setScheduleExpression((String) timerMap.get("scheduleExpression"));

        timerSpec.setRepeatExpression((String) timerMap.get("repeatExpression"));
        timerSpec.setRepeatCount((Integer) timerMap.get("repeatCount"));

        timerSpec.setEndDate((Date) timerMap.get("endDate"));
        timerSpec.setEndExpression((String) timerMap.get("endExpression"));

        timerSpec.setDescription((String) timerMap.get("description"));

        timerSpec.setStartedTimerId((String) timerMap.get("startedTimerId"));

        timerSpec.setScheduleDateId((WorkflowObjectId) timerMap.get("scheduleDateId"));
        timerSpec.setEndDateId((WorkflowObjectId) timerMap.get("endDateId"));

        String eventName = (String) timerMap.get("eventName");
        // A row without an event name produces a timer with no event. Otherwise one attribute
        // lookup runs for this timer, and a null event source is passed on as it is.
        if (null != eventName)
        {
            String eventSource = (String) timerMap.get("eventSource");
            String eventScopeId = (String) timerMap.get("eventScopeId");

            InternalWorkflowEvent event = new InternalWorkflowEvent(eventName, eventSource, new WorkflowObjectId(eventScopeId));
            List<Attribute> attributes = processDAO.findTimerSpecAttributesByTimerSpecId(timerSpec.getRealId());
            for (Attribute attribute : attributes)
            {
                event.getEventAttributesSet().add(attribute);
            }

            timerSpec.setEvent(event);
        }

        timers.add(timerSpec);
    }
}
