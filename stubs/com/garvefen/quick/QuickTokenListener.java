/*
 * Stand-in for the carrier one-click login service (cannot be had here): only the members that
 * QuickLoginHelper calls, answering as DESIGN.md says. Not the service's code.
 */
package com.garvefen.quick;

import java.util.Map;

public interface QuickTokenListener {
    void getToken(String token, Map<String, Object> map);

    void onError(String error);

    void onSwitch();
}
