package com.weltavel.mpos.pax.d180;

/**
 * equivalent of exception type codes
 * If possible use this class instead of constant numbers
 */
public class ExcptionTypes {
	/**
	 * No exception occurred
	 */
	public static final int EXCEPTION_TYPE_NO_EXCEPTION 								=0;
	/**
	 * When you get the error from the service class,
	 * which is actually an exception from the service itself,
	 * set the ExceptionType to this value
	 */
	public static final int EXCEPTION_TYPE_SERVICE 										=1;

	/**
	 * When you get the error from the Device Ped class,
	 * set the ExceptionType to this value
	 */
	public static final int EXCEPTION_TYPE_DEVICE_PED										=0x02;
	/**
	 * When we get the error from PAX API,
	 * we set the ExceptionType to this value
	 */
	public static final int EXCEPTION_TYPE_PAX												=1000;
	/**
	 * Common Exception,
	 * StatusException generally
	 */
	public static final int EXCEPTION_TYPE_PAX_COMMON											=1001;
	/**
	 * Protocol Exception
	 */
	public static final int EXCEPTION_TYPE_PAX_PROTOCOL										=1002;
	/**
	 * System-Side Exception
	 */
	public static final int EXCEPTION_TYPE_PAX_BASE_SYSTEM										=1003;
	/**
	 * UI Manager Exception
	 */
	public static final int EXCEPTION_TYPE_PAX_UI_MANAGER										=1004;
	/**
	 * Keyboard Manager Exception
	 */
	public static final int EXCEPTION_TYPE_PAX_KEYBOARD_MANAGER									=1005;
	/**
	 * Common Exception,
	 *  PedManagerException generally
	 */
	public static final int EXCEPTION_TYPE_PAX_PED_MANAGER										=1006;
}
