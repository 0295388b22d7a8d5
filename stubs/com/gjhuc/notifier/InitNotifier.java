/*
 * Stand-in for the channel SDK com.gjhuc (a sign-in and billing service that cannot be had here):
 * only the members that ThirdSDK calls, answering as DESIGN.md says. Not the channel's code.
 */
package com.gjhuc.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String msg, String trace);
}
