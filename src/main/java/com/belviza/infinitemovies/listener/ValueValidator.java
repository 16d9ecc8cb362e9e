/*
 * Tells whether an int value is acceptable.
 */
package com.belviza.infinitemovies.listener;

public interface ValueValidator {
    public boolean isValid(int value);
}
