// Stand-in for the vendor SDK's task result callback: a call the server confirms answers here.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean ret, int id, String desc);
}
