/*
 * Holds the display state of one stitch task as a ViewModel, filled from a RoomTask database
 * entity. The constructor takes the package root from the entity and then calls setRoomTask, which
 * copies id, status, create time and remote task id onto the fields; status and statusMessage are
 * LiveData for the UI to observe. The static helpers map the status strings Queued, Running,
 * Success, Failure and Terminated to a button label, a message colour and a message text for a
 * list row.
 */
package com.daltevia.ailinggong.montage.model;

import android.graphics.Color;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.ai.imagestitch.IStitchTaskStatus;
import com.daltevia.ailinggong.montage.base.MutableLiveDataSerial;
import com.daltevia.ailinggong.montage.database.entity.RoomTask;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Task extends ViewModel implements IStitchTaskStatus, Serializable {

    private int id;
    private String apiTaskId;
    private long createTime;
    private String name;
    /**
     * Field initializers run before the constructor body, so status already exists when
     * setRoomTask posts to it.
     */
    private MutableLiveDataSerial<String> status = new MutableLiveDataSerial<>();
    private MutableLiveDataSerial<String> statusMessage = new MutableLiveDataSerial<>();
    private String apiLogTaskId;

    /**
     * Root directory of the task package; getVideoPath and getRequestPath build their
     * subdirectories from it.
     */
    private String packPath; // 包存放的根目录

    private RoomTask roomTask;


    public Task(RoomTask roomTask) {
        this.packPath = roomTask.getSavePath();
        setRoomTask(roomTask);
    }

    /**
     * Terminated and any unknown status match none of the branches, so the button keeps whatever
     * text it had before.
     */
    public static void setBtnText(TextView btn, String status) {
        if ("Queued".equals(status) || "Running".equals(status)) {
            btn.setText("终止任务");
        }
        if ("Success".equals(status)) {
            btn.setText("拼接结果");
        }
        if ("Failure".equals(status)) {
            btn.setText("查看详情");
        }

    }

    /**
     * Green for Success, red for Failure, black for the other three known states; an unknown
     * status leaves the colour unchanged.
     */
    public static void setMessageColor(TextView msgText, String status) {
        if ("Queued".equals(status) || "Running".equals(status) || "Terminated".equals(status)) {
            msgText.setTextColor(Color.BLACK);
        }
        if ("Success".equals(status)) {
            msgText.setTextColor(Color.rgb(0x39, 0x7c, 0x00));
        }
        if ("Failure".equals(status)) {
            msgText.setTextColor(Color.rgb(0xea, 0x2e, 0x2e));
        }
    }
    /**
     * An unknown status leaves the previous text in place, so a recycled row may still show the
     * text of an earlier task.
     */
    public static void setMessageText(TextView msgText, String status) {
        if ("Queued".equals(status)) {
            msgText.setText("排队中");
        }
        if ("Running".equals(status)) {
            msgText.setText("拼接中，请稍后");
        }
        if ("Success".equals(status)) {
            msgText.setText("拼接成功");
        }
        if ("Failure".equals(status)) {
            msgText.setText("拼接失败");
        }
        if ("Terminated".equals(status)) {
            msgText.setText("已终止");
        }
    }

    /**
     * Returned as plain MutableLiveData, while the setter takes the serial subtype.
     */
    public MutableLiveData<String> getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(MutableLiveDataSerial<String> statusMessage) {
        this.statusMessage = statusMessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApiTaskId() {
        return apiTaskId;
    }

    public void setApiTaskId(String apiTaskId) {
        this.apiTaskId = apiTaskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateTimeText() {
        // createTime is held in seconds and multiplied by 1000 to make the milliseconds Date
        // expects, then formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(createTime * 1000));
    }

    public MutableLiveDataSerial<String> getStatus() {
        return status;
    }

    public void setStatus(MutableLiveDataSerial<String> status) {
        this.status = status;
    }

    public String getPackPath() {
        return packPath;
    }

    public void setPackPath(String packPath) {
        this.packPath = packPath;
    }

    public String getVideoPath() {
        // Both path getters end with a slash, so callers can append a file name directly.
        return getPackPath() + "/video/";
    }

    public String getRequestPath() {
        return getPackPath() + "/request/";
    }

    public RoomTask getRoomTask() {
        return roomTask;
    }

    public void setRoomTask(RoomTask roomTask) {
        this.roomTask = roomTask;
        // The entity id is a long and is narrowed to int here.
        this.id = (int) roomTask.getId();
        // postValue hands the value to the main thread later, so getStatus().getValue() read
        // straight after construction may not show it yet.
        this.status.postValue(roomTask.getStatus());
        this.createTime = roomTask.getCreateTime();
        this.apiTaskId = roomTask.getRealTaskId();
    }

    public String getApiLogTaskId() {
        return apiLogTaskId;
    }

    public void setApiLogTaskId(String apiLogTaskId) {
        this.apiLogTaskId = apiLogTaskId;
    }

    public int getTaskType() {
        // Not cached in a field, so it always reflects the current RoomTask.
        return roomTask.getTaskType();
    }
}
