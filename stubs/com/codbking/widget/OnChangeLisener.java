package com.codbking.widget;

import java.util.Date;

/**
 * Stand-in for the codbking date picker's change listener (library not served here): called with
 * the shown date each time the user moves the picker.
 */
public interface OnChangeLisener {
    void onChanged(Date date);
}
