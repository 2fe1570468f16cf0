/* Stand-in for Play Core's task listener (Play Core can't be had here). */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
