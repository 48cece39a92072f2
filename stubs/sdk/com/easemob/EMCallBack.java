// Stand-in for the Easemob chat SDK (an outside chat server, not rebuilt here): the answer to a login or a send.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
