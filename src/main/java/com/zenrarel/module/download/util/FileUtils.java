package com.zenrarel.module.download.util;

import java.io.File;
import java.io.IOException;

/**
 * Path helpers for download files.
 */
public class FileUtils {

    /** Creates the file and its missing parent folders; an existing file is left as it is. */
    public static void createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        file.createNewFile();
    }

    /** The folder part, e.g. "/d" for "/d/a.mp3". */
    public static String getDirectory(String path) {
        return new File(path).getParent();
    }

    /** The file name without its extension, e.g. "a" for "/d/a.mp3". */
    public static String getShortName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The extension without the dot, e.g. "mp3" for "/d/a.mp3"; "" when there is none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
