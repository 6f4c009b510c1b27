/*
 * Downloads a document chosen in the Documents tab and hands it to a mail app. handleControl
 * clears the app's files directory and splits the link into a name and an extension. It then
 * fetches the file through documentDownloadServiceCall, which gets its client from getHttpClient,
 * shares the session cookie store kept in SoapWebServiceCall and sends the stored username and
 * password as Basic authorization. The body is written to a per-user folder on external storage
 * and attached to an ACTION_SEND chooser. The web page learns the outcome through javascript calls
 * that loadTheUrl posts to the UI thread, so the activity field must be set first.
 */
package com.cymelia.pnp.android.handlers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.cymelia.pnp.android.CommonConstants;
import com.cymelia.pnp.android.util.CustomSSLSocketFactory;
import com.cymelia.pnp.android.JSInterface;
import com.cymelia.pnp.android.util.AppUtils;
import com.cymelia.pnp.android.util.CertificateHandler;
import com.cymelia.pnp.android.util.Logging;
import com.cymelia.pnp.android.util.MySSLSocketFactory;
import com.cymelia.pnp.android.util.SoapWebServiceCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This handler class handles the email option in the
 * Documents Tab.
 */

@SuppressLint("WorldReadableFiles")
public class EmailHandler {
    Context mContext;

    /**
     * Set again on every download from SoapWebServiceCall.sUserType, then used as the prefix of
     * the requested link.
     */
    private String BASE_URL;
    /**
     * Assigned at the start of each handleControl call; loadTheUrl and the intent launch both
     * depend on it.
     */
    private Activity activity;
    /**
     * Shared by all instances and overwritten by every download with the encoded
     * "username:password" pair.
     */
    public static String base64EncodedStr = null;

    public EmailHandler(Context mContext) {
        this.mContext = mContext;
    }

    /*
     * @param command,jObject,activity
     * When emailed button clicked this method called with respective controls.
     */
    public void handleControl(String command, JSONObject jObject, Activity mActivity) throws JSONException {

        activity = mActivity;

        // The internal files directory is emptied before each mail; delete removes the files but
        // keeps the directories.
        String path = activity.getFilesDir().getAbsolutePath();
        File f = new File(path);
        delete(f);
        JSONObject jObject1 = jObject.getJSONObject("options");
        String link = jObject1.getString("mailValue");
        Logging.getInstance().logMessage(getClass().getSimpleName(), "handleControl link-->" + link, Log.INFO);
        // Example: "/docs/Report Q1.pdf" gives format ".pdf" and filename "Report Q1". A link with
        // no dot makes lastIndexOf return -1, and substring then throws.
        String format = link.substring(link.lastIndexOf("."), link.length());
        String filename = link.substring(link.lastIndexOf("/") + 1, link.length() - format.length());
        Logging.getInstance().logMessage(getClass().getSimpleName(), "OpenDocsHandler format" + format, Log.INFO);
        Logging.getInstance().logMessage(getClass().getSimpleName(), "OpenDocsHandler filename" + filename, Log.INFO);
        InputStream finalinputStream = null;
        try {
            // Any exception thrown by the download is only printed, so the stream stays null and
            // the failure branch below handles it.
            finalinputStream = documentDownloadServiceCall(link);
        } catch (Exception e1) {
            AppUtils.printErrorString(e1, EmailHandler.class.getSimpleName());
        }
        if (finalinputStream == null) {
            // whatever stopped the download, the page is told and nothing is mailed
            AppUtils.showNetworkErrorDialog(activity);
            loadTheUrl("javascript:mailDataFailure(\"{\\\"message\\\":\\\"false\\\"}\")");
            return;
        }
        File encFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + SoapWebServiceCall.sUsername.replace("/", "").replace("\\", "") + "temp/");
        // Each call starts with an empty folder, so earlier downloads are removed; mkdir creates
        // only the last level, so external storage must already exist.
        if (!encFolder.exists()) {
            encFolder.mkdir();
        } else {
            AppUtils.delete(encFolder);
            encFolder.mkdir();
        }

        File downloadedFile = new File(encFolder, filename + format);
        try {
            // A failed copy is only printed, and the chooser still opens with whatever was
            // written.
            DownloadHandler.copy(finalinputStream, new FileOutputStream(downloadedFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logging.getInstance().logMessage(getClass().getSimpleName(), "EmailHandler download doneee", Log.INFO);
        String filePath = downloadedFile.getAbsolutePath();
        Log.e("Email handler", "Email handler" + filePath);
        File fileLocation = new File(filePath);
        Uri uri = Uri.fromFile(fileLocation);
        Log.e("Email handler", "Email handler uri" + uri);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // This generic type stays in place when the extension matches none of the checks below;
        // the checks are case-sensitive, so ".PDF" keeps it.
        emailIntent.setType("vnd.android.cursor.item/email");
        if (format.equals(".pdf"))
            emailIntent.setType("application/pdf");
        else if (format.equals(".doc"))
            emailIntent.setType("application/msword");
        else if (format.equals(".docx"))
            emailIntent.setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        else if (format.equals(".ppt"))
            emailIntent.setType("application/vnd.ms-powerpoint");
        else if (format.equals(".pptx"))
            emailIntent.setType("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        else if (format.equals(".jpg"))
            emailIntent.setType("image/jpeg");
        else if (format.equals(".png"))
            emailIntent.setType("image/png");
        else if (format.equals(".txt"))
            emailIntent.setType("text/plain");
        else if (format.equals(".xls"))
            emailIntent.setType("application/vnd.ms-excel");
        else if (format.equals(".xlsx"))
            emailIntent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // The subject is the file name without its extension, e.g. "Report Q1".
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, filename);
        Logging.getInstance().logMessage(getClass().getSimpleName(), "docURI= " + uri.toString(), Log.INFO);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick a mail app; 5 is the request code the activity gets back
        // with the result.
        activity.startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), 5);
        JSONObject jcallback = new JSONObject();
        String string = jcallback.toString();
        String data = "'" + string + "'";
        // mailSuccess is sent with an empty JSON object "{}" in single quotes as soon as the
        // chooser is launched, before any mail is sent.
        loadTheUrl("javascript:mailSuccess(" + data + ")");
    }

    /**
     * Recurses through directories and deletes each plain file it finds; the directories
     * themselves are not removed. A path that does not exist is ignored.
     */
    public static void delete(File f) {
        if (f.isDirectory()) {
            if (f.list().length != 0) {
                String[] files = f.list();
                for (String temp : files) {
                    //construct the file structure
                    File fileDelete = new File(f, temp);
                    //recursive delete
                    delete(fileDelete);
                }
                int len = f.list().length;
            }
        } else {
            if (f.exists())
                f.delete();
        }

    }

    /**
     * Builds a DefaultHttpClient with 120000 ms (120 s) connect and read timeouts and an https
     * scheme on CommonConstants.HTTPS_PORT. Any exception inside is caught, and the method then
     * returns null.
     */
    public static HttpClient getHttpClient() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException,
            UnrecoverableKeyException, CertificateException {
        DefaultHttpClient client = null;
        try {
            SSLSocketFactory sf = null;
            sf = CertificateHandler.trustAllCertificates();
            // default trust managers: server certificates are checked against the system store
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);
            SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
            HttpParams params = new BasicHttpParams();
            int timeoutConnection = 120000;
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            int timeoutSocket = 120000;
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            // Create the SSL scheme
            SchemeRegistry registry = new SchemeRegistry();
            // This first https registration is replaced at the next register call on the same
            // registry, because the scheme name is the same.
            registry.register(new Scheme("https", sf, CommonConstants.HTTPS_PORT));
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            SchemeRegistry sr = ccm.getSchemeRegistry();
            // ccm hands back the registry it was built with, so ssf, which uses the default TLS
            // trust managers, becomes the https factory.
            sr.register(new Scheme("https", ssf, CommonConstants.HTTPS_PORT));
            client = new DefaultHttpClient(ccm, params);
        } catch (Exception ex) {
        }
        return client;
    }

    /**
     * WebView calls must run on the UI thread, so the javascript URL is posted there; a null URL
     * is skipped.
     */
    private void loadTheUrl(final String resultUrl) {
        if (resultUrl != null) {
            Logging.getInstance().logMessage(getClass().getSimpleName(), "interface" + resultUrl, Log.INFO);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    JSInterface.mWebView.loadUrl(resultUrl);
                }
            });
        }
    }

    /*
     * @param link
     * call the service for download the document that are emailed.
     */
    private InputStream documentDownloadServiceCall(String link) {
        InputStream is;
        // This plain client is kept only when getHttpClient throws one of the checked exceptions
        // caught below.
        HttpClient pClient = new DefaultHttpClient();
        try {
            pClient = getHttpClient();
        } catch (KeyManagementException e2) {
            AppUtils.printErrorString(e2, EmailHandler.class.getSimpleName());
        } catch (UnrecoverableKeyException e2) {
            AppUtils.printErrorString(e2, EmailHandler.class.getSimpleName());
        } catch (NoSuchAlgorithmException e2) {
            AppUtils.printErrorString(e2, EmailHandler.class.getSimpleName());
        } catch (KeyStoreException e2) {
            AppUtils.printErrorString(e2, EmailHandler.class.getSimpleName());
        } catch (CertificateException e2) {
            AppUtils.printErrorString(e2, EmailHandler.class.getSimpleName());
        }
        // The first download adopts this client's cookie store as the shared one. Later downloads
        // install the shared store, so session cookies from other calls go with the request.
        if (SoapWebServiceCall.cookie == null) {
            if (pClient instanceof AbstractHttpClient) {
                SoapWebServiceCall.cookie = ((AbstractHttpClient) pClient).getCookieStore();
            }
        } else {
            Logging.getInstance().logMessage(getClass().getSimpleName(), "cookies in documentDownloadServiceCall" + SoapWebServiceCall.cookie.getCookies().size(), Log.INFO);
            if (pClient instanceof AbstractHttpClient) {
                Logging.getInstance().logMessage(getClass().getSimpleName(), "cookies in elseee" + SoapWebServiceCall.cookie.getCookies().size(), Log.INFO);
                ((AbstractHttpClient) pClient).setCookieStore(SoapWebServiceCall.cookie);
            }
        }
        try {
            // Registering "https" again replaces the factory set in getHttpClient, so requests
            // from this client go through CustomSSLSocketFactory.
            CustomSSLSocketFactory socketFactory = new CustomSSLSocketFactory(null);
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            pClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", socketFactory, CommonConstants.HTTPS_PORT));
        } catch (KeyManagementException e1) {
            AppUtils.printErrorString(e1, EmailHandler.class.getSimpleName());
        } catch (UnrecoverableKeyException e1) {
            AppUtils.printErrorString(e1, EmailHandler.class.getSimpleName());
        } catch (NoSuchAlgorithmException e1) {
            AppUtils.printErrorString(e1, EmailHandler.class.getSimpleName());
        } catch (KeyStoreException e1) {
            AppUtils.printErrorString(e1, EmailHandler.class.getSimpleName());
        }
        HttpResponse kResponse;
        StringBuilder unamePass = new StringBuilder();
        unamePass.append(SoapWebServiceCall.sUsername).append(":").append(SoapWebServiceCall.sPassword);
        Logging.getInstance().logMessage(getClass().getSimpleName(), "Before Encoding--" + SoapWebServiceCall.sUsername, Log.INFO);
        try {
            // Base64.DEFAULT inserts line breaks, such as a trailing newline; they are stripped
            // below so the header stays on one line.
            base64EncodedStr = Base64.encodeToString(unamePass.toString().getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            AppUtils.printErrorString(e, EmailHandler.class.getSimpleName());
        }
        // The server host is picked by user type: "partner" uses one portal and every other value
        // uses the other.
        if (SoapWebServiceCall.sUserType.equals("partner"))
            BASE_URL = "https://portal-a.example";
        else
            BASE_URL = "https://portal-b.example";
        // Only spaces are escaped. Example: "/docs/Report Q1.pdf" is requested as BASE_URL +
        // "/docs/Report%20Q1.pdf".
        HttpGet kDownload = new HttpGet(BASE_URL + link.replace(" ", "%20"));
        kDownload.addHeader("Authorization", "Basic " + base64EncodedStr.replace("\n", ""));
        for (Header header : kDownload.getAllHeaders()) {
            // Credentials are not written to the log
            String headerValue = "Authorization".equals(header.getName()) ? "***" : header.getValue();
            Logging.getInstance()
                    .logMessage(getClass().getSimpleName(), "request header" + header.getName() + " :" + headerValue, Log.INFO);
        }
        try {

            kResponse = pClient.execute(kDownload);
            Logging.getInstance()
                    .logMessage(getClass().getSimpleName(), "login handler  download status code" + kResponse.getStatusLine().getStatusCode(), Log.INFO);
            // Any status other than 200 returns null, which handleControl treats as a network
            // failure.
            if (kResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                is = null;
            } else {
                HttpEntity entity = kResponse.getEntity();
                is = entity.getContent();
            }
        } catch (ClientProtocolException e) {
            AppUtils.printErrorString(e, EmailHandler.class.getSimpleName());
            is = null;
        } catch (IOException e) {
            AppUtils.printErrorString(e, EmailHandler.class.getSimpleName());
            is = null;
        }

        // The caller reads this stream into the downloaded file.
        return is;
    }
}
