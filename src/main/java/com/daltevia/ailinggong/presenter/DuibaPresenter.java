/*
 * Requests a URL for the IDuibaView through duibaLogin, signing only the current user's id. On ret
 * 0 the detail string goes to showDuibaUrl and otherwise the server msg is toasted, while
 * transport errors just close the progress dialog without any message.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.view.IDuibaView;

import rx.android.schedulers.AndroidSchedulers;

public class DuibaPresenter extends BasePresenter {
    IDuibaView view;
    public DuibaPresenter(IDuibaView view){
        this.view = view;
    }
    public void loginDuiba(){
        DateUtil.getCurrentTime();
        view.showProgressDialog();
        // No timestamp is put into this signature; it covers userid alone.
        String sig = new SignUtil.SignBuilder()
                .put("userid",BizLogic.getCurrentUser().userid)
                .build();
        restClient.provideApi().duibaLogin(BizLogic.getCurrentUser().userid,sig)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
                view.dismissProgressDialog();
                if(response.ret==0){
                    // detail must be the URL string here; any other type fails here.
                    view.showDuibaUrl(response.detail);
                }else{
                    view.toast(response.msg);
                }
            },e->view.dismissProgressDialog());
    }
}
