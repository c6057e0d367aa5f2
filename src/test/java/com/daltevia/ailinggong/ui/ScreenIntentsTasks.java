/*
 * Builds, for each screen this area can open, a filler that puts into an Intent the extras that
 * screen's caller would put, keyed by the screen's fully qualified class name. Nothing runs when
 * register is called. Each filler does its work only when invoked, and that work may reread
 * stubs/server/seed.json, create task folders and JPEG files, or upload an image over HTTP. Task
 * extras come from seedTask, which merges a task's market into it and parses it with the app's
 * Gson adapters. Weex screens get their parameters through weexData, as a serializable map under
 * "weex_data".
 */
package com.daltevia.ailinggong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.ISODateAdapter;
import com.daltevia.ailinggong.net.TaskDeserializer;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.SerializableMap;
import com.daltevia.ailinggong.net.model.TabTask;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.ui.activity.BarcodeTaskStepsWebActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsCacheActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsCacheActivity2;
import com.daltevia.ailinggong.ui.activity.TaskStepsExamineActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsJumpActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsJumpActivity2;
import com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsSeeActivity;
import com.daltevia.ailinggong.ui.activity.UploadCacheActivity;
import com.daltevia.ailinggong.ui.activity.WebViewHomeActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/** Start extras for the screens of one area, as their callers pass them. */
final class ScreenIntentsTasks {
    /**
     * Joined with a simple class name to form most map keys. The montage screen lives in another
     * package, so its key is spelled out in full.
     */
    private static final String ACTIVITY = "com.daltevia.ailinggong.ui.activity.";
    /** The logged-in user of ScreensOpenTest. */
    private static final String USER_ID = "10000";

    /**
     * Only static members are used, so no instance is ever made.
     */
    private ScreenIntentsTasks() {
    }

    /**
     * Adds one filler per screen name. Because Map.put replaces an earlier value, a key already
     * present in extras is overwritten. Each filler call reads the seed file again, so every Task
     * it passes is a fresh object.
     */
    static void register(Map<String, Consumer<Intent>> extras) {
        // CaptureGuideActivity.handleDecode (CaptureGuideActivity.java:190), via getStartIntent.
        extras.put(ACTIVITY + "BarcodeTaskStepsWebActivity", intent -> {
            // seedTask throws IllegalArgumentException if the seed has no task with this id.
            Task task = seedTask("t2005");
            intent.putExtra(BarcodeTaskStepsWebActivity.EXTRA_TASK, task);
            // cacheTaskDir creates the folder and its Thumbnail and Photo subfolders before the
            // path is put.
            intent.putExtra(BarcodeTaskStepsWebActivity.CACHE_DIR, cacheTaskDir(task));
            intent.putExtra("model", "status-do-task");
        });
        // WXCarReportEventModule.openReportFormWithParams (WXCarReportEventModule.java:28): the page's parameters.
        extras.put(ACTIVITY + "CarReportFormActivity", intent -> {
            Map<String, Object> params = new HashMap<>();
            params.put("taskid", "t2005");
            params.put("orderid", "o2005");
            intent.putExtras(weexData(params));
        });
        // TaskStepsCacheActivity.onClick bt_open_mtext (TaskStepsCacheActivity.java:603-613): the answers so far
        // (none yet on the first open) and the step's tab list.
        extras.put(ACTIVITY + "TabTaskActivity", intent -> {
            Bundle bundle = new Bundle();
            SerializableMap answers = new SerializableMap();
            // The answers map is set to null rather than to an empty map.
            answers.setMap(null);
            bundle.putSerializable("tabInitResult", answers);
            intent.putExtras(bundle);
            // The TypeToken makes Gson build TabTask elements instead of generic maps. Here that
            // gives two tabs, with ids "1" and "2".
            List<TabTask> tabs = new Gson().fromJson("[{\"id\":\"1\",\"title\":\"店员姓名\",\"required\":true,\"inputType\":\"text\"},"
                    + "{\"id\":\"2\",\"title\":\"联系电话\",\"required\":false,\"inputType\":\"number\"}]",
                    new TypeToken<List<TabTask>>() {
                    }.getType());
            // Copied into an ArrayList so that the Serializable overload of putExtra applies; the
            // declared List type has no overload of its own.
            intent.putExtra("tabList", new ArrayList<>(tabs));
        });
        // TaskStepsActivity.getStartIntent(context, task) (TaskStepsActivity.java:151); nothing else starts it.
        extras.put(ACTIVITY + "TaskStepsActivity", intent -> intent.putExtra(TaskStepsActivity.EXTRA_TASK, seedTask("t2005")));
        // TaskDetailActivity.cacheDoTask (TaskDetailActivity.java:1179-1192), via getStartIntent.
        extras.put(ACTIVITY + "TaskStepsCacheActivity", intent -> {
            Task task = seedTask("t2005");
            intent.putExtra(TaskStepsCacheActivity.EXTRA_TASK, task);
            intent.putExtra(TaskStepsCacheActivity.CACHE_DIR, cacheTaskDir(task));
        });
        // TaskDetailActivity.cacheDoTask (TaskDetailActivity.java:1185), via getStartIntent.
        extras.put(ACTIVITY + "TaskStepsCacheActivity2", intent -> {
            Task task = seedTask("t2005");
            intent.putExtra(TaskStepsCacheActivity2.EXTRA_TASK, task);
            intent.putExtra(TaskStepsCacheActivity2.CACHE_DIR, cacheTaskDir(task));
        });
        // The step screens' requirement-photo clicks (e.g. TaskStepsCacheActivity.java:1066), via getStartIntent.
        extras.put(ACTIVITY + "TaskStepsExamineActivity", intent -> {
            // Each storedImage call writes a JPEG and uploads it, so opening this screen needs the
            // server to answer both PUTs. CURRENT_POSITION 0 selects the first URL.
            intent.putStringArrayListExtra(TaskStepsExamineActivity.PHPTOS, new ArrayList<>(Arrays.asList(
                    storedImage("task/t2005/s1-example-1.jpeg"), storedImage("task/t2005/s1-example-2.jpeg"))));
            intent.putExtra(TaskStepsExamineActivity.CURRENT_POSITION, 0);
        });
        // TaskDetailActivity.tempCacheDoTask (TaskDetailActivity.java:1152-1165), via getStartIntent.
        extras.put(ACTIVITY + "TaskStepsJumpActivity", intent -> {
            Task task = seedTask("t2005");
            intent.putExtra(TaskStepsJumpActivity.EXTRA_TASK, task);
            // Unlike the cache screens, the jump screens get the folder under
            // AppConfig.TEMP_CACHE_DIR.
            intent.putExtra(TaskStepsJumpActivity.CACHE_DIR, tempTaskDir(task));
        });
        // TaskDetailActivity.tempCacheDoTask (TaskDetailActivity.java:1158), via getStartIntent.
        extras.put(ACTIVITY + "TaskStepsJumpActivity2", intent -> {
            Task task = seedTask("t2005");
            intent.putExtra(TaskStepsJumpActivity2.EXTRA_TASK, task);
            intent.putExtra(TaskStepsJumpActivity2.CACHE_DIR, tempTaskDir(task));
        });
        // TaskStepsLastUploadActivity.getStartIntent (TaskStepsLastUploadActivity.java:101); nothing else starts it.
        extras.put(ACTIVITY + "TaskStepsLastUploadActivity", intent -> {
            Task task = seedTask("t2005");
            intent.putExtra(TaskStepsLastUploadActivity.EXTRA_TASK, task);
            intent.putExtra(TaskStepsLastUploadActivity.CACHE_DIR, tempTaskDir(task));
        });
        // TaskStepsSeeActivity.getStartIntent (TaskStepsSeeActivity.java:119); nothing else starts it.
        extras.put(ACTIVITY + "TaskStepsSeeActivity", intent -> intent.putExtra(TaskStepsSeeActivity.EXTRA_TASK, seedTask("t2006")));
        // TaskStepsWebActivity.handOverToUpload -> uploadIntent, no through-record, no market info
        // (TaskStepsWebActivity.java:727): the page's MiniTask and step results, a photo the camera took.
        extras.put(ACTIVITY + "UploadCacheActivity", intent -> {
            Task task = seedTask("t2005");
            String dir = tempTaskDir(task);
            // jpeg creates the Photo folder if it is missing and returns the file's absolute path.
            // That path goes into both photos and photoList.
            String photo = jpeg(dir + File.separator + "Photo" + File.separator + "1765432100000.jpg");
            // The MiniTask is parsed from text built out of the task's getters, with every value
            // quoted. A getter that returns null therefore becomes the string "null".
            MiniTask miniTask = new Gson().fromJson("{\"taskid\":\"" + task.getTaskid() + "\",\"orderid\":\"" + task.getOrderid()
                    + "\",\"latitude\":\"" + task.getLatitude() + "\",\"longitude\":\"" + task.getLongitude()
                    + "\",\"type\":\"" + task.getType() + "\",\"rfversion\":\"" + task.getRfversion()
                    + "\",\"ifFirstCommit\":true,\"taskSteps\":[{\"stepId\":\"s1\",\"evidenceType\":\"photo\"}]}", MiniTask.class);
            // The results describe one step, s1, with the same photo in photos and photoList, and
            // empty records and recordList.
            JsonArray results = new JsonArray();
            JsonObject s1 = new JsonObject();
            s1.addProperty("stepId", "s1");
            JsonArray photos = new JsonArray();
            photos.add(photo);
            s1.add("photos", photos);
            JsonArray photoList = new JsonArray();
            JsonObject p = new JsonObject();
            p.addProperty("stepId", "s1");
            p.addProperty("localPath", photo);
            p.addProperty("isReplenish", false);
            photoList.add(p);
            s1.add("photoList", photoList);
            s1.add("records", new JsonArray());
            s1.add("recordList", new JsonArray());
            results.add(s1);
            intent.putExtra(UploadCacheActivity.EXTRA_TASK, miniTask);
            // Passed as JSON text, not as a Gson object.
            intent.putExtra(UploadCacheActivity.TASK_RESULT, results.toString());
            // The location is given longitude first, then latitude, for example
            // "114.1205,22.5455".
            intent.putExtra(UploadCacheActivity.TASK_LOCATION, task.getLongitude() + "," + task.getLatitude());
            // Duration and counters are passed as strings, not numbers.
            intent.putExtra(UploadCacheActivity.TASK_DURATION, "120");
            intent.putExtra(UploadCacheActivity.TASK_INTERRUPTED_TIMES, "0");
            intent.putExtra(UploadCacheActivity.TASK_OUTRANGE_TIMES, "0");
        });
        // SettingActivity.onClick unregister (SettingActivity.java:291).
        extras.put(ACTIVITY + "WeexPublicActivity", intent -> {
            Map<String, Object> params = new HashMap<>();
            params.put("title", "注销账户");
            params.put("jsUrl", "unregister.js");
            intent.putExtras(weexData(params));
        });
        // WXTaskEventModule.openMiDanList (WXTaskEventModule.java:100): the page's parameters.
        extras.put(ACTIVITY + "MiDanListActivity", intent -> {
            Map<String, Object> params = new HashMap<>();
            params.put("initData", "{\"taskid\":\"t2005\",\"orderid\":\"o2005\"}");
            intent.putExtras(weexData(params));
        });
        // WXStoreEventModule.openStoreDetail (WXStoreEventModule.java:48): the page's parameters, a seed store.
        extras.put(ACTIVITY + "StoreCommitDetailActivity", intent -> {
            Map<String, Object> params = new HashMap<>();
            // Takes the first element of the seed's stores array as JSON text. An empty array
            // makes get(0) throw.
            params.put("initData", seed().getAsJsonArray("stores").get(0).toString());
            intent.putExtras(weexData(params));
        });
        // WXStoreEventModule.openStoreList (WXStoreEventModule.java:33): the page's parameters.
        extras.put(ACTIVITY + "StoreCommitListActivity", intent -> {
            Map<String, Object> params = new HashMap<>();
            // The status is the Integer 1, not a string; the map keeps Object values as they are.
            params.put("status", 1);
            intent.putExtras(weexData(params));
        });
        // HelpFragment.onTeachViewEvent openTeachDetail (HelpFragment.java:83): the page's parameters.
        extras.put(ACTIVITY + "TeachDetailActivity", intent -> {
            Map<String, Object> params = new HashMap<>();
            params.put("id", 1);
            params.put("title", "如何拍摄门头照片");
            intent.putExtras(weexData(params));
        });
        // WXActionEventModule.openAddValueHelp (WXActionEventModule.java:34): the page's parameters.
        extras.put(ACTIVITY + "TeachHelpListActivity", intent -> {
            Map<String, Object> params = new HashMap<>();
            params.put("type", "任务帮助");
            intent.putExtras(weexData(params));
        });
        // MyResumeActivity.onUpdateBankViewEvent (MyResumeActivity.java:206-244): the page's parameters.
        extras.put(ACTIVITY + "MyResumeExperienceActivity", intent -> intent.putExtras(resumeData(
                "{\"userid\":\"10000\",\"experience\":[]}")));
        extras.put(ACTIVITY + "MyResumeIntentionActivity", intent -> intent.putExtras(resumeData(
                "{\"userid\":\"10000\",\"intention\":\"\"}")));
        extras.put(ACTIVITY + "MyResumeIntroductionActivity", intent -> intent.putExtras(resumeData(
                "{\"userid\":\"10000\",\"introduction\":\"\"}")));
        extras.put(ACTIVITY + "MyResumeSkillActivity", intent -> intent.putExtras(resumeData(
                "{\"userid\":\"10000\",\"skills\":[]}")));
        extras.put(ACTIVITY + "MyResumeUserInfoActivity", intent -> intent.putExtras(resumeData(
                "{\"userid\":\"10000\",\"nickname\":\"测试用户\",\"cellphone\":\"13800138000\",\"cityname\":\"深圳市\"}")));
        // WXBaseEventModule.openWebview with webviewType "1" (WXBaseEventModule.java:335-341).
        extras.put(ACTIVITY + "WebViewTaskActivity", intent -> {
            intent.putExtra("navColor", "#ffffff");
            intent.putExtra("titleColor", "#333333");
            // The URL is built on AppConfig.webHost's current host, so it follows whatever host is
            // set when the filler runs.
            intent.putExtra("url", AppConfig.webHost.getAppWebHost() + "/public/answer/#/work?task_id=t2005");
            intent.putExtra("ifBiaozhu", true);
        });
        // WebViewHomeActivity.getStartIntent (WebViewHomeActivity.java:49); nothing else starts it.
        extras.put(ACTIVITY + "WebViewHomeActivity", intent -> {
            intent.putExtra("url", AppConfig.webHost.getAppWebHost() + "/public/platformAgreement.html");
            intent.putExtra("goBackStr", "返回");
        });
        // DisplayActivity.showImageView (DisplayActivity.java:99): a stitched result image of a local package.
        extras.put("com.daltevia.ailinggong.montage.ImageWebViewActivity", intent -> intent.putExtra("KEY_URL",
                jpeg(filesDir() + "/mobile_stitch/1/stitch_full.jpg")));
    }

    /**
     * Wraps the parameters in a SerializableBaseMap under the single key "weex_data". Every Weex
     * screen here reads its parameters from that key.
     */
    private static Bundle weexData(Map<String, Object> params) {
        SerializableBaseMap data = new SerializableBaseMap();
        data.setMap(params);
        Bundle bundle = new Bundle();
        bundle.putSerializable("weex_data", data);
        return bundle;
    }

    /**
     * Puts initData into a one-entry map and wraps it like any other Weex parameters.
     */
    private static Bundle resumeData(String initData) {
        Map<String, Object> params = new HashMap<>();
        params.put("initData", initData);
        return weexData(params);
    }

    /** The cloud URL of an image stored on the replacement server's object store (the step's requirement photo). */
    private static String storedImage(String objectKey) {
        // The cloud URL is computed first and returned only after the upload succeeds. On any
        // failure the IOException is rethrown as UncheckedIOException.
        String url = FileUploadTypeEnum.getCloudFullPath(FileUploadTypeEnum.IMAGE, objectKey);
        try {
            // The image is written to a temporary file and then read back whole as the PUT body.
            File file = File.createTempFile("requirement", ".jpeg");
            jpeg(file.getPath());
            HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            put.setRequestProperty("Content-Type", "image/jpeg");
            try (OutputStream out = put.getOutputStream()) {
                out.write(Files.readAllBytes(file.toPath()));
            }
            // Only status 200 counts as stored. Any other code, such as 201, ends in an
            // IOException.
            if (put.getResponseCode() != 200) {
                throw new IOException("PUT " + url + ": " + put.getResponseCode());
            }
            put.disconnect();
            file.delete();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return url;
    }

    private static JsonObject seed() {
        // The path is relative to the working directory of the test run.
        try (Reader in = new FileReader("stubs/server/seed.json")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A task of the seed as the server hands it out (its market embedded as marketinfo, the holder kept
     * server-side), parsed with the app's RestClient Gson set-up.
     */
    static Task seedTask(String taskid) {
        JsonObject seed = seed();
        // Scans the tasks in order and stops at the first one whose taskid matches.
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (taskid.equals(task.get("taskid").getAsString())) {
                // Removes holder from the task before it is parsed.
                task.remove("holder");
                // Every market with a matching id is added as marketinfo. Adding under the same
                // key replaces the earlier value, so the last match wins.
                for (JsonElement m : seed.getAsJsonArray("markets")) {
                    if (m.getAsJsonObject().get("id").getAsString().equals(task.get("marketid").getAsString())) {
                        task.add("marketinfo", m);
                    }
                }
                // ISODateAdapter handles Date fields, and TaskDeserializer builds the Task from
                // the merged JSON.
                Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateAdapter())
                        .registerTypeAdapter(Task.class, new TaskDeserializer()).create();
                return gson.fromJson(task, Task.class);
            }
        }
        // Reached only when no task matches; the message is the id that was asked for.
        throw new IllegalArgumentException(taskid);
    }

    private static String filesDir() {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the Robolectric application's external files folder; null asks for the folder's
        // root.
        return app.getExternalFilesDir(null).getAbsolutePath();
    }

    /** TaskDetailActivity.cacheDoTask's folder, with its Thumbnail and Photo folders. */
    private static String cacheTaskDir(Task task) {
        // For t2005 this gives filesDir() + "/cacheTask/10000-t2005".
        return taskDir(filesDir() + "/cacheTask/" + USER_ID + "-" + task.getTaskid());
    }

    /** TaskDetailActivity.tempCacheDoTask's folder, with its Thumbnail and Photo folders. */
    private static String tempTaskDir(Task task) {
        // For t2005 this gives AppConfig.TEMP_CACHE_DIR + separator + "10000-t2005".
        return taskDir(AppConfig.TEMP_CACHE_DIR + File.separator + USER_ID + "-" + task.getTaskid());
    }

    private static String taskDir(String dir) {
        // mkdirs also creates any missing parents, including dir itself. It does nothing if the
        // folder already exists.
        new File(dir, "Thumbnail").mkdirs();
        new File(dir, "Photo").mkdirs();
        return dir;
    }

    /** A small solid JPEG at path (a photo the camera took). */
    private static String jpeg(String path) {
        File file = new File(path);
        // The parent folders are created first so that ImageIO can create the file.
        file.getParentFile().mkdirs();
        // The image is 64 by 48 pixels, and every pixel gets the same RGB value.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, 0x3A7BD5);
            }
        }
        try {
            // Writes with the JPEG writer, replacing any file already at that path.
            ImageIO.write(image, "jpg", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file.getAbsolutePath();
    }
}
