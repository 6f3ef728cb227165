package com.platform.device.feature.manufacturer;

/**
 * Notch handling for Sharp devices: the system cutout resource and the current safe insets, as
 * BTGoogle reads them.
 */
public class BTSharp extends BTGoogle {
}
