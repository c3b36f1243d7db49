// Stand-in for the channel SDK com.quicksdk, which no registry serves: a plain local replacement.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
