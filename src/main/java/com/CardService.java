/*
 * Provides a single shared entry point that owns the device link and the command groups built on
 * it. getInstance creates the service lazily on its first call, and the constructor takes a
 * DeviceLink and hands itself to CardCommands, SessionCommands and AppInfoCommands. CardCommands
 * reaches the link through linkOf and receives its replies in a static 10240-byte scratch buffer
 * exposed by scratchBuffer. A static Settings reference is stored when the service is built and
 * read through prefs().
 */
package com;

import android.content.Context;

public class CardService {
   public static final int STATE_IDLE = 0;
   public static final int STATE_READY = 1;
   public static final int STATE_BUSY = 2;
   public static final int STATE_WAIT = 3;
   public static final int STATE_DONE = 4;
   public static final int STATE_FAIL = 5;
   public static final int STATE_RESET = 6;
   public static final int STATE_ABORT = 7;
   public static final int STATE_LAST = 8;
   public static final int MODE_PLAIN = 1;
   public static final int MODE_SECURE = 2;
   public static final int MODE_TEST = 3;
   public static final int MODE_DEBUG = 4;
   public static final int LEVEL_NONE = 0;
   public static final int FLAG_A = 16;
   public static final int FLAG_B = 17;
   public static final int FLAG_C = 18;
   public static final int FLAG_MAX = 31;
   private static final String TAG_KEY;
   private static final byte[] scratch;
   private static CardService instance;
   private static Settings prefs;
   private final DeviceLink link;
   public CardCommands commands;
   public SessionCommands session;
   public AppInfoCommands appInfo;

   static DeviceLink linkOf(CardService service) {
      return service.link;
   }

   static byte[] scratchBuffer() {
      return scratch;
   }

   static Settings prefs() {
      return prefs;
   }

   /**
    * Only the first call builds the service, so the context passed to any later call is ignored
    * and the same instance comes back.
    */
   public static CardService getInstance(Context context) {
      CardService current = instance;
      if (StatusCodeException.guardState == 0) {
         if (current == null) {
            instance = new CardService(context);
         }

         current = instance;
      }

      return current;
   }

   /**
    * Each command group receives this instance before prefs is assigned, and because prefs is
    * static, building a service replaces the settings that prefs() returns.
    */
   private CardService(Context context) {
      this.link = DeviceLink.getInstance(context);
      this.commands = new CardCommands(this);
      this.session = new SessionCommands(this);
      this.appInfo = new AppInfoCommands(this);
      prefs = Settings.getInstance(context);
   }

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      String decodedTag = null;
      // a text of one character starts with a decoding step
      boolean decoded = length != 1;

      // each character is XORed with a repeating five-value key
      while (true) {
         // The flag alternates the loop between two kinds of pass: a false flag transforms the
         // character at index and advances, and a true flag checks for the end and otherwise
         // clears the flag.
         if (!decoded) {
            int key;
            switch (index % 5) {
            case 0:
               key = 3;
               break;
            case 1:
               key = 104;
               break;
            case 2:
               key = 112;
               break;
            case 3:
               key = 19;
               break;
            default:
               key = 69;
               break;
            }

            chars[index] = (char) (chars[index] ^ key);
            ++index;
            decoded = true;
            continue;
         }

         if (length <= index) {
            decodedTag = new String(chars).intern();
            break;
         }

         decoded = false;
      }

      TAG_KEY = decodedTag;
      // getFinalSelectData accepts a length of at most 10236, because the first four of these
      // bytes hold that length.
      scratch = new byte[10240];
   }
}
