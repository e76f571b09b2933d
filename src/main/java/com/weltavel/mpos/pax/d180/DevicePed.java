package com.weltavel.mpos.pax.d180;

import android.content.Context;

import com.BaseSystem;
import com.PedManager;

import java.io.IOException;

/**
 * PAX Ped service
 */
public class DevicePed {
	
	private BaseSystem base;
	private PedManager ped;
	Context context;

	/**
	 * Here we create our class so that our Singleton only comes to life once 
	 */
	private DevicePed(Context context) {
		base = BaseSystem.getInstance(context);
		ped = PedManager.getInstance(context);
		this.context=context;
	}
	private static DevicePed instance = null;
	public static DevicePed getInstance(Context context) {
		if( DeviceException.initState!=0)
			return instance;
		if (instance == null)
			instance = new DevicePed(context);
		return instance;
	}


	//ped API
	/**
	 * Obtaining the version
	 * @return
	 * @throws IOException
	 * @throws DeviceException
	 */
	public String pedGetVer() throws IOException, DeviceException{
			String version="";
			try {
				version = ped.getVersion();
			} catch(IOException ex){
				throw ex;
			} catch(Exception ex){
				ExceptionUtil.convertException(ex);
			}
			return version;
	}
	
}
