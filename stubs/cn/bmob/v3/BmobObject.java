/*
 * Stand-in for the Bmob cloud backend's BmobObject: save() stores a copy of this row in the local
 * store (LocalStore) and answers its new objectId on the main thread.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

public class BmobObject implements Serializable {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void save(final SaveListener<String> listener) {
        BmobException error = null;
        objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        try {
            LocalStore.insert(this);
        } catch (IOException e) {
            objectId = null;
            error = new BmobException(-1, e.toString());
        }
        final String answerId = objectId;
        final BmobException answerError = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(answerId, answerError);
            }
        });
    }
}
