/*
 * Lists the two-byte command codes that DeviceLink writes after the frame header and expects
 * echoed at the start of each reply payload. The high byte picks the part of the reader, and the
 * low byte picks the command within it, counting from 1.
 */
package com;

/**
 * The two-byte codes of the reader's commands, one range for each part of the reader.
 */
public class Command {

	/**
	 * High byte 0x01 covers the LCD, so LCD_SHOW_TEXT is command 2 of that range, 0x0102.
	 */
	public static final int LCD_CLS = 0x0101;
	public static final int LCD_SHOW_TEXT = 0x0102;
	public static final int LCD_GET_TEXT_BY_ID = 0x0103;
	public static final int LCD_SET_TEXT_BY_ID = 0x0104;
	public static final int LCD_SHOW_TEXT_BY_ID = 0x0105;
	public static final int LCD_PROCESS_IMAGE = 0x0106;
	public static final int LCD_BACKLIGHT = 0x0107;

	/**
	 * High byte 0x02 covers the thermal printer, commands 0x01 to 0x09.
	 */
	public static final int PRN_SET_SPACES = 0x0201;
	public static final int PRN_SET_INDENT = 0x0202;
	public static final int PRN_SET_GRAY = 0x0203;
	public static final int PRN_GET_STATUS = 0x0204;
	public static final int PRN_STR = 0x0205;
	public static final int PRN_IMAGE = 0x0206;
	public static final int PRN_FEED = 0x0207;
	public static final int PRN_RESET = 0x0208;
	public static final int PRN_START = 0x0209;

	/**
	 * High byte 0x03 covers the contactless (PICC) reader; past 9 the low byte runs on in hex,
	 * 0x030A to 0x030C.
	 */
	public static final int PICC_OPEN = 0x0301;
	public static final int PICC_SETUP = 0x0302;
	public static final int PICC_DETECT = 0x0303;
	public static final int PICC_ISOCOMMAND = 0x0304;
	public static final int PICC_REMOVE = 0x0305;
	public static final int PICC_CLOSE = 0x0306;
	public static final int PICC_M1_AUTH = 0x0307;
	public static final int PICC_M1_READ_BLOCK = 0x0308;
	public static final int PICC_M1_WRITE_BLOCK = 0x0309;
	public static final int PICC_M1_OPERATE = 0x030A;
	public static final int PICC_LIGHT = 0x030B;
	public static final int PICC_INIT_FELICA = 0x030C;

	/**
	 * High byte 0x04 covers the contact (ICC) slot.
	 */
	public static final int ICC_INIT = 0x0401;
	public static final int ICC_CLOSE = 0x0402;
	public static final int ICC_AUTO_RESP = 0x0403;
	public static final int ICC_ISOCOMMAND = 0x0404;
	public static final int ICC_DETECT = 0x0405;

	/**
	 * High byte 0x05 covers the entry point's sixteen commands, 0x0501 to 0x0510.
	 */
	public static final int CLSS_ENTRY_READ_VER_INFO = 0x0501;
	public static final int CLSS_ENTRY_ADD_AID_LIST = 0x0502;
	public static final int CLSS_ENTRY_DEL_AID_LIST = 0x0503;
	public static final int CLSS_ENTRY_DEL_ALL_AID_LIST = 0x0504;
	public static final int CLSS_ENTRY_SET_PRE_PROC_INFO = 0x0505;
	public static final int CLSS_ENTRY_DEL_PRE_PROC_INFO = 0x0506;
	public static final int CLSS_ENTRY_DEL_ALL_PRE_PROC_INFO = 0x0507;
	public static final int CLSS_ENTRY_PRE_TRANS_PROC = 0x0508;
	public static final int CLSS_ENTRY_APPSLT = 0x0509;
	public static final int CLSS_ENTRY_FINAL_SELECT = 0x050A;
	public static final int CLSS_ENTRY_DEL_CUR_CAND_APP = 0x050B;
	public static final int CLSS_ENTRY_GET_PRE_PROC_INTER_FLG = 0x050C;
	public static final int CLSS_ENTRY_GET_FINAL_SELECT_DATA = 0x050D;
	public static final int CLSS_ENTRY_APP_SELECT_UNLOCK_APP = 0x050E;
	public static final int CLSS_ENTRY_GET_ERROR_CODE = 0x050F;
	public static final int CLSS_ENTRY_SET_MC_VERSION = 0x0510;

	/**
	 * SYS_EXCHANGE is the only 0x06 code; BaseSystem sends every command class through it, with
	 * the class as the first input byte.
	 */
	public static final int SYS_EXCHANGE = 0x0601;

	/**
	 * PED_GET_VER is the only 0x07 code, sent by PedManager.getVersion with no input.
	 */
	public static final int PED_GET_VER = 0x0701;
}
