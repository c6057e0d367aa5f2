/*
 * Handles taps on the step-evidence grid of TaskStepsActivity, turning an item click into playback
 * or viewing and a delete click into removal from the current step's result. A non-null URL opens
 * existing evidence: a video or MP4 player, an MP3 player or ViewImageActivity, chosen by the
 * step's evidence type. A null URL starts adding evidence, after read-only, locked-redo and
 * pending-upload checks. All state is read from and written to the owning activity: its step list,
 * current index, current step, mode flags and the ResultPhotosAdapter with its path-to-upload
 * maps.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.Option;
import com.daltevia.ailinggong.net.model.PhotoRequirement;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.TaskStep;
import com.daltevia.ailinggong.net.model.TaskStepResult;
import com.daltevia.ailinggong.ui.adapter.ResultPhotosAdapter;
import com.daltevia.ailinggong.ui.fragment.UploadPhotoDialogFragment;
import com.daltevia.ailinggong.util.NetWorkUtil;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.List;

class PhotoItemClickListener implements ResultPhotosAdapter.ItemClickListener {

    /**
     * Owning screen whose fields hold the shared state; taskStep and the current step result are
     * reached through it on each click.
     */
    final TaskStepsActivity activity;

    PhotoItemClickListener(TaskStepsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(String url) {
        // A null url means the add slot was tapped rather than an existing item.
        if (url != null) {
            String urlWithScheme = url;
            if (url.startsWith("/")) {
                urlWithScheme = "file://" + url;
            }
            if (activity.taskStep.getEvidenceType().equals("video")) {
                if (urlWithScheme.contains("http://")) {
                    if (NetWorkUtil.isWifiActive()) {
                        String vurl = null;
                        List<ResultVideo> fresultV;
                        // Re-reads the current step from the list before its results are used, so
                        // taskStep matches currentStepIndex.
                        activity.taskStep = activity.taskSteps.get(activity.currentStepIndex);
                        fresultV = activity.getCurrentStepResult().getVideos();
                        // The tapped url is a thumbnail, so the playable video URL is found by
                        // matching thumbUrl; if several match, the last one wins, and if none
                        // match nothing opens.
                        for (ResultVideo v : fresultV) {
                            if (v.getThumbUrl().equals(url))
                                vurl = v.getVideoUrl();
                        }
                        if (StringUtil.isNotBlank(vurl)) {
                            try {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setDataAndType(Uri.parse(vurl), "video/mp4");
                                activity.startActivity(it);
                            } catch (Exception e) {
                                // Starting the activity throws when no app handles video/mp4, so
                                // the user is told to install a player instead of the screen
                                // crashing.
                                activity.toast(SliceApp.CONTEXT.getString(R.string.hint_check_unplayer));
                            }
                        }
                    } else {
                        activity.toast(activity.getResources().getString(R.string.please_wifi_play));
                    }

                } else {
                    // Local videos are looked up in the adapter's nativeVideo map, keyed by the
                    // thumbnail path, which holds the video file path.
                    String vurl = activity.resultPhotoAdapter.nativeVideo.get(url) == null ? null
                            : "file://" + activity.resultPhotoAdapter.nativeVideo.get(url);
                    if (StringUtil.isNotBlank(vurl)) {
                        try {
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            it.setDataAndType(Uri.parse(vurl), "video/mp4");
                            activity.startActivity(it);
                        } catch (Exception e) {
                            activity.toast(SliceApp.CONTEXT.getString(R.string.hint_check_unplayer));
                        }
                    }
                }

            } else if (activity.taskStep.getEvidenceType().equals("record")) {
                if (urlWithScheme.contains("http://")) {
                    if (NetWorkUtil.isWifiActive()) {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setDataAndType(Uri.parse(url), "audio/mp3");
                        activity.startActivity(it);
                    } else {
                        activity.toast(activity.getResources().getString(R.string.please_wifi_play));
                    }
                } else {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.parse("file://" + url), "audio/mp3");
                    activity.startActivity(it);
                }
            } else {
                // Any evidence type other than video or record, including a missing one, is shown
                // as an image.
                activity.startActivity(ViewImageActivity.getIntent(activity, urlWithScheme, false));
            }
        } else {
            final TaskStep taskStep = activity.taskSteps.get(activity.currentStepIndex);
            TaskStepResult stepResult = activity.getCurrentStepResult();

            // In read mode nothing can be added, so the tap only shows a hint.
            if (activity.currMODE.equals("read")) {
                activity.toast(activity.getString(R.string.text_hint_readonly));
                return;
            }
            // During a redo, a step whose isPassed is "20" cannot be changed.
            if (activity.isRedo && StringUtil.isNotBlank(activity.getCurrentStepResult().getIsPassed()) && activity.getCurrentStepResult().getIsPassed().equals("20")
                    ) {
                activity.toast(activity.getString(R.string.hint_notalter));
                return;
            }
            int flag = 0;
            try {
                String dHint = SliceApp.CONTEXT.getString(R.string.upload_photo_notfinlish2);
                if (taskStep.getEvidenceType().equals("video")) {
                    dHint = SliceApp.CONTEXT.getString(R.string.upload_video_notfinlish2);
                    for (String photo : activity.resultPhotoAdapter.getCurrStepsPath()) {
                        if (!photo.contains("http://"))
                            if (activity.resultPhotoAdapter.pathUrlVideoPair.get(photo) == null)
                                flag++;
                    }
                } else {
                    if (taskStep.getEvidenceType().equals("record")) {
                        dHint = SliceApp.CONTEXT.getString(R.string.upload_record_notfinlish2);
                        for (String photo : activity.resultPhotoAdapter.getCurrStepsPath()) {
                            if (!photo.contains("http://"))
                                if (activity.resultPhotoAdapter.pathUrlVideoPair.get(photo) == null)
                                    flag++;
                        }
                    } else {
                        for (String photo : activity.resultPhotoAdapter.getCurrStepsPath()) {
                            if (!photo.contains("http://"))
                                if (activity.resultPhotoAdapter.pathUrlPair.get(photo) == null)
                                    flag++;
                        }
                    }
                }


                // Three or more items still waiting blocks adding: for example, three local photos
                // missing from pathUrlPair give flag 3, so the hint dialog appears and nothing is
                // captured. With two pending, capture continues.
                if (flag > 2) {
                    activity.showHintDialog(() -> {

                    }, activity.getString(R.string.text_daltevia_hint), dHint,
                            SliceApp.CONTEXT.getString(R.string.i_know), true);

                    return;

                }
            } catch (NullPointerException e) {

            }
            // A blank evidence type falls back to photo.
            String evidecetype = "photo";
            if (StringUtil.isNotBlank(taskStep.getEvidenceType()))
                evidecetype = taskStep.getEvidenceType();
            // text, info and multi-option steps
            if ("text".equals(taskStep.getType()) || "info".equals(taskStep.getType()) || "moptions".equals(taskStep.getType())) {
                // More than one adapter item means evidence already exists, so capture starts
                // directly; otherwise a dialog first shows the step's photo requirements.
                if (activity.resultPhotoAdapter.getItemCount() > 1) {
                    if (evidecetype.equals("video"))
                        activity.doMyTaskVideo();
                    else {
                        if (evidecetype.equals("record"))
                            activity.onTakeRecord();
                        else
                            activity.onTakePhoto(taskStep.isForceCamera());
                    }
                } else {
                    PhotoRequirement reqs = new PhotoRequirement(taskStep);
                    final UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(reqs);
                    dialog.show(activity.getSupportFragmentManager(), "upload");
                }

            } else if ("options".equals(taskStep.getType())) {

                // When no option matches the selected id, or nothing is selected, a default Option
                // supplies the forceCamera flag and requirements.
                Option currentOption = new Option();
                if (taskStep.getOptions() != null) {
                    for (Option option : taskStep.getOptions())
                        if (stepResult.getSelectedOptionId() != null && stepResult.getSelectedOptionId().equals(option.getOptionId())) {
                            currentOption = option;
                            break;
                        }
                }

                // The same branching as for text steps, but forceCamera and the requirements come
                // from the chosen option. Step types other than text, info, moptions and options
                // do nothing here.
                if (activity.resultPhotoAdapter.getItemCount() > 1) {
                    if (evidecetype.equals("video"))
                        activity.doMyTaskVideo();
                    else {
                        if (evidecetype.equals("record"))
                            activity.onTakeRecord();
                        else
                            activity.onTakePhoto(currentOption.isForceCamera());
                    }
                } else {
                    PhotoRequirement reqs = new PhotoRequirement(currentOption);
                    final UploadPhotoDialogFragment dialog = UploadPhotoDialogFragment.newInstance(reqs);
                    dialog.show(activity.getSupportFragmentManager(), "upload");
                }
            }
        }
    }

    @Override
    public void onDeleteClick(int pos, String url) {
        if (activity.taskStep.getEvidenceType().equals("video")) {
            // The same redo lock as for adding: a passed step ("20") ignores deletions.
            if (activity.isRedo && StringUtil.isNotBlank(activity.getCurrentStepResult().getIsPassed()) && activity.getCurrentStepResult().getIsPassed().equals("20")
                    )
                return;
            List<ResultVideo> currentVideos = activity.getCurrentStepResult().getVideos();


            // Videos are removed by matching the thumbnail URL rather than by pos, because the
            // tapped item is a thumbnail.
            for (int n = 0; n < currentVideos.size(); n++) {
                if (currentVideos.get(n).getThumbUrl().equals(url))
                    currentVideos.remove(currentVideos.get(n));

            }

        } else {
            if (activity.taskStep.getEvidenceType().equals("record")) {
                if (activity.isRedo && StringUtil.isNotBlank(activity.getCurrentStepResult().getIsPassed()) && activity.getCurrentStepResult().getIsPassed().equals("20")
                        )
                    return;
                List<String> currentRecords = activity.getCurrentStepResult().getRecords();
                // Records and photos are removed by position; a pos at or past the list size is
                // ignored.
                if (currentRecords.size() > pos) {
                    currentRecords.remove(pos);
                }
            } else {
                if (activity.isRedo && StringUtil.isNotBlank(activity.getCurrentStepResult().getIsPassed()) && activity.getCurrentStepResult().getIsPassed().equals("20")
                        )
                    return;
                List<String> currentPhotos = activity.getCurrentStepResult().getPhotos();
                if (currentPhotos.size() > pos) {
                    currentPhotos.remove(pos);
                }
            }
        }
    }
}
