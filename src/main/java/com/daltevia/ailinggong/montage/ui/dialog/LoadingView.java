/*
 * Modal, non-cancelable progress dialog with an indeterminate spinner and one message line,
 * inflated from its own layout. A message set before onCreate is held in mMessage and applied once
 * the view exists, while later calls write straight to the TextView. Both title setters are
 * rejected. mHasStarted follows the onStart and onStop calls.
 */
package com.daltevia.ailinggong.montage.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltevia.ailinggong.R;

public class LoadingView extends AlertDialog {

    private ProgressBar mProgress;
    private TextView mMessageView;

    private CharSequence mMessage;
    private boolean mHasStarted;

    public LoadingView(Context context) {
        this(context, R.style.LoadingView);
    }

    protected LoadingView(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView must come before super.onCreate because AlertDialog installs its content during
        // onCreate.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.db_dialog_loading, null);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mMessageView = (TextView) view.findViewById(R.id.message);
        setView(view);
        super.onCreate(savedInstanceState);
        mProgress.setIndeterminate(true);
        setCancelable(false);
        // Applies a message that was buffered while the view did not yet exist.
        if (mMessage != null) {
            setMessage(mMessage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    @Override
    public void setTitle(CharSequence title) {
        // This layout has no title area, so both title overloads throw instead of silently
        // ignoring the text.
        throw new UnsupportedOperationException("Don't invoke this method in " + getClass().getSimpleName());
    }

    @Override
    public void setTitle(int titleId) {
        throw new UnsupportedOperationException("Don't invoke this method in " + getClass().getSimpleName());
    }

    @Override
    public void setMessage(CharSequence message) {
        if (mMessageView != null) {
            mMessageView.setText(message);
        } else {
            mMessage = message;
        }
    }

}
