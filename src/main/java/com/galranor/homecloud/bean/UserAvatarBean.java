package com.galranor.homecloud.bean;

/**
 * Reply to the avatar query (GET /galranor/photoUrl/?email=): the avatar's path relative to the
 * server. MoreFragment reads this reply with JSONObject and only declares a field of this type.
 */
public class UserAvatarBean {
    private String avatar_url;
}
