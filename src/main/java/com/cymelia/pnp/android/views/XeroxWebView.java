/*
 * Wraps a WebView in its own view tree and configures it for pages that use JavaScript, DOM
 * storage, databases and an app cache, with a custom chrome client handling JS dialogs,
 * geolocation prompts, storage quotas, title and progress. init nests the WebView in a content
 * frame inside a vertical LinearLayout, which sits in a FrameLayout above a hidden black
 * container, all held by mLayout. Because init already gives the WebView a parent, the host places
 * getLayout() in its own hierarchy. Full-screen custom views go into the container while the
 * WebView is hidden, and inCustomView and hideCustomView let the host check and undo this. The
 * context must be an Activity, because the progress and title callbacks cast it.
 */
package com.cymelia.pnp.android.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.pnp.android.CommonConstants;
import com.cymelia.pnp.android.util.Logging;

/**
 * Main Xerox web view class which initialize it first on creation
 * 
 */
public final class XeroxWebView extends WebView {
	/**
	 * Kept so that hideCustomView can delegate to the same client instance that showed the view.
	 */
	private CustomWebChromeClient mWebChromeClient;
	private Context mContext;
	private FrameLayout mContentView;
	/**
	 * Non-null exactly while a custom view is shown; inCustomView and both custom-view callbacks
	 * depend on this.
	 */
	private View mCustomView;
	private FrameLayout mCustomViewContainer;
	/**
	 * Callback supplied with the shown view; it is invoked on hide to tell the WebView the custom
	 * view has ended.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private FrameLayout mBrowserFrameLayout;
	/**
	 * Outermost frame returned by getLayout; it holds the whole tree built in init.
	 */
	private FrameLayout mLayout;
	private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	/**
	 * True while a custom view, such as full-screen video, replaces the page.
	 */
	public boolean inCustomView() {
		return (mCustomView != null);
	}

	/**
	 * Does nothing when no custom view is shown, because onHideCustomView returns early when
	 * mCustomView is null.
	 */
	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	/**
	 * init runs here, so getLayout() is non-null as soon as the object exists.
	 */
	public XeroxWebView(Context context) {
		super(context);
		init(context);
	}

	public FrameLayout getLayout() {
		return mLayout;
	}

	/**
	 * It prepares the initial setup for showing web view properly
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mContext = context;
		mLayout = new FrameLayout(context);
		FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mLayout.setLayoutParams(frameLayoutParam);
		FrameLayout screen = new FrameLayout(context);
		FrameLayout customViewContainer = new FrameLayout(context);
		customViewContainer.setVisibility(View.GONE);
		// Black backdrop behind any custom view that is later placed in this container.
		int black = mContext.getResources().getColor(android.R.color.black);
		customViewContainer.setBackgroundColor(black);
		FrameLayout.LayoutParams lpContainer = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout linerlayout = new LinearLayout(context);
		linerlayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpLiner = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout errorconsoleContainer = new LinearLayout(context);
		LinearLayout.LayoutParams lpErrConsole = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout contentView = new FrameLayout(context);
		FrameLayout.LayoutParams lpContentView = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// The order of addView calls sets the stacking: the error console container sits above the
		// content in the vertical layout, and because the custom-view container is added to screen
		// first, the LinearLayout is drawn over it.
		linerlayout.addView(errorconsoleContainer, lpErrConsole);
		linerlayout.addView(contentView, lpContentView);
		screen.addView(customViewContainer, lpContainer);
		screen.addView(linerlayout, lpLiner);
		this.mBrowserFrameLayout = screen;
		this.mContentView = contentView;
		this.mCustomViewContainer = customViewContainer;
		mLayout.addView(this.mBrowserFrameLayout, COVER_SCREEN_PARAMS);
		// These params are replaced by the addView with COVER_SCREEN_PARAMS at the end of init.
		this.setLayoutParams(lpContainer);
		mWebChromeClient = new CustomWebChromeClient();
		this.setWebChromeClient(mWebChromeClient);
		provideWebSettings();
		// Runs last, after the chrome client and settings are in place; from here on the WebView
		// has a parent and cannot be added to another ViewGroup unless it is first removed.
		mContentView.addView(this, COVER_SCREEN_PARAMS);
	}

	/**
	 * Sets web view properties which define need of JS setting or multi-finger
	 * zooming etc
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void provideWebSettings() {
		WebSettings webSettings = this.getSettings();
		webSettings.setUseWideViewPort(true);
		// Enable plug-ins.
		webSettings.setPluginsEnabled(true);
		// Enable Javascript
		webSettings.setJavaScriptEnabled(true);
		// Enable zoom without the built-in zoom controls
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);

		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// LOAD_NO_CACHE bypasses the HTTP cache for page loads; the app cache enabled below is a
		// separate store with its own path and size limit.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Paths are built from the package name, giving for example
		// /data/data/<package>/databases/ inside the app's private data directory.
		webSettings.setDatabasePath("/data/data/" + mContext.getPackageName()
				+ "/databases/");
		webSettings.setAppCacheMaxSize(CommonConstants.APP_CACHE_SIZE);
		webSettings.setAppCachePath("/data/data/" + mContext.getPackageName()
				+ "/cache");
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);

		// Hide vertical and horizontal scroll bars
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
	}

	/**
	 * Handles JS dialogs, custom views and page progress for the web view
	 * 
	 */
	private class CustomWebChromeClient extends WebChromeClient {

		@Deprecated
		@Override
		public void onConsoleMessage(String message, int lineNumber,
				String sourceID) {
			Logging.getInstance().logMessage(
					this.getClass().getSimpleName(),
					"onConsoleMessage " + message + "lineNumber " + lineNumber
							+ "sourceID " + sourceID, Log.INFO);
			super.onConsoleMessage(message, lineNumber, sourceID);
		}

		@Override
		public void onExceededDatabaseQuota(String url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size whatever the current quota is; an estimate of 5 MB,
			// for example, sets the quota to 10 MB.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// With a null origin or context no dialog is shown and the callback is not invoked.
			if (null != origin && null != mContext) {
				final String requestingOrigin = origin;
				final GeolocationPermissions.Callback permissionCallback = callback;
				AlertDialog alert = new AlertDialog.Builder(mContext)
						.setTitle("")
						.setMessage(
								requestingOrigin
										+ " wants to use your location.")
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// invoke(origin, allow, retain) with retain false applies
										// the answer to this request only, so the site is asked
										// again next time.
										permissionCallback.invoke(
												requestingOrigin, true, false);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										permissionCallback.invoke(
												requestingOrigin, false, false);
									}
								}).setCancelable(false).create();

				alert.show();
			}
		}

		@Override
		public void onHideCustomView() {
			if (mCustomView == null) {
				return;
			} else {
				// Hide the custom view.
				mCustomView.setVisibility(View.GONE);
				// Remove the custom view from its container.
				mCustomViewContainer.removeView(mCustomView);
				mCustomView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				// Tells the WebView the custom view has ended, and then shows the page again,
				// reversing onShowCustomView.
				mCustomViewCallback.onCustomViewHidden();
				XeroxWebView.this.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returns true either way, telling the WebView the alert is handled; only the dialog
			// path calls result.confirm().
			if (null != url && null != message && null != mContext) {
				AlertDialog alert = new AlertDialog.Builder(mContext)
						.setTitle("")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();

									}
								}).setCancelable(false).create();

				alert.show();
				// The message view is looked up after show(), because it exists only once the
				// dialog is shown; its text is then centred.
				TextView messageText = (TextView) alert
						.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
			}
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			Logging.getInstance().logMessage(this.getClass().getSimpleName(),
					"onJsPrompt", Log.INFO);
			// the standard window with an OK and a Cancel button.
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			alert.setCancelable(false);
			alert.setTitle("");
			alert.setMessage(message);

			final EditText input = new EditText(mContext);
			input.setText(defaultValue);
			final JsPromptResult jsresult = result;
			alert.setView(input);
			alert.setPositiveButton("Ok",
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							String value = input.getText().toString();
							// confirm(value) hands the typed text back to the page's prompt()
							// call, while cancel() below makes prompt() return null.
							jsresult.confirm(value);
						}
					});
			alert.setNegativeButton("Cancel",
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Cancel.
							Logging.getInstance().logMessage(
									this.getClass().getSimpleName(),
									"onJsPrompt Cancel", Log.INFO);

							jsresult.cancel();
						}
					});
			alert.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			if (null != url && null != message && null != mContext) {
				AlertDialog alert = new AlertDialog.Builder(mContext)
						.setTitle("")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										result.confirm();

									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										result.cancel();
									}
								}).setCancelable(false).create();

				alert.show();
				TextView messageText = (TextView) alert
						.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
			}
			return true;
		}

		/**
		 * WebView progress runs from 0 to 100 and the window progress bar from 0 to 10000, so the
		 * value is multiplied by 100; a page at 50 percent sets 5000.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			((Activity) mContext).getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, newProgress * 100);
		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Same doubling rule as the database quota: needing 2 MB more sets the app cache quota
			// to 4 MB.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Shows the page title as the Activity title; a null title leaves the current one in
			// place.
			if (null != title) {
				((Activity) mContext).setTitle(title);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Hides the page first; if a custom view is already shown, the new one is refused at
			// once through its own callback and the existing one stays.
			XeroxWebView.this.setVisibility(View.GONE);

			// if a view already exists then immediately terminate the new one
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// Setting mCustomView here makes inCustomView return true until onHideCustomView
			// clears it.
			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
		}

	}

}
