/*
 * Turns JSON into Task objects in two steps. First a private Gson maps the Task's fields while
 * ignoring marketinfo. Then the marketinfo object is parsed on its own into a Market, which also
 * supplies the task's market id. Any failure is logged and yields an empty Task instead of an
 * exception.
 */
package com.daltevia.ailinggong.net;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.daltevia.ailinggong.net.model.Market;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.util.Logger;

import java.lang.reflect.Type;
import java.util.Date;

public class TaskDeserializer implements JsonDeserializer<Task> {
    Gson mGson;

    public TaskDeserializer() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new ISODateAdapter());
        // Skips every field named marketinfo in every class, so a marketinfo value of the wrong
        // shape, such as a string or array, cannot fail the main parse.
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().equals("marketinfo");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };
        builder.addDeserializationExclusionStrategy(strategy);
        mGson = builder.create();

    }

    @Override
    public Task deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            Task task = mGson.fromJson(json, Task.class);
            JsonElement marketInfo = json.getAsJsonObject().get("marketinfo");
            // Only a JSON object counts here. A missing, null, string or array marketinfo clears
            // both the market and its id.
            if (marketInfo != null && marketInfo.isJsonObject()) {
                Market market = mGson.fromJson(marketInfo, Market.class);
                task.setMarketinfo(market);
                task.setMarketid(market.getId());
            } else {
                task.setMarketinfo(null);
                task.setMarketid(null);
            }
            return task;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TaskDeserializer", "parse fail", e);
        }
        // Reached only after an exception, so the caller gets an empty Task rather than null.
        return new Task();

    }
}
