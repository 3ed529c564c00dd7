/*
 * Holds one tip's text and the color resource id used to draw it; TipAdapter hides empty text and
 * treats a color of 0 as its default color.
 */
package com.telnomex.forgetpassword.tip;

import com.galvonex.request.IProguardKeeper;

public class TipMode implements IProguardKeeper {
    private int color;
    private String tip;

    public TipMode(int color, String tip) {
        super();
        this.color = color;
        this.tip = tip;
    }

    public int getColor() {
        return color;
    }

    public String getTip() {
        return tip;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
