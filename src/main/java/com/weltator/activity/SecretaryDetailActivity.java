/*
 * Detail page that shows a rounded icon built from a drawable. It also opens a fixed company page
 * in BrowserActivity and starts a public-service chat. Back finishes the screen, and the right
 * title action does nothing.
 */
package com.weltator.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.weltator.R;
import com.weltator.util.BitmapOperation;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 机要主页
 *
 */
@ContentView(R.layout.activity_secretarydetail)
public class SecretaryDetailActivity extends BaseActivity implements TitleBar.OnTitleBarListener {

	@ViewInject(R.id.iv_photo)
	ImageView iv_photo;

	private TitleBar mTitleBar;

	@Override
	protected void init() {
		displayTitleBar();
		mTitleBar = getTitleBar();
		mTitleBar.setLeftImage(R.drawable.nav_back);
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setOnTitleBarListener(this);

		Resources res = getResources();
		Bitmap photo = BitmapFactory.decodeResource(res, R.drawable.icon_sec);
		// The corner radius is half the bitmap width, for example 60 for a 120-pixel-wide icon,
		// which rounds a square icon into a circle.
		int radius=photo.getWidth()/2;
		photo=BitmapOperation.convertRoundCorner(photo,radius);
		iv_photo.setImageBitmap(photo);
	}

	@OnClick({ R.id.ll_company, R.id.btn_bottom })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_company:
			Intent intent = new Intent(this, BrowserActivity.class);
			// The page address is fixed in code and carries uid -1, not the current user's id.
			intent.putExtra("url",
					"http://api.app.example/sso/company?uid=-1");
			startActivity(intent);
			break;

		case R.id.btn_bottom:
			// Opens the public-service chat with target id "weltator" and the given title.
			RongIM.getInstance().startConversation(this, Conversation.ConversationType.APP_PUBLIC_SERVICE,"weltator","圈子小秘书");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLeftClick(View v) {
		finish();
	}

	@Override
	public void onRightClick(View v) {

	}

}
