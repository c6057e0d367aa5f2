package com.daltevia.ailinggong.montage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.daltevia.ailinggong.montage.database.entity.RoomTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务表的增删改查。Write failures throw android.database.SQLException.
 */
public class TaskDao {

    private final TaskDatabase database;

    TaskDao(TaskDatabase database) {
        this.database = database;
    }

    /**
     * Inserts the task and returns the new row id. An id of 0 lets the database pick one; the
     * task object itself is not changed, so callers set the returned id on it.
     */
    public long insert(RoomTask task) throws SQLException {
        ContentValues values = toValues(task);
        if (task.getId() != 0) {
            values.put(TaskDatabase.COLUMN_ID, task.getId());
        }
        return database.getWritableDatabase().insertOrThrow(TaskDatabase.TABLE_TASK, null, values);
    }

    /**
     * Writes every column of the row with the task's id.
     */
    public void update(RoomTask task) throws SQLException {
        database.getWritableDatabase().update(TaskDatabase.TABLE_TASK, toValues(task),
                TaskDatabase.COLUMN_ID + " = ?", new String[]{String.valueOf(task.getId())});
    }

    public void delete(RoomTask task) throws SQLException {
        database.getWritableDatabase().delete(TaskDatabase.TABLE_TASK,
                TaskDatabase.COLUMN_ID + " = ?", new String[]{String.valueOf(task.getId())});
    }

    /**
     * Returns null when no row has this id.
     */
    public RoomTask getById(long id) {
        Cursor cursor = database.getReadableDatabase().query(TaskDatabase.TABLE_TASK, null,
                TaskDatabase.COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * All tasks in id order.
     */
    public List<RoomTask> getAll() {
        List<RoomTask> tasks = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query(TaskDatabase.TABLE_TASK, null,
                null, null, null, null, TaskDatabase.COLUMN_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                tasks.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return tasks;
    }

    private static ContentValues toValues(RoomTask task) {
        ContentValues values = new ContentValues();
        values.put(TaskDatabase.COLUMN_TASK_TYPE, task.getTaskType());
        values.put(TaskDatabase.COLUMN_SAVE_PATH, task.getSavePath());
        values.put(TaskDatabase.COLUMN_STATUS, task.getStatus());
        values.put(TaskDatabase.COLUMN_CREATE_TIME, task.getCreateTime());
        values.put(TaskDatabase.COLUMN_REAL_TASK_ID, task.getRealTaskId());
        return values;
    }

    private static RoomTask fromCursor(Cursor cursor) {
        RoomTask task = new RoomTask();
        task.setId(cursor.getLong(cursor.getColumnIndexOrThrow(TaskDatabase.COLUMN_ID)));
        task.setTaskType(cursor.getInt(cursor.getColumnIndexOrThrow(TaskDatabase.COLUMN_TASK_TYPE)));
        task.setSavePath(cursor.getString(cursor.getColumnIndexOrThrow(TaskDatabase.COLUMN_SAVE_PATH)));
        task.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(TaskDatabase.COLUMN_STATUS)));
        task.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow(TaskDatabase.COLUMN_CREATE_TIME)));
        task.setRealTaskId(cursor.getString(cursor.getColumnIndexOrThrow(TaskDatabase.COLUMN_REAL_TASK_ID)));
        return task;
    }
}
