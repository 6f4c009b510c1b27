package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;

/**
 * Downloads a profile or author image into the user's imageDownload folder for the pages to show.
 */
public class DocsImageHandler {

	public DocsImageHandler(Context context) {
	}

	/**
	 * @return "file://" and the path of the saved image, "Error" when the download fails, "null" for no URL
	 */
	public String handleControl(String command, String imageUrl, Activity activity) throws JSONException {
		// No URL returns the four-letter string "null", not a null reference.
		if (imageUrl == null || imageUrl.equals("") || imageUrl.equalsIgnoreCase("null")) {
			return "null";
		}
		String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ SoapWebServiceCall.sUsername.replace("/", "").replace("\\", "") + "imageDownload/";
		// The file is named after the URL's last segment with "%20" removed: /img/john%20doe.png
		// is saved as johndoe.png. Images with the same last segment overwrite each other.
		File file = new File(folder, imageUrl.substring(imageUrl.lastIndexOf("/") + 1).replace("%20", ""));
		try {
			new File(folder).mkdirs();
			String baseUrl = SoapWebServiceCall.sUserType.equals("partner") ? "https://portal.example"
					: "https://mobile.portal.example";
			// the user's credentials go to the portal only
			if (imageUrl.startsWith("https://") && !imageUrl.startsWith(baseUrl + "/")) {
				return "Error";
			}
			// Relative URLs get the portal base in front. Absolute ones passed the check above
			// against base plus "/", so a host that merely begins with the portal's name does not
			// match.
			InputStream is = DownloadHandler.documentDownloadServiceCall((imageUrl.startsWith("https://") ? "" : baseUrl)
					+ imageUrl);
			if (is == null) {
				return "Error";
			}
			DownloadHandler.copy(is, new FileOutputStream(file));
		} catch (Exception e) {
			AppUtils.printErrorString(e, DocsImageHandler.class.getSimpleName());
			return "Error";
		}
		Logging.getInstance().logMessage(getClass().getSimpleName(), "image saved " + file, Log.INFO);
		return "file://" + file.getAbsolutePath();
	}
}
