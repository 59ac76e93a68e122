/*
 * A single eagerly created instance. Its token and id fields are public, start as "" and are
 * written directly by callers.
 */
package com.telnotix.hamster.model;

/**
 * The session of the signed-in user, kept in memory.
 */
public class SessionHolder {

    private static final SessionHolder instance = new SessionHolder();

    public String sessionToken = "";

    public String sessionId = "";

    public static SessionHolder getInstance() {
        return instance;
    }
}
