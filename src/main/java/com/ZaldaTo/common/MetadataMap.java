/*
 * Keeps a HashMap that writes itself to external storage with Java serialization after each put,
 * and getMap reads it back for a package name. getMap and saveMap build the same path: the storage
 * root, then a directory named after the package, then metadata.tmp. Reading goes through an
 * ObjectInputStream that rejects classes outside the com.ZaldaTo., java.lang. and java.util.
 * prefixes. A missing file or any failure while reading falls back to a new empty map bound to the
 * package name, so callers still get a map they can use.
 */
package com.ZaldaTo.common;

import android.os.Environment;

import com.ZaldaTo.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MetadataMap<T, V> extends HashMap<T, V> {
	private static final long serialVersionUID = 5572317376625762951L;

	private static final String TAG = MetadataMap.class.getSimpleName();

	/**
	 * Resolved once when the class loads; UPLOAD_SAVE_PATH and every file path below are built
	 * from it.
	 */
	private static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Public and non-final, so other code may reassign it; getMap and saveMap read it on each
	 * call, so a change redirects every later load and save.
	 */
	public static String UPLOAD_SAVE_PATH = SDCARD_PATH + File.separator
			+ File.separator;

	public static String UPLOAD_SAVE_FILE_NAME = "/metadata.tmp";

	/**
	 * Not transient, so it is serialized with the entries; a map loaded by getMap keeps the
	 * package name stored in the file, and later puts save to that package's path.
	 */
	private String packageName;

	/**
	 * Gates only the logging of full map contents; path and outcome messages are logged
	 * regardless.
	 */
	private static boolean DEBUG = false;


	public MetadataMap(String packageName) {
		super();
		this.packageName = packageName;
	}

	/**
	 * Each insertion rewrites the whole file synchronously, so N puts cost N full serializations;
	 * the previous value from HashMap.put is returned unchanged. remove and clear are not
	 * overridden, so they change only memory until the next put.
	 */
	@Override
	public V put(T key, V value) {
		V v = super.put(key, value);
		saveMap(packageName);
		return v;
	}

	@SuppressWarnings({ "unchecked" })
	public static MetadataMap<String, List<Metadata>> getMap(String packageName) {
		LogUtils.d(TAG, "getMap start packageName = " + packageName);
		MetadataMap<String, List<Metadata>> value = null;
		// Same formula as in saveMap; changing one without the other makes saved files unreadable.
		String path = UPLOAD_SAVE_PATH + File.separator 
				+ packageName + UPLOAD_SAVE_FILE_NAME;
		LogUtils.d(TAG, "getMap read path = " + path);
		File tmp = new File(path);
		if (!tmp.exists()) {
			LogUtils.e(TAG, "getMap file not exists");
			value = new MetadataMap<String, List<Metadata>>(packageName);
		} else {
			FileInputStream fileIn = null;
			ObjectInputStream in = null;
			try {
				fileIn = new FileInputStream(tmp);
				in = new ObjectInputStream(fileIn) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						// Runs for each class descriptor in the stream before it is loaded; a
						// rejected name throws InvalidClassException, an IOException, which the
						// IOException branch below turns into an empty map.
						if (!isStorableClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(),
									"unexpected class in metadata file");
						}
						return super.resolveClass(desc);
					}
				};
				// Because of erasure the cast checks only the raw MetadataMap type; entry types
				// are not verified here.
				value = (MetadataMap<String, List<Metadata>>) in.readObject();
				if (value != null && DEBUG) {
					LogUtils.d(TAG, "getMap is done value = " + value.toString());
				}
			} catch (FileNotFoundException e) {
				// The file can vanish or be unreadable after the exists check, so this case can
				// still occur.
				LogUtils.e(TAG, "getMap FileNotFoundException" + e.getMessage());
				value = new MetadataMap<String, List<Metadata>>(packageName);
			} catch (StreamCorruptedException e) {
				LogUtils.e(TAG, "getMap StreamCorruptedException"
						+ e.getMessage());
				value = new MetadataMap<String, List<Metadata>>(packageName);
			} catch (IOException e) {
				LogUtils.e(TAG, "getMap IOException" + e.getMessage());
				value = new MetadataMap<String, List<Metadata>>(packageName);
			} catch (ClassNotFoundException e) {
				LogUtils.e(TAG, "getMap ClassNotFoundException" + e.getMessage());
				value = new MetadataMap<String, List<Metadata>>(packageName);
			} finally {
				try {
					if (fileIn != null)
						fileIn.close();
					if (in != null)
						in.close();
				} catch (IOException e) {
					LogUtils.e(TAG, "getMap close stream IOException" + e.getMessage());
				}
			}

		}
		return value;
	}

	/**
	 * Strips leading '[' characters to handle array descriptors: "[I" (name one character longer
	 * than the bracket count) is a primitive array and passes, "[Ljava.lang.String;" reduces to
	 * "java.lang.String" for the prefix check, and any other array form is rejected. Metadata
	 * needs no import here, so it lives in this package and matches com.ZaldaTo.
	 */
	private static boolean isStorableClass(String name) {
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		if (i > 0) {
			if (name.length() == i + 1) {
				return true;
			}
			if (name.charAt(i) != 'L' || !name.endsWith(";")) {
				return false;
			}
			name = name.substring(i + 1, name.length() - 1);
		}
		return name.startsWith("com.ZaldaTo.") || name.startsWith("java.lang.")
				|| name.startsWith("java.util.");
	}

	/**
	 * Returns quietly on a null package name or when the file cannot be created; write errors are
	 * logged and not rethrown, so put does not report a failed save.
	 */
	private void saveMap(String packageName) {
		if (DEBUG) {
			LogUtils.d(TAG, "saveMap start value = " + this.toString());
		}
		if (packageName == null) {
			LogUtils.e(TAG, "saveMap packageName == null");
			return;
		}
		FileOutputStream fileOut = null;
		ObjectOutputStream out = null;

		// Only the storage root is created; if the per-package directory in the path is missing,
		// createNewFile throws and the save is skipped.
		File dir = new File(UPLOAD_SAVE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = null;
		String path = UPLOAD_SAVE_PATH + File.separator 
						+ packageName + UPLOAD_SAVE_FILE_NAME;
		LogUtils.d(TAG, "saveMap save path = " + path);
		file = new File(path);

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				LogUtils.d(TAG, "saveMap createNewFile IOException = " + e.getMessage());
				return;
			}
		}
		try {
			// Opening FileOutputStream truncates the file, so each save replaces the previous map
			// in full.
			fileOut = new FileOutputStream(file);
			out = new ObjectOutputStream(fileOut);
			out.writeObject(this);
			out.flush();
			LogUtils.d(TAG, "saveMap is done");
		} catch (FileNotFoundException e) {
			LogUtils.e(TAG, "saveMap " + e.getMessage());
		} catch (StreamCorruptedException e) {
			LogUtils.e(TAG, "saveMap " + e.getMessage());
		} catch (IOException e) {
			LogUtils.e(TAG, "saveMap " + e.getMessage());
		} finally {
			try {
				if (fileOut != null)
					fileOut.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				LogUtils.e(TAG, "saveMap " + e.getMessage());
			}

		}
	}

	@Override
    public String toString() {
        Iterator<Entry<T, V>> it = entrySet().iterator();
        String value = "MetadataMap [packageName=" + packageName;
        if (!it.hasNext())
        	value = value + "{}";
		else {
            // Initial capacity assumes about 28 characters per entry; the builder grows if entries
            // are longer.
            StringBuilder sb = new StringBuilder(size() * 28);
            sb.append('{');
            for (;;) {
                Entry<T, V> e = it.next();
                Object key = e.getKey();
                // Prints a placeholder when the map is its own key or value, which would otherwise
                // recurse without end.
                if (key != this)
                	sb.append(key);
				else
                    sb.append("(this Map)");
                sb.append('=');
                Object va = e.getValue();
                if (va != this)
                	sb.append(String.valueOf(va));
				else
                    sb.append("(this Map)");
                if (it.hasNext())
                    sb.append(", ");
				else
                    break;
            }
            sb.append('}');
            value = value + sb.toString() + "]";
        }
        return value;
    }

}
