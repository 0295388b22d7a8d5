/*
 * Read-only role fields named exactly like the JSON keys, so a reflection-based JSON mapper can
 * fill them; a key missing from the JSON leaves a String null and an int 0.
 */
package com.garvefen.sdk.bean;

/**
 * The game's role, as the JSON handed to ThirdSDK.gameAccount carries it.
 */
public class SDKGameAccountParam {
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private int role_level;
    /**
     * Kept as a string, as the JSON carries it.
     */
    private String create_role_time;
    private int role_type;

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public int getRole_level() {
        return role_level;
    }

    public String getCreate_role_time() {
        return create_role_time;
    }

    public int getRole_type() {
        return role_type;
    }
}
