/*
 * Turns any request body whose content type is not exactly the form-encoded type into request
 * parameters, so handlers further down the chain can read them with getParameter. The body is read
 * once as UTF-8 and split into name/value pairs in a map. The request is then wrapped so that
 * parameter lookups check that map first, fall back to the container's own parameters, and report
 * the form content type. The wrapped or untouched request is passed on to the rest of the chain.
 */
package com.ralnoro.svcs.security.authentication.tickets;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.UriUtils;

/**
 * This filter converts text/plain bodies to url-encoded forms, which we do by replacing the request
 * object w/a subclass that pretends to be a url-encoded data request object.
 */
public class PlainTextFilter extends OncePerRequestFilter {

    
    @Override
    protected void doFilterInternal(HttpServletRequest request,
            HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        HttpServletRequest currentRequest = request;
        
        // convert the request body into url-encoded form data if it isn't url-encoded already
        String contentType = currentRequest.getContentType();
        // The comparison is exact, so a null content type takes this branch, and so does the form
        // type with a charset suffix.
        if (!"application/x-www-form-urlencoded".equals(contentType)) {
            ServletInputStream inputStream = currentRequest.getInputStream();
            
            // The body is consumed here, and the wrapper does not replace getInputStream, so the
            // map below is the only copy of it.
            String body = IOUtils.toString(inputStream, "UTF-8");
            
            final Map<String, String> map = new HashMap<String, String>();
            if (body.length()>0) {
                String[] params = body.split("&");
                for (String param : params) {
                    // The limit of 2 keeps any further '=' in the value, so "a=b=c" gives name "a"
                    // and value "b=c", and a pair with no '=' maps to "". Only values are
                    // URL-decoded, names stay as written, and a repeated name keeps its last
                    // value.
                    String[] values = param.split("=", 2);
                    map.put(values[0], values.length > 1 ? UriUtils.decode(values[1], "UTF-8") : "");
                } 
            }
            
            currentRequest = new HttpServletRequestWrapper(currentRequest) {
                @Override
                public String getParameter(String name) {
                    if (map.containsKey(name)) {
                        return map.get(name);
                    }
                    
                    return super.getParameter(name);
                }
                
                @Override
                @SuppressWarnings({"rawtypes", "unchecked"})
                public Map getParameterMap() {
                    // Copies the container's map so body values can be added without changing it;
                    // a body entry overwrites a container parameter of the same name.
                    Map<String, String[]> result = new HashMap<String, String[]>(super.getParameterMap());
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        result.put(entry.getKey(), new String[]{entry.getValue()});
                    }
                    return result;
                }
                
                @Override
                public String[] getParameterValues(String name) {
                    if (!map.containsKey(name)) {
                        return super.getParameterValues(name);
                    }
                    String value = map.get(name);
                    return new String[]{value};
                }
                
                @Override
                public String getContentType() {
                    return "application/x-www-form-urlencoded";
                }
            };
        }
        
        chain.doFilter(currentRequest, response);
    }

}
