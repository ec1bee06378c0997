/*
 * A BridgeWebView subclass whose constructors share one setup routine. Both run configureWebView,
 * which turns on JavaScript, hides the scrollbars, ties content debugging to the app's debuggable
 * flag and installs a MyWebViewClient. The XML-inflated constructor also reads a type attribute to
 * pick the bridge script and applies the wider WebSettings. Every loadUrl first gives the URL to
 * the client as its base URL, and registerHandler forwards to the client, so configureWebView must
 * have run before either.
 */
package com.pelvilor.platform;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.pelvilor.idb11110.ttad.R;
import com.pelvilor.utils.jsbridgex5.BridgeWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class MyWebView extends BridgeWebView {
	/**
	 * Kept because configureWebView reads the application flags from it and passes it to
	 * MyWebViewClient.
	 */
	private Context context;
	private MyWebViewClient bridgeClient;
    
	public MyWebView(Context context) {
		super(context);
		this.context = context;
		// A zero colour plus zero alpha leave the view transparent, so whatever lies behind it
		// shows through.
		this.setBackgroundColor(0); // 设置背景色
		this.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
		configureWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Reads the first attribute of the MyWebView styleable, the type given in the layout XML.
		// arr is recycled immediately because only this one value is needed.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MyWebView);
		String type = (String) arr.getText(0);
		arr.recycle();

		// 三种类型使用同一个桥接脚本
		if (type.equals("platform")) {
			bridgeJsFile = "WebViewJavascriptBridge.js";
		} else if (type.equals("game")) {
			bridgeJsFile = "WebViewJavascriptBridge.js";
		} else {
			bridgeJsFile = "WebViewJavascriptBridge.js";
		}

		// configureWebView creates bridgeClient, which loadUrl and registerHandler dereference, so
		// it must run before either.
		configureWebView();
		applyWebSettings();

		getView().setClickable(true);
	}

	private void configureWebView() {
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		getSettings().setJavaScriptEnabled(true);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			// Page contents can be inspected remotely only when the app is built debuggable.
			WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		bridgeClient = new MyWebViewClient(this, context);
		setWebViewClient(bridgeClient);
	}

	private void applyWebSettings() {
		WebSettings webSettings = getSettings();

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		// 扩大比例的缩放
		webSettings.setUseWideViewPort(true);
		// Together with the wide viewport, overview mode lays pages out at their viewport width
		// and zooms out to fit the screen.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// Long.MAX_VALUE leaves no practical cap on the app cache size.
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		Log.w("webview databasepath", webSettings.getDatabasePath());
	}

	public void registerHandler(Handler handler, int what){
		// Hands the Handler and message code to the client that configureWebView created.
		bridgeClient.setHandler(handler, what);
	}
    
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    	// Saving and restoring around each child keeps a transform or clip set by one child from
    	// carrying over to the next.
    	canvas.save();
    	boolean ret = super.drawChild(canvas, child, drawingTime);
    	canvas.restore();
    	return ret;
    }
    
    @TargetApi(Build.VERSION_CODES.FROYO)
	@Override
    public void loadUrl(String url, Map<String,String> headers) {
    	// Both loadUrl overloads record the URL on the client before loading starts.
    	bridgeClient.setBaseUrl(url);
    	super.loadUrl(url, headers);
    }
    
    @Override
    public void loadUrl(String url) {
    	bridgeClient.setBaseUrl(url);
    	super.loadUrl(url);
    }
}
