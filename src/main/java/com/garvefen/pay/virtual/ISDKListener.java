package com.garvefen.pay.virtual;

import java.util.Map;

/**
 * The game's receiver of results: 1/2 login ok/fail, 3/4 logout ok/fail, 5/6/7 pay ok/fail/cancel,
 * 8/9 init ok/fail.
 */
public interface ISDKListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, Map<String, String> data);

    void onLogoutResult(int code, String msg);

    void onPayResult(int code, String msg);

    void onExitResult();
}
