/*
 * Robolectric tests that build MainActivity, call the injected NativeInterface as the page would,
 * and check what comes back: the last URL the WebView loaded, lines logged under the tags
 * NativeInterface and QuickSdk, toasts and started intents. Each test begins with reset clearing
 * static state, then create or start builds a fresh activity. The quicksdk classes answer
 * synchronously through the notifiers held by QuickSDK, so each result can be asserted right after
 * the call that causes it.
 */
package com.example.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
    /**
     * Granted before the activity is built when granted is true, and echoed back unchanged when a
     * test answers the permission request by hand.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Role JSON as the page sends it, with keys and values unquoted; the role test expects each
     * key in this order in the SDK's log, with serverId logged as serverID and gameRoleId as
     * gameRoleID.
     */
    private static final String ROLE = "{serverId:1,serverName:s1,gameRoleName:hero,gameRoleId:r9,gameBalance:5,vipLevel:2,"
            + "gameUserLevel:30,partyName:p,roleCreateTime:1700000000,partyId:p1,gameRoleGender:m,gameRolePower:99,"
            + "partyRoleId:pr,partyRoleName:prn,professionId:7,profession:mage,friendlist:none}";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SafeWebView view;
    private ShadowWebView web;
    /**
     * Filled by create for the current test; page is whatever the activity registered on the
     * WebView under the name NativeInterface.
     */
    private NativeInterface page;

    @Before
    public void reset() throws Exception {
        // MainActivity and Signin keep static state from one test to the next.
        MainActivity.m_activity = null;
        // Both flags are private statics, so they are cleared by reflection with a null receiver;
        // if either field is renamed, getDeclaredField throws NoSuchFieldException and every test
        // fails in setup.
        field(Signin.class, "_loadOver").set(null, false);
        field(Signin.class, "_initOver").set(null, false);
    }

    /**
     * getDeclaredField finds only fields declared by that exact class, not inherited ones;
     * setAccessible lets private fields be read and written.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Builds the activity and runs only onCreate. Permissions are granted first so that the
     * activity's first check already sees them; with granted false nothing is granted and the
     * activity is expected to ask.
     */
    private void create(boolean granted, Intent intent) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        activity = controller.get();
        // The shadow records every URL loaded and the clients installed, which the tests read
        // instead of a running page.
        view = activity.findViewById(R.id.webview);
        web = shadowOf(view);
        page = (NativeInterface) web.getJavascriptInterface("NativeInterface");
    }

    private void start(boolean granted) {
        create(granted, null);
        controller.start().resume();
    }

    /**
     * Builds the URL the activity is expected to load for an answer; param is pasted raw, so a
     * string must arrive already quoted. For example, event("LogoutHandler", "1") gives
     * javascript:EventManager.getInstance().dispatchEvent("LogoutHandler",1), and an empty param
     * ends the URL with ",)".
     */
    private static String event(String name, String param) {
        return "javascript:EventManager.getInstance().dispatchEvent(\"" + name + "\"," + param + ")";
    }

    /** The page's answers in order, as CallBack logs each URL it loads. */
    private static List<String> events() {
        List<String> urls = new ArrayList<>();
        // ShadowLog keeps log calls in the order they were made, so the list follows the order of
        // the CallBack calls.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeInterface")) {
            if (item.msg.startsWith("CallBack")) {
                // Drops the log prefix and keeps everything from javascript: on; the message must
                // contain that text, or indexOf gives -1 and substring throws
                // StringIndexOutOfBoundsException.
                urls.add(item.msg.substring(item.msg.indexOf("javascript:")));
            }
        }
        return urls;
    }

    /**
     * True when any message under the tag contains text as a substring; it says nothing about how
     * often or in what order.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the most recent load is visible, so each assertion on it must directly follow the call
     * that should produce it.
     */
    private String lastUrl() {
        return web.getLastLoadedUrl();
    }

    @Test
    public void launcherShowsSplashThenMainActivityLoadsGamePage() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.webapp");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertFalse(splash.isFinishing());
        // Advancing the main looper's clock by one second runs tasks posted with up to that delay,
        // here the end of the splash, which is expected to start MainActivity and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Reuses the intent the splash sent; only onCreate runs, which is enough for the page URL,
        // clients and settings to be in place.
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
        // A launch brought to front is expected to finish the splash inside onCreate, before any
        // delayed task runs.
        Intent front = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, front).create().get();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedActivity removes what it returns, so a null second call shows the delayed
        // splash end did not start MainActivity a second time once the splash was finishing.
        assertTrue(shadowOf(splash).getNextStartedActivity() != null);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        start(true);
        // With a MainActivity already running, the splash is expected to start it at once; no
        // looper time passes before the check.
        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInWhenSdkInitIsFirstThenSignOut() {
        start(true);
        // Init must have run during start; the sign-in below relies on it having finished first.
        assertTrue(logged("QuickSdk", "init: "));
        page.SigninHandler("", "");
        String signedIn = lastUrl();
        // Expects one quoted string of three comma-separated parts with guest in the middle, such
        // as "uid,guest,token"; the other two parts must be non-empty and hold no comma or quote.
        assertTrue(signedIn, signedIn.matches("javascript:EventManager.getInstance\\(\\).dispatchEvent\\(\"SigninHandler\",\"[^,\"]+,guest,[^,\"]+\"\\)"));
        page.LogoutHandler("", "");
        // The first logout has a signed-in user and answers 1; the second finds nobody, the SDK
        // reports onFailed, and the page gets 0.
        assertEquals(event("LogoutHandler", "1"), lastUrl());
        page.LogoutHandler("", "");
        assertEquals(event("LogoutHandler", "0"), lastUrl());
    }

    @Test
    public void signInWhenPageIsFirstWaitsForEitherPermissionAnswer() throws Exception {
        // Runs once denied and once granted, with reset between rounds, to show the held sign-in
        // is released by either answer.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            reset();
            start(false);
            // With nothing granted, the activity is expected to have asked for permissions with
            // request code 1.
            assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
            page.SigninHandler("", "");
            // Until the permission answer arrives the sign-in is held, so no SigninHandler URL has
            // been loaded yet.
            assertFalse(lastUrl().contains("SigninHandler"));
            // Called directly, because the test must supply the permission result itself.
            activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{answer, answer});
            assertTrue(lastUrl().contains("\"SigninHandler\",\""));
        }
    }

    @Test
    public void roleReportHandsEveryFieldToSdkAndLogsMissingKey() {
        start(true);
        // The logged map keeps insertion order, so it shows every field in the order the activity
        // set them, under the SDK's setter names.
        page.SetUserInfo(ROLE, true);
        assertTrue(logged("QuickSdk", "setGameRoleInfo: isNew=true {serverID=1, serverName=s1, gameRoleName=hero, gameRoleID=r9, "
                + "gameBalance=5, vipLevel=2, gameUserLevel=30, partyName=p, roleCreateTime=1700000000, partyId=p1, gameRoleGender=m, "
                + "gameRolePower=99, partyRoleId=pr, partyRoleName=prn, professionId=7, profession=mage, friendlist=none}"));
        // A role without friendlist must not abort the report: the missing key is logged under
        // NativeInterface and the role still reaches the SDK with isNew false.
        page.SetUserInfo(ROLE.replace(",friendlist:none", ""), false);
        assertTrue(logged("NativeInterface", "No value for friendlist"));
        assertTrue(logged("QuickSdk", "setGameRoleInfo: isNew=false {serverID=1"));
    }

    @Test
    public void paymentIsAnsweredUnpaidAndPassesPaidOrCancelToPage() throws Exception {
        start(true);
        page.Play(ROLE, "{cpOrderID:cp7,goodsName:gem,count:2,amount:6,goodsIds:g1,goodDesc:d,price:3,extrasParams:x}");
        // count, amount and price arrive as whole numbers; amount and price are logged as 6.0 and
        // 3.0 because OrderInfo keeps them as double, and the page's goodsIds key is logged as
        // goodsID.
        assertTrue(logged("QuickSdk", "pay: cpOrderID=cp7 goodsName=gem count=2 amount=6.0 goodsID=g1 goodsDesc=d price=3.0 extrasParams=x"));
        // Payment.pay answers every order with onFailed, which reaches the page as the quoted code
        // 3.
        assertEquals(event("PlayCallBackEventName", "\"3\""), lastUrl());
        // The channel's answers for a paid and a cancelled order, which the stand-in never gives.
        PayNotifier channel = (PayNotifier) field(QuickSDK.class, "payNotifier").get(QuickSDK.getInstance());
        channel.onSuccess("sdk1", "cp%7", "x");
        assertEquals(event("PlayCallBackEventName", "\"1,sdk1,cp\\u00257,x\""), lastUrl());
        channel.onCancel("cp7");
        // A cancel answers code 2 with no other fields.
        assertEquals(event("PlayCallBackEventName", "\"2\""), lastUrl());
    }

    /** System.exit would end the test JVM: it throws instead while this runs. */
    @SuppressWarnings("removal")
    private static Throwable exitOf(Runnable exit) {
        // checkPermission allows everything, so only exit is blocked; newer JDKs throw
        // UnsupportedOperationException here unless the JVM is started with
        // java.security.manager=allow.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            exit.run();
            return null;
        } catch (Throwable e) {
            // Returns whatever the runnable threw, including the SecurityException from checkExit
            // whose message carries the status, e.g. "exit 0"; null means exit was never called.
            return e;
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void exitRunsSdkExitAndExitGameEndsProcess() {
        start(true);
        assertFalse(page.FindIsThirdExit());
        page.Exit();
        // The SDK's exit succeeds, and the page gets ExitHandler with 1.
        assertEquals(event("ExitHandler", "1"), lastUrl());
        LinearLayout root = activity.findViewById(R.id.main);
        // ExitGame is expected to empty the root layout, destroy the SDK and finish the activity
        // before System.exit(0), which is why those effects are checked after the intercepted
        // exit.
        assertEquals("exit 0", exitOf(() -> page.ExitGame()).getMessage());
        assertEquals(0, root.getChildCount());
        assertTrue(logged("QuickSdk", "onDestroy"));
        assertTrue(activity.isFinishing());

        start(true);
        // Destroying a second activity through the lifecycle must also reach System.exit(0);
        // String.valueOf turns a null result into "null", so a missing exit fails the assertion
        // instead of throwing.
        assertTrue(String.valueOf(exitOf(() -> controller.pause().stop().destroy())).contains("exit 0"));
    }

    @Test
    public void realNameCheckReachesFunction105() {
        start(true);
        // Sign-in comes first, since function 105 answers onFailed when nobody is signed in.
        page.SigninHandler("", "");
        page.RealNameRegister("", "");
        assertTrue(logged("NativeInterface", "RealNameRegister  onSuccess"));
        assertTrue(logged("NativeInterface", "\"age\":0,\"realName\":false,\"resumeGame\":true"));
    }

    @Test
    public void lifecycleKeysResultsAndIntentsReachPageAndSdk() {
        // Created without start, so that every lifecycle event below is recorded in order.
        create(true, null);
        // restart calls onRestart and then onStart, which is why the expected list ends with a
        // second OnStartEventHandler and no resume.
        controller.start().resume().pause().stop().restart();
        List<String> sent = events();
        assertEquals(List.of(event("OnStartEventHandler", ""), event("OnResumeEventHandler", ""), event("OnPauseEventHandler", ""),
                event("OnStopEventHandler", ""), event("OnRestartEventHandler", ""), event("OnStartEventHandler", "")), sent);
        // Returning true means the back key is consumed; down and up each reach the page as a
        // separate event with 1.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(event("DownGameBackEvent", "1"), lastUrl());
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(event("UpGameBackEvent", "1"), lastUrl());
        activity.onActivityResult(5, 6, null);
        assertTrue(logged("QuickSdk", "onActivityResult: 5 6"));
        controller.newIntent(new Intent("again"));
        // Intent.toString writes the action as act=again, which the SDK's onNewIntent log
        // contains.
        assertTrue(logged("QuickSdk", "act=again"));
    }

    @Test
    public void deviceChannelFactsMessagesAndLinks() {
        start(true);
        assertEquals(0, page.GetDeviceBrandHeight());
        assertEquals("quick", page.GetThrdPlatname());
        assertEquals("Com/logo_1", page.GetThrdPlatLogo());
        assertFalse(page.GetIsDebug());
        assertEquals("Android data", page.getAndroid());
        // getAndroid both returns its text and shows a toast with its own name.
        assertEquals("getAndroid", ShadowToast.getTextOfLatestToast());
        page.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        page.OpenWebUrl("https://example.com/news");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/news"), browser.getData());
        // While activity checks are off, the link goes explicitly to the stock browser package.
        assertEquals("com.android.browser", browser.getComponent().getPackageName());
        // Without the stock browser the link goes to whichever browser the device has.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.other.browser";
        other.activityInfo.name = "org.other.browser.Main";
        // A resolver is registered only for ACTION_VIEW on this URL, so the implicit fallback
        // resolves while the stock browser does not.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, browser.getData()), other);
        page.OpenWebUrl("https://example.com/news");
        // A null component shows that the fallback intent was implicit.
        assertEquals(null, shadowOf(activity).getNextStartedActivity().getComponent());
        // true means the chrome client handled the console message itself.
        assertTrue(web.getWebChromeClient().onConsoleMessage(new ConsoleMessage("m", "page.js", 1, ConsoleMessage.MessageLevel.LOG)));
    }
}
