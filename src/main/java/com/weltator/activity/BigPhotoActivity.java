package com.weltator.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.weltator.R;
import com.weltator.util.BitmapOperation;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Full-screen view of the image at the "url" extra (avatar, reward picture). A tap closes it.
 */
@ContentView(R.layout.activity_big_photo)
public class BigPhotoActivity extends BaseActivity {

    @ViewInject(R.id.iv_big_photo)
    private ImageView iv_big_photo;

    @Override
    protected void init() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            BitmapOperation.getBitmapUtils(this).display(iv_big_photo, url);
        }
    }

    @OnClick(R.id.iv_big_photo)
    public void onClick(View v) {
        finish();
    }
}
