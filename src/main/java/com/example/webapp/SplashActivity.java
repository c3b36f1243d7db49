/*
 * Shows the QuickSDK splash and then launches MainActivity; onSplashStop does the hand-off and
 * finishes this activity.
 */
package com.example.webapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

/**
 * 启动闪屏页，闪屏结束后跳转到 MainActivity。
 */
public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // 主界面已存在时直接结束闪屏
        if (MainActivity.m_activity != null) {
            // If MainActivity already exists, the splash is skipped by going straight to
            // onSplashStop, which starts MainActivity with FLAG_ACTIVITY_NEW_TASK.
            onSplashStop();
            return;
        }
        // A brought-to-front launch also hands off at once, but unlike the branch above it still
        // continues into super.onCreate.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            onSplashStop();
        }
        super.onCreate(savedInstanceState, persistentState);

        getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public int getBackgroundColor() {
        // 闪屏背景色
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        // 结束闪屏，跳转到 MainActivity
        Log.d("SplashActivity", "onSplashStop:闪屏结束 ");
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
