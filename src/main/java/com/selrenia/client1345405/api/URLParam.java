/*
 * Process-wide mutable settings read by every request: the server's base address and the current
 * login string; the tests overwrite both.
 */
package com.selrenia.client1345405.api;

public class URLParam {

	/** The signed-in user's login string, sent with each user request. */
	public static String LoginStr = "";

	/** The server's base address; the server stand-in listens on 8080 by default. */
	public static String BaseURL = "http://localhost:8080/";
}
