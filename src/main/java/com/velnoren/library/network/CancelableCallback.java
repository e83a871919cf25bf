/*
 * Retrofit callback whose result can be suppressed. Each instance adds itself to a static registry
 * when built. cancel, cancel(tag) and cancelAll set its flag and drop it from the registry, after
 * which onSuccess and onError are skipped. The HTTP call itself is not stopped here.
 */
package com.velnoren.library.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CancelableCallback<T> implements Callback<T> {

    private static List<CancelableCallback> mList = new ArrayList<>();
    private boolean isCanceled = false;
    private Object mTag = null;

    /**
     * @param tag 생성자에 지정한 태그와 같은 콜백만 골라서 Cancel한다.
     */
    public static void cancel(Object tag) {
        // Callbacks built without a tag keep a null tag and are never matched here.
        if (tag == null) return;

        // Removing through the iterator avoids a ConcurrentModificationException while the static
        // list is walked.
        for (Iterator<CancelableCallback> iterator = mList.iterator(); iterator.hasNext();) {
            CancelableCallback callback = iterator.next();
            if (tag.equals(callback.mTag)) {
                callback.isCanceled = true;
                iterator.remove();
            }
        }
    }

    /**
     * 등록된 모든 콜백을 Cancel한다.
     */
    public static void cancelAll() {
        for (Iterator<CancelableCallback> iterator = mList.iterator(); iterator.hasNext();) {
            CancelableCallback callback = iterator.next();
            callback.isCanceled = true;
            iterator.remove();
        }
    }

    public CancelableCallback() {
        mList.add(this);
    }

    public CancelableCallback(Object tag) {
        mTag = tag;
        mList.add(this);
    }

    /**
     * 이 콜백을 Cancel한다.
     */
    public void cancel() {
        isCanceled = true;
        mList.remove(this);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!isCanceled) {
            onSuccess(call, response);
        }
        // Removal runs on every completion, so callbacks that were not canceled also leave the
        // registry once answered.
        mList.remove(this);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!isCanceled) {
            onError(call, t);
        }
        mList.remove(this);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onError(Call<T> call, Throwable t);
}
