/*
 * Exposes the value retriever as a Spring-WS SOAP endpoint by adapting JAXB request elements to a
 * ValueRetrieverServiceInterface delegate. Each handler follows the same path: it unwraps the
 * request element, calls the delegate, copies the result into a response bean made by
 * ObjectFactory, and wraps that bean in a response element. The delegate is the only shared state,
 * and it must be injected through the setter before requests arrive. Failures propagate as
 * ValueRetrieverExceptionHolder, the type that ValueRetrieverExceptionResolver converts into SOAP
 * fault detail. Nothing here enforces an order among init, the value calls and close; that is left
 * to the delegate.
 */
package com.ralnoro.svcs.formvr.server.impl.endpoint;

import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.MetadataTreeNode;
import com.ralnoro.svcs.commons.webservice.impl.annotation.RequestSchemaElement;
import com.ralnoro.svcs.commons.webservice.impl.annotation.ResponseSchemaElement;
import com.ralnoro.svcs.formvr.client.ValueRetrieverExceptionHolder;
import com.ralnoro.svcs.formvr.client.ValueRetrieverServiceInterface;
import com.ralnoro.svcs.formvr.client.types.CloseParameters;
import com.ralnoro.svcs.formvr.client.types.CloseResponse;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsListParameters;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsListResponse;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsTreeParameters;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsTreeResponse;
import com.ralnoro.svcs.formvr.client.types.GetValuesResponse;
import com.ralnoro.svcs.formvr.client.types.InitParameters;
import com.ralnoro.svcs.formvr.client.types.InitResponse;
import com.ralnoro.svcs.formvr.client.types.ObjectFactory;

import java.util.List;

import javax.xml.bind.JAXBElement;

import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.soap.addressing.server.annotation.Action;

/**
 * Spring-WS routes each request by the local name and namespace of its payload root. getValues and
 * getValuesAsList take the same parameter type but listen on different root elements.
 * getValuesAsTree, close and init use the namespace without the "-generated" suffix.
 */
@Endpoint
public class ValueRetrieverServiceInterfaceEndpoint
{
   /**
    * Every handler dereferences this delegate, so it must be injected before the first request is
    * dispatched.
    */
   private ValueRetrieverServiceInterface valueRetrieverServiceInterface;
   
   /**
    * @param valueRetrieverServiceInterface the valueRetrieverServiceInterface to set
    */
   public void setValueRetrieverServiceInterface(
         ValueRetrieverServiceInterface valueRetrieverServiceInterface)
   {
      this.valueRetrieverServiceInterface = valueRetrieverServiceInterface;
   }

/**
    * SOAP endpoint for getValues.
    *
    * @param  getValuesAsListElem Element - complex type 'GetValuesAsListParameters'
    * @return Element - 'GetValuesResponse'
    */
   @Action("http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3/wsdl/ValueRetrieverServiceInterface/getValues")
   @PayloadRoot(localPart="GetValuesValueRetrieverServiceInterfaceRequest", namespace="http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3-generated")
   @RequestSchemaElement("{http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3-generated}GetValuesValueRetrieverServiceInterfaceRequest")
   @ResponseSchemaElement("{http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3-generated}GetValuesValueRetrieverServiceInterfaceResponse")
   public JAXBElement<GetValuesResponse> getValues (JAXBElement<GetValuesAsListParameters> getValuesAsListElem) throws ValueRetrieverExceptionHolder
   {
      // The payload has already been unmarshalled into this element by the time the handler runs.
      // getValue only takes out the parameter bean.
      GetValuesAsListParameters getValuesAsList = getValuesAsListElem.getValue();

      // The delegate returns the values of the first column as a list.
      Object ret = valueRetrieverServiceInterface.getValues(getValuesAsList);
      
      GetValuesResponse retArg = new ObjectFactory().createGetValuesResponse();
      // The delegate's result must be a List. A null result or another type fails at this line,
      // before any response is built. An empty list gives a response with no rows.
      retArg.getRowData().addAll((List<?>) ret);
      
      // The first factory call builds the bare bean. This second call wraps it in an element whose
      // name and namespace come from ObjectFactory, and the response is serialized under that
      // element.
      JAXBElement<GetValuesResponse> retDoc = new ObjectFactory().createGetValuesResponse(retArg);
      
      return retDoc;
      
   }

   /**
    * SOAP endpoint for getValuesAsList.
    *
    * @param  getValuesAsListElem Element - complex type 'GetValuesAsListParameters'
    * @return Element - complex type 'GetValuesAsListResponse'
    */
   @Action("http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3/wsdl/ValueRetrieverServiceInterface/getValuesAsList")
   @PayloadRoot(localPart="GetValuesAsListValueRetrieverServiceInterfaceRequest", namespace="http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3-generated")
   @RequestSchemaElement("{http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3-generated}GetValuesAsListValueRetrieverServiceInterfaceRequest")
   public JAXBElement<GetValuesAsListResponse> getValuesAsList (JAXBElement<GetValuesAsListParameters> getValuesAsListElem) throws ValueRetrieverExceptionHolder
   {
      GetValuesAsListParameters getValuesAsList = getValuesAsListElem.getValue();

      // The delegate applies the index and count from the parameters, so the returned columns may
      // already be a slice of all rows.
      List<ColumnValueItem> ret = valueRetrieverServiceInterface.getValuesAsList(getValuesAsList);

      GetValuesAsListResponse retArg = new ObjectFactory().createGetValuesAsListResponse();
      // The list holds one item per column, with the value column first and any label columns
      // after it. Its items are appended to the response's own list and are not copied one by one.
      retArg.getColumnValueItem().addAll(ret);
      
      JAXBElement<GetValuesAsListResponse> retArgElem= new ObjectFactory().createGetValuesAsListResponse(retArg);
      
      return retArgElem;
   }

   /**
    * SOAP endpoint for getValuesAsTree.
    *
    * @param  objElem Element - complex type 'GetValuesAsTreeParameters'
    * @return Element - complex type 'GetValuesAsTreeResponse'
    */
   @Action("http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3/wsdl/ValueRetrieverServiceInterface/getValuesAsTree")
   @PayloadRoot(localPart="GetValuesAsTree", namespace="http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3")
   public JAXBElement<GetValuesAsTreeResponse> getValuesAsTree (JAXBElement<GetValuesAsTreeParameters> objElem) throws ValueRetrieverExceptionHolder
   {
      GetValuesAsTreeParameters obj = objElem.getValue();

      // The request bean is handed to the delegate unchanged. Its tree nodes are returned as a
      // flat list.
      List<MetadataTreeNode> ret = valueRetrieverServiceInterface.getValuesAsTree(obj);

      GetValuesAsTreeResponse retArg = new ObjectFactory().createGetValuesAsTreeResponse();
      // The nodes are appended in the order the delegate returned them, so the tree shape lives
      // only inside the node objects.
      retArg.getMetadataTreeNode().addAll(ret);
      
      JAXBElement<GetValuesAsTreeResponse> retArgElem= new ObjectFactory().createGetValuesAsTreeResponse(retArg);
      
      return retArgElem;
   }
   
   
   /**
    * SOAP endpoint for close.
    *
    * @param  objElem Element - complex type 'CloseParameters'
    * @return Element - complex type 'CloseResponse'
    */
   @Action("http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3/wsdl/ValueRetrieverServiceInterface/close")
   @PayloadRoot(localPart="Close", namespace="http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3")
   public JAXBElement<CloseResponse> close (JAXBElement<CloseParameters> objElem) throws ValueRetrieverExceptionHolder
   {
      // The request content is never read. Close is triggered just by a message arriving under
      // this root element.
      valueRetrieverServiceInterface.close();
      CloseResponse retArg = new ObjectFactory().createCloseResponse();
      
      JAXBElement<CloseResponse> retArgElem= new ObjectFactory().createCloseResponse(retArg);
      
      return retArgElem;
   }

   /**
    * SOAP endpoint for init.
    *
    * @param  objElem Element - complex type 'InitParameters'
    * @return Element - complex type 'InitResponse'
    */
   @Action("http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3/wsdl/ValueRetrieverServiceInterface/init")
   @PayloadRoot(localPart="init", namespace="http://www.ralnoro.com/xml/schema/sas-svcs/valueRetriever-9.3")
   public JAXBElement<InitResponse> init (JAXBElement<InitParameters> objElem) throws ValueRetrieverExceptionHolder
   {
      // As with close, the parameters are ignored. The delegate initializes itself without input
      // from the request.
      valueRetrieverServiceInterface.init();
      
      // The response bean carries no data and only confirms that init returned without throwing.
      InitResponse retArg = new ObjectFactory().createInitResponse();
      
      JAXBElement<InitResponse> retArgElem= new ObjectFactory().createInitResponse(retArg);
      
      return retArgElem;
   }

}
