/*
 * Lets the user pick a city from a bundled SQLite table, filtered live by the search box, with hot
 * cities from resources listed first when there is no filter. readCitiesFromDb queries on a
 * computation thread and hands the list to CityListAdapter on the main thread, and the
 * subscription field lets a new search cancel the previous one. A tap returns the city name as
 * RESULT_OK data. Unless the screen was launched with isBankGO, a city other than the stored
 * current_city must be confirmed in a dialog before it is saved and returned.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.data.CityDataHelper;
import com.daltevia.ailinggong.net.model.City;
import com.daltevia.ailinggong.ui.adapter.CityListAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChooseCityActivity extends BaseActivity {
    RecyclerView cityList;
    EditText etCitySearch;

    private CityListAdapter adapter;
    /**
     * Holds the latest query so that a newer search can cancel it before its results overwrite the
     * list.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        ButterKnife.inject(this);
        initWidgets();
    }

    public void onClick(View view) {
        finish();
    }

    private void initWidgets() {
        if (adapter == null) {
            adapter = new CityListAdapter();
        }

        //支持网格布局，城市头部一行3个
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Hot-city items (index "#") take one of three columns, so they sit three to a row;
        // letter-indexed cities and missing items take the full row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                City city = adapter.getItem(position);
                if (city != null) {
                    if ("#".equals(city.getIndex())) {
                        return 1;
                    } else {
                        return 3;
                    }
                } else {
                    return 3;
                }
            }
        });
        cityList.setLayoutManager(gridLayoutManager);
        cityList.setHasFixedSize(true);
        cityList.setAdapter(adapter);

        // A null query loads every city with the hot cities in front.
        readCitiesFromDb(null, null);

        etCitySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text cancels any pending query and reloads the full list; otherwise the
                // text is matched against both name and pinyin.
                String where = etCitySearch.getText().toString();
                if (where.length() == 0) {
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                    readCitiesFromDb(null, null);
                } else {
                    // Without % wildcards, LIKE matches whole values only, ignoring ASCII case,
                    // e.g. "bei" finds pinyin "bei" but not "beijing".
                    String[] args = new String[]{where, where};
                    where = "NAME like ? or pinyin like ?";
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                    readCitiesFromDb(where, args);
                }
            }
        });

        adapter.setOnItemClickListener((city, position) -> {

            // When isBankGO is true the name goes straight back and current_city is left
            // untouched.
            Boolean isBankGo = getIntent().getBooleanExtra("isBankGO", false);
            String currentCity = SliceApp.PREF.getString("current_city");

            if (isBankGo) {//从银行图进
                Intent intent = new Intent();
                intent.putExtra("city", city.getName());
                setResult(RESULT_OK, intent);
                finish();
            } else {

                // Picking the city already stored needs no confirmation, so it is written and
                // returned at once.
                if (currentCity.equals(city.getName())) {
                    SliceApp.PREF.putString("current_city", city.getName());

                    Intent intent = new Intent();
                    intent.putExtra("city", city.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {

                    showSwitchCity(city.getName());
                }


            }
        });
    }

    /**
     * Only the confirm button stores cityName as current_city and returns it; cancel leaves the
     * screen open with nothing changed.
     */
    public void showSwitchCity(String cityName) {
        showHintDialog(new DialogClickLinear() {
            @Override
            public void defineClick() {

                SliceApp.PREF.putString("current_city", cityName);

                Intent intent = new Intent();
                intent.putExtra("city", cityName);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void cancelClick() {


            }
        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.determinechangecity), SliceApp.CONTEXT.getString(R.string.notchange), SliceApp.CONTEXT.getString(R.string.confirm), true);

    }

    /**
     * query and args become the WHERE clause and its bound values, and rows come back ordered by
     * pinyin ascending. Each city's index is the first character of its pinyin, e.g. "beijing"
     * gives "b".
     */
    private void readCitiesFromDb(final String query, final String[] args) {
        subscription = Observable.create(new Observable.OnSubscribe<List<City>>() {
            @Override
            public void call(Subscriber<? super List<City>> subscriber) {
                List<City> cities = new ArrayList<>();
                if (query == null) {
                    // Hot cities are added only to the unfiltered list, ahead of the database
                    // rows.
                    addHotCities(cities);
                }
                SQLiteDatabase db = null;
                Cursor cursor = null;
                try {
                    CityDataHelper cityDataHelper = new CityDataHelper();
                    db = cityDataHelper.openDataBase(SliceApp.CONTEXT);
                    cursor = db.query("city", new String[]{"province", "city", "name", "pinyin"}, query, args, null, null, "pinyin ASC");

                    //逐行读取城市数据
                    while (cursor.moveToNext()) {
                        City city = new City();
                        city.setProvince(cursor.getString(0));
                        city.setCity(cursor.getString(1));
                        city.setName(cursor.getString(2));
                        city.setPinyin(cursor.getString(3));
                        city.setIndex(String.valueOf(city.getPinyin().charAt(0)));
                        cities.add(city);
                    }
                    // The whole list is emitted at once after the cursor is drained; any exception
                    // goes to onError instead and is logged.
                    subscriber.onNext(cities);
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    // Closing in finally releases the cursor and database on both success and error.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<City>>() {
                    @Override
                    public void call(List<City> cities) {
                        // Runs on the main thread and replaces the adapter's data with the new
                        // list.
                        adapter.setData(cities);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e("ChooseCityActivity", "get cities error", throwable);
                    }
                });
    }

    /**
     * Hot cities carry only a name and the "#" index, which getSpanSize uses to put them three to
     * a row.
     */
    private void addHotCities(List<City> cities) {
        String[] hotCities = getResources().getStringArray(R.array.hot_city);
        for (String hotCity : hotCities) {
            City city = new City();
            city.setName(hotCity);
            city.setIndex("#");
            cities.add(city);
        }
    }
}
