/*
 * A WebView subclass that can be inflated from XML and adds no behaviour, plus a static helper
 * that, on API 17 only, turns the accessibility manager's state off through its hidden setState
 * method.
 */
package com.example.webapp;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * The game page's WebView, inflated from activity_main.
 */
public class SafeWebView extends WebView {
    private static String TAG="SafeWebView";

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Android 4.2 的 WebView 在开启辅助功能时会崩溃，关闭辅助功能
    public static void disableAccessibility(Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // setState is not public, so it is looked up by reflection and opened with
            // setAccessible; the call passes 0, which sets no state flags.
            Method setState = AccessibilityManager.class.getDeclaredMethod("setState", int.class);
            setState.setAccessible(true);
            setState.invoke(am, 0);
        } catch (Exception e) {
            // Any reflective failure, such as a missing method or an exception inside setState, is
            // only logged, so callers get no exception back.
            Log.d(TAG, "disableAccessibility: "+e.toString());
        }
    }
}
