package com.bratalin.core;

import java.io.File;

/**
 * Stand-in of the BrataLin framework: a file in the attachment folder, which the host serves
 * under /attach/ followed by the file's key.
 */
public class FastFile<T> {
    private final File file;
    private String key;

    private FastFile(File file) {
        this.file = file;
    }

    public static <T> FastFile<T> newInstance(File file) {
        return new FastFile<>(file);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean delete() {
        return file.delete();
    }

    public String getUrl() {
        return "/attach/" + key;
    }
}
