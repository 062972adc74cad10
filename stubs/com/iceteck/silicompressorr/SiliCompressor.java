// Stand-in for SiliCompressor: writes the video into the destination folder (re-encoding needs the device's codecs, which the host lacks).
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

public class SiliCompressor {
    private final Context mContext;

    private SiliCompressor(Context context) {
        mContext = context;
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Returns the path of the video written into destinationDir; width, height and bitrate are the
     * target the device encoder would use.
     */
    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate)
            throws URISyntaxException {
        File source = new File(videoFilePath);
        if (!source.isFile()) {
            throw new URISyntaxException(videoFilePath, "no such video");
        }
        File dir = new File(destinationDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new URISyntaxException(destinationDir, "can't make folder");
        }
        File target = new File(dir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new URISyntaxException(videoFilePath, e.getMessage());
        }
        return target.getAbsolutePath();
    }
}
