/*
 * Checks the request signature and the Gson adapters for Task and Date with plain JUnit, without
 * the Android runtime. clientGson builds a new Gson with both adapters for each test. The Task
 * tests read JSON in, check the getters and write the task back out. The Date test feeds text that
 * cannot be parsed.
 */
package com.daltevia.ailinggong.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltevia.ailinggong.net.model.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Date;

import org.junit.Test;

public class NetLayerTest {

    /** The Gson set-up RestClient gives each of its adapters. */
    private static Gson clientGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new ISODateAdapter())
                .registerTypeAdapter(Task.class, new TaskDeserializer())
                .create();
    }

    @Test
    public void signatureCoversExactlyTheSentParameters() {
        String sig = new SignUtil.SignBuilder().put("userid", "42").put("start", "0").put("timestamp", "1700000000").build();
        String reordered = new SignUtil.SignBuilder().put("timestamp", "1700000000").put("userid", "42").put("start", "0").build();
        // The signature does not depend on the order of put calls. It is 32 characters long, and
        // it changes when any value changes or a parameter is added.
        assertEquals(sig, reordered);
        assertEquals(32, sig.length());
        assertNotEquals(sig, new SignUtil.SignBuilder().put("userid", "43").put("start", "0").put("timestamp", "1700000000").build());
        assertNotEquals(sig, new SignUtil.SignBuilder().put("userid", "42").put("start", "0").put("timestamp", "1700000000").put("pagesize", "20").build());
    }

    @Test
    public void taskWithMarketAndDatesRoundTrips() {
        Gson gson = clientGson();
        Task task = gson.fromJson("{\"taskid\":\"t1\",\"status\":\"1\",\"marketid\":\"stale\",\"starttime\":\"2026-05-13T08:30:00Z\","
                + "\"marketinfo\":{\"id\":\"m7\",\"marketname\":\"东门店\",\"address\":\"东门路1号\"}}", Task.class);
        assertEquals("t1", task.getTaskid());
        // This is the epoch milliseconds of the ISO string, read as UTC because of the Z suffix.
        assertEquals(1778661000000L, task.getStarttime().getTime());
        // marketid is taken from marketinfo's id m7 and not from the top-level value "stale".
        assertEquals("m7", task.getMarketid());
        assertEquals("东门店", task.getMarketinfo().getMarketname());
        // Serializing writes the date back in the same ISO form with Z.
        assertTrue(gson.toJson(task).contains("\"starttime\":\"2026-05-13T08:30:00Z\""));
    }

    @Test
    public void marketinfoThatIsNoObjectClearsTheMarket() {
        Task task = clientGson().fromJson("{\"taskid\":\"t2\",\"marketid\":\"m9\",\"marketinfo\":\"\"}", Task.class);
        assertEquals("t2", task.getTaskid());
        // When marketinfo is an empty string and not an object, it ends up null and the top-level
        // marketid m9 is dropped too.
        assertNull(task.getMarketinfo());
        assertNull(task.getMarketid());
    }

    @Test(expected = JsonSyntaxException.class)
    public void unreadableDateIsRefused() {
        // Text that is not an ISO date makes the Date adapter throw JsonSyntaxException, which the
        // test expects.
        clientGson().fromJson("\"next tuesday\"", Date.class);
    }
}
