/*
 * Supplies a Response, takes a result and reports whether it is enabled.
 */
package com.f.async;

import com.f.a.a.net.model.Response;

public interface Requester {

	public Response getResponse();

	public void onResult(Object result);

	public boolean isEnabled();

}
