/*
 * Shows one user result with head image, nickname, signature, sex icon and a follow button, and
 * lets the logged-in user follow or unfollow that user. setData must run before any click, because
 * both click paths read mUser, and setRequest must run before the follow button is used. A follow
 * click with no logged-in user opens the login screen. Otherwise it sends a follow or cancel
 * request, and the callback flips the button to its next state and stores that state on the user.
 * Any other click opens the player page for the user's anchor id.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.ui.LoginActivity;
import com.normeren.androidapp.ui.PlayerPageActivity1;
import com.normeren.androidapp.widget.WithFousButton;

public class WobbleGrilResultView extends LinearLayout implements View.OnClickListener {


    private ImageView header;
    private TextView nickTv;

    private TextView signTv;

    private WithFousButton withFoursBt;

    private Context mContext;
    private User mUser;

    private DisplayImageOptions mOptions;

    private Request mRequest;

    /**
     * Supplies the request object used for the follow and unfollow calls; the constructor does not
     * set it.
     */
    public void setRequest(Request request){
        mRequest = request;
    }

    public WobbleGrilResultView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.wobble_gril_result, this, true);
        // The header image options are sized from 40 dp converted to pixels.
        mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 40));
        initView();
    }

    private void initView() {
        header = (ImageView) findViewById(R.id.head_img);
        nickTv = (TextView) findViewById(R.id.nickNameTv);
        signTv = (TextView) findViewById(R.id.singTv);
        withFoursBt = (WithFousButton) findViewById(R.id.with_fous_bt);
        header.setOnClickListener(this);
        withFoursBt.setOnClickListener(this);

        sexImg = (ImageView) findViewById(R.id.sex_img);

        // The whole view, the head image and the follow button all share onClick, which tells them
        // apart by the view passed in.
        setOnClickListener(this);
    }

    private ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            // On success the button's next state is both saved on mUser and displayed, so a later
            // click reads the new state to choose between follow and cancel. On failure the server
            // message is shown and nothing changes.
            if (result.isSuccess()) {
                int nextWithFousState = withFoursBt.getNextState();
                mUser.setFocus_user_state(nextWithFousState);
                withFoursBt.changeState(nextWithFousState);
            } else {
                ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view == withFoursBt) {
            User loginUser = Controller.getInstance(mContext.getApplicationContext()).getUser();
            if (loginUser == null) {
                LoginActivity.active(mContext);
                ToastUtil.showToast(mContext.getApplicationContext(), mContext.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
            } else {
                int focusState = mUser.getFocus_user_state();
                // states 1 and 4 mean the user is already followed
                if (focusState != 1 && focusState != 4) {
                    mRequest.withFocusUser(loginUser.getUid(), mUser.getUid(), focusCallback);
                } else {
                    mRequest.cancelFocusUser(loginUser.getUid(), mUser.getUid(), focusCallback);
                }
            }
        } else {
            // This branch is reached from the head image and from the view itself.
            int anchorId = mUser.getAnchor_id();
            PlayerPageActivity1.active(mContext, anchorId, mUser.getUid());
        }
    }


    private ImageView sexImg;

    public void setData(User user) {
        mUser = user;
        withFoursBt.changeState(user.getFocus_user_state());
        withFoursBt.setShowWithFousBtn(true);
        nickTv.setText(user.getNick());
        String sign = user.getSignature();
        if(TextUtils.isEmpty(sign)){
            // A null or empty signature shows the default sign text instead.
            signTv.setText(getResources().getString(R.string.sign));
        } else {
            signTv.setText(user.getSignature());
        }

        // The sex value becomes the image level, which picks the drawable the sex icon shows.
        sexImg.setImageLevel(user.getSex());
        ImageUtils.getImageLoader().displayImage(user.getHead_image_url(), header, mOptions);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
