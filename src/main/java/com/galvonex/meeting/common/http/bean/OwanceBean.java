package com.galvonex.meeting.common.http.bean;

/**
 * The body of the allowance (balance) check of a meeting kind: the scene (meeting type) and whether
 * this call asks the company admin to top up ("tip") instead of reading the allowance.
 */
public class OwanceBean {
    private final int scene;
    private final boolean tip;

    public OwanceBean(int scene, boolean tip) {
        this.scene = scene;
        this.tip = tip;
    }
}
