/*
 * Friend-list sync result: the list of Friend entries plus an int uptime, both held as set.
 */
package com.weltator.entity;

import java.util.List;

/**
 * 好友列表同步结果.
 */
public class FriendResVo {

    private List<Friend> friend;
    /**
     * The same int type as Friend.last_update_time.
     */
    private int uptime;

    public List<Friend> getFriend() {
        return friend;
    }

    public void setFriend(List<Friend> friend) {
        this.friend = friend;
    }

    public int getUptime() {
        return uptime;
    }

    public void setUptime(int uptime) {
        this.uptime = uptime;
    }
}
