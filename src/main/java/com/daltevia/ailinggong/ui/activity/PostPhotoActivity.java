/*
 * Lets the user shoot photos for a task, shows them in a grid, and submits the task as finished
 * with the collected photo list. The base class processes each photo taken. The result is copied
 * into a certs folder under the app's external files dir and handed to the grid adapter, which
 * holds the shot paths and a path-to-value map whose values are uploaded. When the gpsCheck extra
 * is set, confirming first gets a location fix and stores it per task in shared preferences.
 * finishTask then sends a signed finish request and reports success over the event bus. Finishing
 * the activity empties the certs folder in the background.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.Api;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.service.LocationService;
import com.daltevia.ailinggong.ui.adapter.PostPhotoGridAdapter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PostPhotoActivity extends PickPhotoActivity {

    public static final String EXTRA_TASK_ID = "taskId";
    public static final String EXTRA_GPS_CHECK = "gpsCheck";

    /**
     * The generated injector fills this during ButterKnife.inject, so it is null before that call
     * in onCreate.
     */
    @InjectView(R.id.gv_photos) GridView gvPhotos;

    /**
     * Created in initWidgets; it owns the shot-path list and the path-to-value map whose values
     * finishTask sends.
     */
    private PostPhotoGridAdapter adapter;
    private String taskId;
    /**
     * When true, uploadCert gets a location fix before finishing the task; it is false when the
     * extra is absent.
     */
    private boolean gpsCheck;
    private boolean isInit = true;
    /**
     * Private preferences keyed by task id, each value a "longitude,latitude" string written after
     * a location fix and read back in finishTask.
     */
    private SharedPreferences taskPreferences;

    /**
     * A new client is built on each startLocating call and stopped inside its own listener after
     * the first fix.
     */
    private LocationClient locationClient;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_photo);
        ButterKnife.inject(this);

        // Read once here; finishTask uses its userid both in the signature and in the request.
        user = BizLogic.getCurrentUser();

        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        gpsCheck = getIntent().getBooleanExtra(EXTRA_GPS_CHECK, false);

        taskPreferences = getSharedPreferences("task_preference", Context.MODE_PRIVATE);
        // initWidgets passes taskId to the adapter, so the extras must be read before it runs.
        initWidgets();

        // Starts the location service on every creation of this screen; nothing here stops it.
        startService(new Intent(this, LocationService.class));
    }

    @Override
    public void finish() {
        // Every exit path ends in finish(), so copied photos are always cleared; the delete runs
        // on an io thread and may finish after the activity has closed.
        removeFileInDir(getExternalFilesDir(null).getPath() + "/certs");
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isInit = false;
        // Only a successful camera result is handled; other request codes and cancelled captures
        // go straight to the base class.
        if(resultCode == RESULT_OK && requestCode == CODE_TAKE_PHOTO) {
            processPhoto(mUriTemp, new OnImageProcessedListener() {
                @Override
                public void onImageProcessed(Photo photo) {
                    String fileDirPath = getExternalFilesDir(null).getPath();
                    FileUtil.createDirIfNotExisted(fileDirPath + "/certs", false);
                    // Copies are named by the current time in milliseconds with a .jpeg suffix.
                    String filePath = fileDirPath + "/certs/" + System.currentTimeMillis() + ".jpeg";
                    try {
                        FileUtil.copyFile(photo.getNativePhotoPath(), filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the copy fails, the photo is never added to the grid, so the user has
                        // to shoot it again.
                        return;
                    }
                    adapter.addPhoto(filePath);
                }
            }, new EvidenceRequest());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.btn_confirm, R.id.action_go_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                // With no shot photos the screen closes at once; otherwise a dialog must confirm
                // before the photos are dropped.
                if (adapter.getPhotoPathLst().isEmpty()) {
                    finish();
                }
                else {
                    showHintDialog(new BaseActivity.DialogClickLinear() {
                        @Override
                        public void cancelClick() {
                        }

                        @Override
                        public void defineClick() {
                            finish();
                        }
                    }, getString(R.string.text_daltevia_hint), getString(R.string.confirm_to_cancel_upload), getString(R.string.cancel), getString(R.string.confirm), true);

                }
                break;

            case R.id.btn_confirm:
                // An empty map means no photo has an upload value yet, so nothing is sent and a
                // toast explains why.
                if (adapter.getPathUrlPair().isEmpty()) {
                    toast(getString(R.string.no_cert_to_upload));
                    return;
                }
                // Fewer map entries than shot paths means some photos have no value; for example,
                // 3 shot and 2 mapped asks the user to confirm uploading only those 2.
                if(adapter.getPathUrlPair().size() < adapter.getPhotoPathLst().size()) {
                    // The AppCompat light theme wrapper styles the platform AlertDialog; the
                    // cancel button just dismisses it.
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light);
                    AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
                    builder.setTitle(R.string.comfirm_to_upload);
                    builder.setMessage(R.string.ignore_failed_cert);
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadCert();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    uploadCert();
                }
                break;

            default:
                break;
        }
    }

    private void initWidgets() {
        // The grid width is the screen width less 16 dp on each side; with a 1080 px screen and
        // dip2px returning 48, the adapter gets 984.
        int rvWith = DensityUtil.screenWidthInPix(this) - DensityUtil.dip2px(this, 16) * 2;
        adapter = new PostPhotoGridAdapter(rvWith, taskId);
        gvPhotos.setAdapter(adapter);
        adapter.setItemClickListener(new PostPhotoGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String path, int pos) {
                // A null path marks the grid cell that opens the camera instead of a shown photo.
                if(path == null) {
                    doTakePhoto();
                }
            }

            @Override
            public void onDeleteClick(String path, int pos) {
                // The adapter entry is dropped first, then the file is deleted off the main
                // thread.
                adapter.deleteMapItem(path, pos);
                removeFile(path);
            }
        });
    }

    /**
     * Deletes one file on an io thread; nothing observes the result of the subscription.
     */
    private void removeFile(final String path) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    File file = new File(path);
                    file.delete();
                    subscriber.onNext(null);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Deletes the direct children of the directory on an io thread; a path that is not a directory
     * is left alone.
     */
    private void removeFileInDir(final String dirPath) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    File file = new File(dirPath);
                    if(file.isDirectory()) {
                        for(File subFile : file.listFiles()) {
                            subFile.delete();
                        }
                    }
                } catch (Exception e) {
                    subscriber.onNext(null);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void uploadCert() {
        // The progress dialog opened here is closed in finishTask's callbacks, on success and on
        // error.
        showProgressDialog();
        if(gpsCheck) {
            startLocating();
        } else {
            finishTask(taskId, new ArrayList<>(adapter.getPathUrlPair().values()));
        }
    }

    private void startLocating() {
        LocationClientOption option = new LocationClientOption();
        option.addrType = "all";
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The listener unregisters itself and stops the client on its first callback, so
                // each locate finishes the task once.
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
                if(bdLocation != null) {
                    // A null fix still leads to finishTask, which then uses any location an
                    // earlier run stored for this task, or none.
                    taskPreferences.edit().putString(taskId, bdLocation.getLongitude() + "," + bdLocation.getLatitude()).apply();
                }
                finishTask(taskId, new ArrayList<>(adapter.getPathUrlPair().values()));
            }
        });
        locationClient.start();
    }

    /**
     * Builds a comma-joined list from photoPaths with duplicates removed and signs the parameters.
     * It then calls the updateTaskStatus overload with or without location, depending on whether
     * one is stored for the task.
     */
    public void finishTask(final String taskid, List<String> photoPaths) {
        List<String> listTemp = new ArrayList<>();
        StringBuilder photoPathList = new StringBuilder();
        // keep only the first occurrence of each path
        for (int i = 0; i < photoPaths.size(); i++) {
            // Each entry is checked against all earlier ones; for example, [a, b, a, c] keeps a,
            // b, c.
            boolean onOff = true;
            for (int j = 0; j < i; j++) {
                if (photoPaths.get(i).equals(photoPaths.get(j))) {
                    onOff = false;
                }
            }
            if (onOff) {
                listTemp.add(photoPaths.get(i));
            }
        }

        // Joins without a trailing comma, so [a, b, c] gives "a,b,c" and an empty list gives an
        // empty string.
        for (int j = 0; j < listTemp.size(); j++) {
            photoPathList.append(listTemp.get(j));
            if (j != listTemp.size() - 1) {
                photoPathList.append(",");
            }
        }

        // The signature covers userid, taskid, the joined list and op, plus location only when
        // stored, matching which overload is called below.
        SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder();
        signBuilder.put("userid", user.userid)
                .put("taskid", taskid)
                .put("photocertlist", photoPathList.toString())
                .put("op", "finish");

        String location = taskPreferences.getString(taskid, null);
        if(location != null) {
            signBuilder.put("location", location);
        }

        String sig = signBuilder.build();

        Api api = RestClient.getInstance().provideApi();
        Observable<Response<Task>> taskObservable;
        if(location == null) {
            taskObservable = api.updateTaskStatus(user.userid, "finish", taskid, photoPathList.toString(), sig);
        } else {
            taskObservable = api.updateTaskStatus(user.userid, "finish", taskid, photoPathList.toString(), location, sig);
        }

        // Results are handled on the main thread, so the dialog, toasts and finish() run on the UI
        // thread.
        taskObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Task>>() {
                    @Override
                    public void call(Response<Task> res) {
                        dismissProgressDialog();
                        // A ret of 0 counts as success: other screens hear of it over the bus,
                        // RESULT_OK is set and the activity closes, which also clears the certs
                        // folder. Any other ret shows the server message.
                        if (res.ret == 0) {
                            BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(taskid, "4"));
                            setResult(RESULT_OK);
                            toast(getString(R.string.upload_success));
                            finish();
                        } else {
                            toast(res.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // On error only the progress dialog closes; the user stays on the screen
                        // and can confirm again.
                        dismissProgressDialog();
                    }
                });
    }

}
