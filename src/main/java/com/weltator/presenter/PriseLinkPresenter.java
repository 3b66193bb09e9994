/*
 * Pages through a praise list for the view. loadList only asks the view to start refreshing, and
 * the view then calls refresh or loadMore with its current id bounds. Both go through loadData,
 * which differs only in the up flag. That flag also decides whether the answer goes to onRefreshed
 * or to onloadMoreFinished.
 */
package com.weltator.presenter;

import com.weltator.entity.PraiseListResponseVo;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IPriseLinkView;

public class PriseLinkPresenter
{
    public IPriseLinkView iPriseLinkView;
    private SquareInfoManager mSquareInfoManager;

    public PriseLinkPresenter(IPriseLinkView iPriseLinkView)
    {
        this.iPriseLinkView = iPriseLinkView;
        mSquareInfoManager = new SquareInfoManager();
    }

    public void loadList()
    {
        iPriseLinkView.onRefresh();
    }

    public void refresh(int maxid, int minid, int type, int rid)
    {
        loadData(maxid, minid, type, rid, 1);
    }

    public void loadMore(int maxid, int minid, int type, int rid)
    {
        loadData(maxid, minid, type, rid, 0);
    }

    /**
     * up is 1 for a refresh and 0 for loading more. It selects both the kind of request and the
     * view callback that gets the answer.
     */
    private void loadData(final int maxid, final int minid, int type, int rid, final int up)
    {
        mSquareInfoManager.loadPraiseList(maxid, minid, up, type, rid, new OnFinishListener<PraiseListResponseVo>()
        {
            @Override
            public void onSuccess(PraiseListResponseVo result)
            {
                if (up == 1)
                {
                    iPriseLinkView.onRefreshed(result.getList(), result.getMaxid(), result.getMinid());
                }
                else
                {
                    iPriseLinkView.onloadMoreFinished(result.getList(), result.getMaxid(), result.getMinid());
                }
            }

            @Override
            public void onFailure(String errorMsg)
            {
                if (up == 1)
                {
                    // On failure the list is null and the bounds passed in are returned unchanged,
                    // so the view's paging position stays where it was.
                    iPriseLinkView.onRefreshed(null, maxid, minid);
                }
                else
                {
                    iPriseLinkView.onloadMoreFinished(null, maxid, minid);
                }
            }
        });
    }
}
