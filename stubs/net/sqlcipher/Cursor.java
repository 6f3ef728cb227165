/*
 * Stand-in for SQLCipher's cursor: Android's own cursor under SQLCipher's name.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
