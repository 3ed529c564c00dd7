/*
 * Interface used only as a constant holder. It has two call labels, resolved through DeviceUtils
 * when the interface is initialised, each paired with its list of numbers: three reminder lines
 * and eight customer-service lines.
 */
package com.melvenix.android.config;

import com.melvenix.client.R;
import com.melvenix.android.util.DeviceUtils;

public interface ServicePhoneNumbers {
    public static final String remindCall = DeviceUtils.getStringById(R.string.yzj_remind_call);
    public static final String[] remindPhones = {
            "057100000001",
            "057100000002",
            "057100000003"
    };

    public static final String customerServiceCall = DeviceUtils.getStringById(R.string.yzj_customer_service_call);
    /**
     * Eight entries. The trailing comma adds no element.
     */
    public static final String[] customerServicePhones = {
            "4000000000",
            "02100000001",
            "02100000002",
            "02000000001",
            "02000000002",
            "02000000003",
            "075500000001",
            "075500000002",
    };
}
