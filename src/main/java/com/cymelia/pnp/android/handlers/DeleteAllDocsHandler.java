/*
 * Removes every offline document by deleting the current user's encrypted folder and the shared
 * decrypted folder on external storage, then reports success to the page and to the user.
 * handleControl stores the activity, a quoted JSON payload and a dialog builder in fields.
 * showDialog reads those fields on the UI thread, so it works only after handleControl has set
 * them.
 */
package com.cymelia.pnp.android.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;

import com.cymelia.pnp.android.JSInterface;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.Localiz;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.File;

import org.json.JSONObject;

/**DeleteAllDocsHandler :
 * 
 * This class implements deleting all the offline docs
 *
 */
public class DeleteAllDocsHandler {

	
	public DeleteAllDocsHandler(Context context) {
		mContext = context;
	}
	
	Activity activity;
	AlertDialog.Builder builder;
	String data;
	Context mContext;
	
	/** handleControl method deletes the encrypted and decrypted offline documents,
	 * notifies the web view and shows a confirmation dialog.  */
	public void handleControl(String command, JSONObject jObject, final Activity mActivity) throws Exception {
		
		File fileDelete = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + SoapWebServiceCall.sUsername.replace("/", "").replace("\\", "") + "encrypted/");
        AppUtils.delete(fileDelete);
        activity=mActivity;
        File fileDelete1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/decrypted");
        AppUtils.delete(fileDelete1);
        JSONObject jo=new JSONObject();
        jo.put("message", "success");
        String s="'";
        // Single quotes turn the JSON into a JavaScript string literal, so the call becomes
        // deleteAllSuccess('{"message":"success"}').
        data=s+jo.toString()+s; 
        builder = new AlertDialog.Builder(mActivity);
        TextView title=new TextView(activity);
        title.setText(Localiz.getLocalizationString("Document Deletion"));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        
       
        TextView msg=new TextView(activity);
        msg.setText(Localiz.getLocalizationString("All offline documents deleted successfully."));
        msg.setPadding(10, 10, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(18);
        
        
        builder.setView(msg).setCustomTitle(title);
        
       		
        // The dialog closes only through its Ok button, not through back or outside taps.
        builder.setCancelable(false);
        builder.setPositiveButton(Localiz.getLocalizationString("Ok"),
		       	            new DialogInterface.OnClickListener() {
	   
	        					public void onClick(DialogInterface dialog,int id) {
        							dialog.dismiss();
        			}
        	
		});
        showDialog();

	}
	
	/**showDialog runs the UI work on the UI thread
	 * @function showDialog
	 * @description - notifies the web view and shows the confirmation dialog*/
	private void showDialog(){
		// runOnUiThread runs both steps on the UI thread, which web view calls and dialogs
		// require, whichever thread handleControl ran on.
		activity.runOnUiThread(new Runnable() {
		        public void run() {
		        	JSInterface.mWebView.loadUrl("javascript:deleteAllSuccess("+data+")");
		        	AlertDialog alert = builder.create();
		            alert.show();
     
		    }
		});
	}
}
