package com.galvonex.checkin.data;

import java.util.List;

/** The reply of the sign-config request: the rules of the user's check-in group. */
public class DASignConfigNetBean {

    private boolean success;
    private String error;
    private SignConfig data;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public SignConfig getSignConfig() {
        return data;
    }

    /** The group's rules: where a sign counts, and what it needs (photo, face, remark). */
    public static class SignConfig {
        private String configId;
        private boolean composite;
        private boolean singleSignMode;
        private boolean allowAnywhere;
        private boolean disableGpsSign;
        private boolean crmVip;
        private boolean openExtraPicture;
        private boolean infoRequired;
        private int photoLimit;
        private boolean needPhotoInner;
        private boolean needFaceRecognitionInner;
        /** Radius (m) the outer sign's place search uses; 0 keeps the app's. */
        private int extraRange;
        private List<String> innerPois;
        private List<DWifiAttendSetsBean> wifiAttendSets;
        private List<DGpsAttendSetsBean> gpsAttendSets;
        private List<DAttAidPosition> aidPositions;

        public String getConfigId() {
            return configId;
        }

        public boolean isComposite() {
            return composite;
        }

        public boolean isSingleSignMode() {
            return singleSignMode;
        }

        public boolean isAllowAnywhere() {
            return allowAnywhere;
        }

        public boolean isDisableGpsSign() {
            return disableGpsSign;
        }

        public boolean isCrmVip() {
            return crmVip;
        }

        public boolean isOpenExtraPicture() {
            return openExtraPicture;
        }

        public boolean isInfoRequired() {
            return infoRequired;
        }

        public int getPhotoLimit() {
            return photoLimit;
        }

        public boolean isNeedPhotoInner() {
            return needPhotoInner;
        }

        public boolean isNeedFaceRecognitionInner() {
            return needFaceRecognitionInner;
        }

        public int getExtraRange() {
            return extraRange;
        }

        public List<String> getInnerPois() {
            return innerPois;
        }

        public List<DWifiAttendSetsBean> getWifiAttendSets() {
            return wifiAttendSets;
        }

        public List<DGpsAttendSetsBean> getGpsAttendSets() {
            return gpsAttendSets;
        }

        public List<DAttAidPosition> getAidPositions() {
            return aidPositions;
        }
    }
}
