package com.platform.device.feature.manufacturer;

/**
 * Notch handling for Samsung devices: the system cutout resource and the current safe insets, as
 * BTGoogle reads them.
 */
public class BTSamsung extends BTGoogle {
}
