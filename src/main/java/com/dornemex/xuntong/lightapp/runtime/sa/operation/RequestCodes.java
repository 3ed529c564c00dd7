package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/**
 * Request codes of the activities and permissions the JS operations start; one range, so results
 * coming back to a page's activity reach the operation that asked.
 */
public final class RequestCodes {

    // AvatarUploadOperation
    public static final int CHOOSE_AVATAR = 0x3000;
    public static final int CHOOSE_PHOTO = 0x3001;
    public static final int TAKE_PHOTO = 0x3002;
    public static final int TAKE_PHOTO_CROP = 0x3003;
    public static final int PICK_MEDIA = 0x3004;
    public static final int CROP_PHOTO = 0x3005;

    // OpenChatOperation, SignOperation
    public static final int OPEN_CHAT = 0x3010;
    public static final int REQUEST_SIGN = 0x3011;

    // PersonSelectOperation
    public static final int SELECT_PERSON = 0x3012;

    // ChooseImageOperation
    public static final int CODE_MEDIA_PICK = 0x3020;
    public static final int CODE_MODE_PRIMARY = 0x3021;
    public static final int CODE_MODE_SECONDARY = 0x3022;
    public static final int CODE_CAPTURE_CAMERA = 0x3023;
    public static final int CODE_PICK_ALBUM = 0x3024;
    public static final int CODE_PICK_MIXED = 0x3025;
    public static final int CODE_FILTER_LIST = 0x3026;
    public static final int CODE_CROP_RESULT = 0x3027;

    // FilePickerHelper (the page's file input)
    public static final int REQUEST_GALLERY = 0x3030;
    public static final int REQUEST_CAMERA_PHOTO = 0x3031;
    public static final int REQUEST_CAMERA_CAPTURE = 0x3032;
    public static final int REQUEST_MEDIA_PICK = 0x3033;
    public static final int REQUEST_MEDIA_PICK_ALT = 0x3034;
    public static final int REQUEST_FILE_PICK = 0x3035;
    public static final int REQUEST_CROP = 0x3036;
    public static final int REQUEST_DOCUMENT = 0x3037;
    public static final int REQUEST_VIDEO_CAPTURE = 0x3038;

    // SelectLocalFileOperation
    public static final int SELECT_LOCAL_FILE = 0x3040;

    // SelectMobileContactOperation
    public static final int SELECT_MOBILE_CONTACT = 0x3041;

    // The pickers and scans of the page (ResultOperation)
    public static final int SELECT_FILE = 0x3050;
    public static final int SELECT_PIC = 0x3051;
    public static final int SELECT_PHOTO = 0x3052;
    public static final int SCAN_QRCODE = 0x3053;
    public static final int SELECT_LOCATION = 0x3054;
    public static final int SIGNATURE_PAD = 0x3055;
    public static final int VOICE_RECOGNIZE = 0x3056;
    public static final int TEXT_INPUT_VOICE = 0x3057;
    public static final int SELECT_GROUPS = 0x3058;

    private RequestCodes() {
    }
}
