/*
 * Supplies an Observable.OnSubscribe that carries one directory path and, each time the Observable
 * is subscribed, passes that path and the new subscriber to
 * TaskStepsJumpActivity._lambda$removeFileInDir$173, so the work runs at subscription time rather
 * than when this object is created.
 */
package com.daltevia.ailinggong.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.Observable;
import rx.Subscriber;

final class TaskStepsJumpActivity$$Lambda$1 implements Observable.OnSubscribe {
    private final String arg$1;

    private TaskStepsJumpActivity$$Lambda$1(String outDir) {
        this.arg$1 = outDir;
    }

    private static Observable.OnSubscribe get$Lambda(String outDir) {
        return new TaskStepsJumpActivity$$Lambda$1(outDir);
    }

    public static Observable.OnSubscribe lambdaFactory$(String outDir) {
        return new TaskStepsJumpActivity$$Lambda$1(outDir);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        TaskStepsJumpActivity._lambda$removeFileInDir$173(this.arg$1, (Subscriber) obj);
    }
}
