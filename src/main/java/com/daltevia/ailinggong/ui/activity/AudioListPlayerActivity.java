/*
 * Plays a list of recordings one at a time. onCreate reads a local directory path and a JSON array
 * of remote URLs, and initView builds urlLis with the remote entries first, then the local files.
 * updateMediaPlayer replaces the MediaPlayer and prepares the new one asynchronously, starting
 * playback once it is ready. While playing, MuiscThread polls the position every 500 ms and posts
 * it through handler to freshProgress on the main thread. The horizontal list highlights
 * selectedPosition and switches track on tap, and isStartPlay decides whether the play button
 * starts or pauses.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AudioListPlayerActivity extends BaseActivity {

    private MediaPlayer mediaPlayer;
    private String path;
    private String remoteUrl;
    /**
     * Ends the polling loop in MuiscThread. It is set true while a new track is set up and by
     * exitPlay, and cleared in startPlay.
     */
    private boolean isPlayThreadStop;
    /**
     * Tracks whether playback is running as far as the UI knows. onClick uses it to choose between
     * startPlay and pausePlay, and freshProgress clears it at the end of a track.
     */
    private boolean isStartPlay;

    TextView audioTotalTime;
    SeekBar playSeekbar;
    TextView playCurrentTime;
    TextView playTotalTime;
    FrameLayout btnPlay;
    ImageView playStatus;
    RecyclerView rvAudio;

    /**
     * Length of the current track in ms as reported by the prepared player. It is also the seek
     * bar's max.
     */
    private int totalDuration;
    /**
     * Index into urlLis of the highlighted row. It starts at 0 because initView loads
     * urlLis.get(0).
     */
    private int selectedPosition = 0;
    private List<String> urlLis = new ArrayList<>();
    private MyAdapter adapter = new MyAdapter();
    /**
     * Time in ms of the last accepted row tap. Taps less than one second after it are ignored.
     */
    private long lastClickTime = 0L;
    private boolean initStart = false;

    /**
     * path is a directory whose non-JSON files become local recordings. remoteUrl is a JSON string
     * array of remote sources. Either may be null or blank.
     */
    public static Intent getIntent(Context context, String path, String remoteUrl) {
        Intent intent = new Intent(context, AudioListPlayerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("remoteUrl", remoteUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list_player);
        ButterKnife.inject(this);
        path = getIntent().getStringExtra("path");
        remoteUrl = getIntent().getStringExtra("remoteUrl");
        initView();
    }

    private static final String TAG = AudioListPlayerActivity.class.getName();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player on destroy, so audio stops with the screen.
        exitPlay();
    }

    private void initView() {

        // Every directory entry whose absolute path does not contain ".json" is added, including
        // any subdirectories.
        if (StringUtil.isNotBlank(path)) {
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    String absolutePath = f.getAbsolutePath();
                    if (!absolutePath.contains(".json")) {
                        urlLis.add(absolutePath);
                    }
                }
            }
        }

        //本地录音按路径排序，远程录音排在最前
        urlLis.sort(Comparator.naturalOrder());
        // Remote URLs are inserted at index 0 in reverse, so they end up first and in their JSON
        // order. For example, with remote [a, b] and local [x], inserting b and then a gives [a,
        // b, x].
        if (StringUtil.isNotBlank(remoteUrl)) {
            Gson gson = new Gson();
            String[] remoteUrls = gson.fromJson(remoteUrl, String[].class);
            for (int x = remoteUrls.length - 1; x >= 0; x--) {
                urlLis.add(0, remoteUrls[x]);
            }
        }

        // With at least one source, the list is shown horizontally and entry 0, which matches
        // selectedPosition, is loaded. Otherwise the player controls are hidden.
        if (urlLis.size() > 0) {
            rvAudio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvAudio.setAdapter(adapter);
            updateMediaPlayer(urlLis.get(0));
        } else {
            btnPlay.setVisibility(View.GONE);
            playSeekbar.setVisibility(View.GONE);
            playTotalTime.setVisibility(View.GONE);
            audioTotalTime.setVisibility(View.INVISIBLE);
            audioTotalTime.setText("当前没有录音文件");
            playCurrentTime.setVisibility(View.GONE);
        }


        //拖动
        playSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. The setProgress calls in freshProgress report
                // fromUser false, so they don't loop back into seekTo.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    freshProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    //更新播放内容
    private void updateMediaPlayer(String url) {
        // The dialog stays up until preparation ends or fails. The old player is released before a
        // new one is created, so only one player is held at a time.
        showProgressDialog();
        exitPlay();
        mediaPlayer = new MediaPlayer();
        try {
            // Polling is stopped and the play button disabled while the new source prepares,
            // because a MediaPlayer cannot start before it is prepared.
            isPlayThreadStop = true;
            //设置音频地址
            mediaPlayer.setDataSource(url);
            isStartPlay = false;
            playStatus.setBackgroundResource(R.drawable.ic_play_start);
            btnPlay.setEnabled(false);
            // prepareAsync returns at once. The listeners below run later on the main thread,
            // which created the player.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Duration, seek bar max and labels are set before startPlay, because
                    // startPlay compares the current position with totalDuration.
                    totalDuration = mediaPlayer.getDuration();
                    String s = TimeUtils.getTime(totalDuration);
                    playTotalTime.setText(s);
                    audioTotalTime.setText(s);
                    playSeekbar.setMax(totalDuration);
                    playSeekbar.setProgress(0);
                    playCurrentTime.setText("00:00");
                    btnPlay.setEnabled(true);
                    startPlay();
                    dismissProgressDialog();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    dismissProgressDialog();
                    ToastUtils.show("播放失败，请检查当前网络环境是否正常");
                    // Returning false leaves the error unhandled, so MediaPlayer also calls its
                    // completion listener; none is set here.
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtils.show("播放失败，请检查当前网络环境是否正常");
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.action_return) {
            finish();
        } else if (view.getId() == R.id.btn_play) {
            if (!isStartPlay) {
                startPlay();
            } else {
                pausePlay();
            }
        }
    }

    //开始播放
    public void startPlay() {
        //判断上次播放状况
        if (mediaPlayer.getCurrentPosition() == totalDuration) {
            // At the end of a run, freshProgress seeked the player to totalDuration. An exact
            // match here therefore means the track finished, and playback restarts from 0.
            playSeekbar.setProgress(0);
            playCurrentTime.setText("00:00");
            mediaPlayer.seekTo(0);
        }
        mediaPlayer.start();
        playStatus.setBackgroundResource(R.drawable.ic_play_pause);
        isStartPlay = true;
        // Each start launches a fresh polling thread. A previous thread ends on its own once it
        // finds the player not playing.
        playThread = new Thread(new MuiscThread());
        playThread.start();
        isPlayThreadStop = false;
    }

    //暂停播放
    public void pausePlay() {
        // isPlayThreadStop is left unchanged here. The polling thread still exits on its next
        // pass, because the player is no longer playing.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playStatus.setBackgroundResource(R.drawable.ic_play_start);
            isStartPlay = false;
        }
    }

    //退出播放
    public void exitPlay() {
        // stop is called only while the player is playing. reset and release then run in either
        // case, and the field is nulled so the null checks elsewhere see no player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                isPlayThreadStop = true;
                playThread = null;
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            playStatus.setBackgroundResource(R.drawable.ic_play_start);
            isStartPlay = false;
        }
    }

    //刷新进度
    public void freshProgress(int current) {
        // Receives a position in ms on the main thread, either from handler or from a user drag.
        playSeekbar.setProgress(current);
        playCurrentTime.setText(TimeUtils.getTime(current));

        // Within 500 ms of the end, the track counts as finished, since 500 ms polling may never
        // report the exact end. For example, with totalDuration 60000 and current 59700, the bar
        // is filled, the player is seeked to 60000 and the play icon returns. startPlay later
        // detects this and rewinds.
        if (totalDuration - current < 500) {
            playSeekbar.setProgress(totalDuration);
            playCurrentTime.setText(TimeUtils.getTime(totalDuration));
            isStartPlay = false;
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(totalDuration);
            }
            playStatus.setBackgroundResource(R.drawable.ic_play_start);
        }
    }

    private Thread playThread;
    /**
     * Built on the main thread with its looper, so positions polled on the worker thread and
     * carried in Message.what update the views there.
     */
    private Handler handler = new Handler() {				//自带的handle传送机制
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int current = msg.what;
            freshProgress(current);
        }
    };

    //监听播放状况的线程方法
    class MuiscThread implements Runnable {
        @Override
        public void run() {
            // mediaPlayer is copied into a local each pass, because exitPlay can null the field
            // from the main thread. An IllegalStateException from a released player ends the loop;
            // an interrupt only cuts that sleep short.
            while (!isPlayThreadStop && mediaPlayer != null) {
                try {
                    MediaPlayer mp = mediaPlayer;
                    if (mp != null && mp.isPlaying()) {
                        handler.sendEmptyMessage(mp.getCurrentPosition());
                    } else break;
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    break;
                }
            }
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        boolean isCanDelete = false;

        MyAdapter() {
        }

        MyAdapter(boolean isCanDelete) {
            this.isCanDelete = isCanDelete;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = inflater.inflate(R.layout.item_result_audio, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // Holders are recycled, so rows other than the selected one have their background
            // cleared explicitly.
            if (position == selectedPosition) {
                holder.flItem.setBackground(SliceApp.CONTEXT.getDrawable(R.drawable.bg_fl_stroke));
            } else {
                holder.flItem.setBackground(null);
            }

            holder.url = urlLis.get(position);

            // A throwaway player is prepared only to read this item's duration, and it is released
            // once the duration is known or preparing fails.
            MediaPlayer durationPlayer = new MediaPlayer();
            try {
                durationPlayer.setDataSource(holder.url);
                durationPlayer.prepareAsync();
                durationPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mpp) {
                        holder.mediaTime.setText(TimeUtils.getTime(mpp.getDuration()));
                        mpp.release();
                    }
                });
                durationPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mpp, int what, int extra) {
                        mpp.release();
                        // Returning true marks the error as handled, so no completion callback
                        // follows.
                        return true;
                    }
                });
            } catch (IOException e) {
                durationPlayer.release();
                e.printStackTrace();
            }

            // Rows are numbered from position + 1, so position 0 is shown as recording 1.
            holder.mediaNumber.setText("录音" + (position + 1));

            holder.flItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap within 1000 ms of the last accepted one only shows a toast. An
                    // accepted tap on the selected row updates lastClickTime but reloads nothing.
                    // A tap on another row loads its URL and refreshes the old and new positions,
                    // so the highlight moves.
                    if (System.currentTimeMillis() - lastClickTime > 1000) {
                        if (selectedPosition != position) {
                            updateMediaPlayer(holder.url);
                            notifyItemChanged(selectedPosition);
                            notifyItemChanged(position);
                            selectedPosition = position;
                        }
                        lastClickTime = System.currentTimeMillis();
                    } else {
                        ToastUtils.show("太快啦~");
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Follows urlLis, which initView fills before the adapter is attached.
            return urlLis == null ? 0 : urlLis.size();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mediaNumber;
        TextView mediaTime;
        FrameLayout flItem;

        String url;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills mediaNumber, mediaTime and flItem from the row view before onBindViewHolder
            // uses them.
            ButterKnife.inject(this, itemView);
            itemView.setTag(this);
        }
    }

}
