package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Integral;

/**
 * 积分配置描述结果
 * 
 */
public class IntegralResult extends Result<IntegralNodeResult<Integral>> {
}
