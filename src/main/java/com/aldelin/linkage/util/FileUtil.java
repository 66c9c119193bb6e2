package com.aldelin.linkage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.aldelin.linkage.api.entity.UploadAttach;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds upload attachments from local files. The file content goes Base64-encoded into
 * UploadAttach.data and fileData; size is the byte count before encoding. Each method returns null
 * when the file cannot be read or decoded (callers report that attachment's position).
 */
public class FileUtil {

    /** Longest side of an uploaded image, in pixels. */
    private static final int MAX_IMAGE_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Scales the image at path down to at most MAX_IMAGE_SIDE on its longest side and re-encodes
     * it as JPEG.
     */
    public static UploadAttach compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_IMAGE_SIDE) {
            float scale = (float) MAX_IMAGE_SIDE / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        UploadAttach attach = createAttach(out.toByteArray(), jpegName(new File(path).getName()),
                UploadAttach.TYPE_IMAGE);
        attach.width = bitmap.getWidth();
        attach.height = bitmap.getHeight();
        bitmap.recycle();
        return attach;
    }

    /** A recording, sent as it is. */
    public static UploadAttach createAudioAttach(File file) {
        return createFileAttach(file, UploadAttach.TYPE_RECORD);
    }

    /** A video, sent as it is. */
    public static UploadAttach createVideoAttach(String path) {
        return createFileAttach(new File(path), UploadAttach.TYPE_VIDEO);
    }

    private static UploadAttach createFileAttach(File file, int type) {
        try {
            return createAttach(readBytes(file), file.getName(), type);
        } catch (IOException e) {
            return null;
        }
    }

    private static UploadAttach createAttach(byte[] content, String fileName, int type) {
        UploadAttach attach = new UploadAttach();
        attach.data = Base64.encodeToString(content, Base64.NO_WRAP);
        attach.fileData = attach.data;
        attach.size = content.length;
        attach.fileName = fileName;
        attach.type = type;
        attach.attachType = type;
        return attach;
    }

    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** "a.png" -> "a.jpg" */
    private static String jpegName(String name) {
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + ".jpg";
    }
}
