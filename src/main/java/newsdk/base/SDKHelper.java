package newsdk.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds the "receiveCallBack" messages sent to the engine: ActionType, errornu and errordesc,
 * then the given fields.
 */
public class SDKHelper {

    public static JSONObject callBack(String actionType, String errornu, String errordesc, Map<String, Object> data) {
        return callBack(actionType, errornu, errordesc, null, data);
    }

    /**
     * Adds the fields to prms (a new object when null) and returns it.
     */
    public static JSONObject callBack(String actionType, String errornu, String errordesc, JSONObject prms, Map<String, Object> data) {
        if (prms == null) {
            prms = new JSONObject();
        }
        try {
            prms.put("ActionType", actionType);
            prms.put("errornu", errornu);
            prms.put("errordesc", errordesc);
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    prms.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return prms;
    }
}
