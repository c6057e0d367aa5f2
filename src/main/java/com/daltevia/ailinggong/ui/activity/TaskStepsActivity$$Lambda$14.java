/*
 * Dialog click listener that carries a string value and, on any button press, calls the activity's
 * _lambda$null$272 with that value, the dialog and the button identifier.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.DialogInterface;

final class TaskStepsActivity$$Lambda$14 implements DialogInterface.OnClickListener {
    private final TaskStepsActivity activity;
    /**
     * Set once at construction, so a dialog needing a different value needs its own listener.
     */
    private final String value;

    private TaskStepsActivity$$Lambda$14(TaskStepsActivity taskStepsActivity, String value) {
        this.activity = taskStepsActivity;
        this.value = value;
    }

    private static DialogInterface.OnClickListener get$Lambda(TaskStepsActivity taskStepsActivity, String value) {
        return new TaskStepsActivity$$Lambda$14(taskStepsActivity, value);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TaskStepsActivity taskStepsActivity, String value) {
        return new TaskStepsActivity$$Lambda$14(taskStepsActivity, value);
    }

    /**
     * The which argument is passed on unchanged, so the activity method is what tells the buttons
     * apart.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$null$272(this.value, dialogInterface, which);
    }
}
