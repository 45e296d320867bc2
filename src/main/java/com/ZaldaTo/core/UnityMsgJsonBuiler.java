/*
 * Builds JSON message strings from a fluent object: build() returns an empty UnityMsgJson, the
 * setters fill its fields and return the same object for chaining, and create() serializes it with
 * Gson.
 */
package com.ZaldaTo.core;

import com.google.gson.Gson;

public class UnityMsgJsonBuiler {
    /**
     * Inner (non-static) class, so each instance belongs to a builder; the private constructor
     * leaves build() as the only way to obtain one.
     */
    public class UnityMsgJson {
        private String videoId;

        private UnityMsgJson() {
        }

        public UnityMsgJson setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public UnityMsgJson setErrCode(int errCode) {
            this.errCode = errCode;
            return this;
        }

        public UnityMsgJson setProgress(float progress) {
            this.progress = progress;
            return this;
        }

        public UnityMsgJson setErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        private int errCode;
        private float progress;
        private String errMsg;
        private String shareUrl;
        private int seconds;

        public UnityMsgJson setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public UnityMsgJson setSeconds(int seconds) {
            this.seconds = seconds;
            return this;
        }

        /**
         * A new Gson is used per call, and by default it skips null fields:
         * build().setVideoId("v1").setProgress(0.5f).create() gives videoId "v1", errCode 0,
         * progress 0.5 and seconds 0, with errMsg and shareUrl absent.
         */
        public String create() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    public UnityMsgJson build() {
        return new UnityMsgJson();
    }
}
