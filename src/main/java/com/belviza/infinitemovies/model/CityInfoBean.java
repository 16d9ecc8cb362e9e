/*
 * Response carrying one city info string, which stays null until setCityinfo is called.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class CityInfoBean implements Response {

    private static final long serialVersionUID = 1L;

    private String cityinfo;

    public String getCityinfo() {
        return cityinfo;
    }

    public void setCityinfo(String cityinfo) {
        this.cityinfo = cityinfo;
    }
}
