package com.melvenix.android.domain;

/** What the dialog with one icon, two tip lines and one button shows. */
public class Dialog1Icon2Msg1BtnModel {

    private int iconRid;
    private String tips1;
    private String tips2;
    private String btnStr;

    public int getIconRid() {
        return iconRid;
    }

    public void setIconRid(int iconRid) {
        this.iconRid = iconRid;
    }

    public String getTips1() {
        return tips1;
    }

    public void setTips1(String tips1) {
        this.tips1 = tips1;
    }

    public String getTips2() {
        return tips2;
    }

    public void setTips2(String tips2) {
        this.tips2 = tips2;
    }

    public String getBtnStr() {
        return btnStr;
    }

    public void setBtnStr(String btnStr) {
        this.btnStr = btnStr;
    }
}
