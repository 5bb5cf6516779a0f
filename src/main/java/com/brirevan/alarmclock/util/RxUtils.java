/*
 * Supplies logging and no-op callbacks for RxJava subscriptions and a helper that runs a Runnable
 * off the main thread. runOnIoThread emits one placeholder item through ioThreadTransformer, runs
 * the action as that item passes, and routes any exception the action throws to logError instead
 * of the caller.
 */
package com.brirevan.alarmclock.util;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.brirevan.log.LogUtil;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class RxUtils {
    private static final String TAG = "RxUtils";


    /**
     * The single item emitted by runOnIoThread; its value is never read.
     */
    private static final Object FIRST_EVENT = new Object();

    public static <T> Action1<T> emptyNext() {
        return Actions.empty();
    }

    public static Action0 logCompleted(final String tag) {
        return new Action0() {
            @Override
            public void call() {
                LogUtil.d(tag, "onCompleted");
            }
        };
    }

    public static Action1<Throwable> logError(final String tag) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) { LogUtil.e(tag, "onError: ", throwable); }
        };
    }

    public static <T> Action1<T> logNext(final String tag) {
        return new Action1<T>() {
            @Override
            public void call(T t) {
                LogUtil.i(tag, "onNext:" + t);
            }
        };
    }
    @NonNull
    public static Observable.Transformer<Object, Object> ioThreadTransformer = new Observable.Transformer<Object, Object>() {
        @Override
        public Observable<Object> call(Observable<Object> observable) {
            // Checked when compose runs, on the caller's thread: off the main thread the chain
            // runs synchronously there and runOnIoThread returns after the action finishes; on the
            // main thread it returns at once and the action runs on the io scheduler.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                return observable;
            }
            return observable.subscribeOn(Schedulers.io());
        }
    };


    /**
     * 后台io方法， 默认如果在主线程中会跑线程，捕获了异常
     */
    public static void runOnIoThread(@NonNull final Runnable action) {
        Observable.just(FIRST_EVENT).compose(ioThreadTransformer)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        action.run();
                    }
                })
                .subscribe(emptyNext(), logError(TAG));
    }


 }
