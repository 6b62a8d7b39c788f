// Stand-in for the maker's web application framework: a filter that sets fixed headers on every response.
package com.ralnoro.framework.webapp.servlet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

public class ResponseHeaderFilter extends OncePerRequestFilter
{
   private Properties headersToSet = new Properties();
   private boolean ieCompatibilityMode;
   private boolean useInitParametersAsHeaders;

   /**
    * @param ieCompatibilityMode whether the header X-UA-Compatible is left out, so that old browsers use their
    *                            compatibility mode.
    */
   public void setIeCompatibilityMode(boolean ieCompatibilityMode)
   {
      this.ieCompatibilityMode = ieCompatibilityMode;
   }

   /**
    * @param useInitParametersAsHeaders whether the filter's init parameters are headers to set too.
    */
   public void setUseInitParametersAsHeaders(boolean useInitParametersAsHeaders)
   {
      this.useInitParametersAsHeaders = useInitParametersAsHeaders;
   }

   public void setHeadersToSet(Properties headersToSet)
   {
      this.headersToSet = headersToSet;
   }

   @Override
   protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
         throws ServletException, IOException
   {
      for (String name : headersToSet.stringPropertyNames()) {
         if (!(ieCompatibilityMode && name.equalsIgnoreCase("X-UA-Compatible"))) {
            response.setHeader(name, unwrap(headersToSet.getProperty(name)));
         }
      }
      if (useInitParametersAsHeaders && getFilterConfig() != null) {
         for (Enumeration<String> e = getFilterConfig().getInitParameterNames(); e.hasMoreElements();) {
            String name = e.nextElement();
            response.setHeader(name, getFilterConfig().getInitParameter(name));
         }
      }
      chain.doFilter(request, response);
   }

   /**
    * Values may be written as XML character data, {@code <![CDATA[...]]>}.
    */
   private static String unwrap(String value)
   {
      return (value.startsWith("<![CDATA[") && value.endsWith("]]>")) ? value.substring(9, value.length() - 3) : value;
   }
}
