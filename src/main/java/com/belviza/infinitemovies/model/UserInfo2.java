/*
 * Holds a user profile as strings: uid, age, sex, nickname, phone number, image url, creation
 * time, registration and login product ids, and a mix_comment_close value. Every field has a
 * setter, but only the image url, nickname, phone number and sex can be read back.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class UserInfo2 implements Response {
    /**
     * Field names keep their underscores, and so do the setters, as in setNick_name and
     * setImg_url. Renaming a field therefore means renaming its accessors together with it.
     */
    private String age;
    private String create_time;
    private String img_url;
    private String login_productid;
    private String mix_comment_close;
    private String nick_name;
    private String phone_num;
    private String reg_productid;
    private String sex;
    private String uid;

    public void setAge(String age) {
        this.age = age;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setLogin_productid(String login_productid) {
        this.login_productid = login_productid;
    }

    public void setMix_comment_close(String mix_comment_close) {
        this.mix_comment_close = mix_comment_close;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setReg_productid(String reg_productid) {
        this.reg_productid = reg_productid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public String getImg_url() {
        return img_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public String getSex() {
        return sex;
    }
}
