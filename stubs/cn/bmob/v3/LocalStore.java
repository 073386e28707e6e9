/*
 * Stand-in for the Bmob cloud backend: a working local store of rows per class, kept in memory
 * for the life of the process. Not the Bmob SDK; written from what the app calls.
 */
package cn.bmob.v3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LocalStore {
    private static final Map<Class<?>, List<byte[]>> sRows = new HashMap<>();

    static synchronized void insert(BmobObject row) throws IOException {
        List<byte[]> rows = sRows.get(row.getClass());
        if (rows == null) {
            rows = new ArrayList<>();
            sRows.put(row.getClass(), rows);
        }
        rows.add(copy(row));
    }

    static synchronized <T> List<T> select(Class<T> type) throws IOException, ClassNotFoundException {
        List<T> result = new ArrayList<>();
        List<byte[]> rows = sRows.get(type);
        if (rows != null) {
            for (byte[] row : rows) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(row));
                result.add(type.cast(in.readObject()));
            }
        }
        return result;
    }

    private static byte[] copy(Object row) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(row);
        out.close();
        return bytes.toByteArray();
    }
}
