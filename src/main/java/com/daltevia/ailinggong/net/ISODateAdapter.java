package com.daltevia.ailinggong.net;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gson adapter for java.util.Date. Writes UTC ISO-8601 (yyyy-MM-dd'T'HH:mm:ss'Z'); reads that form
 * with or without fraction and zone offset, "yyyy-MM-dd HH:mm[:ss]" in device time, and epoch
 * seconds or milliseconds.
 */
public class ISODateAdapter extends TypeAdapter<Date> {

    private static final String[] ZONED = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"};
    private static final String[] LOCAL = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        out.value(format.format(value));
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        Date date = parse(text);
        if (date == null && !text.trim().isEmpty()) {
            throw new JsonSyntaxException("Not a date: " + text);
        }
        return date;
    }

    /**
     * The date the text gives, or null for null, blank or unreadable text.
     */
    public static Date parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        if (value.matches("\\d+")) {
            long number = Long.parseLong(value);
            // Ten digits or fewer are seconds.
            return new Date(value.length() <= 10 ? number * 1000 : number);
        }
        if (value.endsWith("Z")) {
            value = value.substring(0, value.length() - 1) + "+00:00";
        }
        for (String pattern : ZONED) {
            Date date = tryParse(pattern, value);
            if (date != null) {
                return date;
            }
        }
        for (String pattern : LOCAL) {
            Date date = tryParse(pattern, value);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static Date tryParse(String pattern, String value) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            Date date = format.parse(value, position);
            return position.getIndex() == value.length() ? date : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
