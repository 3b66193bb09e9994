package com.weltator.view;

/**
 * Boolean validation checks for reward, content and selected type, plus publish success with an id
 * or failure with content.
 */
public interface IRewardPublishView {

    Boolean checkReward();

    void publishSuccess(String id);

    Boolean checkContent();

    void publishFail(Object content);

    Boolean checkSelectType();
}
