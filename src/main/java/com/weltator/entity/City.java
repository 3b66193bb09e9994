/*
 * City record: a display name and a letters string, held as plain fields with getters and setters.
 */
package com.weltator.entity;

/**
 * 城市.
 */
public class City {

    private String cityName;
    /**
     * Null until set; nothing here derives it from cityName.
     */
    private String cityLetters;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityLetters() {
        return cityLetters;
    }

    public void setCityLetters(String cityLetters) {
        this.cityLetters = cityLetters;
    }
}
