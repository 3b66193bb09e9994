/*
 * An Android screen for editing one education entry: school, profession, schooling level, start
 * date and end date. An existing entry, if the "eduaccess" extra holds one, fills the form in
 * init. The dates and the schooling level come from picker activities, whose "value" results
 * arrive in onActivityResult under request codes 19, 20 and 21. The title bar's right text turns
 * white only while all five fields are filled. A right-click then hands off to the presenter,
 * which gets the form through this view's getters and answers through saveSuccess, dateError or
 * showErrorMsg.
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
import com.weltator.entity.Eduaccess;
import com.weltator.presenter.EditEduaccessPresenter;
import com.weltator.util.ToastUtils;
import com.weltator.view.IEditEduaccessView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 编辑教育经历
 */
@ContentView(R.layout.activity_edit_eduaccess)
public class EditEduaccessActivity extends BaseActivity implements TitleBar.OnTitleBarListener, IEditEduaccessView, IErrorMsgView{
	@ViewInject(R.id.edit_school)
	EditText edit_school;
	@ViewInject(R.id.edit_profession)
	EditText edit_profession;
	@ViewInject(R.id.tv_shooling)
	TextView tv_shooling;
	@ViewInject(R.id.tv_starttime)
	TextView tv_starttime;
	@ViewInject(R.id.tv_endtime)
	TextView tv_endtime;
	private TitleBar mTitleBar;
	/**
	 * Id of the entry being edited, copied from the incoming entry. It stays 0 when no entry was
	 * passed and reaches the presenter through getId.
	 */
	private int id;
	private Eduaccess ed;
	/**
	 * Year from the start-date picker (request 19), passed as "value" when the end-date picker
	 * opens. It stays null until a start date is picked on this screen, even if the form was
	 * prefilled.
	 */
	private String startYear;
	private EditEduaccessPresenter eep;
	@Override
	protected void init() {
		// May be null, in which case the form starts empty and id keeps its default.
		ed = (Eduaccess) getIntent().getSerializableExtra("eduaccess");
		displayTitleBar();
		mTitleBar = getTitleBar();
		mTitleBar.setTitle(getString(R.string.str_eduaccess));
		mTitleBar.setLeftText(getString(R.string.back));
		mTitleBar.setLeftImage(R.drawable.nav_back);
		mTitleBar.setRightText(getString(R.string.str_complete));
		mTitleBar.setOnTitleBarListener(this);
		eep = new EditEduaccessPresenter(this, this);
		initData();
	}
	
	private void initData(){
		edit_school.addTextChangedListener(textWatcher);
		edit_profession.addTextChangedListener(textWatcher);
		if(ed != null){
			edit_school.setText(ed.getSchool());
			edit_profession.setText(ed.getProfession());
			tv_starttime.setText(ed.getStartdate());
			tv_endtime.setText(ed.getEnddate());
			tv_shooling.setText(ed.getShooling());
			id = ed.getId();
		}
		// White marks the form as ready to submit and main_text as incomplete. The same check runs
		// again after each edit and each picker result.
		if(checkOk()){
			mTitleBar.setRightTextColor(R.color.white);	
		}else{
			mTitleBar.setRightTextColor(R.color.main_text);	
		}
	}
	
	@Override
	public void onLeftClick(View v) {
		finish();
	}

	@Override
	public void onRightClick(View v) {
		// Taps while the form is incomplete do nothing and show no message.
		if(checkOk()){
			eep.setEduBackground();
		}
	}
	
	/**
	 * This checks only that the fields are filled. Date order is not checked here; the presenter
	 * reports it through dateError.
	 */
	private boolean checkOk(){
		return !TextUtils.isEmpty(edit_school.getText()) && !TextUtils.isEmpty(edit_profession.getText()) 
				&& !TextUtils.isEmpty(tv_shooling.getText()) && !TextUtils.isEmpty(tv_starttime.getText()) 
				&& !TextUtils.isEmpty(tv_endtime.getText());
	}
	
	/**
	 * Both edit texts share this watcher. Only onTextChanged acts, and it checks the whole form
	 * again, not just the field that changed.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s == null && s.length() < 1){
				mTitleBar.setRightTextColor(R.color.main_text);
			}else{
				if(checkOk()){
					mTitleBar.setRightTextColor(R.color.white);	
				}else{
					mTitleBar.setRightTextColor(R.color.main_text);	
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public String getSchool() {
		return edit_school.getText().toString();
	}

	@Override
	public String getProfession() {
		return edit_profession.getText().toString();
	}

	@Override
	public String getShooling() {
		return tv_shooling.getText().toString();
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
	public int getId() {
		return id;
	}
	@Override
	public void saveSuccess(Eduaccess ed) {
		ToastUtils.showShort(this, getString(R.string.str_save_success));
		Intent it = new Intent();
		it.putExtra("eduaccess", ed);
		// Sends the saved entry back under the same "eduaccess" key it was read from.
		setResult(RESULT_CANCELED, it);
		finish();
	}
	@Override
	public void dateError() {
		ToastUtils.showShort(this, getString(R.string.str_date_error));
	}
	/**
	 * Each picker opens with the request code that onActivityResult checks: 19 for the start date,
	 * 20 for the end date, 21 for schooling.
	 */
	@OnClick({R.id.tv_shooling, R.id.tv_starttime, R.id.tv_endtime})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.tv_starttime:
			Intent it = new Intent(this, SelectorDateActivity.class);
			// The start picker gets "uptonow" false and the end picker gets true.
			it.putExtra("uptonow", false);
			startActivityForResult(it, 19);
			overridePendingTransition(R.anim.push_bottom_in, 0);
			break;
		case R.id.tv_endtime:
			Intent intent = new Intent(this, SelectorDateActivity.class);
			intent.putExtra("uptonow", true);
			intent.putExtra("value",startYear);
			startActivityForResult(intent, 20);
			overridePendingTransition(R.anim.push_bottom_in, 0);
			break;
		case R.id.tv_shooling:
			Intent ite = new Intent(this, SelectorActivity.class);
			startActivityForResult(ite, 21);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no intent leaves the form unchanged.
		if(data != null){
			String value = data.getStringExtra("value");
			switch (requestCode) {
			case 19:
				tv_starttime.setText(value);
				startYear = data.getStringExtra("year");
				break;
			// Unlike case 21, a null value is still set here, which empties the end date.
			case 20:
				tv_endtime.setText(value);
				break;
			case 21:
				if(value != null){
					tv_shooling.setText(value);
				}
				break;
			default:
				break;
			}
			// The picker-filled fields have no text watcher, so readiness is checked again here.
			if(checkOk()){
				mTitleBar.setRightTextColor(R.color.white);	
			}else{
				mTitleBar.setRightTextColor(R.color.main_text);	
			}
		}
	}
}
