package com.quaterio.chianc.constants;

/**
 * The requests that ApiRequests.ofType builds from their type alone.
 */
public enum RequestType {
	/** The home page's pictures. */
	HuoquShouye
}
