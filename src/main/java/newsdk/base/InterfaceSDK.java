/*
 * Defines a platform SDK's operations (initialise, login, logout, pay, exit, toolbar, user centre
 * and sending information to the platform), each taking a JSONObject of parameters, with matching
 * callbacks for init, login, logout and pay. It also declares string result codes and k-prefixed
 * event identifiers.
 */
package newsdk.base;

import org.json.JSONObject;

public interface InterfaceSDK {
    /**
     * FAILED and kInit share the value "1", so the meaning of a code depends on which field it is
     * compared with.
     */
    public static final String FAILED = "1";
    public static final String SUCCESS = "0";
    /**
     * Event codes are decimal strings that are not contiguous: they run from "1" to "33" with
     * gaps, plus "98" for orientation and "99" for notch changes.
     */
    public static final String kCaptureScreen = "30";
    public static final String kCrash = "9";
    public static final String kDiffAccount = "10";
    public static final String kGetHash = "4";
    public static final String kGetServerlist = "3";
    public static final String kGetUserInformation = "21";
    public static final String kGetVersion = "5";
    public static final String kHandleOpenURL = "14";
    public static final String kHandleUrl = "26";
    public static final String kInit = "1";
    public static final String kIssueDJOrders = "24";
    public static final String kLogin = "2";
    public static final String kLogout = "8";
    public static final String kLowMemory = "13";
    public static final String kNetworkCapture = "31";
    public static final String kNotchChange = "99";
    public static final String kOrientationChange = "98";
    public static final String kPay = "6";
    public static final String kPermissionResult = "32";
    public static final String kPlayFinish = "12";
    public static final String kQuit = "7";
    public static final String kScan = "33";
    public static final String kShareBack = "11";
    public static final String kShowLogoFinish = "15";
    public static final String kWebViewResUrlParms = "29";

    String getPlatform();

    void initialize(JSONObject prms);

    void initCallBack(JSONObject prms);

    String isLogined(JSONObject prms);

    void logoutCallBack(JSONObject prms);

    void payCallBack(JSONObject prms);

    void login(JSONObject prms);

    void loginCallBack(JSONObject prms);

    void logout(JSONObject prms);

    void pay(JSONObject prms);

    void exit(JSONObject prms);

    void showToolBar(JSONObject prms);

    void hideToolBar(JSONObject prms);

    void sendInformationToPlatform(JSONObject prms);

    void enterUserCenter(JSONObject prms);
}
