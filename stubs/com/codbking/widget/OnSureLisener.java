package com.codbking.widget;

import java.util.Date;

/**
 * Stand-in for the codbking date picker's confirm listener (library not served here): called with
 * the picked date when the OK button is pressed.
 */
public interface OnSureLisener {
    void onSure(Date date);
}
