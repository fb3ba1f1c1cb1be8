/*
 * Refuses every redirect, so the client returns 3xx responses unchanged. The request passed to the
 * constructor is ignored.
 */
package com.galvizo.net.http;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {
	NoRedirectHandler(HttpRequest httpRequest) {
	}

	public final boolean isRedirectRequested(HttpResponse response_in, HttpContext context_in) {
		return false;
	}

	public final URI getLocationURI(HttpResponse response_in, HttpContext context_in) {
		return null;
	}

}
