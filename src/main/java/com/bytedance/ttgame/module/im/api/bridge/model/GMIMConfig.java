/*
 * Mutable settings holder for IM setup, where only filterDissolvedGroup starts as true and every
 * other flag starts false, every number zero and roleID null.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import androidx.annotation.Keep;

@Keep
public class GMIMConfig {
    public String roleID;
    public boolean filterEmptyConversation;
    public boolean isNeedShark;
    public boolean filterDissolvedGroup = true;
    public boolean filterSelfRemovedGroup;
    public int serverID;
    public int initialMessageCount;
    public int messageCountPerPage;
}
