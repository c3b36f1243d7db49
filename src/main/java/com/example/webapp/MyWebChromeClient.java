/*
 * Silences every page console message by reporting each one as already handled.
 */
package com.example.webapp;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {

    // 屏蔽网页控制台消息
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        return true;
    }
}
