/*
 * Saves a linked document for offline reading. It checks the file format, downloads the document
 * from the portal with the session cookies and Basic credentials, and writes it through an AES
 * cipher into a per-user encrypted folder. The result reaches the user twice: as a status dialog
 * and as a documentDownloadSuccess or documentDownloadFailure call loaded into the shared WebView,
 * both posted to the UI thread. handleControl must run before showStatus or loadTheUrl because it
 * sets the activity they use. The static download and copy methods also serve the image downloads
 * of DocsImageHandler.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.cymelia.pnp.android.JSInterface;
import com.cymelia.pnp.android.util.AES256Encryption;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONObject;

/**
 * Saves a document for offline use: downloads it and stores it encrypted in the user's encrypted folder.
 */
public class DownloadHandler {

	/**
	 * Set by each handleControl call and read by the dialog and WebView helpers, so an instance
	 * acts for the activity of its last call.
	 */
	private Activity activity;

	public DownloadHandler(Context context) {
	}

	public void handleControl(String command, JSONObject jObject, Activity mActivity) throws Exception {
		activity = mActivity;
		String link = jObject.getJSONObject("options").getString("link");
		String title = jObject.getJSONObject("options").getString("title");
		// The format keeps its dot: for the link /docs/list.pdf, the format is ".pdf". A link with
		// no dot makes lastIndexOf return -1, and substring then throws.
		String format = link.substring(link.lastIndexOf("."));
		// For example, the title "Prices" with the link /docs/list.pdf gives "Prices$del$list", so
		// outfile becomes Prices$del$list.pdf; $del$ separates the title from the link's file
		// name.
		String filename = title + "$del$" + link.substring(link.lastIndexOf("/") + 1, link.length() - format.length());
		// An unsupported format shows its dialog and reports failure before any folder is made or
		// network call happens.
		if (!AppUtils.isValidFormat(format)) {
			AppUtils.showInValidDownloadFormatDialog(format, activity);
			loadTheUrl("javascript:documentDownloadFailure('{}')");
			return;
		}
		// Slashes and backslashes are stripped from the user name, so CORP\jsmith gives the folder
		// CORPjsmithencrypted/ rather than a nested path.
		File encFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ SoapWebServiceCall.sUsername.replace("/", "").replace("\\", "") + "encrypted/");
		encFolder.mkdirs();
		File outfile = new File(encFolder, filename + format);
		String baseUrl = SoapWebServiceCall.sUserType.equals("partner") ? "https://portal-a.example"
				: "https://portal-b.example";
		boolean saved = false;
		try {
			// The link is appended straight to the host, so it has to be a path starting with /.
			InputStream is = documentDownloadServiceCall(baseUrl + link);
			if (is != null) {
				// copy closes the CipherOutputStream, and that close writes the final padded
				// block; without it the stored file would lack its last block.
				copy(is, new CipherOutputStream(new FileOutputStream(outfile),
						AES256Encryption.cipher(Cipher.ENCRYPT_MODE)));
				saved = true;
			}
		} catch (Exception e) {
			AppUtils.printErrorString(e, DownloadHandler.class.getSimpleName());
			// A partly written file is deleted. A null stream (a non-200 answer) never opens the
			// file, so it needs no delete.
			outfile.delete();
		}
		// Both message texts are used as localisation keys in showStatus.
		showStatus(saved ? "Document downloaded successfully." : "Document download failed.");
		loadTheUrl(saved ? "javascript:documentDownloadSuccess('{}')" : "javascript:documentDownloadFailure('{}')");
	}

	/**
	 * GET of a portal file with the session's cookies and the user's Basic credentials.
	 * 
	 * @return the content, or null when the portal does not answer 200
	 */
	public static InputStream documentDownloadServiceCall(String url) throws Exception {
		HttpClient httpclient = NewsDetailsHandler.getHttpClient();
		// The first request in the session adopts this client's cookie store as the shared one,
		// and later requests reuse it, so cookies from the SOAP calls go along with downloads.
		if (SoapWebServiceCall.cookie == null) {
			SoapWebServiceCall.cookie = ((AbstractHttpClient) httpclient).getCookieStore();
		} else {
			((AbstractHttpClient) httpclient).setCookieStore(SoapWebServiceCall.cookie);
		}
		// Only spaces are encoded; for example, /docs/Price List.pdf becomes
		// /docs/Price%20List.pdf.
		HttpGet httpGet = new HttpGet(url.replace(" ", "%20"));
		String credentials = SoapWebServiceCall.sUsername + ":" + SoapWebServiceCall.sPassword;
		// NO_WRAP keeps the Base64 on one line, since a line break inside it would end the header.
		httpGet.addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
		HttpResponse response = httpclient.execute(httpGet);
		Logging.getInstance().logMessage(DownloadHandler.class.getSimpleName(),
				"download status code" + response.getStatusLine().getStatusCode(), Log.INFO);
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			// The body of a non-200 answer is consumed so the connection is released.
			response.getEntity().consumeContent();
			return null;
		}
		// The caller owns the returned stream and must close it, which copy does.
		return response.getEntity().getContent();
	}

	/** Copies the stream into the output and closes both, also when the copy fails. */
	public static void copy(InputStream is, OutputStream os) throws Exception {
		try {
			byte[] buffer = new byte[1024];
			int bytesRead;
			// read returns -1 at end of stream; each pass writes only the bytesRead bytes actually
			// filled.
			while ((bytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} finally {
			// These run in finally, so a read or write failure still closes both streams before
			// the exception propagates.
			os.close();
			is.close();
		}
	}

	private void showStatus(String message) {
		// The title and message are custom centred TextViews at size 18. The dialog is not
		// cancelable, so only Ok closes it.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		TextView title = new TextView(activity);
		title.setText(Localiz.getLocalizationString("Document Download Status"));
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		TextView msg = new TextView(activity);
		msg.setText(Localiz.getLocalizationString(message));
		msg.setPadding(10, 10, 10, 10);
		msg.setGravity(Gravity.CENTER);
		msg.setTextSize(18);
		builder.setView(msg).setCustomTitle(title);
		builder.setCancelable(false);
		builder.setPositiveButton(Localiz.getLocalizationString("Ok"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		// handleControl does network I/O and so may run off the UI thread; showing the dialog is
		// posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.create().show();
			}
		});
	}

	private void loadTheUrl(final String resultUrl) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Loading a javascript: URL into the static WebView of JSInterface runs the named
				// callback in the current page.
				JSInterface.mWebView.loadUrl(resultUrl);
			}
		});
	}
}
