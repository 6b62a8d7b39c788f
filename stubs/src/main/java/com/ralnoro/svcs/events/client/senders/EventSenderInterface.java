// Stand-in for the maker's event service: sends an event to the event bus.
package com.ralnoro.svcs.events.client.senders;

public interface EventSenderInterface
{
   void send(Object event);
}
