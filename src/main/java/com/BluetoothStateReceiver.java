/*
 * Reacts to system broadcasts by matching the intent action against entries of a string table that
 * the static initializer builds once at class load. For one action it reads the device extra and
 * branches on its bond state: bonded or unbonded resets the connection held for the given manager,
 * and bonding only logs. A second action only logs, and a third logs and disconnects the
 * ReaderManager singleton. The receiver keeps no state of its own beyond the manager passed in at
 * construction.
 */
package com;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver
{
    /**
     * The manager whose connection is reset on bond changes; the disconnect branch goes through
     * ReaderManager.getInstance() and does not use this field.
     */
    final ReaderManager manager;

    BluetoothStateReceiver(ReaderManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(strings[6]);
        if (strings[7].equals(action))
        {
            // Bonded and none both end in a reset of the manager's connection, bonding only logs,
            // and any other value reaches default and does nothing.
            switch (device.getBondState())
            {
            default:
                break;
            case BluetoothDevice.BOND_BONDED:
                Logger.debug(strings[9], strings[1]);
                ReaderManager.getConnection(manager).reset();
                break;
            case BluetoothDevice.BOND_NONE:
                Logger.debug(strings[9], strings[0]);
                ReaderManager.getConnection(manager).reset();
                break;
            case BluetoothDevice.BOND_BONDING:
                Logger.debug(strings[9], strings[2]);
                break;
            }
            // Returning here keeps a bond-state intent from being compared against the later
            // actions.
            return;
        }
        if (action.equals(strings[8]))
        {
            Logger.info(strings[9], strings[5]);
            return;
        }
        if (strings[4].equals(action)) {
            Logger.info(strings[9], strings[3]);
            ReaderManager.getInstance().disconnect();
        }
    }
    private static final String[] strings;
    // Decodes the string table
    static {
        // Ten slots, indices 0 to 9, each filled by one pass of the decode loop.
        String[] ss = new String[9+1];
        int ssI = 0;
        String s = "";
        int state = -1;
        decode:
        do {
            char[] ac = s.toCharArray();
            // Each character is XORed with one of five keys chosen by its index mod 5, so indices
            // 0 and 5 share a key, 1 and 6 share the next, and so on; for one-character input the
            // first bounds check is skipped, and that single character is still handled exactly
            // once.
            for (int i = 0, len = ac.length, key = len == 1 ? 0 : 1; ; ++i) {
                if (key != 0) {
                    if (len <= i) break;
                }
                char c = ac[i];
                switch (i % 5) {
                    case 0: c ^= 107; break;
                    case 1: c ^= 82; break;
                    case 2: c ^= 28; break;
                    case 3: c ^= 41; break;
                    default: c ^= 37; break;
                }
                ac[i] = c;
                key = 1;
            }
            String t = new String(ac).intern();
            // The state fixes the slot order: the first pass (state -1, the default case) writes
            // slot 0, each numbered state writes the next slot and advances, and state 8 writes
            // slot 9 and leaves the loop, so each slot is written exactly once.
            switch (state) {
                case 0:
                    ss[ssI] = t;
                    s = "";
                    ssI = 2;
                    state = 1;
                    break;
                case 1:
                    ss[ssI] = t;
                    s = "";
                    ssI = 3;
                    state = 2;
                    break;
                case 2:
                    ss[ssI] = t;
                    s = "";
                    ssI = 4;
                    state = 3;
                    break;
                case 3:
                    ss[ssI] = t;
                    s = "";
                    ssI = 5;
                    state = 4;
                    break;
                case 4:
                    ss[ssI] = t;
                    s = "";
                    ssI = 6;
                    state = 5;
                    break;
                case 5:
                    ss[ssI] = t;
                    s = "";
                    ssI = 7;
                    state = 6;
                    break;
                case 6:
                    ss[ssI] = t;
                    s = "";
                    ssI = 8;
                    state = 7;
                    break;
                case 7:
                    ss[ssI] = t;
                    s = "";
                    ssI = 9;
                    state = 8;
                    break;
                case 8:
                    ss[ssI] = t;
                    break decode;
                default:
                    ss[ssI] = t;
                    s = "";
                    ssI = 1;
                    state = 0;
                    break;
            }
        } while (true);
        // Assigned only after all ten slots are set; onReceive reads indices 0 through 9.
        strings = ss;
    }

}
