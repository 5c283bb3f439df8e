package com.google.android.play.core.tasks;

/**
 * Stand-in for Play's tasks, which no registry here serves: receives a task's error.
 */
public interface OnFailureListener {

    void onFailure(Exception e);
}
