/*
 * Builds and shows modal dialogs from static helpers, each inflating its own layout, binding texts
 * and click handlers, and reporting the user's choice through one of four small callback
 * interfaces. Most helpers share one pattern: create an AlertDialog with the Dialog_Fullscreen
 * style, show it, then install the inflated view as the window content, clear the window
 * background and set the width to 73% of the screen width. Button handlers dismiss the dialog
 * before invoking their callback, and a null callback is skipped, except in the direction picker.
 * The privacy dialog adds clickable ranges that open agreement pages in WebviewActivity, and the
 * store dialog writes a "do not show again" flag to SliceApp.PREF.
 */
package com.daltevia.ailinggong.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.ui.activity.WebviewActivity;

/**
 * Stateless holder of static helpers; nothing is kept between calls, and each dialog's views and
 * listeners live only through the lambdas and anonymous classes that capture them.
 */
public class DialogUtils {

  /**
   * Single-button hint whose title, message and button label come from the caller; the button
   * dismisses and then calls defineClick() when defineClick is non-null.
   */
  public static void showHintDialog(Context context,
      DialogDefineClick defineClick, String title, String msg, String titleBt,
      boolean cancelable) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
    LayoutInflater inflater = LayoutInflater.from(context);
    View commentView = inflater.inflate(R.layout.dialog_base_hint, null);
    TextView dialogTitle = (TextView) commentView.findViewById(R.id.dialog_title);
    dialogTitle.setText(title);
    TextView msgView = (TextView) commentView.findViewById(R.id.dialog_msg);
    msgView.setText(msg);
    TextView hint_bt = (TextView) commentView.findViewById(R.id.dialog_bt_hint);
    hint_bt.setText(titleBt);

    // With cancelable true, pressing Back closes the dialog without calling defineClick, so
    // callers cannot rely on the callback always running.
    builder.setCancelable(cancelable);
    final android.app.AlertDialog dialog = builder.create();
    // show() must come before setContentView on the window, because AlertDialog installs its own
    // layout when first shown and would replace a view set earlier.
    dialog.show();
    hint_bt.setOnClickListener(v -> {
      dialog.dismiss();
      if (defineClick != null) {
        defineClick.defineClick();
      }
    });
    Window mWindow = dialog.getWindow();
    mWindow.setContentView(commentView);
    // A transparent window background lets the inflated layout's own shape show instead of the
    // theme's dialog frame.
    mWindow.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams attr = mWindow.getAttributes();
    // The width is truncated to whole pixels: on a 1080 px wide screen, 1080 * 0.73 = 788.4, so
    // the dialog becomes 788 px wide.
    attr.width = (int) (DensityUtil.screenWidthInPix(context) * 0.73);    //宽高可设置具体大小
    mWindow.setAttributes(attr);
  }

  /**
   * Two-button variant of the same layout: the single hint button is hidden and the button row
   * shown, with the cancel button mapped to cancelClick() and the confirm button to defineClick(),
   * each after dismissing.
   */
  public static void showHintDialog(Context context,
      DialogClickLinear dialogClickLinear, String title, String msg, String cancelText, String defineText,
      boolean cancelable) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
    LayoutInflater inflater = LayoutInflater.from(context);
    View commentView = inflater.inflate(R.layout.dialog_base_hint, null);
    TextView dialogTitle = (TextView) commentView.findViewById(R.id.dialog_title);
    dialogTitle.setText(title);
    TextView msgView = (TextView) commentView.findViewById(R.id.dialog_msg);
    msgView.setText(msg);
    TextView hint_bt = (TextView) commentView.findViewById(R.id.dialog_bt_hint);
    hint_bt.setVisibility(View.GONE);
    LinearLayout bt_layout = (LinearLayout) commentView.findViewById(R.id.dialog_bt_layout);
    bt_layout.setVisibility(View.VISIBLE);
    Button cancel_bt = (Button) commentView.findViewById(R.id.dialog_cancel);
    cancel_bt.setText(cancelText);
    Button define_bt = (Button) commentView.findViewById(R.id.dialog_define);
    define_bt.setText(defineText);

    // As in the single-button variant, a cancelable dialog closed with Back invokes neither
    // callback.
    builder.setCancelable(cancelable);
    final android.app.AlertDialog dialog = builder.create();
    dialog.show();
    cancel_bt.setOnClickListener(v -> {
      dialog.dismiss();
      if (dialogClickLinear != null) {
        dialogClickLinear.cancelClick();
      }
    });
    define_bt.setOnClickListener(v -> {
      dialog.dismiss();
      if (dialogClickLinear != null) {
        dialogClickLinear.defineClick();
      }
    });
    Window mWindow = dialog.getWindow();
    mWindow.setContentView(commentView);
    mWindow.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams attr = mWindow.getAttributes();
    attr.width = (int) (DensityUtil.screenWidthInPix(context) * 0.73);    //宽高可设置具体大小
    mWindow.setAttributes(attr);
  }

  /**
   * 显示隐私政策协议弹窗
   */
  public static void showPrivacyPolicyDialog(Context context,
      DialogClickLinear dialogClickLinear) {
    // The dialog is not cancelable, so the user has to choose one of the two buttons; the message
    // is the policy text with two clickable ranges linking to agreement pages.
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
    LayoutInflater inflater = LayoutInflater.from(context);
    View commentView = inflater.inflate(R.layout.dialog_private_policy, null);
    TextView msgView = (TextView) commentView.findViewById(R.id.dialog_msg);
    String privacyPolicy =
        "请您了解，您需要注册成为爱零工用户后方可享受本软件提供的网上兼职服务（关于注册，您可参考《爱零工APP平台服务协议》）。 \n" +
            "您可通过《个人信息保护与隐私政策》全文查看关于您个人信息的详细内容。为了便于您更直观了解我们如何保护您的个人信息，现提供《个人信息保护与隐私政策（简要版）》。\n" +
            " 1.为提供服务收集使用的个人信息：为了实现注册账户，我们需要收集您的账户名、密码、手机号码；" +
            "为了使您更好地承接合适的兼职任务，我们需要您提供和存储您的职业信息、工作技能信息、您承接的兼职任务信息（包括承接任务的种类、任务地点等）；" +
            "为了向您支付兼职报酬，我们需要您提供银行账户信息及支付宝账号信息；在向您支付兼职报酬时，我们需要根据《个人所得税法》等法律法规预扣/代扣代缴个人所得税，需要您提供身份证信息，包括姓名、身份证号码等；" +
            "为了以使用基于位置信息的任务匹配功能（LOCATION），我们会收集您的位置信息。\n" +
            " 2.为提供服务申请使用得权限：为实现注册、身份验证、接单做单、提现、客服沟通、唤醒导航及其他功能，我们可能会申请使用您的地理位置（位置信息）、摄像头（相机）、相册（图片库）、麦克风、通讯录、日历、电话、剪切板、软件安装列表及其他必要权限。\n" +
            " 3.您可访问、更正、删除您的个人信息，我们也将提供注销、投诉等方式。\n" +
            " 4.在您同意《个人信息保护与隐私政策》后，我们将进行集成SDK的初始化工作，会收集您的Android、Mac地址、IMEI、IMSI、IP、设备序列号，以保障APP的正常运行、数据统计及安全风控。\n" +
            " 请您认真阅读并充分理解。我们会不断完善技术和安全管理，保护您的个人信息。";
    // Span ranges are character indices into privacyPolicy, start inclusive and end exclusive, so
    // any edit to the text before or inside a range shifts what the range covers.
    SpannableStringBuilder styledString = new SpannableStringBuilder(privacyPolicy);
    styledString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_text_color)), 25, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    msgView.setText(styledString);
    final SpannableString s = new SpannableString(privacyPolicy);
    // Each clickable range opens WebviewActivity on the app web host joined with a fixed page
    // path.
    s.setSpan(new ClickableSpan() {
      @Override public void onClick(View widget) {
        context.startActivity(WebviewActivity.getStartIntent(context, AppConfig.webHost.getAppWebHost()+ "/public/platformAgreement.html"));
      }
      // Overriding updateDrawState replaces the default link look: the range is drawn in
      // blue_text_color and without the underline a ClickableSpan would otherwise get.
      @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.blue_text_color));
        ds.setUnderlineText(false);
      }
  }, 44, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    s.setSpan(new ClickableSpan() {
      @Override public void onClick(View widget) {
        context.startActivity(WebviewActivity.getStartIntent(context, AppConfig.webHost.getAppWebHost()+ "/public/individualRegistrationAgreement.html"));
      }
      @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.blue_text_color));
        ds.setUnderlineText(false);
      }
    }, 66, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    msgView.setText(s);
    // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan ranges; without
    // it the ranges would render but not respond.
    msgView.setMovementMethod(LinkMovementMethod.getInstance());
    // A transparent highlight keeps the tapped range from flashing the default selection color.
    msgView.setHighlightColor(Color.TRANSPARENT);
    Button cancel_bt = (Button) commentView.findViewById(R.id.dialog_cancel);
    Button define_bt = (Button) commentView.findViewById(R.id.dialog_define);

    builder.setCancelable(false);
    final android.app.AlertDialog dialog = builder.create();
    dialog.show();
    cancel_bt.setOnClickListener(v -> {
      dialog.dismiss();
      if (dialogClickLinear != null) {
        dialogClickLinear.cancelClick();
      }
    });
    define_bt.setOnClickListener(v -> {
      dialog.dismiss();
      if (dialogClickLinear != null) {
        dialogClickLinear.defineClick();
      }
    });
    Window mWindow = dialog.getWindow();
    mWindow.setContentView(commentView);
    mWindow.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams attr = mWindow.getAttributes();
    attr.width = (int) (DensityUtil.screenWidthInPix(context) * 0.73);    //宽高可设置具体大小
    mWindow.setAttributes(attr);
  }

  /**
   * Host picker: both spinners list the same five environment names, and confirming passes the
   * selected names, not their indices, to onHostChangeConfirm as server host and web host.
   */
  public static void showChangeHostDialog(Context context,
      HostChangeListener hostChangeListener, boolean cancelable) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
    LayoutInflater inflater = LayoutInflater.from(context);
    // The array order fixes each name's position, which both adapters and the confirm handler
    // index into.
    final String[] hostArray = new String[]{"release", "ci", "dev", "debug", "stage"};
    View commentView = inflater.inflate(R.layout.dialog_change_host, null);
    Spinner server_api_host_spinner = (Spinner) commentView.findViewById(R.id.server_api_host_spinner);
    Spinner web_api_host_spinner = (Spinner) commentView.findViewById(R.id.web_api_host_spinner);
    // getView builds a new TextView on every call and ignores convertView; each row is 50 dp tall
    // (via DensityUtil.dip2px) with 16 sp centered text.
    BaseAdapter serverHostAdapter = new BaseAdapter() {
      @Override
      public int getCount() {
        return hostArray.length;
      }

      @Override
      public Object getItem(int position) {
        return hostArray[position];
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setHeight(DensityUtil.dip2px(context, 50));
        textView.setText(hostArray[position]);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        return textView;
      }
    };
    BaseAdapter webHostAdapter = new BaseAdapter() {
      @Override
      public int getCount() {
        return hostArray.length;
      }

      @Override
      public Object getItem(int position) {
        return hostArray[position];
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setHeight(DensityUtil.dip2px(context, 50));
        textView.setText(hostArray[position]);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        return textView;
      }
    };
    server_api_host_spinner.setAdapter(serverHostAdapter);
    web_api_host_spinner.setAdapter(webHostAdapter);
    TextView hint_bt = (TextView) commentView.findViewById(R.id.dialog_bt_hint);
    builder.setCancelable(cancelable);
    final android.app.AlertDialog dialog = builder.create();
    dialog.show();
    hint_bt.setOnClickListener(v -> {
      // The dialog is dismissed first, so if either spinner reports no selection (-1) the toast
      // shows after it has closed and no callback runs; with a null listener the click only
      // dismisses.
      dialog.dismiss();
      if (hostChangeListener != null) {
        if (server_api_host_spinner.getSelectedItemPosition() == -1 ||
            web_api_host_spinner.getSelectedItemPosition() == -1) {
          ToastUtils.show("请选择host");
        } else {
          hostChangeListener.onHostChangeConfirm(hostArray[server_api_host_spinner.getSelectedItemPosition()],
              hostArray[web_api_host_spinner.getSelectedItemPosition()]);
        }
      }
    });
    Window mWindow = dialog.getWindow();
    mWindow.setContentView(commentView);
    mWindow.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams attr = mWindow.getAttributes();
    attr.width = (int) (DensityUtil.screenWidthInPix(context) * 0.73);    //宽高可设置具体大小
    mWindow.setAttributes(attr);
  }

  /**
   * Direction picker built with setView and the default theme, so none of the window sizing used
   * by the other helpers applies here; tapping left reports 1 and tapping right reports 2.
   */
  public static void showSelectNextDirectDialog(Context context,
      SelectDirectionLinear selectDirectionLinear) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    View commentView = inflater.inflate(R.layout.dialog_next_photo_location_select, null);
    ImageView left_direct = commentView.findViewById(R.id.left_direct);
    ImageView right_direct = commentView.findViewById(R.id.right_direct);
    ImageView mid_photo = commentView.findViewById(R.id.mid_photo);
    TextView tvLeft = commentView.findViewById(R.id.tv_left);
    TextView tvRight = commentView.findViewById(R.id.tv_right);
    builder.setView(commentView);
    builder.setCancelable(false);
    final AlertDialog dialog = builder.create();
    dialog.show();
    // The selected and unselected arrow backgrounds and label visibility are swapped just before
    // dismissal; onSelected is called without a null check, so the listener must be non-null.
    left_direct.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        left_direct.setBackgroundResource(R.drawable.ic_left_sel);
        right_direct.setBackgroundResource(R.drawable.ic_right_nosel);
        tvLeft.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.INVISIBLE);
        dialog.dismiss();
        selectDirectionLinear.onSelected(1);
      }
    });
    right_direct.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        left_direct.setBackgroundResource(R.drawable.ic_left_nosel);
        right_direct.setBackgroundResource(R.drawable.ic_right_sel);
        tvLeft.setVisibility(View.INVISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        dialog.dismiss();
        selectDirectionLinear.onSelected(2);
      }
    });
  }

  /**
   * Receives 1 for the left arrow and 2 for the right arrow from showSelectNextDirectDialog.
   */
  public interface SelectDirectionLinear{
    void onSelected(int pos);
  }

  /**
   * Receives the chosen environment names from the host picker, each one of the entries of that
   * dialog's host list.
   */
  public interface HostChangeListener {
    void onHostChangeConfirm(String serverHost, String webHost);
  }

  /**
   * Single-action callback, run after its dialog has been dismissed.
   */
  public interface DialogDefineClick {
    void defineClick();
  }

  /**
   * Two-action callback: cancelClick for the cancel button and defineClick for the confirm button,
   * each run after dismissal.
   */
  public interface DialogClickLinear {
    void cancelClick();
    void defineClick();
  }

  /**
   * Same hint as the single-button variant, plus a close icon and a "do not show again" checkbox
   * stored as a preference.
   */
  public static void showStoreCommitDialog(Context context,
      DialogDefineClick defineClick, String title, String msg, String titleBt,
      boolean cancelable) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
    LayoutInflater inflater = LayoutInflater.from(context);
    View commentView = inflater.inflate(R.layout.dialog_store_commit_hint, null);
    TextView dialogTitle = (TextView) commentView.findViewById(R.id.dialog_title);
    dialogTitle.setText(title);
    TextView msgView = (TextView) commentView.findViewById(R.id.dialog_msg);
    msgView.setText(msg);
    TextView hint_bt = (TextView) commentView.findViewById(R.id.dialog_bt_hint);
    hint_bt.setText(titleBt);
    ImageView close_dialog_view = (ImageView) commentView.findViewById(R.id.close_dialog);
    CheckBox not_open_anymore = (CheckBox) commentView.findViewById(R.id.not_open_anymore);
    LinearLayout not_open_anymore_layout = (LinearLayout) commentView.findViewById(R.id.not_open_anymore_layout);
    builder.setCancelable(cancelable);
    final android.app.AlertDialog dialog = builder.create();
    dialog.show();
    hint_bt.setOnClickListener(v -> {
      dialog.dismiss();
      if (defineClick != null) {
        defineClick.defineClick();
      }
    });
    // The close icon only dismisses; defineClick is not called on this path.
    close_dialog_view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    // Every toggle writes the current state at once, so the preference matches the box however the
    // dialog is closed afterwards; this method itself never reads the flag.
    not_open_anymore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SliceApp.PREF.putBoolean("NOT_OPEN_STORE_COMMIT_HINT_ANYMORE", isChecked);
      }
    });
    // Tapping the surrounding row toggles the box, which fires the change listener above and so
    // also updates the preference.
    not_open_anymore_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        not_open_anymore.setChecked(!not_open_anymore.isChecked());
      }
    });
    Window mWindow = dialog.getWindow();
    mWindow.setContentView(commentView);
    mWindow.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams attr = mWindow.getAttributes();
    attr.width = (int) (DensityUtil.screenWidthInPix(context) * 0.73);    //宽高可设置具体大小
    mWindow.setAttributes(attr);
  }

  /**
   * Fixed-content dialog that is not cancelable, so its button is the only way to close it; the
   * button calls defineClick when it is non-null.
   */
  public static void showUpdatePwdDialog(Context context,
      DialogDefineClick defineClick) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
    LayoutInflater inflater = LayoutInflater.from(context);
    View commentView = inflater.inflate(R.layout.dialog_pwd_update, null);
    TextView hint_bt = (TextView) commentView.findViewById(R.id.dialog_bt_hint);
    builder.setCancelable(false);
    final android.app.AlertDialog dialog = builder.create();
    dialog.show();
    hint_bt.setOnClickListener(v -> {
      dialog.dismiss();
      if (defineClick != null) {
        defineClick.defineClick();
      }
    });
    Window mWindow = dialog.getWindow();
    mWindow.setContentView(commentView);
    mWindow.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams attr = mWindow.getAttributes();
    attr.width = (int) (DensityUtil.screenWidthInPix(context) * 0.73);    //宽高可设置具体大小
    mWindow.setAttributes(attr);
  }

}
