/*
 * Three display patterns (date, time and date-time), each handed by DateHelper to
 * SimpleDateFormat.
 */
package com.velrora.ranzhi.utils;

/**
 * Display formats of dates.
 */
public enum DateFormatType {
    Date("yyyy-MM-dd"),
    Time("HH:mm"),
    DateTime("yyyy-MM-dd HH:mm");

    private final String pattern;

    DateFormatType(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }
}
