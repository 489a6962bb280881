// Stand-in for LeanCloud's com.avos.avoscloud.AVQuery (not served here): builds a query on a cloud class (equality,
// containment, regular expressions, or-ed queries, ordering, limit, skip) and find() sends it synchronously to the cloud
// data service's REST API.
package com.avos.avoscloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class AVQuery<T extends AVObject> {
    private static final Gson GSON = new Gson();
    private final String className;
    private final JsonObject where = new JsonObject();
    private final List<String> order = new ArrayList<>();
    private int limit = -1;
    private int skip;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> or(List<AVQuery<T>> queries) {
        AVQuery<T> query = new AVQuery<>(queries.get(0).className);
        JsonArray or = new JsonArray();
        for (AVQuery<T> q : queries) {
            or.add(q.where);
        }
        query.where.add("$or", or);
        return query;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        where.add(key, GSON.toJsonTree(value));
        return this;
    }

    public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
        return condition(key, "$in", GSON.toJsonTree(values));
    }

    public AVQuery<T> whereMatches(String key, String regex, String modifiers) {
        condition(key, "$regex", GSON.toJsonTree(regex));
        return condition(key, "$options", GSON.toJsonTree(modifiers));
    }

    private AVQuery<T> condition(String key, String op, JsonElement value) {
        JsonObject condition = where.has(key) && where.get(key).isJsonObject() ? where.getAsJsonObject(key) : new JsonObject();
        condition.add(op, value);
        where.add(key, condition);
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        order.clear();
        order.add(key);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        order.clear();
        order.add("-" + key);
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws AVException {
        HttpUrl.Builder url = AVCloud.url(className).addQueryParameter("where", where.toString());
        if (!order.isEmpty()) url.addQueryParameter("order", String.join(",", order));
        if (limit >= 0) url.addQueryParameter("limit", String.valueOf(limit));
        if (skip > 0) url.addQueryParameter("skip", String.valueOf(skip));
        JsonObject answer = AVCloud.call(new Request.Builder().url(url.build()).get());
        List<T> objects = new ArrayList<>();
        for (JsonElement element : answer.getAsJsonArray("results")) {
            // Each result becomes a plain AVObject in this stub, so when T is a registered
            // subclass the unchecked cast fails where the caller uses the item, unlike LeanCloud's
            // AVQuery, which builds instances of the subclass.
            AVObject object = new AVObject(className);
            object.data = element.getAsJsonObject();
            objects.add((T) object);
        }
        return objects;
    }
}
