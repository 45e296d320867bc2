/*
 * Static checks on user-input strings. Each method compiles its pattern on every call. All but the
 * space check use matches(), so the whole string must fit; the space check uses find().
 */
package com.normeren.androidapp.tools;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    
    /**
     *@desc 验证手机号：
     **/
    public static boolean isMobileNum(String str){//1开头11位纯数字
        if(TextUtils.isEmpty(str)){
           return false; 
        } else {
            // Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits,
            // so "12345678901" fails on its second digit.
            Pattern p = Pattern.compile("^1[3-578]\\d{9}$");
            Matcher m = p.matcher(str);
            return m.matches();
        }
    }
    
    /**
     *@desc 验证用户名,数字，字母，中划线，下划线，汉字的任意组合
     **/
    public static boolean isCheckName(String str){        
        if(TextUtils.isEmpty(str)){
           return false; 
        } else {
            Pattern p = Pattern.compile("^[A-Za-z0-9\u4e00-\u9fa5-_]+$");
            Matcher m = p.matcher(str);
            return m.matches();
        }
    }
    
    /**
     *@desc 验证密码，字母、数字或者汉字
     **/
    public static boolean isCheckPw(String str){ 
        // With no empty check here, a null argument makes Pattern.matcher throw a
        // NullPointerException, while an empty string fails because + needs at least one
        // character.
        Pattern p = Pattern.compile("^[A-Za-z0-9\u4e00-\u9fa5]+$");
        Matcher m = p.matcher(str);
        return m.matches();
    }
    
    /*
     * 效验汉字
     */
    public static boolean checkChinese(String str){
        Pattern p = Pattern.compile("^[\u4e00-\u9fa5]+$");
        Matcher m = p.matcher(str);
        return m.matches();
    }
    /*
     * 是否包含空格
     */
    public static boolean isBlank(String str){  
        // Only the plain space character is sought, so a string containing tabs but no spaces
        // returns false.
        String regEx = " ";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }
    
}
