/*
 * Edits one line of profile text, picked by the intent's type extra (3, 4 or 5); the title and the
 * starting text also come from the intent. init sets up the title bar and the presenter, then
 * initData fills the field, caps its length for the type and attaches a watcher that recolours the
 * complete action. Tapping complete on non-empty text opens a confirmation dialog for type 3 and
 * calls the presenter directly for 4 and 5. Each update...Success callback shows a toast, puts the
 * current text in the result under content and finishes.
 */
package com.weltator.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.weltator.R;
import com.weltator.presenter.EditSingleInfoPresenter;
import com.weltator.util.ToastUtils;
import com.weltator.view.IEditSingleInfoView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.CustomDialog;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改姓名、单位、职位等单行信息
 * type: 3 姓名, 4 单位, 5 职位
 */
@ContentView(R.layout.activity_edit_user_single_info)
public class EditSingleInfoActivity extends BaseActivity implements
		TitleBar.OnTitleBarListener ,IEditSingleInfoView,IErrorMsgView
{

    @ViewInject(R.id.edit_phone)
    EditText edit_info;
    private TitleBar mTitleBar;
    /**
     * Selects the field being edited. It is 0 when the extra is missing: then no length cap is set
     * and complete does nothing.
     */
    private int type;
    /**
     * Starting text from the intent. It may be null, and then the field starts empty.
     */
    private String sContent;
    /**
     * Created on the first type-3 save and reused after that.
     */
    private CustomDialog dialog;
    private EditSingleInfoPresenter esip;


    @Override
    protected void init()
    {
        Intent it = getIntent() ;
        type = it.getIntExtra("type", 0);
        sContent = it.getStringExtra("content");
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(it.getStringExtra("title"));
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setRightText(getString(R.string.str_complete));
        mTitleBar.setOnTitleBarListener(this);
        esip = new EditSingleInfoPresenter(this,this);
        // Runs after mTitleBar is assigned, because the watcher attached in initData calls
        // mTitleBar on every edit.
        initData();
    }

    private void initData()
    {
        if(sContent!=null)
        {
            edit_info.setText(sContent);
            // Puts the cursor after the preset text so typing appends to it.
            edit_info.setSelection(sContent.length() );
        }
        // Caps input at 8 characters for type 3, 20 for type 4 and 10 for type 5; any other type
        // has no cap.
        switch (type)
        {
            case 3:
            	edit_info.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                break;
            case 4:
            	edit_info.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                break;
            case 5:
            	edit_info.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                break;
        }
        // Attached after the preset text is set, so filling the field does not fire the watcher;
        // the complete colour changes only with the first edit.
        edit_info.addTextChangedListener(textWatcher);
    }

	private TextWatcher textWatcher = new TextWatcher()
    {

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Deleting the last character sets the main_text colour; any length of one or more
            // sets white.
            if (s != null && s.length() > 0)
            {
                mTitleBar.setRightTextColor(R.color.white);
            }else
            {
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

        // Empty text is ignored. Type 3 goes through the confirmation dialog, types 4 and 5 save
        // at once, and any other type does nothing.
        if(!TextUtils.isEmpty(edit_info.getText()) ){
            switch (type)
            {
                case 3:
                	showDialog();
                    break;
                case 4:
                	esip.saveCompany();
                    break;
                case 5:
                	esip.savePosition();
                    break;
            }
        }
    }

	/**
	 * The three success callbacks behave the same: they return the field's current text under
	 * content and close the screen.
	 */
	@Override
	public void updateNameSuccess() {
		ToastUtils.showShort(this, "修改成功");
		Intent it = new Intent();
		it.putExtra("content", getContent());
		setResult(RESULT_CANCELED, it);
		this.finish();
	}

	@Override
	public void updateCompanySuccess() {
		ToastUtils.showShort(this, "修改成功");
		Intent it = new Intent();
		it.putExtra("content", getContent());
		setResult(RESULT_CANCELED, it);
		this.finish();
	}

	@Override
	public void updatePlaceSuccess() {
		ToastUtils.showShort(this, "修改成功");
		Intent it = new Intent();
		it.putExtra("content", getContent());
		setResult(RESULT_CANCELED, it);
		this.finish();
	}

	/**
	 * Reads the live field text on each call; it feeds both the dialog message and the result
	 * extras.
	 */
	@Override
	public String getContent() {
		return edit_info.getText().toString();
	}

	@Override
	public void showErrorMsg(String msg) {
		ToastUtils.showShort(this, msg);
	}
	
	/**
	 * 修改姓名弹出框
	 */
	public void showDialog(){
		// The dialog and its listener are built only once; later calls just refresh the message
		// and show it.
		if(dialog==null){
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
					esip.saveName();
					// The dialog is closed whatever the outcome of the save.
					hideDialog();
				}
			});
		}
		// Formatted on every show, so the message holds the text as it is now, not as it was when
		// the dialog was first built.
		dialog.setMessage(String.format(getString(R.string.str_update_name_hint), getContent()));
		dialog.show();
	}
	
	private void hideDialog(){
		// Checks for a dialog before dismissing, so the method is harmless when none has been
		// created.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
}
