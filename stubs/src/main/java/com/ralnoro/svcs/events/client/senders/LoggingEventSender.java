// Stand-in for the maker's event service: there is no event bus here, so each event is written to the log.
package com.ralnoro.svcs.events.client.senders;

import org.apache.log4j.Logger;

public class LoggingEventSender implements EventSenderInterface
{
   private static final Logger logger = Logger.getLogger("Events");

   @Override
   public void send(Object event)
   {
      logger.info(event);
   }
}
