/*
 * Sends one device command per method over the owning CardService's link and turns the reply into
 * a return value or an exception. Each method builds a request payload (empty, a length-prefixed
 * aid, single flag bytes, or a serialized record), passes it to send with a fresh CommandResult,
 * and reads any reply from CardService's single static scratch buffer. A nonzero result code
 * becomes a CommandException, except in finalSelect, which returns the code to the caller. Every
 * instance shares that one scratch buffer, so a reply must be read before the next command is
 * sent.
 */
package com;

import java.io.IOException;

public class CardCommands {
   /**
    * Supplies the link for every command through CardService.linkOf.
    */
   final CardService owner;

   public CardCommands(CardService owner) {
      this.owner = owner;
   }

   /**
    * The reply is a length byte at scratch[0] followed by that many bytes of text, decoded with
    * the platform default charset; a reply starting [5, ...] yields the five bytes at
    * scratch[1..5].
    */
   public String getVersion() throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_READ_VER_INFO, new byte[0], result, CardService.scratchBuffer());
      if (result.code == 0) {
         // the first byte holds the length of the version text
         return new String(CardService.scratchBuffer(), 1, CardService.scratchBuffer()[0]);
      }

      throw new CommandException(result.code);
   }

   /**
    * The request is the aid length byte, the aid bytes, then the low eight bits of each flag, so a
    * 7-byte aid gives 10 bytes [7, aid0..aid6, firstFlag, secondFlag]. Only the low eight bits of
    * aid.length survive the cast, so a 256-byte aid would be announced as length 0.
    */
   public void addAidWithFlags(byte[] aid, int firstFlag, int secondFlag) throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      byte[] request = new byte[1 + aid.length + 1 + 1];

      try {
         request[0] = (byte)aid.length;
         System.arraycopy(aid, 0, request, 1, aid.length);
         request[1 + aid.length] = (byte)firstFlag;
         request[1 + aid.length + 1] = (byte)secondFlag;
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_ADD_AID_LIST, request, result, CardService.scratchBuffer());
         if (result.code != 0) {
            throw new CommandException(result.code);
         }
      } catch (CommandException e) {
         throw e;
      }
   }

   /**
    * Uses the same length-prefixed form as addAidWithFlags without the flag bytes; a 5-byte aid
    * becomes the 6 bytes [5, aid0..aid4].
    */
   public void deleteAids(byte[] aid) throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      byte[] request = new byte[1 + aid.length];

      try {
         request[0] = (byte)aid.length;
         System.arraycopy(aid, 0, request, 1, aid.length);
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_DEL_AID_LIST, request, result, CardService.scratchBuffer());
         if (result.code != 0) {
            throw new CommandException(result.code);
         }
      } catch (CommandException e) {
         throw e;
      }
   }

   /**
    * Sends an empty payload and reads nothing from the scratch reply.
    */
   public void deleteAllAids() throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();

      try {
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_DEL_ALL_AID_LIST, new byte[0], result, CardService.scratchBuffer());
         if (result.code != 0) {
            throw new CommandException(result.code);
         }
      } catch (CommandException e) {
         throw e;
      }
   }

   /**
    * The request is the record's 52-byte encoding, taken before sending, so changes made to info
    * afterwards do not affect this call.
    */
   public void setPreProcInfo(TransactionRecord info) throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      byte[] request = info.toBytes();

      try {
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_SET_PRE_PROC_INFO, request, result, CardService.scratchBuffer());
         if (result.code != 0) {
            throw new CommandException(result.code);
         }
      } catch (CommandException e) {
         throw e;
      }
   }

   /**
    * Names the entry with the same length-prefixed aid form as deleteAids.
    */
   public void deletePreProcInfo(byte[] aid) throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      byte[] request = new byte[1 + aid.length];

      try {
         request[0] = (byte)aid.length;
         System.arraycopy(aid, 0, request, 1, aid.length);
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_DEL_PRE_PROC_INFO, request, result, CardService.scratchBuffer());
         if (result.code != 0) {
            throw new CommandException(result.code);
         }
      } catch (CommandException e) {
         throw e;
      }
   }

   /**
    * Empty payload; success carries no data and any nonzero code throws.
    */
   public void deleteAllPreProcInfo() throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();

      try {
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_DEL_ALL_PRE_PROC_INFO, new byte[0], result, CardService.scratchBuffer());
         if (result.code != 0) {
            throw new CommandException(result.code);
         }
      } catch (CommandException e) {
         throw e;
      }
   }

   /**
    * The request is exactly the 34-byte DeviceInfo encoding.
    */
   public void setPreTransProc(DeviceInfo params) throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      byte[] request = params.toBytes();

      try {
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_PRE_TRANS_PROC, request, result, CardService.scratchBuffer());
         if (result.code != 0) {
            throw new CommandException(result.code);
         }
      } catch (CommandException e) {
         throw e;
      }
   }

   /**
    * Sends two bytes holding the low eight bits of first and second; higher bits are dropped, so
    * 256 goes out as 0.
    */
   public void selectApplet(int first, int second) throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      byte[] request = new byte[2];

      try {
         request[0] = (byte)first;
         request[1] = (byte)second;
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_APPSLT, request, result, CardService.scratchBuffer());
         if (result.code != 0) {
            throw new CommandException(result.code);
         }
      } catch (CommandException e) {
         throw e;
      }
   }

   /**
    * A nonzero code is returned rather than thrown, and output is then left untouched. On success
    * output[0] gets scratch[0], and output from index 1 gets the length byte scratch[1] plus that
    * many following bytes: a reply [x, 3, a, b, c] fills output with x, 3, a, b, c, so output
    * needs at least 2 + scratch[1] entries.
    */
   public int finalSelect(byte[] output) throws IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();

      try {
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_FINAL_SELECT, new byte[0], result, CardService.scratchBuffer());
         if (StatusCodeException.guardState != 0) {
            return result.code;
         }

         if (result.code == 0) {
            output[0] = CardService.scratchBuffer()[0];
            System.arraycopy(CardService.scratchBuffer(), 1, output, 1, 1 + CardService.scratchBuffer()[1]);
         }
      } catch (IOException e) {
         throw e;
      }

      return result.code;
   }

   /**
    * Empty payload; success carries no data.
    */
   public void deleteCurrentCandidateApp() throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();

      try {
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_DEL_CUR_CAND_APP, new byte[0], result, CardService.scratchBuffer());
         if (result.code != 0) {
            throw new CommandException(result.code);
         }
      } catch (CommandException e) {
         throw e;
      }
   }

   /**
    * The header is parsed from the start of the scratch reply into a new CardHeader on every call,
    * so the caller may keep it after later commands overwrite scratch.
    */
   public CardHeader getPreProcInterFlag() throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_GET_PRE_PROC_INTER_FLG, new byte[0], result, CardService.scratchBuffer());
      if (result.code == 0) {
         CardHeader header = new CardHeader();
         header.fromBytes(CardService.scratchBuffer());
         return header;
      } else {
         throw new CommandException(result.code);
      }
   }

   /**
    * The reply is a four-byte length, read by ByteUtils.readInt, followed by the data at offset 4.
    * The bounds check keeps the length within 0 to 10236, so the copy stays inside the 10240-byte
    * scratch buffer; a length of 20 copies scratch[4..23]. The returned array is a fresh copy and
    * does not change with later replies.
    */
   public byte[] getFinalSelectData() throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_GET_FINAL_SELECT_DATA, new byte[0], result, CardService.scratchBuffer());
      int length = result.code;
      if (StatusCodeException.guardState == 0) {
         if (length != 0) {
            throw new CommandException(result.code);
         }

         // the data length precedes the data as a four-byte value
         length = ByteUtils.readInt(CardService.scratchBuffer(), 0);
      }

      if (length < 0 || length > CardService.scratchBuffer().length - 4) {
         throw new IOException("Invalid final select data length: " + length);
      }

      byte[] data = new byte[length];
      System.arraycopy(CardService.scratchBuffer(), 4, data, 0, length);
      return data;
   }

   /**
    * The request is the 34-byte DeviceInfo encoding followed directly by the 314-byte SelectRecord
    * encoding, 348 bytes in all, with no length or separator between them.
    */
   public void unlockApp(DeviceInfo params, SelectRecord unlock) throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      byte[] paramBytes = params.toBytes();
      byte[] unlockBytes = unlock.toBytes();
      byte[] request = new byte[paramBytes.length + unlockBytes.length];

      try {
         System.arraycopy(paramBytes, 0, request, 0, paramBytes.length);
         System.arraycopy(unlockBytes, 0, request, paramBytes.length, unlockBytes.length);
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_APP_SELECT_UNLOCK_APP, request, result, CardService.scratchBuffer());
         if (result.code != 0) {
            throw new CommandException(result.code);
         }
      } catch (CommandException e) {
         throw e;
      }
   }

   /**
    * A successful reply carries the value in its first four bytes, decoded by ByteUtils.readInt; a
    * nonzero command code throws instead.
    */
   public int getErrorCode() throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_GET_ERROR_CODE, new byte[0], result, CardService.scratchBuffer());
      int code = result.code;
      if (StatusCodeException.guardState != 0) {
         return code;
      }

      if (code != 0) {
         throw new CommandException(result.code);
      }

      return ByteUtils.readInt(CardService.scratchBuffer(), 0);
   }

   /**
    * Only the low eight bits of version are sent, as the single request byte.
    */
   public void setMcVersion(int version) throws CommandException, IOException, StatusCodeException, StatusException {
      CommandResult result = new CommandResult();
      byte[] request = new byte[1];

      try {
         request[0] = (byte)version;
         CardService.linkOf(this.owner).send(Command.CLSS_ENTRY_SET_MC_VERSION, request, result, CardService.scratchBuffer());
         if (result.code != 0) {
            throw new CommandException(result.code);
         }
      } catch (CommandException e) {
         throw e;
      }
   }
}
