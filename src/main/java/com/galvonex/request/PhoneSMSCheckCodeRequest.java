package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/** Checks the SMS code sent to a phone ("openaccess/user/checkCode"); the answer says whether it is right. */
public class PhoneSMSCheckCodeRequest extends Request<PhoneSMSCheckCodeRequest.ValiCheckCodeResult> {

    private final String phone;
    private final String checkCode;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public PhoneSMSCheckCodeRequest(String phone, String checkCode, Response.ResponseCallback callback) {
        super(POST, "openaccess/user/checkCode", callback);
        this.phone = phone;
        this.checkCode = checkCode;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("checkCode", checkCode);
        return params;
    }

    @Override
    protected ValiCheckCodeResult parse(String data) throws ParseException {
        return new ValiCheckCodeResult(checkCode, data != null && Boolean.parseBoolean(data.trim()));
    }

    /** Whether the code was right, and the code itself. */
    public static class ValiCheckCodeResult {
        private final String checkCode;
        private final boolean checkSuccess;

        public ValiCheckCodeResult(String checkCode, boolean checkSuccess) {
            this.checkCode = checkCode;
            this.checkSuccess = checkSuccess;
        }

        public boolean isCheckSuccess() {
            return checkSuccess;
        }

        public String getCheckCode() {
            return checkCode;
        }
    }
}
