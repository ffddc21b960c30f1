// Stand-in for TapTap's anti-addiction kit UI callback.
package com.tapsdk.antiaddictionui;

public interface Callback<T> {

    void onSuccess(T result);

    void onError(Throwable throwable);
}
