package com.google.android.play.core.tasks;

/**
 * Stand-in for Play's tasks, which no registry here serves: receives a task's result.
 */
public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
