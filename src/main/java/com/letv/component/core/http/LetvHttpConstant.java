/*
 * Global mutable debug switch for the HTTP layer, off by default.
 */
package com.letv.component.core.http;

public class LetvHttpConstant {
    public static boolean isDebug = false;
}
