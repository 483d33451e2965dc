/*
 * Reaches the Bluetooth on/off controls purely through reflection, so it works whether the
 * platform offers BluetoothAdapter or only a system service. The constructor picks one backend:
 * the default adapter if the class resolves and returns one, otherwise the object from
 * getSystemService. isEnabled and setBluetoothEnabled then call methods named isEnabled, enable or
 * disable on whichever backend is present. Every failure is swallowed and reported as false.
 */
package org.belbevio.BluetoothWidget;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class BluetoothHelper {

    /**
     * Global override read only by isEnabled. While it is set, the toggle always tries to disable
     * and fromHelper always reports Enabled.
     */
    public static boolean forceEnabled = false;
    
    private Class adapterClass;
    private Method getDefaultAdapterMethod;
    private Object adapter;
    
    private Class serviceClass;
    private Object systemService;
    
    public BluetoothHelper(Context context) {
        this.adapterClass = null;
        this.adapter = null;
        this.getDefaultAdapterMethod = null;
        
        this.systemService = null;
        this.serviceClass = null;
        
        try {
            this.adapterClass = Class.forName("android.bluetooth.BluetoothAdapter");
            this.getDefaultAdapterMethod = adapterClass.getMethod("getDefaultAdapter");
            // A static call, hence the null receiver. A null result leaves adapter null and sends
            // construction to the service path.
            this.adapter = this.getDefaultAdapterMethod.invoke(null);
            
            Log.i("BTWidget", "Using 2.x Bluetooth interfaces");
        }
        catch (Exception x) {
        }
        
        if (this.adapter == null) {
            this.systemService = context.getSystemService(Context.BLUETOOTH_SERVICE);
            this.serviceClass = this.systemService != null ? this.systemService.getClass() : null;
            
            if (this.serviceClass != null) {
                Log.i("BTWidget", "Using 1.x Bluetooth interfaces");
            }
        }
    }
    
    /**
     * Returns false when neither backend exists or the reflective call throws.
     */
    public boolean isEnabled() {
        if (forceEnabled) {
            return true;
        }
        else if (this.adapter != null) {
            try {
                Method m = adapterClass.getMethod("isEnabled");
                return (Boolean) m.invoke(this.adapter);
            }
            catch (Exception x) {
            }
        }
        else if (this.systemService != null) {
            try {
                Method m = serviceClass.getMethod("isEnabled");
                return (Boolean) m.invoke(this.systemService);
            }
            catch (Exception x) {
            }
        }
        
        return false;
    }
    
    /**
     * Returns the invoked method's own result. It is false when no backend exists or the call
     * throws. Methods are looked up again on every call.
     */
    public boolean setBluetoothEnabled(boolean enable) {
        String method;
        
        if (enable) {
            method = "enable";
        }
        else {
            method = "disable";
        }
        
        Boolean result = false;
        
        if (this.adapter != null) {
            try {
                Method m = adapterClass.getMethod(method);
                result = (Boolean) m.invoke(this.adapter);
            }
            catch (Exception x) {
                Log.i("BTWidget", "Exception while switching BT: " + x);
            }
        }
        else if (this.systemService != null) {
            try {
                Method m = serviceClass.getMethod(method);
                result = (Boolean) m.invoke(this.systemService);
            }
            catch (Exception x) {
                Log.i("BTWidget", "Exception while switching BT: " + x);
            }
        }
        
        return result;
    }
}
