package com.daltevia.ailinggong.view;

import com.daltevia.ailinggong.net.model.StoreDetail;
import com.daltevia.ailinggong.net.response.StoreListRes;

/**
 * Callbacks for loading nearby stores and a store's detail.
 */
public interface IStoreView {

    void toast(String msg);

    void showStoreList(StoreListRes res);

    void getStoreDetail(StoreDetail storeDetail);

    void getStoreError();

}
