/*
 * Small working replacement for the image uploader library's event log (the library is not served
 * by any registry): the uploader's events, kept until they are taken.
 */
package com.ss.ttuploader;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    private JSONArray imageEvents = new JSONArray();

    synchronized void addImageEvent(JSONObject event) {
        imageEvents.put(event);
    }

    /** every event kept, which are then dropped */
    public synchronized JSONArray popAllImageEvents() {
        JSONArray events = imageEvents;
        imageEvents = new JSONArray();
        return events;
    }
}
