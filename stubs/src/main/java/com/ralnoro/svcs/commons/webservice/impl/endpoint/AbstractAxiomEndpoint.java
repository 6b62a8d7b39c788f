// Stands in for the maker's web service commons library: a Spring WS payload endpoint that hands the request payload
// to its subclass as an AXIOM element and returns the subclass's AXIOM element as the response payload.
package com.ralnoro.svcs.commons.webservice.impl.endpoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.springframework.ws.server.endpoint.PayloadEndpoint;

public abstract class AbstractAxiomEndpoint implements PayloadEndpoint {

    @Override
    public final Source invoke(Source request) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(request, new StreamResult(out));
        OMElement payload = OMXMLBuilderFactory.createOMBuilder(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
        OMElement response = invokeInternal(payload);
        return (response == null) ? null : new StreamSource(new StringReader(response.toString()));
    }

    protected abstract OMElement invokeInternal(OMElement payloadElement) throws Exception;
}
