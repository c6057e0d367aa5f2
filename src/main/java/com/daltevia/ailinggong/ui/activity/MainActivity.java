/*
 * Hosts the app's main screen: a ViewPager of pages switched by a bottom bar, whose page set
 * depends on the user's type and on the AI-service flag in the server's fresh info. onCreate binds
 * the views, starts analytics, permissions, the first-run guide or the location service,
 * receivers, log cleanup, launch-action caching and push-alias setup, returning early for userid
 * "1". Every onResume requests fresh info; the first answer, through setInfo or setDefaultInfo,
 * builds the page list once, and later answers only replace checkFreshInfo. checkFreshInfo,
 * mFragmentList and the unread human-service count helpMsgCount, mirrored in preferences, are
 * shared by the broadcast receiver, the tab listeners and showhelpMsg.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ai.utils.FileUtil;
import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.hyphenate.chat.ChatClient;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.ActInfoManager;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.listener.SoftKeyBoardListener;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.model.ApkVersion;
import com.daltevia.ailinggong.net.model.CheckFreshInfo;
import com.daltevia.ailinggong.net.model.LauchAction;
import com.daltevia.ailinggong.net.model.MyJob;
import com.daltevia.ailinggong.net.model.OccupationQuestionnaire;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.presenter.FreshInfoPresenter;
import com.daltevia.ailinggong.presenter.OccupationQuestionnairePresenter;
import com.daltevia.ailinggong.receiver.HomeMonitorReceiver;
import com.daltevia.ailinggong.service.LocationService;
import com.daltevia.ailinggong.ui.adapter.MyJobsAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.fragment.AssistanceFragment;
import com.daltevia.ailinggong.ui.fragment.HomePageFragment;
import com.daltevia.ailinggong.ui.fragment.MeFragment;
import com.daltevia.ailinggong.ui.fragment.MyTaskFragment;
import com.daltevia.ailinggong.ui.fragment.ServiceFragment;
import com.daltevia.ailinggong.ui.fragment.SjShopFragment;
import com.daltevia.ailinggong.ui.fragment.VerifyFragment;
import com.daltevia.ailinggong.ui.weexmodul.WXBaseEventModule;
import com.daltevia.ailinggong.ui.widget.ControlScrollViewPager;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.ActivityHolder;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.ServiceUtils;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.UpdateAppUtils;
import com.daltevia.ailinggong.view.ICheckFreshInfoView;
import com.daltevia.ailinggong.view.IOccupationQuestionaireView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import permissions.dispatcher.PermissionRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainActivity extends BaseActivity
    implements MeFragment.OnFragmentInteractionListener, HomePageFragment.FragmentCallback,
    ICheckFreshInfoView, ViewPager.OnPageChangeListener, IOccupationQuestionaireView {
  public static final String TAG = MainActivity.class.getSimpleName();
  public static final String HELP_UNREAD_MSG_COUNT_KEY = "help_unread_msg_count_key";
  public static final String SCHEME_ACTION = "scheme_action";
  public static final String MYTASK_SCHEME_ACTION = "mytask_scheme_action";
  /**
   * Request code passed to ActivityCompat.requestPermissions by applyForPermission.
   */
  private static final int PERMISSION_REQUEST = 1;

  /**
   * Request codes for the message and city screens started by onOpenMsg and onSelectCity. This
   * class's onActivityResult tests neither of them and passes their results to super.
   */
  public static final int OPEN_MESSAGE = 2;
  public static final int CHOOSE_CITY = 1;
  /**
   * Message.what value that the handler field answers by setting the push alias. It is also the
   * value reposted after a timeout.
   */
  public static final int JPUSH_SET_ALIAS_ACTION = 1232;

  /**
   * These view fields are package-private so that MainActivity$$ViewInjector can assign them when
   * ButterKnife.inject(this) runs in onCreate. They stay null before that call.
   */
  BottomBarLayout bottomNavigationBar;
  BottomBarItem thirdTab;
  BottomBarItem firstTab;
  ControlScrollViewPager viewPager;
  BGABanner layoutHomeGuide1;
  LinearLayout selectJobLayout;
  TextView selectJobTitle;
  TextView selectJobContent;
  RecyclerView selectJobRecycleView;
  Button selectJobConfirm;

  /**
   * applyForPermission checks only the entries of this array. While it is empty, its loop runs
   * zero times and no permission request is made.
   */
  private String[] permissions = new String[] {};
  private List<String> mPermissionList = new ArrayList<>();

  FrameLayout botMask;
  /**
   * Together these gate the one-time bot mask shown after the last guide page.
   * userNeedShowPreviewMask is set only by showBotMask, and alreadyShowTaskPreviewMask is reloaded
   * from the IF_SHOWED_BOT_MASK preference before use.
   */
  public boolean alreadyShowTaskPreviewMask = false;
  public boolean userNeedShowPreviewMask = false;

  private float downX;
  private float upX;

  private HomeMonitorReceiver homeMonitorReceiver = null;
  /**
   * Time in milliseconds of the back press that last showed the exit hint. onKeyDown compares the
   * current time against it.
   */
  private long mExitTime;

  private int guideIndex1 = 1;
  private int guideIndex2 = 1;

  private User user;
  public HomePageFragment homePageFragment;
  private MeFragment meFragment;
  private ServiceFragment serviceFragment;
  private AssistanceFragment assistanceFragment;
  private VerifyFragment verifyFragment;
  private MyTaskFragment myTaskFragment;
  private SjShopFragment sjShopFragment;
  /**
   * Latest fresh info from the server. It stays null until the first successful setInfo.
   * can_access_ai_service, goToTaskDetail, refreshCheckFreshInfo and the tab interceptor all read
   * it and must cope with null.
   */
  public CheckFreshInfo checkFreshInfo;
  public FreshInfoPresenter presenter;

  public List<com.hyphenate.chat.Message> helpMsgList = new ArrayList<>();
  /**
   * Unread human-service message count. It is reloaded from and written back to SliceApp.PREF
   * under HELP_UNREAD_MSG_COUNT_KEY, so the badge survives a restart of the activity.
   */
  public int helpMsgCount = 0;
  private Intent locaiotnintent;

  private MyJobsAdapter myJobsAdapter;

  /**
   * Pages in bar order. createFragment fills it once, and an empty list is the signal that the
   * pages are not yet built. MyAdapter reads it on every call.
   */
  private List<Fragment> mFragmentList = new ArrayList<>();
  private MyAdapter pageAdapter;

  private String fileDirPath = AppConfig.LOG_CACHE_DIR;
  /**
   * Counts incoming human-service messages while the user is not looking at the service page. Each
   * broadcast first reloads the count from preferences. It then adds one only when the intent
   * carries a "msg" parcelable, and stores the result. Worked example: the stored count is 3, the
   * AI service is on, a message arrives on page 0, so 4 is stored, bar item 2 shows 4 and the tip
   * reads "您有4条新的人工客服消息".
   */
  private BroadcastReceiver serviceMsgReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          helpMsgCount =
              SliceApp.PREF.getInt(MainActivity.HELP_UNREAD_MSG_COUNT_KEY, 0);
          // With the AI service off, the human service page is index 2. While it is showing, the
          // broadcast changes nothing: no increment, no store and no badge update.
          if (!can_access_ai_service()) {
            if (viewPager.getCurrentItem() != 2) {
              if (intent.getParcelableExtra("msg") != null) {
                helpMsgCount++;
              }
              SliceApp.PREF.putInt(MainActivity.HELP_UNREAD_MSG_COUNT_KEY, helpMsgCount);
              if (helpMsgCount != 0) {
                bottomNavigationBar.setUnread(2, helpMsgCount);
              } else {
                bottomNavigationBar.setUnread(2, 0);
              }
            }
          } else {
            // With the AI service on, the human service page is index 4, yet the badge still goes
            // on bar item 2, the assistance tab. The assistance page's in-page tip is updated too,
            // once its view exists.
            if (viewPager.getCurrentItem() != 4) {
              if (intent.getParcelableExtra("msg") != null) {
                helpMsgCount++;
              }
              SliceApp.PREF.putInt(MainActivity.HELP_UNREAD_MSG_COUNT_KEY, helpMsgCount);
              if (helpMsgCount != 0) {
                bottomNavigationBar.setUnread(2, helpMsgCount);
                if (assistanceFragment != null && assistanceFragment.getView() != null) {
                  assistanceFragment.huanxinTip.setVisibility(View.VISIBLE);
                  String tip = "您有" + helpMsgCount + "条新的人工客服消息";
                  assistanceFragment.huanxinTipCount.setText(tip);
                }
              } else {
                bottomNavigationBar.setUnread(2, 0);
              }
            }
          }
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Must follow setContentView, because the injector finds the views by id in the content just
    // set. Every later use of the view fields depends on it.
    ButterKnife.inject(this);
    // Registers for bus events. onDestroy unregisters the activity again.
    BusProvider.getInstance().register(this);

    //初始化友盟
    //初始化组件化基础库, 统计SDK/推送SDK/分享SDK都必须调用此初始化接口
    UMConfigure.setLogEnabled(false);
    UMConfigure.init(this, getResources().getString(R.string.umeng_app_key), "official64",
        UMConfigure.DEVICE_TYPE_PHONE, null);
    //监听友盟统计页面的宏
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    ActivityHolder.getInstance().setMainActivity(this);

    applyForPermission();

    user = BizLogic.getCurrentUser();

    WXBaseEventModule.writeStorage();

    // For type "90" users, the third tab becomes the "核销列表" list tab with list icons and the first
    // tab is hidden. createFragment places verifyFragment at page 2 for the same type.
    if (user.type != null && user.type.equals("90")) {
      //切换tab标题
      TextView textView = this.thirdTab.getTextView();
      this.thirdTab.setSelectedIcon(R.drawable.ic_tab_list_selected);
      this.thirdTab.setNormalIcon(R.drawable.ic_tab_list);
      if (textView != null) {
        textView.setText("核销列表");
      }

      this.firstTab.setVisibility(View.GONE);
    }

    // userid "1" is the account that onPageSelected treats as a visitor. Returning here skips the
    // guide, location, both receivers, log cleanup, keyboard listener, launch action and push
    // alias. onDestroy's receiver check relies on homeMonitorReceiver then staying null.
    if (user != null
        && user.userid != null
        && StringUtil.isNotBlank(user.userid)
        && user.userid.equals("1")) {
      return;
    }
    // On the first start after an install or upgrade the guide is shown, and its last page asks
    // before starting location. Otherwise location starts at once through the dispatcher's
    // permission check.
    if (isFristLogin()) {
      showGuide1();
    } else {
      MainActivityPermissionsDispatcher.startLocationHeartbeatWithCheck(this);
    }

    //检查网络状态
    checkNetworkStatus();

    //获取家监听广播
    homeMonitorReceiver = new HomeMonitorReceiver();
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    // Registered together with serviceMsgReceiver. onDestroy unregisters both only when
    // homeMonitorReceiver is non-null.
    registerReceiver(homeMonitorReceiver, intentFilter);
    // 广播：客服消息
    IntentFilter serviceFilter = new IntentFilter("receive_service_msg_action");
    registerReceiver(serviceMsgReceiver, serviceFilter);

    checkLog();

    // Hides the bottom bar while the soft keyboard is up. When the keyboard closes, the bar is
    // shown again with a 300 ms fade from transparent to opaque.
    SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
      @Override
      public void keyBoardShow(int height) {
        bottomNavigationBar.setVisibility(View.GONE);
      }

      @Override
      public void keyBoardHide(int height) {
        bottomNavigationBar.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        bottomNavigationBar.setAnimation(fadeIn);
      }
    });

    getLaunchAction();
    // The operations activities: once loaded, entering the home page triggers its promo popup.
    ActInfoManager.getInstance().loadActivityInfo(
        () -> ActInfoManager.getInstance().checkHook(this, ActInfoManager.EVENT_ENTER_HOMEPAGE));
    setJPushAlias();
  }

  public void getCheckFreshInfo() {
    // A new presenter is made on every call. Its answer comes back through setInfo or
    // setDefaultInfo, which this class implements as ICheckFreshInfoView.
    presenter = new FreshInfoPresenter(this);
    presenter.checkFreshInfo();
  }

  /**
   * A task's detail page changed that task (grabbed it, or closed with its id): when the stored
   * fresh info's customer-service card shows that task, the fresh info is fetched again so the
   * card and its hint follow the task.
   */
  public void refreshCheckFreshInfo(String taskId) {
    // The task id is compared as text through String.valueOf, so a numeric taskid 123 matches the
    // argument "123". Any missing link in the chain leaves the fresh info as it is.
    if (checkFreshInfo != null && checkFreshInfo.customer_service != null
        && checkFreshInfo.customer_service.task_info != null
        && String.valueOf(checkFreshInfo.customer_service.task_info.getTaskid()).equals(taskId)) {
      getCheckFreshInfo();
    }
  }

  @Override
  public void setInfo(CheckFreshInfo mfreshInfo) {
    Gson gson = new Gson();
    Log.d("---------", "CheckFreshInfo" + JSONObject.toJSONString(mfreshInfo));
    // 从服务端获取最新数据
    if (mfreshInfo != null) {
      // Every non-null answer replaces checkFreshInfo, which changes what can_access_ai_service
      // returns. The page set is built only on the first answer, though, so later answers never
      // reorder the pages, and the home popup is shown only alongside that first build.
      checkFreshInfo = mfreshInfo;
      if (mFragmentList.isEmpty()) {
        createFragment();
        if (checkFreshInfo.popup != null) {
          getHomePageFragment().showHomePopup(checkFreshInfo.popup);
        }
      }
    }
  }

  @Override
  public void setDefaultInfo() {
    // Builds the pages from whatever checkFreshInfo holds. If it is still null,
    // can_access_ai_service returns true and the five-page layout with assistance at index 2 is
    // used, unless the user is type "90".
    if (mFragmentList.isEmpty()) {
      createFragment();

      if (checkFreshInfo != null && checkFreshInfo.popup != null) {
        getHomePageFragment().showHomePopup(checkFreshInfo.popup);
      }
    }
  }

  public HomePageFragment getHomePageFragment() {
    return homePageFragment;
  }

  public Boolean can_access_ai_service() {
    // Missing fresh info, customer_service or flag all count as allowed. Callers unbox this
    // Boolean directly, and the default keeps the result non-null.
    if (checkFreshInfo == null
        || checkFreshInfo.customer_service == null
        || checkFreshInfo.customer_service.can_access_ai_service == null) {
      return true;
    }
    return checkFreshInfo.customer_service.can_access_ai_service;
  }

  private void checkLog() {

    // Log files are named yyyy-MM-dd.log in the default locale. Only today's and yesterday's names
    // are kept.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    // 获取当前的日期
    String today = sdf.format(new Date());
    // 获取前一天的日期
    String lastDate = null;
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_YEAR, -1);
    Date date = c.getTime();
    lastDate = sdf.format(date);

    File mDirFile = new File(fileDirPath);
    boolean haveNow = false;
    // Creates the log directory first, so listFiles below has a directory to read.
    if (!FileUtil.isFileExist(fileDirPath)) {
      FileUtil.makeDir(fileDirPath);
    }
    //获取指定格式的文件列表，获取指定目录下的所有.log结尾的文件
    File[] listFile =
        mDirFile.listFiles(
            new FilenameFilter() {
              @Override
              public boolean accept(File dir, String name) {
                // Matches ".log" in any letter case, because the name is lower-cased with
                // Locale.ROOT before the test. For example, "A.LOG" is included.
                return name.toLowerCase(Locale.ROOT).endsWith(".log");
              }
            });
    // listFiles returns null when the path is not a readable directory, and then nothing is
    // deleted.
    if (listFile != null) {
      for (File file : listFile) {
        String fileName = file.getName();
        int index = fileName.lastIndexOf('.');
        // Strips only the last extension. A file named just ".log" has its dot at index 0, keeps
        // its full name, matches neither date and is deleted.
        if (index > 0) {
          fileName = fileName.substring(0, index);
        }
        if (fileName.equals(lastDate)) {
          continue;
        }
        if (fileName.equals(today)) {
          haveNow = true;
          continue;
        }
        // A failed delete is only logged, and the loop goes on with the next file.
        if (!file.delete()) {
          Log.d("file_error", file.getAbsolutePath() + "删除失败");
        }
      }
    }

    // haveNow is set only when a file for today exists, so a missing today file is created here. A
    // creation failure is printed and otherwise ignored.
    if (!haveNow) {
      try {
        FileUtil.createFile(fileDirPath + File.separator + today + ".log");
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Fresh info is fetched on every resume, and this is what first builds the pages. onCreate
    // itself never calls createFragment.
    getCheckFreshInfo();
    Log.d("------------", "onResume");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // One try covers all the steps, so an exception in any of them silently skips the steps after
    // it. For example, a failed unregister skips the bus unregister.
    try {
      Log.d("LocationService", "停止");
      if (locaiotnintent != null) {
        stopService(locaiotnintent);
      }
      if (homeMonitorReceiver != null) {
        unregisterReceiver(homeMonitorReceiver);
        unregisterReceiver(serviceMsgReceiver);
      }
      BusProvider.getInstance().unregister(this);
    } catch (Exception e) {
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == SjShopFragment.PICKER_RESPONSE_CODE) {
      if (resultCode == RESULT_OK) {
        FileInputStream is = null;
        try {
          is = new FileInputStream(sjShopFragment.picPath);
          sjShopFragment.photoResultCallback(true, null);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } finally {
          try {
            if (is != null) {
              is.close();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      } else {
        sjShopFragment.photoResultCallback(false, null);
      }
    } else if (requestCode == SjShopFragment.SELECT_RESPONSE_CODE) {
      if (resultCode == RESULT_OK) {
        // A gallery pick reports the chosen item's Uri from the result intent. The camera branch
        // above passes null instead.
        sjShopFragment.photoResultCallback(true, data.getData());
      } else {
        sjShopFragment.photoResultCallback(false, null);
      }
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  private void createFragment() {
    // Guards against building twice: setInfo and setDefaultInfo may both call this, and only the
    // first call fills the list.
    if (!mFragmentList.isEmpty()) {
      // 如果已经有 不再创建
      return;
    }
    if (homePageFragment == null) {
      homePageFragment = new HomePageFragment();
    }
    if (serviceFragment == null) {
      serviceFragment = new ServiceFragment();
    }
    if (assistanceFragment == null) {
      assistanceFragment = new AssistanceFragment();
    }
    if (verifyFragment == null) {
      verifyFragment = new VerifyFragment();
    }
    if (myTaskFragment == null) {
      myTaskFragment = new MyTaskFragment();
    }
    if (meFragment == null) {
      meFragment = new MeFragment();
    }

    // Resulting layouts. Type "90": home, my tasks, verify, me. AI service off: home, my tasks,
    // service, me. AI service on: home, my tasks, assistance, me, service. Me is at index 3 in
    // every layout, which onMeClicked relies on.
    mFragmentList.add(0, homePageFragment);
    mFragmentList.add(1, myTaskFragment);
    if (user.type != null && user.type.equals("90")) {
      mFragmentList.add(2, verifyFragment);
      mFragmentList.add(3, meFragment);
    } else {
      if (!can_access_ai_service()) {
        mFragmentList.add(2, serviceFragment);
        mFragmentList.add(3, meFragment);
      } else {
        mFragmentList.add(2, assistanceFragment);
        // Both replace callbacks move the pager and the bar together so that they stay in step.
        // They act only while page 2 is assistanceFragment.
        assistanceFragment.setReplaceFragmentCallback(
            new AssistanceFragment.ReplaceFragmentCallback() {
              @Override
              public void replaceFragment(int nextItem) {
                if (mFragmentList.get(2) instanceof AssistanceFragment) {
                  viewPager.setCurrentItem(nextItem);
                  bottomNavigationBar.setCurrentItem(nextItem);
                }
              }
            });
        homePageFragment.setReplaceFragmentCallback(
            new HomePageFragment.ReplaceFragmentCallback() {
              @Override
              public void replaceFragment(int nextItem) {
                if (mFragmentList.get(2) instanceof AssistanceFragment) {
                  viewPager.setCurrentItem(nextItem);
                  bottomNavigationBar.setCurrentItem(nextItem);
                }
              }
            });
        mFragmentList.add(3, meFragment);
        mFragmentList.add(4, serviceFragment);
      }
    }
    // The bar holds one item per page: the four-page layouts drop its fifth item (the service
    // tab), and with the AI service off the third item takes that item's label.
    if (mFragmentList.size() < bottomNavigationBar.getChildCount()) {
      // getChildAt(size) picks the first surplus item. With four pages that is index 4, the fifth
      // item, and only that one item is removed.
      BottomBarItem serviceTab = (BottomBarItem) bottomNavigationBar.getChildAt(mFragmentList.size());
      bottomNavigationBar.removeView(serviceTab);
      if (mFragmentList.get(2) == serviceFragment) {
        thirdTab.getTextView().setText(serviceTab.getTextView().getText());
      }
    }

    // A single adapter instance is created per build and reads mFragmentList live.
    pageAdapter = new MyAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pageAdapter);
    viewPager.setScanScroll(false);
    // Registering this activity makes onPageSelected run on every page change, including the jumps
    // made by changeFragment.
    viewPager.addOnPageChangeListener(MainActivity.this);
    // Type "90" users, and the screen a page's goMyTask opens, start on my tasks.
    if (user.type != null && user.type.equals("90") || getIntent().hasExtra(MYTASK_SCHEME_ACTION)) {
      viewPager.setCurrentItem(1);
      bottomNavigationBar.setCurrentItem(1);
    }

    // Leaving item 2 while the assistance page exists and the fresh info holds a task with an
    // order id opens a hint dialog and returns true instead of switching. The switch is then made
    // only from "残忍拒绝" (cancelClick). "去试试" opens the task detail with source "dialog_newbie".
    // Every other case returns false.
    bottomNavigationBar.setOnPageChangeInterceptor(nextItem -> {
      int currentItem = bottomNavigationBar.getCurrentItem();
      if (currentItem == 2 && currentItem != nextItem) {
        // 跳转回任务页
        if (assistanceFragment != null
            && assistanceFragment.getView() != null) {
          if (checkFreshInfo != null
              && checkFreshInfo.customer_service != null
              && checkFreshInfo.customer_service.task_info != null
              && checkFreshInfo.customer_service.task_info.getOrder_info() != null
              && checkFreshInfo.customer_service.task_info.getOrder_info().getOrderid() != null) {
            showHintDialog(
                new DialogClickLinear() {
                  @Override
                  public void cancelClick() {
                    bottomNavigationBar.setCurrentItem(nextItem);
                    changeFragment(currentItem, nextItem);
                    showhelpMsg(nextItem);
                  }

                  @Override
                  public void defineClick() {
                    goToTaskDetail("dialog_newbie");
                  }
                },
                String.valueOf(SliceApp.CONTEXT.getString(R.string.text_daltevia_hint)),
                checkFreshInfo.customer_service.task_hint_text,
                "残忍拒绝",
                "去试试",
                false);
            return true;
          }
        }
      }
      return false;
    });
    // All three branches move the pager. Entering the assistance page also refreshes the fresh
    // info. Entering the verify page returns before showhelpMsg, so the soft input mode is left
    // unchanged there.
    bottomNavigationBar.setOnItemSelectedListener(
        new BottomBarLayout.OnItemSelectedListener() {
          @Override
          public void onItemSelected(BottomBarItem bottomBarItem,
              int previousPosition, int currentPosition) {

            if (mFragmentList.get(2) instanceof VerifyFragment
                && previousPosition != 2
                && currentPosition == 2) {
              changeFragment(previousPosition, currentPosition);
              return;
            } else if (mFragmentList.get(2) instanceof AssistanceFragment
                && previousPosition != 2
                && currentPosition == 2) {
              getCheckFreshInfo();
              changeFragment(previousPosition, currentPosition);
            } else {
              changeFragment(previousPosition, currentPosition);
            }

            //给会话界面重新赋值
            showhelpMsg(currentPosition);
          }
        }
    );
  }

  final void changeFragment(int position, int nextItem) {

    Log.d("---------",
        "previousPosition:" + position + ",currentPosition:" + nextItem);
    // Neighbouring pages scroll with animation, and others jump without it. Worked example: 0 to 1
    // animates, while 0 to 3 jumps directly.
    if (position - nextItem == 1 || position - nextItem == -1) {
      viewPager.setCurrentItem(nextItem);
    } else {
      viewPager.setCurrentItem(nextItem, false);
    }
  }

  final void showhelpMsg(int nextItem) {
    //给会话界面重新赋值
    if (nextItem == 2) {
      // The tip views belong to the assistance page's view, so they are touched only after that
      // view exists. The tip shows the current unread count or is hidden when the count is 0.
      if (assistanceFragment != null && assistanceFragment.getView() != null) {

        assistanceFragment.getView().requestLayout();
        if (helpMsgCount != 0) {
          assistanceFragment.huanxinTip.setVisibility(View.VISIBLE);
          String tip = "您有" + helpMsgCount + "条新的人工客服消息";
          assistanceFragment.huanxinTipCount.setText(tip);

        } else {
          assistanceFragment.huanxinTip.setVisibility(View.GONE);
        }
        assistanceFragment.send_welcome_text(false);
        assistanceFragment.set_huanxin_tip();
      }
      assistanceFragment.hideBack();
      // Entering tab 2 clears its badge. helpMsgCount and the stored count are not changed here.
      bottomNavigationBar.setUnread(2, 0);
      // On tab 2 the window resizes for the keyboard, so the chat input stays visible. Every other
      // page pans instead.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    } else {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
  }

  @Override
  public void commitOccupaionQuestionaireSuccess() {
    ToastUtils.show("自选职业提交成功");
    selectJobLayout.setVisibility(View.GONE);
  }

  /**
   * On failure only a toast is shown, and the job picker stays visible so the user can confirm
   * again.
   */
  @Override
  public void serverExecption(String error) {
    ToastUtils.show("自选职业提交失败");
  }

  /**
   * Implements every listener callback as empty, so a subclass overrides only the callbacks it
   * needs.
   */
  public static class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  }

  /**
   * Serves pages straight from mFragmentList, so the list must already be filled before setAdapter
   * is called.
   */
  private class MyAdapter extends FragmentStatePagerAdapter {

    public MyAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
      return mFragmentList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void replaceFragment(int position, Fragment newFragment) {
      // Bounds-checks against the page count: with four pages, 4 or -1 return at once. A valid
      // position is then only selected on the pager.
      if (position < 0 || position >= mFragmentList.size()) {
        return;
      }
      viewPager.setCurrentItem(position);
    }
  }

  public void myNonStaticMethod() {
    Log.d("MainActivity", "非静态方法被调用");
  }

  public void goToTaskDetail(String from) {
    // Without task info in the fresh info there is nothing to open, so the method returns quietly.
    if (checkFreshInfo == null || checkFreshInfo.customer_service == null) {
      return;
    }
    if (checkFreshInfo.customer_service.task_info == null) {
      return;
    }
    try {
      // Builds the initData JSON with taskId, orderid when there is order info, rfversion and
      // openSource. It is wrapped as the "initData" entry of a SerializableBaseMap put under the
      // "weex_data" extra for TaskWebDetailActivity.
      Map<String, Object> initDataMap = new HashMap<>();
      initDataMap.put("taskId", checkFreshInfo.customer_service.task_info.getTaskid());
      if (checkFreshInfo.customer_service.task_info.getOrder_info() != null) {
        initDataMap.put("orderid", checkFreshInfo.customer_service.task_info.getOrder_info().getOrderid());
      }
      initDataMap.put("rfversion", checkFreshInfo.customer_service.task_info.getRfversion());
      // The analytics event name carries the source. For example, from "dialog_newbie" logs
      // "um_function_dialog_newbie".
      MobclickAgent.onEvent(SliceApp.CONTEXT, "um_function_" + from);
      initDataMap.put("openSource", from);
      String snapshootStr = JSONObject.toJSONString(initDataMap);
      Map<String, Object> taskData = new HashMap<>();
      taskData.put("initData", snapshootStr);

      SerializableBaseMap snapshootData = new SerializableBaseMap();
      snapshootData.setMap(taskData);
      Intent intent = new Intent(this, TaskWebDetailActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("weex_data", snapshootData);
      intent.putExtras(bundle);
      startActivity(intent);
    } catch (Exception e) {
      Log.e("前往任务详情失败", String.valueOf(e));
      e.printStackTrace();
    }
  }

  @Override
  public void onHallClicked() {
    startActivity(new Intent(MainActivity.this, HallTaskActivity.class));
  }

  @Override
  public void onTaskClicked() {
    // Selects bar item 1, my tasks in every layout. The bar's item-selected listener then moves
    // the pager.
    bottomNavigationBar.setCurrentItem(1);
  }

  @Override
  public void onMeClicked() {
    bottomNavigationBar.setCurrentItem(3);
  }

  @Override
  public void onSelectCity() {
    startActivityForResult(new Intent(this, ChooseCityActivity.class), CHOOSE_CITY);
  }

  @Override
  public void onOpenMsg() {
    startActivityForResult(new Intent(this, MyMessagesActivity.class), OPEN_MESSAGE);
  }

  @Override
  public void onGetApkInfo(ApkVersion apkVersion) {
    getCurrentVersion(apkVersion);
  }

  public void onGetOccupationQuestionnaire(OccupationQuestionnaire occupationQuestionnaire) {
    if (occupationQuestionnaire != null) {
      showSelectJobView(occupationQuestionnaire);
    }
  }

  public void getCurrentVersion(ApkVersion apkVersion) {
    // A version the user chose to ignore is skipped. The default "NO" applies when nothing is
    // stored.
    String ignoreVersion = SliceApp.PREF.getString("ignoreVersion", "NO");

    if (apkVersion.getVision().equals(ignoreVersion)) {
      return;
    }
    //用户没有选择忽略该版本
    boolean updateTips = UpdateAppUtils.checkAPkUpdate(apkVersion);
    if (updateTips) {
      // A force_update of "1" shows the dialog on every call. "0" shows it at most once per
      // calendar day, tracked by the last_login_app_date preference. Any other value shows
      // nothing.
      if (apkVersion.getForce_update().equals("1")) {
        showUpdateDialog(apkVersion);
      } else if (apkVersion.getForce_update().equals("0")) {
        String lastLoginDate = SliceApp.PREF.getString("last_login_app_date");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = fmt.format(new Date());
        // The stored day is compared with today's yyyy-MM-dd string. It is rewritten only when the
        // dialog is shown.
        if (!lastLoginDate.equals(currentDate)) {
          showUpdateDialog(apkVersion);
          SliceApp.PREF.putString("last_login_app_date", currentDate);
        }
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  /**
   * 判断当前是否为主进程
   *
   * @return 结果
   */
  private boolean shouldInitPush() {
    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> infoList = manager.getRunningAppProcesses();
    String flagPackage = this.getPackageName();
    int flagPid = android.os.Process.myPid();
    // True only when a running process has this process's pid and a name equal to the package
    // name, which is the app's main process.
    for (ActivityManager.RunningAppProcessInfo info : infoList) {
      if (info.pid == flagPid && flagPackage.equals(info.processName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 检查网络是否可用
   */
  private void checkNetworkStatus() {
    ConnectivityManager conn =
        (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo net = conn.getActiveNetworkInfo();
    // No active network, or one reported as unavailable, gives only a short toast. Nothing else
    // waits on it.
    if (net == null || !net.isAvailable()) {
      Toast.makeText(this, R.string.msg_check_network, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 每次启动应用判断版本号是否比以前大
   *
   * @return 是否大于
   */
  public boolean isFristLogin() {
    PackageInfo packageInfo = null;
    try {
      packageInfo =
          this.getPackageManager().getPackageInfo(SliceApp.CONTEXT.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Compares the installed versionCode with the stored ALG_VERSION, which defaults to 0, and
    // stores the newer code. Worked example: stored 0, installed 25 gives true and stores 25, and
    // the next start gives false. Each upgrade is therefore reported once.
    int currentVersionCode = packageInfo.versionCode;

    boolean isFirstLogin = false;
    int oldVersionCode = SliceApp.PREF.getInt("ALG_VERSION", 0);
    if (currentVersionCode > oldVersionCode) {
      isFirstLogin = true;
      SliceApp.PREF.putInt("ALG_VERSION", currentVersionCode);
    }
    return isFirstLogin;
  }


  /**
   * 启动页,目前是在首页弹出
   */
  public void showGuide1() {
    // Shows three local guide images in the banner. Only a click on the last image, position 2,
    // does anything.
    layoutHomeGuide1.setVisibility(View.VISIBLE);
    int width = DensityUtil.screenHeightInPix(this);
    int height = DensityUtil.screenHeightInPix(this);
    BGALocalImageSize localImageSize = new BGALocalImageSize(width, height, 320, 640);
    layoutHomeGuide1.setData(
        localImageSize,
        ImageView.ScaleType.CENTER_CROP,
        R.drawable.ic_home_guide1_1,
        R.drawable.ic_home_guide1_2,
        R.drawable.ic_home_guide1_3);

    layoutHomeGuide1.setDelegate(
        new BGABanner.Delegate() {
          @Override
          public void onBannerItemClick(
              BGABanner banner, View itemView, Object model, int position) {
            switch (position) {
              case 0:
                break;
              case 1:
                break;
              case 2:
                // Hides the banner and recycles the bitmaps of its three image views to free their
                // memory. This must happen only after the banner is hidden, because recycled
                // bitmaps can no longer be drawn.
                layoutHomeGuide1.setVisibility(View.GONE);
                for (int i = 0; i < 3; i++) {
                  ImageView imageView = layoutHomeGuide1.getItemImageView(i);
                  if (imageView != null) {
                    imageView.setBackgroundDrawable(null);
                    Drawable drawable = imageView.getDrawable();
                    if (drawable != null && (drawable instanceof BitmapDrawable)) {
                      Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                      if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                      }
                    }
                    System.gc();
                  }
                }
                // "继续" starts location through the dispatcher's permission check. "关闭" leaves
                // location off until a later start.
                showHintDialog(
                    new DialogClickLinear() {
                      @Override
                      public void defineClick() {
                        MainActivityPermissionsDispatcher.startLocationHeartbeatWithCheck(
                            MainActivity.this);
                      }

                      @Override
                      public void cancelClick() {
                      }
                    },
                    String.valueOf(SliceApp.CONTEXT.getString(R.string.text_daltevia_hint)),
                    SliceApp.CONTEXT.getString(
                        R.string.need_location_permission_explain),
                    "关闭",
                    "继续",
                    false);

                //如果有新手引导则显示
                alreadyShowTaskPreviewMask = SliceApp.PREF.getBoolean("IF_SHOWED_BOT_MASK", false);

                //如果是新用户则显示
                if (botMask != null && !alreadyShowTaskPreviewMask && userNeedShowPreviewMask) {
                  // Shown at most once: the click that hides it stores IF_SHOWED_BOT_MASK as true.
                  // It also needs showBotMask to have run before this last guide page is clicked.
                  botMask.setVisibility(View.VISIBLE);
                  botMask.setOnClickListener(
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          botMask.setVisibility(View.GONE);
                          SliceApp.PREF.putBoolean("IF_SHOWED_BOT_MASK", true);
                        }
                      });
                }
                break;
            }
          }
        });
  }

  public void showBotMask() {
    // Only records the need. The mask itself appears on the last guide page in showGuide1.
    alreadyShowTaskPreviewMask = SliceApp.PREF.getBoolean("IF_SHOWED_BOT_MASK", false);
    userNeedShowPreviewMask = true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // A second back press within 2000 ms exits. Worked example: presses 1500 ms apart exit,
      // while presses 2500 ms apart show the hint again and restart the window. Key events other
      // than back go to super.
      if ((System.currentTimeMillis() - mExitTime) > 2000) {
        toast(SliceApp.CONTEXT.getString(R.string.text_hint_exitapp));
        mExitTime = System.currentTimeMillis();
      } else {
        finish();
        System.exit(0);
        super.onBackPressed();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int i) {
    try {
      // A visitor (userid "1") leaving the home page is asked to register. Cancel jumps back to
      // page 0 without animation, and confirm opens login and finishes this activity.
      if (i != 0) {
        if (user.userid.equals("1")) {
          showHintDialog(
              new DialogClickLinear() {
                @Override
                public void cancelClick() {
                  viewPager.setCurrentItem(0, false);
                }

                @Override
                public void defineClick() {
                  startActivity(new Intent(MainActivity.this, LoginActivity.class));
                  MainActivity.this.finish();
                }
              },
              String.valueOf(SliceApp.CONTEXT.getString(R.string.text_daltevia_hint)),
              String.valueOf(SliceApp.CONTEXT.getString(R.string.visitor_notlook_hint)),
              String.valueOf(SliceApp.CONTEXT.getString(R.string.again_look)),
              String.valueOf(SliceApp.CONTEXT.getString(R.string.go_register)),
              false);
        }
      }

      // Non-"90" users are logged into the chat client when they reach the human service page:
      // index 2 with the AI service off, index 4 with it on. A login happens only if none happened
      // before. Any exception in this method is printed and swallowed.
      if (!"90".equals(user.type)) {
        if (i == 2 && !can_access_ai_service()) {
          if (serviceFragment != null) {
            if (!ChatClient.getInstance().isLoggedInBefore()) {
              serviceFragment.hxLogin();
            }
          }
        } else if (i == 4) {
          if (can_access_ai_service()) {
            if (serviceFragment != null) {
              if (!ChatClient.getInstance().isLoggedInBefore()) {
                serviceFragment.hxLogin();
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPageScrollStateChanged(int i) {
  }

  //region 定位开启
  void onLocationDenied() {
  }

  void onLocationNeverAskAgain() {
  }

  void showRationaleForLocation(PermissionRequest request) {
  }

  void startLocationHeartbeat() {
    // The intent is kept so that onDestroy can stop the same service. This method is reached
    // through MainActivityPermissionsDispatcher.startLocationHeartbeatWithCheck.
    locaiotnintent = new Intent(this, LocationService.class);
    ServiceUtils.startService(this, locaiotnintent);
    // The home page is refreshed only once its fragment has been built.
    if(homePageFragment != null) {
      homePageFragment.refreshHomeTask();
    }
  }

  @Override
  public void onMeRenderSuccess() {

  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the grant results so the dispatcher can finish its pending ...WithCheck calls once
    // the user answers.
    MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
  }
  //endregion 定位开启

  //升级弹窗
  private void showUpdateDialog(final ApkVersion mApkVersion) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View view = LayoutInflater.from(this).inflate(R.layout.my_update_dialog, null);
    TextView title = (TextView) view.findViewById(R.id.versionName);
    TextView content = (TextView) view.findViewById(R.id.my_update_content);
    title.setText(mApkVersion.getVision() + "新版上线");
    content.setText(mApkVersion.getChangelog());
    Button ok_bt = (Button) view.findViewById(R.id.my_update_id_ok);
    Button cancel_bt = (Button) view.findViewById(R.id.my_update_id_cancel);
    // For a forced update the dialog cannot be cancelled, "ok" starts the download without closing
    // the dialog, and "cancel" closes the app.
    if (mApkVersion.getForce_update().equals("1")) {
      builder.setCancelable(false);//强制升级设置非取消
    }
    final AlertDialog dialog = builder.create();
    dialog.show();
    ok_bt.setOnClickListener(v -> {
      MainActivityPermissionsDispatcher.startDownloadApkWithCheck(this, mApkVersion);

      if (!mApkVersion.getForce_update().equals("1")) {
        dialog.dismiss();
      }
    });
    cancel_bt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        if (mApkVersion.getForce_update().equals("1")) {
          finish();
          System.exit(0);
        }
      }
    });
    Window dialogWindow = dialog.getWindow();
    //将对话框的大小按屏幕大小的百分比设置
    dialogWindow.setContentView(view);
    dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager m = getWindowManager();
    Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
    WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
    // The dialog is 73% of the screen width, truncated to an int. For example, 1080 px gives 788
    // px.
    p.width = (int) (d.getWidth() * 0.73); //宽度设置为屏幕的0.73
    dialogWindow.setAttributes(p);
  }

  /**
   * The saved file is "daltevia", then the version string, then ".apk"; the title is "爱零工"
   * followed by the version.
   */
  void startDownloadApk(ApkVersion mApkVersion) {
    // Reached through startDownloadApkWithCheck from the update dialog's ok button.
    String vision = mApkVersion.getVision();
    UpdateAppUtils.downloadApk(
        MainActivity.this,
        mApkVersion.getLoadurl(),
        "爱零工" + mApkVersion.getVision(),
        mApkVersion.getChangelog(),
        "daltevia" + vision + ".apk");
  }

  /**
   * 权限申请
   */
  private void applyForPermission() {
    // 判断哪些权限未授予
    mPermissionList.clear();
    for (int i = 0; i < permissions.length; i++) {
      // Collects only the permissions not yet granted and requests them all in one call. A second
      // call starts by clearing the previous list.
      if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
        mPermissionList.add(permissions[i]);
      }
    }
    if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
      //请求权限方法
      ActivityCompat.requestPermissions(this,
          mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSION_REQUEST);
    }
  }

  private void getLaunchAction() {
    RestClient.getInstance().provideApi().lauchActivityList()
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<LauchAction>>() {
      @Override
      public void call(Response<LauchAction> lauchActionResponse) {
        // Only ret 0 touches the cache. The first activity is stored, and an empty list or a null
        // detail clears it. A non-empty list whose first entry is null leaves the cache unchanged.
        if (lauchActionResponse.ret == 0) {
          LauchAction mLauchAction = lauchActionResponse.detail;
          if(mLauchAction != null) {
            ArrayList<LauchAction.ActivityBean> ads = (ArrayList<LauchAction.ActivityBean>) mLauchAction.getActivity();
            if (ads != null && ads.size() != 0) {
              LauchAction.ActivityBean mActivityBean = ads.get(0);
              if (mActivityBean != null) {
                //缓存
                SliceApp.PREF.putObject("launch_action_object_key", mActivityBean);
              }
            } else {
              SliceApp.PREF.putObject("launch_action_object_key", null);
            }
          }else {
            SliceApp.PREF.putObject("launch_action_object_key", null);
          }
        }
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
      }
    });
  }

  /**
   * 设置Jpush的别名
   */
  private void setJPushAlias() {
    // Posting the message rather than calling directly lets the same handler code retry later with
    // a delayed copy of the message.
    handler.sendEmptyMessage(JPUSH_SET_ALIAS_ACTION);
  }

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case JPUSH_SET_ALIAS_ACTION:
          User user = BizLogic.getCurrentUser();
          if (user != null) {
            // The alias is the current userid, and no tags are set.
            String alias = user.userid;
            Log.d(TAG, "设置极光推送别名");
            JPushInterface.setAliasAndTags(MainActivity.this,
                alias,
                null,
                new TagAliasCallback() {
                  @Override
                  public void gotResult(int code, String s, Set<String> set) {
                    switch (code) {
                      case 0://返回值：0代表成功
                        Log.d(TAG, "Set tag and alias success!alias=" + s);
                        break;
                      // Code 6002 is a timeout, and the same message is reposted to run again
                      // after 60 s. Any other failure code is only logged, with no retry.
                      case 6002:
                        Log.d(TAG,
                            "Failed to set alias and tags due to timeout. Try again after 60s.");
                        //延迟60秒调用JPush 在次想别名
                        handler.sendEmptyMessageDelayed(JPUSH_SET_ALIAS_ACTION, 60 * 1000);
                        break;
                      default:
                        Log.d(TAG, "Failed with errorCode = " + code);
                    }
                  }
                });
          }
          break;
      }
    }
  };

  /**
   * 显示自选职业的弹窗
   */
  private void showSelectJobView(final OccupationQuestionnaire mOccupationQuestionnaire) {
    List<OccupationQuestionnaire.OccupationsBean> occupations =
        mOccupationQuestionnaire.getOccupations();
    // With no occupations the picker stays hidden.
    if (occupations == null || occupations.size() == 0) {
      return;
    }
    selectJobLayout.setVisibility(View.VISIBLE);
    final OccupationQuestionnairePresenter occupationQuestionnairePresenter = new OccupationQuestionnairePresenter(MainActivity.this);
    String title = mOccupationQuestionnaire.getTitle();
    String content = mOccupationQuestionnaire.getDetail();
    selectJobTitle.setText(title);
    selectJobContent.setText(content);
    // Occupations are laid out three per row, and item change animations are off. Each
    // OccupationsBean becomes a MyJob with its id, name and image url.
    selectJobRecycleView.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
    myJobsAdapter = new MyJobsAdapter();
    selectJobRecycleView.setAdapter(myJobsAdapter);
    selectJobRecycleView.setItemAnimator(null);
    final ArrayList<MyJob> myJobs = new ArrayList<>();
    for (int i = 0; i < occupations.size(); i++) {
      OccupationQuestionnaire.OccupationsBean occupationsBean = occupations.get(i);
      MyJob bean = new MyJob();
      bean.setId(occupationsBean.getId());
      bean.setName(occupationsBean.getName());
      bean.setImgUrl(occupationsBean.getImage_url());
      myJobs.add(bean);
    }
    myJobsAdapter.addJobs(myJobs);
    myJobsAdapter.setItemClickListener(new MyJobsAdapter.ItemClickListener() {
      @Override
      public void onItemImageClick(MyJob item, int position) {
        String imgUrl = item.getImgUrl();
        if (StringUtil.isNotBlank(imgUrl)) {
          Intent intent = ViewImageActivity.getIntent(MainActivity.this, imgUrl);
          intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          startActivity(intent);
        }
      }

      @Override
      public void onItemSlectClick(MyJob item, int select, int lastSelect) {
        // The confirm button is enabled only while the clicked item is selected.
        if (item.isIfSelect()) {
          selectJobConfirm.setBackgroundResource(R.drawable.selector_button_big_corners_gradient);
          selectJobConfirm.setEnabled(true);
        } else {
          selectJobConfirm.setBackgroundResource(R.drawable.shape_button_diaable_corners);
          selectJobConfirm.setEnabled(false);
        }
        //取消选择上一个选中的职业
        if (lastSelect != -1 && select != lastSelect) {
          myJobs.get(lastSelect).setIfSelect(false);
          selectJobRecycleView.post(new Runnable() {
            @Override
            public void run() {
              myJobsAdapter.notifyItemChanged(lastSelect);
            }
          });
        }
      }
    });
    //点击确定
    selectJobConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Submits the selected job's id with the questionnaire's id. The result comes back through
        // commitOccupaionQuestionaireSuccess or serverExecption.
        MyJob mMyJob = myJobsAdapter.getSelectJob();
        int occupationId = mMyJob.getId();
        occupationQuestionnairePresenter.commitOccupationQuestionnaire(occupationId, mOccupationQuestionnaire.getId());
      }
    });
  }


  private void showHelpCenterGuideTips() {
  }

  private void showNewComerDialog() {
  }

  private void showServiceGuideTips() {
  }
}
