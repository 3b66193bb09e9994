package com.weltator.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltator.activity.BrowserActivity;
import com.weltator.entity.Banner;
import com.weltator.util.BitmapOperation;

import java.util.List;

/**
 * Banner pages of the Square: one image per Banner; a tap opens its link in BrowserActivity.
 */
public class BannerAdapter extends PagerAdapter {

    private Context mContext;
    /** The caller's list, kept by reference; the caller refills it and calls notifyDataSetChanged. */
    private List<Banner> banners;

    public BannerAdapter(Context mContext, List<Banner> banners) {
        this.mContext = mContext;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Rebuilds every page after notifyDataSetChanged, since the list was replaced in place.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner banner = banners.get(position);
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(banner.getImg())) {
            BitmapOperation.getBitmapUtils(mContext).display(iv, banner.getImg());
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(banner.getUrl())) {
                    Intent intent = new Intent(mContext, BrowserActivity.class);
                    intent.putExtra("url", banner.getUrl());
                    mContext.startActivity(intent);
                }
            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
