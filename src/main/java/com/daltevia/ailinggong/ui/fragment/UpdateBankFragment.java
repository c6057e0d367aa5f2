/*
 * Lets the user enter or edit bank details (real name, card number, bank, bank city, ID number),
 * checks them, sends them with a signature to the server, and on success copies them into the
 * stored current user. A boolean argument picks the mode: from settings, the form is prefilled, a
 * back action replaces skip, and name and ID are locked once they have values; otherwise skip or
 * success leads on to AddValueActivity. The flag is read in onCreate before onCreateView calls
 * initWidgets. The bank city comes back from ChooseCityActivity through onActivityResult.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.ActInfoManager;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.LoginRes;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.ui.activity.AddValueActivity;
import com.daltevia.ailinggong.ui.activity.ChooseCityActivity;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.ui.widget.PopupSpinner;
import com.daltevia.ailinggong.util.AndroidUtil;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UpdateBankFragment extends BaseFragment {
    /**
     * Paired by position with R.array.bank_names in the bank popup, so the icon at index i belongs
     * to the name at index i; both lists must keep the same order.
     */
    private static final Integer[] BANK_ICONS = new Integer[] {R.drawable.gongshang, R.drawable.zhongguo, R.drawable.nongye,
            R.drawable.jianshe, R.drawable.jiaotong, R.drawable.zhaoshang, R.drawable.minsheng, R.drawable.pingan, R.drawable.youzhen};
    /**
     * Request code for the city picker, matched again in onActivityResult.
     */
    public static final int CHOOSE_CITY = 100;
    @InjectView(R.id.et_real_name) EditText etRealName;
    @InjectView(R.id.et_bank_card) EditText etBankCard;
    @InjectView(R.id.tv_bank_city) TextView tvBankCity;
    @InjectView(R.id.et_id_card) EditText etIdCard;
    @InjectView(R.id.action_skip) TextView actionSkip;
    @InjectView(R.id.action_go_back) TextView actionBack;
    @InjectView(R.id.tv_bank_info) TextView tvBankName;
    @InjectView(R.id.bt_pick_idphoto) Button btPickIdPhoto;
    @InjectView(R.id.bt_upload_idphoto) Button btUploadPhoto;
    /**
     * Stays false when the fragment has no arguments, which gives the onboarding behaviour.
     */
    private boolean fromSetting;

    /**
     * The flag goes into the arguments Bundle, so it is read back in onCreate when the framework
     * recreates the fragment.
     */
    public static UpdateBankFragment newInstance(boolean fromSetting) {
        UpdateBankFragment fragment = new UpdateBankFragment();
        Bundle args = new Bundle();
        args.putBoolean("from_setting", fromSetting);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromSetting = getArguments().getBoolean("from_setting");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_bank, container, false);
        // Injection must run before initWidgets, because initWidgets uses the injected fields.
        ButterKnife.inject(this, view);
        initWidgets();
        return view;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped, so the city text changes only when a pick comes
        // back with RESULT_OK.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case CHOOSE_CITY:
                String cityName = data.getStringExtra("city");
                tvBankCity.setText(cityName);
                break;
            default:
                break;
        }
    }

    private void initWidgets() {
        // In onboarding mode nothing is prefilled and the layout's own visibility for skip and
        // back stays.
        if (fromSetting) {
            actionSkip.setVisibility(View.GONE);
            actionBack.setVisibility(View.VISIBLE);
            actionBack.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    getActivity().finish();
                }
            });
            User user = BizLogic.getCurrentUser();
            etRealName.setText(user.realname);
            //fromSetting: 姓名，身份证不可修改
            if (!StringUtil.isBlank(etRealName.getText().toString()))
                etRealName.setEnabled(false);
            // The bank name is set only when it is non-blank, so an empty stored value leaves the
            // layout's text in place.
            if (StringUtil.isNotBlank(user.bankname))
                tvBankName.setText(user.bankname);
            etIdCard.setText(user.idnum);
            if (!StringUtil.isBlank(etIdCard.getText().toString()))
                etIdCard.setEnabled(false);
            tvBankCity.setText(user.bankcity);
            // The stored card number is shown only as the hint, e.g. "<label>: 6222...", and the
            // field stays empty; an empty field on submit means keep the stored number.
            StringBuilder bankCardNum = new StringBuilder();
            bankCardNum.append(getString(R.string.msg_bank_card));
            if (StringUtil.isNotBlank(user.creditcardno)) {
                bankCardNum.append(": ");
                bankCardNum.append(user.creditcardno);
            }
            etBankCard.setHint(bankCardNum.toString());
        }
    }

    @OnClick({ R.id.action_skip, R.id.btn_complete, R.id.section_bank_city, R.id.section_bank })
    public void onClick(View view) {
        // The keyboard is hidden on every handled click, before the switch.
        AndroidUtil.hideKeyboard(view);
        switch (view.getId()) {
            case R.id.action_skip:
                startActivity(new Intent(getActivity(), AddValueActivity.class));
                // Finishing after starting AddValueActivity keeps this form out of the back stack.
                getActivity().finish();
                break;
            case R.id.btn_complete:
                if (!validateInputs()) return;
                String bankName = tvBankName.getText().toString();
                // When the field is empty the stored creditcardno is sent; validateInputs has
                // already made sure one of the two is non-blank.
                String bankCard = etBankCard.getText().length() == 0 ? BizLogic.getCurrentUser().creditcardno : etBankCard.getText().toString();
                // The list shows the first bank with a "(推荐)" suffix, which is stripped so the
                // plain bank name is sent.
                if (bankName.equals("中国工商银行(推荐)")) bankName = "中国工商银行";
                updateBankCard(etRealName.getText().toString(), bankCard,
                        bankName, tvBankCity.getText().toString(), etIdCard.getText().toString());
                break;
            case R.id.section_bank_city:
                Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                intent.putExtra("isBankGO", true);
                // The chosen city comes back in onActivityResult under request code CHOOSE_CITY.
                startActivityForResult(intent, CHOOSE_CITY);
                break;
            case R.id.section_bank:
                PopupSpinner.showPopupSpinner(getActivity(), tvBankName, Arrays.asList(getResources().getStringArray(R.array.bank_names)), Arrays.asList(BANK_ICONS), new PopupSpinner.OnItemClickListener() {
                    @Override
                    public void onClick(int pos, String value) {
                        // The selected bank name is written to tvBankName, which the complete
                        // button later reads.
                        tvBankName.setText(value);
                    }
                }, 0);
                break;
        }
    }

    /**
     * The checks run in a fixed order and only the first failure shows a toast. The card check
     * passes when either the field or the stored number is filled: an empty field with stored
     * number "123" passes, and both empty fails.
     */
    private boolean validateInputs() {
        boolean valid = false;
        User user = BizLogic.getCurrentUser();
        // Name, ID and city are checked only by text length, so whitespace counts as filled; only
        // the bank name is checked with isBlank.
        if (etRealName.length() == 0) toast(getString(R.string.msg_real_name_empty));
        else if (etBankCard.length() == 0 && StringUtil.isBlank(user.creditcardno)) toast(getString(R.string.msg_bank_card_empty));
        else if (StringUtil.isBlank(tvBankName.getText().toString())) toast(getString(R.string.msg_bank_name_empty));
        else if (etIdCard.length() == 0) toast(getString(R.string.msg_id_card_empty));
        else if (tvBankCity.length() == 0) toast(getString(R.string.msg_bank_city_empty));
        else valid = true;
        return valid;
    }

    public void updateBankCard(final String realName, final String bankCard, final String bankName,
                               final String bankCity, final String idCard) {
        // Both callbacks below dismiss this dialog, on success and on error.
        showProgressDialog();
        // The user id comes from the LoginRes stored under "user"; the signature covers the same
        // six values passed to updateBankCard, so they must stay in step.
        LoginRes loginRes = SliceApp.PREF.getObject("user", LoginRes.class);
        String sig = new SignUtil.SignBuilder()
                .put("bankcity", bankCity)
                .put("bankname", bankName)
                .put("creditcardno", bankCard)
                .put("idnum", idCard)
                .put("realname", realName)
                .put("userid", loginRes.userid)
                .build();
        RestClient.getInstance().provideApi().updateBankCard(
                loginRes.userid, realName, bankCard, bankName, bankCity, idCard, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override public void call(Object o) {
                        Response res = (Response) o;
                        dismissProgressDialog();
                        Activity activity = getActivity();
                        // A ret of 0 means success. The local user is updated before the activity
                        // check, so the stored data changes even if the fragment has already been
                        // detached.
                        if (res.ret == 0) {
                            updateUserPref(realName, bankCard, bankName, bankCity, idCard);
                            if (activity == null) return;
                            // The activity is finished first; the same reference is still used for
                            // the hook check and to start the next screen.
                            activity.finish();
                            ActInfoManager.getInstance().checkHook(activity, "EVENT_ADD_BANKCARD");
                            // Only the onboarding flow goes on to AddValueActivity; from settings
                            // the user just returns.
                            if (!fromSetting)
                                startActivity(new Intent(activity, AddValueActivity.class));
                        } else if (activity != null) toast(res.msg);
                    }
                }, new Action1() {
                    // A network or parse error only closes the dialog and shows no message.
                    @Override public void call(Object o) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Writes the submitted values into the current user and saves them with BizLogic.updateUser,
     * so the next settings prefill in initWidgets shows them.
     */
    private void updateUserPref(String realName, String bankCard, String bankName,
                                String bankCity, String idCard) {
        User user = BizLogic.getCurrentUser();
        user.realname = realName;
        user.creditcardno = bankCard;
        user.bankname = bankName;
        user.bankcity = bankCity;
        user.idnum = idCard;
        BizLogic.updateUser(user);
    }
}
