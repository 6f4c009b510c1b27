/*
 * Opens a locally stored encrypted document for the web view. It finds the encrypted file named in
 * the request, decrypts it into a scratch folder on external storage, and hands it to an external
 * viewer app through an ACTION_VIEW intent. Progress and error dialogs are shown on the UI thread,
 * and the outcome is reported by loading documentDisplaySuccess or documentDisplayFailure into
 * JSInterface.mWebView. handleControl stores its activity in a field, and the two URL helpers post
 * to that activity's UI thread, so they must run only after it is set.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.cymelia.pnp.android.JSInterface;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class OpenDocsHandler {

	/**
	 * Static so that the dismiss runnable can reach the dialog created in the show runnable.
	 */
	public static ProgressDialog progress = null;
	private Activity activity;
	Context mContext;
	AlertDialog.Builder builder;
	/**
	 * Hashed by generateKey into the AES key; together with ivString it must match the values used
	 * to encrypt the stored files, or decryption fails.
	 */
	static String keyString = "YOUR_KEY_HERE";
	/**
	 * Its 16 characters supply the CBC initialization vector, which AES requires to be 16 bytes.
	 */
	static String ivString = "abcdefghabcdefgh";

	public OpenDocsHandler(Context con) {
		this.mContext = con;
	}

	/**
	 * Exceptions from file access, the cipher, or a title without the $del$ marker are not caught
	 * here and propagate to the caller.
	 */
	public void handleControl(String command, JSONObject jObject,
			final Activity mActivity) throws Exception {
		activity = mActivity;

		TextView titleMsg = new TextView(activity);
		titleMsg.setText(Localiz.getLocalizationString("Document Status"));
		titleMsg.setPadding(10, 10, 10, 10);
		titleMsg.setGravity(Gravity.CENTER);
		titleMsg.setTextSize(18);

		TextView bodyText = new TextView(activity);
		bodyText.setText(Localiz
				.getLocalizationString("Unable to load the file -- No file found"));
		bodyText.setPadding(10, 10, 10, 10);
		bodyText.setGravity(Gravity.CENTER);
		bodyText.setTextSize(18);

		builder = new AlertDialog.Builder(mActivity);
		builder.setView(bodyText).setCustomTitle(titleMsg);
		builder.setCancelable(false);
		builder.setPositiveButton(Localiz.getLocalizationString("Ok"),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		JSONObject optionsObject = jObject.getJSONObject("options");
		String link = optionsObject.getString("title");
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"handleControl link-->" + link, Log.INFO);
		// Splits the title at its last dot: for abc$del$report.pdf, format is .pdf and filename is
		// abc$del$report; with no dot, format is empty and filename is the whole title.
		String format = link.lastIndexOf(".") < 0 ? "" : link.substring(link.lastIndexOf("."), link.length());
		String filename = link.substring(0, link.length() - format.length());
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"OpenDocsHandler format" + format, Log.INFO);
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"OpenDocsHandler filename" + filename, Log.INFO);

		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"handleControl filename-->" + filename, Log.INFO);
		Logging.getInstance().logMessage(getClass().getSimpleName(),
				"OpenDocsHandler filename" + filename, Log.INFO);
		// A rejected format shows AppUtils' format dialog and, through loadFailureUrl, the no-file
		// dialog before reporting failure.
		if(!AppUtils.isValidFormat(format)){
			AppUtils.showInValidFormatDialog(format,mActivity);
			loadFailureUrl("javascript:"
					+ "documentDisplayFailure(\"{\\\"message\\\":\\\"success\\\"}\")");
		}
		else{
			// Separators are stripped from the user name so that it forms a single path segment;
			// user dom\bob and title a$del$b.pdf give external storage plus
			// /dombobencrypted/a$del$b.pdf.
			File outfile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ SoapWebServiceCall.sUsername.replace("/", "").replace(
							"\\", "") + "encrypted/" + filename + format);
			File decryptFolder = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/decrypted" + "/");
			// The decryption folder is cleared and recreated on each call before anything is
			// written to it.
			if (decryptFolder.exists()) {
				AppUtils.delete(decryptFolder);
				decryptFolder.mkdir();
			} else {
				decryptFolder.mkdir();
			}
			if (outfile.exists()) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress = ProgressDialog.show(mActivity,
								Localiz.getLocalizationString("Opening Document"), Localiz.getLocalizationString("Please wait"),
								true);
	
					}
				});
	
				File decfile = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/decrypted" + "/"+link.split("\\$del\\$")[1]);
				if (!decfile.exists())
					decfile.createNewFile();
	
				FileOutputStream decfos = new FileOutputStream(decfile);
				FileInputStream encfis = new FileInputStream(outfile);
				Cipher decipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				IvParameterSpec ips = new IvParameterSpec(ivString.getBytes());
				Key skey = generateKey(keyString);
				decipher.init(Cipher.DECRYPT_MODE, skey, ips);
				// Each chunk of up to 1024 bytes is deciphered as it is written. close finishes
				// the cipher, writing the last block and stripping the PKCS5 padding, and also
				// closes decfos.
				CipherOutputStream cos = new CipherOutputStream(decfos, decipher);
				int b;
				byte[] buffer = new byte[1024];
				while ((b = encfis.read(buffer)) != -1) {
					cos.write(buffer, 0, b);
					cos.flush();
				}
				cos.close();
				encfis.close();
	
				// Queued on the same UI thread after the show runnable, so progress is already
				// assigned when dismiss runs.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
					}
				});
	
				Intent i = new Intent(Intent.ACTION_VIEW);
				// .docx is matched ignoring case and all others exactly; a format outside this
				// list leaves the intent with no data or type.
				if (format.equals(".pdf")) {
					i.setDataAndType(Uri.fromFile(decfile), "application/pdf");
				} else if (format.equals(".doc")) {
					i.setDataAndType(Uri.fromFile(decfile), "application/msword");
				} else if (format.equalsIgnoreCase(".docx")) {
					i.setDataAndType(
							Uri.fromFile(decfile),
							"application/vnd.openxmlformats-officedocument.wordprocessingml.document");
				} else if (format.equals(".ppt")) {
					i.setDataAndType(Uri.fromFile(decfile),
							"application/vnd.ms-powerpoint");
				} else if (format.equals(".pptx")) {
					i.setDataAndType(
							Uri.fromFile(decfile),
							"application/vnd.openxmlformats-officedocument.presentationml.presentation");
				} else if (format.equals(".jpg")) {
					i.setDataAndType(Uri.fromFile(decfile), "image/jpeg");
				} else if (format.equals(".png")) {
					i.setDataAndType(Uri.fromFile(decfile), "image/png");
				} else if (format.equals(".txt")) {
					i.setDataAndType(Uri.fromFile(decfile), "text/plain");
				} else if (format.equals(".xls")) {
					i.setDataAndType(Uri.fromFile(decfile), "application/vnd.ms-excel");
				} else if (format.equals(".xlsx")) {
					i.setDataAndType(
							Uri.fromFile(decfile),
							"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				}
	
				i.putExtra("filename", filename);
	
				PackageManager pm = mActivity.getPackageManager();
				// An empty list means no installed app handles this intent. In that case the
				// decrypted copy is deleted, a store page for a viewer app is opened, and no
				// result is sent to the page.
				List<ResolveInfo> list = pm.queryIntentActivities(i, 0);
				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"open docs handler size---->" + list.size(), Log.INFO);
				if (list.size() > 0) {
					// Request code 1 identifies this launch when the result comes back to the
					// activity's onActivityResult.
					mActivity.startActivityForResult(i, 1);
					loadTheUrl("javascript:"
							+ "documentDisplaySuccess(\"{\\\"message\\\":\\\"success\\\"}\")");
				} else {
					decfile.delete();
					Intent in = new Intent(Intent.ACTION_VIEW);
					in.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=com.infraware.polarisviewer4"));
					mActivity.startActivity(in);
				}
			} else {
				Logging.getInstance().logMessage(getClass().getSimpleName(),
						"open docs handler no file found", Log.INFO);
				loadFailureUrl("javascript:"
						+ "documentDisplayFailure(\"{\\\"message\\\":\\\"success\\\"}\")");
			}
		}
	}

	/**
	 * The WebView call is posted to the UI thread, which Android requires for WebView methods; a
	 * null URL is ignored.
	 */
	private void loadTheUrl(String res) {
		if (res != null) {
			final String resultUrl = res;
			Logging.getInstance().logMessage(getClass().getSimpleName(),
					"interface" + res, Log.INFO);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSInterface.mWebView.loadUrl(resultUrl);
				}
			});
		}
	}
	/**
	 * Works like loadTheUrl but first shows the no-file dialog built in handleControl, so builder
	 * must already be set.
	 */
	private void loadFailureUrl(String res) {
		if (res != null) {
			final String resultUrl = res;
			Logging.getInstance().logMessage(getClass().getSimpleName(),
					"interface" + res, Log.INFO);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog alert1 = builder.create();
					alert1.show();
					JSInterface.mWebView.loadUrl(resultUrl);
				}
			});
		}
	}
	// This will generate the key for decryption
	private static Key generateKey(String reqkey) throws Exception {
		// SHA-256 always yields 32 bytes, so the result is a 256-bit AES key whatever the length
		// of reqkey.
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(reqkey.getBytes());
		byte bytedata[] = md.digest();
		Key key = new SecretKeySpec(bytedata, "AES");
		return key;
	}
}
