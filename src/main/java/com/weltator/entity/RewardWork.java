/*
 * One reward post in a feed: id and module, content, image, type code and text, reward amount,
 * praise state and counts, the posting User and the users who liked it. Being Serializable, it
 * carries its nested User objects along as one value. Every field is a plain value, and no checks
 * link them.
 */
package com.weltator.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 悬赏 (动态).
 */
public class RewardWork implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String module;
    private String content;
    private String img;
    /**
     * type and type_text are set independently; nothing here keeps the text in line with the code.
     */
    private int type;
    private String type_text;
    /**
     * A String here, unlike the int sent in PublishRewardWorkRequestVo, so parse it before doing
     * arithmetic.
     */
    private String money_reward;
    /**
     * An int flag, not a boolean; the class gives no meaning to its values beyond the default of
     * 0.
     */
    private int is_praised;
    /**
     * Not derived from praise_user; nothing keeps this count equal to that list's size.
     */
    private int praise_count;
    private int comment_count;
    private User user;
    /**
     * Null until set and returned by reference, so check for null before iterating.
     */
    private List<User> praise_user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_text() {
        return type_text;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public String getMoney_reward() {
        return money_reward;
    }

    public void setMoney_reward(String money_reward) {
        this.money_reward = money_reward;
    }

    public int getIs_praised() {
        return is_praised;
    }

    public void setIs_praised(int is_praised) {
        this.is_praised = is_praised;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<User> getPraise_user() {
        return praise_user;
    }

    public void setPraise_user(List<User> praise_user) {
        this.praise_user = praise_user;
    }
}
