package valnorel;

import javax.microedition.lcdui.Command;

/**
 * Each command reaches the handler named in the comment above it.
 */
public interface CommandTarget
{
    // reaches onBack: back to the previous screen
    Command BACK_COMMAND = new Command("Back", Command.BACK, 1);
    // reaches onMenu: the main menu
    Command MENU_COMMAND = new Command("Menu", Command.SCREEN, 5);
    // reaches onExit: confirms a form
    Command OK_COMMAND = new Command("OK", Command.OK, 1);

    /**
     * These lower-case names are the same objects as the constants above. Send and Save are new
     * objects with the same OK type and priority.
     */
    Command back = BACK_COMMAND;
    Command home = MENU_COMMAND;
    Command ok = OK_COMMAND;
    Command send = new Command("Send", Command.OK, 1);
    Command save = new Command("Save", Command.OK, 1);

    void onBack(Command c) throws Exception;
    void onMenu(Command c) throws Exception;
    void onExit(Command c) throws Exception;
}
