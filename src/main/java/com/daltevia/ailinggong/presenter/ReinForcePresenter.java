/*
 * Asks the server for a boolean switch and hands it to the view's getSwitch on the main thread.
 * checkoutChannel is called on the rest client before the API is obtained. A nonzero ret or a
 * failed request produces no view callback, so the view keeps whatever state it already had.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.view.IGetReinForceView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ReinForcePresenter extends BasePresenter {

    private IGetReinForceView reinForceView;

    public ReinForcePresenter(IGetReinForceView reinForceView) {
        this.reinForceView = reinForceView;
    }

    public void getReinForceSwitch() {
        restClient.checkoutChannel();
        restClient.provideApi()
                .getReinForceSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Object>>() {
                    @Override
                    public void call(Response<Object> response) {
                        if (response.ret == 0) {
                            // detail is typed as Object, so this cast and unboxing expect a
                            // Boolean in the payload; any other type or null throws.
                            boolean data = (boolean) response.detail;
                            reinForceView.getSwitch(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
