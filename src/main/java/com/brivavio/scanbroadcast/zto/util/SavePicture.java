/*
 * Writes encoded image bytes to a file path, re-encoding them as WebP, PNG or JPEG at a given
 * quality and reporting success as a boolean. It also offers a per-character test for names on FAT
 * file systems.
 */
package com.brivavio.scanbroadcast.zto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class SavePicture {
    private static final String TAG = "SavePicture";

    /**
     * Any failure is caught, logged and returned as false; this includes null data, bytes that do
     * not decode to an image, and a write error.
     */
    public static boolean save(byte[] data, String path, String  format, int quality) {
        BufferedOutputStream bos = null;
        try {
            File file = new File(path);
            FileUtils.createOrExistsFile(file);
            Log.d(TAG, "save size: "+data.length);
            // Decoded before the file is opened, so data that is no image leaves a saved picture
            // as it was.
            Bitmap bitmap = Objects.requireNonNull(BitmapFactory.decodeByteArray(data, 0, data.length));
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The format match is exact and case-sensitive, so "WEBP", null or any other string
            // falls through to JPEG. Android's PNG encoder ignores the quality value.
            if (Objects.equals(format, "webp")) {
                //WebP压缩
                bitmap.compress(Bitmap.CompressFormat.WEBP, quality, bos);
            } else if (Objects.equals(format, "png")) {
                //png压缩
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
            } else {
                //JPEG压缩
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }

            bitmap.recycle();
            Log.d(TAG, "saved:" + path);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "save error:" + path);
            LogUtils.file("保存ocr图片异常:" + e);
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false for control characters 0x00 to 0x1f, for 0x7f and for the listed punctuation,
     * and true for anything else; for example 'a' gives true and ':' gives false.
     */
    public static boolean isValidFatFilenameChar(char c) {
        return ((0x00 <= c && c <= 0x1f) || c == 0x7f || c == '"' || c == '*' || c == '/' || c == ':' || c == '<' || c == '\\'
                || c == '>' || c == '?') ? false : true;
    }
}
