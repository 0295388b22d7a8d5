/*
 * Stand-in for the carrier one-click login service (cannot be had here): only the members that
 * QuickLoginHelper calls, answering as DESIGN.md says. Not the service's code.
 */
package com.garvefen.quick;

public interface QuickInitListener {
    void initSuccess();

    void initFail(String error);
}
