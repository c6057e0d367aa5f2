/*
 * Records microphone audio for an evidence request and saves it. onCreate reads the source,
 * filePath and EvidenceRequest extras. In the "record" source, the start button probes microphone
 * access, creates a raw cache file and starts AudioRecorder2Mp3Util. While isClose holds,
 * RockonThread posts one message per second, and the handler turns each message into a seconds
 * count on screen. Stopping enforces the request's minimum duration, then offers to save. Saving
 * runs rawtoMp3 off the main thread and, on success, returns RESUNT_RECORD_OK. The isRecorder and
 * isConversion flags block or delay leaving the screen.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.MyProgressDialog;
import com.daltevia.ailinggong.util.AudioRecorder2Mp3Util;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyRecordActivity extends BaseActivity{

	@InjectView(R.id.tv_recording)
	TextView tvRecording;
	@InjectView(R.id.tv_record_time)
	TextView tvRecordTime;
	@InjectView(R.id.tv_record_notice1)
	TextView tvRecordNotice1;
	@InjectView(R.id.tv_record_notice2)
	TextView tvRecordNotice2;
	@InjectView(R.id.bt_hide_screen)
	Button btHideScreen;
	@InjectView(R.id.bt_start_record)
	Button btStartRecord;
	@InjectView(R.id.frame_overlay)
	FrameLayout mOvrtlay;


	private MyProgressDialog progressDialog;
	/**
	 * Values compared against the "source" extra. Only SOURCE_RECORD makes the start button act.
	 */
	public static final String SOURCE_RECORD = "record";
	public static final String SOURCE_PLAY = "play";
	public static final String EVIDENCE_REQUEST = "evidenceRequest";
	/**
	 * Result code set only after rawtoMp3 returns true.
	 */
	public static final int RESUNT_RECORD_OK = 8888;
	private boolean isRecorder = false;// 是否录制中
	private boolean isClose = false;// 关闭定时器
	/**
	 * Whole seconds since recording started. Only the handler increments it, and clickStartRecord
	 * resets it.
	 */
	private int currentRecordTime = 0;
	private String filePath;
	private  String source;
	private EvidenceRequest evidenceRequest;
	/**
	 * 录音检查
	 */
	// 音频输入-麦克风
	public static int audioSource = MediaRecorder.AudioSource.MIC;
	// 采样率
	public static int sampleRateInHz = 44100;
	// 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
	public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	// 音频数据格式:PCM 16位每个样本
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Recomputed from the three settings above on each isHasPermission call.
	 */
	public static int bufferSizeInBytes = 0;
	boolean isConversion = false;//转化是否在进行中

	/**
	 * Built during activity construction, so messages run on the main thread. Each message adds
	 * one second. For example, 65 messages give currentRecordTime 65, which DateUtil.recordRockon
	 * formats.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			currentRecordTime++;
			tvRecordTime.setText(DateUtil.recordRockon(currentRecordTime));
		}
	};
	private boolean isHiddenCamera;
	/**
	 * Created on the first start, then reused. It is nulled after a successful conversion or in
	 * onDestroy.
	 */
	AudioRecorder2Mp3Util util = null;
	/**
	 * Despite the name, this holds a file path (the external cache path plus "recordTemp.raw"). It
	 * is set only when storage is mounted.
	 */
	private String cacheDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏statubar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_record);
		ButterKnife.inject(this);
		source = getIntent().getStringExtra("source");
		filePath = getIntent().getStringExtra("filePath");

		evidenceRequest = (EvidenceRequest) getIntent().getSerializableExtra(EVIDENCE_REQUEST);

		// filePath must be present, because new File throws NullPointerException on null.
		File f = new File(filePath);
		if(f.exists()){
		}

		progressDialog = new MyProgressDialog(this);
		progressDialog.setMsgText("正在保存，请稍等");

		// Returning true consumes the long press, so the overlay's ordinary click does not also
		// fire when it is hidden.
		mOvrtlay.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mOvrtlay.setVisibility(View.GONE);
				isHiddenCamera = false;
				return true;
			}
		});
	}

	public void createCacheFile(){
		// When storage is not mounted, nothing is created and cacheDir keeps its earlier value,
		// which is null on the first call.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			cacheDir = getExternalCacheDir().getAbsolutePath()+ "recordTemp.raw";
			File file = new File(cacheDir);
			if (file.exists()) {
				// Deletion of an old file is handed to the io scheduler. createNewFile below runs
				// without waiting for it.
				Observable.create(subscriber -> file.delete()).subscribeOn(Schedulers.io()).subscribe();
			}
			try {
				file.createNewFile();
			} catch (Exception e) {
				// Failure is only reported and toasted. The caller still goes on to build the util
				// with this path.
				toast("创建文件失败，请检查sd卡");
				e.printStackTrace();
				MobclickAgent.reportError(SliceApp.CONTEXT, "创建缓存目录失败：用户id："+ BizLogic.getCurrentUser().userid + "失败原因:创建文件失败"+e.getMessage()+e.getCause());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isClose) {
			isClose = false;
		}
		// Releases the recorder if the screen closes while the util is still held.
		if (util != null) {
			util.close();
			util = null;
		}
	}

	@OnClick({R.id.action_return, R.id.bt_hide_screen, R.id.bt_start_record, R.id.frame_overlay})
	public void OnClick(View view) {
		switch (view.getId()) {
			case R.id.action_return:
				// While recording, back is refused. During conversion, the first press clears
				// isConversion, so a second press reaches finish().
				if (isRecorder) {
					toast(SliceApp.CONTEXT.getString(R.string.hint_isrecord));
				} else {
					if (isConversion) {
						toast("录音正在转换中，再次点击返回强制退出");
						isConversion = false;
					} else {
						finish();
					}
				}
				break;
			case R.id.bt_hide_screen:
				isHiddenCamera = true;
				mOvrtlay.setVisibility(View.VISIBLE);
				break;
			case R.id.bt_start_record:
				// A start press toggles: it starts when not recording, and stops otherwise. The
				// "play" source does nothing here.
				if (StringUtil.isNotBlank(source) && source.equals(SOURCE_RECORD)) {
					if (!isRecorder) {
						if(isHasPermission(this)){
							clickStartRecord();
						}
					} else {
						if (isRecorder) {
							clickStopRecord();
						}
					}
				} else if (StringUtil.isNotBlank(source) && source.equals(SOURCE_PLAY)) {
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isRecorder) {
			toast(SliceApp.CONTEXT.getString(R.string.hint_isrecord));
		}else if(isConversion){
			toast("录音正在转换中，再次点击返回强制退出");
			isConversion = false;
		} else {
			finish();
		}
		// Back is consumed here, so the default handling cannot close the screen after the toast.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void showProgressDialog() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing) {
			progressDialog.dismiss();
		}
	}
	/**
	 * Probes access by starting a throwaway AudioRecord. If startRecording throws
	 * IllegalStateException or the state is not RECORDSTATE_RECORDING, it shows a dialog linking
	 * to app settings and returns false. Otherwise it stops and releases the probe and returns
	 * true.
	 */
	public boolean isHasPermission(Context context) {
		boolean isHas = true;
		bufferSizeInBytes = 0;
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,channelConfig, audioFormat);
		AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,channelConfig, audioFormat, bufferSizeInBytes);
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			isHas = false;
			showHintDialog(new DialogClickLinear() {

				@Override
				public void cancelClick() {

				}

				@Override
				public void defineClick() {
					context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
				}
			},"小零提示","你没有给爱零工app打开录音的权限","取消","打开录音权限",true);
		} else {
			audioRecord.stop();
			audioRecord.release();
		}
		return isHas;
	}

	/**
	 * With a minimum duration set, recording starts only after the user dismisses the hint.
	 * Otherwise the same steps run at once. The UI switches to recording mode before
	 * startRecording succeeds.
	 */
	private void clickStartRecord() {
		if(evidenceRequest.getRecordDuration() != 0){
			showHintDialog(new DialogDefineClick() {
				@Override
				public void defineClick() {
					tvRecording.setVisibility(View.VISIBLE);
					tvRecordNotice1.setVisibility(View.VISIBLE);
					tvRecordNotice2.setVisibility(View.VISIBLE);
					btHideScreen.setVisibility(View.VISIBLE);
					tvRecordTime.setTextColor(getResources().getColor(R.color.color_base));
					btStartRecord.setText(R.string.stop_record);
					createCacheFile();
					if(util == null){
						util = new AudioRecorder2Mp3Util(null,cacheDir,filePath);
					}
					try {
						if(util.startRecording()){
							// The counter resets before the thread starts. The thread posts its
							// first message immediately, so the display shows 1 right away.
							currentRecordTime = 0;
							// isClose must be true before start(), or RockonThread's loop would
							// exit at once.
							isClose = true;
							isRecorder = true;
							new RockonThread().start();
						}else{
							toast("请检查录音权项");
						}
					} catch (Exception e) {
						toast("请检查录音权项");
						MobclickAgent.reportError(SliceApp.CONTEXT, "开始录音：用户id："+BizLogic.getCurrentUser().userid+"失败原因:"+e.getMessage()+e.getCause());
					}
				}
			},SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),"这个录音至少需要录制"+DateUtil.castMinut(evidenceRequest.getRecordDuration()),"我知道了",false);
		}else{
			tvRecording.setVisibility(View.VISIBLE);
			tvRecordNotice1.setVisibility(View.VISIBLE);
			tvRecordNotice2.setVisibility(View.VISIBLE);
			btHideScreen.setVisibility(View.VISIBLE);
			tvRecordTime.setTextColor(getResources().getColor(R.color.color_base));
			btStartRecord.setText(R.string.stop_record);
			createCacheFile();
			if(util == null){
				util = new AudioRecorder2Mp3Util(null,cacheDir,filePath);
			}
			try {
				if(util.startRecording()){
					currentRecordTime = 0;
					isClose = true;
					isRecorder = true;
					new RockonThread().start();
				}else{
					toast("请检查录音权项");
				}
			} catch (Exception e) {
				toast("请检查录音权项");
				MobclickAgent.reportError(SliceApp.CONTEXT, "缓存录音：用户id："+BizLogic.getCurrentUser().userid+"失败原因:"+e.getMessage()+e.getCause());
			}
		}
	}

	private void clickStopRecord() {
		// Refuses to stop before the minimum. For example, with duration 300 and 120 seconds
		// recorded, 180 is passed to castMinut for the hint.
		if(evidenceRequest.getRecordDuration() != 0 && evidenceRequest.getRecordDuration() > currentRecordTime){
			showHintDialog(new DialogDefineClick() {
				@Override
				public void defineClick() {
				}
			},SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),"你还差"+DateUtil.castMinut(evidenceRequest.getRecordDuration()-currentRecordTime)+"才能结束哦","我知道了",false);
		}else{
			// Clearing isClose ends RockonThread after its current sleep, so at most one more tick
			// arrives.
			isClose = false;
			isRecorder = false;
			util.stopRecordingAndConvertFile();
			util.close();
			tvRecordTime.setText("00:00");
			tvRecording.setVisibility(View.GONE);
			tvRecordNotice1.setVisibility(View.GONE);
			tvRecordNotice2.setVisibility(View.GONE);
			btHideScreen.setVisibility(View.GONE);
			saveRecord();
		}
	}
	/**
	 * Cancel restores the idle UI so recording can start over. Confirm converts and saves the
	 * recording.
	 */
	private void saveRecord() {
		showHintDialog(new DialogClickLinear() {
			@Override
			public void cancelClick() {
				btStartRecord.setText(R.string.start_record);
				tvRecording.setVisibility(View.GONE);
				tvRecordNotice1.setVisibility(View.GONE);
				tvRecordNotice2.setVisibility(View.GONE);
				btHideScreen.setVisibility(View.GONE);
				tvRecordTime.setTextColor(getResources().getColor(R.color.text_color6));
			}

			@Override
			public void defineClick() {
				btStartRecord.setText("正在保存中");
				isConversion = true;

				showProgressDialog();
				// Conversion runs on the io scheduler. Only a true result from rawtoMp3 sets the
				// result code and finishes. Either result, or an error, closes the dialog on the
				// main thread.
				Observable.create(subscriber -> {
					if (util.rawtoMp3()){
						util = null;
						setResult(RESUNT_RECORD_OK);
						finish();
					}
					// onNext is emitted even when rawtoMp3 returns false, so the dialog closes and
					// isConversion resets without a failure toast. Only a thrown error shows
					// hint_record_faild.
					subscriber.onNext(null);
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ignored -> {
					dismissProgressDialog();
					isConversion = false;
				}, throwable -> {
					dismissProgressDialog();
					toast(SliceApp.CONTEXT.getString(R.string.hint_record_faild));
					isConversion = false;
				});
			}
		}, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.hint_save_record),SliceApp.CONTEXT. getString(R.string.again_record), SliceApp.CONTEXT.getString(R.string.save_record), false);
	}

	/**
	 * Loops while isClose: it sends an empty message, whose content the handler ignores, then
	 * sleeps one second. An interrupt is only logged, and the loop continues.
	 */
	class RockonThread extends Thread {
		public void run() {
			while (isClose) {
				Message msg = new Message();
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}
	}

}
