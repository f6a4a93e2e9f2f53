/*
 * Two families of static log helpers that pass straight to android.util.Log with the caller's tag.
 * The varargs ones are gated by DebugLog, which is off by default, and add a level label. The
 * two-string ones are gated by MimiApplication.isDebug and log the text as is. saveToLocalFile
 * replaces a file under external storage with the given text.
 */
package com.jaltator.mimibox.Util;

import android.os.Environment;
import android.util.Log;

import com.jaltator.mimibox.Application.MimiApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

public class LogUtil {

    /**
     * Gates only the varargs methods; the two-string overloads check MimiApplication.isDebug
     * instead.
     */
    public static boolean DebugLog = false;

    /**
     * A call with exactly two strings, like i("tag", "msg"), binds to the fixed-arity i below,
     * because Java prefers it over varargs. The varargs methods are reached only when a call
     * passes some other number of message strings.
     */
    public static void i(final String aTag, final String... aMessage) {
        if (DebugLog) {
            Log.i(aTag, String.format("\u25A0 [INFO] %s", getMessage(aMessage)));
        }
    }

    public static void w(final String aTag, final String... aMessage) {
        if (DebugLog) {
            Log.w(aTag, String.format("\u25A0 [WARNNING] %s", getMessage(aMessage)));
        }
    }

    public static void d(final String aTag, final String... aMessage) {
        if (DebugLog) {
            Log.d(aTag, String.format("\u25A0 [DEBUG] %s", getMessage(aMessage)));
        }
    }

    public static void v(final String aTag, final String... aMessage) {
        if (DebugLog) {
            Log.v(aTag, String.format("\u25A0 [VERBOSE] %s", getMessage(aMessage)));
        }
    }

    public static void e(final String aTag, final String... aMessage) {
        if (DebugLog) {
            Log.e(aTag, String.format("\u25A0 [ERROR] %s", getMessage(aMessage)));
        }
    }

    /**
     * A null array gives "" and a single element gives itself.
     */
    private static String getMessage(final String... aMessage) {
        String s;
        if (aMessage == null) {
            s = "";
        } else if (aMessage.length == 1) {
            s = aMessage[0];
        } else {
            final Object[] arguments = Arrays.copyOfRange(aMessage, 1, aMessage.length);
            s = String.format("%s", arguments);
        }
        return s;
    }
    /**
     * Picked for every call made with one tag and one message.
     */
    public static void i(String tag, String message) {
        if (MimiApplication.isDebug) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (MimiApplication.isDebug) {
            Log.d(tag, message);
        }
    }


    public static void w(String tag, String message) {
        if (MimiApplication.isDebug) {
            Log.w(tag, message);
        }
    }


    public static void e(String tag, String message) {
        if (MimiApplication.isDebug) {
            Log.e(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (MimiApplication.isDebug) {
            Log.v(tag, message);
        }
    }
    
    /**
     * Null arguments return at once. Otherwise the folder is created if absent, and any existing
     * file is deleted and textContent is written in its place. IO errors are printed and
     * swallowed.
     */
    public static void saveToLocalFile(String folderName, String fileName,
			String textContent) {
		if (folderName == null || fileName == null || textContent == null)
			return;

		File folderFile = new File(Environment.getExternalStorageDirectory()
				+ "/" + folderName);
		// Paths are logged both through this class's two-string d and through LogManagers, so each
		// line follows its own switch.
		d("localFile", "folderFile: " + folderFile.getPath());

		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}

		File file = new File(folderFile.getPath() + "/" + fileName);
		if (file.exists()) {
			file.delete();
		}

		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		LogUtil.d("localFile", "folderFile: " + file.getPath());

		LogManagers.d("localFile", "LogPath: " + file.getPath());

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			FileWriter fw = new FileWriter(file);
			fw.write(textContent);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
