// Stand-in for LeanCloud's com.avos.avoscloud.AVObject (not served here): one object of a cloud class, its fields,
// and save() that writes changed fields and counter increments back to the cloud data service.
package com.avos.avoscloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.Request;

public class AVObject {
    private final String className;
    JsonObject data = new JsonObject();
    private final JsonObject changes = new JsonObject();

    public AVObject(String className) {
        this.className = className;
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject object = new AVObject(className);
        object.data.addProperty("objectId", objectId);
        return object;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return getString("objectId");
    }

    public String getString(String key) {
        JsonElement value = data.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    public int getInt(String key) {
        JsonElement value = data.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? value.getAsInt() : 0;
    }

    public long getLong(String key) {
        JsonElement value = data.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? value.getAsLong() : 0L;
    }

    public boolean getBoolean(String key) {
        JsonElement value = data.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    public void put(String key, Object value) {
        // Any value that is not a number or boolean is stored as its string form, so a Date, list,
        // map or AVObject goes to the cloud as text in this stub, unlike LeanCloud's AVObject,
        // which encodes dates, pointers and collections as typed JSON.
        JsonElement element = value instanceof Number ? new JsonPrimitive((Number) value)
                : value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(String.valueOf(value));
        data.add(key, element);
        changes.add(key, element);
    }

    public void increment(String key) {
        increment(key, 1);
    }

    public void increment(String key, Number amount) {
        JsonObject op = new JsonObject();
        op.addProperty("__op", "Increment");
        op.addProperty("amount", amount);
        changes.add(key, op);
        data.addProperty(key, getInt(key) + amount.intValue());
    }

    /** Creates the object, or updates the changed fields of an existing one. */
    public void save() throws AVException {
        String id = getObjectId();
        Request.Builder request = new Request.Builder();
        if (id == null) {
            request.url(AVCloud.url(className).build()).post(AVCloud.json(changes));
        } else {
            request.url(AVCloud.url(className + "/" + id).build()).put(AVCloud.json(changes));
        }
        JsonObject answer = AVCloud.call(request);
        for (String key : answer.keySet()) {
            if (!changes.has(key) || !changes.get(key).isJsonObject()) {
                data.add(key, answer.get(key));
            }
        }
        changes.entrySet().clear();
    }
}
