/*
 * Presenter behind a task detail screen that talks to the task server on behalf of the user
 * captured at construction. Each request method signs its parameters with SignBuilder, usually
 * selects a channel on restClient, calls the API, and reports the outcome to the ITaskDetailView
 * on the main thread through dialogs, toasts and state setters. Grabbing a task takes two steps:
 * vieTask submits the request, then pollVieStatus repeatedly calls getTaskStatus until the caller
 * stops it or a 60-second watchdog gives up. Successful start, cancel, finish and withdraw calls
 * post a TaskStatusEvent on the bus so other listeners can update that task.
 */
package com.daltevia.ailinggong.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.SignUtil.SignBuilder;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.net.response.TaskVieStatusRes;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.view.ITaskDetailView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TaskDetailPresenter extends BasePresenter {

  /**
   * Polling period in seconds for pollVieStatus; with the 3-second initial delay, polls fire at
   * roughly 3, 8, 13 … 58 seconds, about 12 tries before the 60-second watchdog.
   */
  private static final long POLL_STATE_INTERVAL = 5;

  private ITaskDetailView view;

  /**
   * Read once here; every request reads user.userid, so a current user must exist before any
   * request method runs.
   */
  private User user;

  public TaskDetailPresenter(ITaskDetailView view) {
    this.view = view;
    this.user = BizLogic.getCurrentUser();
  }

  //得到任务详情
  public void fetchTaskDetail(final String taskId, String channel) {
    // Computed once because the same timestamp must be both signed and sent; two separate reads
    // could differ and break the signature.
    final String timestamp = DateUtil.getCurrentTime();
    view.showProgressDialog();

    SignBuilder signBuilder = new SignBuilder();
    String sign = signBuilder
        .put("userid", user.userid)
        .put("taskid", taskId)
        .put("timestamp", timestamp)
        .build();

    // The channel is set on restClient before provideApi, so the request goes through the channel
    // the caller named.
    restClient.checkoutChannel(channel);
    restClient.provideApi()
        .getTaskDetail(user.userid, taskId, timestamp, sign)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Response<Task>>() {
          @Override
          public void call(Response<Task> response) {
            view.dismissProgressDialog();
            // On success with a null detail nothing further happens; the progress dialog has
            // already been dismissed above.
            if (response.ret == 0) {
              if (response.detail != null) {
                view.getTaskDetail(response.detail);
              }
            }else{
              view.toast(response.msg);
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            view.dismissProgressDialog();
            // Network or parsing failures show a generic message instead of the server's msg.
            view.toast(SliceApp.CONTEXT.getString(R.string.get_task_detai_fail));
          }
        });
  }
  //开始抢单
  public void vieTask(String taskId, String channel) {
    final String timestamp = DateUtil.getCurrentTime();
    // The countdown dialog stays open when the request is accepted; getTaskStatus or the polling
    // watchdog closes it later.
    view.showCountdownDialog();

    // Fixed client type code, included both in the signature and in the request.
    String cellphonetype = "10";

    SignBuilder signBuilder = new SignBuilder();
    String sign = signBuilder
        .put("userid", user.userid)
        .put("taskid", taskId)
        .put("cellphonetype", cellphonetype)
        .put("timestamp", timestamp)
        .build();

    restClient.checkoutChannel(channel);
    restClient.provideApi()
        .vieTask(user.userid, taskId, cellphonetype, timestamp, sign)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          // ret 0 only means the request was accepted; whether the task was won comes from polling
          // getTaskStatus.
          if (response.ret == 0) {
            view.waiting();
          } else {
            view.dismissCountDownDialog();
            view.toast(response.msg);
          }
        }, throwable -> {
          view.dismissCountDownDialog();
          view.toast(SliceApp.CONTEXT.getString(R.string.vie_fail));
        });
  }

  //轮询获取抢单结果
  public Subscription pollVieStatus(String taskId) {
    // timer(3, 5, SECONDS) emits after 3 seconds, then every 5 seconds, until unsubscribed; the
    // returned subscription lets the caller stop polling once a result arrives, because
    // getTaskStatus never stops it itself.
    Subscription pollSubscription = Observable.timer(3, POLL_STATE_INTERVAL, TimeUnit.SECONDS)
        .subscribe((l) -> getTaskStatus(taskId));
    // Watchdog: after 60 seconds, if polling is still running, it stops polling, closes the
    // countdown and reports a server error; if the caller already unsubscribed, it does nothing.
    Observable.timer(60, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((l)-> {
      if (!pollSubscription.isUnsubscribed()) {
        pollSubscription.unsubscribe();
        view.dismissCountDownDialog();
        view.toast(SliceApp.CONTEXT.getString(R.string.server_error));
      }
    });
    return pollSubscription;
  }

  /**
   * Does not call checkoutChannel, so it uses whichever channel restClient currently has, normally
   * the one set by vieTask.
   */
  public void getTaskStatus(String taskId) {
    final String timestamp = DateUtil.getCurrentTime();
    SignBuilder signBuilder = new SignBuilder();
    String sign = signBuilder
        .put("userid", user.userid)
        .put("taskid", taskId)
        .put("timestamp", timestamp)
        .build();

    restClient.provideApi()
        .getTaskVieStatus(user.userid, taskId, timestamp, sign)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Response<List<TaskVieStatusRes>>>() {
          @Override
          public void call(Response<List<TaskVieStatusRes>> response) {
            // ret 0 means the grab succeeded; the first entry's taskid is passed on, or null when
            // the list is null or empty.
            if (response.ret == 0) {
              view.dismissCountDownDialog();
              if (response.detail != null && !response.detail.isEmpty()) {
                view.vieSuccess(response.detail.get(0).taskid);
              } else {
                view.vieSuccess(null);
              }
            } else if (response.ret == 303) {
              //已经被抢
              view.setTaskUnavailable();
              // The dialog closes only after the view is marked unavailable, so the unavailable
              // state is shown as it closes.
              view.dismissCountDownDialog();
            } else {
              // Any other ret leaves the countdown open and polling running, so the next tick or
              // the watchdog decides.
              int ret = response.ret;
            }
          }
        }, (e) -> {
          // Errors are only logged; polling continues on the next tick.
          Logger.e(TaskDetailPresenter.class.getSimpleName(), "get status err", e);
        });
  }

  /**
   * Sends op "start"; the op string appears both in the signature and as the request's op
   * argument, so the two must match.
   */
  public void startTask(String taskId, String channel) {
    final String timestamp = DateUtil.getCurrentTime();
    view.showProgressDialog();
    SignBuilder signBuilder = new SignBuilder();
    String sign = signBuilder
        .put("userid", user.userid)
        .put("taskid", taskId)
        .put("op", "start")
        .put("timestamp", timestamp)
        .build();

    restClient.checkoutChannel(channel);
    restClient.provideApi()
        .updateTaskStatus(user.userid, "start", taskId, timestamp, sign)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((response) -> {
          view.dismissProgressDialog();
          if (response.ret == 0) {
            view.setStarted();
            // Status "3" is posted for this taskId so other screens holding the task can update.
            BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(taskId, "3"));
          } else {
            view.toast(response.msg);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            view.dismissProgressDialog();
          }
        });
  }

  /**
   * Same flow as startTask, but goes through cacheUpdateTaskStatus, with cacheuploadstatus "10"
   * both signed and sent.
   */
  public void startCacheTask(String taskId, String channel) {
    final String timestamp = DateUtil.getCurrentTime();
    view.showProgressDialog();
    SignBuilder signBuilder = new SignBuilder();
    String sign = signBuilder
            .put("userid", user.userid)
            .put("taskid", taskId)
            .put("cacheuploadstatus", "10")
            .put("op", "start")
            .put("timestamp", timestamp)
            .build();

    restClient.checkoutChannel(channel);
    restClient.provideApi()
            .cacheUpdateTaskStatus(user.userid, "start", taskId, "10", timestamp, sign)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((response) -> {
              view.dismissProgressDialog();
              if (response.ret == 0) {
                view.setStarted();
                BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(taskId, "3"));
              } else {
                view.toast(response.msg);
              }
            }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                view.dismissProgressDialog();
              }
            });


  }

  /**
   * Cancelling sends op "cancel"; on success it updates the view, notifies listeners and forgets
   * any stored result for the task.
   */
  public void cancelTask(String taskId, String channel) {
    final String timestamp = DateUtil.getCurrentTime();
    view.showProgressDialog();
    SignBuilder signBuilder = new SignBuilder();
    String sign = signBuilder
            .put("userid", user.userid)
            .put("taskid", taskId)
            .put("op", "cancel")
            .put("timestamp", timestamp)
            .build();

    restClient.checkoutChannel(channel);
    restClient.provideApi()
            .updateTaskStatus(user.userid, "cancel", taskId, timestamp, sign)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((response) -> {
              view.dismissProgressDialog();
              if (response.ret == 0) {
                view.setCancel();
                // CancelTaskEvent is posted first, then status "1" for this task.
                BusProvider.getInstance().post(new AppEvent.CancelTaskEvent());
                BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(taskId, "1"));
                // Removes the entry keyed by taskId from "task_result_preference"; apply writes it
                // asynchronously, so the removal is not yet on disk when the callback returns.
                SharedPreferences taskResultPreference = SliceApp.CONTEXT.getSharedPreferences("task_result_preference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = taskResultPreference.edit();
                editor.remove(taskId);
                editor.apply();
              } else {
                view.toast(response.msg);
              }
            }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                view.dismissProgressDialog();
              }
            });

  }

  /**
   * Joins the picture paths with commas, for example ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg"; an
   * empty list gives "", and a null list throws at size().
   */
  public void finishTask(String taskId, List<String> picList) {
    StringBuilder paths = new StringBuilder();
    for (int i = 0; i < picList.size(); i ++) {
      paths.append(picList.get(i));
      if (i != picList.size() - 1) {
        paths.append(",");
      }
    }
    SignBuilder signBuilder = new SignBuilder();
    String sign = signBuilder
        .put("userid", user.userid)
        .put("taskid", taskId)
        .put("photocertlist", paths.toString())
        .put("op", "finish")
        .build();

    // No checkoutChannel call here, so the request uses restClient's current channel, and the
    // joined paths go in the argument position other updateTaskStatus calls use for the timestamp.
    restClient.provideApi()
        .updateTaskStatus(user.userid, "finish", taskId, paths.toString(), sign)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((response) -> {
          view.dismissProgressDialog();
          if (response.ret == 0) {
            view.setFinished();
            BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(taskId, "4"));
          } else {
            view.toast(response.msg);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            view.dismissProgressDialog();
          }
        });
  }

  /**
   * Parameters come in lon, lat order, but the signature and the API call both use lat before lon.
   */
  public void serverCheckUserLocation(String taskId, String lon, String lat, String channel) {

    final String timestamp = DateUtil.getCurrentTime();
    view.showProgressDialog();

    SignBuilder signBuilder = new SignBuilder();
    String sign = signBuilder
        .put("userid", user.userid)
        .put("taskid", taskId)
        .put("lat", lat)
        .put("lon", lon)
        .put("timestamp", timestamp)
        .build();

    restClient.checkoutChannel(channel);
    restClient.provideApi()
        .checkUserLocation(user.userid, taskId, lat, lon, timestamp, sign)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((response) -> {
          view.dismissProgressDialog();
          if (response.ret == 0) {
            // Only a detail exactly equal to "pass" counts as passing; putting the literal first
            // means a null detail falls into the failure branch instead of throwing.
            if("pass".equals(response.detail)){
              view.toast(SliceApp.CONTEXT.getString(R.string.text_server_pass));
              // The argument here is always the string "pass", since this branch is reached only
              // on that value.
              view.checkLocation(response.detail.toString());
            }else{
              view.toast(SliceApp.CONTEXT.getString(R.string.text_server_failed));
            }
          } else {
            view.toast(response.msg);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            view.dismissProgressDialog();
          }
        });
  }

  /**
   * Mirrors cancelTask, but calls setWithdraw and posts status "3" instead of "1"; it also posts
   * CancelTaskEvent and clears the stored result for the task.
   */
  public void withdrawTask(String taskId, String channel) {
    final String timestamp = DateUtil.getCurrentTime();
    view.showProgressDialog();

    SignBuilder signBuilder = new SignBuilder();
    String sign = signBuilder
            .put("userid", user.userid)
            .put("taskid", taskId)
            .put("op", "withdraw")
            .put("timestamp", timestamp)
            .build();

    restClient.checkoutChannel(channel);
    restClient.provideApi()
            .updateTaskStatus(user.userid, "withdraw", taskId, timestamp, sign)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((response) -> {
              view.dismissProgressDialog();
              if (response.ret == 0) {
                view.setWithdraw();
                BusProvider.getInstance().post(new AppEvent.CancelTaskEvent());
                BusProvider.getInstance().post(new AppEvent.TaskStatusEvent(taskId, "3"));
                SharedPreferences taskResultPreference = SliceApp.CONTEXT.getSharedPreferences("task_result_preference", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = taskResultPreference.edit();
                editor.remove(taskId);
                editor.apply();
              } else {
                view.toast(response.msg);
              }
            }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                view.dismissProgressDialog();
              }
            });
  }
}
