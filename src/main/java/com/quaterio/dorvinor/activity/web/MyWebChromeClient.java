package com.quaterio.dorvinor.activity.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.quaterio.chianc.utils.LogUtil;

/**
 * The web screens' chrome client: the pages' console messages go to the app's log.
 */
public class MyWebChromeClient extends WebChromeClient {

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		LogUtil.debugWithTag("WebView", consoleMessage.message() + " (" + consoleMessage.sourceId() + ":"
				+ consoleMessage.lineNumber() + ")");
		return true;
	}
}
