/*
 * Requests the appeal count from the Sjf API and delivers it to the view on the Android main
 * thread. Server failures and network errors are reported to the view as toasts.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.view.ISjfOrderCountView;

import rx.android.schedulers.AndroidSchedulers;

public class MyTaskPresenter extends BasePresenter {
    ISjfOrderCountView view;

    public MyTaskPresenter(ISjfOrderCountView view) {
        this.view = view;
    }

    public void getAppealCount() {

        // The single argument is passed as an empty string, and results are observed on the main
        // thread so that the view callbacks can touch the UI.
        restClient.provideSjfApi().appealCount("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    view.dismissProgressDialog();
                    // A ret of 0 means success; any other value shows the server's msg instead.
                    if (res.ret == 0) {
                        view.setAppealCount(res.detail);

                    } else
                        view.toast(res.msg);
                }, throwable -> {
                    view.toast("网络异常");
                    view.dismissProgressDialog();
                    throwable.printStackTrace();
                });
    }
}
