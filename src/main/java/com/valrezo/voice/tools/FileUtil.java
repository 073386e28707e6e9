/*
 * Reads a whole file into memory and returns it as a byte array.
 */
package com.valrezo.voice.tools;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    /**
     * 读取文件的全部字节，文件不存在时抛出IOException
     */
    public static byte[] readFileByBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at the end and may fill less than the buffer, so only len bytes
            // are copied each time. An empty file gives an empty array, and the finally block
            // closes the file even when reading throws.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
