/*
 * Loads the square page banner through SquareInfoManager and passes the list together with the
 * new_rewardwork and new_project values from the same response to the fragment in a single call.
 */
package com.weltator.presenter;

import com.weltator.entity.BannerResponseVo;
import com.weltator.fragment.SquareFragment;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.listener.OnFinishListener;

public class SquarePresenter {

    private SquareFragment mSquareFragment;
    private SquareInfoManager mSquareInfoManager = new SquareInfoManager();

    public SquarePresenter(SquareFragment squareFragment) {
        mSquareFragment = squareFragment;
    }

    public void loadBanner() {
        mSquareInfoManager.loadBannerList(new OnFinishListener<BannerResponseVo>() {
            @Override
            public void onSuccess(BannerResponseVo result) {
                // Values from one response reach the fragment together, so the banner and both
                // values update at once.
                mSquareFragment.loadBanner(result.getList(), result.getNew_rewardwork(), result.getNew_project());
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

}
