/*
 * Shows the "mine" tab. A MinePresenter created in init loads the current user and answers through
 * updateUserInfo or showErrorMsg, which fill the header or show a toast. The last User received is
 * kept and passed to the profile screen. That screen is opened for result with request code 17.
 * When it returns data, the header is redrawn from the returned "user" extra. The other rows each
 * open a screen, some tagged with the current user id or a "mine" type.
 */
package com.weltator.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.activity.AboutActivity;
import com.weltator.activity.ContactDetailActivity;
import com.weltator.activity.RewardProjectActivity;
import com.weltator.activity.SettingActivity;
import com.weltator.activity.StarProjectActivity;
import com.weltator.activity.VisitorListActivity;
import com.weltator.entity.User;
import com.weltator.presenter.MinePresenter;
import com.weltator.util.BitmapOperation;
import com.weltator.util.SharedPreferencesUtil;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.IMineView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MineFragment extends BaseFragment implements IMineView,IErrorMsgView{

    @ViewInject(R.id.iv_photo)
    ImageView iv_photo;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_company_place)
    TextView tv_company_place;
    /**
     * Null until the presenter or the profile screen supplies a user; until then the profile
     * screen receives a null "user" extra.
     */
    private User user;
    private MinePresenter mp;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void init() {
        displayTitleBar();
        getTitleBar().setTitle("我的");
        mp = new MinePresenter(this,this);
        mp.getUserInfo();
    }

    @OnClick({R.id.ll_user_info,R.id.ll_dynamic,R.id.ll_project,R.id.ll_visit_me,R.id.ll_setting,R.id.ll_aboutus})
    public void onClick(View v) {
        // The profile branch starts its own activity for result and leaves intent null, so the
        // plain startActivity at the end runs only for the other rows.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_user_info:
                Intent it = new Intent(getActivity(), ContactDetailActivity.class);
                it.putExtra("uid", SharedPreferencesUtil.getCurrentUserId());
                it.putExtra("user",user);
                startActivityForResult(it,17);
                break;
            case R.id.ll_dynamic:
                intent = new Intent(getActivity(), RewardProjectActivity.class);
                intent.putExtra("type_key", RewardProjectActivity.TYPE_MINE);
                intent.putExtra("friend_id_key",SharedPreferencesUtil.getCurrentUserId());
                break;
            case R.id.ll_project:
                intent = new Intent(getActivity(), StarProjectActivity.class);
                intent.putExtra(StarProjectActivity.TYPE_KEY, StarProjectActivity.TYPE_MINE);
                break;
            case R.id.ll_visit_me:
                intent = new Intent(getActivity(), VisitorListActivity.class);
                break;
            case R.id.ll_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
            case R.id.ll_aboutus:
                intent = new Intent(getActivity(), AboutActivity.class);
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void updateUserInfo(User user) {
        this.user = user;
        if (user != null) {
            String name = user.getUsername();
            // The name view keeps its previous text when the user has no name, but the company
            // line and avatar are still refreshed.
            if (name != null) {
                tv_name.setText(user.getUsername());
            }
            tv_company_place.setText(user.getCompany() + " | " + user.getPosition());
            // With no avatar URL, a bitmap is generated from the name; otherwise the URL is loaded
            // and shown rounded.
            if (TextUtils.isEmpty(user.getAvatar())) {
                iv_photo.setImageBitmap(BitmapOperation.genAvatarWithName(name));
            } else {
                BitmapOperation.displayFaceRound(getActivity(), iv_photo,
                        user.getAvatar());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 matches the profile request code; a null result, as when the screen closes without
        // setting one, leaves the header as it is.
        if(data!=null&&requestCode==17) {
            User user = (User) data.getSerializableExtra("user");
            updateUserInfo(user);
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(getActivity(),msg);
    }
}
