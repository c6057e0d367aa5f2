/*
 * Drives the bank-card page's city choice end to end under Robolectric. A logged-in user's
 * UpdateBankActivity gets a Weex instance that only records what it is refreshed with, and the
 * chooseCity event must start the picker for a result. The picker's list is then checked in full
 * and during searches. The tapped row becomes the result handed back to the bank page, which must
 * refresh with it under bankCity. awaitNames polls the adapter through TestServer.await, since the
 * list can fill after the calls return.
 */
package com.daltevia.ailinggong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.net.model.City;
import com.daltevia.ailinggong.ui.ScreensOpenTest;
import com.daltevia.ailinggong.ui.adapter.CityListAdapter;
import com.daltevia.ailinggong.ui.weexmodul.WXUserCanterEventModule;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The bank card page's city: account-bank.js asks for the picker, which lists the cities of assets/city.db
 * after the hot ones, searches them by pinyin or name, and hands the tapped city back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {
    static {
        // Runs once when the class loads, before any test, only for its effect on the shared
        // server; the returned URL is dropped.
        TestServer.SERVER.baseUrl();
    }

    @Test
    public void bankPagePicksACity() {
        ScreensOpenTest.logIn();
        // setup() runs the whole create-start-resume sequence, so the bank page is live before its
        // Weex instance is replaced.
        UpdateBankActivity bank = Robolectric.buildActivity(UpdateBankActivity.class).setup().get();
        Map<String, Object> refreshed = new HashMap<>();
        // refreshInstance only copies the data into refreshed, so the last assertion reads
        // bankCity from that map rather than from a rendered page.
        bank.mWXSDKInstance = new WXSDKInstance(bank) {
            @Override
            public void refreshInstance(Map<String, Object> data) {
                refreshed.putAll(data);
            }
        };
        // An empty parameter map is enough for chooseCity; the bank page must then have started
        // something for a result with request code CHOOSE_CITY.
        new WXUserCanterEventModule().accountBankViewEvent("chooseCity", new HashMap<>());
        ShadowActivity.IntentForResult pick = shadowOf(bank).getNextStartedActivityForResult();
        assertEquals(UpdateBankActivity.CHOOSE_CITY, pick.requestCode);

        // The picker is built from the very intent the bank page started, so any extras it carries
        // reach ChooseCityActivity.
        ChooseCityActivity picker = Robolectric.buildActivity(ChooseCityActivity.class, pick.intent).setup().get();
        // 25 city rows in all, headers not counted: indexes 0 to 2 are the hot cities, and indexes
        // 10 to 14 start the alphabetical part, where 北京 appears a second time.
        List<String> all = awaitNames(picker, 25);
        assertEquals(Arrays.asList("北京", "上海", "广州"), all.subList(0, 3));
        assertEquals(Arrays.asList("北京", "长沙", "成都", "重庆", "东莞"), all.subList(10, 15));
        // A pinyin query in mixed case must match 深圳 alone; each setText starts a new filter, so
        // the count is awaited rather than read at once.
        picker.etCitySearch.setText("ShenZhen");
        assertEquals(Arrays.asList("深圳"), awaitNames(picker, 1));
        // A name missing from the city list gives an empty result, which awaitNames accepts when
        // the count is 0.
        picker.etCitySearch.setText("纽约");
        assertEquals(Arrays.asList(), awaitNames(picker, 0));
        picker.etCitySearch.setText("杭州");
        assertEquals(Arrays.asList("杭州"), awaitNames(picker, 1));

        // The list gets no window-driven layout here, so it is measured and laid out by hand at
        // 480x800; without a layout pass no view holder exists to click.
        picker.cityList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        picker.cityList.layout(0, 0, 480, 800);
        // Position 1 rather than 0, because the adapter can hold header rows, for which getItem
        // returns null, ahead of the filtered 杭州 row.
        picker.cityList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Delivers the picker's result to the bank page, keyed by the intent of the original
        // request, as the system would after the picker finishes.
        shadowOf(bank).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals("杭州", refreshed.get("bankCity"));
    }

    /** Waits for the picker's list to hold count cities (headers left out) and returns their names. */
    private static List<String> awaitNames(ChooseCityActivity picker, int count) {
        // The adapter is fetched once; each poll reads its rows again from scratch.
        CityListAdapter adapter = (CityListAdapter) picker.cityList.getAdapter();
        List<String> names = new ArrayList<>();
        TestServer.await(() -> {
            // Cleared on every attempt, so rows from an earlier poll or an earlier search leave no
            // names behind.
            names.clear();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                City city = adapter.getItem(i);
                // getItem returns null for header rows, and those are skipped.
                if (city != null) {
                    names.add(city.getName());
                }
            }
            // Only an exact count ends the wait, so a list that still holds the previous search's
            // rows keeps it polling.
            return names.size() == count;
        });
        return names;
    }
}
