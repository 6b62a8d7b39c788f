package com.ralnoro.workflow.framework.ws.impl.endpoint;

import com.ralnoro.svcs.commons.webservice.impl.exception.SoapFaultDetailExceptionResolver;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceException;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;

import java.io.IOException;

import org.springframework.ws.context.MessageContext;
import org.springframework.ws.soap.SoapFault;
import org.springframework.ws.soap.SoapFaultDetail;

/**
 * This class is responsible for converting an exception that holds a
 * WorkflowWebServiceException into a SOAP Fault whose detail carries the
 * marshalled WorkflowWebServiceException.
 * 
 */
public class WorkflowWebServiceExceptionResolver extends
        SoapFaultDetailExceptionResolver {

  /**
   * Checks to see if an exception is an instance of an
   * WorkflowWebServiceExceptionHolder.  If so, a SOAP-FAULT is assembled in the
   * response.
   * 
   */
  @Override
  protected final boolean resolveExceptionInternal(final MessageContext messageContext,
      final Object endpoint, final Exception ex) {
    // Any other exception type falls through to the false return, so another resolver in the chain
    // can handle it.
    if (ex instanceof WorkflowWebServiceExceptionHolder) {

      // Get the exception object to marshal into the fault detail
      final WorkflowWebServiceException exData = 
          ((WorkflowWebServiceExceptionHolder) ex).getWorkflowWebServiceException();
      final WorkflowWebServiceException exDataDoc = exData;

      // The fault has to exist before a detail element can be added to it, and the detail has to
      // exist before its result can be marshalled into.
      final SoapFault fault = addFault(messageContext);

      final SoapFaultDetail detail = fault.addFaultDetail();

      try {
        // An IOException here only prints a stack trace, so the fault may go out with an empty or
        // partial detail.
        marshaller.marshal(exDataDoc, detail.getResult());
      } catch (final IOException e) {
        e.printStackTrace();
      }

      // True is returned even when marshalling failed, because the fault has already been added to
      // the response.
      return true;
    } // if instanceof

    return false;
  }

}
