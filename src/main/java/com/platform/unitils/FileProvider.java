package com.platform.unitils;

/**
 * The app's file provider (declared in the manifest with xml/bt_file_paths), which hands files to
 * other apps such as the package installer and the camera.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
