/*
 * Publishes a reward work, with an optional image. uploadImage sends the file first, stores the
 * returned source on the request, and then calls publishRewardWork. That method can also be called
 * on its own when there is no image. The progress bar is shown at the start and closed at every
 * end, whether either step succeeds or fails. The view then gets publishSuccess or publishFail
 * with the error text.
 */
package com.weltator.presenter;

import com.weltator.entity.Image;
import com.weltator.entity.PublishRewardWorkRequestVo;
import com.weltator.manager.ImageManager;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IProgressBar;
import com.weltator.view.IRewardPublishView;

import java.io.File;

public class PublishRewardPresenter
{
    private IRewardPublishView iRewardPublishView;
    private SquareInfoManager mSquareInfoManager;
    private IProgressBar iProgressBar;

    public PublishRewardPresenter(IProgressBar iProgressBar, IRewardPublishView iRewardPublishView)
    {
        this.iProgressBar = iProgressBar;
        this.iRewardPublishView = iRewardPublishView;
        mSquareInfoManager = new SquareInfoManager();
    }

    /**
     * If the upload fails, the chain stops here and the work is not published without its image.
     */
    public void uploadImage(File file, final PublishRewardWorkRequestVo publishRewardWorkRequestVo)
    {
        iProgressBar.showProgress();
        ImageManager.uploadImage(file, new OnFinishListener<Image>()
        {
            @Override
            public void onSuccess(Image result)
            {
                // The request object is changed in place, so after this the caller's instance
                // holds the image source.
                publishRewardWorkRequestVo.setImg(result.getSource());
                publishRewardWork(publishRewardWorkRequestVo);
            }

            @Override
            public void onFailure(String errorMsg)
            {
                iProgressBar.closeProgress();
                iRewardPublishView.publishFail(errorMsg);
            }
        });
    }

    public void publishRewardWork(PublishRewardWorkRequestVo publishRewardWorkRequestVo)
    {
        iProgressBar.showProgress();
        mSquareInfoManager.publishRewardWork(publishRewardWorkRequestVo, new OnFinishListener()
        {
            @Override
            public void onSuccess(Object result)
            {
                iProgressBar.closeProgress();
                // The view always receives the fixed text "success"; the server's result is not
                // passed on.
                iRewardPublishView.publishSuccess("success");
            }

            @Override
            public void onFailure(String errorMsg)
            {
                iProgressBar.closeProgress();
                iRewardPublishView.publishFail(errorMsg);
            }
        });
    }
}
