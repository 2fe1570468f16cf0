/* Stand-in for Huawei's task listener (Huawei Mobile Services can't be had here). */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
