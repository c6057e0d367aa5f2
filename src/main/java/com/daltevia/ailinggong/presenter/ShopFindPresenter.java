/*
 * Base class that gives each subclass the shared ShopFindRestClient instance as restClient.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.net.ShopFindRestClient;

public class ShopFindPresenter {
    protected ShopFindRestClient restClient = ShopFindRestClient.getInstance();
}
