/*
 * A list footer view with four states, each setting its own text and spinner visibility. The
 * constructor inflates the layout into this view and applies Normal, so a new footer shows nothing
 * but still takes its height. RecyclerViewStateUtils creates the footer, adds it to the adapter,
 * changes its state and attaches a retry click listener only for NetWorkError.
 */
package com.renverix.recyclerview;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renverix.qionghai.R;

/**
 * 列表底部的加载更多
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        Normal/**正常*/, TheEnd/**加载到最底了*/, Loading/**加载中..*/, NetWorkError/**网络异常*/
    }

    private State mState = State.Normal;
    private View mContent;
    private ProgressBar mProgressBar;
    private TextView mText;

    public LoadingFooter(Context context) {
        super(context);
        inflate(context, R.layout.layout_loading_footer, this);
        // The root of the inflated layout; the Normal state hides it as a whole.
        mContent = getChildAt(0);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        mText = (TextView) findViewById(R.id.loading_text);
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    /**
     * Normal 时隐藏内容但保留高度，滑到底部时仍能触发加载下一页；NetWorkError 以外的状态清掉点击事件
     */
    public void setState(State state) {
        mState = state;
        // setOnClickListener switches clickability on even when given null, so clickability is
        // switched off afterwards. A retry listener left from an error stops working as soon as
        // the state changes.
        if (state != State.NetWorkError) {
            setOnClickListener(null);
            setClickable(false);
        }
        switch (state) {
            case Loading:
                show(true, "正在加载...");
                break;
            case TheEnd:
                show(false, "已经到底了");
                break;
            case NetWorkError:
                show(false, "网络不给力，点击重试");
                break;
            default:
                // Normal is the only state that leaves the text and spinner untouched and hides
                // only their container.
                mContent.setVisibility(INVISIBLE);
                setVisibility(VISIBLE);
                break;
        }
    }

    private void show(boolean progress, String text) {
        setVisibility(VISIBLE);
        mContent.setVisibility(VISIBLE);
        // Only Loading passes true; every other state removes the spinner from the layout.
        mProgressBar.setVisibility(progress ? VISIBLE : GONE);
        mText.setText(text);
    }
}
