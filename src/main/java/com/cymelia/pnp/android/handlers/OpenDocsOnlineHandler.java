/*
 * Turns a page command into a locally viewed document: handleControl reads the link, rejects
 * unsupported extensions, downloads the file into external storage and hands it to a viewer. Each
 * outcome is reported back through loadTheUrl, which runs a JavaScript callback in the shared
 * JSInterface.mWebView on the UI thread.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.cymelia.pnp.android.JSInterface;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Opens a portal document online: downloads it into ViewDocs_Xerox and starts its viewer for request 2
 * (HomeActivity deletes the folder when the viewer returns).
 */
public class OpenDocsOnlineHandler {

	/**
	 * The lookup lowercases the extension first, so ".PDF" finds application/pdf; an extension
	 * missing from this map gives the intent a null MIME type.
	 */
	private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();
	static {
		MIME_TYPES.put(".pdf", "application/pdf");
		MIME_TYPES.put(".doc", "application/msword");
		MIME_TYPES.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		MIME_TYPES.put(".ppt", "application/vnd.ms-powerpoint");
		MIME_TYPES.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		MIME_TYPES.put(".jpg", "image/jpeg");
		MIME_TYPES.put(".png", "image/png");
		MIME_TYPES.put(".txt", "text/plain");
		MIME_TYPES.put(".xls", "application/vnd.ms-excel");
		MIME_TYPES.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
	}

	public OpenDocsOnlineHandler(Context context) {
	}

	public void handleControl(String command, JSONObject jObject, final Activity activity) throws Exception {
		JSONObject options = jObject.getJSONObject("options");
		// The "url" key wins over "link"; if neither exists, getString throws a JSONException out
		// of handleControl.
		String link = options.has("url") ? options.getString("url") : options.getString("link");
		// The extension runs from the last dot, e.g. "docs/Report.PDF" gives ".PDF"; a link with
		// no dot makes substring throw.
		String format = link.substring(link.lastIndexOf("."));
		if (!AppUtils.isValidFormat(format)) {
			AppUtils.showInValidFormatDialog(format, activity);
			loadTheUrl(activity, "javascript:documentDisplayFailure(\"{\\\"message\\\":\\\"success\\\"}\")");
			return;
		}
		String baseUrl = SoapWebServiceCall.sUserType.equals("partner") ? "https://portal-a.example"
				: "https://portal-b.example";
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ViewDocs_Xerox/");
		folder.mkdirs();
		// The name is the percent-decoded last path segment, e.g. "My%20File.pdf" becomes "My
		// File.pdf"; an earlier file of the same name is overwritten.
		File file = new File(folder, Uri.decode(link.substring(link.lastIndexOf("/") + 1)));
		InputStream is = null;
		try {
			is = DownloadHandler.documentDownloadServiceCall((link.startsWith("https://") ? "" : baseUrl) + link);
		} catch (Exception e) {
			AppUtils.printErrorString(e, OpenDocsOnlineHandler.class.getSimpleName());
		}
		// A download exception leaves is null, so it takes the same network-error path as a null
		// stream.
		if (is == null) {
			AppUtils.showNetworkErrorDialog(activity);
			loadTheUrl(activity, "javascript:documentDisplayFailure(\"{\\\"message\\\":\\\"success\\\"}\")");
			return;
		}
		DownloadHandler.copy(is, new FileOutputStream(file));
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file), MIME_TYPES.get(format.toLowerCase()));
		activity.startActivityForResult(i, 2);
		loadTheUrl(activity, "javascript:documentDisplaySuccess(\"{\\\"message\\\":\\\"success\\\"}\")");
	}

	private void loadTheUrl(Activity activity, final String resultUrl) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSInterface.mWebView.loadUrl(resultUrl);
			}
		});
	}
}
