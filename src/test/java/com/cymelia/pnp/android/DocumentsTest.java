/*
 * Drives the documents features end to end through the page bridge: listing, liking and searching,
 * saving files into the user's folder, opening saved or online files in a viewer, deleting, and
 * mailing. Each test sends a module, action and JSON argument with send, then awaits the callback
 * the app loads into the WebView; data pulls the JSON payload out of it. Confirmation and error
 * dialogs must be answered with pressOnDialog in the order the app raises them, or the next await
 * never sees its callback. A partner login and a registered viewer are set up before every test.
 */
package com.cymelia.pnp.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.cymelia.pnp.android.activities.HomeActivity;
import com.cymelia.pnp.android.util.AppUtils;

import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Documents list, search and like; saved documents; open online; mail. */
public class DocumentsTest extends AppTestBase {

	/**
	 * Saved files are named title + "$del$" + file name from the link, so title "Price list" with
	 * link "/docs/price-list.pdf" gives this name.
	 */
	private static final String SAVED = "Price list$del$price-list.pdf";

	/**
	 * Registers a viewer activity for PDF and plain text only, so view intents for those types
	 * resolve while other types, such as PNG, find no viewer. Then logs in as partner1 so every
	 * test starts with a session.
	 */
	@Before
	public void viewerInstalled() throws Exception {
		ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewActivity");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataType("application/pdf");
		filter.addDataType("text/plain");
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		login("partner1", "Partner#1", "partner", "loginSuccess");
	}

	/**
	 * Reads the expected bytes from stubs/portal/files/docs, relative to the working directory, to
	 * compare with what the app wrote or handed on.
	 */
	private static byte[] portalFile(String name) throws Exception {
		return Files.readAllBytes(Path.of("stubs/portal/files/docs", name));
	}

	private static File external(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/**
	 * Polls until the home activity has started something for a result. The one-element array lets
	 * the lambda keep the intent it took, because getNextStartedActivityForResult removes it from
	 * the queue and a second call would miss it.
	 */
	private ShadowActivity.IntentForResult awaitStartedForResult() throws InterruptedException {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		assertTrue(idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivityForResult()) != null));
		return started[0];
	}

	@Test
	public void listLikeAndSearchDocuments() throws Exception {
		send("menu", "showDocuments", "{}");
		// Three items come back for the first documents page.
		assertEquals(3, data(await("documentDataSuccess")).getJSONObject("FindDocuments").getJSONArray("Items").length());
		send("documents", "likeDocument", "{\"link\":\"/docs/price-list.pdf\"}");
		// A like raises the count to 1, and the later search at 79 sees that same count, so the
		// like persists between calls.
		assertEquals(1, data(await("documentLikeSuccess")).getJSONObject("Like").getInt("Likes"));
		send("documents", "searchDocument", "{\"searchText\":\"price\"}");
		JSONObject found = data(await("searchSuccess")).getJSONObject("FindSearchDocuments");
		assertEquals("Price list", found.getJSONArray("Items").getJSONObject(0).getString("Title"));
		assertEquals(1, found.getJSONArray("Items").getJSONObject(0).getInt("Likes"));
	}

	@Test
	public void emptyPagesAndPortalFailureReachPageAsFailures() throws Exception {
		send("documents", "searchDocument", "{\"searchText\":\"no such document\"}");
		// A search with no hits reaches the page as a failure whose data is "empty", and a dialog
		// is also shown that must be dismissed before the next command.
		assertEquals("javascript:searchFailure('{\"data\":\"empty\"}')", await("searchFailure"));
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		// Page 2 lies past the last page, so paging also fails with "empty".
		send("documents", "documentPagingNext", "{\"pageNumber\":\"2\",\"searchText\":\"\"}");
		assertEquals("javascript:documentPagingNextFailure('{\"data\":\"empty\"}')", await("documentPagingNextFailure"));
		// Without the session cookie the portal call fails, and the page is told "notempty", which
		// separates a portal failure from an empty page.
		SoapWebServiceCall.cookie = null;
		send("documents", "documentRefresh", "{\"pageNumber\":\"1\",\"searchText\":\"\"}");
		assertEquals("javascript:documentRefreshFailure('{\"data\":\"notempty\"}')", await("documentRefreshFailure"));
	}

	@Test
	public void saveEncryptedListOpenOfflineAndDelete() throws Exception {
		// The download asks no question up front; its success dialog is dismissed after the
		// callback arrives.
		send("documents", "download", "{\"link\":\"/docs/price-list.pdf\",\"title\":\"Price list\"}");
		await("documentDownloadSuccess");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		File saved = external("partner1encrypted/" + SAVED);
		assertTrue(saved.exists());
		// The stored bytes, read as ISO-8859-1 so every byte maps to a character, must not contain
		// the document's readable text.
		assertFalse(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").contains("Price list 2026"));

		// The saved list holds exactly the name built from title and link.
		send("documents", "viewSavedDocument", "{\"mode\":\"online\"}");
		assertEquals(SAVED, data(await("documentViewSuccess")).getJSONArray("savedDocuments").getString(0));

		send("documents", "openDocumentOffline", "{\"title\":\"" + SAVED + "\"}");
		await("documentDisplaySuccess");
		// Offline opening starts the viewer with request code 1 and the PDF type, on a plain copy
		// whose bytes match the portal file.
		ShadowActivity.IntentForResult view = awaitStartedForResult();
		assertEquals(1, view.requestCode);
		assertEquals("application/pdf", view.intent.getType());
		assertArrayEquals(portalFile("price-list.pdf"), Files.readAllBytes(new File(view.intent.getData().getPath()).toPath()));
		// When the viewer returns, the plain copy's folder is removed.
		shadowOf(home).receiveResult(view.intent, Activity.RESULT_OK, null);
		assertFalse(external("decrypted").exists());

		send("documents", "download", "{\"link\":\"/docs/price-list.pdf\",\"title\":\"Price list\"}");
		// Declining the download question yields a failure with an empty object.
		pressOnDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("javascript:documentDownloadFailure('{}')", await("documentDownloadFailure"));
		// another command while the question is open does not change what OK downloads
		send("documents", "download", "{\"link\":\"/docs/price-list.pdf\",\"title\":\"Price list\"}");
		// Waits until the download question is on screen before sending the next command.
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		send("documents", "viewSavedDocument", "{\"mode\":\"online\"}");
		await("documentViewSuccess");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		await("documentDownloadSuccess");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);

		// Deleting asks first, then reports success in a second dialog; both need OK before the
		// file is checked.
		send("documents", "delete", "{\"title\":\"" + SAVED + "\"}");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		await("deleteSuccess");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(saved.exists());
		// With nothing saved, viewing saved documents raises a dialog before the failure callback
		// arrives.
		send("documents", "viewSavedDocument", "{\"mode\":\"online\"}");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		await("documentViewFailure");
	}

	@Test
	public void invalidFormatIsRefusedAndDeleteAllEmptiesFolder() throws Exception {
		// An .exe link is refused with a failure and a dialog, and nothing is written.
		send("documents", "download", "{\"link\":\"/docs/brochure.exe\",\"title\":\"Brochure\"}");
		await("documentDownloadFailure");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(external("partner1encrypted/Brochure$del$brochure.exe").exists());
		send("documents", "download", "{\"link\":\"/docs/install-guide.txt\",\"title\":\"Guide\"}");
		await("documentDownloadSuccess");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		// Loading a blank page first lets the next await of the same callback name see a new call
		// rather than the one already loaded.
		JSInterface.mWebView.loadUrl("about:blank");
		send("documents", "download", "{\"link\":\"/docs/release-notes.v2.txt\",\"title\":\"Notes\"}");
		await("documentDownloadSuccess");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		// A file name with two dots is kept whole in the saved name.
		assertTrue(external("partner1encrypted/Notes$del$release-notes.v2.txt").exists());
		// Delete-all asks first, then reports success; the check runs before the success dialog is
		// dismissed.
		send("documents", "deleteall", "{}");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		await("deleteAllSuccess");
		assertFalse(external("partner1encrypted/Guide$del$install-guide.txt").exists());
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		JSInterface.mWebView.loadUrl("about:blank");
		// Logging in again with language "ro" makes the delete-all with nothing saved answer in
		// that language.
		send("login", "login", "{\"Name\":\"partner1\",\"PassCode\":\"Partner#1\",\"userType\":\"partner\",\"lang\":\"ro\"}");
		await("loginSuccess");
		send("documents", "deleteall", "{}");
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		TextView message = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("Nu exista documente offline de sters.", message.getText().toString());
	}

	/**
	 * PNG has no registered viewer, so opening it offline starts the app-store page and the
	 * decrypted folder is left empty.
	 */
	@Test
	public void openOfflineWithoutViewerLeavesNoPlainCopy() throws Exception {
		send("documents", "download", "{\"link\":\"/images/printers.png\",\"title\":\"Printers\"}");
		await("documentDownloadSuccess");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		send("documents", "openDocumentOffline", "{\"title\":\"Printers$del$printers.png\"}");
		assertTrue(awaitStarted().getDataString().startsWith("https://play.google.com/"));
		assertEquals(0, external("decrypted").list().length);
	}

	/**
	 * Runs twice, rebuilding the home activity between runs, to check that the three shared error
	 * dialogs in AppUtils open on the current activity and not on a finished one.
	 */
	@Test
	public void errorDialogsOpenOnTheActivityInFront() throws Exception {
		for (int run = 0; run < 2; run++) {
			send("documents", "download", "{\"link\":\"/docs/brochure.exe\",\"title\":\"Brochure\"}");
			await("documentDownloadFailure");
			send("documents", "openDocumentOffline", "{\"title\":\"Brochure$del$brochure.exe\"}");
			await("documentDisplayFailure");
			SoapWebServiceCall.cookie = null;
			send("menu", "showDocuments", "{}");
			await("documentDataFailure");
			// Each dialog must be showing and wrap the current home activity as its base context.
			for (AlertDialog dialog : new AlertDialog[] {AppUtils.downloadformatErrorDialog, AppUtils.formatErrorDialog, AppUtils.dialog}) {
				assertTrue(dialog.isShowing());
				assertSame(home, ((ContextWrapper) dialog.getContext()).getBaseContext());
				dialog.dismiss();
			}
			home.finish();
			// Replaces the shared home field so the second run and later helpers work on the new
			// activity.
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		}
	}

	@Test
	public void openOnlineIntoViewDocsAndFromDiscussion() throws Exception {
		// Online opening downloads into the ViewDocs folder and starts the viewer with request
		// code 2 and the plain-text type, pointing at that file.
		send("documents", "openDocumentOnline", "{\"link\":\"/docs/install-guide.txt\"}");
		await("documentDisplaySuccess");
		ShadowActivity.IntentForResult view = awaitStartedForResult();
		assertEquals(2, view.requestCode);
		assertEquals("text/plain", view.intent.getType());
		assertEquals(Uri.fromFile(external("ViewDocs_Xerox/install-guide.txt")), view.intent.getData());
		assertArrayEquals(portalFile("install-guide.txt"), Files.readAllBytes(external("ViewDocs_Xerox/install-guide.txt").toPath()));
		shadowOf(home).receiveResult(view.intent, Activity.RESULT_OK, null);
		// The viewer's result removes the whole ViewDocs folder.
		assertFalse(external("ViewDocs_Xerox").exists());

		// A discussion item of type Document opens through the same viewer path, here as PDF.
		send("discussion", "pageDetails", "{\"type\":\"Document\",\"url\":\"/docs/price-list.pdf\"}");
		await("pageDetailsSuccess");
		assertEquals("application/pdf", awaitStartedForResult().intent.getType());
	}

	@Test
	public void mailSendsTheFileOrIsCancelled() throws Exception {
		// The mail command first asks for confirmation; on OK the file is fetched and a chooser is
		// started with request code 5.
		send("documents", "mail", "{\"documentSize\":\"1 KB\",\"mailValue\":\"/docs/install-guide.txt\"}");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		await("mailSuccess");
		ShadowActivity.IntentForResult chooser = awaitStartedForResult();
		assertEquals(5, chooser.requestCode);
		// The chooser wraps an ACTION_SEND intent whose stream points at a file with the portal
		// file's bytes.
		Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(portalFile("install-guide.txt"), Files.readAllBytes(new File(stream.getPath()).toPath()));

		send("documents", "mail", "{\"documentSize\":\"1 KB\",\"mailValue\":\"/docs/install-guide.txt\"}");
		// Declining the question yields a mail failure with an empty object.
		pressOnDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("javascript:mailFailure('{}')", await("mailFailure"));

		// A link to a file the portal lacks fails after confirmation with a data failure.
		send("documents", "mail", "{\"documentSize\":\"1 KB\",\"mailValue\":\"/docs/missing.txt\"}");
		pressOnDialog(DialogInterface.BUTTON_POSITIVE);
		await("mailDataFailure");
		// Waits a second and runs pending main-thread work so any late callback or started
		// activity would show up; the data failure stays last and nothing is started.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(JSInterface.mWebView).getLastLoadedUrl().startsWith("javascript:mailDataFailure("));
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}
}
