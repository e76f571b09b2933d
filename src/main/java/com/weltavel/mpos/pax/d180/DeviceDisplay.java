package com.weltavel.mpos.pax.d180;

import android.content.Context;

import com.BaseSystem;
import com.ByteUtils;
import com.LcdController;
import com.Settings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * PAX Display service
 */
public class DeviceDisplay {
	
	private  static final byte COMMAND_CLASS = 0x03;
	
	private BaseSystem base;
	private LcdController ui;
	Context context;
	
	// Types of messages over the display
	public static final byte WAIT_TYPE_WAIT_FOR_NEXT_COMMAND=0;
	public static final byte WAIT_TYPE_WAIT_FOR_ENTER=1;
	public static final byte WAIT_TYPE_WAIT_FOR_ENTER_CANCEL=2;
	public static final byte WAIT_TYPE_WAIT_FOR_ANY_KEY=3;
	public static final byte WAIT_TYPE_WAIT_FOR_EVER=4;

	//Type of messages to be sent whit the display
	private static final byte COMMAND_TYPE_SET_LANGUAGE=0x01;
	private static final byte COMMAND_TYPE_SHOW_MESSAGE=0x02;				
	private static final byte COMMAND_TYPE_SET_IDLE_MESSAGE=0x03;
	
	// Definition of supported languages
	public static final byte TERMINAL_LANGUAGE_FARSI=0x01;
	public static final byte TERMINAL_LANGUAGE_ENGLISH=0x02;	
	
	/**
	 * Here we create our class so that our Singleton only comes to life once 
	 */
	private DeviceDisplay(Context context) {
		base = BaseSystem.getInstance(context);
		ui = LcdController.getInstance(context);
		this.context=context;
	}
	private static DeviceDisplay instance = null;
	public static DeviceDisplay getInstance(Context context) {
		if( DeviceException.initState!=0)
			return instance;
		if (instance == null)
			instance = new DeviceDisplay(context);
		return instance;
	}


    /**
     * brightness
     * @param brightness
     */
    public void scrBacklight(int brightness) throws IOException, DeviceException {
        try {
            ui.setBacklight(brightness);
        } catch(IOException ex){
            throw ex;
        } catch(Exception ex){
            ExceptionUtil.convertException(ex);
        }
    }
	/**
	 * Switches the device language
	 * @param language
	 * @throws IOException
	 * @throws ParsException
	 * @throws DeviceException
	 */
	public void setLanguage(byte language) throws IOException, ParsException, DeviceException{
			byte[] response;
			byte status;
			int errorCode;
		
			byte[] data = new byte[]{ COMMAND_TYPE_SET_LANGUAGE, language };
			try {
				response = base.exchange(COMMAND_CLASS, data);
				status = response[0];
				errorCode = ByteUtils.readInt(response, 1);
				if(status==1)
					throw new ParsException(errorCode);
				if(status==2)
					throw new DeviceException(status,errorCode);
			} catch(IOException ex){
				throw ex;
			} catch (ParsException  ex) {
				throw ex;
			} catch (DeviceException ex) {
				throw ex;								
			} catch (Exception ex){
				ExceptionUtil.convertException(ex);
			}
	}

	/**
	 * The function of displaying messages on the display of the device
	 * @param lines
	 * @param fontName
	 * @param fontStyle
	 * @param timeoutMs
	 * @throws IOException
	 * @throws ParsException
	 * @throws DeviceException
	 * @throws UnsupportedEncodingException
	 */
	public void showMessage(DeviceDispLine[] lines, byte fontName, byte fontStyle, int timeoutMs) throws IOException, ParsException, DeviceException, UnsupportedEncodingException {
		byte[] response;
		byte status;
		int errorCode;
		
		//calculate request length
		int requestLen = 1 + 4 + 1 + 1 + 1;
		for(int i=0; i<lines.length; i++)
			requestLen += 3 + lines[i].content.length;		
		//build request
		byte[] data = new byte[requestLen];
		data[0] = COMMAND_TYPE_SHOW_MESSAGE;
		data[1] = (byte)(timeoutMs>>24);
		data[2] = (byte)(timeoutMs>>16);
		data[3] = (byte)(timeoutMs>>8);
		data[4] = (byte)(timeoutMs);
		data[5] = fontName;
		data[6] = fontStyle;
		data[7] = (byte)lines.length;

		int offset = 8;
		for(int i=0; i<lines.length; i++){
			if(lines[i].inverse)
				data[offset++] = (byte)1;
			else
				data[offset++] = (byte)0;
			data[offset++] = lines[i].alignment;
			data[offset++] = (byte)lines[i].content.length;
			System.arraycopy(lines[i].content, 0, data, offset, lines[i].content.length);
			offset						+= lines[i].content.length;
		}
		// the message's timeout is added to the settings' timeout until the exchange is over
		Settings settings=Settings.getInstance(context);
		int oldTimeoutMs=settings.timeoutMs;
		settings.timeoutMs +=timeoutMs;
		try {
			response = base.exchange(COMMAND_CLASS, data);
			status = response[0];
			errorCode = ByteUtils.readInt(response, 1);
			if(status==1)
				throw new ParsException(errorCode);
				
			if(status==2)
				throw new DeviceException(status,errorCode);
		}  catch(IOException ex){
			throw ex;
		} catch (ParsException  ex) {
			throw ex;
		} catch (DeviceException ex) {
			throw ex;								
		} catch (Exception ex){
			ExceptionUtil.convertException(ex);
		}  finally {
			settings.timeoutMs=oldTimeoutMs;
		}				
	}

	/**
	 * A function for setting the message on the screen when the device is in standby mode
	 * @param lines
	 * @param idleModeDuration
	 * @throws IOException
	 * @throws ParsException
	 * @throws DeviceException
	 * @throws UnsupportedEncodingException
	 */
	public void setIdleMessage(DeviceDispLine[] lines, byte idleModeDuration) throws IOException, ParsException, DeviceException, UnsupportedEncodingException {
		byte[] response;
		byte status;
		int errorCode;		

		//calculate request length
		int requestLen = 1 + 1 + 1;
		for(int i=0; i<lines.length; i++)
			requestLen += 3 + lines[i].content.length;
		//build request
		byte[] data = new byte[requestLen];
		data[0] = COMMAND_TYPE_SET_IDLE_MESSAGE;
		data[1] = idleModeDuration;
		data[2] = (byte)lines.length;
		int offset = 3;
		for(int i=0; i<lines.length; i++){
			if(lines[i].inverse)
				data[offset++] = (byte)1;
			else
				data[offset++] = (byte)0;
			data[offset++] = lines[i].alignment;
			data[offset++] = (byte)lines[i].content.length;
			System.arraycopy(lines[i].content, 0, data, offset, lines[i].content.length);
			offset		   += lines[i].content.length;
		}

		try {
			response = base.exchange(COMMAND_CLASS, data);
			status = response[0];
			errorCode = ByteUtils.readInt(response, 1);
			if(status==1)
				throw new ParsException(errorCode);
				
			if(status==2)
				throw new DeviceException(status,errorCode);
		} catch(IOException ex){
			throw ex;
		} catch (ParsException  ex) {
			throw ex;
		} catch (DeviceException ex) {
			throw ex;								
		} catch (Exception ex){
			ExceptionUtil.convertException(ex);
		}		
	}
}
