/*
 * Guards against replayed nonces by remembering each accepted nonce until its expiry time. The
 * constructor reads NonceValidationEnabled and NonceDuration from the registered
 * SecurityTokenService, falling back to enabled and 300 seconds. validateNonce rejects stale
 * created timestamps and repeats, stores the nonce under a random key, and starts a daemon timer
 * if none is running. The timer's task sweeps expired entries every 30 seconds and cancels itself
 * once the cache is empty. Callers must call destroy to stop a running timer; JMX attributes can
 * toggle validation, change the duration and purge the cache.
 */
package com.ralnoro.svcs.authentication.impl;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.util.Assert;

@ManagedResource(description="Nonce store management bean used to control " +
  "runtime nonce storage for target Web services authenticated via STS.")
public class SimpleNonceStore implements InitializingBean
{
  /**
   * The registry lookup runs under a temporary pre-authenticated token with an empty principal.
   * The finally block restores the caller's authentication even if the lookup throws. privUser is
   * checked for null but not stored.
   */
  public SimpleNonceStore(Map<String, Nonce> nonceCache,
                          ServiceRegistryInterface serviceRegistry,
                          UserContextInterface privUser)
  {
    Assert.notNull(nonceCache, "nonceCache must not be null.");
    Assert.notNull(serviceRegistry, "serviceRegistry must not be null.");
    Assert.notNull(privUser, "securedUser must not be null.");

    this.nonceCache = nonceCache;
    RegisteredService sts = null;
    Authentication before =
      SecurityContextHolder.getContext().getAuthentication();
    try
    {
      SecurityContextHolder.getContext().
        setAuthentication(new PreAuthenticatedAuthenticationToken("",null,new ArrayList<>()));
      sts = serviceRegistry.getService("SecurityTokenService");
    }
    finally
    {
      SecurityContextHolder.getContext().
        setAuthentication(before);
    }
    if (sts != null)
    {
      String strNonceValidationEnabled =
        sts.getProperty("NonceValidationEnabled");
      if (strNonceValidationEnabled != null)
        _nonceValidationEnabled = Boolean.parseBoolean(strNonceValidationEnabled);
      if (_nonceValidationEnabled)
      {
        String strNonceDuration =
          sts.getProperty("NonceDuration");
        if (strNonceDuration != null)
        {
          try {
            // The property is in seconds and the field is in milliseconds, so "60" becomes 60000.
            // A non-numeric value keeps the 300000 default.
            int seconds = Integer.parseInt(strNonceDuration);
            _nonceDuration = seconds * 1000;
          } catch (NumberFormatException nfe) {
            // keep the default duration
          }
        }
      }
    }

    // A cache that already holds entries at construction gets its sweeper started at once; an
    // empty cache waits for the first stored nonce.
    if (_nonceValidationEnabled && nonceCache.size() > 0)
    {
      startMonitor();
    }
  }

  /**
   * Does nothing when validation is disabled, so nonces seen then are never recorded. With the
   * default 300 s duration, a nonce created at time T is rejected once the current time passes T
   * plus 300 s.
   */
  public void validateNonce(String nonce, String createdTime)
  {
    if (getNonceValidationEnabled())
    {
      //Validate it's not too old. The created timestamp is in xsd:dateTime format.
      Date ctDate = null;
      try
      {
        XMLGregorianCalendar cal =
          DatatypeFactory.newInstance().newXMLGregorianCalendar(createdTime);
        ctDate = cal.toGregorianCalendar().getTime();
      }
      catch (DatatypeConfigurationException e)
      {
        throw new RuntimeException("Invalid created timestamp.");
      }
      if ((ctDate.getTime() + _nonceDuration) < System.currentTimeMillis())
      {
        throw new RuntimeException("Created timestamp is out-dated: " + ctDate.toString());
      }

      // The replay check and the insert happen under the same lock the sweeper and purge use, so
      // two concurrent calls with one nonce cannot both pass.
      synchronized(this)
      {
        if (containsNonce(nonce))
        {
          // nonce replay
          throw new RuntimeException("Reject nonce replay.");
        }

        // Keys are random, so repeated lookups go through containsNonce's scan of the values.
        String key = UUID.randomUUID().toString();
        // At time of store, calculate when the nonce will time out.
        Date expiresTime = new Date();
        expiresTime.setTime(expiresTime.getTime() + _nonceDuration);

        Nonce n = new Nonce(nonce, expiresTime);
        nonceCache.put(key, n);
        if (_logger.isDebugEnabled())
        {
          int size = nonceCache.size();
          _logger.debug("Added nonce to store: " + nonce + ", count=" + size);
        }

        if (_timer == null)
        {
          // Start the monitor to expire nonces after SCHEDULE_PERIOD
          startMonitor();
        }
      }
    }
  }

  /**
   * Linear scan over all cached values. It compares with equals on each stored nonce, so a null
   * argument returns false.
   */
  public boolean containsNonce(String nonce)
  {
    for (Nonce cachedNonce : nonceCache.values())
    {
      if (cachedNonce.getNonce().equals(nonce))
        return true;
    }
    return false;
  }

  /**
   * Enabling starts the sweeper only when validation was previously off and nonces are cached.
   * Disabling cancels a running timer but keeps the cached nonces.
   */
  @ManagedAttribute(description="Nonce validation enablement.")
  public synchronized void setNonceValidationEnabled(boolean nonceValidationEnabled)
  {
    if (nonceValidationEnabled)
    {
      // If we are turning on validation, start the monitor if nonces are stored.
      if (!getNonceValidationEnabled() && nonceCache.size() > 0) startMonitor();
    }
    else
    {
      // Turn off the monitor if it was on.
      if (getNonceValidationEnabled() && _timer != null)
      {
        _timer.cancel();
        _timer = null;
      }
    }
    _nonceValidationEnabled = nonceValidationEnabled;
  }

  @ManagedAttribute
  public boolean getNonceValidationEnabled()
  {
    return _nonceValidationEnabled;
  }

  /**
   * Takes seconds and stores milliseconds. It affects only nonces validated afterwards, because
   * each stored nonce keeps its own expiry.
   */
  @ManagedAttribute(description="Nonce duration in seconds.")
  public void setNonceDuration(int nonceDuration)
  {
    _nonceDuration = nonceDuration * 1000;
  }

  @ManagedAttribute
  public int getNonceDuration()
  {
    return _nonceDuration / 1000;
  }

  /**
   * Reports 0 while validation is disabled, even if nonces remain cached.
   */
  @ManagedAttribute(description="Nonce count.")
  public int getNonceCount()
  {
    int count = 0;
    if (_nonceValidationEnabled)
    {
      count = nonceCache.size();
    }
    return count;
  }

  @ManagedOperation(description="Purge nonces from store.")
  public synchronized void purgeNonces()
  {
    if (_logger.isDebugEnabled())
    {
      _logger.debug("Purging nonces.");
    }
    nonceCache.clear();
  }

  /**
   * Creates a daemon timer whose first run is one period from now and then repeats every period.
   * Callers check _timer first so that a second timer is not started.
   */
  private void startMonitor()
  {
    _timer = new Timer("com.ralnoro.svcs.authenticaton NonceExpiration-Monitor", true);

    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.MILLISECOND, SCHEDULE_PERIOD);
    // Sweep every 30 seconds for expired nonces.
    _timer.schedule(new NonceExpiryTimerTask(this), calendar.getTime(),
      SCHEDULE_PERIOD);
  }

  /**
   * Inner class: it sweeps the enclosing store's cache and timer. It locks on the store passed in,
   * which is the monitor used by the synchronized methods.
   */
  public class NonceExpiryTimerTask extends TimerTask
  {
    private SimpleNonceStore _thisStore;

    public NonceExpiryTimerTask(SimpleNonceStore store)
    {
      _thisStore = store;
    }

    @Override
    public void run()
    {
      synchronized(_thisStore)
      {
        Iterator<Map.Entry<String, Nonce>> keysIter = nonceCache.entrySet().iterator();
        while (keysIter.hasNext())
        {
          Map.Entry<String, Nonce> entry = keysIter.next();
          if (entry.getValue().isExpired())
          {
            // Remove expired nonce from store.
            keysIter.remove();
            if (_logger.isDebugEnabled())
            {
              _logger.debug("Removed expired nonce from store: " + entry.getValue().getNonce());
            }
          }
        }

        // If we've removed all the nonces, stop the timer.
        if (nonceCache.isEmpty())
        {
          _timer.cancel();
          _timer = null;
        }
      }
    }
  }

  /**
   * Cancels a running timer; a cancelled Timer cannot be reused.
   */
  public void destroy()
  {
    if (_timer != null)
    {
      _timer.cancel();
    }
  }

  private Map<String, Nonce> nonceCache;
  /**
   * Default 300000 ms, that is 300 seconds.
   */
  private int _nonceDuration = 300000; //in milliseconds
  private boolean _nonceValidationEnabled = true;
  private Timer _timer;
  public void afterPropertiesSet() throws Exception { }

  private static final Logger _logger = Logger.getLogger(SimpleNonceStore.class);
  /**
   * Both the delay before the first sweep and the interval between sweeps.
   */
  private static final int SCHEDULE_PERIOD = 30000; // 30 seconds
}
