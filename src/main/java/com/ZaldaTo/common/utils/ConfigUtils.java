/*
 * Reads and writes key-value settings kept in two properties files in the app's private files
 * directory. Both readers reload their file into one shared Properties object on every call and
 * then look up the key. The two setters go through saveConfig, which reloads the recorder file,
 * sets one key and rewrites that whole file. Failures are printed and never thrown.
 */
package com.ZaldaTo.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ConfigUtils {

	/**
	 * Shared by both loaders and saveConfig and never cleared, so keys from every file loaded so
	 * far build up here, and a later load overwrites matching keys.
	 */
	private Properties sProperties = new Properties();
	private String mRecorderConfigPath;
	private String mPluginConfigPath;

    public ConfigUtils(Context context) {
        // Both paths are fixed once from getFilesDir(); neither file is created here.
        mRecorderConfigPath = context.getFilesDir() + File.separator +"recorder_config.properties";
        mPluginConfigPath = context.getFilesDir() + File.separator +"plugin_config.properties";
    }

    public String getValueFromKeyWithRecord(String key){
    	// If the file is missing or unreadable, the exception is printed and whatever was loaded
    	// before is searched, so the result is null when the key was never loaded.
    	String value = loadRecordConfig().getProperty(key);
        return value;
    }
    
    public String getValueWithKeyFromPlugin(String key){
    	String value = loadPluginConfig().getProperty(key);
        return value;
    }

    private Properties loadPluginConfig(){
    	try {
    		FileInputStream inputFile = new FileInputStream(mPluginConfigPath);
    		// Properties.load adds to the existing entries rather than replacing them.
    		sProperties.load(inputFile);
    		inputFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return sProperties;
    }
    
    private Properties loadRecordConfig(){
    	try {
    		FileInputStream inputFile = new FileInputStream(mRecorderConfigPath);
    		sProperties.load(inputFile);
    		inputFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return sProperties;
    }

    /**
     * Loads the file first so existing keys are kept on rewrite. If the file does not exist yet,
     * loading is skipped and the file is created.
     */
    private void saveConfig(String key,String value){
        try {
            // On the first save the file does not exist, so loading is skipped and only keys
            // already held in memory are written.
            if (new File(mRecorderConfigPath).exists()) {
                FileInputStream inputFile = new FileInputStream(mRecorderConfigPath);
                sProperties.load(inputFile);
                inputFile.close();
            }
            // Opening the output stream truncates the file, which is why the existing keys must
            // already be in memory at this point.
            FileOutputStream outputFile = new FileOutputStream(mRecorderConfigPath);
            sProperties.setProperty(key, value);
            // The header comment written to the file is the map's own toString().
            sProperties.store(outputFile, sProperties.toString());
            outputFile.close ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoQuality(String videoQuality){
        // Null or empty input is saved as "sd".
        videoQuality = TextUtils.isEmpty(videoQuality) ? "sd" : videoQuality;
        saveConfig("videoQuality",videoQuality);
    }

    public void setAudioEnable(boolean   isTurnOn ) {
        // Stored as the string "1" or "0", not as true/false.
        saveConfig("audioEnable", isTurnOn ? "1" : "0");
    }
}
