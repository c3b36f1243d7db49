// Stand-in for the channel SDK com.quicksdk, which no registry serves: a plain local replacement.
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
