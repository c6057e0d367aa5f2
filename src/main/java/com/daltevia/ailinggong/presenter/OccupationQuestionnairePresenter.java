/*
 * Submits the current user's choice of occupation and questionnaire as a signed request, then
 * reports the outcome to the view. The signature is built from the same parameters that are sent
 * with the request, so the two must stay aligned.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.view.IOccupationQuestionaireView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 选择问卷调研
 *
 */
public class OccupationQuestionnairePresenter extends BasePresenter {
    private IOccupationQuestionaireView view;

    public OccupationQuestionnairePresenter(IOccupationQuestionaireView view) {
        this.view = view;
    }

    /**
     * 提交不同职业选择的问卷
     *
     * @param occupationid 选择提交修改的职业
     * @param questid      问卷题目
     */
    public void commitOccupationQuestionnaire(final int occupationid, final int questid) {
        // The timestamp is read once and reused, so the signed value and the sent value are
        // identical. Two separate reads could differ and break the signature.
        final String timestamp = DateUtil.getCurrentTime();
        final User user = BizLogic.getCurrentUser();

        // The signed keys and values mirror the request arguments in meaning. The integers are
        // converted to strings with + "", so 12 becomes "12" in both places.
        String sign = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("op", "submit")
                .put("occupation_id", occupationid + "")
                .put("questionnaire_id", questid + "")
                .put("timestamp", timestamp)
                .build();

        // The call takes its arguments in the order userid, op, occupation id, questionnaire id,
        // timestamp and sign.
        restClient.provideApi()
                .commitOccupationQuestionnaire(user.userid, "submit", occupationid + "", questid + "", timestamp, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        res -> {
                            view.dismissProgressDialog();
                            // On ret 0 the view is told the submission succeeded; otherwise the
                            // server's msg is toasted.
                            if (res.ret == 0) {
                                view.commitOccupaionQuestionaireSuccess();
                            } else {
                                view.toast(res.msg);
                            }
                        },
                        err -> {
                            // The progress dialog is dismissed before the error message is passed
                            // to the view, as in the success path.
                            view.dismissProgressDialog();
                            view.serverExecption(err.getMessage());
                        });
    }

}
