/*
 * One featured project in a feed: id and module, title, schedule and city texts, a logo_100 image,
 * intro and content, an image, industry direction, praise state and counts, the owning User and
 * the users who liked it. Its praise and user fields mirror RewardWork's names and types, though
 * the two classes share no supertype. Being Serializable, it carries its nested User values along.
 */
package com.weltator.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 明星项目.
 */
public class StarProject implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String module;
    private String title;
    /**
     * Held only as text, with no numeric code beside it, unlike RewardWork's type and type_text
     * pair.
     */
    private String schedule_text;
    /**
     * The digits belong to the name; the accessors are getLogo_100 and setLogo_100.
     */
    private String logo_100;
    private String city_text;
    /**
     * intro and content are separate strings; nothing here derives one from the other.
     */
    private String intro;
    private String content;
    private String img;
    private String industry_direction;
    /**
     * An int flag, 0 until set; the class gives no meaning to other values.
     */
    private int is_praised;
    /**
     * Not derived from praise_user; nothing keeps this count equal to that list's size.
     */
    private int praise_count;
    /**
     * A count only; the comments themselves are not held here.
     */
    private int comment_count;
    private User user;
    /**
     * Null until set and returned by reference, so changes made through the getter alter this
     * object.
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSchedule_text() {
        return schedule_text;
    }

    public void setSchedule_text(String schedule_text) {
        this.schedule_text = schedule_text;
    }

    public String getLogo_100() {
        return logo_100;
    }

    public void setLogo_100(String logo_100) {
        this.logo_100 = logo_100;
    }

    public String getCity_text() {
        return city_text;
    }

    public void setCity_text(String city_text) {
        this.city_text = city_text;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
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

    public String getIndustry_direction() {
        return industry_direction;
    }

    public void setIndustry_direction(String industry_direction) {
        this.industry_direction = industry_direction;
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
