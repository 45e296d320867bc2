package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Config;

/**
 * 系统配置返回结果.
 * 
 */
public class ConfigResult extends Result<Config> {

}
