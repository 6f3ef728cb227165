package com.platform.unitils;

/**
 * The kind of platform the game runs on; 1 tells of a web window's SSL error in a dialog.
 */
public class PlatformType {
    public static int platformType;
}
