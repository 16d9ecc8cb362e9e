/*
 * Holds a single name string, read and written through a getter and setter pair.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ResourceInfo implements Response {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
