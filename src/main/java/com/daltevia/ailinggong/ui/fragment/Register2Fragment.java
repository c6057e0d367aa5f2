/*
 * Runs the second step of registration: the user picks a nickname and a password, the fragment
 * sends them to the server, then sets the user's type, then opens the main screen. The cellphone
 * number and user id come from a LoginRes read from preferences in onCreate. onCreateView binds
 * the views through ButterKnife and updates a three-bar strength meter on each password edit. A
 * button click runs onClick, which supplies a random nickname if needed and calls userModify.
 * userModify checks the passwords, sends the request and, only on success, calls modifyUserArea,
 * whose success starts MainActivity and posts Register2Event on the bus.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.LoginRes;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.ui.activity.MainActivity;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.AndroidUtil;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class Register2Fragment extends BaseFragment {
    /**
     * These fields are package-private so the view injector in the same package can assign them;
     * they stay null until ButterKnife.inject runs in onCreateView.
     */
    EditText etNickname;
    EditText etPassword;
    EditText etPassword2;
    EditText etCellphone;
    Button btnCompleteRegister;
    TextView tvPWWeak;
    TextView tvPWWeakText;
    TextView tvPWCentre;
    TextView tvPWCentreText;
    TextView tvPWForte;
    TextView tvPWForteText;

    /**
     * Holds the stored login result, which can be null; onCreateView and onClick both check it
     * before use.
     */
    private LoginRes loginRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored "user" entry is read once per fragment creation, so later changes to it are
        // not seen by this instance.
        loginRes = SliceApp.PREF.getObject("user",LoginRes.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register2, container, false);
        // Must come before every field access below, since only this call fills the view fields.
        ButterKnife.inject(this,view);

        if(loginRes!=null){
            etCellphone.setText(loginRes.cellphone);
        }

        // The number is shown but cannot be edited, and userModify never sends it; only the userid
        // from loginRes identifies the account.
        etCellphone.setEnabled(false);

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The level picks one of four cases. Level 0 hides all labels and resets all three
                // bars to color_progress_bg1, and any value outside 0 to 3 leaves the meter as it
                // was.
                int level = AndroidUtil.checkPassWordStrength(s);
                if (level == 0) {
                    tvPWWeakText.setVisibility(View.INVISIBLE);
                    tvPWCentreText.setVisibility(View.INVISIBLE);
                    tvPWForteText.setVisibility(View.INVISIBLE);
                    tvPWWeak.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWCentre.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWForte.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                } else if (level == 1) {
                    // Level 1 lights only the weak bar, in red. Each branch sets all three bars
                    // and all three labels, so the meter never shows two levels at once.
                    tvPWWeakText.setVisibility(View.VISIBLE);
                    tvPWCentreText.setVisibility(View.INVISIBLE);
                    tvPWWeak.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_bg_red));
                    tvPWCentre.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWForteText.setVisibility(View.INVISIBLE);
                    tvPWForte.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                } else if (level == 2) {
                    // Level 2 lights only the middle bar, with color_base, and shows its label.
                    tvPWWeakText.setVisibility(View.INVISIBLE);
                    tvPWCentreText.setVisibility(View.VISIBLE);
                    tvPWWeak.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWCentre.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_base));
                    tvPWForteText.setVisibility(View.INVISIBLE);
                    tvPWForte.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                } else if (level == 3) {
                    // Level 3 lights only the strong bar, in green, and shows its label.
                    tvPWWeakText.setVisibility(View.INVISIBLE);
                    tvPWCentreText.setVisibility(View.INVISIBLE);
                    tvPWWeak.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWCentre.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_progress_bg1));
                    tvPWForteText.setVisibility(View.VISIBLE);
                    tvPWForte.setBackgroundColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_correct_green));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




        return view;
    }

    public void onClick(View view){
        // Dispatches by view id; in the injector, the button's listener is the only caller of this
        // method.
        if(view.getId() == R.id.btn_complete_register){
            String nickName = etNickname.getText().toString();
            if(StringUtil.isBlank(nickName)){//如果昵称为空,就自动设置为随机数
                Random random = new Random();
                // nextInt(1000) yields 0 to 999, so the nickname becomes a string from "80000" to
                // "80999"; for example, 42 gives "80042".
                int nextInt = random.nextInt(1000) + 80000;
                nickName = nextInt + "";
            }
            String password = etPassword.getText().toString();
            String passwordConfirm = etPassword2.getText().toString();

            // Without a stored login result there is no user id, so the click ends here with no
            // request and no message.
            if (loginRes == null) {
                return;
            }
            String userid = loginRes.userid;
            userModify(nickName,password,passwordConfirm,userid);


        }
    }


    public void userModify(final String nickname, final String password, String passwordConfirm, final String userid) {
        // The checks run in this order and stop at the first failure with a toast: blank password,
        // fewer than six characters, blank confirmation, mismatch. For example, "abc12" stops at
        // the length check because its length is 5.
        if (!StringUtil.isNotBlank(password)) {
            toast(getString(R.string.password_is_blank));
            return;
        }

        if (password.length() < 6) {//如果信任码小于6位,提示长度不足
            toast(getString(R.string.passwordlength_lllegal));
            return;
        }
        if (!StringUtil.isNotBlank(passwordConfirm)) {//如果确认信任码为空,提示重新确认
            toast(getString(R.string.affirmpassword_notnull));
            return;
        }
        // The comparison is exact and case-sensitive; once it passes, only password is sent and
        // passwordConfirm is not.
        if (!password.equals(passwordConfirm)) {//如果密码和信任码不一致,提示重新输入
            toast(getString(R.string.password_disaffinity));
            return;
        }

        String timestamp = DateUtil.getCurrentTime();//获取时间戳
        showProgressDialog();
        // Disabling the button blocks a second submit while the request is pending. The failure
        // paths re-enable it, while success leaves it disabled and goes on to modifyUserArea.
        btnCompleteRegister.setEnabled(false);
        //生成请求签名
        String sign = new SignUtil.SignBuilder()
                .put("nickname", nickname)
                .put("password", password)
                .put("userid", userid)
                .put("timestamp", timestamp).build();
        // The same nickname, password, userid and timestamp are used both for the signature and
        // for the call. Results are delivered on the main thread, so the callbacks can touch
        // views.
        RestClient.getInstance().provideApi()
                .userModify(userid, nickname, password, timestamp, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List>>() {
                    @Override
                    public void call(Response<List> response) {
                        dismissProgressDialog();
                        // A ret of 0 counts as success: the local current user gets the new
                        // nickname and is saved before the type request starts.
                        if (response.ret == 0) {
                            User currentUser = BizLogic.getCurrentUser();
                            currentUser.nickname = nickname;
                            BizLogic.updateUser(currentUser);
                            String type = "13";
                            // "13" is passed unchanged to modifyUserArea as the new user type.
                            modifyUserArea(type);
                            //友盟用户成功注册统计
                            if (getActivity()!=null){
                                // The callback can run after the fragment has left its activity,
                                // when getActivity returns null; the check above skips the
                                // analytics event in that case.
                                MobclickAgent.onEvent(getActivity(),"um_function_register_success");
                            }
                        } else {
                            toast(response.msg);
                            btnCompleteRegister.setEnabled(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On an error no message is shown; the dialog is closed and the button
                        // re-enabled so the user can try again.
                        dismissProgressDialog();
                        btnCompleteRegister.setEnabled(true);
                    }
                });

    }

    /**
     * 修改用户类型
     */
    public void  modifyUserArea(final String type){
        // Runs only after userModify has succeeded and already dismissed the progress dialog, so
        // this request shows no dialog.
        String timestamp = DateUtil.getCurrentTime();//获取时间戳
        // The callback sets the type on this same User instance and saves it, rather than reading
        // the current user again.
        final User currentUser = BizLogic.getCurrentUser();
        String sign = new SignUtil.SignBuilder()
                .put("userid", currentUser.userid)
                .put("type", type)
                .put("timestamp", timestamp).build();
        RestClient.getInstance().provideApi().updateUsertype(currentUser.userid,type,timestamp,sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List>>() {
                    @Override
                    public void call(Response<List> response) {
                        // On success the type is saved locally, MainActivity is started and then
                        // the event is posted; the button stays disabled.
                        if(response.ret==0){
                            currentUser.type = type;
                            BizLogic.updateUser(currentUser);
                            //跳转至MainActivity
                            Intent intent = new Intent(getActivity(),MainActivity.class);
                            startActivity(intent);
                            // The login flow's second step is done: the login screen closes.
                            BusProvider.getInstance().post(new AppEvent.Register2Event());

                        }else {
                            toast(response.msg);
                            btnCompleteRegister.setEnabled(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error path only re-enables the button. The nickname already saved by
                        // userModify stays, and the next click sends userModify again before
                        // retrying the type request.
                        btnCompleteRegister.setEnabled(true);
                    }
                });


    }
}
