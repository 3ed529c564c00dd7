/*
 * Response model for the getCsPubByAppid lookup. It holds the read-only fields described below,
 * plus a person detail that AppInfoCallback can fill in afterwards.
 */
package com.galvonex.web.request.model;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

public class CsPubAppModel implements IProguardKeeper {
    /**
     fConfig：	是否配置客服
     fSerPubID：	服务号ID
     fSerPubKey：	服务号密钥
     fEventData： 事件数据
     fUseService： 事件中是否使用服务号、用户身份信息
     */

    public String getfEventData() {
        return fEventData;
    }

    public String getfSerPubID() {
        return fSerPubID;
    }

    public String getfSerPubKey() {
        return fSerPubKey;
    }

    /**
     * AppInfoCallback treats only the value 1 as enabling the person-detail lookup.
     */
    public int getfUseService() {
        return fUseService;
    }

    public boolean isfConfig() {
        return fConfig;
    }

    public PersonDetail getfSerPubPersonDetail() {
        return fSerPubPersonDetail;
    }

    /**
     * The only setter. AppInfoCallback calls it after its cache or network lookup, possibly with
     * null.
     */
    public void setfSerPubPersonDetail(PersonDetail fSerPubPersonDetail) {
        this.fSerPubPersonDetail = fSerPubPersonDetail;
    }

    private boolean fConfig;
    private String fSerPubID;
    private String fSerPubKey;
    private String fEventData;
    private int fUseService;
    private PersonDetail fSerPubPersonDetail;
}
