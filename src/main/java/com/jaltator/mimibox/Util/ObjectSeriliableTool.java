package com.jaltator.mimibox.Util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of small marker objects into files under a folder of the external storage
 * root, so they outlive the app's private data.
 */
public class ObjectSeriliableTool {

    /**
     * The folder is created if it is missing; the file itself is not.
     */
    public static File getSeriliableFile(String folderName, String fileName) {
        // The result of mkdirs is ignored. If it fails, reads below return null and writes are
        // only logged.
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName);
    }

    /**
     * Returns null when the file is missing, empty or not a serialized object.
     */
    public static Object readSeriliableObject(String path) {
        ObjectInputStream inputStream = null;
        try {
            inputStream = new ObjectInputStream(new FileInputStream(path));
            // The stored class must still load with a matching serialVersionUID; otherwise the
            // exception path returns null.
            return inputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // inputStream is null when the file could not be opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the file's content; a write error is only logged.
     */
    public static void writeSeriliableObject(Object object, String path) {
        ObjectOutputStream outputStream = null;
        try {
            // FileOutputStream empties the file first, so a failed write leaves an empty or
            // partial file rather than the old content.
            outputStream = new ObjectOutputStream(new FileOutputStream(path));
            outputStream.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
