package com.obrovex.viscomp;

import com.obrovex.utils.finit;

public class TTapCommand {
    /** The int stored for a command; command_nothins gives 0. */
    public static int getIntByCommand(finit.ECOMMANDS command) {
        return command.ordinal();
    }

    /** The form used for quick panel slots; a slot holds the same int as any other binding. */
    public static int getIntByCommand(finit.ECOMMANDS command, boolean quickPanel) {
        return getIntByCommand(command);
    }
}
