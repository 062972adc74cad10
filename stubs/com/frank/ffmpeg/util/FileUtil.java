// Stand-in for FFmpegAndroid's FileUtil: the suffix of a file name and whether it names a video.
package com.frank.ffmpeg.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FileUtil {
    private static final Set<String> VIDEO_SUFFIXES = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "m4v", "webm", "ts", "mpeg", "mpg"));

    /**
     * The text after the last dot of the file name (no dot), or "" when there is none.
     */
    public static String getFileSuffix(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isVideo(String path) {
        return VIDEO_SUFFIXES.contains(getFileSuffix(path).toLowerCase(Locale.ROOT));
    }
}
