/*
 * Loads the report reasons for the view and submits a report with optional images. Images are
 * uploaded one at a time in list order, each started from the success of the one before. Their
 * sources are joined into sb, and once the last upload is done the report is sent with that text,
 * or with null when there were no images. Progress is shown when loading or submitting starts, and
 * closed on the final success or the first failure.
 */
package com.weltator.presenter;

import android.net.Uri;

import com.weltator.entity.Image;
import com.weltator.entity.ReportType;
import com.weltator.manager.ImageManager;
import com.weltator.manager.SquareInfoManager;
import com.weltator.presenter.listener.OnFinishListener;
import com.weltator.view.IProgressBar;
import com.weltator.view.IReportView;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ReportPresenter
{
    private IReportView mIReportView;
    private IProgressBar mIProgressBar;
    private SquareInfoManager mSquareInfoManager;

    /**
     * Holds the comma-separated image sources for the current submission. It is cleared at the
     * start of each submitReport.
     */
    private StringBuilder sb;

    public ReportPresenter(IReportView iReportView, IProgressBar iProgressBar)
    {
        this.sb = new StringBuilder();
        this.mIReportView = iReportView;
        this.mIProgressBar = iProgressBar;
        this.mSquareInfoManager = new SquareInfoManager();
    }

    public void loadReportType()
    {
        mIProgressBar.showProgress();
        mSquareInfoManager.loadReportTypeList(new OnFinishListener<List<ReportType>>()
        {
            @Override
            public void onSuccess(List<ReportType> result)
            {
                mIProgressBar.closeProgress();
                // A null or empty list counts as a load error, the same as a failed request.
                if (result != null && result.size() > 0)
                {
                    mIReportView.initReportTypes(result);
                }
                else
                {
                    mIReportView.loadReportError();
                }
            }

            @Override
            public void onFailure(String errorMsg)
            {
                mIProgressBar.closeProgress();
                mIReportView.loadReportError();
            }
        });
    }

    public void submitReport(final int moduleid, final String module, final int typeid, final String content, List<Uri> imgs)
    {
        mIProgressBar.showProgress();
        // Clears sources left over from an earlier submission, which would otherwise be prepended
        // to this one.
        sb.setLength(0);
        if (imgs == null || imgs.size() == 0)
        {
            report(moduleid, module, typeid, content, null);
        }
        else
        {
            Iterator<Uri> iterator = imgs.iterator();
            // The list is non-empty here, so the first image is always started. The same iterator
            // is then shared by the whole upload chain.
            if (iterator.hasNext())
            {
                uploadImg(moduleid, module, typeid, content, iterator, iterator.next());
            }
        }
    }

    // Uploads the images one after another, collecting their sources comma-separated, then submits the report
    private void uploadImg(final int moduleid, final String module, final int typeid, final String content, final Iterator<Uri> iterator, Uri uri)
    {
        // Only the path part of the Uri is used, as a local file path.
        File file = new File(uri.getPath());
        ImageManager.uploadImage(file, new OnFinishListener<Image>()
        {
            @Override
            public void onSuccess(Image result)
            {
                sb.append(result.getSource());
                if (iterator.hasNext())
                {
                    // The comma goes before the next source, so three images give "a,b,c" with no
                    // trailing comma.
                    sb.append(",");
                    uploadImg(moduleid, module, typeid, content, iterator, iterator.next());
                }
                else
                {
                    String img = sb.toString();
                    report(moduleid, module, typeid, content, img);
                }
            }

            @Override
            public void onFailure(String errorMsg)
            {
                // The first failed upload ends the chain: the remaining images are not sent and no
                // report is submitted.
                mIProgressBar.closeProgress();
                mIReportView.reportSaved(false);
            }
        });
    }

    private void report(int moduleid, String module, int typeid, String content, String img)
    {
        mSquareInfoManager.submitReport(moduleid, module, typeid, content, img, new OnFinishListener<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                mIProgressBar.closeProgress();
                mIReportView.reportSaved(true);
            }

            @Override
            public void onFailure(String errorMsg)
            {
                mIProgressBar.closeProgress();
                mIReportView.reportSaved(false);
            }
        });
    }
}
