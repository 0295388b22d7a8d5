/*
 * Tells whether Class.forName can load the named class; loading it also initializes it.
 */
package com.garvefen.sdk.core;

public class ClassUtil {
    public static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
