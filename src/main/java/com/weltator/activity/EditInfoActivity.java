/*
 * Lets the user edit a contact profile received in the "contactInfo" extra: initView draws the
 * user fields, tags, work rows and education rows from that detail object, and each row opens a
 * sub-screen with its own request code. onActivityResult writes each result back into the detail
 * and its lists and usually redraws through initView. City, industry, avatar and row deletion also
 * go through EditUserInfoPresenter, whose calls take no arguments; the values they work on are
 * exposed through this class's view getters, such as getCity, getIndustryId, getPhoto and
 * getDelWorkGroundId. The avatar path runs camera (7) or picker (8), then crop (9), uploadPhoto,
 * setPhotoImgUrl and setUserAvatar. Leaving through back() hands the edited detail back to the
 * caller.
 */
package com.weltator.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.ContactsDetail;
import com.weltator.entity.ContactsRes;
import com.weltator.entity.Eduaccess;
import com.weltator.entity.User;
import com.weltator.entity.WorkBackground;
import com.weltator.manager.ImageManager;
import com.weltator.photopicker.ImagePickerPlusActivity;
import com.weltator.photopicker.ItemImageInfo;
import com.weltator.presenter.EditUserInfoPresenter;
import com.weltator.util.BitmapOperation;
import com.weltator.util.ToastUtils;
import com.weltator.view.ContactTagGroup;
import com.weltator.view.IEditUserInfoView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.CustomDialog;
import com.weltator.widget.SelectImgDialog;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑用户信息
 */
@ContentView(R.layout.activity_edit_info)
public class EditInfoActivity extends BaseActivity implements TitleBar.OnTitleBarListener, IEditUserInfoView, IErrorMsgView {
    @ViewInject(R.id.root_view)
    private FrameLayout root_view;

    // 标题栏控制
    private TitleBar mTitleBar;

    /**
     * Detail being edited; initView reloads ltCr, ltWb and ltEd from it on every call, and back()
     * returns it to the caller. Stays null if the extra was absent, in which case initView draws
     * nothing.
     */
    private ContactsDetail contactsDetail;

    @ViewInject(R.id.ll_work_career_add)
    LinearLayout ll_work_career_add;
    @ViewInject(R.id.ll_work_career)
    LinearLayout ll_work_career;

    @ViewInject(R.id.ll_eduaccess_add)
    LinearLayout ll_eduaccess_add;
    @ViewInject(R.id.ll_eduaccess)
    LinearLayout ll_eduaccess;

    @ViewInject(R.id.iv_photo)
    private ImageView iv_photo;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_city)
    TextView tv_city;
    @ViewInject(R.id.tv_company)
    TextView tv_company;
    @ViewInject(R.id.tv_place)
    TextView tv_place;
    @ViewInject(R.id.tv_workfunction)
    TextView tv_workfunction;
    @ViewInject(R.id.iv_name_arrow)
    private ImageView iv_name_arrow;
    /**
     * 人物标签
     */
    @ViewInject(R.id.ct_contact_tag)
    ContactTagGroup ct_contact_tag;

    /**
     * Rows in ll_work_career carry their index into this list as a view tag, so row order must
     * match list order; every change is followed by initView, which rebuilds the rows in list
     * order.
     */
    private List<WorkBackground> ltWb;
    private List<Eduaccess> ltEd;
    // 待删除条目的位置及工作经历、教育背景Id
    private int iPos, iDelWbId, iDelEdId;
    // 工作职能Id
    private int iWorkFunctionId;

    private List<ContactsRes> ltCr;
    // 底部提示框
    private SelectImgDialog selectDialog;

    /**
     * 请求照片路径
     */
    private Uri tempUri, pickedUri;

    private String imgUrl;
    private Bitmap bm;
    private EditUserInfoPresenter euip;
    private User u;
    // 提示框
    private CustomDialog dialog;

    /**
     * Values stored in itype by showDialog so the confirm button knows whether to delete a work
     * entry or an education entry.
     */
    private final int TYPE_WORK = 1, TYPE_EDUCCESS = 2;

    private List<String> stringList = new ArrayList<String>();

    /**
     * init方法
     */
    @Override
    protected void init() {
        // 加载标题栏
        displayTitleBar();

        // getTitleBar is called after displayTitleBar, which runs first above.
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_edit_info_title));
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setOnTitleBarListener(this);

        // Initial capture target; the camera button replaces it with a fresh Uri before each
        // capture.
        tempUri = ImageManager.getTempUri(this);

        contactsDetail = (ContactsDetail) getIntent().getSerializableExtra("contactInfo");

        // The presenter receives this activity twice, once for each of the two view interfaces it
        // implements.
        euip = new EditUserInfoPresenter(this, this);

        initView();
    }

    /**
     * Rebuilds every dynamic part of the screen from contactsDetail and is safe to call
     * repeatedly, because each container is emptied before it is refilled. Every result handler
     * that changes a list calls it again.
     */
    private void initView() {
        if (contactsDetail != null) {
            u = contactsDetail.getUser();
            if (u != null) {
                if (u.getAvatar() != null)
                    BitmapOperation.displayFaceRound(this, iv_photo, u.getAvatar());
                tv_name.setText(u.getUsername());
                tv_city.setText(u.getCity());
                tv_company.setText(u.getCompany());
                tv_place.setText(u.getPosition());
                tv_workfunction.setText(u.getIndustry());
                // A flag of 0 means the name is locked: the arrow is hidden here and onClick only
                // opens the name editor when the flag is 1.
                if (contactsDetail.getAllowEidtName() == 0) {
                    iv_name_arrow.setVisibility(View.GONE);
                }

                // Clearing first keeps repeated initView calls from stacking duplicate tag views.
                ct_contact_tag.removeAllViews();
                ct_contact_tag.setShowAllView(true);
                ltCr = contactsDetail.getContacts();
                if (ltCr != null && ltCr.size() > 0) {
                    for (int i = 0; i < ltCr.size(); i++) {
                        ContactsRes cr = ltCr.get(i);
                        View view = LayoutInflater.from(this)
                                .inflate(R.layout.item_contact_tag, null);
                        TextView textView = (TextView) view
                                .findViewById(R.id.tv_contact_tag);
                        textView.setText(cr.getTitle());
                        ct_contact_tag.addView(view);
                    }
                }
            }

            // Re-read on each call so that rows and click handlers always refer to the detail's
            // current list.
            ltWb = contactsDetail.getWorkaccess();
            ll_work_career.removeAllViews();
            // An empty or null list skips this block entirely, so the add row keeps the visibility
            // it had before.
            if (ltWb != null && ltWb.size() > 0) {
                for (int i = 0; i < ltWb.size(); i++) {
                    WorkBackground wb = ltWb.get(i);

                    View view = LayoutInflater.from(this).inflate(R.layout.item_work_career, null);
                    TextView tv = (TextView) view.findViewById(R.id.tv_date);
                    view.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tv_nulltext).setVisibility(View.GONE);
                    view.setClickable(true);
                    // The tag holds the list index for the click and long-click handlers below,
                    // which read it back with an int cast.
                    view.setTag(i);
                    // Dashes become dots, so start "2015-03" and end "2016-07" display as "2015.03
                    // - 2016.07".
                    tv.setText(wb.getStartdate().replace("-", ".") + " - " + wb.getEnddate().replace("-", "."));

                    TextView tv_company_place = (TextView) view.findViewById(R.id.tv_company_place);
                    tv_company_place.setText(wb.getCompany() + " " + wb.getPosition());

                    ll_work_career.addView(view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = (int) v.getTag();

                            Intent it = new Intent(EditInfoActivity.this, EditWorkGroundActivity.class);
                            it.putExtra("workbackground", ltWb.get(pos));
                            // Request 11 is the edit branch of onActivityResult, which swaps in
                            // the returned entry by id.
                            startActivityForResult(it, 11);
                        }
                    });

                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int pos = (int) v.getTag();
                            // The id and position are stored before the dialog opens.
                            // getDelWorkGroundId supplies the id to the presenter, and
                            // delWorkGroundSuccess removes the entry at iPos. iPos is shared with
                            // education rows, so the most recent long-press decides it.
                            iDelWbId = ltWb.get(pos).getId();
                            iPos = pos;
                            showDialog(String.format(getString(R.string.str_editcontact_del), "工作经历"), TYPE_WORK);
                            return true;
                        }
                    });
                }

                // With five or more entries the add row is hidden; below five it shows again.
                ll_work_career_add.setVisibility(ltWb.size() > 4 ? View.GONE : View.VISIBLE);
            }

            ltEd = contactsDetail.getUserEdu();
            ll_eduaccess.removeAllViews();
            if (ltEd != null && ltEd.size() > 0) {
                for (int i = 0; i < ltEd.size(); i++) {
                    Eduaccess ed = ltEd.get(i);

                    // Education rows reuse the work-row layout, with school and profession in
                    // place of company and position.
                    View view = LayoutInflater.from(this).inflate(R.layout.item_work_career, null);
                    TextView tv = (TextView) view.findViewById(R.id.tv_date);
                    view.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tv_nulltext).setVisibility(View.GONE);
                    view.setClickable(true);
                    view.setTag(i);
                    tv.setText(ed.getStartdate().replace("-", ".") + " - " + ed.getEnddate().replace("-", "."));

                    TextView tv_company_place = (TextView) view.findViewById(R.id.tv_company_place);
                    tv_company_place.setText(ed.getSchool() + " " + ed.getProfession());

                    ll_eduaccess.addView(view);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = (int) v.getTag();

                            Intent it = new Intent(EditInfoActivity.this, EditEduaccessActivity.class);
                            it.putExtra("eduaccess", ltEd.get(pos));
                            // Request 13 is the education edit branch, which replaces the entry
                            // with the matching id.
                            startActivityForResult(it, 13);
                        }
                    });

                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int pos = (int) v.getTag();
                            // Same pattern as work rows: the id goes to getDelEduaccessId, and the
                            // shared iPos is used by delEduccessSuccess.
                            iDelEdId = ltEd.get(pos).getId();
                            iPos = pos;
                            showDialog(String.format(getString(R.string.str_editcontact_del), "教育背景"), TYPE_EDUCCESS);
                            return true;
                        }
                    });
                }

                // Example: 5 entries hide the add row; after one is deleted, 4 entries show it
                // again.
                ll_eduaccess_add.setVisibility(ltEd.size() > 4 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Every listed row except the photo row builds an Intent and a request code here; the photo
     * row opens the image dialog instead and leaves intent null.
     */
    @OnClick({R.id.ll_city, R.id.ll_workfunction, R.id.ll_photo, R.id.ll_company, R.id.ll_place, R.id.ll_name, R.id.ll_contact_tag, R.id.ll_work_career_add, R.id.ll_eduaccess_add})
    public void onClick(View v) {
        Intent intent = null;
        int requestCode = 0;
        switch (v.getId()) {
            case R.id.ll_city: // 城市
                intent = new Intent(this, SelectCityActivity.class);
                requestCode = 1;
                break;
            case R.id.ll_workfunction: // 工作职能
                intent = new Intent(this, SelectWorkFunctionActivity.class);
                requestCode = 2;
                break;
            case R.id.ll_company: // 所在公司
                intent = new Intent(this, EditSingleInfoActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("title", "公司");
                // Editors for company, name and position receive the current value in "content"
                // and a numeric type matching their request code.
                intent.putExtra("content", u.getCompany());
                requestCode = 4;
                break;
            case R.id.ll_photo: // 头像
                selectHeadImage();
                break;
            case R.id.ll_name: //姓名
                // Only when a detail was passed and its flag is 1; otherwise intent stays null and
                // nothing is started.
                if (contactsDetail != null && contactsDetail.getAllowEidtName() == 1) {
                    intent = new Intent(this, EditSingleInfoActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("title", "姓名");
                    intent.putExtra("content", u.getUsername());
                    requestCode = 3;
                }
                break;
            case R.id.ll_place: // 职位名称
                intent = new Intent(this, EditSingleInfoActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("title", "职位");
                intent.putExtra("content", u.getPosition());
                requestCode = 5;
                break;
            case R.id.ll_contact_tag:
                intent = new Intent(this, ContactResourceActivity.class);
                // Passes the current tag list as-is; a null ltCr makes the extra null.
                intent.putParcelableArrayListExtra("lt", (ArrayList<? extends Parcelable>) ltCr);
                requestCode = 6;
                break;
            case R.id.ll_work_career_add: // 添加工作经历
                intent = new Intent(this, EditWorkGroundActivity.class);
                requestCode = 10;
                break;
            case R.id.ll_eduaccess_add:
                intent = new Intent(this, EditEduaccessActivity.class);
                requestCode = 12;
                break;
        }
        // Null here means the photo row was tapped or the name is locked, so no screen is started.
        if (intent != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The result always carries RESULT_CANCELED, but the intent holds the edited detail, so the
     * caller can still read the changes. With no detail, only finish() happens.
     */
    private void back() {
        if (contactsDetail != null) {
            Intent intent = new Intent();
            intent.putExtra("contactInfo", contactsDetail);
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public void onLeftClick(View v) {
        back();
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result (request 7) is handled in the else branch below, whether or not an
        // Intent comes back. Its image is taken from tempUri, which was passed as EXTRA_OUTPUT.
        if (data != null && requestCode != 7) {
            // Read once for all cases; only the name, company and position cases use it.
            String content = data.getStringExtra("content");
            switch (requestCode) {
                case 1: // 选择城市
                    String cityName = data.getStringExtra("cityName");
                    if (!TextUtils.isEmpty(cityName)) {
                        tv_city.setText(cityName);
                        u.setCity(cityName);
                        // getCity reads tv_city, so the text must be set before the presenter
                        // call.
                        euip.setUserCtiy();
                    }
                    break;
                case 2: // 行业
                    String workfunction = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(workfunction)) {
                        // Keeps the text after the first comma: "A,B" shows "B". With no comma,
                        // indexOf returns -1 and the whole string is kept. "A,B,C" gives "B,C".
                        tv_workfunction.setText(workfunction.substring(workfunction.indexOf(",") + 1));
                        u.setIndustry(workfunction.substring(workfunction.indexOf(",") + 1));
                        // Defaults to 0 if the picker sent no "threeId"; getIndustryId returns
                        // this value.
                        iWorkFunctionId = data.getIntExtra("threeId", 0);
                        euip.setUserIndustry();
                    }
                    break;
                case 3: // 姓名
                    tv_name.setText(content);
                    u.setUsername(content);
                    // A name can be edited once per detail: clearing the flag and hiding the arrow
                    // makes the ll_name branch of onClick open nothing afterwards.
                    contactsDetail.setAllowEidtName(0);
                    iv_name_arrow.setVisibility(View.GONE);
                    break;
                case 4: // 公司
                    tv_company.setText(content);
                    // Company and position changes are kept only on u here; they reach the caller
                    // through the detail that back() returns.
                    u.setCompany(content);
                    break;
                case 5: // 职位
                    tv_place.setText(content);
                    u.setPosition(content);
                    break;
                case 6:
                    ArrayList<ContactsRes> lt = data.getParcelableArrayListExtra("lt");
                    // Replaces the whole tag list and redraws, so tags removed in that screen
                    // disappear here too.
                    contactsDetail.setContacts(lt);
                    initView();
                    break;
                case 8:
                    if (resultCode == RESULT_OK) { // 选择照片
                        ArrayList<ItemImageInfo> datas = (ArrayList<ItemImageInfo>) data.getSerializableExtra("data");

                        // Only the first item is used, since the picker was opened with a maximum
                        // of one photo.
                        ItemImageInfo itemImageInfo = datas.get(0);
                        // The picked file is what getImgUri reports, and it is then sent to the
                        // crop step (request 9).
                        pickedUri = Uri.fromFile(new File(itemImageInfo.filePath));
                        cropImage(pickedUri);
                    }
                    break;
                case 9: // 裁剪
                    if (resultCode == RESULT_OK) {
                        Bundle extras = data.getExtras();
                        // With "return-data" set in cropImage, the cropped bitmap comes back in
                        // the "data" extra. getPhoto hands it to uploadPhoto.
                        bm = extras.getParcelable("data");
                        euip.uploadPhoto();
                    }
                    break;
                case 10: // 添加工作经历
                    WorkBackground wb = (WorkBackground) data.getSerializableExtra("workground");
                    // The first entry on a detail with no list creates one and attaches it, so
                    // initView finds it on reload.
                    if (ltWb == null) {
                        ltWb = new ArrayList<WorkBackground>();
                        contactsDetail.setWorkaccess(ltWb);
                    }
                    ltWb.add(wb);
                    initView();
                    break;
                case 11: // 修改工作经历
                    WorkBackground wb1 = (WorkBackground) data.getSerializableExtra("workground");
                    if (ltWb != null && ltWb.size() > 0) {
                        WorkBackground wbd;
                        // The returned entry replaces the one with the same id at the same index,
                        // which keeps row order. If no id matches, the list is unchanged but is
                        // still redrawn.
                        for (int i = 0; i < ltWb.size(); i++) {
                            wbd = ltWb.get(i);
                            if (wbd.getId() == wb1.getId()) {
                                ltWb.remove(i);
                                ltWb.add(i, wb1);
                            }
                        }
                        initView();
                    }
                    break;
                case 12: // 添加教育背景
                    Eduaccess ed = (Eduaccess) data.getSerializableExtra("eduaccess");
                    if (ltEd == null) {
                        // Attached to the detail so the next initView reads back the list that the
                        // new entry is added to.
                        ltEd = new ArrayList<Eduaccess>();
                        contactsDetail.setUserEdu(ltEd);
                    }
                    ltEd.add(ed);
                    initView();
                    break;
                case 13:
                    Eduaccess ed1 = (Eduaccess) data.getSerializableExtra("eduaccess");
                    if (ltEd != null && ltEd.size() > 0) {
                        Eduaccess edd;
                        for (int i = 0; i < ltEd.size(); i++) {
                            edd = ltEd.get(i);
                            if (edd.getId() == ed1.getId()) {
                                ltEd.remove(i);
                                ltEd.add(i, ed1);
                            }
                        }
                        initView();
                    }
                    break;
            }
        } else if (resultCode == RESULT_OK && requestCode == 7) {
            // 拍照返回
            cropImage(tempUri);
        }

    }

    /**
     * 选择头像按钮监听
     */
    private void selectHeadImage() {
        // Built once and reused; the button listener is registered only on first creation.
        if (selectDialog == null) {
            selectDialog = new SelectImgDialog(this);
            selectDialog.setOnDialogButtonClickListener(new SelectImgDialog.OnImgDialogButtonClickListener() {
                public void onPicButtonClick(View v) { // 拍照
                    // A fresh target for each capture. onActivityResult crops from this field when
                    // request 7 returns OK.
                    tempUri = ImageManager.getTempUri(getApplicationContext());
                    // Both capture and picking need external storage; otherwise the dialog stays
                    // open and a toast is shown.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        selectDialog.dismiss();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        startActivityForResult(intent, 7);

                    } else {
                        ToastUtils.showLargeToast("没有SD卡", Gravity.CENTER);
                    }
                }

                public void onImgButtonClick(View v) { // 选择照片
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        selectDialog.dismiss();

                        Intent intent = new Intent(EditInfoActivity.this, ImagePickerPlusActivity.class);
                        // 设置最多选择几张照片
                        intent.putExtra("extra_pick_photo_count", 1);
                        // 临时照片和压缩照片的目录
                        String diskCachePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/diskcache";
                        intent.putExtra("extra_disk_cache_path", diskCachePath);
                        startActivityForResult(intent, 8);
                    } else {
                        ToastUtils.showLargeToast("没有SD卡", Gravity.CENTER);
                    }
                }

                public void onCancleButtonClick(View v) {
                }
            });
        }
        selectDialog.show();
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Uri uri) {
        // The crop result returns as request 9 and is handled in onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP"); // 打开系统自带的裁剪图片的intent
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// 在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("aspectX", 1);// 设置裁剪框比例
        intent.putExtra("aspectY", 1);
        // Together with aspect 1:1, this asks for a 250 by 250 square bitmap.
        intent.putExtra("outputX", 250);// 设置输出高宽
        intent.putExtra("outputY", 250);
        intent.putExtra("scale", true); // 去除黑边
        intent.putExtra("return-data", true);// 直接返回图片Bitmap数据格式
        startActivityForResult(intent, 9);
    }

    /**
     * Kept as a field rather than captured by the listener, because the listener is created only
     * with the first dialog and must see the type of the latest call.
     */
    int itype;

    public void showDialog(String content, int type) {
        itype = type;
        if (dialog == null) {
            dialog = new CustomDialog(this);
            dialog.setLeftText(getString(R.string.rc_dialog_cancel));
            dialog.setRightText(getString(R.string.rc_dialog_ok));
            dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                    hideDialog();
                }

                @Override
                public void onRightButtonClick(View v) {
                    switch (itype) {
                        case TYPE_WORK: // 工作经历
                            euip.delWorkaccess();
                            break;
                        case TYPE_EDUCCESS: // 教育背景
                            euip.delEduBackground();
                            break;
                    }
                    hideDialog();
                }
            });
        }
        // The message is updated on every call, since the dialog instance is reused for both kinds
        // of deletion.
        dialog.setMessage(content);
        dialog.show();
    }

    /**
     * hide() keeps the instance so showDialog can reuse it without rebuilding the listener.
     */
    private void hideDialog() {
        if (dialog != null)
            dialog.hide();
    }

    @Override
    public int getDelWorkGroundId() {
        return iDelWbId;
    }

    @Override
    public int getDelEduaccessId() {
        return iDelEdId;
    }

    @Override
    public void delWorkGroundSuccess() {
        // Removes by the position saved at long-press time, then redraws so the row tags are
        // renumbered from 0.
        ltWb.remove(iPos);
        ToastUtils.showShort(this, getString(R.string.str_del_success));
        initView();
    }

    @Override
    public void delEduccessSuccess() {
        // Uses the same shared iPos, set by the last education long-press before the dialog was
        // confirmed.
        ltEd.remove(iPos);
        ToastUtils.showShort(this, getString(R.string.str_del_success));
        initView();
    }

    @Override
    public String getCity() {
        return tv_city.getText().toString();
    }

    @Override
    public int getIndustryId() {
        return iWorkFunctionId;
    }

    @Override
    public Uri getImgUri() {
        return pickedUri;
    }

    @Override
    public String getPhotoUrl() {
        return imgUrl;
    }

    /**
     * The upload result: stores the URL on u and in imgUrl, shows it, and then asks the presenter
     * to save it. getPhotoUrl returns imgUrl, so that field is set before setUserAvatar runs. A
     * null URL changes nothing.
     */
    @Override
    public void setPhotoImgUrl(String imgUrl) {
        if (imgUrl != null) {
            u.setAvatar(imgUrl);
            ImageManager.display(BitmapOperation.getBitmapUtils(this), iv_photo, imgUrl);
            this.imgUrl = imgUrl;
            euip.setUserAvatar();
        }
    }

    @Override
    public Bitmap getPhoto() {
        return bm;
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(this, msg);
    }

    /**
     * The back key is handled on key release and routed through back(), so the detail is returned
     * there as well as from the title-bar button.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
