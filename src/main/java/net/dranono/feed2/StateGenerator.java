package net.dranono.feed2;

import java.security.SecureRandom;

/**
 * Random "state" values for the OAuth code flow, of the given number of characters from the
 * URL-safe alphabet.
 */
final class StateGenerator {
	
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
	
	private final SecureRandom random = new SecureRandom();
	private final int length;
	
	StateGenerator(int length) {
		this.length = length;
	}
	
	final String next() {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
		}
		return sb.toString();
	}
}
