/*
 * Loads a properties file once, caches it for the whole process, and offers a lookup that falls
 * back to a default.
 */
package com.normeren.androidapp.tools;

import com.ZaldaTo.common.utils.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	
	private static Properties mProp;
	
	/**
	 * Only the first call reads a file; later calls return the cache whatever path they pass. A
	 * failed read is logged and caches an empty Properties, so the read is never retried.
	 */
	public static Properties getProperties(String filepath){
		//已设置属性值
		if(mProp != null)
			return mProp;
		
		InputStream in=null;
		Properties pro=new Properties();
		 
		try {
			in = new FileInputStream(filepath);
			pro.load(in);
        }catch(Exception e){
        	LogUtils.w("getProperties[" + filepath + "] failed. " +  e.getMessage());
        }finally{
        	try {
        		if(in!=null){
        			in.close();
        		}
			} catch (IOException e) {
			}
        }
		mProp = pro;
		return mProp;
	}
	
	/**
	 * Returns deft for a null or empty set, and otherwise for any missing name.
	 */
	public static String get(Properties properties, String name, String deft) {
		if (properties == null || properties.isEmpty()) {
			return deft;
		} else {
			return properties.getProperty(name, deft);
		}
	}

}
