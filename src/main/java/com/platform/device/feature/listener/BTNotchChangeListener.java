package com.platform.device.feature.listener;

/**
 * Callback for a change in whether the device notch is hidden or shown.
 */
public interface BTNotchChangeListener {

    /**
     * device notch change
     * @param isHideNotch  (true ->  hide, false -> show)
     */
    void onChange(boolean isHideNotch);
}
