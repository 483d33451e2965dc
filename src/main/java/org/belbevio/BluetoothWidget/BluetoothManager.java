/*
 * Controls Bluetooth on/off through reflection, so the same code runs whether the platform has
 * BluetoothAdapter or only the older Bluetooth system service. The constructor picks one backend
 * once. isEnabled and setEnabled then call isEnabled, enable or disable by name on whichever
 * object was found. They return false when neither backend exists or a call throws. The int
 * constants are the state values carried by the two broadcast formats BTWidget maps.
 */
package org.belbevio.BluetoothWidget;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class BluetoothManager {
	
	/**
	 * Public and static, so it affects every instance. When true, isEnabled always reports on;
	 * setEnabled ignores it.
	 */
	public static boolean gSimulationMode = false;
	
	/*
     * If BluetoothAdapter is not present we most likely
     * have the 1.x bluetooth interfaces
     */
    private Class<? extends Object> bluetoothAdapterClass;
    private Method bluetoothAdapterGetDefaultMethod;
    private Object bluetoothAdapterDefault;
    
    private Object bluetoothService;
    private Class<? extends Object> bluetoothServiceClass;
    
	/**
	 * Any failure to find the class or method, or to invoke it, is swallowed.
	 * bluetoothAdapterDefault then stays null and the service path is tried. The same happens when
	 * getDefaultAdapter itself returns null. Afterwards one backend is set, or neither.
	 */
	public BluetoothManager(Context context) {
		try {
            bluetoothAdapterClass = Class.forName("android.bluetooth.BluetoothAdapter");
            bluetoothAdapterGetDefaultMethod = bluetoothAdapterClass.getMethod("getDefaultAdapter");
            bluetoothAdapterDefault = bluetoothAdapterGetDefaultMethod.invoke(null);
            
            Log.i(BTWidget.TAG, "Using 2.x Bluetooth interfaces");
        }
        catch(Exception ex) {
        }
		
		/*
         * If we cannot access through the 2.x interface, try 1.x
         */
        
        if (bluetoothAdapterDefault == null) {
            bluetoothService = context.getSystemService(Context.BLUETOOTH_SERVICE);
                
            bluetoothServiceClass = (bluetoothService == null) ? null : bluetoothService.getClass();
            
            if (bluetoothServiceClass != null) {
            	Log.i(BTWidget.TAG, "Using 1.x Bluetooth interfaces");
            }
        }	
	}
	
	/**
	 * The adapter is checked before the service, and the method is looked up again on each call. A
	 * null result fails on unboxing inside the try and ends as false.
	 */
	public boolean isEnabled() {
		if (gSimulationMode) {
			return true;
		}

		if (bluetoothAdapterDefault != null) {
			try {
				Method getStateMethod = bluetoothAdapterClass.getMethod("isEnabled");
				return (Boolean)getStateMethod.invoke(bluetoothAdapterDefault);
			}
			catch(Exception ex) {
			}
		}
		else if (bluetoothService != null) {
			try {
				Method getStateMethod = bluetoothServiceClass.getMethod("isEnabled");
				return (Boolean)getStateMethod.invoke(bluetoothService);
			}
			catch(Exception ex) {
			}
		}
		
		return false;
	}
	
	/**
	 * The platform call's own boolean is returned, and any exception gives false. BTWidget shows
	 * its error toast on false.
	 */
	public boolean setEnabled(boolean enable) {
		String enabler = enable ? "enable" : "disable";
		
		if (bluetoothAdapterDefault != null) {
			try {
				Method enabeDisableMethod = bluetoothAdapterClass.getMethod(enabler);
				return (Boolean)enabeDisableMethod.invoke(bluetoothAdapterDefault);
	        }
	        catch(Exception ex) {
	        }
		}
		else if (bluetoothService != null) {
			try {
				Method enabeDisableMethod = bluetoothServiceClass.getMethod(enabler);
				return (Boolean)enabeDisableMethod.invoke(bluetoothService);
	        }
	        catch(Exception ex) {
	        }
		}
		
		return false;
	}
    
    /*
     * BLUETOOTH_STATE_CHANGED intent, from 1.x interface
     */
    public static final int BLUETOOTH_INTENT_DISABLED = 0;
    public static final int BLUETOOTH_INTENT_ENABLING = 1;
    public static final int BLUETOOTH_INTENT_ENABLED = 2;
    public static final int BLUETOOTH_INTENT_DISABLING = 3;
    
    /*
     * BluetoothAdapter.ACTION_STATE_CHANGED
     */
    public static final int BLUETOOTH_ADAPTER_DISABLED = 10;
    /**
     * The 10-13 values don't overlap the 0-3 family. BTWidget still maps each family in its own
     * switch, chosen by broadcast action.
     */
    public static final int BLUETOOTH_ADAPTER_ENABLING = 11;
    public static final int BLUETOOTH_ADAPTER_ENABLED = 12;
    public static final int BLUETOOTH_ADAPTER_DISABLING = 13;

}
