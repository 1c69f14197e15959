package net.dranono.auth;

import net.dranono.service.ApiConfig;

/**
 * The paid data service's access token, as the old list loader asks for it.
 */
public final class Credentials {
	
	public static String getAccessToken() {
		return ApiConfig.getToken();
	}
}
