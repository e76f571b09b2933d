/*
 * Issues reader commands over a DeviceLink, and each method uses its own Command code. Each method
 * packs its arguments into an input array and passes DeviceLink.send a CommandResult and an output
 * buffer sized for the expected reply. It then parses that buffer when result.code is SUCCESS and
 * otherwise throws ErrorCodeException carrying the code. Only detectCard and removeCard turn one
 * specific non-zero code into a normal return value. One shared instance comes from getInstance,
 * and the methods keep no state between calls, so nothing here enforces an order between commands.
 */
package com;

import android.content.Context;

import java.io.IOException;

public class CardReader
{
    /**
     * Single-byte ASCII codes; letters repeat across groups, for example TYPE_A and MODE_A are
     * both 'A'.
     */
    public static final byte OP_INCREMENT = '+';
    public static final byte OP_DECREMENT = '-';
    public static final byte MODE_A = 'A';
    public static final byte MODE_B = 'B';
    public static final byte OP_TRANSFER = '>';
    public static final byte TYPE_A = 'A';
    public static final byte TYPE_B = 'B';
    public static final byte TYPE_M = 'M';
    public static final byte MODE_M = 'M';
    public static final byte CODE_H = 'H';
    public static final byte CODE_R = 'R';
    public static final byte CODE_E = 'E';

    /**
     * Bit values 1, 2, 4 and 8 that can be ORed into one byte, alongside OFF and ON as 0 and 1.
     */
    public static final byte MASK_1 = 1;
    public static final byte MASK_2 = 2;
    public static final byte MASK_4 = 4;
    public static final byte MASK_8 = 8;
    public static final byte OFF = 0;
    public static final byte ON = 1;

    private static CardReader instance;

    private final DeviceLink link;

    private CardReader(Context context)
    {
        this.link = DeviceLink.getInstance(context);
    }

    /**
     * Created lazily on the first call; later calls return the same instance and ignore their
     * context argument.
     */
    public static CardReader getInstance(Context context)
    {
        if (instance == null) {
            instance = new CardReader(context);
        }
        return instance;
    }

    public void open()
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        // No payload and no reply data; only result.code decides the outcome.
        byte[] outputData = new byte[0];
        byte[] inputData = new byte[0];
        try
        {
            this.link.send(Command.PICC_OPEN, inputData, result, outputData);
            if (result.code != CommandResult.SUCCESS)
                throw new ErrorCodeException(result.code);
        }
        catch (ErrorCodeException ex)
        {
            throw ex;
        }
    }

    public ApduRequest setupCard(byte param, ApduRequest apdu)
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        byte[] in;
        byte[] out;
        // A null apdu is replaced by a fresh ApduRequest, so its data array can size both the
        // payload and the reply.
        if (apdu == null)
        {
            apdu = new ApduRequest();
        }
        byte[] apduData = apdu.getData();
        // Write-form payload is the mode byte, a two-byte big-endian length, then the data; for
        // example, 300 data bytes give length bytes 1 and 44 (300 / 256 = 1, 300 % 256 = 44).
        if (param == 'w' || param == 'W')
        {
            in = new byte[apduData.length + 3];
            in[0] = param;
            in[1] = (byte) (apduData.length / 256);
            in[2] = (byte) (apduData.length % 256);
            System.arraycopy(apduData, 0, in, 3, apduData.length);

            out = new byte[0];
        }
        else
        {
            in = new byte[1];
            in[0] = param;
            // Other modes send only the mode byte and reserve two leading reply bytes ahead of
            // room for as many bytes as the apdu currently holds.
            out = new byte[2 + apduData.length];
        }
        try
        {
            this.link.send(Command.PICC_SETUP, in, result, out);
            if (result.code != CommandResult.SUCCESS)
                throw new ErrorCodeException(result.code);
            // For 'r' and 'R', the reply after its first two bytes replaces the apdu data, and
            // both copy apduData.length bytes because out was sized 2 + apduData.length; any other
            // mode returns the apdu unchanged.
            switch (param)
            {
            case 'r':
            {
                byte[] apduResp = new byte[apduData.length];
                System.arraycopy(out, 2, apduResp, 0, apduData.length);
                apdu.setData(apduResp);
                break;
            }
            case 'R':
            {
                byte[] apduResp = new byte[out.length - 2];
                System.arraycopy(out, 2, apduResp, 0, out.length - 2);
                apdu.setData(apduResp);
            }
            }
        }
        catch (ErrorCodeException ex)
        {
                throw ex;
        }
        return apdu;
    }

    public DetectResult detectCard(byte mode)
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        byte[] inputData = new byte[1];
        inputData[0] = mode;
        // The reply length varies, so a 1024-byte buffer is offered and the count returned by send
        // bounds the parse.
        byte[] outputData = new byte[1024];
        DetectResult detectResult = new DetectResult(this);
        int outputLen = this.link.send(Command.PICC_DETECT, inputData, result, outputData);
        try
        {
            // Code 3 yields null instead of an exception, while any other non-zero code throws.
            if (result.code == CommandResult.SUCCESS)
            {
                // Reply layout is type, uid length n, n uid bytes, sak, then ats up to the
                // returned length; for example, n = 4 with 10 bytes returned puts uid at 2..5, sak
                // at 6 and 10 - 7 = 3 ats bytes at 7..9.
                detectResult.type = outputData[0];
                detectResult.uid = new byte[outputData[1]];
                System.arraycopy(outputData, 2, detectResult.uid, 0, outputData[1]);
                detectResult.sak = outputData[2 + outputData[1]];
                detectResult.ats = new byte[outputLen - (2 + outputData[1] + 1)];
                System.arraycopy(outputData, 2 + outputData[1] + 1, detectResult.ats, 0,
                        outputLen - (2 + outputData[1] + 1));
            }
            else if (result.code == 3)
                return null;
            else
                throw new ErrorCodeException(result.code);
        }
        catch (ErrorCodeException ex)
        {
                throw ex;
        }
        return detectResult;
    }

    public CommandResponse sendIsoCommand(byte cid, CommandHeader apdu)
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        byte[] apduBytes = apdu.toBytes();
        // Payload is the cid byte followed by the serialized command header.
        byte[] inputData = new byte[1 + apduBytes.length];
        inputData[0] = cid;
        System.arraycopy(apduBytes, 0, inputData, 1, apduBytes.length);
        CommandResponse response = new CommandResponse();
        // The response's data array is handed to send as the reply buffer and set back on the
        // response on success.
        byte[] outputData = response.getData();
        try
        {
            this.link.send(Command.PICC_ISOCOMMAND, inputData, result, outputData);
            if (result.code == CommandResult.SUCCESS)
                response.setData(outputData);
            else
                throw new ErrorCodeException(result.code);
        }
        catch (ErrorCodeException ex)
        {
                throw ex;
        }
        return response;
    }

    public boolean removeCard(byte param1, byte param2)
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        byte[] inputData = new byte[2];
        inputData[0] = param1;
        inputData[1] = param2;
        byte[] outputData = new byte[0];
        try
        {
            this.link.send(Command.PICC_REMOVE, inputData, result, outputData);
            // SUCCESS gives true and code 6 gives false, so false is a returned outcome and not an
            // error; any other code throws.
            if (result.code == CommandResult.SUCCESS)
                return true;
            else if (result.code == 6)
                return false;
            else
                throw new ErrorCodeException(result.code);
        }
        catch (ErrorCodeException ex)
        {
                throw ex;
        }
    }

    public void close()
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        // Same shape as open: empty payload, empty reply, and only the code is checked.
        byte[] outputData = new byte[0];
        byte[] inputData = new byte[0];
        try
        {
            this.link.send(Command.PICC_CLOSE, inputData, result, outputData);
            if (result.code != CommandResult.SUCCESS)
                throw new ErrorCodeException(result.code);
        }
        catch (ErrorCodeException ex)
        {
                throw ex;
        }
    }

    public void m1Authenticate(byte param, byte keySerie, byte[] keyType, byte[] serial)
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        // Four length and parameter bytes plus both arrays, laid out as param, keySerie, key
        // length, key bytes, serial length, serial bytes; for example, a 6-byte key and a 4-byte
        // serial give 14 bytes, with the serial length at index 9 and the serial at 10..13.
        byte[] inputData = new byte[4 + keyType.length + serial.length];
        try
        {
            inputData[0] = param;
            inputData[1] = keySerie;
            inputData[2] = (byte) keyType.length;
            System.arraycopy(keyType, 0, inputData, 3, keyType.length);
            inputData[3 + keyType.length] = (byte) serial.length;
            System.arraycopy(serial, 0, inputData, 3 + keyType.length + 1, serial.length);
            byte[] outputData = new byte[0];
            this.link.send(Command.PICC_M1_AUTH, inputData, result, outputData);
            if (result.code != CommandResult.SUCCESS)
                throw new ErrorCodeException(result.code);
        }
        catch (ErrorCodeException ex)
        {
                throw ex;
        }
    }

    public byte[] m1ReadBlock(byte block)
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        byte[] blockData = new byte[16];
        byte[] inputData = new byte[1];
        inputData[0] = block;
        // The reply is one length byte followed by up to 16 block bytes.
        byte[] outputData = new byte[17];
        try
        {
            this.link.send(Command.PICC_M1_READ_BLOCK, inputData, result, outputData);
            if (result.code == CommandResult.SUCCESS)
            {
                // Copies as many bytes as the length byte states into a 16-byte array; a shorter
                // reply leaves the tail zero, and a length above 16 makes arraycopy throw
                // IndexOutOfBoundsException.
                System.arraycopy(outputData, 1, blockData, 0, outputData[0]);
            }
            else
                throw new ErrorCodeException(result.code);
        }
        catch (ErrorCodeException ex)
        {
                throw ex;
        }
        return blockData;
    }

    public void m1WriteBlock(byte block, byte[] data)
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        // Payload is the block number, a one-byte data length, then the data.
        byte[] inputData = new byte[2 + data.length];
        try
        {
            inputData[0] = block;
            inputData[1] = (byte)data.length;
            System.arraycopy(data, 0, inputData, 2, data.length);
            byte[] outputData = new byte[0];
            this.link.send(Command.PICC_M1_WRITE_BLOCK, inputData, result, outputData);
            if (result.code != CommandResult.SUCCESS)
                throw new ErrorCodeException(result.code);
        }
        catch (ErrorCodeException ex)
        {
                throw ex;
        }
    }

    public void m1Operate(byte param1, byte param2, int value, byte param4)
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        // Seven bytes: two leading parameters, the four-byte value written by ByteUtils.writeInt
        // at offsets 2..5, then param4 at offset 6.
        byte[] inputData = new byte[7];
        try
        {
            inputData[0] = param1;
            inputData[1] = param2;
            ByteUtils.writeInt(value, inputData, 2);
            inputData[6] = param4;
            byte[] outputData = new byte[0];
            this.link.send(Command.PICC_M1_OPERATE, inputData, result, outputData);
            if (result.code != CommandResult.SUCCESS)
                throw new ErrorCodeException(result.code);
        }
        catch (ErrorCodeException ex)
        {
                throw ex;
        }
    }

    public void setLight(byte param1, byte param2)
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        // Both bytes go out as given, and no reply data is expected.
        byte[] inputData = new byte[2];
        try
        {
            inputData[0] = param1;
            inputData[1] = param2;
            byte[] outputData = new byte[0];
            this.link.send(Command.PICC_LIGHT, inputData, result, outputData);
            if (result.code != CommandResult.SUCCESS)
                throw new ErrorCodeException(result.code);
        }
        catch (ErrorCodeException ex)
        {
                throw ex;
        }
    }

    public void initFelica(byte slot, byte time)
            throws ErrorCodeException, IOException, StatusCodeException, StatusException
    {
        CommandResult result = new CommandResult();
        // Slot and time form the two-byte payload, with no reply data.
        byte[] inputData = new byte[2];
        try
        {
            inputData[0] = slot;
            inputData[1] = time;
            byte[] outputData = new byte[0];
            this.link.send(Command.PICC_INIT_FELICA, inputData, result, outputData);
            if (result.code != CommandResult.SUCCESS)
                    throw new ErrorCodeException(result.code);
        }
        catch (ErrorCodeException ex)
        {
                throw ex;
        }
    }
}
