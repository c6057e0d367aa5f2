/*
 * Holds a dialog's four texts as LiveData that the layout binds to. Construction and every
 * initModel call reset the right button text to the cancel label. postValue delivers on the main
 * thread later, so values are not visible immediately. The setters replace the LiveData object
 * itself, so observers bound to the old object do not see later posts.
 */
package com.daltevia.ailinggong.montage.ui.dialog;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DialogViewModel extends ViewModel {


    MutableLiveData<String> title = new MutableLiveData<>();
    MutableLiveData<String> content = new MutableLiveData<>();
    MutableLiveData<String> leftBtnText= new MutableLiveData<>();
    MutableLiveData<String> rightBtnText = new MutableLiveData<>();

    public DialogViewModel() {
        initModel();
    }

    /**
     * Called again by each new MDialog and by init(), so a reused ViewModel gets its right button
     * reset while the title, content and left text keep earlier values.
     */
    public void initModel() {
        // 右侧按钮默认为取消
        rightBtnText.postValue(RIGHT_BTN_CANCEL);
    }

    static final String RIGHT_BTN_CANCEL = "取消";

    public MutableLiveData<String> getTitle() {
        return title;
    }

    public void setTitle(MutableLiveData<String> title) {
        this.title = title;
    }

    public MutableLiveData<String> getContent() {
        return content;
    }

    public void setContent(MutableLiveData<String> content) {
        this.content = content;
    }

    public MutableLiveData<String> getLeftBtnText() {
        return leftBtnText;
    }

    public void setLeftBtnText(MutableLiveData<String> leftBtnText) {
        this.leftBtnText = leftBtnText;
    }

    public MutableLiveData<String> getRightBtnText() {
        return rightBtnText;
    }

    public void setRightBtnText(MutableLiveData<String> rightBtnText) {
        this.rightBtnText = rightBtnText;
    }
}
