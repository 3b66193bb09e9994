/*
 * Lets the user report an item. The user picks one report type from a list loaded by
 * ReportPresenter, may type some text and may attach up to eight images, then submits through the
 * presenter along with the moduleid and module taken from the starting intent. Report types arrive
 * in initReportTypes and become HorizontalCheckBox rows that act as a single choice held in
 * mChecked. Images live in imgUriList, and updateImage redraws eight fixed DelImageView slots from
 * that list after each add or remove. While space remains, one slot serves as the add button.
 * Leaving with any input entered asks for confirmation first.
 */
package com.weltator.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltator.R;
import com.weltator.entity.ReportType;
import com.weltator.manager.ImageManager;
import com.weltator.photopicker.ImagePickerPlusActivity;
import com.weltator.photopicker.ItemImageInfo;
import com.weltator.presenter.ReportPresenter;
import com.weltator.util.AppUtil;
import com.weltator.util.BitmapOperation;
import com.weltator.util.ToastUtils;
import com.weltator.view.IReportView;
import com.weltator.widget.CustomDialog;
import com.weltator.widget.DelImageView;
import com.weltator.widget.HorizontalCheckBox;
import com.weltator.widget.SelectImgDialog;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报详情
 */
@ContentView(R.layout.activity_report)
public class ReportActivity extends BaseActivity implements TitleBar.OnTitleBarListener, HorizontalCheckBox.OnCheckedChangeListener, DelImageView.OnDelClickListener, View.OnClickListener, IReportView {
    @ViewInject(R.id.report_type_content)
    private LinearLayout type_content;
    @ViewInject(R.id.dv_0)
    private DelImageView dv_0;
    @ViewInject(R.id.dv_1)
    private DelImageView dv_1;
    @ViewInject(R.id.dv_2)
    private DelImageView dv_2;
    @ViewInject(R.id.dv_3)
    private DelImageView dv_3;
    @ViewInject(R.id.dv_4)
    private DelImageView dv_4;
    @ViewInject(R.id.dv_5)
    private DelImageView dv_5;
    @ViewInject(R.id.dv_6)
    private DelImageView dv_6;
    @ViewInject(R.id.dv_7)
    private DelImageView dv_7;
    @ViewInject(R.id.dv_content)
    private View dv_content;
    @ViewInject(R.id.edit_report_txt)
    private EditText edit_report_txt;
    /**
     * Matches the eight DelImageView slots; once the list reaches this count, updateImage shows no
     * add slot.
     */
    private final int max_pic = 8;

    /**
     * The one checked type row, or null when no row is checked; submit does nothing while it is
     * null.
     */
    private HorizontalCheckBox mChecked;
    private SelectImgDialog selectDialog;
    private ReportPresenter mReportPresenter;
    /**
     * Images in display order; the image at index i is drawn in delImageViewList slot i.
     */
    private List<Uri> imgUriList = new ArrayList<>();
    private List<DelImageView> delImageViewList = new ArrayList<>();
    private List<ReportType> reportTypes = new ArrayList<>();
    private int moduleid;
    private String module;

    CustomDialog exitDialog;


    @Override
    protected void init() {
        displayTitleBar();
        getTitleBar().setTitle(getString(R.string.report));
        getTitleBar().setLeftText(getString(R.string.back));
        getTitleBar().setRightText(getString(R.string.submit));
        getTitleBar().setOnTitleBarListener(this);
        mReportPresenter = new ReportPresenter(this, this);
        // moduleid falls back to 0 and module to null when the starter did not pass them. Both are
        // only forwarded to submitReport.
        moduleid = getIntent().getIntExtra("moduleid", 0);
        module = getIntent().getStringExtra("module");


        // The rows are built when the presenter calls back initReportTypes; if loading fails,
        // loadReportError closes the screen instead.
        mReportPresenter.loadReportType();//加载举报类型
        initDelImage();
    }

    private void initDelImage() {
        // Each slot is a square of a quarter of the screen width less a margin. For example, on a
        // 1080px-wide screen each slot is 270px minus AppUtil.dip2px(5). A single LayoutParams
        // object is shared by all eight views.
        int width = AppUtil.getScreenWidth() / 4 - AppUtil.dip2px(5);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, width);
        dv_0.setLayoutParams(p);
        dv_1.setLayoutParams(p);
        dv_2.setLayoutParams(p);
        dv_3.setLayoutParams(p);
        dv_4.setLayoutParams(p);
        dv_5.setLayoutParams(p);
        dv_6.setLayoutParams(p);
        dv_7.setLayoutParams(p);
        delImageViewList.add(dv_0);
        delImageViewList.add(dv_1);
        delImageViewList.add(dv_2);
        delImageViewList.add(dv_3);
        delImageViewList.add(dv_4);
        delImageViewList.add(dv_5);
        delImageViewList.add(dv_6);
        delImageViewList.add(dv_7);
        // At start only slot 0 is set up, as the add button without a delete badge; clicking it
        // reaches selectImage through onClick.
        dv_0.setImageResource(R.drawable.chat_setmode_add_image);
        dv_0.setOnClickListener(this);
        dv_0.setDelEnabled(false);
    }

    private void initData() {
        // Clearing first keeps a repeated type load from stacking duplicate rows.
        type_content.removeAllViews();
        for (int i = 0; i < reportTypes.size(); i++) {
            ReportType rt = reportTypes.get(i);
            HorizontalCheckBox hcb = new HorizontalCheckBox(this);
            hcb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            hcb.setTitle(rt.getTypetitle());
            hcb.setOnCheckedChangeListener(this);
            // The tag carries the ReportType, so submit can read its typeid from whichever row is
            // checked.
            hcb.setTag(rt);
            // The last row drops its divider.
            if (i == reportTypes.size() - 1)
                hcb.hideDivider();
            type_content.addView(hcb);
        }
    }

    @Override
    public void onLeftClick(View v) {
        // The title bar's back button follows the same rule as the hardware back key in onKeyDown.
        if (isNeedExitHint()) {
            showExitHint();
        } else {
            finish();
        }
    }

    @Override
    public void onRightClick(View v) {
        submit();
    }

    private void submit() {
        // Without a checked type the tap is ignored and no message is shown. The text may be empty
        // and the image list may hold no images.
        if (mChecked != null) {
            String content = edit_report_txt.getText().toString();
            ReportType tag = (ReportType) mChecked.getTag();
            int typeId = tag.getTypeid();
            mReportPresenter.submitReport(moduleid, module, typeId, content, imgUriList);
        }
    }

    @Override
    public void onCheckedChanged(HorizontalCheckBox view, boolean isChecked) {
        // Makes the rows behave as a single choice. Whatever unchecking the old row reports back
        // through this method, the assignment that follows runs afterwards, so mChecked ends up as
        // the new row. Unchecking the current row clears mChecked.
        if (isChecked) {
            if (mChecked != null) {
                mChecked.setChecked(false);
            }
            mChecked = view;
        } else {
            if (view == mChecked) {
                mChecked = null;
            }
        }
    }

    //选择图片时的请求码
    public static final int TAKE_PHOTO = 100;
    public static final int SEL_PHOTO = 101;
    public static final int CUT_PHOTO = 102;
    public static final int SELECT_PIC_KITKAT = 105;
    public static final int SELECT_PICTURE = 107;
    /**
     * Holds the camera output location between starting the capture and receiving its result.
     */
    private Uri tempUri;

    //选择文件弹窗
    private void selectImage() {
        // The dialog is built on first use and reused on later taps.
        if (selectDialog == null) {
            selectDialog = new SelectImgDialog(this);
            selectDialog.setOnDialogButtonClickListener(new SelectImgDialog.OnImgDialogButtonClickListener() {
                @Override
                public void onPicButtonClick(View v) {
                    selectDialog.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Each photo gets a new temp Uri. TAKE_PHOTO results add that Uri.
                    tempUri = ImageManager.getTempUri(ReportActivity.this);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                    startActivityForResult(intent, TAKE_PHOTO);
                }

                @Override
                public void onImgButtonClick(View v) {
                    selectDialog.dismiss();
                    Intent intent = new Intent(ReportActivity.this,
                            ImagePickerPlusActivity.class);
                    // The picker is told how much room is left; for example, with 3 images already
                    // attached it may return 5 more.
                    intent.putExtra("extra_pick_photo_count", max_pic - imgUriList.size());
                    intent.putExtra("extra_disk_cache_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/diskcache");
                    startActivityForResult(intent, SELECT_PICTURE);
                }

                @Override
                public void onCancleButtonClick(View v) {
                }
            });
        }
        selectDialog.show();
    }

    //添加一个图片
    private void addImage(Uri uri) {
        // Every add and remove goes through updateImage, so the slots are redrawn from the list
        // after each change.
        imgUriList.add(uri);
        updateImage();
    }

    //添加图片列表
    private void addImage(ArrayList<ItemImageInfo> imgs) {
        for (ItemImageInfo iif : imgs) {
            // Picker paths become Uris through Uri.parse, and updateImage later reads them back
            // with getPath to decode them.
            imgUriList.add(Uri.parse(iif.filePath));
        }
        updateImage();
    }

    //移除图片
    private void removeImage(Uri uri) {
        // Removes the first entry equal to the tapped slot's Uri; the images after it move one
        // slot left on the redraw.
        imgUriList.remove(uri);
        updateImage();
    }

    //刷新图片
    private void updateImage() {
        // Starts with all eight slots hidden, then reveals only the ones in use.
        for (int j = 0; j < delImageViewList.size(); j++) {
            delImageViewList.get(j).setVisibility(View.INVISIBLE);
        }
        int target_width = AppUtil.getScreenWidth() / 4;
        for (int i = 0; i < imgUriList.size(); i++) {
            DelImageView delImageView = delImageViewList.get(i);
            delImageView.setVisibility(View.VISIBLE);
            delImageView.setOnDelClickListener(this);
            delImageView.setTag(imgUriList.get(i));
            // A slot that was the add button earlier must lose that click listener, or tapping its
            // thumbnail would open selectImage.
            delImageView.setOnClickListener(null);
            delImageView.setDelEnabled(true);
            String imageUrl = imgUriList.get(i).getPath();
            // The target decode size is a quarter of the screen width, which is the slot size
            // before the margin.
            Bitmap bitmap = BitmapOperation.getSmallBitmap(imageUrl, target_width, target_width);
            delImageView.setImageBitmap(bitmap);
        }
        // The next free slot becomes the add button. For example, with 3 images, slots 0 to 2 show
        // thumbnails, slot 3 is the add button and slots 4 to 7 stay hidden. With 8 images there
        // is no add slot.
        if (imgUriList.size() < max_pic) {
            DelImageView delImageView = delImageViewList.get(imgUriList.size());
            delImageView.setVisibility(View.VISIBLE);
            delImageView.setImageResource(R.drawable.chat_setmode_add_image);
            delImageView.setOnClickListener(this);
            delImageView.setDelEnabled(false);
        }
        // dv_content is shown from 4 images on, the first count at which slot 4 is in use; with
        // exactly 4 images it holds the add button.
        if (imgUriList.size() >= 4) {
            dv_content.setVisibility(View.VISIBLE);
        } else {
            dv_content.setVisibility(View.GONE);
        }
    }

    //处理拍照和选图的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so an aborted camera shot adds nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    // The camera wrote the photo to the tempUri passed in EXTRA_OUTPUT, so that
                    // Uri is added and nothing is read from data.
                    addImage(tempUri);
                    break;
                case SELECT_PICTURE:
                    // The picker returns its selection as a serialized ArrayList of ItemImageInfo
                    // under the "data" extra.
                    ArrayList<ItemImageInfo> picList = (ArrayList<ItemImageInfo>) data.getSerializableExtra("data");
                    addImage(picList);
                    break;
            }
        }
    }

    private boolean isNeedExitHint() {
        // A chosen type, non-empty text or at least one image each count as unsaved input.
        return mChecked != null
                || !TextUtils.isEmpty(edit_report_txt.getText().toString())
                || imgUriList.size() != 0;
    }

    private void showExitHint() {
        // The dialog is created once and reused. Its left button does nothing in the callback,
        // while the right button finishes the activity.
        if (exitDialog == null) {
            exitDialog = new CustomDialog(this);
            exitDialog.setMessage(getString(R.string.exit_edit_hint));
            exitDialog.setLeftText(getString(R.string.rc_dialog_cancel));
            exitDialog.setRightText(getString(R.string.rc_dialog_ok));
            exitDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                }

                @Override
                public void onRightButtonClick(View v) {
                    finish();
                }
            });
        }
        exitDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open while the dialog is
        // shown; otherwise back behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && isNeedExitHint()) {
            showExitHint();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDelClick(View v) {
        // The tag was set to this slot's Uri in updateImage.
        removeImage((Uri) v.getTag());
    }

    @Override
    public void onClick(View v) {
        // Only the current add slot carries this listener, so a click here always means adding an
        // image.
        selectImage();
    }

    @Override
    public void initReportTypes(List<ReportType> types) {
        // The list is replaced rather than appended to before the rows are rebuilt.
        reportTypes.clear();
        reportTypes.addAll(types);
        initData();
    }

    @Override
    public void reportSaved(boolean isSucceed) {
        // On failure the screen stays open with its input, so the user can submit again.
        if (isSucceed) {
            startActivity(new Intent(this, ThankReportActivity.class));
            finish();
        } else {
            ToastUtils.showLargeToast("提交举报失败！", Gravity.CENTER);
        }
    }

    @Override
    public void loadReportError() {
        // Without report types nothing can be submitted, so the screen closes.
        ToastUtils.showLargeToast("加载数据失败！", Gravity.CENTER);
        finish();
    }
}
