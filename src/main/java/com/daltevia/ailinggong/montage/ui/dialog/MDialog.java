/*
 * Custom dialog whose content is a data-bound layout backed by a DialogViewModel scoped to the
 * host activity, so dialogs from the same activity share one model. The context must be an
 * AppCompatActivity because it is cast for both the ViewModel and the lifecycle owner. Text
 * setters post to LiveData, so text appears asynchronously. Button clicks arrive through
 * DialogViewHandler: the left one is always reported to the EventListener, and the right one is
 * either reported or cancels the dialog, depending on isOverRide.
 */
package com.daltevia.ailinggong.montage.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.lorromex.android.databinding.DialogTasklistBinding;
import com.daltevia.ailinggong.R;

public class MDialog extends Dialog {
    public static final int BTN_LEFT = 1 ;
    public static final int BTN_RIGHT = 2 ;

    DialogTasklistBinding binding;

    public MDialog(Context context , EventListener listener , boolean isOverRide) {
        super(context, R.style.MDialogStyle);
        this.setCanceledOnTouchOutside(false);
        this.isRightOverride = isOverRide;
        this.mEventListener = listener ;
        // The ViewModel is scoped to the activity and may already hold texts from an earlier
        // dialog; initModel resets only the right button text.
        mViewModel = ViewModelProviders.of((AppCompatActivity) context).get(DialogViewModel.class);
        mViewModel.initModel();
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_tasklist, null, false);
        binding.setHandler(new DialogViewHandler() {
            @Override
            public void onRightButtonClick(View v) {
                // The flag is read when the button is clicked, not when the handler is created.
                if (isRightOverride) {
                    mEventListener.onButtonClick(MDialog.this, BTN_RIGHT);
                } else {
                    MDialog.this.cancel();
                }
            }

            @Override
            public void onLeftButtonClick(View v) {
                mEventListener.onButtonClick(MDialog.this, BTN_LEFT);
            }
        });
        binding.setItem(mViewModel);
        setContentView(binding.getRoot());
        // Without a lifecycle owner the binding would not observe the LiveData, and posted texts
        // would never reach the views.
        binding.setLifecycleOwner((AppCompatActivity) context);
    }

    /**
     * Restores the default right button text when a dialog is reused.
     */
    public void init() {
        mViewModel.initModel();
    }


    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    /**
     * With no override flag, the right button simply cancels the dialog.
     */
    public MDialog(Context context, EventListener listener) {
        this(context, listener, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setTitle(String title) {
        mViewModel.getTitle().postValue(title);
    }

    public void setContent(String content) {
        mViewModel.getContent().postValue(content);
    }

    /**
     * Because the setters use postValue, a call made right after setContent can still return the
     * previous value.
     */
    public String getContent() {
        return mViewModel.getContent().getValue();
    }

    public void setRightBtnText(String rightBtnText) {
        mViewModel.getRightBtnText().postValue(rightBtnText);
    }

    public void setLeftBtnText(String leftBtnText) {
        mViewModel.getLeftBtnText().postValue(leftBtnText);
    }

    EventListener mEventListener;

    private DialogViewModel mViewModel ;

    public interface EventListener {
        /**
         * 按钮点击
         */
        void onButtonClick(MDialog mDialog , int id);

    }

    /**
     * Field initializers run before the constructor body, so the value passed to the constructor
     * replaces this false.
     */
    private boolean isRightOverride = false ;
}
