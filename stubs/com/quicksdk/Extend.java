// Stand-in for the channel SDK com.quicksdk, which no registry serves: a plain local replacement:
// only function 105, the real-name check, is supported, and it verifies nobody.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend {
    private static final int REAL_NAME = 105;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int functionType) {
        return functionType == REAL_NAME;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionType, BaseCallBack callBack) {
        UserInfo user = User.getInstance().user;
        if (functionType != REAL_NAME || user == null) {
            callBack.onFailed("function " + functionType + " is not available");
            return;
        }
        try {
            callBack.onSuccess(new JSONObject().put("uid", user.getUID()).put("age", 0)
                    .put("realName", false).put("resumeGame", true).put("other", ""));
        } catch (JSONException e) {
            callBack.onFailed(e.toString());
        }
    }
}
