/*
 * Edits one work-history entry: company, the place field (filled from the entry's position), start
 * and end dates, and a free-text description. An optional WorkBackground from the intent pre-fills
 * the fields and supplies the id. Dates are not typed; they are picked in SelectorDateActivity,
 * started with request codes 19 and 20, and written back in onActivityResult. checkOk requires
 * company, place and both dates. It gates the complete action and sets its colour, which is
 * refreshed on text changes, at start-up and after each date pick. saveSuccess returns the entry
 * it receives under workground and closes the screen.
 */
package com.weltator.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.entity.WorkBackground;
import com.weltator.presenter.EditWorkGroundPresenter;
import com.weltator.util.ToastUtils;
import com.weltator.view.IEditWorkGroundView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 编辑工作经历
 */
@ContentView(R.layout.activity_edit_workground)
public class EditWorkGroundActivity extends BaseActivity implements TitleBar.OnTitleBarListener,IEditWorkGroundView,IErrorMsgView
{
	@ViewInject(R.id.tv_starttime)    TextView tv_starttime;
	@ViewInject(R.id.tv_endtime)      TextView tv_endtime;

	@ViewInject(R.id.edit_company)    EditText edit_company;
	@ViewInject(R.id.edit_place)      EditText edit_place;
	@ViewInject(R.id.edit_describe)   EditText edit_describe;
	
    private TitleBar mTitleBar;
    /**
     * Year extra returned by the start-date picker, passed as value to the end-date picker. It is
     * null until a start date is picked in this session, even when an entry was pre-filled.
     */
    private String startYear;
    private WorkBackground wb ;
    /**
     * Id of the entry being edited, exposed through getWorkGroundId; it stays 0 when no entry was
     * passed in.
     */
    private int id ;
    private EditWorkGroundPresenter ewgp;

    @Override
    protected void init()
    {
    	wb = (WorkBackground) getIntent().getSerializableExtra("workbackground");
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_work_live));
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setRightText(getString(R.string.str_complete));
        mTitleBar.setOnTitleBarListener(this);
        ewgp = new EditWorkGroundPresenter(this, this);
        initData();
    }

	private void initData() {
    	// The watchers are attached before pre-filling, so setting company and place runs them
    	// too. The explicit check below still sets the final colour after the dates are filled.
    	edit_company.addTextChangedListener(textWatcher);
    	edit_place.addTextChangedListener(textWatcher);
    	if(wb !=null ){
    		edit_place.setText(wb.getPosition());
    		edit_company.setText(wb.getCompany());
    		tv_starttime.setText(wb.getStartdate());
    		tv_endtime.setText(wb.getEnddate());
    		edit_describe.setText(wb.getWork());
    		id = wb.getId();
    	}
        // Handles both a fully pre-filled entry, which turns complete white, and an empty form,
        // which gets main_text.
        if(checkOk()){
        	mTitleBar.setRightTextColor(R.color.white);
    	}else{
    		mTitleBar.setRightTextColor(R.color.main_text);
    	}
	}

	/**
	 * Only company and place use this watcher; the description is optional and is not watched, and
	 * the date views change only through onActivityResult.
	 */
	private TextWatcher textWatcher = new TextWatcher()
    {
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        	if(s==null && s.length()<1)
        		mTitleBar.setRightTextColor(R.color.main_text);
        	else if(checkOk()){
        		mTitleBar.setRightTextColor(R.color.white);
        	}else{
        		mTitleBar.setRightTextColor(R.color.main_text);
        	}
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        public void afterTextChanged(Editable s)
        {
        }
    };

    public void onLeftClick(View view)
    {
        this.finish();
    }

    public void onRightClick(View view)
    {
    	//保存并完成
    	if(checkOk()){
    		// Incomplete input is ignored silently; the save itself is left to the presenter.
    		ewgp.setWorkaccess();
    	}
    }
    /**
     * The description is not required, and the dates are checked only for being non-empty. The
     * dateError callback shows the date-error toast when it is called.
     */
    private boolean checkOk(){
    	return  !TextUtils.isEmpty(edit_company.getText()) && !TextUtils.isEmpty(edit_place.getText())
          &&  !TextUtils.isEmpty(tv_starttime.getText()) && !TextUtils.isEmpty(tv_endtime.getText()) ;
    }
    
    

	@Override
	public String getCompany() {
		return edit_company.getText().toString();
	}

	@Override
	public String getPlace() {
		return edit_place.getText().toString();
	}

	@Override
	public String getStartTime() {
		return tv_starttime.getText().toString();
	}

	@Override
	public String getEndTime() {
		return tv_endtime.getText().toString();
	}

	@Override
	public String getWork() {
		return edit_describe.getText().toString();
	}

	@Override
	public int getWorkGroundId(){
		return id ;
	}
	
	/**
	 * Returns the entry passed to this callback, not one rebuilt from the fields.
	 */
	@Override
	public void saveSuccess(WorkBackground wb) {
		ToastUtils.showShort(this, getString(R.string.str_save_success));
		Intent it = new Intent();
		it.putExtra("workground", wb);
		setResult(RESULT_CANCELED, it);
		this.finish();
	}

	@Override
	public void dateError() {
		ToastUtils.showShort(this, getString(R.string.str_date_error));
	}
    
    /**
     * Both dates open the same picker. The start pick sends uptonow false; the end pick sends
     * uptonow true and startYear as value.
     */
    @OnClick({R.id.tv_starttime,R.id.tv_endtime})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_starttime:
                Intent it = new Intent(this,SelectorDateActivity.class);
                it.putExtra("uptonow", false);
                startActivityForResult(it, 19);
                overridePendingTransition(R.anim.push_bottom_in, 0);
                break;
            case R.id.tv_endtime:
            	Intent it1 = new Intent(this,SelectorDateActivity.class);
                it1.putExtra("uptonow", true);
                it1.putExtra("value", startYear);
                startActivityForResult(it1, 20);
                overridePendingTransition(R.anim.push_bottom_in, 0);
                break;
            default:
                break;
        }
    }

	@Override
	public void showErrorMsg(String msg) {
		ToastUtils.showShort(this, msg);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result can return null data; then no field changes and the
        // colour is not recomputed. The resultCode is not checked.
        if (data != null)
        {
            String value = data.getStringExtra("value");
            switch (requestCode)
            {
                case 19:
                   tv_starttime.setText(value);
                   // Picking a new start date keeps its year for the next end pick; an end date
                   // already shown stays as it is.
                   startYear = data.getStringExtra("year");
                    break;
                case 20:
                    tv_endtime.setText(value);
                    break;

            }
            // Recomputed here because the date views have no watcher, so a pick is the only moment
            // their change can enable complete.
            if(checkOk()){
	       	   mTitleBar.setRightTextColor(R.color.white);
	           }else{
	           		mTitleBar.setRightTextColor(R.color.main_text);
           }
        }
    }
}
