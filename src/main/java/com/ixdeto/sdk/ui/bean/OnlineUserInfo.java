/*
 * A generic ArrayList with no added behavior. onLineUserAdapter uses it as
 * OnlineUserInfo<OnlineUser> and reads its entries by position. The list is Serializable through
 * ArrayList, while OnlineUser implements Serializable on its own.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The users on line in a live room.
 */
public class OnlineUserInfo<T> extends ArrayList<T> {

    /**
     * A user on line.
     */
    public static class OnlineUser implements Serializable {
        private String uid;
        private String nickName;
        private String avatarUrl;
        /**
         * An extra string kept as given; nothing here parses it.
         */
        private String data;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
