/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * and can log a class's public members for inspection. getProperties looks up the two-string get
 * method and invokes it, falling back to the caller's default when reflection fails.
 */
package com.normeren.androidapp.tools;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SystemProperties的反射帮助类
 */
public class SystemPropertiesUtils {
	private static final String TAG = "XXX";

	/**
	 * 通过反射获取SystemProperties Class 对象
	 * 
	 * @return Class<?>
	 * @throws ClassNotFoundException
	 */
	private static Class<?> createClassObject() throws ClassNotFoundException {
		Class<?> clazz = Class.forName("android.os.SystemProperties");
		return clazz;
	}

	/**
	 * 获取系统属性值
	 * 
	 * @param key
	 *            属性名
	 * @param defalutValue
	 *            默认值
	 * 
	 * @return (String)
	 */
	public static String getProperties(String key, String defalutValue) {
		// value keeps the caller's original default, null included, so a reflection failure
		// returns it unchanged; only the default passed to get is turned from null into an empty
		// string.
		String value = defalutValue;
		try {
			Class<?> SystemProperties = createClassObject();
			Method get = SystemProperties.getMethod("get", String.class, String.class);
			if (defalutValue == null) {
				defalutValue = "";
			}
			// get is static, so the class object passed as receiver is ignored.
			value = (String) (get.invoke(SystemProperties, key, defalutValue));
		} catch (SecurityException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		return value;
	}

	/**
	 * 帮助方法，列出给定类的所有公开方法及静态变量
	 * 
	 * @param clazz
	 *            给定的类
	 */
	public static void printMethod(Class<?> clazz) {
		// Logs at error level under TAG the names of every public method, inherited ones included,
		// then of every public field.
		Log.e(TAG, "--------printMethod-------");
		// 列出所有方法
		Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Log.e(TAG, methods[i].getName().toString());
		}

		Log.e(TAG, "--------print static var-------");
		// 列出静态变量
		Field[] fields = clazz.getFields();
		for (int i = 0; i < fields.length; i++) {
			Log.e(TAG, fields[i].getName());
		}
	}
}
