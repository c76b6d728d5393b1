/*
 * Holds a serializable map from reader gestures and hardware keys to command integers obtained
 * from TTapCommand.getIntByCommand. The gestures are nine tap zones, long taps, single and double
 * swipes, double and triple taps, header and status taps, and ten quick panel slots. The
 * constructor sets only the vertical swipe mode and the horizontal swipe flag. setDefault fills
 * every binding with a default layout and reads mainApp.device to pick two of the quick panel
 * slots. Hardware keys are looked up by storing each command at the index equal to its Android key
 * code.
 */
package com.obrovex.prefs;

import android.view.KeyEvent;

import com.obrovex.mainApp;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TTapCommand;

import java.io.Serializable;

public class TTaps implements Serializable {
    /**
     * These VERTICAL_SWIPE_* values are the choices for verticalSwipe. The constructor's 0 selects
     * VERTICAL_SWIPE_SMOOTH_PAGE, and -1 is VERTICAL_SWIPE_DONT_USE.
     */
    static final public int VERTICAL_SWIPE_SMOOTH_PAGE = 0;
    static final public int VERTICAL_SWIPE_DISCRETE_LINE = 1;
    static final public int VERTICAL_SWIPE_SMOOTH_LINE = 2;
    static final public int VERTICAL_SWIPE_DONT_USE = -1;


    static final public int KEYCODE_CONFIG = 65536;
    /**
     * KeyEvent.getMaxKeyCode() is read when the class loads, so the length of keys follows the
     * platform the app runs on rather than a fixed number.
     */
    static final public int KEYCODE_SUPPORTED_MAX = KeyEvent.getMaxKeyCode();

    /**
     * Each entry holds a command integer from TTapCommand.getIntByCommand. The array lengths fix
     * how many tap zones, swipe directions and quick panel slots are stored.
     */
    public int [] shortTaps = new int[9];
    public int [] longTaps = new int[9];
    public int [] singleSwipe = new int[4];
    public int [] doubleSwipe = new int[4];
    public int [] quickPanel1 = new int[10];

    public int shortDoubleTap;
    public int longDoubleTap;
    public int thirdTap;
    public int header;
    public int status;

    public int verticalSwipe; // 1- verticalSwipeDiscrete
    public boolean horizontalSwipeDisable1;

    /**
     * Indexed directly by a KeyEvent key code, so the command for a key is keys[keyCode]. Any code
     * used as an index must stay below KEYCODE_SUPPORTED_MAX.
     */
    public int   [] keys = new int [KEYCODE_SUPPORTED_MAX];

    /**
     * Every array entry and the other int fields keep Java's default 0 until setDefault runs.
     */
    public TTaps() {
        verticalSwipe = 0;
        horizontalSwipeDisable1 = false;
    }

    /**
     * Overwrites every tap, swipe, quick panel and key binding, so calling it on an edited object
     * discards those choices. verticalSwipe and horizontalSwipeDisable1 are left as they are.
     */
    public void setDefault() {
        // Of the nine short-tap zones, indices 0 and 3 go back a page, 1 opens the quick panel and
        // 4 the main menu. The remaining five (2, 5, 6, 7, 8) turn forward.
        shortTaps[0] = shortTaps[3] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_prev_page);  //1 левая верхняя, 2 центральнвя верхняя, 3 правая верхняя
        shortTaps[1] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_quickpanel);  //4 левая центральная, 5 центральная, 6 правая центральная
        shortTaps[2] = shortTaps[5] = shortTaps[6] = shortTaps[7] = shortTaps[8] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_next_page);  //7 левая нижняя, 8 центральная нижняя, 9 правая нижняя
        shortTaps[4] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_main_menu);

        // All long taps and all single swipes get command_nothins. Double swipes 0 to 3 carry
        // forward, backward, quick panel and day/night.
        longTaps[8] = longTaps[7] = longTaps[6] = longTaps[5] = longTaps[4] = longTaps[3] = longTaps[2] = longTaps[1] = longTaps[0] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_nothins);

        singleSwipe[3] = singleSwipe[2] = singleSwipe[1] =  singleSwipe[0] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_nothins);
        doubleSwipe[0] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_forward);
        doubleSwipe[1] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_backward);
        doubleSwipe[2] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_quickpanel);
        doubleSwipe[3] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_change_daynight);

        shortDoubleTap = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_fullscreen);
        longDoubleTap = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_dictionary);
        thirdTap = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_quickpanel);
        header = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_nothins);
        status = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_gotopercent);

        // The quick panel slots use the overload with a second argument of true, unlike the taps
        // and keys. Slots 5 to 9 are filled with command_nothins.
        quickPanel1[0] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_prev_content, true);
        quickPanel1[1] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_next_content, true);
        quickPanel1[2] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_open_recent, true);

        // mainApp.device must already be set before setDefault runs. Type devAll0 gets shortcut
        // and fixed orientation in slots 3 and 4; any other type gets left and right rotation.
        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
            quickPanel1[3] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_shortcut, true);
            quickPanel1[4] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_fix_orientation, true);
        } else {
            quickPanel1[3] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_leftrotate, true);
            quickPanel1[4] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_rightrotate, true);
        }

        quickPanel1[5] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_nothins, true);
        quickPanel1[6] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_nothins, true);
        quickPanel1[7] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_nothins, true);
        quickPanel1[8] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_nothins, true);
        quickPanel1[9] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_nothins, true);

        // Clearing first matters when setDefault runs on an object already in use. Without it, a
        // key bound earlier but not listed below would keep its old command.
        for (int i = 0; i < KEYCODE_SUPPORTED_MAX; i++) keys[i] = 0;

        keys[KeyEvent.KEYCODE_1] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_fullscreen);
        // Chained assignment puts one command on several keys; here F2 and the digit 2 both switch
        // day/night.
        keys[KeyEvent.KEYCODE_F2] =  keys[KeyEvent.KEYCODE_2] =
                TTapCommand.getIntByCommand(finit.ECOMMANDS.command_change_daynight);
        keys[KeyEvent.KEYCODE_3] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_autoscroll);

        keys[KeyEvent.KEYCODE_4] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_inc_font);
        keys[KeyEvent.KEYCODE_5] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_dec_font);
        keys[KeyEvent.KEYCODE_6]  = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_toc);
        keys[KeyEvent.KEYCODE_7] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_inc_backlight_all);
        keys[KeyEvent.KEYCODE_8] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_inc_backlight_all);

        keys[KeyEvent.KEYCODE_9] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_open_recent);
        keys[KeyEvent.KEYCODE_0] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_open_file);

        keys[KeyEvent.KEYCODE_DPAD_DOWN] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_next_item);
        keys[KeyEvent.KEYCODE_DPAD_UP] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_prev_item);
        // Volume down, D-pad right, space and page down all advance a page. The next statement
        // mirrors this, sending volume up, D-pad left and page up back a page.
        keys[KeyEvent.KEYCODE_VOLUME_DOWN] = keys[KeyEvent.KEYCODE_DPAD_RIGHT] =  keys[KeyEvent.KEYCODE_SPACE] =
                keys[KeyEvent.KEYCODE_PAGE_DOWN] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_next_page);
        keys[KeyEvent.KEYCODE_VOLUME_UP] = keys[KeyEvent.KEYCODE_DPAD_LEFT] = keys[KeyEvent.KEYCODE_PAGE_UP] =
                TTapCommand.getIntByCommand(finit.ECOMMANDS.command_prev_page);

        keys[KeyEvent.KEYCODE_ENTER] = keys[KeyEvent.KEYCODE_MENU] = keys[KeyEvent.KEYCODE_DPAD_CENTER] =
                TTapCommand.getIntByCommand(finit.ECOMMANDS.command_main_menu);

        keys[KeyEvent.KEYCODE_MOVE_HOME] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_start_document);
        keys[KeyEvent.KEYCODE_MOVE_END] = TTapCommand.getIntByCommand(finit.ECOMMANDS.command_end_document);
    }
}
