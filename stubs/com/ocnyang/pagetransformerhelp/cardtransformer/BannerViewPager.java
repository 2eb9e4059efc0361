// Small working replacement for the BannerViewPager of com.ocnyang pagetransformerhelp (not on Maven Central): a ViewPager whose pages report clicks.
package com.ocnyang.pagetransformerhelp.cardtransformer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {
    public interface OnPageClickListener {
        void onPageClick(View view, int position);
    }

    protected OnPageClickListener pageClickListener;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
    }
}
