/*
 * Collects the user's name, city, work function, company and place, which
 * CompleteUserInfoPresenter reads back through the ICompleteInfoView getters when submit is
 * pressed. On saveSuccess the screen opens RecommendContactActivity. City and work function come
 * from picker activities and arrive in onActivityResult, told apart by result code 1 or 2. Submit
 * is enabled only when checkBtnStatue finds every field filled. Leaving with at least one field
 * filled asks for confirmation in a dialog.
 */
package com.weltator.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltator.R;
import com.weltator.presenter.CompleteUserInfoPresenter;
import com.weltator.util.ToastUtils;
import com.weltator.view.ICompleteInfoView;
import com.weltator.view.IErrorMsgView;
import com.weltator.widget.CustomDialog;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_completeinfo)
public class CompleteInfoActivity extends BaseActivity implements TitleBar.OnTitleBarListener,
        IErrorMsgView, ICompleteInfoView {

    @ViewInject(R.id.tv_city)
    TextView tv_city;
    @ViewInject(R.id.tv_workfunction)
    TextView tv_workfunction;
    @ViewInject(R.id.edit_name)
    EditText et_name;
    @ViewInject(R.id.edit_company)
    EditText et_company;
    @ViewInject(R.id.edit_place)
    EditText et_place;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;

    private TitleBar mTitleBar;
    private CustomDialog dialog;

    private CompleteUserInfoPresenter cuip;

    /**
     * Stays 0 until the work-function picker returns a "threeId" extra.
     */
    private int iWorkFunctionId;

    @Override
    protected void init() {
        displayTitleBar();
        mTitleBar = getTitleBar();
        mTitleBar.setTitle(getString(R.string.str_completeinfo_title));
        mTitleBar.setLeftImage(R.drawable.nav_back);
        mTitleBar.setLeftText(getString(R.string.back));
        mTitleBar.setOnTitleBarListener(this);

        // One watcher serves all three text inputs. The city and work-function views are rechecked
        // in onActivityResult instead.
        et_name.addTextChangedListener(textWatcher);
        et_place.addTextChangedListener(textWatcher);
        et_company.addTextChangedListener(textWatcher);

        cuip = new CompleteUserInfoPresenter(this,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showErrorMsg(String msg) {
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void onLeftClick(View v) {
        //弹框
        if(checkData()){
            showDialog();
        }else{
            finish();
        }

    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public String getName() {
        return et_name.getText().toString();
    }

    @Override
    public String getCity() {
        return tv_city.getText().toString();
    }

    @Override
    public int getWorkfunctionId() {
        return iWorkFunctionId;
    }

    @Override
    public String getCompany() {
        return et_company.getText().toString();
    }

    @Override
    public String getPlace() {
        return et_place.getText().toString();
    }

    @Override
    public void saveSuccess() {
        Intent it = new Intent(this, RecommendContactActivity.class);
        startActivity(it);
    }

    @OnClick({R.id.ll_city,R.id.ll_workfunction,R.id.btn_submit})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ll_city:
                // Both pickers use request code 0, so the result code alone decides which field is
                // updated.
                startActivityForResult(new Intent(this,SelectCityActivity.class),0);
                break;
            case R.id.ll_workfunction:
                startActivityForResult(new Intent(this, SelectWorkFunctionActivity.class), 0);
                break;
            case R.id.btn_submit:
                cuip.saveUserInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries a city and 2 carries a work function. RESULT_OK (-1),
        // RESULT_CANCELED (0) and any other code fall to default and change nothing.
        switch (resultCode){
            case 1:
                if(data!=null) {
                    String cityName = data.getStringExtra("cityName");
                    if(!TextUtils.isEmpty(cityName)) {
                        tv_city.setText(cityName);
                    }
                    // Passing the returned value means an empty value disables submit, even though
                    // the view keeps showing the previous city.
                    checkBtnStatue(cityName);
                }
                break;
            case 2:
                if(data!=null) {
                    String workfunction = data.getStringExtra("name");
                    if(!TextUtils.isEmpty(workfunction)) {
                        tv_workfunction.setText(workfunction);
                    }
                    checkBtnStatue(workfunction);
                    // Missing "threeId" resets the id to 0, even if a name was returned.
                    iWorkFunctionId = data.getIntExtra("threeId",0);
                }
                break;
            default:

                break;
        }
    }

    /**
     * EditText的监听事件
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Rechecks on every keystroke with the edited field's current text.
            checkBtnStatue(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 检测全部输入框是否填写完毕
     */
    private void checkBtnStatue(CharSequence s){
        // The value passed in is checked first, then each field in turn. For example, with name,
        // city, work function and company filled but place empty, the place check disables submit.
        // Only when all six checks find text is submit enabled.
        if(TextUtils.isEmpty(s)){
            setBtnDisabled();
        }
        else if(TextUtils.isEmpty(et_name.getText())){
            setBtnDisabled();
        }
        else if(TextUtils.isEmpty(tv_city.getText())){
            setBtnDisabled();
        }
        else if(TextUtils.isEmpty(tv_workfunction.getText())){
            setBtnDisabled();
        }
        else if(TextUtils.isEmpty(et_company.getText())){
            setBtnDisabled();
        }
        else if(TextUtils.isEmpty(et_place.getText())){
            setBtnDisabled();
        }else{
            setBtnAvailable();
        }
    }

    /**
     * 设置提交按钮为可用
     */
    private void setBtnAvailable(){
        btn_submit.setBackgroundResource(R.drawable.btn_bg_blue);
        btn_submit.setEnabled(true);
    }

    /**
     * 设置提交按钮为不可用
     */
    private void setBtnDisabled(){
        // The disabled state uses a plain colour background, while the enabled state uses the
        // drawable.
        btn_submit.setBackgroundColor(getResources().getColor(R.color.main_btn_disabled));
        btn_submit.setEnabled(false);
    }

    /**
     * 判断是否填写
     * @return true,填入了数据
     */
    private boolean checkData(){
        // Returns true as soon as any single field has text, unlike checkBtnStatue, which needs
        // all of them.
        if(!TextUtils.isEmpty(et_name.getText())){
            return true;
        }
        else if(!TextUtils.isEmpty(tv_city.getText())){
            return true;
        }
        else if(!TextUtils.isEmpty(tv_workfunction.getText())){
            return true;
        }
        else if(!TextUtils.isEmpty(et_company.getText())){
            return true;
        }
        else if(!TextUtils.isEmpty(et_place.getText())){
            return true;
        }
        return false;
    }


    /**
     * 显示退出提示对话框
     */
    public void showDialog(){
        // The dialog is built once and reused on later calls. Its left button only hides it, and
        // its right button dismisses it and finishes the activity.
        if(dialog == null){
            dialog = new CustomDialog(this);
            dialog.setLeftText(getString(R.string.rc_dialog_cancel));
            dialog.setRightText(getString(R.string.rc_dialog_ok));
            dialog.setMessage(getString(R.string.str_completeinfo_quit_hint));
            dialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                    hideDialog();
                }

                @Override
                public void onRightButtonClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only when no fragment is on the back stack and some field holds
        // data. In every other case the default handling runs.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0){
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(checkData()){
                    showDialog();
                    return true;
                }else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideDialog(){
        if(dialog != null){
            // Hides the dialog without dismissing it, so the same instance can be shown again by
            // showDialog.
            dialog.hide();
        }
    }
}
