/*
 * Turns exceptions from the PAX library classes into this package's DeviceException. The display
 * and ped services hand every non-IO failure to this method, so callers see one checked type that
 * carries a source type code and the library's own error code.
 */
package com.weltavel.mpos.pax.d180;

import com.PedManagerException;
import com.ProtocolException;
import com.ReturnCodeException;
import com.StatusCodeException;
import com.StatusException;

/**
 * Managering Exceptions
 */
public class ExceptionUtil {

	/**
	 * Always throws and never returns normally, so the Exception return type is never produced.
	 */
	public static Exception convertException(Exception ss) throws DeviceException{
		// Branches are tried in order and the first matching class decides the type. For example,
		// a ProtocolException with code 5 becomes type 1005 with code 5, while an unlisted class
		// becomes type 1000 with code -1 and its class name as the message.
		if(ss instanceof com.DeviceException)
			throw new DeviceException(
					ExcptionTypes.EXCEPTION_TYPE_PAX_BASE_SYSTEM,
					((com.DeviceException)ss).errorCode, ss.getMessage()
					);
		else if(ss instanceof ReturnCodeException)
			throw new DeviceException(
					ExcptionTypes.EXCEPTION_TYPE_PAX_UI_MANAGER,
					((ReturnCodeException)ss).errorCode, ss.getMessage()
					);
		else if(ss instanceof ProtocolException)
			throw new DeviceException(
					ExcptionTypes.EXCEPTION_TYPE_PAX_KEYBOARD_MANAGER,
					((ProtocolException)ss).code, ss.getMessage()
					);
		else if(ss instanceof PedManagerException)
			throw new DeviceException(
					ExcptionTypes.EXCEPTION_TYPE_PAX_PED_MANAGER,
					((PedManagerException)ss).errorCode, ss.getMessage()
					);
		else if(ss instanceof StatusException)
			throw new DeviceException(
					ExcptionTypes.EXCEPTION_TYPE_PAX_COMMON,
					((StatusException)ss).errorCode, ss.getMessage()
					);
		else if(ss instanceof StatusCodeException)
			throw new DeviceException(
					ExcptionTypes.EXCEPTION_TYPE_PAX_PROTOCOL,
					((StatusCodeException)ss).errorCode, ss.getMessage()
					);
		else
			throw new DeviceException(
					ExcptionTypes.EXCEPTION_TYPE_PAX,
					-1,ss.getClass().getName()
					);

	}
}
