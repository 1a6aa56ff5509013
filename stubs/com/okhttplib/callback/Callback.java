// Stand-in for the okhttplib helper library's Callback: the answer to an asynchronous request,
// delivered on the main looper.
package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

import java.io.IOException;

public interface Callback {

    /** A 2xx response; info carries the body and the status. */
    void onSuccess(HttpInfo info) throws IOException;

    /** Any other status (info carries body and status) or a network error (status 0). */
    void onFailure(HttpInfo info) throws IOException;
}
