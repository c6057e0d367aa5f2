/*
 * Stateless DialogDefineClick whose defineClick calls the static
 * TaskStepsActivity$6._lambda$onItemClick$270; lambdaFactory$ always returns one shared instance.
 */
package com.daltevia.ailinggong.ui.activity;

import com.daltevia.ailinggong.ui.base.BaseActivity;

final class TaskStepsActivity$6$$Lambda$1 implements BaseActivity.DialogDefineClick {
    private static final TaskStepsActivity$6$$Lambda$1 instance = new TaskStepsActivity$6$$Lambda$1();

    private TaskStepsActivity$6$$Lambda$1() {
    }

    public static BaseActivity.DialogDefineClick lambdaFactory$() {
        return instance;
    }

    /**
     * No arguments or state reach the handler; it runs the same way for every click.
     */
    public void defineClick() {
        TaskStepsActivity$6._lambda$onItemClick$270();
    }
}
