package net.dranono.feed2;

/**
 * The OAuth client registration of the paid data service. This copy holds no subscription and so
 * no client secret.
 */
final class ClientConfig {
	
	static String getClientSecret() {
		return "";
	}
}
