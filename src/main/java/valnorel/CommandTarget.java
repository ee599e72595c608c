package valnorel;

import javax.microedition.lcdui.Command;

public interface CommandTarget
{
    // reaches onOk: back to the previous screen
    Command OK_COMMAND = new Command("Back", Command.BACK, 1);
    // reaches onBack: the main menu
    Command BACK_COMMAND = new Command("Menu", Command.SCREEN, 5);
    // reaches onExit: confirms a form
    Command CANCEL_COMMAND = new Command("OK", Command.OK, 1);

    Command back = OK_COMMAND;
    Command home = BACK_COMMAND;
    Command ok = CANCEL_COMMAND;
    Command send = new Command("Send", Command.OK, 1);
    Command save = new Command("Save", Command.OK, 1);

    void onOk(Command c) throws Exception;
    void onBack(Command c) throws Exception;
    void onExit(Command c) throws Exception;
}
