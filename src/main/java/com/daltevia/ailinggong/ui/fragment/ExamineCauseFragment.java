/*
 * Shows a slide-up dialog for choosing or typing a reason. newInstance puts the reason list in the
 * arguments, onCreate reads it back, and onCreateView binds the views and runs initWidget, which
 * animates the dialog in and fills the list. Tapping a reason copies it into the text field.
 * Confirming a non-blank, trimmed text hands it to the host activity through SelectCauseListening
 * and then dismisses. Dismissal reverses both animations and pops the back stack when they end, so
 * the fragment has to be shown through a back-stack transaction. The host activity must implement
 * SelectCauseListening.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.adapter.SelectCauseAdapter;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.ArrayList;

public class ExamineCauseFragment extends BaseFragment {
    View background;

    View dialog;

    RecyclerView rvCauseList;

    EditText etWriteCause;

    private SelectCauseAdapter adapter;
    /**
     * Stays null when the fragment has no arguments; the list is then left empty.
     */
    private ArrayList<String> causeList = null;

    /**
     * Used for both the fade and the slide, in both directions, so the two animations end
     * together.
     */
    private static final long ANIMATION_DURATION = 200;
    private SelectCauseListening selectCauseListening;
    /**
     * Makes the first dismiss the only one, so a second tap during the exit animation cannot pop
     * the back stack twice; it is never reset, since the fragment leaves when the pop completes.
     */
    private boolean dismissing = false;


    public static ExamineCauseFragment newInstance(ArrayList<String> causeList) {
        ExamineCauseFragment fragment = new ExamineCauseFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("causeList", causeList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            causeList = getArguments().getStringArrayList("causeList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View cause_dialog = inflater.inflate(R.layout.fragment_examine_cause_list, container, false);
        ButterKnife.inject(this, cause_dialog);
        initWidget();
        return cause_dialog;
    }

    private void initWidget() {
        // Fades the dimmed background in from fully transparent.
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(background, "alpha", 0f, 1f);
        bgAnimator.setDuration(ANIMATION_DURATION);
        bgAnimator.start();

        // Slides the dialog from just below the content area up to a 444 dp band at the bottom.
        // With a content height of 1920 px and 444 dp converting to 1332 px, y runs from 1920 to
        // 588. The activity's content view must already be measured; a measured height of 0 would
        // start the slide at 0 and end it above the top.
        ObjectAnimator dialogAnimator = ObjectAnimator.ofFloat(dialog, "y", getActivity().findViewById(android.R.id.content).getMeasuredHeight(), getActivity().findViewById(android.R.id.content).getMeasuredHeight() - DensityUtil.dip2px(getActivity(), 444));
        dialogAnimator.setDuration(ANIMATION_DURATION);
        dialogAnimator.start();

        adapter = new SelectCauseAdapter();
        rvCauseList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCauseList.setAdapter(adapter);
        // The tapped position indexes causeList, so the adapter's rows must match that list one
        // for one.
        adapter.setCallback((view, position) -> etWriteCause.setText(causeList.get(position)));

        if (causeList != null) {
            adapter.updateCauseList(causeList);
        }

    }

    /**
     * Mirrors initWidget: the background fades from 1 to 0 and the dialog slides back below the
     * content area.
     */
    private void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(background, "alpha", 1f, 0f);
        bgAnimator.setDuration(ANIMATION_DURATION);
        bgAnimator.start();

        ObjectAnimator dialogAnimator = ObjectAnimator.ofFloat(dialog, "y", getActivity().findViewById(android.R.id.content).getMeasuredHeight() - DensityUtil.dip2px(getActivity(), 444), getActivity().findViewById(android.R.id.content).getMeasuredHeight());
        dialogAnimator.setDuration(ANIMATION_DURATION);
        dialogAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                }
            }
        });
        dialogAnimator.start();
    }

    /**
     * A tap on the background or on btn_cancel only dismisses. Confirm trims the typed text: blank
     * text shows a toast and keeps the dialog open, otherwise the text goes to the listener and
     * the dialog then dismisses.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bg:
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm_cause:
                if (StringUtil.isBlank(etWriteCause.getText().toString().trim())) {
                    toast("原因不能为空");
                } else {
                    if (selectCauseListening != null) {
                        selectCauseListening.onSelectCause(etWriteCause.getText().toString().trim());
                    }
                    dismiss();
                }
                break;
        }
    }

    /**
     * Drops the activity reference so a late confirm cannot reach a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        selectCauseListening = null;
    }

    /**
     * The host activity must implement SelectCauseListening; otherwise the cast fails and the
     * ClassCastException is thrown again, stopping the attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            selectCauseListening = (SelectCauseListening) activity;
        } catch (ClassCastException e) {
            throw e;
        }
    }


    /**
     * Receives the trimmed, non-blank reason when the user confirms.
     */
    public interface SelectCauseListening {
        void onSelectCause(String cause);
    }

}
