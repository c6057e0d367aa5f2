/*
 * Shows the photos already taken for a stitching task as grouped thumbnails, and lets the user
 * preview a photo, shoot more, delete one photo or a whole group, and return the full-size photo
 * paths to the caller. Creation asks TaskPresenter to find or create a task. Its callbacks and the
 * stitch API's callbacks mostly post messages to mUIHandler, whose callback drives the flow in
 * this order: task prepared, API set up and task added, photos loaded, grid refreshed. A group
 * delete goes through the presenter first and then the API, and after that the photos are
 * reloaded. The paths handed back point to jpg files in a full_image folder beside each listed
 * bitmap.
 */
package com.daltevia.ailinggong.montage.page.photo.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ai.imagestitch.IStitchTaskStatus;
import com.baidu.ai.mobilestitch.MobileStitchAPI;
import com.baidu.ai.mobilestitch.model.CompareResult;
import com.baidu.ai.mobilestitch.model.MergeResult;
import com.baidu.ai.mobilestitch.model.MobileStitchResult;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.GuideActivity;
import com.daltevia.ailinggong.montage.base.BaseActivity;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.page.photo.IHandlerConst;
import com.daltevia.ailinggong.montage.page.photo.mobilestitch.MobileStitchCameraPhotoActivity;
import com.daltevia.ailinggong.montage.page.tasklist.TaskListActivity;
import com.daltevia.ailinggong.montage.service.StitchConf;
import com.daltevia.ailinggong.montage.service.TaskPresenter;
import com.daltevia.ailinggong.montage.ui.dialog.LoadingView;
import com.daltevia.ailinggong.montage.ui.dialog.MDialog;
import com.daltevia.ailinggong.montage.ui.toast.ToastHelper;
import com.daltevia.ailinggong.montage.utils.ImageUtil;
import com.daltevia.ailinggong.montage.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * 名称：MobileStitchPhotoListActivity<br>
 * 功能：显示拍摄完成后的照片列表<br>
 *
 * 功能描述：<br>
 * 1.加载已拍摄照片<br>
 * 2.刷新列表<br>
 * 3.整组删除<br>
 * 4.单张添加<br>
 * 5.单张删除<br>
 * 6.进入拍摄<br>
 */
public class MobileStitchPhotoListActivity extends BaseActivity implements IHandlerConst, IStitchTaskStatus {
    private final Logger logger = Logger.getLogger("MobileListActivity");

    /**
     * Request code for the camera screen; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    private static final int REQUEST_START_CAMERA_ACTIVITY = 4097;

    //UI
    private Button mStartBtn;
    private RecyclerView mRecyclerView;
    /**
     * Built with mUIHandler, the same handler whose callback also handles the IHandlerConst codes
     * such as preview, whole-group delete and camera launch.
     */
    private MBPhotoListAdapter mListAdapter;
    private LoadingView mLoadingView;

    //Data
    private MobileStitchAPI mMobileStitchAPI;
    /**
     * Registered in initMobileStitchAPI and again on each resume, and unregistered on pause, so
     * API events are received only while this screen is in front and the API exists.
     */
    private MobileStitchAPI.MobileStitchAPIListener mMobileStitchAPIListener;
    /**
     * Created in onDispatchCreate before initViewAndListener, because the adapter is given this
     * handler when it is built.
     */
    private Handler mUIHandler;
    private static final int MESSAGE_MAIN_TASK_PREPARED = 1;//task准备完成的消息
    private static final int MESSAGE_MAIN_REFRESH_GRID = 2;//更新界面的消息
    private static final int MESSAGE_MAIN_TASK_DELETED = 3;//删除任务的消息
    private static final int MESSAGE_MAIN_ALL_TASK_MERGED = 4;//merge结果信息

    /**
     * Passed to setGuideLineUrl on create and to GuideActivity when the guide view is clicked.
     */
    private static final String GUIDE_URL = "https://aipe-easydl-doc.cdn.bcebos.com/retail/guide/img-stitch-v2.html";

    /**
     * Set from the prepared task, then replaced by the presenter's latest task on every grid
     * refresh; used to add the task to the API, to open the camera and to delete a whole group.
     */
    private volatile Task mCurTask;
    private volatile TaskPresenter mTaskPresenter;
    private volatile TaskPresenter.TaskPresenterListener mTaskPresenterListener;
    private boolean apiPrepared;//只记录初始化状态，不反映加载状态，一般用来判断删除动作
    private MDialog mFinishDialog;
    /**
     * Starts as the cache_dir extra; initViewAndListener appends /shelf or /display before the
     * value reaches the presenter and the camera.
     */
    private String rootDir;
    /**
     * Rebuilt from scratch on every photo load and returned to the caller under the resultPhotos
     * extra.
     */
    private ArrayList<String> finalPhotoPaths = new ArrayList<>();

    /**
     * True for the shelf scene, false for the display scene; it picks the texts, the sub-folder
     * and what the adapter and camera are told.
     */
    private Boolean isShelf = true;

    /**
     * The order of steps matters: the handler must exist before the adapter is built, isShelf must
     * be read before the view setup that picks the folder and texts, and both listeners must exist
     * before the presenter call that answers through them.
     */
    @Override
    protected void onDispatchCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_mobile_stitch_photo_list);
        setGuideLineUrl(GUIDE_URL);
        initHandler();
        //获取传参 照片存储路径
        rootDir = getIntent().getStringExtra("cache_dir");
        //拍货架
        int takePhotoScene = getIntent().getIntExtra("takePhotoScene", 1);
        // The extra defaults to 1, so a missing scene counts as shelf; any value other than 1
        // selects the display scene.
        if (takePhotoScene == 1){
            isShelf = true;
        }else {
            isShelf = false;
        }
        initViewAndListener();
        // Stays false until the API reports onTaskAdded, so single-photo deletions before that are
        // not passed on to the API.
        apiPrepared = false;
        initMobileStitchAPIListener();
        initTaskPresenterListener();
        // Stays visible until the first MESSAGE_MAIN_REFRESH_GRID hides it.
        showLoading("加载中...");
        mTaskPresenter = TaskPresenter.getInstance(getApplicationContext());
        // The answer comes back through onTaskPrepared, which posts MESSAGE_MAIN_TASK_PREPARED and
        // so leads to initMobileStitchAPI.
        mTaskPresenter.findByIdOrCreateTask(-1, 2, mTaskPresenterListener,rootDir);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.info("onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Only a successful return from the camera reloads; a cancelled camera or any other
        // request code leaves the list as it is.
        if (REQUEST_START_CAMERA_ACTIVITY == requestCode && Activity.RESULT_OK == resultCode) {
            showLoading("加载中...");
            loadImages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The API is created only after the task is prepared, so an early resume can find it null;
        // in that case initMobileStitchAPI does the registering.
        if (mMobileStitchAPI != null) {
            mMobileStitchAPI.registerListener(mMobileStitchAPIListener);
        }
    }

    @Override
    protected void onPause() {
        if (mMobileStitchAPI != null) {
            mMobileStitchAPI.unRegisterListener(mMobileStitchAPIListener);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mUIHandler != null) {
            // Dropping pending messages first keeps late callbacks from reaching views after the
            // screen is gone.
            mUIHandler.removeCallbacksAndMessages(null);
        }
        if (mMobileStitchAPI != null) {
            mMobileStitchAPI.destroy();
        }
        mTaskPresenter.destroy();
        super.onDestroy();
    }

    /**
     * The start button and the back button both return finalPhotoPaths with RESULT_OK; back just
     * finishes when there are no paths.
     */
    private void initViewAndListener() {
        mStartBtn = findViewById(R.id.btn_start_task);
        mRecyclerView = findViewById(R.id.recyclerview);
        mLoadingView = new LoadingView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mListAdapter = new MBPhotoListAdapter(this, mUIHandler, isShelf);
        mRecyclerView.setAdapter(mListAdapter);
        TextView tv_title = findViewById(R.id.tv_title);
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent resultIntent = new Intent();
                resultIntent.putStringArrayListExtra("resultPhotos",finalPhotoPaths);
                setResult(Activity.RESULT_OK,resultIntent);
                finish();
            }
        });
        // Disabled until a grid refresh finds data in the adapter.
        mStartBtn.setEnabled(false);
        mFinishDialog = new MDialog(this, new MDialog.EventListener() {
            @Override
            public void onButtonClick(final MDialog dialog, final int code) {
                // Code 1 closes this screen; code 2 opens the task list and then closes this
                // screen.
                if (code == 1) {
                    mFinishDialog.dismiss();
                    finish();
                }
                if (code == 2) {
                    mFinishDialog.dismiss();
                    Intent intent = new Intent(MobileStitchPhotoListActivity.this, TaskListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, true);
        TextView guide = findViewById(R.id.guide);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(MobileStitchPhotoListActivity.this, GuideActivity.class);
                intent.putExtra("url", GUIDE_URL);
                startActivityForResult(intent,URL_REQUEST_CODE);
            }
        });
        LinearLayout action_return = findViewById(R.id.action_return);
        action_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no paths no result is set, so the caller sees the default RESULT_CANCELED.
                if(finalPhotoPaths.size() == 0){
                    finish();
                }else {
                    Intent resultIntent = new Intent();
                    resultIntent.putStringArrayListExtra("resultPhotos",finalPhotoPaths);
                    setResult(Activity.RESULT_OK,resultIntent);
                    finish();
                }
            }
        });
        // Each scene appends its own sub-folder to the same cache_dir, which keeps shelf and
        // display photos apart.
        if (!isShelf){
            tv_title.setText(getString(R.string.display_picker));
            mStartBtn.setText(getString(R.string.finish_display_picker));
            guide.setVisibility(View.INVISIBLE);
            rootDir = rootDir + "/" + "display";
        }else {
            rootDir = rootDir + "/" + "shelf";
        }
    }

    /**
     * View changes for the load, delete and merge flows run in this callback on the handler's
     * looper; unknown codes return false, which leaves them to the Handler's own handleMessage.
     */
    private void initHandler() {
        mUIHandler = new Handler(new Handler.Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean handleMessage(final Message msg) {
                switch (msg.what) {
                    case MESSAGE_MAIN_TASK_PREPARED:
                        //task准备完成后初始化API
                        mCurTask = (Task)msg.obj;
                        initMobileStitchAPI();
                        break;
                    case MESSAGE_MAIN_REFRESH_GRID:
                        LinkedHashMap<Task, List<PhotoGridItemData>> map = (LinkedHashMap<Task, List<PhotoGridItemData>>)msg.obj;
                        // Taking the presenter's latest task means that, after a group is deleted,
                        // new photos go to whichever task is now latest.
                        mCurTask = mTaskPresenter.getLatestTask();
                        //更新界面
                        updatePhotoGrids(map);
                        mStartBtn.setEnabled(!mListAdapter.isDataEmpty());
                        hideLoading();
                        break;
                    case MESSAGE_MAIN_TASK_DELETED:
                        Task deletedTask = (Task)msg.obj;
                        // A null task means the presenter's delete failed; otherwise the task is
                        // removed from the API, and onTaskRemoved then reloads the photos or hides
                        // the loading view.
                        if (deletedTask != null) {
                            mMobileStitchAPI.removeTask(deletedTask.getId());
                        } else {
                            ToastHelper.showToast(MobileStitchPhotoListActivity.this, "删除整组货架失败");
                            hideLoading();
                        }
                        break;

                    case MESSAGE_MAIN_ALL_TASK_MERGED:
                        String errorMsg = (String)msg.obj;
                        int successNum = msg.arg1;
                        hideLoading();
                        // One or more merge successes show the finish dialog, with the collected
                        // error text as its content; zero successes show only the error.
                        if (successNum > 0) {
                            String okMsg = "拼接成功";
                            mFinishDialog.setTitle(okMsg);
                            mFinishDialog.setRightBtnText("任务列表");
                            mFinishDialog.setContent(errorMsg);
                            mFinishDialog.setLeftBtnText("返回首页");
                            mFinishDialog.show();
                        } else {
                            showErrorDialog(errorMsg);
                        }
                        break;
                    case MESSAGE_IMAGE_PREVIEW:
                        String filename = msg.obj.toString();
                        //单击，查看
                        startPhotoPreviewActivity(filename);
                        break;
                    case MESSAGE_DEL_WHOLE_GROUP:
                        Task requestedTask = (Task)msg.obj;
                        showLoading("删除中...");
                        mTaskPresenter.deleteTask(requestedTask, mTaskPresenterListener);
                        break;
                    case MESSAGE_DELELTE_ITEM_FINISHED:
                        // Before onTaskAdded the API holds no task for this screen, so it is not
                        // told.
                        if (apiPrepared) {
                            //组内单张删除删除成功后，通知API
                            mMobileStitchAPI.notifyLatestPhotoDeletion();
                        }
                        break;
                    case MESSAGE_LAUNCH_PHOTO_ACTIVITY:
                        // arg2 is taken as zero-based and turned into a one-based index, so arg2 0
                        // gives 1.
                        int sectionIndex = msg.arg2 + 1;
                        startCameraActivity(mCurTask, sectionIndex, isShelf);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * 初始化TaskPresenterListener
     */
    private void initTaskPresenterListener() {
        // Each callback posts to mUIHandler; the photo-load callback first decodes thumbnails and
        // rebuilds finalPhotoPaths on the thread that delivers it.
        mTaskPresenterListener = new TaskPresenter.TaskPresenterListener() {
            @Override
            public void onTaskPrepared(final Task task, final boolean found) {
                logger.info("onTaskPrepared taskId=" + task.getId() + ", found=" + found);
                sendMessageToHandler(mUIHandler, MESSAGE_MAIN_TASK_PREPARED, task);
            }

            //加载图片完成
            @Override
            public void onLoadTakenPhotoPathsCompleted(final LinkedHashMap<Task, List<String>> map, final Task task) {
                logger.info("list onLoadTakenPhotoPathsCompleted: taskDeleted=" + task);
                // A non-null task goes to the handler's delete branch, which removes it from the
                // API; only a null task leads to a grid refresh.
                if (task != null) {
                    sendMessageToHandler(mUIHandler, MESSAGE_MAIN_TASK_DELETED, task);
                } else {
                    LinkedHashMap<Task, List<PhotoGridItemData>> dataMap = new LinkedHashMap<Task, List<PhotoGridItemData>>();
                    Log.d("-------------","货架组数:"+map.size());
                    // Cleared here so that a reload does not append the same paths twice.
                    finalPhotoPaths.clear();
                    for (Map.Entry<Task, List<String>> entry : map.entrySet()) {
                        Task t = entry.getKey();
                        Log.d("-----------","货架任务ID："+t.getId());
                        List<String> photoPaths = entry.getValue();
                        List<PhotoGridItemData> dataList = new ArrayList<PhotoGridItemData>();
                        for (int i = 0; i < photoPaths.size(); i++) {
                            String photoPath = photoPaths.get(i);
                            //返回的路径为同目录下 full_image 子目录中的 jpg 图片
                            String myPhotoPath = photoPath.substring(0, photoPath.lastIndexOf("/") + 1) + "full_image/" + photoPath.substring(photoPath.lastIndexOf("/") + 1).replace(".bmp", ".jpg");
                            Log.d("MobileStichPhotoListActivity", "我需要图片的路径" + myPhotoPath);
                            Log.d("MobileStichPhotoListActivity", "图片路径" + photoPath);
                            finalPhotoPaths.add(myPhotoPath);
                            Bitmap b = BitmapFactory.decodeFile(photoPath);
                            // A file that fails to decode gets no grid item, but its jpg path was
                            // already added to finalPhotoPaths.
                            if (b != null) {
                                // The 100x100 copy is what the grid shows; photoPath is kept with
                                // it for preview and delete.
                                Bitmap thumbnailBitmap = ImageUtil.resize(b, 100, 100);
                                dataList.add(new PhotoGridItemData(thumbnailBitmap, photoPath));
                            }
                        }
                        dataMap.put(t, dataList);
                    }
                    sendMessageToHandler(mUIHandler, MESSAGE_MAIN_REFRESH_GRID, dataMap);
                }
            }

            @Override
            public void onTaskDeleted(final Task task, final boolean isSuccess) {
                logger.info("Task onTaskDeleted: " + isSuccess);
                // A failed delete posts null, which the handler reports with a toast.
                sendMessageToHandler(mUIHandler, MESSAGE_MAIN_TASK_DELETED, isSuccess ? task : null);
            }
        };
    }

    /**
     * 初始化API
     */
    private void initMobileStitchAPI() {
        // The key, secret and endpoint come from StitchConf; the listener is registered before
        // addTask so that the onTaskAdded reply reaches this screen.
        StitchConf conf = StitchConf.getInstance(MobileStitchPhotoListActivity.this);
        // 获取单例对象
        mMobileStitchAPI = MobileStitchAPI.getInstance(conf.getAppKey(), conf.getSecretKey(), conf.getApiUrl());
        mMobileStitchAPI.registerListener(mMobileStitchAPIListener);
        //添加任务
        mMobileStitchAPI.addTask(mCurTask.getId(), mCurTask.getPackPath());
    }

    /**
     * 初始化Listener
     */
    private void initMobileStitchAPIListener() {
        // Only the added, removed, deletion-confirmed, merged and progress events do anything
        // here; the other callbacks are empty.
        mMobileStitchAPIListener = new MobileStitchAPI.MobileStitchAPIListener() {
            @Override
            public void onTaskAdded(final int taskIndex, final int[] taskIds) {
                // Marks the API ready and starts the first photo load, which ends in a grid
                // refresh.
                apiPrepared = true;
                loadImages();
            }

            @Override
            public void onTaskRemoved(final boolean isSuccess) {
                logger.info("API onTaskRemoved: " + isSuccess);
                if (isSuccess) {
                    //重新加载图片
                    loadImages();
                } else {
                    // On failure the loading view shown for the delete is closed without a reload.
                    hideLoading();
                }
            }

            @Override
            public void onStitchFullImageGenerated(final String filename) {
            }

            @Override
            public void onStitchThumbnailGenerated(final String filename) {
            }

            @Override
            public void onTaskCompared(final boolean isSuccess, final CompareResult compareResult) {

            }

            @Override
            public void onImagesCompared(final CompareResult compareResult) {

            }

            @Override
            public void onStitchCompleted(final MobileStitchResult mobileStitchResult) {
            }

            @Override
            public void onLatestTaskInfoAcquired(final int latestTaskId, final int[] taskIds) {

            }

            @Override
            public void onDeletionConfirmed(final int latestPhotoIndex, final int[] photoNumArray) {
                //组内删除数据确认
                logger.info("List onDeletionConfirmed latestPhotoIndex=" + latestPhotoIndex);
                // Index 0 with more than one list item is taken to mean the group is empty and
                // deletes the task through the presenter; any other index, or a list of at most
                // one item, only updates the start button. For example, index 0 with 3 items
                // deletes the group, and index 2 keeps it.
                if (latestPhotoIndex != 0 || mListAdapter.getItemCount() <= 1) {
                    //删除单张
                    mStartBtn.setEnabled(!mListAdapter.isDataEmpty());
                } else {
                    //删除整组
                    showLoading("删除货架中...");
                    mTaskPresenter.deleteTask(mCurTask, mTaskPresenterListener);
                }
            }

            @Override
            public void onDetectedResultsMerged(final List<MergeResult> mergeResults) {
                logger.info("onDetectedResultsMerged merged_size=" + mergeResults.size());
                // Results are sorted on a pool thread because updateMBTaskInfoSync writes
                // synchronously; the outcome returns to the UI through a message.
                ThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder stringBuilder = new StringBuilder();
                        Map<Integer, String> map = new HashMap<Integer, String>();
                        int successNum = 0;
                        for (MergeResult mergeResult : mergeResults) {
                            logger.info("Task " + mergeResult.getTaskID() + " merged code: " + mergeResult.getErrorCode());
                            // A result counts as a success only when it has error code 0 and a
                            // non-null corrected SKU json; any other result adds its error message
                            // and "; " to the text shown later.
                            if (mergeResult.getErrorCode() == 0 && mergeResult.getCorrectedSKUJson() != null) {
                                successNum ++;
                                map.put(mergeResult.getTaskID(), mergeResult.getCorrectedSKUJson());
                            } else {
                                stringBuilder.append(mergeResult.getErrorMsg());
                                stringBuilder.append("; ");
                            }
                        }
                        // 批量更新信息
                        mTaskPresenter.updateMBTaskInfoSync(map);
                        final int resultNum = successNum;
                        // The success count travels in arg1 and the error text in obj.
                        sendMessageToHandler(mUIHandler, MESSAGE_MAIN_ALL_TASK_MERGED, stringBuilder.toString(), resultNum);
                    }
                });
            }

            @Override
            public void onDetectProgressUpdated(final int taskIndex, final int total, final int remaining) {
                logger.info("onDetectProgressUpdated taskIndex=" + taskIndex + ", totalNum=" + total + ", leftCount=" + remaining);
                // The number shown counts the image being sent: with total 5, remaining 5 shows
                // 1/5 and remaining 1 shows 5/5.
                showLoadingWithProgress(taskIndex, total, total - remaining + 1);
            }
        };
    }

    /**
     * The paths arrive through onLoadTakenPhotoPathsCompleted of mTaskPresenterListener, which
     * then refreshes the grid.
     */
    private void loadImages() {
        logger.info("loadImages");
        mTaskPresenter.loadTakenPhotoPaths(mTaskPresenterListener);
    }

    private void updatePhotoGrids(final LinkedHashMap<Task, List<PhotoGridItemData>> map) {
        mListAdapter.updateData(map);
    }

    /**
     * The camera gets rootDir with the scene sub-folder, the task id and the scene; its RESULT_OK
     * return triggers a reload.
     */
    private void startCameraActivity(final Task task, final int picIndex, final Boolean isShelf) {
        final Intent intent = new Intent(this, MobileStitchCameraPhotoActivity.class);
        intent.putExtra("cache_dir", rootDir);
        intent.putExtra("taskId", task.getId());
        intent.putExtra("isShelf", isShelf);
        logger.info("Start taking photo, nextImageIndex=" + picIndex + ", taskId=" + task.getId());
        startActivityForResult(intent, REQUEST_START_CAMERA_ACTIVITY);
    }

    private void startPhotoPreviewActivity(String filename) {
        final Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("filename", filename);
        startActivity(intent);
    }

    private void startDetection() {
        showLoadingWithProgress(1, mListAdapter.getSectionDataSize(0), 1);
        mMobileStitchAPI.mergeDetectResults();
    }

    private void showLoading(final String msg) {
        mLoadingView.setMessage(msg);
        mLoadingView.show();
    }

    /**
     * Replaces the text of a loading view that is already visible, or else shows it; the text
     * gives the group number and picIndex out of imageNum.
     */
    private void showLoadingWithProgress(final int taskIndex, final int imageNum, final int picIndex) {
        final StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("第").append(taskIndex).append("组货架");
        sBuilder.append("\n");
        sBuilder.append("正在上传图片：").append(picIndex).append("/").append(imageNum);
        sBuilder.append("\n").append("请保持联网状态，不要关闭应用");
        final String msg = sBuilder.toString();
        if (mLoadingView.isShowing()) {
            refreshLoadingMessage(msg);
        } else {
            showLoading(msg);
        }
    }

    private void refreshLoadingMessage(final String msg) {
        // A hidden loading view keeps its old text; only showLoading sets text and shows it.
        if (!mLoadingView.isShowing()) {
            logger.warning("refreshLoadingMessage ignored as loading view isn't showing");
            return;
        }
        mLoadingView.setMessage(msg);
    }

    private void hideLoading() {
        mLoadingView.dismiss();
    }

    /**
     * obtainMessage takes a Message from the pool with this handler as its target; sendMessage
     * queues it for the handler's looper, so the callbacks may call this from any thread.
     */
    private void sendMessageToHandler(final Handler handler, final int messageWhat, final Object object) {
        Message message = handler.obtainMessage(messageWhat);
        message.obj = object;
        handler.sendMessage(message);
    }

    /**
     * Carries an int in arg1, which the merge branch reads as the success count.
     */
    private void sendMessageToHandler(final Handler handler, final int messageWhat, final Object object, final int arg) {
        Message message = handler.obtainMessage(messageWhat);
        message.obj = object;
        message.arg1 = arg;
        handler.sendMessage(message);
    }
}
