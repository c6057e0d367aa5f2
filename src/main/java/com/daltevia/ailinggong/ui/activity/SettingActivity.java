/*
 * Settings screen: it shows the stored camera, video camera and gallery choices, the cache size
 * and the app version. It lets the user change those choices, clear caches, check for updates,
 * change the password, log out or unregister. onCreate inflates the layout, binds views with
 * ButterKnife and reads the preference values. It then starts an update check through
 * UpdateApkPresenter and, for users whose type is not "90", a remote config fetch that decides
 * whether the camera choice row appears. Bound clicks go to onClick, which dispatches on view id.
 * The presenter reports back through getCurrentVersion or serverExecption, and the isNewVersion
 * and apkVersion fields set there steer what the update row does later.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.hyphenate.chat.ChatClient;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.ApiHost;
import com.daltevia.ailinggong.net.model.ApkVersion;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.presenter.UpdateApkPresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.MyDataCleanManager;
import com.daltevia.ailinggong.util.OkHttpUtils;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.UpdateAppUtils;
import com.daltevia.ailinggong.util.VersionUtil;
import com.daltevia.ailinggong.view.IUpdateView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 设置页面
 */
@SuppressWarnings({"deprecation", "CanBeFinal"})
public class SettingActivity extends BaseActivity implements IUpdateView {

    @InjectView(R.id.tv_show_currversion)
    TextView tvShowVersion;
    @InjectView(R.id.tv_show_currcamera)
    TextView tvCameraType;
    @InjectView(R.id.tv_show_currvideocamera)
    TextView tvVideoCameraType; //视频录制模块
    @InjectView(R.id.about_us)
    RelativeLayout rlAbout_us;
    @InjectView(R.id.daltevia_update_check)
    RelativeLayout versionItem;
    @InjectView(R.id.tv_clear_cache)
    TextView tvCacheSize;
    @InjectView(R.id.modify_camera_type)
    View modifyCameraType;
    @InjectView(R.id.modify_video_camera_type)
    View modifyVideoCameraType;
    // Created in onCreate; serverExecption checks it for null before asking it to check again.
    private UpdateApkPresenter updateApkPresenter;
    View setting_activity;
    // Stays true until getCurrentVersion finds an update that has not already been downloaded.
    // While it is true, the update row in onClick shows an up-to-date toast.
    private boolean isNewVersion = true;
    private boolean isShow = false;
    // Set only when an update still has to be downloaded, and then handed to the update dialog.
    private ApkVersion apkVersion = null;
    @InjectView(R.id.unregister)
    View unregister;
    @InjectView(R.id.modify_gallery_type)
    View modify_gallery_type;
    @InjectView(R.id.tv_show_currgallery)
    TextView tv_show_currgallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated by hand and kept in setting_activity. ButterKnife.inject must
        // follow setContentView so that the ids can be found in the window.
        setting_activity = LayoutInflater.from(this).inflate(R.layout.activity_more_section, null);
        setContentView(setting_activity);
        ButterKnife.inject(this);

        // Missing keys fall back to defaults: cameraType 1, videoCameraType 6, galleryType 2. Each
        // label treats one value specially and every other value as the alternative; for example,
        // a stored cameraType of 3 still shows the first camera text.
        if (SliceApp.PREF.getInt("cameraType", 1) == 2) {
            tvCameraType.setText(getString(R.string.text_system_camera));
        } else {
            tvCameraType.setText(getString(R.string.text_daltevia_camerax));
        }
        if (SliceApp.PREF.getInt("videoCameraType", 6) == 5) {
            tvVideoCameraType.setText(getString(R.string.text_video_camera1));
        } else {
            tvVideoCameraType.setText(getString(R.string.text_video_camera2));
        }

        if (SliceApp.PREF.getInt("galleryType", 2) == 1) {
            tv_show_currgallery.setText(getString(R.string.text_gallery1));
        } else {
            tv_show_currgallery.setText(getString(R.string.text_gallery2));
        }
        updateApkPresenter = new UpdateApkPresenter(this);
        // The result comes back through getCurrentVersion, or through serverExecption with the
        // action name on a server error.
        updateApkPresenter.checkLatestVersion();

        // A long press on the about row toggles uploadType between 0 and 1 and shows a matching
        // toast. Any other stored value is left as it is, with no toast. Returning true consumes
        // the event, so the normal click does not also fire.
        rlAbout_us.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int uploadType = SliceApp.PREF.getInt("uploadType", 0);
                if (uploadType == 0) {
                    SliceApp.PREF.putInt("uploadType", 1);
                    toast(SliceApp.CONTEXT.getString(R.string.hint_mode_cacheupload));
                } else if (uploadType == 1) {
                    SliceApp.PREF.putInt("uploadType", 0);
                    toast(SliceApp.CONTEXT.getString(R.string.hint_mode_immediatelyupload));
                }
                return true;
            }
        });

        // Takes the part before the first dot; for example, a release of "8.1.0" gives 8. A parse
        // failure leaves both values at 0.
        Integer releaseMajorVersion = 0, sdkLevel = 0;
        try {
            releaseMajorVersion = Integer.parseInt(Build.VERSION.RELEASE.split("[.]")[0]);
            sdkLevel = Integer.parseInt(Build.VERSION.SDK.split("[.]")[0]);
        } catch (Exception e) {
        }

        // A failure to compute the cache size is only logged, and the label keeps its layout text.
        try {
            tvCacheSize.setText(MyDataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        User user = BizLogic.getCurrentUser();

        // Type "90" users get none of the camera, video camera, gallery or unregister rows. For
        // everyone else the camera row starts hidden, and loadCameraSettingConfig decides later
        // whether it appears.
        if (user.type != null && user.type.equals("90")) {
            modifyCameraType.setVisibility(View.GONE);
            modifyVideoCameraType.setVisibility(View.GONE);
            unregister.setVisibility(View.GONE);
            modify_gallery_type.setVisibility(View.GONE);
        } else {
            modifyCameraType.setVisibility(View.GONE);
            loadCameraSettingConfig(user);
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @OnClick({R.id.action_return, R.id.about_us,
            R.id.logout, R.id.modify_password,
            R.id.modify_camera_type, R.id.daltevia_clear_cache, R.id.daltevia_update_check, R.id.unregister,
            R.id.modify_gallery_type,
            R.id.modify_video_camera_type})

    public void onClick(View view) {
        // The three selection dialogs follow one pattern: each option updates the label, stores
        // its number in PREF and dismisses the dialog. Closing a dialog any other way changes
        // nothing.
        switch (view.getId()) {
            case R.id.about_us:
                Intent aboutUs = new Intent(this, AboutUsActivity.class);
                startActivity(aboutUs);
                break;

            case R.id.action_return:
                finish();
                break;

            case R.id.modify_gallery_type:
                AlertDialog.Builder builder_gallery = new AlertDialog.Builder(this);
                View gallery_view = LayoutInflater.from(this).inflate(R.layout.dialog_select_gallery_type, null);
                builder_gallery.setView(gallery_view);
                final AlertDialog galleryDialog = builder_gallery.create();

                TextView tv_gallery1 = (TextView) gallery_view.findViewById(R.id.tv_gallery1);
                tv_gallery1.setOnClickListener((v) -> {
                    tv_show_currgallery.setText(SliceApp.CONTEXT.getResources().getString(R.string.text_gallery1));
                    // Gallery values 1 and 2 are the ones onCreate maps back to the two gallery
                    // labels.
                    SliceApp.PREF.putInt("galleryType", 1);
                    galleryDialog.dismiss();
                });

                TextView tv_gallery2 = (TextView) gallery_view.findViewById(R.id.tv_gallery2);
                tv_gallery2.setOnClickListener((v) -> {
                    tv_show_currgallery.setText(SliceApp.CONTEXT.getResources().getString(R.string.text_gallery2));
                    SliceApp.PREF.putInt("galleryType", 2);
                    galleryDialog.dismiss();
                });

                galleryDialog.show();
                break;

            case R.id.modify_camera_type:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_select_camera, null);
                builder.setView(dialog);
                final AlertDialog cameraDialog = builder.create();

                TextView text_camerax = (TextView) dialog.findViewById(R.id.tv_daltevia_camera);
                text_camerax.setOnClickListener((v) -> {
                    tvCameraType.setText(SliceApp.CONTEXT.getResources().getString(R.string.text_daltevia_camera));
                    // Stores 1 for the first camera option and 2 for the system camera, matching
                    // the check in onCreate.
                    SliceApp.PREF.putInt("cameraType", 1);
                    cameraDialog.dismiss();
                });

                TextView text_defalut_camera = (TextView) dialog.findViewById(R.id.tv_default_camera);
                text_defalut_camera.setOnClickListener((v) -> {
                    tvCameraType.setText(SliceApp.CONTEXT.getResources().getString(R.string.text_system_camera));
                    SliceApp.PREF.putInt("cameraType", 2);
                    cameraDialog.dismiss();
                });

                cameraDialog.show();
                break;

            case R.id.modify_video_camera_type:
                AlertDialog.Builder builder_v = new AlertDialog.Builder(this);
                View dialog_v = LayoutInflater.from(this).inflate(R.layout.dialog_select_video_camera, null);
                builder_v.setView(dialog_v);
                final AlertDialog dialog_video = builder_v.create();

                TextView text_camera1 = (TextView) dialog_v.findViewById(R.id.tv_video_camera1);
                text_camera1.setOnClickListener((v) -> {
                    tvVideoCameraType.setText(SliceApp.CONTEXT.getResources().getString(R.string.text_video_camera1));
                    // 5 and 6 are the values that onCreate maps back to the two video camera
                    // labels.
                    SliceApp.PREF.putInt("videoCameraType", 5);
                    dialog_video.dismiss();
                });

                TextView text_camera2 = (TextView) dialog_v.findViewById(R.id.tv_video_camera2);
                text_camera2.setOnClickListener((v) -> {
                    tvVideoCameraType.setText(SliceApp.CONTEXT.getResources().getString(R.string.text_video_camera2));
                    SliceApp.PREF.putInt("videoCameraType", 6);
                    dialog_video.dismiss();
                });

                dialog_video.show();
                break;

            case R.id.modify_password:
                Intent intent = new Intent(SettingActivity.this, SetPasswordActivity.class);
                intent.putExtra("set_pwd_source", "0");
                startActivity(intent);
                break;

            case R.id.logout:
                signOut();
                break;

            case R.id.daltevia_clear_cache:
                // If clearing throws, the label and the toast are skipped, but the cache_cancel
                // flag below is still set.
                try {
                    MyDataCleanManager.clearAllCache(SettingActivity.this);
                    tvCacheSize.setText("0KB");
                    toast("缓存清除成功!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SliceApp.PREF.putBoolean("cache_cancel", true);
                break;

            case R.id.daltevia_update_check:
                // Before getCurrentVersion reports, this shows the up-to-date toast. If that
                // method finds a downloaded package, it replaces this row's listener, so this case
                // is no longer reached for that tap.
                if (isNewVersion) {
                    toast(SliceApp.CONTEXT.getString(R.string.text_up_to_date));
                } else {
                    UpdateAppUtils.showUpdateDialog(this, apkVersion);
                }
                break;


            case R.id.unregister:
                // The Weex page receives a SerializableBaseMap under "weex_data" holding the page
                // title and the script name to load.
                Intent i = new Intent(SettingActivity.this, WeexPublicActivity.class);
                Bundle bundle = new Bundle();
                SerializableBaseMap map = new SerializableBaseMap();

                Map<String, Object> mapMsg = new HashMap<String, Object>();
                mapMsg.put("title", "注销账户");
                mapMsg.put("jsUrl", "unregister.js");
                map.setMap(mapMsg);
                bundle.putSerializable("weex_data", map);
                i.putExtras(bundle);
                startActivity(i);
                break;
        }
    }

    // Shows the camera row when the remote config sets allOpenSelectSettingCamera. Otherwise, and
    // also when the JSON cannot be parsed or the request fails, the row's visibility follows
    // user.userContainsOpenAlgCameraTag(). The host is ApiHost.serverOverride() when that is
    // non-null, else the built-in default.
    private void loadCameraSettingConfig(User user) {
        OkHttpUtils.get((ApiHost.serverOverride() != null ? ApiHost.serverOverride() : "https://s.app-host.example")
                + "/static/App/setting_info/config.json", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String jsonString) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonString);
                    // A missing key reads as false, so the decision falls through to the user's
                    // tag.
                    boolean showGlobalSwitch = jsonObject.optBoolean("allOpenSelectSettingCamera", false);
                    if (showGlobalSwitch) {
                        modifyCameraType.setVisibility(View.VISIBLE);
                        return;
                    }

                    boolean shouldShowSwitch = user.userContainsOpenAlgCameraTag();
                    modifyCameraType.setVisibility(shouldShowSwitch ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    Logger.e(e);
                    boolean shouldShowSwitch = user.userContainsOpenAlgCameraTag();
                    modifyCameraType.setVisibility(shouldShowSwitch ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.e(e);
                boolean shouldShowSwitch = user.userContainsOpenAlgCameraTag();
                modifyCameraType.setVisibility(shouldShowSwitch ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 退出登录
     */
    private void signOut() {
        // Overwrites the saved token with a placeholder, drops the stored user and per-user
        // values, and sets the first-login flag. The activity_preference file is cleared with
        // commit, which writes synchronously, so the cleared state is on disk before the login
        // screen starts.
        SliceApp.PREF.putSaveToken("auth_key", "invalidToken");
        SliceApp.PREF.putObject("user", null);
        SliceApp.PREF.putString("current_city", "");
        SliceApp.PREF.putString("user_market", "");
        SliceApp.PREF.putBoolean("if_first_login_mobbbs", true);
        SharedPreferences preferences = getSharedPreferences("activity_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        // 环信退出登录
        if (ChatClient.getInstance() != null && ChatClient.getInstance().chatManager() != null) {
            // The callbacks are empty, so moving to the login screen neither waits for nor reacts
            // to the chat logout result.
            ChatClient.getInstance().logout(true, new com.hyphenate.helpdesk.callback.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int code, String error) {

                }

                @Override
                public void onProgress(int progress, String status) {

                }


            });
        }

        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities in the task, so Back
        // from the login screen cannot return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 修改密码
     */
    private void toSetPassword() {
        // Sends set_pwd_source "1", while the password row in onClick sends "0".
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("set_pwd_source", "1");
        startActivity(intent);
    }

    @Override
    public void getCurrentVersion(ApkVersion apkVersion) {

        // This local shadows the field: true means an update is available, and only on that path
        // is the field set to false. When a matching package is already in the download folder,
        // the method returns before it sets the field or apkVersion.
        boolean isNewVersion = UpdateAppUtils.checkAPkUpdate(apkVersion);

        if (isNewVersion) {
            String apkDir = downloadDir();
            // The expected file is <Download dir>/daltevia + getVision() + ".apk". A file counts
            // only if its package name and signatures match this app.
            if (StringUtil.isNotBlank(apkDir) && checkNativeHaveNewApk(apkDir + "/daltevia" + apkVersion.getVision() + ".apk")) {
                tvShowVersion.setText("(已下载新版本)安装");
                tvShowVersion.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_correct_green));
                // Replaces the listener set at injection, so later taps on this row bypass
                // onClick. The file is checked again on each tap, and if it is gone or no longer
                // matches, the update dialog is shown instead.
                versionItem.setOnClickListener((view) -> {
                    String apkPath = apkDir + "/daltevia" + apkVersion.getVision() + ".apk";
                    if (checkNativeHaveNewApk(apkPath)) {
                        UpdateAppUtils.installApk(SettingActivity.this, apkPath);
                    } else {
                        UpdateAppUtils.showUpdateDialog(SettingActivity.this, apkVersion);
                    }
                });
                return;
            }

            tvShowVersion.setText(SliceApp.CONTEXT.getString(R.string.text_please_update));
            this.isNewVersion = false;
            this.apkVersion = apkVersion;
        } else {
            // With no update, the current version name is shown; a null package info leaves the
            // label unchanged.
            PackageInfo info = VersionUtil.dalteviaVersionInfo();
            if (info != null) {
                tvShowVersion.setText(getString(R.string.text_current_version, info.versionName));
            }
        }
    }

    @Override
    public void serverExecption(String action) {
        // Only the checkLatestVersion action is handled, by asking the presenter to check again;
        // other actions are ignored.
        if (action.equals("checkLatestVersion")) {
            if (updateApkPresenter != null) {
                updateApkPresenter.checkLatestVersion();
            }
        }
    }

    // Deletes the WebView databases on the calling thread, then removes the two cache directories
    // on an RxJava io thread. The subscription has no handlers and the observable never completes;
    // an exception only emits null.
    public void clearWebViewCache() {

        //清理Webview缓存数据库
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

        Observable.create((subscriber) -> {
            try {
                if (webviewCacheDir.exists()) {
                    deleteFile(webviewCacheDir);
                }
                // 删除webview 缓存目录
                if (appCacheDir.exists()) {
                    deleteFile(appCacheDir);
                }
            } catch (Exception e) {
                subscriber.onNext(null);
            }

        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 递归删除 文件/文件夹
     */
    public void deleteFile(File file) {
        // Deletes depth first: the children of a directory go before the directory itself, because
        // File.delete fails on a non-empty directory. A path that does not exist is skipped, but
        // the toast at the end still appears.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
        toast(SliceApp.CONTEXT.getString(R.string.text_webcache_delete));
    }

    // 获取下载的目录
    private String downloadDir() {
        // Only when external storage is emulated, this returns the Download folder under the
        // external storage root, creating it with a single-level mkdir if it is missing. Otherwise
        // it returns an empty string, which getCurrentVersion treats as having no download
        // directory.
        File mSaveFile = null;
        if (Environment.isExternalStorageEmulated()) {
            File externalFile = Environment.getExternalStorageDirectory();
            mSaveFile = new File(externalFile.getAbsolutePath() + "/"
                    + Environment.DIRECTORY_DOWNLOADS);
            if (!mSaveFile.exists())
                mSaveFile.mkdir();
        }
        return mSaveFile == null ? "" : mSaveFile.getAbsolutePath();
    }

    // 检查本地是否下载了最新的apk 安装包
    private boolean checkNativeHaveNewApk(String filePath) {
        // Returns true only with emulated external storage, an existing file, and a package-name
        // and signature match; any failure gives false.
        if (Environment.isExternalStorageEmulated()) {
            File file = new File(filePath);
            if (file.exists() && isSignedLikeThisApp(filePath))
                return true;
        }
        return false;
    }

    // 校验安装包的包名与签名是否与当前应用一致
    private boolean isSignedLikeThisApp(String filePath) {
        try {
            PackageManager pm = getPackageManager();
            // getPackageArchiveInfo returns null for a file it cannot parse as a package, and that
            // counts as a mismatch.
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same signatures in the same order, so an archive with no
            // signatures never matches. Any exception, such as the package not being found, also
            // yields false.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }


}
