package net.dranono.service;

/**
 * State of the paid data service's live connection. Without a subscription no connection is ever
 * opened, so it stays disconnected; a list that could not be loaded from the service is noted as
 * a warning.
 */
public final class ServiceStatus
{
	private static final boolean connected = false;
	private static final boolean connecting = false;
	private static boolean loadFailed = false;

	public static boolean isConnected()
	{
		return connected;
	}

	public static boolean isConnecting()
	{
		return connecting;
	}

	public static boolean isLive()
	{
		return connected;
	}

	/**
	 * A connection needs a subscription's access token. QuakeList asks only when it has one, which
	 * a copy without a subscription never has, so nothing is opened.
	 */
	public static void connect()
	{
	}

	public static void reportLoadFailure()
	{
		loadFailed = true;
	}

	public static boolean isWarning()
	{
		return loadFailed;
	}

	public static boolean isAlert()
	{
		return ApiConfig.isEnabled() && !connected;
	}
}
