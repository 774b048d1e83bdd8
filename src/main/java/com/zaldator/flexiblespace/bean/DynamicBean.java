/*
 * Holds one dynamic-page item: a list of group strings, several URL and description strings, two
 * flag-like strings and a phone number. Each getter returns the stored reference and each setter
 * replaces it, with no copying or checks. It is Serializable, but serializing it only succeeds if
 * the List placed in `group_str` is itself serializable.
 */
package com.zaldator.flexiblespace.bean;

import java.io.Serializable;
import java.util.List;

public class DynamicBean implements Serializable {
    /**
     * `setGroup_str` keeps the caller's list instance rather than a copy. Later changes to that
     * list show through `getGroup_str`, and a null stays null.
     */
    private List<String> group_str;
    private String bgimg_url;
    private String list_url;
    private String two_desc;
    /**
     * `canpay` and `ischoose` are Strings, not booleans. The class defines no accepted values, so
     * readers must compare against whatever text the data supplies.
     */
    private String canpay;
    private String one_desc;
    private String ischoose;
    private String imgtohtml_url;
    private String bigimg_url;

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBigimg_url() {
        return bigimg_url;
    }

    public void setBigimg_url(String bigimg_url) {
        this.bigimg_url = bigimg_url;
    }

    public String getImgtohtml_url() {
        return imgtohtml_url;
    }

    public void setImgtohtml_url(String imgtohtml_url) {
        this.imgtohtml_url = imgtohtml_url;
    }

    public String getIschoose() {
        return ischoose;
    }

    public void setIschoose(String ischoose) {
        this.ischoose = ischoose;
    }

    public String getOne_desc() {
        return one_desc;
    }

    public void setOne_desc(String one_desc) {
        this.one_desc = one_desc;
    }

    public String getCanpay() {
        return canpay;
    }

    public void setCanpay(String canpay) {
        this.canpay = canpay;
    }

    public String getTwo_desc() {
        return two_desc;
    }

    public void setTwo_desc(String two_desc) {
        this.two_desc = two_desc;
    }

    public String getList_url() {
        return list_url;
    }

    public void setList_url(String list_url) {
        this.list_url = list_url;
    }

    public String getBgimg_url() {
        return bgimg_url;
    }

    public void setBgimg_url(String bgimg_url) {
        this.bgimg_url = bgimg_url;
    }

    public List<String> getGroup_str() {
        return group_str;
    }

    public void setGroup_str(List<String> group_str) {
        this.group_str = group_str;
    }
}
