/*
 * Stand-in for the Bmob cloud backend's query: findObjects answers, on the main thread, the rows of
 * the listener's type that are in the local store (LocalStore).
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        List<T> rows = null;
        BmobException error = null;
        try {
            ParameterizedType listenerType = (ParameterizedType) listener.getClass().getGenericSuperclass();
            rows = LocalStore.select((Class<T>) listenerType.getActualTypeArguments()[0]);
        } catch (Exception e) {
            error = new BmobException(-1, e.toString());
        }
        final List<T> answerRows = rows;
        final BmobException answerError = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(answerRows, answerError);
            }
        });
    }
}
