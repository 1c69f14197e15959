/*
 * Obtains an OAuth 2 credential for a user id, reusing the one already stored by the flow unless
 * re-authorization is needed. In that case it builds an authorization URL that redirects to a
 * local server receiver, shows or opens it in a browser, and blocks until the code arrives. It
 * then exchanges the code for tokens and stores the new credential. The receiver is stopped on
 * every exit path, including when the stored credential is reused.
 */
package net.dranono.feed2;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.util.Preconditions;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OAuthAuthorizer {

	private final AuthorizationCodeFlow flow;
	private final LocalServerReceiver receiver;
	
	private static final Logger logger = Logger.getLogger(OAuthAuthorizer.class.getName());
	
	public OAuthAuthorizer(AuthorizationCodeFlow flo, LocalServerReceiver rec) {
		flow = Preconditions.checkNotNull(flo);
		receiver = Preconditions.checkNotNull(rec);
	}

	public final Credential authorize(String userId) throws IOException {
		try {
			Credential credential = flow.loadCredential(userId);
			// Re-authorizes only when nothing is stored, or when there is no refresh token and the
			// token expires within 60 seconds; a credential with no refresh token and no known
			// expiry is reused.
			if (credential == null || (credential.getRefreshToken() == null && credential.getExpiresInSeconds() != null && credential.getExpiresInSeconds() <= 60)) {
				String redirectUri = receiver.getRedirectUri();
				StateGenerator stateGenerator = new StateGenerator(63); 
				AuthorizationCodeRequestUrl authorizationUrl = flow.newAuthorizationUrl().setRedirectUri(redirectUri).setState(stateGenerator.next());
				openBrowser(authorizationUrl.build());
				// LocalServerReceiver blocks here until the browser redirect delivers the
				// authorization code.
				String code = receiver.waitForCode();
				
				// Sends the flow's client id as client_id and adds the client secret explicitly.
				TokenResponse response = flow.newTokenRequest(code).setRedirectUri(redirectUri).set("client_id", flow.getClientId()).set("client_secret", ClientConfig.getClientSecret()).execute();

				// The flow saves the new credential under userId, so the next call can load it
				// instead of opening a browser.
				credential = flow.createAndStoreCredential(response, userId);

				return credential;
			} else {
				return credential;
			}
		} finally {
			receiver.stop();
		}
	}

	/**
	 * Always prints the address first, so the user can open it by hand when no desktop browser is
	 * available.
	 */
	private static void openBrowser(String url) {
		Preconditions.checkNotNull(url);

		System.out.println("Please open the following address in your browser:");
		System.out.println("  " + url);
		try {
			if (!Desktop.isDesktopSupported()) return;
			Desktop desktop = Desktop.getDesktop();
			if (!desktop.isSupported(Desktop.Action.BROWSE)) {
				return;
			}
			System.out.println("Attempting to open that address in the default browser now...");
			desktop.browse(URI.create(url));
		} catch (IOException e) {
			// Browser failures, including InternalError from the desktop integration, are only
			// logged, so authorization still waits for the code.
			logger.log(Level.WARNING, "Unable to open browser", e);
		} catch (InternalError e) {
			logger.log(Level.WARNING, "Unable to open browser", e);
		}
	}
}
