/*
 * A HashMap of request fields that subclasses fill in combineParams.
 */
package com.letv.push.http.parameter;

import java.util.HashMap;

public abstract class LetvBaseParameter extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public abstract LetvBaseParameter combineParams();
}
