/*
 * Lists the device's external images in a three-column grid and lets the user tick up to a
 * caller-set number of them. init sets up the title bar and the limit, attaches the adapter, then
 * calls loadImages, which queries MediaStore on a background thread and swaps the result into
 * images on the UI thread. images and selected are shared state: the adapter draws from images,
 * onItemClick flips each ItemImageInfo's isChecked and keeps selected in step, and updateRightText
 * shows the count. The right button returns selected to the caller; the left one finishes without
 * setting a result.
 */
package com.weltator.photopicker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.weltator.R;
import com.weltator.activity.BaseActivity;
import com.weltator.util.AppUtil;
import com.weltator.util.BitmapOperation;
import com.weltator.util.ToastUtils;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "extra_pick_photo_count" images from the device's MediaStore, newest first. The
 * title bar's right button returns RESULT_OK with "data", an ArrayList of the chosen
 * ItemImageInfo (filePath is the image file's plain path). The files are handed back as they
 * are; "extra_disk_cache_path" is accepted for the callers' sake but nothing is written there.
 */
@ContentView(R.layout.activity_image_picker)
public class ImagePickerPlusActivity extends BaseActivity implements TitleBar.OnTitleBarListener, AdapterView.OnItemClickListener {

    /**
     * Read once in init; a missing extra or any value below 1 becomes a limit of 1.
     */
    public static final String EXTRA_PICK_PHOTO_COUNT = "extra_pick_photo_count";

    @ViewInject(R.id.gv_images)
    private GridView gv_images;
    private TitleBar mTitleBar;
    /**
     * At least 1 after init; onItemClick refuses a new tick once selected holds this many.
     */
    private int maxCount;
    /**
     * Empty until loadImages finishes, so the grid starts blank; replaced whole rather than filled
     * in place, and touched only on the UI thread.
     */
    private List<ItemImageInfo> images = new ArrayList<ItemImageInfo>();
    /**
     * Holds the same ItemImageInfo objects as images, in the order they were ticked; declared as
     * ArrayList so it can go straight into the result Intent.
     */
    private ArrayList<ItemImageInfo> selected = new ArrayList<ItemImageInfo>();
    private ImageAdapter adapter;

    @Override
    protected void init() {
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle("选择图片");
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);
        // Math.max keeps the limit positive: an extra of 0 or -2 gives 1, an extra of 9 stays 9.
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_PICK_PHOTO_COUNT, 1));
        // No image is ticked yet, so the button starts as "(0/maxCount)" in the main_text colour.
        updateRightText();

        adapter = new ImageAdapter(this);
        gv_images.setAdapter(adapter);
        gv_images.setOnItemClickListener(this);
        // Runs last, after the adapter is attached, because the UI-thread half of loadImages calls
        // adapter.notifyDataSetChanged.
        loadImages();
    }

    /**
     * Reads the image list off the main thread and shows it when done.
     */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The ContentResolver query runs here on the new thread, so a large gallery does
                // not hold up the UI thread.
                final List<ItemImageInfo> result = queryImages();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is swapped only here on the UI thread, so the adapter never
                        // sees it change between getCount and getView.
                        images = result;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private List<ItemImageInfo> queryImages() {
        List<ItemImageInfo> result = new ArrayList<ItemImageInfo>();
        // Column order fixes the indices read below: 0 id, 1 file path, 2 orientation, 3 size.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows without a path are skipped, since thumbnails load by path and the result
                // hands paths back.
                if (path == null) {
                    continue;
                }
                ItemImageInfo info = new ItemImageInfo();
                info.imageId = cursor.getLong(0);
                info.filePath = path;
                info.orientation = cursor.getString(2);
                info.size = cursor.getLong(3);
                result.add(info);
            }
        } catch (Exception e) {
            // Any query error is only printed; rows read before it are still returned, possibly
            // none.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void updateRightText() {
        mTitleBar.setRightText(getString(R.string.finish) + "(" + selected.size() + "/" + maxCount + ")");
        // The colour shows whether there is anything to finish: main_text while nothing is ticked,
        // white otherwise.
        mTitleBar.setRightTextColor(selected.isEmpty() ? R.color.main_text : R.color.white);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes images directly, as the adapter's getItem does.
        ItemImageInfo info = images.get(position);
        if (info.isChecked) {
            info.isChecked = false;
            selected.remove(info);
        } else {
            // The limit is checked only when ticking, and unticking is always allowed; with
            // maxCount 3 and three ticked, a fourth tap shows the toast and changes nothing.
            if (selected.size() >= maxCount) {
                ToastUtils.showShort(this, "最多只能选择" + maxCount + "张图片");
                return;
            }
            info.isChecked = true;
            selected.add(info);
        }
        // Redraws the cells so the tapped one's check mark follows its new isChecked.
        adapter.notifyDataSetChanged();
        updateRightText();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {
        // An empty selection never returns RESULT_OK; the user is told to pick and stays on this
        // screen.
        if (selected.isEmpty()) {
            ToastUtils.showShort(this, "请选择图片");
            return;
        }
        Intent data = new Intent();
        data.putExtra("data", selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Square thumbnails, three per row, each with a check mark in its top-right corner.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private BitmapUtils bitmapUtils;
        private int size;

        ImageAdapter(Context context) {
            mContext = context;
            bitmapUtils = BitmapOperation.getBitmapUtils(context);
            // Cell edge is a third of the screen width less dip2px(2); e.g. if the screen is
            // 1080px and dip2px(2) is 6, each cell is 354px square.
            size = AppUtil.getScreenWidth() / 3 - AppUtil.dip2px(2);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; onItemClick works from position alone.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Cells are built in code: a square FrameLayout with the thumbnail filling it and the
            // check mark pinned top-right, the two views kept in a Holder tag for reuse.
            if (convertView == null) {
                FrameLayout cell = new FrameLayout(mContext);
                cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                holder = new Holder();
                holder.image = new ImageView(mContext);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(holder.image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                holder.check = new ImageView(mContext);
                int pad = AppUtil.dip2px(5);
                holder.check.setPadding(pad, pad, pad, pad);
                cell.addView(holder.check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                cell.setTag(holder);
                convertView = cell;
            } else {
                holder = (Holder) convertView.getTag();
            }
            ItemImageInfo info = images.get(position);
            bitmapUtils.display(holder.image, info.filePath);
            // Set on every call, for new and recycled cells alike, so the icon always matches this
            // position's isChecked.
            holder.check.setImageResource(info.isChecked ? R.drawable.checkbox_selected : R.drawable.checkbox_normal);
            return convertView;
        }
    }

    private static class Holder {
        ImageView image;
        ImageView check;
    }
}
