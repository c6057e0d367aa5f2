/*
 * Dialog click listener that binds a TaskStep, its TaskStepResult and a string value. When any
 * dialog button is pressed, it forwards all three, plus the dialog and the button identifier, to
 * the activity's _lambda$null$273.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.DialogInterface;

import com.daltevia.ailinggong.net.model.TaskStep;
import com.daltevia.ailinggong.net.model.TaskStepResult;

final class TaskStepsActivity$$Lambda$15 implements DialogInterface.OnClickListener {
    private final TaskStepsActivity activity;
    private final TaskStep step;
    private final TaskStepResult stepResult;
    private final String value;

    /**
     * The three references are fixed here for the listener's lifetime, so a click always acts on
     * the objects given when the dialog was built, even if the activity has moved on to another
     * step since.
     */
    private TaskStepsActivity$$Lambda$15(TaskStepsActivity taskStepsActivity, TaskStep taskStep, TaskStepResult taskStepResult, String value) {
        this.activity = taskStepsActivity;
        this.step = taskStep;
        this.stepResult = taskStepResult;
        this.value = value;
    }

    private static DialogInterface.OnClickListener get$Lambda(TaskStepsActivity taskStepsActivity, TaskStep taskStep, TaskStepResult taskStepResult, String value) {
        return new TaskStepsActivity$$Lambda$15(taskStepsActivity, taskStep, taskStepResult, value);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TaskStepsActivity taskStepsActivity, TaskStep taskStep, TaskStepResult taskStepResult, String value) {
        return new TaskStepsActivity$$Lambda$15(taskStepsActivity, taskStep, taskStepResult, value);
    }

    /**
     * Nothing is checked or filtered here, and the dialog and which are passed straight through.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity._lambda$null$273(this.step, this.stepResult, this.value, dialogInterface, which);
    }
}
