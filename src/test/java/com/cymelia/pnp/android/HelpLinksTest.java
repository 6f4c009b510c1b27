/*
 * Checks that the help page and detail commands open the given address in a browser view intent,
 * with the help command also answering the page.
 */
package com.cymelia.pnp.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

/** Help and links open in the browser. */
public class HelpLinksTest extends AppTestBase {

	/**
	 * The help command both answers the page with an empty success and starts an ACTION_VIEW on
	 * the given address.
	 */
	@Test
	public void helpPageOpensLinkAndAnswersPage() throws Exception {
		send("menu", "helpPage", "{\"link\":\"https://portal.example/help.aspx\"}");
		assertEquals("javascript:helpLineDetailSuccess('{}')", await("helpLineDetailSuccess"));
		Intent view = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://portal.example/help.aspx", view.getDataString());
	}

	/**
	 * The details command starts the view intent; no page callback is awaited here.
	 */
	@Test
	public void showDetailsOpensUrl() throws Exception {
		send("menu", "showDetails", "{\"url\":\"https://portal.example/details.aspx\"}");
		Intent view = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://portal.example/details.aspx", view.getDataString());
	}
}
