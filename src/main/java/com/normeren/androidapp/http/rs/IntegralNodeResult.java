/*
 * Holds one generic integral value as the payload node that IntegralResult nests inside Result.
 */
package com.normeren.androidapp.http.rs;

/**
 * 积分描述数据
 * 
 */
public class IntegralNodeResult<T> {
    private T integral;

    public T getIntegral() {
        return integral;
    }

    public void setIntegral(T integral) {
        this.integral = integral;
    }

}
