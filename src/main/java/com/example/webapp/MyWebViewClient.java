/*
 * Adds nothing to WebViewClient, so all callbacks keep the platform defaults.
 */
package com.example.webapp;

import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
}
