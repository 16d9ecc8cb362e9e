/*
 * A single callback per request; operationType tells the caller which request the JSON belongs to.
 */
package com.zalnera.account;

import org.json.JSONObject;

/**
 * Gets the answer of an Account request: the server's JSON (errorCode "0" is success) and which
 * operation it answers.
 */
public interface AccountListener {

    void onResponse(JSONObject result, int operationType);
}
