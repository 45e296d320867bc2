/*
 * Shows one video result with its thumbnail, duration, a shortened title and play and like counts.
 * Any click, including one on the play button, opens the video details screen for the bound vid.
 * setData fills the views and passes the request object on to the comment text view. It must be
 * called before a click, or vid stays 0.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.VideoInforActivity;

public class WobbleVideoResultView extends LinearLayout implements View.OnClickListener {

    private TextView play_tv;
    private CommentTextView contentTv;
    private Context mContext;
    private int vid;
    private TextView duration_tv;

    private ImageView video_img;
    private DisplayImageOptions mOptions;

    private Button playBtn;


    public WobbleVideoResultView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.wobble_video_result, this, true);
        mOptions = ImageUtils.getVideoImgOptions();
        initView();
    }

    private void initView() {
        video_img = (ImageView) findViewById(R.id.video_img);
        duration_tv = (TextView) findViewById(R.id.duration_tv);
        contentTv = (CommentTextView) findViewById(R.id.transmitTv);
        play_tv = (TextView) findViewById(R.id.play_tv);
        playBtn = (Button)findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setData(Video video, Request request) {
        this.vid = video.getVid();
        String videoImgUrl = video.getImage_url();
        ImageUtils.getImageLoader().displayImage(videoImgUrl, video_img, mOptions);
        duration_tv.setText(StringUtils.formatDurtion(video.getDuration()));
        // Title and nickname are combined by StringUtils before the text is shortened to fit.
        measureTextWidth(contentTv, StringUtils.getAtAndNickByContent(video.getTitle(), video.getNick()));
        play_tv.setText(video.getClick_num() + "  播放    " + video.getUp_count() + " 赞");
        contentTv.setRequest(request);
    }

    // Truncates the text so that it fits into at most five lines of the view
    private void measureTextWidth(CommentTextView textView, String result) {
       Paint paint = textView.getPaint();
        int videoTitleW = textView.getWidth();
        // Before the first layout the view width is 0, so the screen width minus 170 dp is used as
        // an estimate.
        if (videoTitleW == 0){
            videoTitleW = getResources().getDisplayMetrics().widthPixels - AndroidUtils.dip2px(mContext, 170);
        }
       int allow = 5;
        int offset = (int) paint.getTextSize();
        // The width budget is five line widths minus one text size. For a 500 px wide view with 40
        // px text that is 2500 - 40 = 2460 px, and longer text ends with an ellipsis.
        int w = allow * videoTitleW - offset;
        // TextUtils.ellipsize measures the text as a single line, so the budget above treats the
        // five lines as one long line.
        String mradio = (String) TextUtils.ellipsize(result, (TextPaint) paint, w, TextUtils.TruncateAt.END);
        textView.setCommentText(mradio);
    }

    @Override
    public void onClick(View view) {
        VideoInforActivity.active(mContext, vid);
    }
}
