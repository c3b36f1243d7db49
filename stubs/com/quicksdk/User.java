// Stand-in for the channel SDK com.quicksdk, which no registry serves: a plain local replacement:
// signs in a local guest, with the same uid all run long and a new token each time.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final String TAG = "QuickSdk";
    private static final User instance = new User();
    private final String guestUid = UUID.randomUUID().toString();
    UserInfo user;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        user = new UserInfo(guestUid, "guest", UUID.randomUUID().toString());
        Log.d(TAG, "login: " + user.getUID());
        if (QuickSDK.getInstance().loginNotifier != null) {
            QuickSDK.getInstance().loginNotifier.onSuccess(user);
        }
    }

    public void logout(Activity activity) {
        UserInfo signedIn = user;
        user = null;
        if (QuickSDK.getInstance().logoutNotifier == null) {
            return;
        }
        if (signedIn != null) {
            QuickSDK.getInstance().logoutNotifier.onSuccess();
        } else {
            QuickSDK.getInstance().logoutNotifier.onFailed("nobody is signed in", "");
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isNew) {
        Log.d(TAG, "setGameRoleInfo: isNew=" + isNew + " " + roleInfo);
    }
}
