package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play's task, which no registry here serves: a result or an error that comes later.
 * Listeners run on the main thread, also those added after the task has ended.
 */
public class Task<T> {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        return whenComplete(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        return whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    public synchronized void setResult(T result) {
        this.result = result;
        complete();
    }

    public synchronized void setException(Exception exception) {
        this.exception = exception;
        complete();
    }

    private synchronized Task<T> whenComplete(Runnable listener) {
        if (complete) {
            mainThread.post(listener);
        } else {
            waiting.add(listener);
        }
        return this;
    }

    private void complete() {
        complete = true;
        for (Runnable listener : waiting) {
            mainThread.post(listener);
        }
        waiting.clear();
    }
}
