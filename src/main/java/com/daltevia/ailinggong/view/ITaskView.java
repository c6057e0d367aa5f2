package com.daltevia.ailinggong.view;

import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.presenter.TaskPresenter;

import java.util.List;

/**
 * Callbacks for the task list requests.
 */
public interface ITaskView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String msg);

    void showTaskList(List<Task> taskList, int start);

    void getTaskError();

    void resetAccountDialog();

    /**
     * source names the failed request and msg carries the server or error message; the other
     * values are the request's arguments, so the view can retry it (orderBy is null for getMyTask).
     */
    void serverExecption(String source, TaskPresenter.OrderBy orderBy, int start, String msg,
                         boolean today, String lat, String lon, String distance);

    /**
     * Receives the user's own tasks. Views that never load them keep this empty default.
     */
    default void getMyTaskList(List<Task> taskList, int start) {
    }

    /**
     * Receives the result of a keyword search. Views that never search keep this empty default.
     */
    default void showKeywordTaskList(List<Task> taskList) {
    }

}
