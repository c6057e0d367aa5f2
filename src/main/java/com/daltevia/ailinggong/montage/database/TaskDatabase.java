package com.daltevia.ailinggong.montage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 任务数据库(单例), 只有一张任务表; 表的读写通过 taskDao()。
 */
public class TaskDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "task.db";
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_TASK = "task";
    static final String COLUMN_ID = "id";
    static final String COLUMN_TASK_TYPE = "task_type";
    static final String COLUMN_SAVE_PATH = "save_path";
    static final String COLUMN_STATUS = "status";
    static final String COLUMN_CREATE_TIME = "create_time";
    static final String COLUMN_REAL_TASK_ID = "real_task_id";

    private static volatile TaskDatabase instance;

    private final TaskDao taskDao;

    /**
     * The application context is kept, so the caller's activity is not held by the singleton.
     */
    public static TaskDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskDatabase.class) {
                if (instance == null) {
                    Context appContext = context.getApplicationContext();
                    instance = new TaskDatabase(appContext != null ? appContext : context);
                }
            }
        }
        return instance;
    }

    private TaskDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        taskDao = new TaskDao(this);
    }

    public TaskDao taskDao() {
        return taskDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids of deleted tasks from being handed out again, since the id also
        // names the task's folder.
        db.execSQL("CREATE TABLE " + TABLE_TASK + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TASK_TYPE + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_SAVE_PATH + " TEXT, "
                + COLUMN_STATUS + " TEXT, "
                + COLUMN_CREATE_TIME + " INTEGER NOT NULL DEFAULT 0, "
                + COLUMN_REAL_TASK_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASK);
        onCreate(db);
    }
}
