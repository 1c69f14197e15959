/*
 * Defines a fixed set of four subscription kinds, each pairing a name with a comma-separated list
 * of data codes. The private constructor means no other instances can exist. The double quotes are
 * part of the stored strings, so callers can insert them as they are.
 */
package net.dranono.feed2;

public final class SubscriptionType {

	public static final SubscriptionType forecastSubscription = new SubscriptionType("\"eew.forecast\"", "\"VXSE43\",\"VXSE44\"");

	public static final SubscriptionType warningSubscription = new SubscriptionType("\"eew.warning\"", "\"VXSE43\"");

	public static final SubscriptionType telegramSubscription = new SubscriptionType("\"telegram.earthquake\"","\"VXSE51\",\"VXSE52\",\"VXSE53\",\"VXSE61\",\"VTSE41\"");

	/**
	 * Its codes are the telegram list followed by the forecast list.
	 */
	public static final SubscriptionType applicationSubscription = new SubscriptionType(
			"\"application.dranono\"","\"VXSE51\",\"VXSE52\",\"VXSE53\",\"VXSE61\",\"VTSE41\",\"VXSE43\",\"VXSE44\"");

	private String name;
	private String codes;

	private SubscriptionType(String name, String codes) {
		this.name = name;
		this.codes = codes;
	}

	public final String getName() {
		return name;
	}

	public final String getCodes() {
		return codes;
	}
}
