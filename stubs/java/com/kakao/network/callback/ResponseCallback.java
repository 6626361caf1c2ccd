// Stand-in for the Kakao SDK's ResponseCallback, written for this app (Angel Club).
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

/** Gets the outcome of a request: exactly one of the two methods is called. */
public abstract class ResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
