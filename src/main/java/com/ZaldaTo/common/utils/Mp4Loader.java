/*
 * Loads metadata and a thumbnail for each video list position off the main thread and delivers
 * them to a callback. getImage answers from a small in-memory cache when it can. Otherwise it
 * queues a request in a bounded queue and starts one AsyncTask if none is running. The task drains
 * the queue, fills each item from MediaStore with file-system fallbacks, and publishes it to
 * onProgressUpdate on the UI thread. There the item is cached and its listener is called once.
 * clearQueue stops the worker and silences pending callbacks until the next getImage.
 */
package com.ZaldaTo.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Mp4Loader {

	private static final String TAG = "Mp4Loader";
	/**
	 * Holds at most 25 pending requests. When it is full, the oldest is dropped and its listener
	 * is never called; for example, a 26th request evicts the first.
	 */
	private final static int QUEUE_BUFFER = 25;
	/**
	 * The cache keeps at most 50 items and evicts the oldest, at index 0.
	 */
	private final static int CACHE_BUFFER = 50;

	private Context mContext;
	private final ArrayList<Mp4Item> mCachedList = new ArrayList<Mp4Item>();
	private final Queue<Mp4Item> mLoadingQueue = new LinkedBlockingQueue<Mp4Item>();
	/**
	 * Set by clearQueue and reset by getImage; while true, onProgressUpdate caches results but
	 * skips their listeners.
	 */
	private boolean mIsCanceled = false;
	/**
	 * True while a ShowTask loop is active; getImage starts a new task only when this is false.
	 */
	private boolean mIsRunning = false;

	/**
	 * Used with SQL LIKE, so the % wildcard matches any video MIME subtype.
	 */
	private static final String MIME_TYPE = "video/%";
	

	public interface ImageLoadListener {

		void onMp4Prepared(int position, String name, long duration, long size, long createTime, Bitmap bitmap);

	}

	private static class Mp4Item {

		Bitmap bitmap;
		long createTime;
		long duration;
		String name;
		long size;
		int position;
		String path;
		ImageLoadListener listener;

		public Mp4Item(int position,String path, ImageLoadListener listener) {
			this.position = position;
			this.path = path;
			this.listener = listener;
		}
	}

	private class ShowTask extends AsyncTask<Object, Mp4Item, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// The loop ends when the queue runs empty or when clearQueue sets mIsRunning to false.
			while (mIsRunning) {
				Mp4Item task;
				synchronized (mLoadingQueue) {
					task = mLoadingQueue.poll();
				}
				if (task == null) {
					mIsRunning = false;
					Log.i(TAG, "run() thread terminate, queue is empty");
					return null;
				}
				String path = task.path;
				// Rewrites a literal "/sdcard/" prefix to the real external storage root before
				// the file-existence check.
				if (!TextUtils.isEmpty(path) && path.startsWith("/sdcard/")) {
					task.path = path.replaceFirst("/sdcard/", Environment.getExternalStorageDirectory().getPath() + "/");
				}
				// Returns null for an empty or missing path. That null is still published, and
				// onProgressUpdate ignores it, so such requests never get a callback.
				task = getMp4Item(mContext, task);
				publishProgress(task);
			}
			Log.i(TAG, "run() thread terminate");
			return null;
		}

		@Override
		protected void onProgressUpdate(Mp4Item... values) {
			Mp4Item item = values[0];
			if (item != null) {
				if (item.bitmap != null) {
					// Only items with a bitmap are cached, so a later getImage for a
					// thumbnail-less position queries again.
					while (mCachedList.size() >= CACHE_BUFFER) {
						mCachedList.remove(0);
					}
					mCachedList.add(item);
				}
				if (!mIsCanceled && item.listener != null) {
					item.listener.onMp4Prepared(item.position, item.name, item.duration, item.size, item.createTime, item.bitmap);
					// Drops the cached item's reference to its listener; cache hits in getImage
					// call the listener passed there instead.
					item.listener = null;
				}
			}
		}
	}

	public Mp4Loader(Context context) {
		mContext = context;
	}

	/**
	 * On a cache hit with a bitmap, the listener is called synchronously on the caller's thread
	 * and nothing is queued. The listener is dereferenced at that point, so it must not be null.
	 */
	public void getImage(int position, String path, ImageLoadListener listener) {
		mIsCanceled = false;
		int size = mCachedList.size();
		for (int i = 0; i < size; i++) {
			Mp4Item item = mCachedList.get(i);
			if (item.position == position) {
				if (item.bitmap != null) {
					listener.onMp4Prepared(item.position, item.name, item.duration, item.size, item.createTime,item.bitmap);
					return;
				} else {
					mCachedList.remove(i);
					break;
				}
			}
		}
		synchronized (mLoadingQueue) {
			while (mLoadingQueue.size() >= QUEUE_BUFFER) {
				mLoadingQueue.poll();
			}
			Mp4Item task = new Mp4Item(position,path, listener);
			mLoadingQueue.add(task);
		}
		if (!mIsRunning) {
			mIsRunning = true;
			ShowTask task = new ShowTask();
			task.execute();
		}

	}

	public void clearQueue() {
		Log.i(TAG, "clearQueue()");
		mIsCanceled = true;
		mIsRunning = false;
		// A running task sees mIsRunning false at its next loop check and exits. The item it is
		// currently loading is still published, but its callback is suppressed by mIsCanceled.
		mLoadingQueue.clear();
	}

	public void clearCache() {
		mCachedList.clear();
	}

	/**
	 * Looks up the newest MediaStore video row whose DATA begins with the path and copies its
	 * date, duration, title, size and thumbnail into the item. Fields still empty afterwards are
	 * filled from the file itself, and the same item is returned, or null if the path is empty or
	 * absent.
	 */
	private static Mp4Item getMp4Item(Context hActivity,Mp4Item mp4Item) {
		String path = mp4Item.path;
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File file = new File(path);
		if (!file.exists()) {
			LogUtils.i("File("+path+") is not found");
			return null;
		}
		LogUtils.i("path == "+path);
		
		 String []sProjection = new String[] { 
				 MediaStore.Video.Media._ID, 
				 MediaStore.Video.Media.DATA, 
				 MediaStore.Video.Media.DATE_MODIFIED,
				 "bucket_id", 
				 MediaStore.Video.Media.TITLE, 
				 MediaStore.Video.Media.MINI_THUMB_MAGIC,
	             MediaStore.Video.Media.MIME_TYPE, 
	             MediaStore.Video.Media.DURATION,
	             MediaStore.Video.Media.SIZE, 
	             MediaStore.Video.Media.DATE_ADDED,
	             MediaStore.Video.Media._ID
				};
		 ContentResolver mContentResolver = hActivity.getContentResolver();
		 Cursor cursor=null;
		 try{
	       // The DATA column is matched with path+"%", so this is a prefix match. Rows are sorted
	       // by DATE_ADDED descending and only the first is used.
	       cursor = MediaStore.Images.Media.query(
	              mContentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sProjection,
	              MediaStore.Video.Media.DATA + " like " + "?" + " and " + 
	              MediaStore.Video.Media.MIME_TYPE +" like ? " , 
	              new String[]{path+"%",MIME_TYPE} 
	              ,MediaStore.Video.Media.DATE_ADDED +" DESC ");//添加时间降序 
	       if (cursor != null && cursor.moveToNext()) { 
	        	  Bitmap bitmap;
	           	  // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds to match
	           	  // File.lastModified() in the fallback below.
	           	  mp4Item.createTime =  cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000L;
	              mp4Item.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
	              mp4Item.name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
	              mp4Item.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
	              int  video_id_col = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
	          	  int kind = 3;
	          	  BitmapFactory.Options	opts = new BitmapFactory.Options();
	          	  try{
	          		  bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, cursor.getLong(video_id_col),
	          				kind, opts);
	          		  mp4Item.bitmap = bitmap;
	          	  }catch(OutOfMemoryError e){
	          		mp4Item.bitmap = null;
	          		  Log.e(TAG, "error", e);
	          	  }
	       }
		}catch(Exception ex){
			// Query errors are logged and the item falls through to the file-based fallbacks.
			LogUtils.e("getVideolist operation is ERROR"+LogUtils.getStackTraceString(ex));
		}finally{
			if(cursor!=null)
				cursor.close();
		} 
		
		// Reached when no row matched, the lookup failed, or MediaStore had no thumbnail; a
		// micro-size frame is then taken from the file.
		if(mp4Item.bitmap==null){
			mp4Item.bitmap = ThumbnailUtils.createVideoThumbnail(mp4Item.path,MediaStore.Images.Thumbnails.MICRO_KIND);
		}
		// If either size or createTime is 0, both are replaced from the File, so a row with a
		// valid date but zero size also gets the file's modification time.
		if(mp4Item.size == 0 || mp4Item.createTime == 0){
        	file = new File(mp4Item.path);
        	mp4Item.createTime = file.lastModified();
        	mp4Item.size = file.length();
		}
		if(mp4Item.duration == 0){
			// Duration 0 means no row or no stored value, so it is read from the media file.
			mp4Item.duration = AndroidUtils.getMediaDurationTime(mp4Item.path);
		}
		return mp4Item;
	}
	
}
