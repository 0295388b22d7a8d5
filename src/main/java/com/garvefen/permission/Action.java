/*
 * Callback with one method that receives a result of type T.
 */
package com.garvefen.permission;

public interface Action<T> {
    void onAction(T data);
}
