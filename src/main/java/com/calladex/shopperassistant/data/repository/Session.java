/*
 * Mutable bean for the logged-in user's session. It holds identifiers, names, the session value,
 * credentials, the fingerprint and keep-connected choices, the last login time and a tutorial
 * flag. It has no logic: each setter stores its value as given and each getter returns it. Fields
 * never set keep Java defaults, null for objects and false for booleans.
 */
package com.calladex.shopperassistant.data.repository;

import java.util.Date;

/**
 * The session SessionRepository keeps as JSON in SecureStorage under "Session".
 */
public class Session {
    private String id;
    private String clientId;
    private String name;
    private String surname;
    private String session;
    private String username;
    private String password;
    /**
     * Stays false until setUseFingerprint(true) is called.
     */
    private boolean useFingerprint;
    private boolean keepConnected;
    /**
     * Date is mutable, and the getter and setter share the same instance, so a caller changing
     * that Date changes this session.
     */
    private Date lastLogin;
    private String consumerId;
    /**
     * Stays false unless set, so a fresh instance has this flag off.
     */
    private boolean noMostrarTutorial;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isUseFingerprint() {
        return useFingerprint;
    }

    public void setUseFingerprint(boolean useFingerprint) {
        this.useFingerprint = useFingerprint;
    }

    public boolean isKeepConnected() {
        return keepConnected;
    }

    public void setKeepConnected(boolean keepConnected) {
        this.keepConnected = keepConnected;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public boolean isNoMostrarTutorial() {
        return noMostrarTutorial;
    }

    public void setNoMostrarTutorial(boolean noMostrarTutorial) {
        this.noMostrarTutorial = noMostrarTutorial;
    }
}
