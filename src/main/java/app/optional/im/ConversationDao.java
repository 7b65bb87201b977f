/*
 * Keeps conversations in a per-user SQLite database, with one JSON row per conversation plus
 * columns for the id, short id, inbox type and updated time. db opens the file for the current
 * user and context, and opens it again when either one changes; every query goes through it. Reads
 * rebuild conversations from JSON with Gson and attach their last message and unread mentions from
 * MessageProcessor. Writes replace the whole row, and deleting a conversation also removes its
 * participant rows and its messages.
 */
package app.optional.im;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of conversations, in the IM core's SQLite database (conversations with their
 * core, setting and member info, draft and local ext; members; per-inbox cursors; messages).
 */
public class ConversationDao {
    /** the conversations' own fields; their messages are the message store's */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Only these two Conversation fields are skipped, so messages never sit inside the
            // conversation JSON and are reloaded from the message store on every read.
            return field.getDeclaringClass() == Conversation.class
                    && (field.getName().equals("lastMessage") || field.getName().equals("unreadSelfMentionedMessages"));
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    /**
     * The open database and the context and uid it was opened for; these are touched only inside
     * the synchronized db.
     */
    private static SQLiteDatabase database;
    private static Context databaseContext;
    private static long databaseUid;

    /** the logged-in user's database (opened again when the user or the IM core's context changes) */
    static synchronized SQLiteDatabase db() {
        Context context = AppContext.getInstance().getContext();
        // The context is compared by identity; a user change, e.g. userId going from 1 to 2,
        // switches from im_1.db to im_2.db.
        if (database == null || databaseContext != context || databaseUid != ImManager.userId) {
            // Closing the old handle also closes any handle that db returned earlier for the
            // previous user.
            if (database != null) {
                database.close();
            }
            databaseContext = context;
            databaseUid = ImManager.userId;
            // Version 1 with an empty onUpgrade means the tables are only created for a new file.
            database = new SQLiteOpenHelper(context, "im_" + databaseUid + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE conversation (conversation_id TEXT PRIMARY KEY, short_id INTEGER, inbox_type INTEGER, updated_time INTEGER, data TEXT)");
                    db.execSQL("CREATE TABLE participant (conversation_id TEXT, uid INTEGER, role INTEGER, alias TEXT, sort_order INTEGER, PRIMARY KEY (conversation_id, uid))");
                    db.execSQL("CREATE TABLE inbox_cursor (inbox_type INTEGER PRIMARY KEY, cursor INTEGER)");
                    db.execSQL("CREATE TABLE message (uuid TEXT PRIMARY KEY, conversation_id TEXT, order_index INTEGER, data TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return database;
    }

    public static Boolean deleteConversationLocal(String conversationId) {
        // Participants and messages are removed first; the result tells only whether a
        // conversation row was deleted.
        db().delete("participant", "conversation_id = ?", new String[] {conversationId});
        MessageProcessor.deleteMessages(conversationId);
        return db().delete("conversation", "conversation_id = ?", new String[] {conversationId}) > 0;
    }

    public static Conversation getConversation(String conversationId) {
        if (conversationId == null) {
            return null;
        }
        try (Cursor cursor = db().query("conversation", new String[] {"data"}, "conversation_id = ?",
                new String[] {conversationId}, null, null, null)) {
            // Returns null when no row matches; otherwise the JSON is parsed and the messages are
            // attached.
            return cursor.moveToFirst() ? withMessages(GSON.fromJson(cursor.getString(0), Conversation.class)) : null;
        }
    }

    /** every conversation of the inboxes (all when null), the latest updated first */
    public static List<Conversation> getConversations(List<Long> inboxes) {
        List<Conversation> conversations = new ArrayList<>();
        try (Cursor cursor = db().query("conversation", new String[] {"data", "inbox_type"}, null, null, null, null,
                "updated_time DESC")) {
            while (cursor.moveToNext()) {
                // The inbox filter runs in Java after every row is read, not in SQL; the column is
                // read as a long, so contains can match the List<Long>.
                if (inboxes == null || inboxes.contains(cursor.getLong(1))) {
                    conversations.add(withMessages(GSON.fromJson(cursor.getString(0), Conversation.class)));
                }
            }
        }
        return conversations;
    }

    /** the conversation's last message and unread mentions, from the message store */
    private static Conversation withMessages(Conversation conversation) {
        // Each loaded conversation makes two message-store lookups, so listing n conversations
        // makes 2n of them.
        conversation.setLastMessage(MessageProcessor.lastMessage(conversation.getConversationId()));
        conversation.setUnreadSelfMentionedMessages(MessageProcessor.unreadMentions(conversation.getConversationId(), conversation.getReadIndex()));
        return conversation;
    }

    public static boolean updateConversation(Conversation conversation) {
        if (conversation == null || conversation.getConversationId() == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("conversation_id", conversation.getConversationId());
        values.put("short_id", conversation.getConversationShortId());
        values.put("inbox_type", conversation.getInboxType());
        values.put("updated_time", conversation.getUpdatedTime());
        // The full object as JSON, minus its two message fields.
        values.put("data", GSON.toJson(conversation));
        // Insert or replace on the conversation id, so a save overwrites every stored field; -1
        // means the insert failed.
        return db().insertWithOnConflict("conversation", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
