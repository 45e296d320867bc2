/*
 * Backs a grid of square album thumbnails from a list that setData replaces and that addAlbum,
 * changeAlbumUrl and removeAlbum edit, each of them notifying the view. For the user's own albums
 * a placeholder with album id 0 sits at the end, and getView draws it as an add-picture icon. The
 * list is kept to about 15 entries, counting the placeholder.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Album;
import com.normeren.androidapp.tools.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AlBumAdapter extends BaseAdapter {

    private Context mContext;
    private List<Album> mAlbums;
    private DisplayImageOptions mImageOptions;
    /**
     * Only when true does setData append the add-picture placeholder.
     */
    private boolean isSelf;

    public AlBumAdapter(Context context, boolean isSelf) {
        mContext = context;
        this.isSelf = isSelf;
        // Missing or failed images fall back to the default photo icon, and RGB_565 stores two
        // bytes per pixel with no alpha, half the memory of ARGB_8888.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.photo_default_icon)
                .showImageOnFail(R.drawable.photo_default_icon)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mAlbums = new ArrayList<Album>();
    }

    public void setData(List<Album> data) {
        mAlbums.clear();
        if (data != null && !data.isEmpty()) {
            mAlbums.addAll(data);
        }
        // With 14 albums the placeholder makes 15 entries, while 15 or more albums get no
        // placeholder.
        if (isSelf && mAlbums.size() < 15) {
            Album album = new Album();
            album.setAlbum_id(0);
            album.setImage_url(null);
            mAlbums.add(album);
        }
        notifyDataSetChanged();
    }

    public void addAlbum(Album album) {
        // Inserts in front of the last entry, where setData puts the placeholder: 4 albums plus
        // the placeholder give size 5, so the new album lands at index 4. At 15 entries the last
        // one is dropped first, leaving 14, so index 14 appends at the end. An empty list returns
        // without adding.
        int size =  getCount();
        if (size >= 15) {
            mAlbums.remove(size - 1);
        }
        if (size > 0) {
            mAlbums.add(size - 1, album);
        } else {
            return;
        }

        notifyDataSetChanged();
    }

    public void changeAlbumUrl(Album album) {
        // Only the first entry with a matching id is updated.
        for (Album al : mAlbums) {
            if (album.getAlbum_id() == al.getAlbum_id()) {
                al.setImage_url(album.getImage_url());
                al.setThumb_image_url(album.getThumb_image_url());
                notifyDataSetChanged();
                break;
            }
        }

    }

    public void removeAlbum(Album album) {
        mAlbums.remove(album);
        // If a removal leaves 14 entries and the last is a real album, a placeholder is appended
        // so the add icon returns.
        if (mAlbums.size() == 14) {
            if (mAlbums.get(13).getAlbum_id() != 0) {
                Album mAlbum = new Album();
                mAlbum.setAlbum_id(0);
                mAlbum.setImage_url(null);
                mAlbums.add(mAlbum);
            }else {
                LogUtils.d("there is the pic of plus here");
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAlbums == null ? 0 : mAlbums.size();
    }

    @Override
    public Album getItem(int position) {
        return mAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgView;
        // The height is forced to equal the measured width, so each cell is square whatever height
        // the grid offers.
        if (convertView == null) {
            imgView = new ImageView(mContext) {
                @SuppressWarnings("deprecation")
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    int height = MeasureSpec.getSize(heightMeasureSpec);
                    height = width;
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

            };
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setBackgroundResource(R.drawable.photo_bg);
            convertView = (View) imgView;
        } else {
            imgView = (ImageView) convertView;
        }

        String url_img;
        Album album = mAlbums.get(position);
        url_img = album.getThumb_image_url();
        if (album.getAlbum_id() == 0) {
            url_img = "drawable://" + R.drawable.add_pic_icon;
        }
        ImageUtils.getImageLoader().displayImage(url_img, imgView, mImageOptions);
        return convertView;
    }

}
