/*
 * Fetches task lists for one ITaskView through the REST client inherited from BasePresenter, and
 * hands each reply back to the view on the Android main thread. Each fetch follows the same path:
 * take a fresh timestamp, read the current user from BizLogic, put the request parameters into a
 * SignUtil.SignBuilder, build the signature string, then pass the same values plus that string to
 * one API endpoint. Replies share one rule: ret 0 with a non-null detail list goes to the view,
 * any other ret toasts the server message, and ret 1 or 6 also opens the account reset dialog. The
 * methods differ in page size, in whether a progress dialog is shown, and in whether failures are
 * also reported through serverExecption.
 */
package com.daltevia.ailinggong.presenter;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.net.response.TaskListRes;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.view.ITaskView;

import java.util.Date;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TaskPresenter extends BasePresenter {

    public static final String TAG = "TaskPresenter";
    /**
     * Set once by the constructor; every progress, list, toast and error callback in this class
     * goes to this one view.
     */
    private ITaskView view;


    /**
     * Sort keys sent as the orderby parameter; toString yields the lowercase wire value, e.g.
     * ENDTIME gives "endtime", and that exact string is both signed and passed to the endpoint.
     */
    public enum OrderBy {
        SALARY("salary"),
        ENDTIME("endtime"),
        DISTANCE("distance"),
        POINTS("points");
        private String value;
        OrderBy(String value) {
            this.value = value;
        }
        @Override
        public String toString() {
            return value;
        }

        /**
         * Maps a wire value back to a constant, ignoring case, so "Distance" gives DISTANCE; an
         * unmatched value or null falls through the loop to SALARY, since equalsIgnoreCase(null)
         * is false.
         */
        public static OrderBy getEnum(String value) {
            for (OrderBy myEnum : OrderBy.values()) {
                if (myEnum.value.equalsIgnoreCase(value)) {
                    return myEnum;
                }
            }
            return OrderBy.SALARY;
        }
    }

    public TaskPresenter(ITaskView view) {
        this.view = view;
    }

    /**
     * Loads one page of all tasks for the city stored under current_city, sorted by field; start
     * is the offset, and the server's detail.start is what goes back to showTaskList. A progress
     * dialog is shown before the request and both callbacks dismiss it.
     */
    public void getAllTask(OrderBy field, final int start) {

        String timestamp = DateUtil.getCurrentTime();
        // Read from preferences on every call, so a city change takes effect on the next page
        // request.
        final String city = SliceApp.PREF.getString("current_city");

        view.showProgressDialog();
        User user = BizLogic.getCurrentUser();
        // The signed set includes pagesize 20 and cellphonetype 10, which are not among
        // getAllTasks' arguments below; when editing either the builder or the call, keep the two
        // sets aligned.
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("userid", user.userid).put("orderby", field.toString())
                .put("start", start + "").put("city", city)
                .put("pagesize", "20")
                .put("cellphonetype", "10")
                .put("timestamp", timestamp);
        // build() turns the collected pairs into the string passed last to the endpoint as once.
        String once = builder.build();
        // observeOn moves both callbacks onto the Android main thread, which the view's UI calls
        // need; no subscribeOn is set in this method.
        restClient.provideApi()
                .getAllTasks(user.userid, field.toString(), start, city, timestamp, once)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<TaskListRes>>() {
                    @Override
                    public void call(Response<TaskListRes> response) {
                        // Dismissed before anything else so the dialog closes whatever ret the
                        // server sends.
                        view.dismissProgressDialog();

                        if (response.ret == 0) {
                            // A successful reply without detail or list makes no view call besides
                            // the dismiss.
                            if (response.detail != null && response.detail.list != null) {
                                view.showTaskList(response.detail.list, response.detail.start);
                            }
                        } else {
                            view.toast(response.msg);
                            // After the toast, codes 1 and 6 also open the account reset dialog;
                            // every other non-zero code stops at the toast.
                            if (response.ret == 1 || response.ret == 6) {
                                view.resetAccountDialog();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Any Throwable from the observable ends here; there is no server message,
                        // so the fixed get_task_err string is shown instead.
                        view.dismissProgressDialog();
                        view.toast(SliceApp.CONTEXT.getString(R.string.get_task_err));
                        Logger.e(TAG, "getAllTask", e);
                    }
                });

    }

    /**
     * Same flow as getAllTask, with the same signed parameters, progress dialog and reply
     * handling, but against the getEeayTasks endpoint.
     */
    public void getEeayTasks(OrderBy field, final int start) {
      String timestamp = DateUtil.getCurrentTime();
      final String city = SliceApp.PREF.getString("current_city");

      view.showProgressDialog();
      User user = BizLogic.getCurrentUser();
      SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
          .put("userid", user.userid).put("orderby", field.toString())
          .put("start", start + "").put("city", city)
          .put("pagesize", "20")
          .put("cellphonetype", "10")
          .put("timestamp", timestamp);
      String once = builder.build();
      restClient.provideApi()
          .getEeayTasks(user.userid, field.toString(), start, city, timestamp, once)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Response<TaskListRes>>() {
              @Override
              public void call(Response<TaskListRes> response) {
                  view.dismissProgressDialog();
                  if (response.ret == 0) {
                      if (response.detail != null && response.detail.list != null) {
                          view.showTaskList(response.detail.list, response.detail.start);
                      }
                  } else {
                      view.toast(response.msg);
                      if (response.ret == 1 || response.ret == 6) {
                          view.resetAccountDialog();
                      }
                  }
              }
          }, new Action1<Throwable>() {
              @Override
              public void call(Throwable e) {
                  view.dismissProgressDialog();
                  view.toast(SliceApp.CONTEXT.getString(R.string.get_task_err));
                  Logger.e(TAG, "getAllTask", e);
              }
          });

    }



    /**
     * Loads the current user's own tasks, either those dated today or those matching status;
     * curTaskSize is the offset, so a caller already holding 20 tasks passes 20 for the next page.
     * No progress dialog is shown, and failures reach the view through getTaskError plus a
     * serverExecption report naming this method and the offset.
     */
    public void getMyTask(boolean today, int curTaskSize, String status) {

        String timestamp = DateUtil.getCurrentTime();
        User user = BizLogic.getCurrentUser();
        // Formatted from now by DateUtil; the same string is signed and sent to the today
        // endpoint.
        String date = DateUtil.getRequestDateString(new Date());
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("start", curTaskSize + "")
                .put("pagesize", "20");
        // The two modes sign different keys: today adds date and ignores status entirely,
        // otherwise status is required.
        if (today) {
            builder.put("date", date);
        } else {
            // status must be non-null here, since length() is called on it; an empty status ends
            // the call with a toast and no request.
            if (status.length() > 0) {
                builder.put("status", status);
            } else {
                view.toast("获取任务出错");
                return;
            }

        }
        builder.put("cellphonetype", "10");
        builder.put("timestamp", timestamp);
        String once = builder.build();
        Observable<Response<TaskListRes>> observable;

        // Repeats the branch above so the endpoint chosen always matches the keys that were
        // signed.
        if (today) {
            observable = restClient.provideApi().getMyTodayTasks(user.userid, date, curTaskSize, timestamp, once);
        } else {
            observable = restClient.provideApi().getMyTasks(user.userid, curTaskSize, status, timestamp, once);
        }

        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<TaskListRes>>() {
                    @Override
                    public void call(Response<TaskListRes> response) {
                        // Success goes to getMyTaskList rather than showTaskList, with the
                        // server's echoed start.
                        if (response.ret == 0) {

                            if (response.detail != null) {
                                if (response.detail != null && response.detail.list != null) {
                                    view.getMyTaskList(response.detail.list, response.detail.start);
                                }
                            }
                        } else {
                            view.toast(response.msg);
                            // serverExecption receives the method name, the offset and the server
                            // message, with null and empty strings in the sort and location slots
                            // this request does not use.
                            view.serverExecption("getMyTask", null, curTaskSize, response.msg, false,"","","");
                            if (response.ret == 1 || response.ret == 6) {
                                view.resetAccountDialog();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A transport failure reports e.getMessage(), which may be null, in the
                        // same serverExecption slot as the server message above.
                        view.getTaskError();
                        view.serverExecption("getMyTask", null, curTaskSize, e.getMessage(), false,"","","");
                        Logger.e(TAG, "getMyTask", e);
                    }
                });
    }

    /**
     * Loads the user's finished tasks, twenty per page from start, with status 5,6 in the
     * signature; channel is applied to the REST client before the API is obtained. Shows a
     * progress dialog and dismisses it in both callbacks.
     */
    public void getMyFinishedTasks(final int start, String channel) {

        String timestamp = DateUtil.getCurrentTime();
        view.showProgressDialog();
        User user = BizLogic.getCurrentUser();
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("userid", user.userid).put("start", start + "")
                .put("status", "5,6")
                .put("pagesize", "20")
                .put("timestamp", timestamp);
        String once = builder.build();
        // Runs before provideApi, so whatever channel state it sets is in place when this
        // request's API is taken.
        restClient.checkoutChannel(channel);
        restClient.provideApi()
                .getMyFinishedTasks(user.userid, start, timestamp, once)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<TaskListRes>>() {
                    @Override
                    public void call(Response<TaskListRes> response) {
                        view.dismissProgressDialog();
                        if (response.ret == 0) {

                            if (response.detail != null) {
                                if (response.detail != null && response.detail.list != null) {

                                    view.showTaskList(response.detail.list, response.detail.start);
                                }
                            }
                        } else {
                            // A server error both toasts and calls getTaskError, unlike
                            // getAllTask, which only toasts.
                            view.toast(response.msg);
                            view.getTaskError();
                            if (response.ret == 1 || response.ret == 6) {
                                view.resetAccountDialog();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // getTaskError comes before the dismiss and the fixed error toast.
                        view.getTaskError();
                        view.dismissProgressDialog();
                        view.toast(SliceApp.CONTEXT.getString(R.string.get_task_err));
                        Logger.e(TAG, "getFinishedTask", e);
                    }
                });
    }


    /**
     * Same flow as getMyFinishedTasks, without a status key, against the archived-tasks endpoint;
     * channel is again applied before provideApi.
     */
    public void getArchivedTasks(final int start, String channel) {

        String timestamp = DateUtil.getCurrentTime();
        view.showProgressDialog();
        User user = BizLogic.getCurrentUser();
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("userid", user.userid).put("start", start + "")
                .put("pagesize", "20")
                .put("timestamp", timestamp);
        String once = builder.build();
        restClient.checkoutChannel(channel);
        restClient.provideApi()
                .getArchivedTasks(user.userid, start, timestamp, once)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<TaskListRes>>() {
                    @Override
                    public void call(Response<TaskListRes> response) {
                        view.dismissProgressDialog();
                        if (response.ret == 0) {

                            if (response.detail != null) {
                                if (response.detail != null && response.detail.list != null) {
                                    view.showTaskList(response.detail.list, response.detail.start);
                                }
                            }
                        } else {
                            view.toast(response.msg);
                            view.getTaskError();
                            if (response.ret == 1 || response.ret == 6) {
                                view.resetAccountDialog();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        view.getTaskError();
                        view.dismissProgressDialog();
                        view.toast(SliceApp.CONTEXT.getString(R.string.get_task_err));
                        Logger.e(TAG, "getFinishedTask", e);
                    }
                });
    }

    /**
     * Loads up to 100 tasks near lat/lon within distance, paged by start and sorted by orderBy,
     * with no progress dialog. Both server and transport errors go to serverExecption with
     * orderBy, start, lat, lon and distance alongside the message, and a server error also calls
     * getTaskError.
     */
    public void getNearbyTask(int start, String lat, String lon, String distance, OrderBy orderBy) {
        String timestamp = DateUtil.getCurrentTime();
        User user = BizLogic.getCurrentUser();
        DateUtil.getRequestDateString(new Date());
        // Page size here is 100, against 20 in getNearbyTwentyTask and getHomeTask, which
        // otherwise sign the same keys.
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("start", start + "")
                .put("orderby", orderBy.toString())
                .put("distance", distance)
                .put("pagesize", "100")
                .put("cellphonetype", "10")
                .put("lat", lat).put("lon", lon)
                .put("timestamp", timestamp);

        String once = builder.build();
        restClient.provideApi()
                .getMyNearbyTasks(user.userid, start, orderBy.toString(), distance, lat, lon, timestamp, once)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<TaskListRes>>() {
                    @Override
                    public void call(Response<TaskListRes> response) {
                        if (response.ret == 0) {
                            if (response.detail != null) {
                                if (response.detail != null && response.detail.list != null) {
                                    view.showTaskList(response.detail.list, response.detail.start);
                                }
                            }
                        } else {
                            view.toast(response.msg);
                            view.getTaskError();
                            // The captured start, orderBy and location arguments are passed
                            // through unchanged, so the report describes exactly this request.
                            view.serverExecption("getNearbyTask",orderBy, start, response.msg, false,lat,lon,distance);
                            if (response.ret == 1 || response.ret == 6) {
                                view.resetAccountDialog();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        view.getTaskError();
                        view.serverExecption("getNearbyTask",orderBy, start, e.getMessage(), false,lat,lon,distance);
                        Logger.e(TAG, "getMyNearbyTask", e);
                    }
                });
    }

    //直接获取附近的所有工作
    public void getNearbyTask(String lat, String lon, String lon_user, String lat_user, String distance, boolean isSkipShopVerify) {
        // Unpaged nearby query: no start or orderby is signed or sent, while pagesize 100 and
        // cellphonetype 10 are passed as literal arguments, together with a second coordinate pair
        // lon_user/lat_user.
        String timestamp = DateUtil.getCurrentTime();
        User user = BizLogic.getCurrentUser();
        DateUtil.getRequestDateString(new Date());
        // isSkipShopVerify becomes "1" or "0" and the same string is both signed and sent, e.g.
        // true signs skip_shopverify=1.
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("distance", distance)
                .put("pagesize", "100")
                .put("cellphonetype", "10")
                .put("lat", lat).put("lon", lon)
                .put("lon_user", lon_user).put("lat_user",lat_user)
                .put("skip_shopverify",(isSkipShopVerify?"1":"0"))
                .put("timestamp", timestamp);

        String once = builder.build();
        // Argument order follows the endpoint's parameter list: lon_user comes before lat_user,
        // and the skip flag sits just before the timestamp.
        restClient.provideApi()
                .getMyNearbyTasks(user.userid, distance, "100", "10",lat, lon,
                        lon_user,lat_user,(isSkipShopVerify?"1":"0"), timestamp, once)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<TaskListRes>>() {
                    @Override
                    public void call(Response<TaskListRes> response) {
                        if (response.ret == 0) {
                            if (response.detail != null) {
                                if (response.detail != null && response.detail.list != null) {
                                    view.showTaskList(response.detail.list, response.detail.start);
                                }
                            }
                        } else {
                            view.toast(response.msg);
                            view.getTaskError();
                            if (response.ret == 1 || response.ret == 6) {
                                view.resetAccountDialog();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Failures only call getTaskError and log; no toast or serverExecption
                        // report is made.
                        view.getTaskError();
                        Logger.e(TAG, "getMyNearbyTask", e);
                    }
                });
    }

    //直接获取附近的所有工作
    public void getNearbyTask(String lat, String lon, String lon_user, String lat_user, String distance, boolean isSkipShopVerify,String keyword) {
        // Same as the overload above plus keyword, which is signed last and passed to the endpoint
        // between the timestamp and the signature string.
        String timestamp = DateUtil.getCurrentTime();
        User user = BizLogic.getCurrentUser();
        DateUtil.getRequestDateString(new Date());
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("distance", distance)
                .put("pagesize", "100")
                .put("cellphonetype", "10")
                .put("lat", lat).put("lon", lon)
                .put("lon_user", lon_user).put("lat_user",lat_user)
                .put("skip_shopverify",(isSkipShopVerify?"1":"0"))
                .put("timestamp", timestamp)
                .put("keyword",keyword);

        String once = builder.build();
        restClient.provideApi()
                .getMyNearbyTasks(user.userid, distance, "100", "10",lat, lon,
                        lon_user,lat_user,(isSkipShopVerify?"1":"0"), timestamp, keyword,once)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<TaskListRes>>() {
                    @Override
                    public void call(Response<TaskListRes> response) {
                        if (response.ret == 0) {
                            if (response.detail != null) {
                                if (response.detail != null && response.detail.list != null) {
                                    view.showTaskList(response.detail.list, response.detail.start);
                                }
                            }
                        } else {
                            view.toast(response.msg);
                            view.getTaskError();
                            if (response.ret == 1 || response.ret == 6) {
                                view.resetAccountDialog();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        view.getTaskError();
                        Logger.e(TAG, "getMyNearbyTask", e);
                    }
                });
    }

    /**
     * Keyword search near lat/lon on a fixed first page: start "0", orderby "distance", pagesize
     * "100" and cellphonetype "10" are written once in the builder and again as literals in the
     * call, so changing one means changing both.
     */
    public void getNearbyTaskByKeyword(String lat, String lon, String distance, String keyword) {
        String timestamp = DateUtil.getCurrentTime();
        User user = BizLogic.getCurrentUser();
        DateUtil.getRequestDateString(new Date());

        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("distance", distance)
                .put("pagesize", "100")
                .put("cellphonetype", "10")
                .put("start", "0")
                .put("orderby", "distance")
                .put("lat", lat).put("lon", lon)
                .put("keyword", keyword)
                .put("timestamp", timestamp);

        String once = builder.build();
        restClient.provideApi()
                .getMyNearbyTasksByKeyword(user.userid, distance, "100","10","0","distance", lat, lon, keyword, timestamp, once)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<TaskListRes>>() {
                    @Override
                    public void call(Response<TaskListRes> response) {
                        if (response.ret == 0) {
                            if (response.detail != null) {
                                if (response.detail != null && response.detail.list != null) {
                                    // Results go to showKeywordTaskList, which takes no offset
                                    // because the request always asks for the first page.
                                    view.showKeywordTaskList(response.detail.list);
                                }
                            }
                        } else {
                            view.toast(response.msg);
                            view.getTaskError();

                            if (response.ret == 1 || response.ret == 6) {
                                view.resetAccountDialog();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Failures only reach getTaskError; nothing is logged or toasted.
                        view.getTaskError();
                    }
                });
    }

    /**
     * Paged nearby query like the first getNearbyTask overload, but with page size 20 and its own
     * endpoint; serverExecption reports name getNearbyTwentyTask.
     */
    public void getNearbyTwentyTask(int start, String lat, String lon, String distance, OrderBy orderBy) {
        String timestamp = DateUtil.getCurrentTime();
        User user = BizLogic.getCurrentUser();
        DateUtil.getRequestDateString(new Date());
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("start", start + "")
                .put("orderby", orderBy.toString())
                .put("distance", distance)
                .put("pagesize","20")
                .put("cellphonetype", "10")
                .put("lat", lat).put("lon", lon)
                .put("timestamp", timestamp);

        String once = builder.build();
        restClient.provideApi()
                .getMyNearbyTwentyTasks(user.userid, start, orderBy.toString(), distance, lat, lon, timestamp, once)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<TaskListRes>>() {
                    @Override
                    public void call(Response<TaskListRes> response) {
                        if (response.ret == 0) {
                            if (response.detail != null) {
                                if (response.detail != null && response.detail.list != null) {
                                    view.showTaskList(response.detail.list, response.detail.start);
                                }
                            }
                        } else {
                            view.toast(response.msg);
                            view.getTaskError();
                            view.serverExecption("getNearbyTwentyTask",orderBy, start, response.msg, false,lat,lon,distance);
                            if (response.ret == 1 || response.ret == 6) {
                                view.resetAccountDialog();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        view.getTaskError();
                        view.serverExecption("getNearbyTwentyTask",orderBy, start, e.getMessage(), false,lat,lon,distance);
                        Logger.e(TAG, "getMyNearbyTask", e);
                    }
                });
    }


    /**
     * Paged location query against getMyHomeTasks with page size 20; unlike the other nearby
     * variants it shows a progress dialog and closes it in both callbacks.
     */
    public void getHomeTask(int start, String lat, String lon, String distance, OrderBy orderBy) {
        String timestamp = DateUtil.getCurrentTime();
        view.showProgressDialog();
        User user = BizLogic.getCurrentUser();
        DateUtil.getRequestDateString(new Date());
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder()
                .put("userid", user.userid)
                .put("start", start + "")
                .put("orderby", orderBy.toString())
                .put("distance", distance)
                .put("pagesize", "20")
                .put("cellphonetype","10")
                .put("lat",lat).put("lon",lon)
                .put("timestamp", timestamp);

        String once = builder.build();
        restClient.provideApi()
                .getMyHomeTasks(user.userid,start,orderBy.toString(),distance,lat,lon,timestamp,once)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<TaskListRes>>() {
                    @Override
                    public void call(Response<TaskListRes> response) {
                        view.dismissProgressDialog();
                        if (response.ret == 0) {
                            if (response.detail != null) {
                                if (response.detail != null && response.detail.list != null) {
                                    view.showTaskList(response.detail.list, response.detail.start);
                                }
                            }
                        } else {
                            view.toast(response.msg);
                            view.getTaskError();
                            // ret 1 and ret 6 take separate branches that do the same thing,
                            // matching the combined test in the other methods.
                            if (response.ret == 1 ) {
                                view.resetAccountDialog();
                            } else if (response.ret == 6) {
                                view.resetAccountDialog();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        view.dismissProgressDialog();
                        // A transport failure calls getTaskError and then shows the fixed
                        // get_task_err toast after the dialog closes.
                        view.getTaskError();

                        view.toast(SliceApp.CONTEXT.getString(R.string.get_task_err));

                        Logger.e(TAG, "getMyHomeTasks", e);
                    }
                });
    }



}
