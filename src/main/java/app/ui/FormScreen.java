/*
 * Base form whose commands reach its onBack, onMenu and onExit handlers through the shared
 * CommandDispatcher. Each handler asks the controller to perform an action: previous screen,
 * action 1, or back to the menu.
 */
package app.ui;

import valnorel.AppController;

import valnorel.CommandTarget;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

public abstract class FormScreen extends Form implements CommandTarget
{
	public AppController controller;

	public void onMenu(Command c) throws Exception
	{
		controller.performAction(1);
	}

	public void onBack(Command c) throws Exception
	{
		controller.performAction(AppController.ACTION_PREVIOUS);
	}

	public void onExit(Command c) throws Exception
	{
		controller.performAction(AppController.ACTION_BACK_TO_MENU);
	}



	public FormScreen(AppController controller, String title)
	{
		super(title);
		this.controller = controller;
		setCommandListener(CommandDispatcher.getInstance(controller));
	}
}
