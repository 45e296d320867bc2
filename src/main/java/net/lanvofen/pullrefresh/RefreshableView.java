/*
 * Configures a pull-down refresh frame and bridges its handler callbacks to an OnRefreshListener.
 * It also holds the loading and more-data flags that subclasses use for pull-up paging. The
 * constructor inflates the layout from getLayout, locates the scrollable content view, then sets
 * the frame's pull behaviour. Pulling down starts a refresh through onRefreshBegin. The owner then
 * calls loadFinished or doPullRefreshing(false, ...) to clear mIsLoading and close the header.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.normeren.androidapp.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class RefreshableView extends PtrClassicFrameLayout implements PtrHandler {

    protected OnRefreshListener mOnRefreshListener;

    protected boolean mHasMoreData = false;
    protected boolean mIsLoading = false;
    
    protected View mRefreshableView;
    
    /**
     * Lets the frame's own onFinishInflate run only once, although setupView calls it directly
     * after inflating and the framework may call it again.
     */
    private boolean mIsInflate = false;
	
	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * setupView calls the overridable getLayout and getContentId before any subclass constructor
	 * body or field initializer runs, so overrides must not depend on subclass fields.
	 */
	public RefreshableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		setupView();        
	}

	@Override
	protected void onFinishInflate() {
		if (!mIsInflate) {
			super.onFinishInflate();
			mIsInflate = true;
		}
	}

	private void setupView() {
		int layout = getLayout();
		// The base getLayout returns -1, so nothing is inflated and mRefreshableView stays null
		// unless a subclass supplies a layout.
		if (layout > 0) {
			inflate(getContext(), layout, this);
			onFinishInflate();
			mRefreshableView = findViewById(getContentId());
			if(mRefreshableView == null) {
				mRefreshableView = findViewById(R.id.content);
			}
		}
		
		disableWhenHorizontalMove(true);
                
        setLastUpdateTimeRelateObject(this);
        
        setPtrHandler(this);
        
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
	}
	
	protected int getContentId() {
		return R.id.content;
	}

	protected int getLayout() {
		return -1;
	}
	
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {		
		// A fresh refresh clears mHasMoreData, so pull-up paging stays off until the owner calls
		// setHasMoreData(true).
		mHasMoreData = false;
		mIsLoading = true;
		
		if(mOnRefreshListener != null){
			mOnRefreshListener.onPullDownToRefresh();
		}
		else {
			loadFinished();
		}
	}
	
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {		
		// Falls back to the frame's content view when no refreshable view was found.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame,
				mRefreshableView != null ? mRefreshableView : content, header);
	}
	
	/**
	 * After delay milliseconds, either starts a refresh automatically or ends the current one the
	 * same way loadFinished does.
	 */
	public void doPullRefreshing(final boolean refresh, int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    autoRefresh();
                } else {
                    mIsLoading = false;
                    refreshComplete();
                }
            }
        }, delay);
    }

	public void openHeader() {
		doPullRefreshing(true, 300);
	}
	
	public void loadFinished() {		
		mIsLoading = false;
		refreshComplete();
	}
	
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

	public boolean isEmpty() {
		return false;
	}
	
    public void noData() {
    }

    public void setHasMoreData(boolean hasMoreData) {
    	mHasMoreData = hasMoreData;
	}

    public void showLoadMore() {
    	mIsLoading = true;
    }
	
}
