/*
 * Form with one text field, a confirm command bearing the given label and a Cancel back command;
 * getText reads the field's current content.
 */
package app.store;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class TextInputForm extends Form
{
	private TextField textField;

	public String getText()
	{
		return textField.getString();
	}

	public TextInputForm(String title, String text, String command, int size, int flags)
	{
		super(title);
		textField = new TextField("", text, size, flags);
		append(textField);
		// Priority 1 ranks the confirm command ahead of Cancel.
		addCommand(new Command(command, Command.OK, 1));
		addCommand(new Command("Cancel", Command.BACK, 2));
	}
}
