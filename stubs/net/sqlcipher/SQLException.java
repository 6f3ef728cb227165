/*
 * Stand-in for SQLCipher (net.zetetic:android-database-sqlcipher), whose native cipher can't load
 * here: the same exception as Android's own SQLite.
 */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

    public SQLException(String message) {
        super(message);
    }
}
