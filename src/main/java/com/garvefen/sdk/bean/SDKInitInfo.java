/*
 * Read-only fields named exactly like the server's JSON keys, so a JSON mapper can fill them;
 * h5_page holds string pairs, and any key the JSON lacks stays null.
 */
package com.garvefen.sdk.bean;

import java.util.Map;

/**
 * The server's init info, as its JSON carries it.
 */
public class SDKInitInfo {
    private String one_click_login_key;
    private String wy_one_click_login_key;
    private Map<String, String> h5_page;

    public String getOne_click_login_key() {
        return one_click_login_key;
    }

    public String getWy_one_click_login_key() {
        return wy_one_click_login_key;
    }

    public Map<String, String> getH5_page() {
        return h5_page;
    }
}
