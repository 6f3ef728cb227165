package com.platform.device.feature.manufacturer;

/**
 * Notch handling for OnePlus devices: the system cutout resource and the current safe insets, as
 * BTGoogle reads them.
 */
public class BTOnePlus extends BTGoogle {
}
