// Stand-in for the maker's content versioning service: whether an object is checked in or out.
package com.ralnoro.svcs.content.versioning.client;

public enum CheckoutStatus
{
   CHECKED_IN,
   CHECKED_OUT
}
