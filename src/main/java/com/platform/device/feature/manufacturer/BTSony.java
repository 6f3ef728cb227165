package com.platform.device.feature.manufacturer;

/**
 * Notch handling for Sony devices: the system cutout resource and the current safe insets, as
 * BTGoogle reads them.
 */
public class BTSony extends BTGoogle {
}
