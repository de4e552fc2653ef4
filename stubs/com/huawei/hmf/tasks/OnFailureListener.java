// Stand-in for Huawei HMF tasks (com.huawei.hmf:tasks), not served here: results of the ML Kit image segmentation stand-in.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
