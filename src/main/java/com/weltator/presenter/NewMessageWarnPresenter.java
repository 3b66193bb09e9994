/*
 * Connects the new-message settings screen to SetUpManager. getSwtich reads the night
 * do-not-disturb switch and the new-message notice switch from local settings into the view. Each
 * setter writes one switch back, as 1 for on and 0 for off.
 */
package com.weltator.presenter;

import com.weltator.app.AppConstant;
import com.weltator.manager.SetUpManager;
import com.weltator.view.IErrorMsgView;
import com.weltator.view.INewMessageWarnView;

public class NewMessageWarnPresenter
{
    private SetUpManager setUpManager;
    private IErrorMsgView iErrorMsgView;
    private INewMessageWarnView iNewMessageWarnView;

    public NewMessageWarnPresenter(INewMessageWarnView iNewMessageWarnView, IErrorMsgView iErrorMsgView)
    {
        this.iErrorMsgView = iErrorMsgView;
        this.iNewMessageWarnView = iNewMessageWarnView;
        this.setUpManager = new SetUpManager();
    }

    public void getSwtich()
    {
        // Reads use the KEY_ constants, while the setters below write with the SET_ constants.
        iNewMessageWarnView.setNightNotNisturb(setUpManager.getLocSetUp(AppConstant.KEY_SET_NIGHT_DND));
        iNewMessageWarnView.setReceiveNewMessageNf(setUpManager.getLocSetUp(AppConstant.KEY_SET_MSG_NF));
    }

    public void setNightSwitch(boolean isOn)
    {
        int status = isOn ? 1 : 0;
        setUpManager.setSetUp(AppConstant.SET_NIGHT_DND, status);
    }

    public void setNewMessageSwitch(boolean isOn)
    {
        int status = isOn ? 1 : 0;
        setUpManager.setSetUp(AppConstant.SET_MSG_NF, status);
    }
}
