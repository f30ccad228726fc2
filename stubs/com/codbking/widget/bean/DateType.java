package com.codbking.widget.bean;

/**
 * Stand-in for the codbking date picker's field sets (library not served here): TYPE_YMD picks
 * year, month and day.
 */
public enum DateType {
    TYPE_YMD
}
