/*
 * Full-screen activity that records audio through Mp3Recorder to the path given in its intent,
 * then hands that path back as the activity result. onCreate reads the source, file path and
 * evidence-request extras and connects the recorder to the callback. Button clicks go through
 * OnClick, which starts or stops recording, enforces the request's minimum duration, and shrinks
 * the window into a top strip or restores it. The recorder callback sets isRecorder and
 * isRecorderEnd and swaps the visible buttons, while elapsed time reaches the two time labels as
 * Handler messages. Leaving by back or the return action returns the path only after a recording
 * has ended.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.czt.mp3recorder.Mp3Recorder;
import com.czt.mp3recorder.Mp3RecorderUtil;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.AudioRecorder2Mp3Util;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.StringUtil;

import java.io.File;

/**
 * 录音界面
 */
public class ALGRecordActivity extends BaseActivity {


    /**
     * Possible values of the "source" extra; only SOURCE_RECORD makes the start/stop button do
     * anything in OnClick.
     */
    public static final String SOURCE_RECORD = "record";
    public static final String SOURCE_PLAY = "play";

    /**
     * Bundle key under which the recorded file path is put in the result intent.
     */
    public static final String RECORD_RESULT_PATH = "record_result_path";
    /**
     * Same string that onCreate uses literally to read the EvidenceRequest extra.
     */
    public static final String EVIDENCE_REQUEST = "evidenceRequest";
    /**
     * Result code passed to setResult whenever filePath is returned.
     */
    public static final int RESUNT_RECORD_OK = 8888;
    /**
     * Message.what codes that handleMessage uses to tell an elapsed-time update apart from the
     * stop notice.
     */
    private static final int RECORD_TIME_WHAT = 1111;
    private static final int RECORD_STOP = 2222;
    TextView tvRecording;
    TextView tvRecordTime;
    TextView tvRecordNotice1;
    TextView tvRecordNotice2;
    Button btHideScreen;
    Button btStartRecord;
    Button btRecordAgain;
    Button btFinishRecord;
    FrameLayout mOvrtlay;
    LinearLayout minimizeLayout;
    TextView minimizeRecordTime;
    TextView minimizeRecordStatus;
    FrameLayout titleLayout;
    FrameLayout recordLayout;
    private Mp3Recorder mp3Recorder;
    private String filePath;
    private EvidenceRequest evidenceRequest;
    private String source;
    /**
     * Set when the black overlay is shown, and cleared by the overlay's long press.
     */
    private boolean isHiddenCamera;//是否隐藏屏幕
    /**
     * These two flags are set only by the recorder callback and never by the click code, so they
     * follow what the recorder reported.
     */
    private boolean isRecorder = false;//是否正在录音
    private boolean isRecorderEnd = false;//是否结束录音
    /**
     * Whole seconds taken from the latest onRecording message; clickStopRecord compares it with
     * the request's minimum duration.
     */
    private int currentRecordTime = 0;
    /**
     * A Handler built without arguments binds to the looper of the thread that constructs the
     * activity, so onRecording can post time updates from whichever thread the recorder calls it
     * on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RECORD_TIME_WHAT) {
                // arg1 already holds whole seconds, and the full-screen and minimized labels show
                // the same formatted value.
                currentRecordTime = msg.arg1;
                tvRecordTime.setText(DateUtil.recordRockon(currentRecordTime));
                minimizeRecordTime.setText(DateUtil.recordRockon(currentRecordTime));
            } else if (msg.what == RECORD_STOP) {
                minimizeRecordStatus.setText("录音已结束");
            }
        }
    };
    private String cacheDir;
    AudioRecorder2Mp3Util util = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Must follow setContentView so the injected lookups find the inflated views; every view
        // field used below depends on it.
        ButterKnife.inject(this);
        Mp3RecorderUtil.init(this, false);
        // Precondition: the intent carries filePath and evidenceRequest. A null filePath fails at
        // new File below, and a missing evidenceRequest makes the start and stop paths throw when
        // they read its duration.
        source = getIntent().getStringExtra("source");
        filePath = getIntent().getStringExtra("filePath");
        evidenceRequest = (EvidenceRequest) getIntent().getSerializableExtra("evidenceRequest");

        // The recorder writes to filePath and reports start, stop and progress to callback, which
        // drives every recording-state change in the UI.
        mp3Recorder = new Mp3Recorder();
        mp3Recorder.setOutputFile(filePath).setCallback(callback);
        new File(filePath).exists();
        // Long press is the only way out of the black overlay, because OnClick ignores plain
        // clicks on frame_overlay.
        mOvrtlay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOvrtlay.setVisibility(View.GONE);
                isHiddenCamera = false;
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every teardown, including when the user confirmed leaving in the middle of a
        // recording.
        mp3Recorder.reset();
    }

    /**
     * Click target for every clickable view bound in ALGRecordActivity$$ViewInjector, dispatched
     * by view id; frame_overlay has no case and falls through to default.
     */
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.action_return:
                // While recording, leaving needs confirmation and sets no result. After a stop,
                // the path is returned with RESUNT_RECORD_OK. Before any recording, the activity
                // simply finishes.
                if (isRecorder) {
                    showHintDialog(new DialogClickLinear() {
                        @Override
                        public void defineClick() {
                            ALGRecordActivity.this.finish();
                        }

                        @Override
                        public void cancelClick() {

                        }
                    }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "当前正在录音，你确定退出吗？", SliceApp.CONTEXT.getString(R.string.cancel), SliceApp.CONTEXT.getString(R.string.confirm), false);
                } else {
                    if (isRecorderEnd) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString(RECORD_RESULT_PATH, filePath);
                        intent.putExtras(bundle);
                        setResult(RESUNT_RECORD_OK, intent);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.action_minimize:
                // Switches to the minimized bar. The window is then shrunk to a top strip whose
                // height is dip2px of 43 and whose y offset is that same value plus the status bar
                // height, and the fullscreen flag is cleared so the status bar shows.
                minimizeLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);

                // 取得窗口属性
                WindowManager.LayoutParams params = getWindow()
                        .getAttributes();

                params.height = DensityUtil.dip2px(this, 43);

                params.y = DensityUtil.dip2px(this, 43) + DensityUtil.getStatusBarHeight(this);
                getWindow().setGravity(Gravity.TOP);
                // 将设置好的属性set回去
                getWindow().setAttributes(params);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                break;
            case R.id.bt_hide_screen:
                // The overlay covers the screen while recording continues; isHiddenCamera only
                // records that the overlay is shown.
                isHiddenCamera = true;
                mOvrtlay.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_start_record:
                // The same button starts and stops recording, and isRecorder, which the callback
                // sets, decides which. For any source other than SOURCE_RECORD the click does
                // nothing.
                if (StringUtil.isNotBlank(source) && source.equals(SOURCE_RECORD)) {
                    if (!isRecorder) {
                        clickStartRecord();
                    } else {
                        if (isRecorder) {//正在录音
                            clickStopRecord();
                        }
                    }
                } else {
                    if (StringUtil.isNotBlank(source) && source.equals(SOURCE_PLAY)) {

                    }
                }
                break;
            case R.id.recore_again:
                // Both dialog buttons put the decor view back into fullscreen. Confirming starts a
                // new recording into the same filePath through clickStartRecord.
                showHintDialog(new DialogClickLinear() {
                    @Override
                    public void cancelClick() {//返回
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }

                    @Override
                    public void defineClick() {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                        clickStartRecord();
                    }
                }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.hint_record_again), "取消", "确定", false);

                break;
            case R.id.finish_record:
                // Returns filePath with RESUNT_RECORD_OK without checking isRecorderEnd; this
                // button is made visible only in onStop.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(RECORD_RESULT_PATH, filePath);
                intent.putExtras(bundle);
                setResult(RESUNT_RECORD_OK, intent);
                finish();
                break;
            case R.id.minimize_layout:
                minimizeLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.VISIBLE);

                // 取得窗口属性
                params = getWindow()
                        .getAttributes();

                // Restores a full-height window at y 0 with fullscreen, undoing what
                // action_minimize did.
                params.height = DensityUtil.screenHeightInPix(this);
                params.y = 0;

                // 将设置好的属性set回去
                getWindow().setAttributes(params);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Same exit rules as the action_return case in OnClick: confirm while recording, return
        // filePath once a recording has ended, otherwise finish with no result. Keep the two in
        // step.
        if (isRecorder) {
            showHintDialog(new DialogClickLinear() {
                @Override
                public void defineClick() {
                    ALGRecordActivity.this.finish();
                }

                @Override
                public void cancelClick() {

                }
            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "当前正在录音，你确定退出吗？", SliceApp.CONTEXT.getString(R.string.cancel), SliceApp.CONTEXT.getString(R.string.confirm), false);
        } else {
            if (isRecorderEnd) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(RECORD_RESULT_PATH, filePath);
                intent.putExtras(bundle);
                setResult(RESUNT_RECORD_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    }

    private void clickStartRecord() {
        //录制时间限制
        if (evidenceRequest.getRecordDuration() != 0) {
            showHintDialog(new DialogDefineClick() {
                @Override
                public void defineClick() {
                    mp3Recorder.start();
                }
            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "这个录音至少需要录制" + DateUtil.castMinut(evidenceRequest.getRecordDuration()), "我知道了", false);
        } else {
            mp3Recorder.start();
        }
        // This runs before the recorder reports onStart, and before the dialog is confirmed when
        // one is shown.
        minimizeRecordStatus.setText("正在录音中");

    }

    private void clickStopRecord() {
        // Example: with a minimum of 60 and currentRecordTime 45, a notice shows castMinut(15) and
        // recording continues. At 60 or more, or with no minimum, stop(2) is requested.
        if (evidenceRequest.getRecordDuration() != 0 && evidenceRequest.getRecordDuration() > currentRecordTime) {//录制时间限制
            showHintDialog(new DialogDefineClick() {
                @Override
                public void defineClick() {

                }
            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "你还差" + DateUtil.castMinut(evidenceRequest.getRecordDuration() - currentRecordTime) + "才能结束哦", "我知道了", false);
        } else {
            mp3Recorder.stop(2);

        }
    }

    /**
     * 录音回调
     */
    private Mp3Recorder.Callback callback = new Mp3Recorder.Callback() {
        @Override
        public void onStart() {
            // isRecorderEnd is cleared so that a new recording in progress is not returned on
            // exit. The start button becomes the stop button, and the finish and record-again
            // buttons are hidden.
            isRecorder = true;
            isRecorderEnd = false;
            tvRecordNotice1.setVisibility(View.INVISIBLE);
            tvRecordNotice1.setText("点击“隐藏屏幕”，可以进行黑屏录音");
            tvRecordNotice2.setVisibility(View.INVISIBLE);
            tvRecording.setVisibility(View.VISIBLE);

            btRecordAgain.setVisibility(View.GONE);
            btFinishRecord.setVisibility(View.GONE);
            tvRecordTime.setTextColor(getResources().getColor(R.color.color_base));
            btStartRecord.setVisibility(View.VISIBLE);
            btStartRecord.setText(R.string.stop_record);
        }

        @Override
        public void onStop(int type) {
            isRecorder = false;
            // isRecorderEnd now lets back and action_return return the path. The finish button is
            // the only button left shown, and hide-screen is removed.
            isRecorderEnd = true;
            btStartRecord.setVisibility(View.GONE);
            btHideScreen.setVisibility(View.GONE);
            tvRecordTime.setTextColor(getResources().getColor(R.color.text_color7));
            btRecordAgain.setVisibility(View.GONE);
            btFinishRecord.setVisibility(View.VISIBLE);
            tvRecordNotice1.setVisibility(View.GONE);
            tvRecordNotice2.setVisibility(View.GONE);
            // The minimized status is updated through the handler, like the time updates, instead
            // of being set here.
            handler.sendEmptyMessage(RECORD_STOP);
        }

        @Override
        public void onRecording(double duration, double volume) {
            // Message.obtain reuses pooled messages. The duration is divided by 1000 and
            // truncated, so 65400 gives arg1 65; handleMessage stores it in currentRecordTime and
            // updates both labels.
            Message message = Message.obtain();
            message.what = RECORD_TIME_WHAT;
            message.arg1 = (int) (duration / 1000);
            handler.sendMessage(message);
        }

        // Pause, resume, reset and max-duration events are ignored.
        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onMaxDurationReached() {

        }
    };
}
