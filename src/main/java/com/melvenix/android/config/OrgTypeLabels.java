/*
 * Localised organisation-type labels. Each is looked up once by resource id through
 * DeviceUtils.getStringById when the class is first initialised. DeviceUtils must therefore be
 * able to resolve resources by that point, and later language changes are not picked up.
 */
package com.melvenix.android.config;

import com.melvenix.client.R;
import com.melvenix.android.util.DeviceUtils;

public class OrgTypeLabels {

    /**
     * Single labels for the enterprise IM type and for the institution and other-organisation
     * groups, fixed at class initialisation like the arrays below.
     */
    public static final String enterpriseIm = DeviceUtils
            .getStringById(R.string.enterprise_im);
    public static final String institutionsExt = DeviceUtils.getStringById(R.string.institutions_ext);
    public static final String otherOrgExt = DeviceUtils.getStringById(R.string.other_org_ext);
    /**
     * Ten industry labels in resource order. Reordering entries changes which label sits at each
     * index.
     */
    public static final String[] industryNames = {
            DeviceUtils.getStringById(R.string.it_industry_ext),
            DeviceUtils.getStringById(R.string.financial_industry_ext),
            DeviceUtils.getStringById(R.string.pro_industry_ext),
            DeviceUtils.getStringById(R.string.industry_1),
            DeviceUtils.getStringById(R.string.industry_2),
            DeviceUtils.getStringById(R.string.industry_3),
            DeviceUtils.getStringById(R.string.industry_4),
            DeviceUtils.getStringById(R.string.industry_5),
            DeviceUtils.getStringById(R.string.industry_6),
            DeviceUtils.getStringById(R.string.industry_7)
    };

    /**
     * Eleven institution labels, also positional.
     */
    public static final String[] institutionNames = {
            DeviceUtils.getStringById(R.string.sydw_1),
            DeviceUtils.getStringById(R.string.sydw_2),
            DeviceUtils.getStringById(R.string.sydw_3),
            DeviceUtils.getStringById(R.string.sydw_4),
            DeviceUtils.getStringById(R.string.sydw_5),
            DeviceUtils.getStringById(R.string.sydw_6),
            DeviceUtils.getStringById(R.string.sydw_7),
            DeviceUtils.getStringById(R.string.sydw_8),
            DeviceUtils.getStringById(R.string.sydw_9),
            DeviceUtils.getStringById(R.string.sydw_10),
            DeviceUtils.getStringById(R.string.sydw_11)
    };
    /**
     * Ten further labels. The trailing comma adds no element.
     */
    public static final String[] otherTypeNames = {
            DeviceUtils.getStringById(R.string.else_1),
            DeviceUtils.getStringById(R.string.else_2),
            DeviceUtils.getStringById(R.string.else_3),
            DeviceUtils.getStringById(R.string.else_4),
            DeviceUtils.getStringById(R.string.else_5),
            DeviceUtils.getStringById(R.string.else_6),
            DeviceUtils.getStringById(R.string.else_7),
            DeviceUtils.getStringById(R.string.else_8),
            DeviceUtils.getStringById(R.string.else_9),
            DeviceUtils.getStringById(R.string.else_10),
    };
}
