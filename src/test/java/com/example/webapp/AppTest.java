package com.example.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.PayNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as Android does and plays the page: its calls go to the object injected as
 * "NativeInterface", its answers are the javascript: URLs that MainActivity.CallBack loads.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String ROLE = "{serverId:1,serverName:s1,gameRoleName:hero,gameRoleId:r9,gameBalance:5,vipLevel:2,"
            + "gameUserLevel:30,partyName:p,roleCreateTime:1700000000,partyId:p1,gameRoleGender:m,gameRolePower:99,"
            + "partyRoleId:pr,partyRoleName:prn,professionId:7,profession:mage,friendlist:none}";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SafeWebView view;
    private ShadowWebView web;
    private NativeInterface page;

    @Before
    public void reset() throws Exception {
        // MainActivity and Signin keep static state from one test to the next.
        MainActivity.m_activity = null;
        field(Signin.class, "_loadOver").set(null, false);
        field(Signin.class, "_initOver").set(null, false);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private void create(boolean granted, Intent intent) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        activity = controller.get();
        view = activity.findViewById(R.id.webview);
        web = shadowOf(view);
        page = (NativeInterface) web.getJavascriptInterface("NativeInterface");
    }

    private void start(boolean granted) {
        create(granted, null);
        controller.start().resume();
    }

    private static String event(String name, String param) {
        return "javascript:EventManager.getInstance().dispatchEvent(\"" + name + "\"," + param + ")";
    }

    /** The page's answers in order, as CallBack logs each URL it loads. */
    private static List<String> events() {
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeInterface")) {
            if (item.msg.startsWith("CallBack")) {
                urls.add(item.msg.substring(item.msg.indexOf("javascript:")));
            }
        }
        return urls;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private String lastUrl() {
        return web.getLastLoadedUrl();
    }

    @Test
    public void launcherShowsSplashThenMainActivityLoadsGamePage() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.webapp");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        create(true, next);
        assertEquals("https://cdn.game.example/web/", lastUrl());
        assertTrue(page != null);
        assertTrue(web.getWebViewClient() instanceof MyWebViewClient);
        assertTrue(web.getWebChromeClient() instanceof MyWebChromeClient);
        WebSettings settings = view.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(100, settings.getTextZoom());
    }

    @Test
    public void splashGoesStraightOnWhenMainLivesOrBroughtToFront() {
        Intent front = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, front).create().get();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(splash).getNextStartedActivity() != null);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        start(true);
        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
