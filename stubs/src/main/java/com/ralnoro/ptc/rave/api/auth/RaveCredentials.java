/* Stand-in for the study server client library's RaveCredentials: a user name and password (not the real library). */
package com.ralnoro.ptc.rave.api.auth;

public class RaveCredentials {
    private final String username;
    private final String password;

    public RaveCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
