/*
 * Parameters for publishing a reward post: content text, an int money_reward, type and
 * visible_type codes, visible_uids and an image string.
 */
package com.weltator.entity;

/**
 * 发布悬赏的参数.
 */
public class PublishRewardWorkRequestVo {

    private String content;
    /**
     * An int here, while RewardWork.money_reward is a String, so the amount sent and the amount
     * received differ in type.
     */
    private int money_reward;
    private int type;
    private int visible_type;
    /**
     * One String, not a list, so several uids have to be packed into a single string. Nothing here
     * checks it against visible_type.
     */
    private String visible_uids;
    private String img;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMoney_reward() {
        return money_reward;
    }

    public void setMoney_reward(int money_reward) {
        this.money_reward = money_reward;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVisible_type() {
        return visible_type;
    }

    public void setVisible_type(int visible_type) {
        this.visible_type = visible_type;
    }

    public String getVisible_uids() {
        return visible_uids;
    }

    public void setVisible_uids(String visible_uids) {
        this.visible_uids = visible_uids;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
