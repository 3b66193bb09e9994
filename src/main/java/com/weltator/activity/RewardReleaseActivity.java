/*
 * Collects a reward post and hands it to PublishRewardPresenter: a text body, an optional image, a
 * whole-number amount, a work type from 1 to 5, and a visibility setting with a list of friends.
 * The type screen, the visibility screen, the camera and the image picker all answer through
 * onActivityResult. That method writes the shared fields worktype, looktype, userList and tempUri
 * and updates the labels. Submitting runs checkContent, checkReward and checkSelectType in that
 * order, then builds the request from those fields. With an image the presenter is asked to upload
 * it first; otherwise it publishes at once. The presenter answers through publishFail or
 * publishSuccess.
 */
package com.weltator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.Friend;
import com.weltator.entity.PublishRewardWorkRequestVo;
import com.weltator.manager.ImageManager;
import com.weltator.photopicker.ImagePickerPlusActivity;
import com.weltator.photopicker.ItemImageInfo;
import com.weltator.presenter.PublishRewardPresenter;
import com.weltator.util.AppUtil;
import com.weltator.util.BitmapOperation;
import com.weltator.util.SimpleTextWatch;
import com.weltator.util.ToastUtils;
import com.weltator.view.IRewardPublishView;
import com.weltator.widget.CustomDialog;
import com.weltator.widget.DelImageView;
import com.weltator.widget.SelectImgDialog;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 悬赏发布页面
 *
 */
@ContentView(R.layout.activity_reward_release)
public class RewardReleaseActivity extends BaseActivity implements IRewardPublishView,TitleBar.OnTitleBarListener,DelImageView.OnDelClickListener {

    @ViewInject(R.id.reward_release_content)
    public EditText ed_content;

    @ViewInject(R.id.reward_release_pic)
    public DelImageView img_pic;

    @ViewInject(R.id.reward_release_money)
    public EditText ed_money;

    @ViewInject(R.id.reward_release_yuan)
    public TextView tv_yuan;
    @ViewInject(R.id.reward_release_moneypic)
    public TextView tv_moneypic;

    @ViewInject(R.id.reward_release_tips)
    public TextView tv_tips;


    @ViewInject(R.id.reward_release_list)
    private TextView tv_list;

    @ViewInject(R.id.reward_release_move)
    private TextView tv_remove;

    @ViewInject(R.id.reward_release_looktxt)
    private TextView tv_looktxt;

    @ViewInject(R.id.reward_release_type)
    private TextView tv_type;

    /**
     * Request codes that onActivityResult switches on to tell which sub-screen answered, so each
     * must stay distinct.
     */
    private static final int REQUEST_PEOPLE = 101;
    private static final int REQUEST_CAPTURE = 102;
    private static final int REQUEST_IMG = 103;
    private static final int REQUEST_TYPE = 100;

    private CustomDialog customDialog;
    private SelectImgDialog selectDialog;

    /**
     * Friends returned by the visibility screen. They are sent back to it on each launch, so it
     * opens with the current choice, and joined into visible_uids on submit. The list starts empty
     * in init.
     */
    private List<Friend> userList;
    private int looktype = 0; //0所有人，1仅好友
    private int worktype = 0; //1，2，3，4，5（0不选）
    private int rewardMoney=0; //悬赏金额

    /**
     * Image chosen for the post, taken from the camera file or the picker's path. Null means no
     * image, and onRightClick then publishes without an upload. onDelClick sets it back to null.
     */
    private Uri tempUri;
    /** The file the camera is asked to write. It becomes tempUri only once a photo is taken. */
    private Uri captureUri;

    private String url;



    @Override
    protected void init() {
        displayTitleBar();
        getTitleBar().setTitle(getString(R.string.reward_send));
        getTitleBar().setLeftText(this.getString(R.string.back));
        getTitleBar().setRightText(this.getString(R.string.reward_send_btn));
        getTitleBar().setOnTitleBarListener(this);

        userList = new ArrayList<Friend>();

        // There is no image yet, so the delete badge stays off until showImage turns it on.
        img_pic.setDelEnabled(false);
        img_pic.setOnDelClickListener(this);

        // The watcher clears a lone "0", so the amount cannot be typed starting with zero.
        ed_money.addTextChangedListener(moneyTextWatch);

    }




    @OnClick({R.id.reward_release_pic,R.id.reward_release_tips,R.id.rl_reward_release_look,R.id.reward_release_move,R.id.rl_reward_release_type,R.id.reward_release_moneypic})
    public void onClick(View v){
        // One Intent serves every branch, but only the type and visibility branches fill and
        // launch it.
        Intent intent  = new Intent();
        switch (v.getId()) {
            case R.id.reward_release_pic:
                showSelectDialog();
                break;
            case R.id.reward_release_tips:
                // Tapping the hint swaps it for the amount field and tv_yuan, focuses the field
                // and opens the keyboard on it.
                tv_tips.setVisibility(View.INVISIBLE);
                ed_money.setVisibility(View.VISIBLE);
                tv_yuan.setVisibility(View.VISIBLE);
                ed_money.requestFocus();

                InputMethodManager inputManager =(InputMethodManager)ed_money.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed_money, 0);

                break;
            case R.id.rl_reward_release_type:
                // Passes the current type, 0 when none is chosen, so the type screen can pre-check
                // it.
                intent.putExtra("type",worktype);
                intent.setClass(this, RewardReleaseTypeActivity.class);
                startActivityForResult(intent, REQUEST_TYPE);
                break;
            // This row and reward_release_move open the same visibility screen with the current
            // list and type, so the user edits the existing choice instead of starting over.
            case R.id.rl_reward_release_look:
                intent.putExtra("nolook", (Serializable)userList);
                intent.putExtra("type", looktype);
                intent.setClass(this, RewardLookActivity.class);
                startActivityForResult(intent, REQUEST_PEOPLE);
                break;
            case R.id.reward_release_move:
                intent.putExtra("nolook", (Serializable)userList);
                intent.putExtra("type", looktype);
                intent.setClass(this, RewardLookActivity.class);
                startActivityForResult(intent, REQUEST_PEOPLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftClick(View v) {
        // The exit confirmation is built once and reused on later back presses. Its left button
        // only closes it; its right button closes it and finishes the screen.
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
            customDialog.setMessage("确定退出此次编辑吗");
            customDialog.setLeftText("取消");
            customDialog.setRightText("确定");
            customDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                    customDialog.dismiss();
                }

                @Override
                public void onRightButtonClick(View v) {
                    customDialog.dismiss();
                    finish();
                }
            });

        }
        customDialog.show();
    }

    @Override
    public void onRightClick(View v) {
        // The && chain stops at the first failing check, so only that check's toast is shown.
        if (checkContent()
                && checkReward()
                && checkSelectType())
        {
            PublishRewardPresenter publishRewardPresenter = new PublishRewardPresenter(this,this);
            PublishRewardWorkRequestVo req = new PublishRewardWorkRequestVo();
            req.setContent(ed_content.getText().toString());
            // parseInt cannot fail here, because checkReward already required one to seven digits;
            // for example "500" becomes 500.
            req.setMoney_reward(Integer.parseInt(ed_money.getText().toString()));
            req.setType(worktype);
            req.setVisible_type(looktype);
            req.setVisible_uids(getVisible_uids());

            // With an image, its local path goes into the request and the file is handed to
            // uploadImage together with the request. Without one, the request goes straight to
            // publishRewardWork.
            if(tempUri != null) {
                url = tempUri.getPath();
                if (!TextUtils.isEmpty(url)) {
                    req.setImg(url);
                    publishRewardPresenter.uploadImage(new File(url), req);
                }
            }
            else {
                publishRewardPresenter.publishRewardWork(req);
            }
            AppUtil.hideSoftInputFromWindow(ed_content);
        }
    }

    private void showSelectDialog(){
        // The chooser dialog is created lazily and kept, so its listener is wired only once.
        if (selectDialog == null) {
            selectDialog = new SelectImgDialog(this);
            selectDialog.setOnDialogButtonClickListener(new SelectImgDialog.OnImgDialogButtonClickListener() {
                @Override
                public void onPicButtonClick(View v) {
                    // captureUri is taken before the storage check. The camera writes into it
                    // through EXTRA_OUTPUT, so REQUEST_CAPTURE reads the photo from captureUri, not
                    // from the result intent.
                    captureUri = ImageManager.getTempUri(getApplicationContext());
                    // The camera is launched only when external storage is mounted; otherwise a
                    // toast is shown and the dialog stays open.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                        selectDialog.dismiss();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                        startActivityForResult(intent, REQUEST_CAPTURE);
                    }else {
                        ToastUtils.showLargeToast("没有SD卡", Gravity.CENTER);
                    }
                }

                @Override
                public void onImgButtonClick(View v) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                        selectDialog.dismiss();
                        Intent intent = new Intent(RewardReleaseActivity.this, ImagePickerPlusActivity.class);
                        // Asks the picker for a single photo, which the REQUEST_IMG branch reads
                        // as item 0. The disk cache path lies on external storage, which is why
                        // the mounted check comes first.
                        intent.putExtra("extra_pick_photo_count", 1);
                        intent.putExtra("extra_disk_cache_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/diskcache");
                        RewardReleaseActivity.this.startActivityForResult(intent, REQUEST_IMG);
                    }else {
                        ToastUtils.showLargeToast("没有SD卡", Gravity.CENTER);
                    }
                }

                @Override
                public void onCancleButtonClick(View v) {


                }
            });
        }
        selectDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is ignored unless resultCode is RESULT_OK, so backing out of a sub-screen
        // keeps the previous state.
        switch (requestCode) {
            case REQUEST_TYPE:
                if (resultCode == RESULT_OK) {
                    int type = data.getExtras().getInt("type");
                    // Only types 1 to 5 are applied. Any other value, such as 0 or -1 from the
                    // type screen when nothing was tapped, leaves worktype and its label
                    // unchanged.
                    switch (type) {
                        case 1:
                            worktype = 1;
                            tv_type.setText("找项目合作");
                            break;
                        case 2:
                            worktype = 2;
                            tv_type.setText("找行业人才");
                            break;
                        case 3:
                            worktype = 3;
                            tv_type.setText("找人脉关系");
                            break;
                        case 4:
                            worktype = 4;
                            tv_type.setText("找合作渠道");
                            break;
                        case 5:
                            worktype = 5;
                            tv_type.setText("其他事儿");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case REQUEST_PEOPLE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle=data.getExtras();
                    // This replaces the whole hidden list with what the picker returned. An empty
                    // list hides the list labels.
                    userList = (ArrayList<Friend>) bundle.getSerializable("nolook");
                    looktype = bundle.getInt("type");

                    if(looktype==0)
                        tv_looktxt.setText("所有人");
                    else
                        tv_looktxt.setText("仅好友");

                    // The label shows at most two names: one friend gives "A", two give "A , B",
                    // and three or more give "A , B ... ". With a single entry, the break at the
                    // last index stops the loop before get(1) is reached.
                    if(userList.size()!=0){
                        tv_remove.setVisibility(View.VISIBLE);
                        tv_list.setVisibility(View.VISIBLE);

                        StringBuffer stringBuffer=new StringBuffer();
                        for(int i=0;i<2;i++) {
                            stringBuffer.append(userList.get(i).getName());
                            if(i== userList.size()-1)
                                break;
                            if(i==1)
                                stringBuffer.append(" ... ");
                            else
                                stringBuffer.append(" , ");
                        }
                        tv_list.setText(stringBuffer);
                    }else{
                        tv_remove.setVisibility(View.GONE);
                        tv_list.setVisibility(View.GONE);
                    }

                }
                break;
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // Only now does the camera file become the post image, so a cancelled capture
                    // keeps any earlier image.
                    tempUri = captureUri;
                    showImage(tempUri);
                }
                break;
            case REQUEST_IMG:
                if (resultCode == RESULT_OK) {
                    ArrayList<ItemImageInfo> datas = (ArrayList<ItemImageInfo>) data.getSerializableExtra("data");
                    ItemImageInfo image=datas.get(0);
                    // Stores the picker's file path as a Uri; showImage and onRightClick read it
                    // back through getPath.
                    tempUri = Uri.parse(image.filePath);
                    showImage(tempUri);
                }
                break;
        }
    }

    /**
     * Decodes a thumbnail bounded by a quarter of the screen width in each direction, for example
     * 270 by 270 on a 1080-pixel-wide screen, then enables the delete badge.
     */
    public void showImage(Uri imgUri) {
        int screenWidth = AppUtil.getScreenWidth();
        int w = screenWidth/4;
        Bitmap bitmap = BitmapOperation.getSmallBitmap(imgUri.getPath(), w, w);
        img_pic.setImageBitmap(bitmap);
        img_pic.setDelEnabled(true);
    }

    /**
     * Runs after every edit of the amount field. Only the exact text "0" is cleared, so "05" or
     * "10" stay as typed.
     */
    SimpleTextWatch moneyTextWatch = new SimpleTextWatch(){
        @Override
        public void afterTextChanged(Editable s) {
            if(s.toString().equals("0")){
                ed_money.setText("");
            }
        }

    };

    @Override
    public void publishFail(Object object) {
        setResult(RESULT_CANCELED);
        ToastUtils.showLargeToast("发布失败",Gravity.CENTER);
    }

    @Override
    public void publishSuccess(String errorMsg) {
        // On success the caller gets RESULT_OK and the screen closes.
        ToastUtils.showLargeToast("发布成功",Gravity.CENTER);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public Boolean checkContent() {
        Boolean b = true;
        if (ed_content.length() > 1000) {
            ToastUtils.showLargeToast("字数超出", Gravity.CENTER);
            b = false;
        } else if (ed_content.length() < 10) {
            ToastUtils.showLargeToast("必须大于10个字", Gravity.CENTER);
            b = false;
        }
        return b;
    }

    @Override
    public Boolean checkReward() {
        // Empty or non-digit text fails without a toast. Eight or more digits are refused, which
        // keeps the value within int range, at most 9999999. "0000005" passes and parses to 5,
        // while "000" parses to 0 and fails the at-least-one check. rewardMoney keeps the parsed
        // amount.
        String money=ed_money.getText().toString();
        if(TextUtils.isEmpty(money)||!TextUtils.isDigitsOnly(money))
            return false;
        if(money.length()>=8)
        {
            ToastUtils.showLargeToast("悬赏金额太大,请重新填写",Gravity.CENTER);
            return false;
        }
        rewardMoney = Integer.valueOf(money);
        if(rewardMoney<1)
        {
            ToastUtils.showLargeToast("悬赏金额必须大于1",Gravity.CENTER);
            return false;
        }

        return true;
    }

    @Override
    public Boolean checkSelectType() {
        // worktype stays 0 until the type screen returns a value from 1 to 5, so this check blocks
        // sending without a type.
        Boolean b = true;
        if (worktype==0) {
            ToastUtils.showLargeToast("办事类型不能为空", Gravity.CENTER);
            b = false;
        }
        return b;
    }

    /**
     * Joins the friends' uids with commas and no trailing comma; for example uids 7 and 9 give
     * "7,9". An empty list gives "".
     */
    public String getVisible_uids(){
        StringBuffer uids=new StringBuffer();
        for (int i=0;i<userList.size();i++){
            if(i==userList.size()-1)
                uids.append(userList.get(i).getFriend_uid());
            else
                uids.append(userList.get(i).getFriend_uid()+",");
        }
        return TextUtils.isEmpty(uids.toString())?"":uids.toString();
    }

    @Override
    public void onDelClick(View v) {
        img_pic.setImageResource(R.drawable.chat_setmode_add_image);
        img_pic.setDelEnabled(false);
        tempUri = null;
    }





}
