/*
 * One callback per login, the code telling success from failure.
 */
package com.zalnera.account3rd;

/**
 * Result of a third-party login: on success the user as JSON and 0, else the message and the
 * error code.
 */
public interface Account3rdListener {

    void onResponse(String result, int code);
}
