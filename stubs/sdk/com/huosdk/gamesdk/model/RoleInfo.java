// Stand-in for the Huo channel SDK's role info (not the real SDK): the setters the plugin calls;
// the fields are public so tests can read what was submitted.
package com.huosdk.gamesdk.model;

public class RoleInfo {
    public int event;
    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    public int role_level;
    public int role_vip;

    public void setEvent(int event) {
        this.event = event;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public void setRole_vip(int role_vip) {
        this.role_vip = role_vip;
    }
}
