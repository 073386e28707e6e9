/*
 * Plain holder for one saved record file: its name, which the file list shows, and its path on
 * disk. Both are null until set.
 */
package com.valrezo.voice.model;

/**
 * 保存的记录文件
 */
public class FileItem {
    private String fileName;
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
