/*
 * Reads device identifiers from the MSA SDK: getDeviceIds sets up the library, then starts the SDK
 * by reflection with this object as listener. OnSupport stores the supplier's OAID, VAID and AAID
 * in static fields that the static getters read.
 */
package newsdk.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.lang.reflect.Method;

public class MiitHelper implements IIdentifierListener{
    private static String oaid;
    private static String vaid;
    private static String aaid = "";

    public static String getVaid() {
        return vaid;
    }

    public static String getAaid() {
        return aaid;
    }

    public static String getOaid() {
        return oaid;
    }

    public MiitHelper() {

    }

    /**
     * Looks up MdidSdkHelper.InitSdk by name and invokes it with a null receiver, so it runs as a
     * static method; the int it returns is only logged.
     */
    private int CallFromReflect(Context context) throws Exception {
        Class<?> mdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        Method initSDK = mdidSdkHelper.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
        return (int) initSDK.invoke(null, context, true, this);
    }


    @Override
    public void OnSupport(boolean isSupported, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        // Until this runs with a non-null supplier, OAID and VAID read as null and AAID as empty.
        oaid=_supplier.getOAID();
        vaid=_supplier.getVAID();
        aaid=_supplier.getAAID();
        Log.d("oaid",oaid);
    }

    public void getDeviceIds( Context cxt) throws Exception{
        JLibrary.InitEntry(cxt);
        int code = this.CallFromReflect(cxt);
        Log.d(this.getClass().getSimpleName(), "return value: " + code);
    }
}
