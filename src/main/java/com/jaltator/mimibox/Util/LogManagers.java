/*
 * Static debug logger that formats a message with the calling class and method name. It writes
 * every level through Log.v under one fixed tag, with the level shown as text in the message.
 * IS_DEBUG switches all output off. saveToLocalFile writes a text file under external storage.
 */
package com.jaltator.mimibox.Util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogManagers {
	
    /**
     * 是否顯示LOG
     */
    public static boolean IS_DEBUG = true;
    
    /**
     * LOG TAG
     */
    private static final String TAG = "Ezmobo";

    /**
     * aTag is only checked for null here. It never appears in the output, which always uses TAG.
     */
    public static void i(String aTag, String aMessage) {
        if( canLog(aTag, aMessage) ) {
            Log.v(TAG, getLogMessage("INFO", aMessage));
        }
    }

    /**
     * The first argument is the message or a format string, and the rest are its arguments. At
     * least one must be given, since getLogMessage reads element 0.
     */
    public static void d(Object... aMessage) {
        if( canLog("", aMessage) ) {
            Log.v(TAG, getLogMessage("DEBUG", aMessage));
        }
    }

    public static void w(String aTag, String aMessage) {
        if( canLog(aTag, aMessage) ) {
            Log.v(TAG, getLogMessage("WARNING", aMessage));
        }
    }

    public static void e(String aTag, String aMessage) {
        if( canLog(aTag, aMessage) ) {
            Log.v(TAG, getLogMessage("ERROR", aMessage));
        }
    }

    public static void v(String aTag, String aMessage) {
        if( canLog(aTag, aMessage) ) {
            Log.v(TAG, getLogMessage("VERBOSE", aMessage));
        }
    }

    private static String getLogMessage(String aTag, Object... aMessage) {
        // Frame 4 counts past the stack-reading frames, this method and the public log method, so
        // it names whoever called LogManagers. Calling this from a different depth would name a
        // different frame.
        StackTraceElement e = Thread.currentThread().getStackTrace()[4];
        String methodName = e.getMethodName();
        String format = aMessage[0].toString();
        String className = e.getClassName();
        className = className.substring(className.lastIndexOf(".") + 1);
        String logFormat = "[%s] %s - %s";
        String messageContent;
        if( aMessage.length == 1 ) {
            messageContent = format;
        } else {
            Object[] content = new Object[aMessage.length - 1];
            System.arraycopy(aMessage, 1, content, 0, content.length);

            // Example: d("count %d", 3) called from Foo.bar gives "<DEBUG> [Foo] bar - count 3".
            messageContent = String.format(format, content);
        }
        String log = String.format(logFormat, className, methodName
                , messageContent);

        return String.format("<%s> %s", aTag, log);
    }

    private static boolean canLog(String aTag, Object... aMessage) {
        return IS_DEBUG && aTag != null && aMessage != null;
    }
    
    /**
     * Null arguments return at once. Otherwise the folder is created if absent, and any existing
     * file is deleted and replaced with textContent. IO errors are printed and swallowed.
     */
    public static void saveToLocalFile(String folderName, String fileName,
			String textContent) {
		if (folderName == null || fileName == null || textContent == null)
			return;

		File folderFile = new File(Environment.getExternalStorageDirectory()
				+ "/" + folderName);
		LogManagers.d("localFile", "folderFile: " + folderFile.getPath());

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

		LogManagers.d("localFile", "folderFile: " + file.getPath());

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
