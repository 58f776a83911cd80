/*
 * Keeps one Session in memory and mirrors it to a SecureStorage entry named "Session" as a JSON
 * string. The constructor loads the stored session right away, so getSession never returns null.
 * setSession replaces the session and can also write it back, and removeSession resets it. Stored
 * text that is missing, cannot be parsed or lacks a required field gives a default empty session
 * instead of an error.
 */
package com.calladex.shopperassistant.data.repository;

import com.calladex.shopperassistant.data.utils.secureStorage.SecureStorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SessionRepository {

    private final SecureStorage storageUtil;
    private Session session;

    private String storageID;

    public SessionRepository(SecureStorage storageUtil) {
        storageID = "Session";
        this.storageUtil = storageUtil;
        // The session is loaded here, so callers see the persisted session before any setSession
        // call.
        session = loadSession();
    }

    private Session loadSession() {
        Session auxSession = null;
        String SessionStorage = this.storageUtil.read(storageID);
        if (SessionStorage == null) {
            auxSession = getEmptySession();
        } else {
            try  {
                JSONObject auxJSONObj = new JSONObject(SessionStorage);
                auxSession = new Session();
                // getString and getBoolean throw on a missing key, so every field except lastLogin
                // and consumerId must be present, or the whole record falls back to the empty
                // session.
                auxSession.setId(auxJSONObj.getString("literal"));
                auxSession.setClientId(auxJSONObj.getString("literalCID"));
                auxSession.setName(auxJSONObj.getString("name"));
                auxSession.setSurname(auxJSONObj.getString("surname"));
                auxSession.setSession(auxJSONObj.getString("session"));
                auxSession.setUsername(auxJSONObj.getString("username"));
                auxSession.setPassword(auxJSONObj.getString("password"));
                auxSession.setUseFingerprint(auxJSONObj.getBoolean("useFingerprint"));
                auxSession.setKeepConnected(auxJSONObj.getBoolean("keepConnected"));
                Date auxDate;
                // isNull is true both for an absent key and for a JSON null, and that is how a
                // session saved without a lastLogin comes back.
                if (!auxJSONObj.isNull("lastLogin")) {
                try {
                    String cadena = auxJSONObj.getString("lastLogin");
                    // setSession stores the Date as the text Date.toString produces, which the
                    // deprecated String constructor can parse directly.
                    auxDate = new Date(cadena);
                    auxSession.setLastLogin(auxDate);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If that parse throws, the same text is parsed with the English-locale
                    // pattern of Date.toString. If this also fails, the outer catch discards the
                    // whole record.
                    SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
                    auxDate = format.parse(auxJSONObj.getString("lastLogin"));
                    auxSession.setLastLogin(auxDate);
                }
                }
                auxSession.setConsumerId(auxJSONObj.isNull("consumerId") ? null : auxJSONObj.getString("consumerId"));
                auxSession.setNoMostrarTutorial(auxJSONObj.getBoolean("noMostrarTutorial"));
            } catch (Exception e) {
                // This also covers the empty string that removeSession writes, since an empty
                // string is not valid JSON.
                auxSession = getEmptySession();
            }
        }
        return auxSession;
    }

    private Session getEmptySession() {
        Session auxSession = new Session();
        // The empty session uses id "1" and blank strings, so callers can read its fields without
        // null checks; lastLogin stays null.
        auxSession.setId("1");
        auxSession.setClientId("");
        auxSession.setName("");
        auxSession.setSurname("");
        auxSession.setSession("");
        auxSession.setUsername("");
        auxSession.setPassword("");
        auxSession.setUseFingerprint(false);
        auxSession.setLastLogin(null);
        auxSession.setNoMostrarTutorial(false);
        return auxSession;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session, boolean persist) {
        // A null argument keeps the current session, and with persist set it saves that session
        // again unchanged.
        if (session == null) {
            session = getSession();
        }
        this.session = session;

        if (persist) {
            JSONObject auxJSONObj = new JSONObject();
            try {
                auxJSONObj.put("literal", session.getId());
                auxJSONObj.put("literalCID", session.getClientId());
                auxJSONObj.put("name", session.getName());
                auxJSONObj.put("surname", session.getSurname());
                auxJSONObj.put("session", session.getSession());
                auxJSONObj.put("username", session.getUsername());
                auxJSONObj.put("password", session.getPassword());
                auxJSONObj.put("useFingerprint", session.isUseFingerprint());
                auxJSONObj.put("keepConnected", session.isKeepConnected());
                // org.json drops a key whose value is null, so a missing lastLogin or consumerId
                // is written as an absent key. A Date is serialized as its toString text, which
                // loadSession parses back.
                auxJSONObj.put("lastLogin", session.getLastLogin());
                auxJSONObj.put("consumerId", session.getConsumerId());
                auxJSONObj.put("noMostrarTutorial", session.isNoMostrarTutorial());
                String auxSessionStorage = auxJSONObj.toString();

                this.storageUtil.write(storageID, auxSessionStorage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeSession() {
        session = getEmptySession();
        // This writes an empty string rather than removing the key; loadSession treats it as
        // unparsable and returns the empty session.
        this.storageUtil.write(storageID, "");
    }
}
