/*
 * Saves MyBitmap objects as Java-serialized files under an "iNow" folder on external storage and
 * reads them back. Writers get a target file from getStorePath, which creates missing folders and
 * an empty file. They write one object through ObjectOutputStream and report success as a boolean.
 * Readers return the object or null and deserialize through openBitmapStream, which resolves only
 * classes related to MyBitmap, its non-primitive field types, or primitive arrays. IO failures are
 * printed and swallowed rather than thrown.
 */
package com.jaltator.mimibox.SeriliableUtil;

import android.os.Environment;

import com.jaltator.mimibox.Util.LogManagers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamField;

public class BitmapSeriliable {

	/**
	 * 保存Bitmap到指定文件
	 * 
	 * @param aStoreFileName
	 *            需要保存的文件名
	 */
	public static boolean seriliableBitmap(boolean isFileDelete, MyBitmap aMyBitmap,
			String folderPath, String aStoreFileName) {
		boolean isSucess = false;
		// With isFileDelete set, any existing file is removed and recreated empty; a null result,
		// from a null folder or name or a failed create, skips writing and returns false.
		File picFile = getStorePath(isFileDelete, folderPath, aStoreFileName);
		if (picFile != null) {
			try {
				ObjectOutputStream oos = new ObjectOutputStream(
						new FileOutputStream(picFile.getAbsolutePath()));
				oos.writeObject(aMyBitmap);
				oos.flush();
				oos.close();
				isSucess = true;
			} catch (IOException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return isSucess;
	}

	/**
	 * 保存Bitmap到指定文件 默认在iNow/目录下
	 * 
	 * @param aStoreFileName
	 *            需要保存的文件名
	 */
	public static boolean seriliableBitmap(MyBitmap aMyBitmap,
			String aStoreFileName) {
		boolean isSucess = false;
		// No null check on this path: if getStorePath returns null, getAbsolutePath throws
		// NullPointerException, which is caught below and yields false.
		File picFile = getStorePath(aStoreFileName);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(picFile.getAbsolutePath()));
			oos.writeObject(aMyBitmap);
			oos.flush();
			oos.close();
			isSucess = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return isSucess;
	}

	/**
	 * 从指定文件解析出Bitmap对象
	 * 
	 * @param aStoreFileName
	 *            文件名
	 * @return Bitmap对象或null
	 */
	public static MyBitmap deSeriliableBitmap(String folderPath,
			String aStoreFileName) {
		MyBitmap myBitmap = null;
		try {
			// Passing false keeps an existing file, but getStorePath still creates an empty one if
			// absent; opening that empty file throws EOFException from the stream header read, so
			// null is returned.
			File file = getStorePath(false, folderPath, aStoreFileName);
			if (file != null) {
				ObjectInputStream ois = openBitmapStream(file);
				myBitmap = (MyBitmap) ois.readObject();
				ois.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return myBitmap;
	}

	/**
	 * 从指定文件解析出Bitmap对象 默认在iNow/目录下
	 * 
	 * @param aStoreFileName
	 *            文件名
	 * @return Bitmap对象或null
	 */
	public static MyBitmap deSeriliableBitmap(String aStoreFileName) {
		MyBitmap myBitmap = null;
		try {
			File file = getStorePath(aStoreFileName);
			if (file != null) {
				ObjectInputStream ois = openBitmapStream(file);
				myBitmap = (MyBitmap) ois.readObject();
				ois.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return myBitmap;
	}

	private static ObjectInputStream openBitmapStream(File file) throws IOException {
		// The serializable fields of MyBitmap are looked up once per stream and act as the list of
		// types allowed besides MyBitmap itself.
		final ObjectStreamField[] fields = ObjectStreamClass.lookup(MyBitmap.class).getFields();
		return new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				// The class is resolved normally first, then checked; rejecting it afterwards
				// stops reading before any object of that class is built.
				Class<?> c = super.resolveClass(desc);
				// Arrays of primitives such as byte[] or int[] pass, as do MyBitmap and its
				// subclasses or superclasses.
				if ((c.isArray() && c.getComponentType().isPrimitive())
						|| isRelatedClass(c, MyBitmap.class)) {
					return c;
				}
				for (ObjectStreamField field : fields) {
					// Primitive fields are skipped because they bring no class to resolve; an
					// object field admits any class assignable to or from its declared type.
					if (!field.isPrimitive() && isRelatedClass(c, field.getType())) {
						return c;
					}
				}
				// InvalidClassException is an IOException, so the public readers catch it and
				// return null.
				throw new InvalidClassException(desc.getName(), "unexpected class in bitmap file");
			}
		};
	}

	private static boolean isRelatedClass(Class<?> c, Class<?> type) {
		// The check runs both ways, e.g. for type Number both Integer and Object pass, while
		// String does not.
		return type.isAssignableFrom(c) || c.isAssignableFrom(type);
	}

	private static File getStorePath(String fileName) {
		String storePath = Environment.getExternalStorageDirectory()
				+ "/iNow";
		File bitmapFolder = new File(storePath);
		// mkdirs' result is not checked; if it fails, createNewFile below throws and the method
		// returns null.
		if (!bitmapFolder.exists()) {
			bitmapFolder.mkdirs();
		}
		File bitmapFile = new File(bitmapFolder.getAbsolutePath() + "/"
				+ fileName);
		LogManagers.d("bitmapFile: path: " + bitmapFile.getAbsolutePath());
		// An absent file is created empty; an IOException from creation makes the method return
		// null.
		if (!bitmapFile.exists()) {
			try {
				bitmapFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				bitmapFile = null;
			}
		}
		return bitmapFile;
	}

	private static File getStorePath(boolean isDeleteOldFile, String folderPath, String fileName) {
		File bitmapFile = null;
		// A null folderPath or fileName returns null without touching storage, which callers treat
		// as failure.
		if (folderPath != null && fileName != null) {
			String filePath = Environment.getExternalStorageDirectory()
					+ "/iNow/" + folderPath;
			LogManagers.d(String.format("LoadGiftPicTask save filePath : %s", filePath));
			File pathFile = new File(filePath);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			bitmapFile = new File(filePath + "/" + fileName);
			// The old file is deleted first so createNewFile yields a fresh empty file; without
			// the flag an existing file is kept and createNewFile simply returns false.
			if (isDeleteOldFile && bitmapFile.exists()) {
				LogManagers.d(String.format("LoadGiftPicTask delete"));
				bitmapFile.delete();
			}
			try {
				bitmapFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				bitmapFile = null;
			}
		}
		return bitmapFile;
	}
}
