package com.daltevia.ailinggong.view;

import com.daltevia.ailinggong.net.model.Task;

/**
 * Callbacks for a task's detail and for grabbing, starting, cancelling, finishing and withdrawing
 * it.
 */
public interface ITaskDetailView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String msg);

    void getTaskDetail(Task task);

    void showCountdownDialog();

    void dismissCountDownDialog();

    void waiting();

    void vieSuccess(String lastTaskId);

    void setTaskUnavailable();

    void setStarted();

    void setCancel();

    void setFinished();

    void setWithdraw();

    void checkLocation(String checkResult);

    void serverExecption(String source);

}
