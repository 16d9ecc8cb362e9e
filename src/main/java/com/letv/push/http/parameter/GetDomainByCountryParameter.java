/*
 * Single-key request parameter: combineParams stores the country code under country and returns
 * the map, and a null country is stored as a null value.
 */
package com.letv.push.http.parameter;

/**
 * 获取国家地区码
 *
 */
public class GetDomainByCountryParameter extends LetvBaseParameter {

    private static final long serialVersionUID = 1L;
    private static final String COUNTRY = "country";
    
    private String country;
    
    public GetDomainByCountryParameter(String country){
        this.country = country;
    }
    
    @Override
    public LetvBaseParameter combineParams() {
        put(COUNTRY, country);
        return this;
    }

}
