// Stand-in for the channel SDK com.quicksdk, which no registry serves: a plain local replacement.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
