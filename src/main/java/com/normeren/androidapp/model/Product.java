/*
 * Describes one purchasable item as a Sugar ORM record that is also Serializable. It carries
 * display text, type and currency codes, two prices, two quantities, gift animation settings, two
 * time values and an ordering index. Every accessor stores or returns its field unchanged, so no
 * code here ties type, currency_type and the two prices together. toString prints only a summary
 * of the fields.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Product extends SugarRecord implements Serializable  {
    
    /**
     * Fixed so that stored serialized forms keep matching across compatible field changes.
     */
    private static final long serialVersionUID = -6903696721121037381L;

    private String name; // 产品名称

    private String image; // 产品图片地址

    private String description; // 产品描述

    private int type; // 产品种类 1 为礼物 2为云卡 3为时间卡

    private int currency_type; //货币种类  1为熊点 （仅礼物） 2为元宝 

    /**
     * Both prices are Strings, not numbers, and are returned unparsed, so callers must convert
     * them before any arithmetic.
     */
    private String need_xd; // 所需熊点

    private String need_yb; // 所需元宝
    
    /**
     * quantity and out_quantity are independent ints; nothing here changes one when the other
     * changes.
     */
    private int quantity; // 数量

    private int out_quantity; // 礼物库存 -1 为无限 大于0 为小于0表示不限时

    /**
     * gift_gif and gift_interval_time are held as set, with no default beyond null and 0.
     */
    private String gift_gif;
    
    private int gift_interval_time;
    
    private int play_num; //礼物播放次数
    
    private int start_play_gift_num; //一次赠送礼物达到该数量时显示特殊动画效果
    
    /**
     * startTime is a long while currentTime is an int, so they do not share a range, and nothing
     * here compares them.
     */
    private long startTime;
    
    private int currentTime;
    
    /**
     * order_index is only stored; nothing in this class sorts or compares by it.
     */
    private int order_index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(int currency_type) {
        this.currency_type = currency_type;
    }

    public String getNeed_xd() {
        return need_xd;
    }

    public void setNeed_xd(String need_xd) {
        this.need_xd = need_xd;
    }

    public String getNeed_yb() {
        return need_yb;
    }

    public void setNeed_yb(String need_yb) {
        this.need_yb = need_yb;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getOut_quantity() {
        return out_quantity;
    }

    public void setOut_quantity(int out_quantity) {
        this.out_quantity = out_quantity;
    }

    public String getGift_gif() {
        return gift_gif;
    }

    public void setGift_gif(String gift_gif) {
        this.gift_gif = gift_gif;
    }

    public int getGift_interval_time() {
        return gift_interval_time;
    }

    public void setGift_interval_time(int gift_interval_time) {
        this.gift_interval_time = gift_interval_time;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public int getStart_play_gift_num() {
        return start_play_gift_num;
    }

    public void setStart_play_gift_num(int start_play_gift_num) {
        this.start_play_gift_num = start_play_gift_num;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getOrder_index() {
        return order_index;
    }

    public void setOrder_index(int order_index) {
        this.order_index = order_index;
    }

    @Override
    public String toString() {
        // Prints name, type, need_xd, need_yb and quantity only; description, images, gift
        // settings and times are left out.
        return "Product [name=" + name + ", type=" + type + ", need_xd="
                + need_xd + ", need_yb=" + need_yb + ", quantity=" + quantity
                + "]";
    }

}
