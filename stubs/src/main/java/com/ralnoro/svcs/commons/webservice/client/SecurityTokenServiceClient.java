// Stand-in for the security token service (STS) client; no token service is used here, calls carry the caller's credentials.
package com.ralnoro.svcs.commons.webservice.client;

public class SecurityTokenServiceClient
{
}
