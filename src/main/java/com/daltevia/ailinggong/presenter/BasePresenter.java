/*
 * Shared presenter base: each instance takes the RestClient singleton at construction for its
 * subclasses to use.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.net.RestClient;

public class BasePresenter {
    protected RestClient restClient;
    public BasePresenter() {
        restClient = RestClient.getInstance();
    }
}
