/*
 * getAnchorLanding returns the AnchorLandingInfo payload when isSuccess() holds and null
 * otherwise, so a null result does not tell failure apart from an absent payload.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.AnchorLandingInfo;

/**
 * 主播落地页
 *
 */
public class AnchorLandingResult extends Result<AnchorLandingInfo> {
    
    public AnchorLandingInfo getAnchorLanding() {
        AnchorLandingInfo result_data=null;
        if(isSuccess()){
            result_data = getResult_data();
            if(result_data==null){
                result_data = null;
            }
                
        }
        return result_data;
    }
    
}
