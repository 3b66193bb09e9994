/*
 * Lists the third-level items passed in under "lt" and returns the tapped one to the caller. The
 * item's id goes under "threeId" and its name under "name" on the starting intent, and the screen
 * then closes.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltator.R;
import com.weltator.activity.adapter.SelectWorkFunctionAdapter3;
import com.weltator.entity.ChildrenData;
import com.weltator.view.ISelectWorkFunctionView3;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.activity_selectworkfunction3)
public class SelectWorkFunctionActivity3 extends BaseActivity implements TitleBar.OnTitleBarListener, ISelectWorkFunctionView3{
    private TitleBar mTitleBar;
    @ViewInject(R.id.lv_workfunction)
    ListView lv_workfuncion;
    private SelectWorkFunctionAdapter3 adapter;
    @Override
    protected void init() {
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle("职能");
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);
        Intent it = getIntent();
        if(it != null){
            // lt is null when the extra is absent, and updateWorkFunction receives it unchanged.
            List<ChildrenData> lt = it.getParcelableArrayListExtra("lt");
            updateWorkFunction(lt);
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

    public void updateWorkFunction(final List<ChildrenData> lt) {
        // The adapter and listener are built once; a later call only replaces the adapter's data.
        if(adapter == null){
            adapter = new SelectWorkFunctionAdapter3(this,lt);
            lv_workfuncion.setAdapter(adapter);
            lv_workfuncion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ChildrenData wf = (ChildrenData) adapter.getItem(position);
                    Intent it = getIntent();
                    it.putExtra("threeId",wf.getId());
                    it.putExtra("name",wf.getName());
                    // RESULT_CANCELED is sent even for a real choice; SelectWorkFunctionActivity
                    // accepts the data without checking the code.
                    setResult(RESULT_CANCELED,it);
                    finish();
                }
            });
        }else{
            adapter.updateListView(lt);
        }
    }
}
