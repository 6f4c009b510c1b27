/*
 * Deletes one offline document, named by options.title in the request JSON, from the current
 * user's encrypted folder and from the shared decrypted folder. Both target paths are checked
 * against their folders before either file is removed, and a name that resolves anywhere else
 * aborts with an IOException. On success, handleControl stores a quoted JSON payload and a dialog
 * builder in fields. load reads them on the UI thread to call deleteSuccess in the web view and
 * show the confirmation.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.io.IOException;

import org.json.JSONObject;

/**DeleteDocsHandler :
 * 
 * This class implements deleting the offline docs One at a time
 *
 */
public class DeleteDocsHandler {

	
	public DeleteDocsHandler(Context context) {
		mContext = context;
	}
	
	Activity activity;
	AlertDialog.Builder builder;
	String data;
	Context mContext;
	
	/** handleControl method deletes the encrypted and decrypted copies of the given offline document,
	 * notifies the web view and shows a confirmation dialog.  */
	public void handleControl(String command, JSONObject jObject, final Activity mActivity) throws Exception {
		
		// getJSONObject and getString throw JSONException when options or title is missing, before
		// anything is deleted.
		String filename = jObject.getJSONObject("options").getString("title");
		activity = mActivity;
		Logging.getInstance().logMessage(getClass().getSimpleName(), "DeleteDocsHandler"+filename,Log.INFO);
		
		// The user folder is the username with slashes and backslashes removed, plus "encrypted";
		// the file paths below append the title to that folder and to the decrypted one.
		File encryptedDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SoapWebServiceCall.sUsername.replace("/", "").replace("\\", "") + "encrypted/");
		File decryptedDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/decrypted");
		File fileDelete = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SoapWebServiceCall.sUsername.replace("/", "").replace("\\", "") + "encrypted/" +filename);
        File fileDelete1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/decrypted" + "/"+ filename);
        // Both checks must pass before any deletion, so a name such as "../x" that resolves
        // outside either folder removes nothing. An empty title resolves to the folder itself and
        // is also rejected, because the folder's canonical path lacks the trailing separator that
        // isInside requires.
        if (!isInside(encryptedDir, fileDelete) || !isInside(decryptedDir, fileDelete1)) {
        	throw new IOException("Invalid document name: " + filename);
        }
        AppUtils.delete(fileDelete);
        AppUtils.delete(fileDelete1);
        JSONObject jo=new JSONObject();
        jo.put("message", "success");
        // The quotes make the JSON reach deleteSuccess as a JavaScript string literal.
        String s="'";
        data=s+jo.toString()+s; 
        
        builder = new AlertDialog.Builder(mActivity);
        TextView title=new TextView(activity);
        title.setText(Localiz.getLocalizationString("Document Deletion"));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        
       
        TextView msg=new TextView(activity);
        msg.setText(Localiz.getLocalizationString("Document deleted successfully."));
        msg.setPadding(10, 10, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(18);
        
        
        builder.setView(msg).setCustomTitle(title);
        
       		
        // Only the Ok button closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(Localiz.getLocalizationString("Ok"),
		       	            new DialogInterface.OnClickListener() {
	   
	        					public void onClick(DialogInterface dialog,int id) {
        							dialog.dismiss();
        			}
        	
		});
        load();
	}
	private static boolean isInside(File base, File file) throws IOException {
		// The appended separator stops a sibling such as "decrypted2/a" from matching "decrypted";
		// canonical paths resolve ".." and symbolic links before the prefix test.
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
	private void load()
    {
    	  // The web view call and the dialog both have to run on the UI thread.
    	  activity.runOnUiThread(new Runnable() {
		        public void run() {
		        	JSInterface.mWebView.loadUrl("javascript:deleteSuccess("+data+")");
		        	AlertDialog alert = builder.create();
		            alert.show();
		    }
		});

    }
	
}
