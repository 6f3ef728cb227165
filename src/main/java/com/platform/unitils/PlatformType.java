package com.platform.unitils;

/**
 * The kind of platform the game runs on; 1 asks before a web view goes on past an SSL error.
 */
public class PlatformType {
    public static int platformType;
}
