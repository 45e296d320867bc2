/*
 * Makes a run of text clickable: a tap passes the stored text to the callback as a String, and the
 * span is drawn in a fixed color.
 */
package com.normeren.androidapp.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class AtClickSpan extends ClickableSpan {
    private CharSequence msg;
    private Callback callback;

    public AtClickSpan(CharSequence msg, Callback callback) {
        this.msg = msg;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
    	if(callback != null){
    		callback.onCallback(msg.toString());
    	}
    }

	@Override
	public void updateDrawState(TextPaint ds) {
    	ds.setColor(Color.rgb(48,192,167));
	}


    public interface Callback{
    	void onCallback(String msg);
    }
}
