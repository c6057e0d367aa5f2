/*
 * Runs the first registration step. It collects the phone number, verification code, referrer and
 * recommend number, checks them, and hands them to a register presenter that reports back through
 * the view callbacks. Requesting a code starts a 60-second countdown on the code button, held in a
 * subscription that is cancelled on detach. The typed phone number is saved to preferences on
 * pause and restored when the view is created. The next-step button is disabled while a register
 * request runs and enabled again only by registerFail.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.presenter.RegisterPresenter;
import com.daltevia.ailinggong.ui.activity.LoginActivity;
import com.daltevia.ailinggong.ui.activity.UserTermActivity;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IRegisterView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;

public class Register1Fragment extends BaseFragment implements IRegisterView {

    @InjectView(R.id.btn_get_vcode)
    Button btnGetVcode;
    @InjectView(R.id.et_telephone)
    EditText etCellphone;
    @InjectView(R.id.et_vcode)
    EditText etVCode;
    @InjectView(R.id.et_referrer)
    EditText etReferrer;
    @InjectView(R.id.cb_user_term)
    CheckBox cbUserTerm;
    @InjectView(R.id.btn_next_step)
    Button btnNext;
    @InjectView(R.id.txt_user_term)
    TextView tvUserTerm;
    @InjectView(R.id.et_recommend_number)
    EditText etRecommendNumber;

    /**
     * Countdown subscription; stays null until the first code request.
     */
    private Subscription sub;
    private RegisterPresenter presenter;
    /**
     * These three hold the field contents read at the most recent click of any bound control.
     */
    private String phoneNo;
    private String referrer;
    private String recomend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RegisterPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register1, container, false);
        ButterKnife.inject(this, view);
        tvUserTerm.setText(Html.fromHtml("<u>" + SliceApp.CONTEXT.getString(R.string.read_and_agree_user_term) + "</u>"));
        // Local variable shadowing the field; the field is filled only on click.
        String phoneNo = SliceApp.PREF.getString("register_cell_phone");
        if (StringUtil.isNotBlank(phoneNo)) {
            etCellphone.setText(phoneNo);
        }
        return view;
    }

    @Override
    public void onPause() {
        // Saved even when empty, so clearing the field also clears the stored number.
        String phoneNo = etCellphone.getText().toString();
        SliceApp.PREF.putString("register_cell_phone", phoneNo);
        super.onPause();
    }

    @Override
    public void onDetach() {
        if (sub != null && !sub.isUnsubscribed())
            sub.unsubscribe();
        super.onDetach();
    }

    @OnClick({R.id.btn_get_vcode, R.id.btn_next_step, R.id.txt_user_term, R.id.action_go_back})
    public void onClick(View view) {
        phoneNo = etCellphone.getText().toString();
        referrer = etReferrer.getText().toString();
        recomend = etRecommendNumber.getText().toString();
        switch (view.getId()) {
            case R.id.action_go_back:
                // Finishing first and then opening login leaves no registration screen behind it
                // on the back stack.
                getActivity().finish();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.btn_get_vcode:
                if (StringUtil.isMobilePhone(phoneNo)) {
                    // The countdown starts as soon as the request is sent, whatever the presenter
                    // later reports.
                    presenter.getVCode(etCellphone.getText().toString(), "https");
                    colddownVCode();
                } else toast(getString(R.string.cellphone_format_err));
                break;
            case R.id.btn_next_step:
                // Checks run in order: terms accepted, code not blank, referrer optional but a
                // valid mobile number if given, then the phone number. For example, an empty
                // referrer passes and "123" stops with a toast.
                if (cbUserTerm.isChecked()) {
                    if (StringUtil.isBlank(etVCode.getText().toString())) {
                        toast(getString(R.string.vcode_empty));
                        return;
                    }
                    if (StringUtil.isNotBlank(referrer) && !StringUtil.isMobilePhone(referrer)) {
                        toast(getString(R.string.referrer_cellphone_format_err));
                        return;
                    }
                    if (StringUtil.isMobilePhone(phoneNo)) {
                        presenter.register(phoneNo, etVCode.getText().toString(), referrer, recomend,"https");
                        // Blocks repeat submissions until registerFail enables the button again.
                        btnNext.setEnabled(false);
                    } else {
                        toast(getString(R.string.cellphone_format_err));
                    }
                } else {
                    toast(getString(R.string.read_user_term));
                }
                break;
            case R.id.txt_user_term:
                startActivity(UserTermActivity.startFromRegisiter(getActivity()));
                break;
        }
    }

    @Override
    public void sendVCodeSuccess() {
        toast(getString(R.string.msg_send_success));
    }

    @Override
    public void registerFail() {
        btnNext.setEnabled(true);
    }

    @Override
    public void sendVCodeFaild(String msg) {
        showHintDialog(new DialogDefineClick() {
            @Override
            public void defineClick() {

            }
        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), msg, "我知道了", true);
    }

    private void colddownVCode() {
        btnGetVcode.setEnabled(false);
        btnGetVcode.setText(getString(R.string.vcode_send_again) + "(60)");
        // zip pairs one tick per second, the first after one second, with the numbers 1 to 60 and
        // maps each pair to 60 minus the number. After 1 second that gives 59, and after 60
        // seconds it gives 0, which re-enables the button. range ends after 60 items, so the
        // zipped stream completes there.
        sub = Observable.zip(
                Observable.timer(1, 1, TimeUnit.SECONDS),
                Observable.range(1, 60),
                new Func2<Long, Integer, Integer>() {
                    @Override
                    public Integer call(Long tick, Integer elapsedSeconds) {
                        return 60 - elapsedSeconds;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                               @Override
                               public void call(Integer secondsLeft) {
                                   if (secondsLeft == 0) {
                                       btnGetVcode.setEnabled(true);
                                       btnGetVcode.setText(R.string.vcode_send_again);
                                   } else
                                       btnGetVcode.setText(getString(R.string.vcode_send_again) + "(" + secondsLeft + ")");
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {

                               }
                           }
                );
    }
}
