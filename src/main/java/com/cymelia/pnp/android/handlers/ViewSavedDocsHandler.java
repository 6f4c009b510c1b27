package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ViewSavedDocsHandler.
 */
public class ViewSavedDocsHandler {

	/** The context. */
	Context mContext;

	/** The activity. */
	Activity activity;

	/** The builder. */
	AlertDialog.Builder builder;

	/**
	 * Instantiates a new view saved docs handler.
	 * 
	 * @param context
	 *            the context
	 */
	public ViewSavedDocsHandler(Context context) {
		this.mContext = context;
	}

	/**
	 * Lists the saved documents of the current user.
	 * 
	 * @param command
	 *            the command
	 * @param jObject
	 *            the j object
	 * @param mActivity
	 *            the m activity
	 * @return the quoted JSON with the saved documents, or "fail" if there
	 *         are none
	 * @throws Exception
	 *             the exception
	 */
	public String handleControl(String command, JSONObject jObject,
			Activity mActivity) throws Exception {
		activity = mActivity;

		builder = new AlertDialog.Builder(activity);

		// to read from sd card
		ArrayList<String> MyFiles = new ArrayList<String>();

		File encFolder = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ SoapWebServiceCall.sUsername.replace("/", "").replace("\\",
						"") + "encrypted/");

		Logging.getInstance().logMessage(
				getClass().getSimpleName(),
				"ViewSavedDocsHandler my files" + encFolder.getName(),
				Log.INFO);
		if (!encFolder.exists()) {
			// The result of mkdir is ignored; if creation fails, listFiles below returns null and
			// the method returns "fail".
			encFolder.mkdir();
		} else if (encFolder.exists()) {
			Logging.getInstance().logMessage(getClass().getSimpleName(),
					"ViewSavedDocsHandler exists" + MyFiles.size(),
					Log.INFO);
		}
		// listFiles returns null when the path is not a readable directory.
		if (encFolder.listFiles() != null) {

			Logging.getInstance().logMessage(
					getClass().getSimpleName(),
					"ViewSavedDocsHandler listFiles not null"
							+ encFolder.listFiles().length, Log.INFO);
			// Order is whatever the file system returns, so the array order is not guaranteed.
			for (File f : encFolder.listFiles()) {
				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"ViewSavedDocsHandler listFiles for", Log.INFO);
				// Subdirectories are skipped; only plain file names are listed.
				if (f.isFile())
					MyFiles.add(f.getName());
			}

			Logging.getInstance().logMessage(getClass().getSimpleName(),
					"ViewSavedDocsHandler my files" + MyFiles.size(),
					Log.INFO);

			// An empty folder gives the same "fail" as an unreadable one.
			if (MyFiles.size() == 0) {

				return "fail";
			} else {

				JSONArray ja = new JSONArray();

				for (int i = 0; i < MyFiles.size(); i++) {
					ja.put(i, MyFiles.get(i));
				}

				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"ViewSavedDocsHandler json array" + ja.toString(),
						Log.INFO);

				JSONObject jo = new JSONObject();
				try {
					jo.put("message", "success");
					jo.put("savedDocuments", ja);
				} catch (JSONException e) {
					AppUtils.printErrorString(e, ViewSavedDocsHandler.class
							.getSimpleName());
				}

				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"ViewSavedDocsHandler json" + jo.toString(),
						Log.INFO);

				// Single quotes make the result usable as a JavaScript string literal.
				String s1 = "\'" + jo.toString() + "\'";
				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"ViewSavedDocsHandler" + s1, Log.INFO);
				return s1;
			}
		} else {
			return "fail";
		}
	}
}
