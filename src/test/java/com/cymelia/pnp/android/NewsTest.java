/*
 * Covers the news screens: the news and campaigns list, refresh and paging, detail with image
 * download and like, and opening items in the browser. Each test logs in first, sends a command,
 * and reads the JSON from the awaited callback. Detail downloads store the image under a per-user
 * folder on external storage and rewrite the item's ImageUrl to that file.
 */
package com.cymelia.pnp.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Test;

/** News and campaigns list, news detail, like and browser. */
public class NewsTest extends AppTestBase {

	@Test
	public void displayNewsListsNewsAndCampaignsFromPortal() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		send("menu", "displayNews", "{}");
		JSONObject result = data(await("newsDisplaySuccess"));
		// The first page holds two news items, and campaigns come back in the same payload.
		assertEquals(2, result.getJSONObject("FindNews").getJSONArray("Items").length());
		assertEquals("Winter offer", result.getJSONObject("FindCampaigns").getJSONArray("Items").getJSONObject(0).getString("Title"));
	}

	@Test
	public void refreshIsMaskedLikeDisplayAndPastLastPageIsEmpty() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		send("news", "newsRefresh", "{\"pageNumber\":\"1\"}");
		String refresh = await("newsRefreshSuccess");
		// The refresh payload carries text with the #~# marker between its parts.
		assertTrue(refresh.contains("March.#~#Order now."));
		JSInterface.mWebView.loadUrl("about:blank");
		send("news", "newsRefresh", "{\"pageNumber\":\"2\"}");
		// Page 2 lies past the last page, so refresh fails with "empty".
		assertTrue(await("newsRefreshFailure").contains("empty"));
	}

	@Test
	public void portalFailureReachesPageAsNotEmptyFailure() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		SoapWebServiceCall.cookie = null;
		send("menu", "displayNews", "{}");
		// A portal failure, forced by dropping the cookie, reaches the page as "notempty".
		assertEquals("javascript:newsDisplayFailure('{\"data\":\"notempty\"}')", await("newsDisplayFailure"));
	}

	@Test
	public void newsDetailSavesImageAndLikeIsSeenByLaterCalls() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		// A like on the item is seen by the detail call that follows, which reports one like.
		send("news", "likeButton", "{\"link\":\"/news/new-printer-range.aspx\"}");
		assertEquals(1, data(await("likeButtonSuccess")).getJSONObject("Like").getInt("Likes"));
		send("news", "newsDetail", "{\"url\":\"/news/new-printer-range.aspx\",\"title\":\"New printer range launched\"}");
		JSONObject item = data(await("newsDetailSuccess")).getJSONObject("GetItem").getJSONObject("Item");
		assertEquals(1, item.getInt("Likes"));
		// The folder name is the user name followed by imageDownload.
		File image = new File(Environment.getExternalStorageDirectory(), "partner1imageDownload/printers.png");
		// ImageUrl is replaced with a file URL to the local copy, whose bytes match the portal
		// image.
		assertEquals("file://" + image.getAbsolutePath(), item.getString("ImageUrl"));
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/portal/files/images/printers.png")), Files.readAllBytes(image.toPath()));
		// The progress dialog stays up after the detail arrives until stopLoading is sent.
		assertTrue(JSInterface.progress.isShowing());
		send("news", "stopLoading", "{}");
		assertTrue(idleUntil(() -> !JSInterface.progress.isShowing()));
	}

	@Test
	public void missingImageKeepsErrorImageAndBadUrlShowsErrorDialog() throws Exception {
		login("partner1", "Partner#1", "partner", "loginSuccess");
		send("news", "newsDetail", "{\"url\":\"/news/partner-summit.aspx\",\"title\":\"Partner summit in Prague\"}");
		JSONObject item = data(await("newsDetailSuccess")).getJSONObject("GetItem").getJSONObject("Item");
		// When the portal has no image, ImageUrl keeps the error image path and no file is
		// written.
		assertEquals("images/error_button.png", item.getString("ImageUrl"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "partner1imageDownload/missing.png").exists());

		// Clearing the shared dialog makes the wait below see a dialog raised by this call, not
		// one left over.
		AppUtils.dialog = null;
		send("news", "newsDetail", "{\"url\":\"/news/no-such-item.aspx\",\"title\":\"Gone\"}");
		assertTrue(idleUntil(() -> AppUtils.dialog != null && AppUtils.dialog.isShowing()));
		// An unknown item stores an error call in newsDetails and shows a dialog.
		assertTrue(JSInterface.newsDetails.startsWith("javascript:newsDetailError("));
	}

	@Test
	public void pageDetailsOfNewsBrowserAndBackRefresh() throws Exception {
		// The employee name drops its backslash in the folder name: CORP\jsmith gives
		// CORPjsmithimageDownload.
		login("CORP\\jsmith", "Employee#2", "employee", "loginSuccess");
		send("discussion", "pageDetails", "{\"type\":\"News\",\"url\":\"/campaigns/winter-offer.aspx\"}");
		await("pageDetailsSuccess");
		assertTrue(JSInterface.newsDetails.startsWith("javascript:newsDetailSuccess("));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "CORPjsmithimageDownload/printers.png").exists());

		// The relative link is turned into a full address on the employee's portal host and opened
		// with ACTION_VIEW.
		send("news", "browser", "{\"link\":\"/news/partner-summit.aspx\"}");
		await("openNewsUrlSuccess");
		Intent view = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://portal-b.example/news/partner-summit.aspx", view.getDataString());

		send("news", "backRefresh", "{}");
		await("backRefreshSuccess");
	}
}
