/*
 * Reads and writes a conversation's members in the participant table of the database
 * ConversationDao opens, and edits the member id list kept on the conversation itself. The table
 * and that list are separate: removeParticipants touches only the table, and removeCachedMembers
 * only the conversation's list.
 */
package app.optional.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of conversation members.
 */
public class ParticipantStore {
    /**
     * Rows come back ordered by sort order, then uid. Each participant gets the requested
     * conversation id, and a conversation with no rows gives an empty list.
     */
    public static List<Participant> getMembers(String conversationId) {
        List<Participant> members = new ArrayList<>();
        try (Cursor cursor = ConversationDao.db().query("participant", new String[] {"uid", "role", "alias", "sort_order"},
                "conversation_id = ?", new String[] {conversationId}, null, null, "sort_order, uid")) {
            while (cursor.moveToNext()) {
                Participant participant = new Participant();
                participant.setConversationId(conversationId);
                participant.setUid(cursor.getLong(0));
                participant.setRole(cursor.getInt(1));
                participant.setAlias(cursor.getString(2));
                participant.setSortOrder(cursor.getLong(3));
                members.add(participant);
            }
        }
        return members;
    }

    /** the conversation's members become these */
    public static void saveMembers(String conversationId, List<Participant> members) {
        // Every stored member is deleted first, so the list replaces the old set; an empty list
        // leaves the conversation with no members.
        ConversationDao.db().delete("participant", "conversation_id = ?", new String[] {conversationId});
        for (Participant member : members) {
            ContentValues values = new ContentValues();
            values.put("conversation_id", member.getConversationId());
            values.put("uid", member.getUid());
            values.put("role", member.getRole());
            values.put("alias", member.getAlias());
            values.put("sort_order", member.getSortOrder());
            ConversationDao.db().insertWithOnConflict("participant", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** removes the members and returns those that were stored */
    public static List<Participant> removeParticipants(String conversationId, List<Long> uids) {
        List<Participant> removed = new ArrayList<>();
        // Only stored members can be removed and returned: stored uids 1, 2, 3 with uids [2, 4]
        // delete 2 and return just that member.
        for (Participant member : getMembers(conversationId)) {
            if (uids.contains(member.getUid())) {
                ConversationDao.db().delete("participant", "conversation_id = ? AND uid = ?",
                        new String[] {conversationId, String.valueOf(member.getUid())});
                removed.add(member);
            }
        }
        return removed;
    }

    /** removes the uids from the conversation's member ids; returns how many were there */
    public static int removeCachedMembers(String conversationId, List<Long> uids) {
        Conversation conversation = ConversationDao.getConversation(conversationId);
        if (conversation == null || conversation.getMemberIds() == null) {
            return 0;
        }
        List<Long> memberIds = new ArrayList<>(conversation.getMemberIds());
        int before = memberIds.size();
        // removeAll drops every occurrence. Example: member ids [1, 2, 3] and uids [3, 5] leave
        // [1, 2] and return 1. The conversation is written back even when nothing was removed.
        memberIds.removeAll(uids);
        conversation.setMemberIds(memberIds);
        ConversationDao.updateConversation(conversation);
        return before - memberIds.size();
    }
}
