/*
 * Fetches nearby stores and single-store details from the shop-finding backend and passes them to
 * an IStoreView on the main thread. The nearby query is signed over all its parameters plus a
 * timestamp, and that signature is sent along with them. A success with null detail produces no
 * view call, a nonzero ret shows the server message, and a failed request calls getStoreError.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.view.IStoreView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * @Description 门店presenter
 */
public class StorePresenter extends ShopFindPresenter {
    private IStoreView view;

    public StorePresenter(IStoreView view) {
        this.view = view;
    }

    /**
     * All values are strings passed through unparsed. The API argument order (distance, lat, lon,
     * from, size) differs from the order of the signature entries.
     */
    public void getNearbyStore(String lat, String lon, String distance, String from, String size) {
        // The timestamp is read once, so the value that is signed is the same one that is sent.
        String timestamp = DateUtil.getCurrentTime();
        BizLogic.getCurrentUser();
        // The signature uses the keys "latitude" and "longitude" for the lat and lon arguments.
        String params = new SignUtil.SignBuilder()
                .put("distance", distance)
                .put("from", from)
                .put("size", size)
                .put("latitude", lat)
                .put("longitude", lon)
                .put("timestamp", timestamp)
                .build();
        restClient.provideApi()
                .getNearbyStores(distance, lat, lon, from, size, timestamp, params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.ret == 0) {
                        if (response.detail != null) {
                            view.showStoreList(response.detail);
                        }
                    } else {
                        view.toast(response.msg);
                    }
                }, e -> {
                    // Any transport or parsing failure goes to getStoreError with no message,
                    // unlike a nonzero ret, which shows a toast.
                    view.getStoreError();
                });
    }

    public void getStoreDetail(String id) {
        String timestamp = DateUtil.getCurrentTime();
        BizLogic.getCurrentUser();
        new SignUtil.SignBuilder()
                .put("id", id)
                .put("timestamp", timestamp)
                .build();
        restClient.provideApi()
                .getStoreDetail(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.ret == 0) {
                        if (response.detail != null) {
                            // Called only when detail is present. A success with an empty payload
                            // leaves the view untouched.
                            view.getStoreDetail(response.detail);

                        }
                    } else {
                        view.toast(response.msg);
                    }
                }, e -> {
                    view.getStoreError();
                });
    }
}
