/*
 * Turns a failure that carries ValueRetrieverException data into a SOAP fault whose detail holds
 * that data. Only ValueRetrieverExceptionHolder is handled. The fault is added to the message
 * context first, then a detail element is added, and the exception data is marshalled into it by
 * the inherited marshaller.
 */
package com.ralnoro.svcs.formvr.server.impl.endpoint;

import com.ralnoro.svcs.commons.webservice.impl.exception.SoapFaultDetailExceptionResolver;
import com.ralnoro.svcs.formvr.client.ValueRetrieverExceptionHolder;
import com.ralnoro.svcs.formvr.client.types.ValueRetrieverException;

import java.io.IOException;

import org.springframework.ws.context.MessageContext;
import org.springframework.ws.soap.SoapFault;
import org.springframework.ws.soap.SoapFaultDetail;

/**
 * Exception resolver that marshals the ValueRetrieverException data of a
 * ValueRetrieverExceptionHolder into the detail of a SOAP fault.
 *
 */
public class ValueRetrieverExceptionResolver extends SoapFaultDetailExceptionResolver
{   

   protected final boolean resolveExceptionInternal(MessageContext messageContext, Object endpoint, Exception ex) 
   {
       
       if (ex instanceof ValueRetrieverExceptionHolder) 
       {
           ValueRetrieverException exData = ((ValueRetrieverExceptionHolder)ex).getValueRetrieverException();
           
           ValueRetrieverException exDataDoc = exData;
           
          SoapFault fault = addFault(messageContext);
                      
          SoapFaultDetail detail = fault.addFaultDetail();
          
          try
          {
             //marshall
             marshaller.marshal(exDataDoc, detail.getResult());
          } 
          catch (IOException e)
          {
             // An IOException during marshalling is only printed. Execution still reaches the
             // return below, so the fault is sent with an empty or partial detail.
             e.printStackTrace();
          }

          return true;
       }
       // Any other exception type is reported as not resolved, and no fault is added.
       return false;
       
   }
}
