package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.AnchorGift;

/**
 * 礼物变更后数据返回结果
 *
 */
public class AnchorGiftResult extends Result<AnchorGift> {

}
