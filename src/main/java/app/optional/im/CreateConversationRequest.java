package app.optional.im;

import java.util.List;
import java.util.Map;

/**
 * What a new conversation is made of: inbox, type, member ids, idempotent id and ext.
 */
public class CreateConversationRequest {
    public int inbox;
    public int convType;
    public List<Long> ids;
    public String uniqueId;
    public Map<String, String> ext;
}
