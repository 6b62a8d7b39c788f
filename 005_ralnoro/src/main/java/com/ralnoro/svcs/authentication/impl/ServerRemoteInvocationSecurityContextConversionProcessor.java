package com.ralnoro.svcs.authentication.impl;

import com.ralnoro.services.ServiceException;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.client.SecurityContextHolder;
import com.ralnoro.svcs.remoting.RemoteInvocationProcessor;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;
import org.springframework.remoting.support.RemoteInvocation;

/**
 * Processes remote invocations, on the server end, for conversion between
 * Spring and SAS security contexts.
 *
 * This processor will convert across the following conditions:
 * <ol>
 * <li>Invocation contains a SAS security context and no Spring security context.
 * <li>Invocation contains a Spring security context and no SAS security context.
 * </ol>
 */
public class ServerRemoteInvocationSecurityContextConversionProcessor implements RemoteInvocationProcessor
{
  public void process(RemoteInvocation ri)
  {
    SecurityContext sasSC =
      SecurityContextHolder.get();
    org.springframework.security.core.context.SecurityContext springSC =
      org.springframework.security.core.context.SecurityContextHolder.getContext();

    // SAS-to-Spring runs first; if it installs an authenticated Spring context, the second block
    // still requires sasSC null, so at most one direction converts per call.
    if (sasSC != null &&
        (springSC == null || springSC.getAuthentication() == null) &&
        _sasToSpring != null)
    {
      springSC = _sasToSpring.convert(sasSC);
      if (springSC != null)
        org.springframework.security.core.context.SecurityContextHolder.setContext(springSC);
    }

    // Converts only when Spring has an authentication and no SAS context exists; a null converter
    // disables that direction.
    if (springSC != null && springSC.getAuthentication() != null &&
        sasSC == null && _springToSas != null)
    {
      try
      {
        sasSC = _springToSas.convert(springSC);
        // set SAS security context to replace the SAS Thread-Local value
        SecurityContextHolder.set(sasSC);
      }
      catch (ServiceException se)
      {
        _logger.error("Spring-to-SAS security context conversion failed.", se);
        // Wrapped unchecked so the invocation aborts rather than running without a SAS context.
        throw new RuntimeException(se);
      }
      catch (RemoteException re)
      {
        _logger.error("Spring-to-SAS security context conversion failed.", re);
        throw new RuntimeException(re);
      }
    }
  }

  /**
   * Nothing is cleared here, so the installed contexts remain on the thread after the invocation.
   */
  public void finish(RemoteInvocation ri) { }

  public void setSasToSpringSecurityContextConverter(SasToSpringSecurityContextConverter sasToSpring)
  {
    _sasToSpring = sasToSpring;
  }

  public void setSpringToSasSecurityContextConverter(SpringToSasSecurityContextConverter springToSas)
  {
    _springToSas = springToSas;
  }

  private final static Logger _logger =
    Logger.getLogger(ServerRemoteInvocationSecurityContextConversionProcessor.class);
  private SasToSpringSecurityContextConverter _sasToSpring;
  private SpringToSasSecurityContextConverter _springToSas;
}
