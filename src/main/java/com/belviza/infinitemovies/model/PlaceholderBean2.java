/*
 * Empty Response type with no fields and only a no-argument constructor.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class PlaceholderBean2 implements Response {

    public PlaceholderBean2() {

    }

}
