/*
 * Keeps a local copy of the gift catalogue and the gift-quantity options in database tables filled
 * by server requests, and plays a burst animation of a gift image inside a container layout.
 * loadData fetches each table only when it is empty, so setRequest must be called first, and the
 * fetch callbacks replace the stored rows. displayGiftAnimation reads a stored Product and loads
 * its image asynchronously. It then adds four animated views to the container given to
 * setGifImageContent, and a shared animation listener and a main-thread handler remove one view
 * per finished animation.
 */
package com.normeren.androidapp.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.GiftNumDescResultList;
import com.normeren.androidapp.http.rs.ProductResultList;
import com.normeren.androidapp.http.rs.ResultList;
import com.normeren.androidapp.model.GiftNumberDesc;
import com.normeren.androidapp.model.Product;
import com.normeren.androidapp.tools.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GiftManager {
    private static final String TAG = GiftManager.class.getSimpleName();
    public final static boolean DEBUG = false;
    public final static String FLAG_GIFT = "gift";
    
    /**
     * Currency type codes stored on Product; GIFT_FREE and GIFT_XD gifts never animate, and
     * isNeedNotify queries type 2 directly.
     */
    public final static int GIFT_XD = 1;
    public final static int GIFT_YB = 2;
    public final static int GIFT_FREE = 9;
    private static final long GIFT_REFERSH_TIME = 1000;
    public final static String FLOWER = "#@1#"; 
    public final static String UP = "#@2#";
    public final static String GIFT_PREFIX = "#@gift_";
    public final static String GIFT_SUFFIX = "_@#";
    /**
     * Format with three integer placeholders that begins with GIFT_PREFIX and ends with
     * GIFT_SUFFIX.
     */
    public final static String GIFT = "#@gift_%d_%d_%d_@#"; 
	private Request mRequest;
	private int[] hot_anim_list = new int[] { R.anim.octopus1, R.anim.octopus2,
			R.anim.octopus3, R.anim.octopus4 };
	
	public Context mContext;
	public GiftManager(Context c) {
		mContext = c;
	}

	public void setRequest(Request request) {
		mRequest = request;
	}

	public Request getRequest() {
		return mRequest;
	}

	/**
	 * Each fetch runs asynchronously and only when its table is empty, so stored data that is not
	 * empty is not refreshed here.
	 */
	public void loadData() {
		if (Product.count(Product.class) == 0) {
			loadGiftData(mRequest);
		}
		
		List<GiftNumberDesc> list = getGiftNumberList();
		if(list == null || list.isEmpty()){
			loadGiftOption(mRequest);
		}
	}

	//获取礼物列表
	public List<Product> getGiftList() {
		// Sorts by currency type, then by ORDERINDEX, which loadGiftData sets to the server's list
		// position.
		return Product.listAll(Product.class, "CURRENCYTYPE ASC, ORDERINDEX ASC ");
	}
	
    /** 是否为益币最高的礼物 */
	public boolean isNeedNotify(Product product) {
        boolean result = false;
        // Takes the single type-2 row with the largest NEEDYB, cast to an integer so that "100"
        // ranks above "99"; the argument matches only with a non-empty NEEDYB equal as a string
        // and the same id.
        List<Product> list = Product.find(Product.class, "CURRENCYTYPE = 2",
        		null, null, "CAST(NEEDYB AS INT)  DESC", "1");
        if (list != null && !list.isEmpty()) {
        	Product p = list.get(0);
        	if (!TextUtils.isEmpty(product.getNeed_yb())
                    && product.getNeed_yb().equals(p.getNeed_yb())
                    && product.getId() == p.getId()) {
                result = true;
            }
        }
        return result;
    }	
	
	//获取礼物数量描述
	public List<GiftNumberDesc> getGiftNumberList() {
		return GiftNumberDesc.listAll(GiftNumberDesc.class);
	}

	private RelativeLayout mGifImageContent;

	public void setGifImageContent(RelativeLayout boomContent) {
		mGifImageContent = boomContent;
	}

	public void displayGiftAnimation(int gift_id, int num) {
		// Nothing plays unless both arguments are positive, the product is stored, its type is
		// neither free nor GIFT_XD, num reaches start_play_gift_num and a container is set.
		if (num > 0 && gift_id > 0) {
			Product product = getProduct(gift_id);
			if (product != null) {
				final int currency_type = product.getCurrency_type();
				if (currency_type != GIFT_FREE &&  currency_type != GIFT_XD) {
					if (num >= product.getStart_play_gift_num()) {
						if (mGifImageContent != null) {							
							String gife_gif = product.getImage();
							// The views are built in onLoadingComplete, so a failed or cancelled
							// load shows nothing.
							ImageUtils
									.getImageLoader()
									.loadImage(
											gife_gif,
											new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(String imageUri,
														View view) {

												}

												@Override
												public void onLoadingFailed(String imageUri,
														View view, FailReason failReason) {

												}

												@Override
												public void onLoadingComplete(
														String imageUri,
														View view, Bitmap loadedImage) {

													if (!TextUtils
															.isEmpty(imageUri)) {
														int why = AndroidUtils.dip2px(
																mContext, 60);

														if (mGifImageContent != null) {
															int count = mGifImageContent
																	.getChildCount();
															// The check runs before adding, so a container with
															// 11 children still grows to 15.
															if (count >= 12) {
																return;
															}
															// Ids start at 19990 plus the child count, so with 2
															// children the burst gets ids 19992 to 19995.
															int tmpx = 19990;
															count = count + tmpx;
															ImageView tmp = null;
															RelativeLayout.LayoutParams params = null;
															Animation animation = null;
															for (int i = 0; i < 4; i++) {
																tmp = new ImageView(
																		mContext);
																params = new RelativeLayout.LayoutParams(
																		why, why);
																tmp.setId(count
																		+ i);
																tmp.setImageBitmap(loadedImage);
																animation = AnimationUtils
																		.loadAnimation(
																				mContext,
																				hot_anim_list[new Random()
																						.nextInt(4)]);
																animation
																		.setAnimationListener(mAnimListener);
																tmp.startAnimation(animation);

																// The first view keeps the default top-left spot;
																// each later one goes RIGHT_OF the previous id,
																// making a row of four 60dp images.
																if (i > 0) {
																	params.addRule(
																			RelativeLayout.RIGHT_OF,
																			count
																					+ i
																					- 1);
																}
																tmp.setTag("GifImage");
																mGifImageContent
																		.addView(
																				tmp,
																				params);
															}
														}
													}
												}

												@Override
												public void onLoadingCancelled(
														String imageUri,
														View view) {

												}
											});
						}
					}
				}
			}
		}
	}

	public Product getProduct(long id) {
		return Product.findById(Product.class, id);
	}	
	
	/**
	 * Ignores which animation ended and only asks the handler to remove one view, so four endings
	 * remove four views.
	 */
	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mGifImageContent != null)
				mGifRemoveHandler.sendEmptyMessage(0);
		}
	};

	private Handler mGifRemoveHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (mGifImageContent != null
					&& mGifImageContent.getChildCount() > 0) {
				int i = 0;
				// Skips leading ListView children, so the earliest remaining non-list child is
				// removed, not necessarily the view whose animation ended.
				while (mGifImageContent.getChildAt(i) instanceof ListView) {
					i++;
				}
				mGifImageContent.removeViewAt(i);
			}
		};
	};
	
	public void clearAllFreeGifts(Context mContext) {
    }	
	
	//礼物的下载
	public static void loadGiftOption(Request mRequest) {
		// On a successful non-empty reply the stored options are deleted, then an entry with id -1
		// and a fixed label is appended and all rows are saved in one transaction.
		mRequest.getGiftNumberDesList(new ResultCallback<GiftNumDescResultList>() {
            @Override
            public void onCallback(GiftNumDescResultList rs) {
                if (rs.isSuccess() && !rs.isEmpty()) {
                    ArrayList<GiftNumberDesc> gifts = rs.getResult_data();
                    GiftNumberDesc.deleteAll(GiftNumberDesc.class);
                    if (gifts != null && gifts.size() > 0) {
                    	GiftNumberDesc other = new GiftNumberDesc();
                        other.setId(-1L);
                        other.setText("其他数量");
                        gifts.add(other);
                        GiftNumberDesc.saveInTx(gifts);
                    }
                }
            }
        });
	}
	

	public static void loadGiftData(Request mRequest) {
		mRequest.getProductList(0, "9", new ResultCallback<ProductResultList>() {

            @Override
            public void onCallback(ProductResultList rs) {
                if (rs.isSuccess()) {
                    ArrayList<Product> gifts = rs.getResult_data().getResult();
                    // The table is cleared before the list is checked, so a null or empty result
                    // leaves it empty until the next loadData.
                    Product.deleteAll(Product.class);
                    if (gifts != null && gifts.size() > 0) {
                        for (int i = 0; i < gifts.size(); i++) {
                            // Keeps the server order for getGiftList and prefetches each image
                            // into the loader with no listener.
                            gifts.get(i).setOrder_index(i);
                            ImageUtils.getImageLoader().loadImage(gifts.get(i).getImage(), null);
                        }
                        Product.saveInTx(gifts);
                    }
                }
            }
        });
	}
	
	
	public interface Callback {
        void onStart(long totalNumber);
        void onProgress(long number);
        void onFinish();
    }
}
