package com.quanetra.plugin.oceansdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key/value data passed between the game and the plug-in. The game sends JSON text; values are
 * read as strings (a number 1 in the JSON reads as "1"), and DataToString gives the JSON back.
 */
public class OData {
    public static class BaseData {
        protected final Map<String, Object> mData = new LinkedHashMap<>();

        /** Replaces the data with the fields of the JSON object text. */
        public void StringToData(String str) {
            StringToData(str, true);
        }

        /** Fills the data from the JSON object text; clearOld false keeps the keys already set. */
        public void StringToData(String str, boolean clearOld) {
            if (clearOld) {
                mData.clear();
            }
            if (str == null || str.isEmpty()) {
                return;
            }
            try {
                JSONObject json = new JSONObject(str);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = json.get(key);
                    if (value != JSONObject.NULL) {
                        mData.put(key, value);
                    }
                }
            } catch (JSONException e) {
                OLog.e("OData not a JSON object: " + str);
            }
        }

        /** The value as a string, null when unset. */
        public String GetData(String key) {
            Object value = mData.get(key);
            return value == null ? null : String.valueOf(value);
        }

        public void SetData(String key, String value) {
            mData.put(key, value);
        }

        public void SetBool(String key, boolean value) {
            mData.put(key, value);
        }

        /** The value as an int, 0 when unset or not a whole number. */
        public int GetInt(String key) {
            try {
                return Integer.parseInt(GetData(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String DataToString() {
            return new JSONObject(mData).toString();
        }

        @Override
        public String toString() {
            return DataToString();
        }
    }

    public static class PayInfoData extends BaseData {
    }

    public static class UserInfoData extends BaseData {
    }
}
