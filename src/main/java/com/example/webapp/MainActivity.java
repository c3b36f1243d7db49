/*
 * Hosts the game page in a WebView and connects it to the QuickSDK. onCreate registers Signin's
 * init notifier, starts the SDK, and initializes it once the phone-state and storage permissions
 * are settled. It then configures the WebView, injects NativeInterface and loads the page. The
 * static m_activity and webView are shared with NativeInterface and Signin, which reach the page
 * only through CallBack, so onCreate must have run before either is used. Lifecycle and back-key
 * events go to both the SDK and the page, and ExitGame tears everything down and ends the process.
 */
package com.example.webapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.quicksdk.Sdk;

public class MainActivity extends Activity {
    /**
     * Set in onCreate and read by static helpers here and in NativeInterface, Signin and
     * SplashActivity; it stays null until the first onCreate.
     */
    public static MainActivity m_activity;//获取唯一实例对象
    public static String TAG="MainActivity";

    private static final String Product_Code = "YOUR_PRODUCT_CODE";//  游戏编号
    private static final String Product_Key = "YOUR_PRODUCT_KEY";// 游戏秘钥
    public static boolean DEBUG=false;

    private LinearLayout mRoot;
    /**
     * Static so the static CallBack can reach it; ExitGame sets it to null after destroying it.
     */
    private static SafeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before Signin.Init and the SDK calls so that any callback they trigger can
        // already use m_activity.
        m_activity=this;
        Log.d(TAG, "onCreate: ");
        setContentView(R.layout.activity_main);

        //登录初始化
        Signin.Init();
        //Quick SDK初始化（启动）
        Sdk.getInstance().onCreate(this);

        //沉浸式状态栏
         ImmersionBar.with(this).init();

        // SDK init runs here only when both permissions are already granted. If either is missing,
        // or the check throws, a request is made instead and init waits for
        // onRequestPermissionsResult.
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {// 有对写入SD卡的权限，以及读取设备的信息的权限
                //初始化游戏
                Sdk.getInstance().init(this, Product_Code, Product_Key);
            } else {//无权限，则动态获取权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {//权限检查出现异常时直接申请权限
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        }

        mRoot= findViewById(R.id.main);
        webView=findViewById(R.id.webview);
        SafeWebView.disableAccessibility(getApplicationContext());
        // These steps run before loadUrl so the first page load already sees the settings, the
        // clients and the injected NativeInterface object.
        initWebSettings();
        initListener();
        initinject();
        webView.loadUrl("https://cdn.game.example/web/");//加载游戏页面
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return;
        }
         // 设置文字缩放倍数，默认为100
        settings.setTextZoom(100);

         // 开启javaScript支持
        settings.setJavaScriptEnabled(true);
        //DOM存储API 是否可用
        settings.setDomStorageEnabled(true);

        //开启 database storage API 功能 是否可用
        settings.setDatabaseEnabled(true);
        // 是否自动加载图片
        settings.setLoadsImagesAutomatically(hasKitkat());
        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认，得到页面应该被重新验证
        settings.setAppCacheEnabled(true);// 开启 Application Caches
        settings.setAppCacheMaxSize(8388608); // 8M
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        // 低版本设置数据库路径
        if (!MainActivity.hasKitkat()) {
            // Only below KitKat (API 19) is a database path set, pointing at the app's "html"
            // database location.
            settings.setDatabasePath(getDatabasePath("html").getPath());
        }

         //设置是否保存密码
        settings.setSavePassword(false);
        //支持缩放
        settings.setSupportZoom(true);

            settings.setUserAgentString("");

            // 设置 WebView 是否允许 WebView 使用 File 协议
            settings.setAllowFileAccess(true);
            //设置 WebView 是否允许通过 file url 加载的 Javascript 读取本地文件
            settings.setAllowFileAccessFromFileURLs(false);
            //设置 WebView 是否允许通过 file url 加载的 Javascript 读取全部资源(包括文件,http,https)
            settings.setAllowUniversalAccessFromFileURLs(false);
    }
    /**
     * Installed before loadUrl so the client overrides, such as the silenced console messages,
     * apply from the first page on.
     */
    private void initListener() {
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

    }
    /**
     * Exposes the object to page scripts as window.NativeInterface; ExitGame removes it under the
     * same name on old releases.
     */
    private void initinject() {
        webView.addJavascriptInterface(new NativeInterface(this), "NativeInterface");
    }

    // 系统版本是否为 Android 4.4 及以上
    private static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The SDK init runs whichever way the user answers, so the game starts even without the
     * permissions; only the first result entry is inspected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意授权
            //初始化游戏
            Sdk.getInstance().init(this, Product_Code, Product_Key);
        } else {//用户拒绝授权
            //初始化游戏
            Sdk.getInstance().init(this, Product_Code, Product_Key);
        }
    }

    @Override
    protected void onResume() {
        // Each lifecycle handler sends its page event before calling super. Lifecycle calls arrive
        // on the UI thread, so runOnUiThread in CallBack runs the script load at once instead of
        // queuing it.
        Log.d(TAG, "onResume: ");
        CallBack("OnResumeEventHandler","");
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause: ");
        CallBack("OnPauseEventHandler","");
        super.onPause();
        Sdk.getInstance().onPause(this);
    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        // Only the task's root instance runs ExitGame; when a non-root MainActivity is destroyed,
        // the shared WebView and the SDK are left alone.
        if (!isTaskRoot()) {
            return;
        }
        ExitGame();
    }
    /**
     * Public so NativeInterface.ExitGame can end the game from the page; it must run on the UI
     * thread because it changes the view tree.
     */
    public void ExitGame(){
        if (mRoot != null) {
            // Detached from the layout first, so the view is no longer attached when destroy is
            // called.
            mRoot.removeView(webView);
        }
        if (webView != null) {
            webView.stopLoading();
            webView.clearMatches();
            webView.clearHistory();
            webView.clearSslPreferences();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.removeAllViews();

            // 低版本系统移除注入的 JS 对象
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The injected object is removed explicitly only on releases before API 18.
                webView.removeJavascriptInterface("NativeInterface");
            }
            webView.destroy();
        }
        webView = null;
        //销毁Sdk
        Sdk.getInstance().onDestroy(this);
        m_activity.finish();
        // Ends the whole process, so nothing after this call runs and static state such as
        // m_activity does not carry into a later launch.
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }
    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart: ");
        CallBack("OnRestartEventHandler","");
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }
    @Override
    protected void onStop() {
        CallBack("OnStopEventHandler","");
        Log.d(TAG, "onStop: ");
        super.onStop();
        Sdk.getInstance().onStop(this);
    }
    @Override
    protected void onStart() {
        CallBack("OnStartEventHandler","");
        Log.d(TAG, "onStart: ");
        Sdk.getInstance().onStart(this);
        super.onStart();
    }

    //web回调
    public static void CallBack(final String func,final String param) {
        // Posts to the UI thread because WebView methods must be called there, and callers such as
        // SDK notifiers may run on other threads.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // param is inserted unquoted as a JavaScript expression, so callers pass either a
                // bare literal or an already quoted string. For example,
                // CallBack("LogoutHandler","1") loads
                // javascript:EventManager.getInstance().dispatchEvent("LogoutHandler",1).
                String string = "javascript:EventManager.getInstance().dispatchEvent(\""+func+"\"," + param + ")";
                Log.d("NativeInterface", "CallBack   run: "+string);
                //加载JS代码
                webView.loadUrl(string);
            }
        });
    }
    //虚拟按键回调
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed and passed to the page as DownGameBackEvent with argument 1, so the
        // system never finishes the activity on back; the page decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            CallBack("DownGameBackEvent","1");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK){
            CallBack("UpGameBackEvent","1");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    //用系统浏览器打开链接
    public static void OpenWebUrl(String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The stock browser component is tried first. If that activity is missing, clearing the
        // component lets any app that handles ACTION_VIEW for the URI open it.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");    //指定浏览器组件
        try {
            m_activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有该浏览器时交给默认浏览器
            intent.setComponent(null);
            m_activity.startActivity(intent);
        }
    }
}
