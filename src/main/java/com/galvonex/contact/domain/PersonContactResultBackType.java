package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * What the person picker hands back: the picked people, their ids, or the result of the business
 * it ran for them.
 */
public class PersonContactResultBackType implements Serializable {
    private boolean needOperateBusinessBack;
    private boolean needPersonListBack;
    private boolean needSelectPersonId;

    public void setNeedOperateBusinessBack(boolean needOperateBusinessBack) {
        this.needOperateBusinessBack = needOperateBusinessBack;
    }

    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }

    public void setNeedSelectPersonId(boolean needSelectPersonId) {
        this.needSelectPersonId = needSelectPersonId;
    }
}
