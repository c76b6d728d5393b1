package com.obrovex.utils;

public class finit {
    public enum DEVICE_TYPE {
        devAll0, devOnyx
    }

    /** The commands a tap, swipe, quick panel slot or key can run. */
    public enum ECOMMANDS {
        command_nothins,
        command_prev_page, command_next_page, command_quickpanel, command_main_menu,
        command_forward, command_backward, command_change_daynight, command_fullscreen,
        command_dictionary, command_gotopercent, command_prev_content, command_next_content,
        command_open_recent, command_shortcut, command_fix_orientation, command_leftrotate,
        command_rightrotate, command_autoscroll, command_inc_font, command_dec_font, command_toc,
        command_inc_backlight_all, command_open_file, command_next_item, command_prev_item,
        command_start_document, command_end_document
    }

    /** A library scan takes only one book from each archive. */
    public static boolean libraryOnlyOneBookInArchive = false;
}
