/*
 * Maps an action name from a page to a new operation object bound to the given activity, which the
 * caller then runs. Each matching case builds a fresh instance. Some constructors receive the
 * caller's extra params unchanged, and the others get only the activity, so params sent with those
 * actions are dropped here. Unknown actions, and getHealthData, produce null.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.telnomex.bridge.OpenAppOperation;
import com.telnomex.bridge.OpenFeatureSettingOperation;
import com.telnomex.bridge.OpenProfileOperation;
import com.telnomex.bridge.OpenPublicAccountOperation;
import com.telnomex.bridge.OpenWebUrlOperation;
import com.telnomex.login.LoginOperation;
import com.telnomex.speech.VoiceRecognizer;
import com.telnomex.screenshot.LightnessControlOperation;
import com.dornemex.xuntong.lightapp.runtime.share.FileShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.AppInfoOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.ChooseImageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.ThemeColorOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StartSpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.speech.StopSpeechRecognizeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.voice.VoiceChangerOperation;
import com.galvonex.web.operation.ScreenShotSettings;

public class OperationFactory {

    /**
     * Switching on a String compares with equals, so matching is exact and case-sensitive, and a
     * null action throws NullPointerException before any case is tried. Because each call makes a
     * new object, per-request state is never shared between calls. Examples are SignOperation's
     * request and response params and LaunchMiniprogramOperation's listeners.
     */
    public static ActivityOperation create(Activity activity, String action, Object... params) {
        ActivityOperation runOperation = null;
        // Case order does not affect which branch matches. Adding a label that already exists
        // fails to compile, so each action name leads to one branch.
        switch (action) {
            // "telnomex.shortcut" returns a ShortcutOperation bound to the activity.
            case "telnomex.shortcut":
                runOperation = new ShortcutOperation(activity);
                break;
            // getTheme uses ThemeColorOperation from the miniapp package. Every class used without
            // an import here comes from this package.
            case "getTheme":
                runOperation = new ThemeColorOperation(activity);
                break;
            // This label assigns nothing, so getHealthData returns null exactly like an action
            // that is not listed.
            case "getHealthData":
                break;
            // These navigation actions use classes imported from another bridge package. Each
            // takes only the activity.
            case "openNewWebView":
                runOperation = new OpenWebUrlOperation(activity);
                break;
            case "goToPersonView":
                runOperation = new OpenProfileOperation(activity);
                break;
            case "exchangeApp":
                runOperation = new OpenAppOperation(activity);
                break;
            case "openPubacc":
                runOperation = new OpenPublicAccountOperation(activity);
                break;
            case "goToSettingView":
                runOperation = new OpenFeatureSettingOperation(activity);
                break;
            // mobileLogin uses the imported LoginOperation with only the activity.
            case "mobileLogin":
                runOperation = new LoginOperation(activity);
                break;
            case "getPersonDepartment":
                runOperation = new PersonDepartmentOperation(activity);
                break;
            case "getPersonInfo":
                runOperation = new GetPersonInfoOperation(activity);
                break;
            // Title and menu actions pass the params array on, so whatever extra objects the
            // caller supplied reach these constructors.
            case "setWebViewTitle":
                runOperation = new SetWebViewTitleOperation(activity, params);
                break;
            case "hideWebViewTitle":
                runOperation = new HideWebViewTitleOperation(activity, params);
                break;
            case "hideOptionMenu":
                runOperation = new HideOptionMenuOperation(activity, params);
                break;
            case "getNetworkType":
                runOperation = new NetworkTypeOperation(activity);
                break;
            case "groupAppSort":
                runOperation = new GroupAppSortOperation(activity);
                break;
            case "gotoApp":
                runOperation = new GotoAppOperation(activity);
                break;
            case "gotoLightApp":
                runOperation = new GotoLightAppOperation(activity);
                break;
            // share forwards params to ShareOperation. shareFile instead uses FileShareOperation
            // from the share package with only the activity.
            case "share":
                runOperation = new ShareOperation(activity, params);
                break;
            case "shareFile":
                runOperation = new FileShareOperation(activity);
                break;
            case "phoneCall":
                runOperation = new PhoneCallOperation(activity);
                break;
            case "freeCall":
                runOperation = new FreeCallOperation(activity);
                break;
            case "setWebViewTitleBar":
                runOperation = new SetWebViewTitleBarOperation(activity, params);
                break;
            case "gotoChat":
                runOperation = new GotoChatOperation(activity);
                break;
            // switchCompany has its own operation. joinBandCallback below also switches company,
            // but only after a success result carrying a non-empty eId.
            case "switchCompany":
                runOperation = new SwitchCompanyOperation(activity);
                break;
            // Singular and plural selection names, such as selectPerson and selectPersons or
            // selectOrg and selectOrgs, map to separate classes.
            case "selectPerson":
                runOperation = new SelectPersonOperation(activity);
                break;
            case "disableUseWideViewPort":
                runOperation = new DisableWideViewPortOperation(activity, params);
                break;
            case "personInfo":
                runOperation = new PersonInfoOperation(activity);
                break;
            case "fetchAvatar":
                runOperation = new AvatarUploadOperation(activity, params);
                break;
            case "selectFile":
                runOperation = new SelectFileOperation(activity);
                break;
            case "showFile":
                runOperation = new ShowFileOperation(activity, params);
                break;
            // extShare and socialShare are different actions with different classes. Neither takes
            // params.
            case "extShare":
                runOperation = new ExtSocialOperation(activity);
                break;
            case "socialShare":
                runOperation = new SocialShareOperation(activity);
                break;
            // scanQRCode and scan likewise lead to different classes.
            case "scanQRCode":
                runOperation = new ScanQRCodeOperation(activity);
                break;
            case "scan":
                runOperation = new ScanOperation(activity);
                break;
            case "quitCompany":
                runOperation = new QuitCompanyOperation(activity);
                break;
            case "selectOrg":
                runOperation = new SelectOrgOperation(activity);
                break;
            case "selectOrgs":
                runOperation = new SelectOrgsOperation(activity);
                break;
            case "selectLocalFile":
                runOperation = new SelectLocalFileOperation(activity, params);
                break;
            case "selectPic":
                runOperation = new SelectPicOperation(activity);
                break;
            case "companyRename":
                runOperation = new CompanyRenameOperation(activity);
                break;
            // LoadUrlOperation gets only the activity. It reads url and title from the request at
            // execute time.
            case "loadUrl":
                runOperation = new LoadUrlOperation(activity);
                break;
            case "selectPersons":
                runOperation = new SelectPersonsOperation(activity);
                break;
            case "selectPersonsInGroup":
                runOperation = new SelectPersonsInGroupOperation(activity);
                break;
            case "selectPersonsInOrg":
                runOperation = new SelectPersonsInOrgOperation(activity);
                break;
            case "selectDepts":
                runOperation = new SelectDeptsOperation(activity);
                break;
            case "validate":
                runOperation = new ValidateOperation(activity);
                break;
            case "selectPersonsInRole":
                runOperation = new SelectPersonsInRoleOperation(activity, params);
                break;
            case "selectPhoto":
                runOperation = new SelectPhotoOperation(activity, params);
                break;
            case "enterpriseAuth":
                runOperation = new EnterpriseAuthOperation(activity);
                break;
            case "previewImage":
                runOperation = new PreviewImageOperation(activity, params);
                break;
            case "selectCloudhubContact":
                runOperation = new SelectCloudhubContactOperation(activity);
                break;
            case "selectMobileContact":
                runOperation = new SelectMobileContactOperation(activity);
                break;
            case "selectGroups":
                runOperation = new SelectGroupsOperation(activity, params);
                break;
            case "selectConcernPersons":
                runOperation = new SelectConcernPersonsOperation(activity, params);
                break;
            case "resetTitlePopAndDefBack":
                runOperation = new ResetTitlePopAndDefBackOperation(activity, params);
                break;
            case "defback":
                runOperation = new DefBackOperation(activity, params);
                break;
            case "mergeMsgRecord":
                runOperation = new MergeMsgRecordOperation(activity, params);
                break;
            // The action name iAppRevision reaches SignOperation. That operation starts a
            // signature screen for result and answers later from onActivityResult. signaturePad
            // further down is a separate class.
            case "iAppRevision":
                runOperation = new SignOperation(activity);
                break;
            case "getAdminOpenId":
                runOperation = new AdminOpenIdsOperation(activity);
                break;
            case "defHomeMainTitleBar":
                runOperation = new DefHomeMainTitleBarOperation(activity, params);
                break;
            case "defTitleBar":
                runOperation = new DefTitleBarOperation(activity, params);
                break;
            case "setDepartmentHeader":
                runOperation = new DepartmentHeaderOperation(activity, params);
                break;
            case "invoice":
                runOperation = new InvoiceOperation(activity, params);
                break;
            // getLocation and stopLocation take only the activity, while startLocation also
            // receives params.
            case "getLocation":
                runOperation = new LocationOperation(activity);
                break;
            case "startLocation":
                runOperation = new StartLocationOperation(activity, params);
                break;
            case "stopLocation":
                runOperation = new StopLocationOperation(activity);
                break;
            case "closePop":
                runOperation = new ClosePopOperation(activity, params);
                break;
            case "createPop":
                runOperation = new CreatePopOperation(activity, params);
                break;
            case "gotoMyFile":
                runOperation = new GotoMyFileOperation(activity);
                break;
            // LocalFunctionOperation reads name and param from the request, so nothing beyond the
            // activity is needed here.
            case "localFunction":
                runOperation = new LocalFunctionOperation(activity);
                break;
            case "clipBoard":
                runOperation = new ClipboardOperation(activity);
                break;
            // closeWebView and close map to different classes.
            case "closeWebView":
                runOperation = new CloseWebViewOperation(activity);
                break;
            case "close":
                runOperation = new CloseOperation(activity);
                break;
            case "addCalendarEvent":
                runOperation = new AddCalendarEventOperation(activity);
                break;
            // These two action names are spelled with Calender, unlike their class names. A page
            // must send them exactly as written here.
            case "getCalenderEvent":
                runOperation = new GetCalendarEventOperation(activity);
                break;
            case "queryCalenderAccounts":
                runOperation = new CalendarAccountsOperation(activity);
                break;
            case "orgManage":
                runOperation = new OrgManageOperation(activity);
                break;
            case "gotoOpenAppRangeView":
                runOperation = new OpenAppRangeOperation(activity);
                break;
            case "extPersonInfo":
                runOperation = new ExtPersonInfoOperation(activity);
                break;
            case "rotateUI":
                runOperation = new OrientationOperation(activity, params);
                break;
            case "dateTimePicker":
                runOperation = new DateTimePickerOperation(activity, params);
                break;
            // lightnessControl uses an imported class that takes only the activity.
            case "lightnessControl":
                runOperation = new LightnessControlOperation(activity);
                break;
            case "startSignFeedback":
                runOperation = new StartSignFeedbackOperation(activity);
                break;
            case "startLightApp":
                runOperation = new StartLightAppOperation(activity, params);
                break;
            // startRecord builds its own operation with params. The three labels below share one
            // branch instead.
            case "startRecord":
                runOperation = new StartRecordOperation(activity, params);
                break;
            // These three names fall through to VoiceRecognizer.create, which receives the action
            // string to tell them apart. The params are not passed on.
            case "startRecordForV7":
            case "recordControl":
            case "setVolumeFuc":
                runOperation = VoiceRecognizer.create(activity, action);
                break;
            case "stopRecord":
                runOperation = new StopRecordOperation(activity);
                break;
            // Playback control takes only the activity, while uploadVoice and downloadVoice also
            // receive params.
            case "playVoice":
                runOperation = new PlayVoiceOperation(activity);
                break;
            case "pauseVoice":
                runOperation = new PauseVoiceOperation(activity);
                break;
            case "stopVoice":
                runOperation = new StopVoiceOperation(activity);
                break;
            case "uploadVoice":
                runOperation = new UploadVoiceOperation(activity, params);
                break;
            case "downloadVoice":
                runOperation = new DownloadVoiceOperation(activity, params);
                break;
            case "scanBizCard":
                runOperation = new ScanBizCardOperation(activity);
                break;
            case "screenShare":
                runOperation = new ScreenShareOperation(activity);
                break;
            case "getMobileContact":
                runOperation = new LocalContactOperation(activity, params);
                break;
            case "wxPay":
                runOperation = new WXPayOperation(activity, params);
                break;
            case "setCallBackData":
                runOperation = new CallbackDataOperation(activity, params);
                break;
            case "selectLocation":
                runOperation = new SelectLocationOperation(activity);
                break;
            case "selectAnyLocation":
                runOperation = new SelectAnyLocationOperation(activity);
                break;
            case "commonRoute":
                runOperation = new CommonRouteOperation(activity, params);
                break;
            case "savePic":
                runOperation = new SavePicOperation(activity);
                break;
            // The action name assist maps to UriOperation with params.
            case "assist":
                runOperation = new UriOperation(activity, params);
                break;
            case "mixSpeechInput":
                runOperation = new MixSpeechInputOperation(activity);
                break;
            case "reloadWebView":
                runOperation = new ReloadWebViewOperation(activity, params);
                break;
            case "voiceRecognize":
                runOperation = new VoiceRecognizeOperation(activity);
                break;
            case "voiceAssistant":
                runOperation = new VoiceAssistantOperation(activity);
                break;
            case "voiceSynthesize":
                runOperation = new VoiceSynthesizeOperation(activity, params);
                break;
            case "recordEditer":
                runOperation = new RecordEditerOperation(activity, params);
                break;
            case "todoList":
                runOperation = new TodoListOperation(activity);
                break;
            case "getLocalImgData":
                runOperation = new LocalImageDataOperation(activity, params);
                break;
            case "selectBusinessUnits":
                runOperation = new SelectBusinessUnitsOperation(activity);
                break;
            case "selectRoles":
                runOperation = new SelectRolesOperation(activity);
                break;
            case "signaturePad":
                runOperation = new SignaturePadOperation(activity, params);
                break;
                // KeepScreenOnOperation receives params and passes them to its superclass. It
                // fails the call when turnOn is missing.
                case "keepScreenOn":
                    runOperation = new KeepScreenOnOperation(activity, params);
                    break;
            case "getLanguage":
                runOperation = new LanguageOperation(activity);
                break;
            case "checkJsApi":
                runOperation = new CheckJsApiOperation(activity, params);
                break;
            case "showTopMenu":
                runOperation = new ShowTopMenuOperation(activity, params);
                break;
            case "showLoading":
                runOperation = new ShowLoadingOperation(activity, params);
                break;
            // recordScreenshotsInfo is handled by ScreenShotSettings from a web package. The
            // assignment compiles only because it is an ActivityOperation.
            case "recordScreenshotsInfo":
                runOperation = new ScreenShotSettings(activity, params);
                break;
            case "selectDIYOrg":
                runOperation = new SelectDIYOrgOperation(activity);
                break;
            // Both speech recognition actions use classes from the speech package and take only
            // the activity.
            case "startSpeechRecognize":
                runOperation = new StartSpeechRecognizeOperation(activity);
                break;
            case "stopSpeechRecognize":
                runOperation = new StopSpeechRecognizeOperation(activity);
                break;
            // LaunchMiniprogramOperation keeps listening for a broadcast after execute returns.
            // Its registered receiver keeps this new instance alive until a result or the
            // activity's destruction.
            case "launchMiniprogram":
                runOperation = new LaunchMiniprogramOperation(activity, params);
                break;
            case "shareMiniprogram":
                runOperation = new ShareMiniprogramOperation(activity, params);
                break;
            // This exact spelling, voidceChanger, is the only label that reaches
            // VoiceChangerOperation from the voice package.
            case "voidceChanger":
                runOperation = new VoiceChangerOperation(activity);
                break;
            case "getWaterMarkText":
                runOperation = new WatermarkOperation(activity);
                break;
            // JoinBandCallbackOperation takes only the activity and finishes it on every execute,
            // whatever result the page reports.
            case "joinBandCallback":
                runOperation = new JoinBandCallbackOperation(activity);
                break;
            case "getPhoneOSInfo":
                runOperation = new PhoneOSInfoOperation(activity);
                break;
            // chooseImage and getAppInfo use miniapp package classes and receive params.
            case "chooseImage":
                runOperation = new ChooseImageOperation(activity, params);
                break;
            case "getAppInfo":
                runOperation = new AppInfoOperation(activity, params);
                break;
            case "getWiFi":
                runOperation = new WiFiOperation(activity, params);
                break;
            case "downloadImage":
                runOperation = new DownloadImageOperation(activity, params);
                break;
            case "uploadImage":
                runOperation = new UploadImageOperation(activity, params);
                break;
            // The two screenshot actions are separate classes. Both receive params.
            case "webViewScreenshot":
                runOperation = new WebViewScreenshotOperation(activity, params);
                break;
            case "webViewScreenshotAdvanced":
                runOperation = new WebViewScreenshotAdvancedOperation(activity, params);
                break;
            case "recognizePhoto":
                runOperation = new RecognizePhotoOperation(activity, params);
                break;
            // chat maps to OpenChatOperation, which is a different class from gotoChat's
            // GotoChatOperation above.
            case "chat":
                runOperation = new OpenChatOperation(activity);
                break;
            // Both work bench app line actions receive params.
            case "setWorkBenchAppLine":
                runOperation = new SetWorkBenchAppLineOperation(activity, params);
                break;
            case "getWorkBenchAppLine":
                runOperation = new GetWorkBenchAppLineOperation(activity, params);
                break;
            // For any name not listed, the result stays null. Callers must check for null before
            // calling execute.
            default:
                break;
        }
        return runOperation;
    }
}
