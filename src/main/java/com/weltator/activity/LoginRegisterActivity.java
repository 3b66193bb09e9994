/*
 * Entry screen with two buttons that open registration or login.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;

import com.weltator.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登录注册页面
 * 
 */
@ContentView(R.layout.activity_login_register)
public class LoginRegisterActivity extends BaseActivity
{

    /**
     * Nothing to set up; the layout comes from the ContentView annotation and clicks are bound
     * through OnClick.
     */
    @Override
    protected void init()
    {
    	
    }


    
    @OnClick({ R.id.button_register, R.id.button_login })
    public void onClick(View v)
    {
        // Stays null for any other view id, so no activity is started.
        Intent intent = null;
        switch (v.getId())
        {
	        //进入注册
            case R.id.button_register:
                intent = new Intent(this, RegisterActivity.class);
                break;
            //进入登录
            case R.id.button_login:
                intent = new Intent(this, LoginActivity.class);
                break;
            default:
                break;
        }
        if (intent != null)
        {
            startActivity(intent);
        }
    }

}
