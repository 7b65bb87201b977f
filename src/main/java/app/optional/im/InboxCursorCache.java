/*
 * Reads and writes one stored long per inbox type in the inbox_cursor table, using the database
 * that ConversationDao.db() returns. The single shared instance holds no state of its own.
 */
package app.optional.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The logged-in user's message cursor per inbox (the index of the last message pulled), kept in
 * the local store.
 */
public final class InboxCursorCache {
    private static final InboxCursorCache INSTANCE = new InboxCursorCache();

    private InboxCursorCache() {
    }

    public static InboxCursorCache getInstance() {
        return INSTANCE;
    }

    public long getCursor(int inboxType) {
        try (Cursor cursor = ConversationDao.db().query("inbox_cursor", new String[] {"cursor"}, "inbox_type = ?",
                new String[] {String.valueOf(inboxType)}, null, null, null)) {
            // An inbox with no row yet reads as 0, the same as a stored cursor of zero. The
            // try-with-resources block closes the query cursor on both paths.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public void setCursor(int inboxType, long cursor) {
        ContentValues values = new ContentValues();
        values.put("inbox_type", inboxType);
        values.put("cursor", cursor);
        // If the insert conflicts with an existing row, SQLite replaces that row rather than
        // failing the call.
        ConversationDao.db().insertWithOnConflict("inbox_cursor", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
