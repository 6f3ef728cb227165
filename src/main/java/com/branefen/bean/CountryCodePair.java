package com.branefen.bean;

/**
 * A country and its calling code, e.g. "Japan" and "+81".
 */
public class CountryCodePair {

    private final String country;
    private final String code;

    public CountryCodePair(String country, String code) {
        this.country = country;
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }
}
