/*
 * Three-level picker: the left list holds top groups loaded by IndustryPresenter, the right list
 * holds the children of the selected group, and SelectWorkFunctionActivity3 shows the final level.
 * Tapping a left item highlights it and fills the right list. Tapping a right item saves its name
 * in twoName and starts the third screen with that item's children. When the third screen returns
 * data, its name is joined after twoName and passed back with result code 2; presenter errors
 * appear as a toast.
 */
package com.weltator.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltator.R;
import com.weltator.activity.adapter.SelectWorkFunctionAdapter;
import com.weltator.activity.adapter.SelectWorkFunctionAdapter2;
import com.weltator.entity.OneParentData;
import com.weltator.entity.ParentData;
import com.weltator.presenter.IndustryPresenter;
import com.weltator.util.ToastUtils;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.ISelectWorkFunctionView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_selectworkfunction)
public class SelectWorkFunctionActivity extends BaseActivity implements TitleBar.OnTitleBarListener, ISelectWorkFunctionView,IErrorMsgView {
    private TitleBar mTitleBar;
    @ViewInject(R.id.lv_workfunction1)
    ListView lv_workfuncion1;
    @ViewInject(R.id.lv_workfunction2)
    ListView lv_workfuncion2;
    private SelectWorkFunctionAdapter adapter1;
    private SelectWorkFunctionAdapter2 adapter2;
    private IndustryPresenter idp;
    /**
     * Name of the last right-list item that was opened; onActivityResult puts it in front of the
     * name returned by the third screen.
     */
    private String twoName;

    @Override
    protected void init() {
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_selectworkfunction_title));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);
        idp = new IndustryPresenter(this,this);
        idp.getIndustryData();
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

    public void updateWorkFunction2(List<ParentData> ls){
        // Built on the first call only; later groups just swap the data in the same adapter, so
        // the click listener keeps reading adapter2.
        if(adapter2 == null){
            adapter2 = new SelectWorkFunctionAdapter2(this,ls);
            lv_workfuncion2.setAdapter(adapter2);
            lv_workfuncion2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ParentData wf = (ParentData) adapter2.getItem(position);
                    twoName = wf.getName();
                    Intent it = new Intent(SelectWorkFunctionActivity.this,SelectWorkFunctionActivity3.class);
                    // getChildren must return an ArrayList of Parcelable items for this cast and
                    // for the extra to be read back under "lt".
                    it.putParcelableArrayListExtra("lt",(ArrayList<? extends Parcelable>)wf.getChildren());
                    startActivityForResult(it, 0);
                }
            });
        }else{
            adapter2.updateListView(ls);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null data is taken, whatever the result code, because the third screen returns
        // RESULT_CANCELED with its data. For example, twoName "A" and returned name "B" give
        // "A,B".
        if (data != null) {
            String threeName = data.getStringExtra("name");
            data.putExtra("name",twoName+"," + threeName);
            setResult(2,data);
            finish();
        }
    }

    @Override
    public void updateWorkFunction(final List<OneParentData> lt) {
        if(lt != null && lt.size() > 0 ) {
            if (adapter1 == null) {
                adapter1 = new SelectWorkFunctionAdapter(this,lt);
                lv_workfuncion1.setAdapter(adapter1);
                lv_workfuncion1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OneParentData wf = (OneParentData) adapter1.getItem(position);
                        adapter1.setSelectedPosition(position);
                        adapter1.notifyDataSetChanged();
                        updateWorkFunction2(wf.getChildren());
                        // Scrolls the right list back to the top for the newly chosen group.
                        lv_workfuncion2.setSelection(0);
                    }
                });
                // Simulates a tap on the first row so the right list shows the first group's
                // children at once. Row 0 exists because of the non-empty check above, and the
                // view is built only to pass to the click call.
                lv_workfuncion1.performItemClick(lv_workfuncion1.getAdapter().getView(0, null, null), 0, lv_workfuncion1.getItemIdAtPosition(0));
            } else {
                adapter1.updateListView(lt);
            }
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(this,msg);
    }
}
