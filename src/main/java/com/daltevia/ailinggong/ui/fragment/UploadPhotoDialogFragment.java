package com.daltevia.ailinggong.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.PhotoRequirement;
import com.daltevia.ailinggong.ui.activity.ViewImageActivity;
import com.daltevia.ailinggong.ui.adapter.RequirementPhotosAdapter;
import com.daltevia.ailinggong.util.StringUtil;

/**
 * Dialog shown before the first evidence of a task step is taken: says what to hand in (photo,
 * video or recording), shows the step's example images, and on confirm asks the host activity
 * ({@link OnTakePhotoListener}) to start the camera, the video recorder or the sound recorder.
 */
public class UploadPhotoDialogFragment extends DialogFragment {

    private static final String ARG_REQUIREMENT = "requirement";
    private static final String ARG_HINT = "hint";
    private static final String ARG_FORCE_CAMERA = "forceCamera";

    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_RECORD = "record";

    @Nullable
    private OnTakePhotoListener listener;

    /**
     * Implemented by the task step screens. onTakePhoto is always called for photos; for videos and
     * recordings a screen implements either the form with the camera flag or the one without it,
     * and the other falls back to it.
     */
    public interface OnTakePhotoListener {
        /**
         * @param forceCamera true: the camera only; false: the user may also pick from the gallery
         */
        void onTakePhoto(boolean forceCamera);

        default void onTakeVideo(boolean forceCamera) {
            onTakeVideo();
        }

        default void onTakeVideo() {
        }

        default void onTakeRecord(boolean forceCamera) {
            onTakeRecord();
        }

        default void onTakeRecord() {
        }
    }

    /**
     * The requirement's own camera flag applies and the default hint is shown.
     */
    public static UploadPhotoDialogFragment newInstance(PhotoRequirement requirement) {
        return newInstance(requirement, null, requirement != null && requirement.isForceCamera());
    }

    /**
     * @param hint        text shown under the title; blank for the default hint of the evidence
     *                    type
     * @param forceCamera passed on to the host: true allows the camera only
     */
    public static UploadPhotoDialogFragment newInstance(PhotoRequirement requirement, String hint, boolean forceCamera) {
        UploadPhotoDialogFragment fragment = new UploadPhotoDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_REQUIREMENT, requirement);
        args.putString(ARG_HINT, hint);
        args.putBoolean(ARG_FORCE_CAMERA, forceCamera);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof OnTakePhotoListener) {
            listener = (OnTakePhotoListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_upload_photo, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        PhotoRequirement requirement = (PhotoRequirement) args.getSerializable(ARG_REQUIREMENT);
        String hint = args.getString(ARG_HINT);
        final boolean forceCamera = args.getBoolean(ARG_FORCE_CAMERA, false);
        final String evidenceType = requirement != null && StringUtil.isNotBlank(requirement.getEvidenceType())
                ? requirement.getEvidenceType() : "photo";

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_upload_title);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_upload_hint);
        TextView tvExampleLabel = (TextView) view.findViewById(R.id.tv_upload_example_label);
        RecyclerView rvExamples = (RecyclerView) view.findViewById(R.id.rv_upload_examples);
        Button btCancel = (Button) view.findViewById(R.id.bt_upload_cancel);
        Button btTake = (Button) view.findViewById(R.id.bt_upload_take);

        if (TYPE_VIDEO.equals(evidenceType)) {
            tvTitle.setText(R.string.please_upload_video);
            tvHint.setText(R.string.hint_upload_dialog_video);
            btTake.setText(R.string.text_upload_dialog_video);
        } else if (TYPE_RECORD.equals(evidenceType)) {
            tvTitle.setText(R.string.please_upload_record);
            tvHint.setText(R.string.hint_upload_dialog_record);
            btTake.setText(R.string.text_upload_dialog_record);
        } else {
            tvTitle.setText(R.string.please_upload_photo);
            int hintRes = forceCamera ? R.string.hint_upload_dialog_camera : R.string.hint_upload_dialog_photo;
            tvHint.setText(hintRes);
            btTake.setText(R.string.text_take_photo);
        }
        if (StringUtil.isNotBlank(hint)) {
            tvHint.setText(hint);
        }

        // 示例图片：没有示例时整块隐藏
        if (requirement != null && requirement.getImages() != null && !requirement.getImages().isEmpty()) {
            final RequirementPhotosAdapter adapter = new RequirementPhotosAdapter();
            rvExamples.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            rvExamples.setAdapter(adapter);
            adapter.setUrls(requirement.getImages());
            adapter.setItemClickListener((url, position) ->
                    startActivity(ViewImageActivity.getIntent(getActivity(), adapter.getCurrImageList(), url, position, false, true)));
            tvExampleLabel.setVisibility(View.VISIBLE);
            rvExamples.setVisibility(View.VISIBLE);
        } else {
            tvExampleLabel.setVisibility(View.GONE);
            rvExamples.setVisibility(View.GONE);
        }

        btCancel.setOnClickListener(v -> dismissAllowingStateLoss());
        btTake.setOnClickListener(v -> {
            // The listener is kept before dismissing, since onDetach clears it.
            OnTakePhotoListener l = listener;
            dismissAllowingStateLoss();
            if (l == null) {
                return;
            }
            if (TYPE_VIDEO.equals(evidenceType)) {
                l.onTakeVideo(forceCamera);
            } else if (TYPE_RECORD.equals(evidenceType)) {
                l.onTakeRecord(forceCamera);
            } else {
                l.onTakePhoto(forceCamera);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // 85% of the screen width, e.g. 918 px on a 1080 px screen; height follows the content.
        int w = (int) (requireContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        window.setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
