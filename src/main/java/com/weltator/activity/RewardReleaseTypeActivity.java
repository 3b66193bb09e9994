/*
 * Single-choice picker for a work type from 1 to 5, shown as five rows that each have a check
 * image. The caller's current type arrives as the "type" extra and is pre-checked in init. Each
 * row tap sets select_position and redraws all five checks, so only one looks selected. Finishing
 * returns select_position under "type" with RESULT_OK; back finishes without setting a result.
 */
package com.weltator.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.weltator.R;
import com.weltator.widget.TitleBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_reward_release_work)
public class RewardReleaseTypeActivity extends BaseActivity implements TitleBar.OnTitleBarListener {


	@ViewInject(R.id.reward_release_work_check1)
	public ImageView check1;
    @ViewInject(R.id.reward_release_work_check2)
    public ImageView check2;
    @ViewInject(R.id.reward_release_work_check3)
    public ImageView check3;
    @ViewInject(R.id.reward_release_work_check4)
    public ImageView check4;
    @ViewInject(R.id.reward_release_work_check5)
    public ImageView check5;

	/**
	 * Chosen type from 1 to 5. It is -1 when no extra was passed, otherwise whatever value the
	 * caller sent, such as 0.
	 */
	private int select_position = -1;
	
	@Override
	protected void init() {
		displayTitleBar();
		getTitleBar().setTitle("办事类型");
		getTitleBar().setLeftText(getString(R.string.back));
		getTitleBar().setRightText(getString(R.string.finish));
        getTitleBar().setOnTitleBarListener(this);
		
		// A caller that passes 0 for "no type yet" leaves select_position at 0. That matches no
		// case, so nothing is checked, and finishing without a tap then returns 0.
		select_position = getIntent().getIntExtra("type", -1);
		
		// Only the passed type is switched to the selected image here; the other rows keep the
		// image set in the layout.
		if (select_position != -1) {
			switch (select_position) {
			case 1:
				check1.setImageResource(R.drawable.checkbox_selected);
				break;
			case 2:
				check2.setImageResource(R.drawable.checkbox_selected);
				break;
			case 3:
				check3.setImageResource(R.drawable.checkbox_selected);
				break;
            case 4:
                check4.setImageResource(R.drawable.checkbox_selected);
                break;
            case 5:
                check5.setImageResource(R.drawable.checkbox_selected);
                break;
			default:
				break;
			}
		}
	}

    @Override
    public void onLeftClick(View v) {
        // No setResult call is made, so the caller receives RESULT_CANCELED and keeps its earlier
        // type.
        finish();
    }

    @Override
    public void onRightClick(View v) {
        Intent intent = new Intent();
        // Returns whatever select_position holds, including -1 or 0 when no row was tapped; the
        // caller decides whether to accept it.
        intent.putExtra("type", select_position);
        setResult(RESULT_OK, intent);
        finish();
    }

	@OnClick({ R.id.rl_reward_release_item1, R.id.rl_reward_release_item2,R.id.rl_reward_release_item3 ,R.id.rl_reward_release_item4,R.id.rl_reward_release_item5})
	public void onClick(View v) {
		// Each case sets all five images, not just the new one, because the previous choice could
		// be any row. For example, tapping row 3 after row 1 resets check1 and marks check3.
		switch (v.getId()) {
		case R.id.rl_reward_release_item1:
			select_position = 1;
			check1.setImageResource(R.drawable.checkbox_selected);
            check2.setImageResource(R.drawable.checkbox_normal);
            check3.setImageResource(R.drawable.checkbox_normal);
            check4.setImageResource(R.drawable.checkbox_normal);
            check5.setImageResource(R.drawable.checkbox_normal);
			break;
		case R.id.rl_reward_release_item2:
			select_position = 2;
			check1.setImageResource(R.drawable.checkbox_normal);
            check2.setImageResource(R.drawable.checkbox_selected);
            check3.setImageResource(R.drawable.checkbox_normal);
            check4.setImageResource(R.drawable.checkbox_normal);
            check5.setImageResource(R.drawable.checkbox_normal);
			break;
		case R.id.rl_reward_release_item3:
			select_position = 3;
			check1.setImageResource(R.drawable.checkbox_normal);
            check2.setImageResource(R.drawable.checkbox_normal);
            check3.setImageResource(R.drawable.checkbox_selected);
            check4.setImageResource(R.drawable.checkbox_normal);
            check5.setImageResource(R.drawable.checkbox_normal);
			break;
		case R.id.rl_reward_release_item4:
            select_position = 4;
            check1.setImageResource(R.drawable.checkbox_normal);
            check2.setImageResource(R.drawable.checkbox_normal);
            check3.setImageResource(R.drawable.checkbox_normal);
            check4.setImageResource(R.drawable.checkbox_selected);
            check5.setImageResource(R.drawable.checkbox_normal);
            break;
        case R.id.rl_reward_release_item5:
            select_position = 5;
            check1.setImageResource(R.drawable.checkbox_normal);
            check2.setImageResource(R.drawable.checkbox_normal);
            check3.setImageResource(R.drawable.checkbox_normal);
            check4.setImageResource(R.drawable.checkbox_normal);
            check5.setImageResource(R.drawable.checkbox_selected);
            break;
		default:
			break;
		}
	}


}
