/*
 * Flattens recommendation sections into rows: a title row per section, then video rows that each
 * hold two videos side by side. addData builds the rows from IndexRecommendVideo objects, and
 * getItemViewType reports each row's type. onCreateViewHolder and onBindViewHolder then create and
 * fill either a title view or a two-card LinearLayout to match. Clicking a title opens a category
 * or tag screen, depending on the section's recommend type.
 */
package com.normeren.androidapp.recycler.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Commentray;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.IndexRecommendVideo;
import com.normeren.androidapp.model.RecommendAct;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.ui.GamesRecyclerActivity;
import com.normeren.androidapp.ui.LablesActivity;
import com.normeren.androidapp.view.HomeVideoView;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoRecyclerAdapter extends RecyclerView.Adapter<HomeVideoRecyclerAdapter.ViewHolder> {

    private Context mContext;

    /**
     * One flattened row, where type says which fields apply. TITLE rows fill recommend_id,
     * recommend_type and title; VIDEO rows fill video1, video2 and recommend_type.
     */
    private static class Data {
        static final int TITLE = 0;
        static final int VIDEO = 1;

        static final int RECOMMEND_TYPE_CLASSIFY = 1;
        static final int RECOMMEND_TYPE_TAG = 2;

        int type;
        int recommend_type;
        long recommend_id;//推荐类目id

        String title;

        Video video1;
        Video video2;

        List<Video> banner_video;

        List<Game> hotGames;
        RecommendAct act;
        List<Commentray> hotCommentrays;
    }

    private ArrayList<Data> mDataList;

    private int screenWidth;
    private int videoWidth;
    private int videoHeight;
    private LinearLayout.LayoutParams mLpLeft;
    private LinearLayout.LayoutParams mLpRight;

    public HomeVideoRecyclerAdapter(Context context) {
        mContext = context;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Half the screen less 5dp plus 10 raw px: at 1080 px and 5dp = 15 px, videoWidth is 540 -
        // 25 = 515 and videoHeight is (515 / 16) * 9 = 32 * 9 = 288.
        videoWidth = screenWidth / 2 - (AndroidUtils.dip2px(context, 5) + 10);
        videoHeight = (videoWidth / 16) * 9;
        // Equal weights split the row in half. The left card gets 10dp outside and 5dp inside, the
        // right card the mirror, so the pair sits 10dp apart with 10dp at each edge.
        mLpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);
        mLpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);
    }


    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public Data getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Ids equal positions, so a row's id changes whenever rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends rows and notifies; a null or empty list still creates mDataList and notifies.
     */
    public void addData(ArrayList<IndexRecommendVideo> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<Data>();
        }

        if (list == null || list.isEmpty()) {
        } else {

            for (int j = 0; j < list.size(); j++) {

                IndexRecommendVideo indexRecommendVideo = list.get(j);
                ArrayList<Video> videoList = indexRecommendVideo.getVideo_list();
                // A section without videos adds no rows at all, not even its title.
                if (videoList == null || videoList.isEmpty()) {
                } else {
                    Data dataschema = new Data();
                    dataschema.type = Data.TITLE;
                    dataschema.recommend_id = indexRecommendVideo.getId();
                    dataschema.recommend_type = indexRecommendVideo.getRecommend_type();
                    dataschema.title = indexRecommendVideo.getName();
                    mDataList.add(dataschema);

                    int size = videoList.size();
                    // Pairs videos two per row. For example, 5 videos give rows (0,1), (2,3) and
                    // (4, none), so together with its title the section adds 4 rows.
                    for (int i = 0; i < size; i += 2) {
                        Data data = new Data();
                        data.type = Data.VIDEO;

                        data.recommend_type = indexRecommendVideo.getRecommend_type();
                        Video video = videoList.get(i);
                        data.video1 = video;
                        if (i + 1 < size) {
                            Video video2 = videoList.get(i + 1);
                            data.video2 = video2;
                        }
                        mDataList.add(data);
                    }

                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Does not notify; the view updates on the next notify.
     */
    public void removeData() {
        mDataList = new ArrayList<Data>();
    }

    /**
     * Resets, then refills; the notify in addData covers both steps.
     */
    public void changeData(ArrayList<IndexRecommendVideo> list) {
        mDataList = new ArrayList<Data>();
        addData(list);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder;
        // Video rows are built in code as two HomeVideoView cards sized videoWidth by videoHeight.
        // Any other view type inflates the title layout.
        if (Data.VIDEO == viewType) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            HomeVideoView one = new HomeVideoView(mContext);
            one.setVideoImageSize(videoWidth, videoHeight);
            HomeVideoView two = new HomeVideoView(mContext);
            two.setVideoImageSize(videoWidth, videoHeight);

            layout.addView(one, mLpLeft);
            layout.addView(two, mLpRight);
            holder = new ViewHolder(layout, one, two);
        } else {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.mainpage_video_title_layout, null);
            holder = new ViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        int itemType = getItemViewType(position);
        final Data data = getItem(position);
        if (itemType == Data.TITLE) {
            viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 opens the category screen with the full id. Type 2 opens the tag
                    // screen with the id cast to int. Any other type makes the click do nothing.
                    if (data.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY) {

                        GamesRecyclerActivity.active(mContext, data.recommend_id);

                    } else if (data.recommend_type == Data.RECOMMEND_TYPE_TAG) {
                        LablesActivity.active(mContext, (int) data.recommend_id);
                    }
                }
            });

            viewHolder.mTitle.setText(data.title);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_line);
            // This padding is 10 raw pixels, not dp.
            viewHolder.mTitle.setCompoundDrawablePadding(10);
            viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        } else {
            if (data.video1 != null) {
                viewHolder.video1.bindValue(data.video1);
            }
            if (data.video2 != null) {

                viewHolder.video2.setVisibility(View.VISIBLE);
                viewHolder.video2.bindValue(data.video2);
            } else {
                // INVISIBLE rather than GONE keeps the empty half's space, so a lone last video
                // stays at half width instead of stretching across the row.
                viewHolder.video2.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Title holders set only mTitle and video holders only video1 and video2. Which kind a holder
     * is follows the view type it was created for.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        int itemType = Data.TITLE;
        TextView mTitle;
        HomeVideoView video1;
        HomeVideoView video2;

        public ViewHolder(View convertView) {
            super(convertView);
            mTitle = (TextView) convertView.findViewById(R.id.video_title_text);
        }

        public ViewHolder(View convertView, HomeVideoView video1, HomeVideoView video2) {
            super(convertView);
            this.itemType = Data.VIDEO;
            this.video1 = video1;
            this.video2 = video2;
        }
    }

}
