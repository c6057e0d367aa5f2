/*
 * Asks the server for the latest APK version and passes it to the update view, but only when the
 * reply has ret 0 and a non-null detail.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.net.model.ApkVersion;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.view.IUpdateView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UpdateApkPresenter extends BasePresenter {

    private IUpdateView updateView;

    public UpdateApkPresenter(IUpdateView updateView) {
        this.updateView = updateView;
    }

    public void checkLatestVersion() {
        // The request is unsigned and uses no user data; the reply is observed on the main thread.
        restClient.provideApi().checkUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<ApkVersion>>() {
                    @Override
                    public void call(Response<ApkVersion> versionResponse) {
                        if (versionResponse.ret == 0 && versionResponse.detail != null) {
                            updateView.getCurrentVersion(versionResponse.detail);
                        }
                    }
                }, new Action1<Throwable>() {
                    // The error handler is empty, so a failed check produces no callback on the
                    // view at all.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

}
