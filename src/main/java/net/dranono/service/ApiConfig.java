package net.dranono.service;

import net.dranono.quake.EventStore;

/**
 * Settings of the paid data service (DMDATA). This copy holds no subscription: it has no access
 * token, so the service is neither enabled nor used as a source, and its feeds are unavailable.
 * The primary feed is the monitoring server's early warning, which needs no subscription.
 */
public class ApiConfig
{
	public static String getToken()
	{
		return null;
	}

	public static boolean hasToken()
	{
		return getToken() != null;
	}

	public static boolean isEnabled()
	{
		return hasToken();
	}

	public static boolean isReady()
	{
		return hasToken() && ServiceStatus.isConnected();
	}

	public static boolean isDmdataSource()
	{
		return hasToken();
	}

	public static boolean isSocketEnabled()
	{
		return hasToken();
	}

	public static boolean isSocketPreferred()
	{
		return hasToken();
	}

	public static boolean isPrimaryFeedAvailable()
	{
		return !EventStore.isSuspended();
	}

	public static boolean isSecondaryFeedAvailable()
	{
		return ServiceStatus.isLive();
	}

	public static boolean isTertiaryFeedAvailable()
	{
		return isDmdataSource();
	}
}
