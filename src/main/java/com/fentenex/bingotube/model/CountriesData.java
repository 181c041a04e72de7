/*
 * Holds a country's display name and its region code, both fixed once constructed.
 */
package com.fentenex.bingotube.model;

public class CountriesData {
    private String name;
    private String code;

    public CountriesData(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
