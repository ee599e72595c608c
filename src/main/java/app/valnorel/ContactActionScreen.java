/*
 * Adds phone features to the contact view through the Siemens APIs: dialling with Call.start and
 * texting with SMS.send. onExit turns the SMS command into a text input form whose SmsSendListener
 * sends to the mobile number. It turns the call command into either a direct dial or a two-entry
 * List handled by PhoneChoiceListener. The static dialFrom, sendSmsFrom and normalizeFrom helpers
 * let those listener classes reach the private methods. A NotAllowedException from the device is
 * caught and ignored, so a refused call or message ends without an error.
 */
package app.valnorel;

import com.siemens.mp.NotAllowedException;
import com.siemens.mp.gsm.Call;
import com.siemens.mp.gsm.SMS;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import app.store.TextInputForm;
import valnorel.AppController;
import valnorel.DateTimeUtil;

public class ContactActionScreen extends ContactScreen {

	private static final String NO_NUMBER = "No number";

	static void dialFrom(ContactActionScreen screen, String number) throws Exception {
		screen.dial(number);
	}

	static void sendSmsFrom(ContactActionScreen screen, String number, String text) throws Exception {
		screen.sendSms(number, text);
	}

	static String normalizeFrom(ContactActionScreen screen, String number) throws Exception {
		return screen.normalizeNumber(number);
	}

	public ContactActionScreen(AppController c) {
		super(c);
	}


	/**
	 * Deletes every occurrence of c in place. Without the index step back, the character that
	 * slides into the freed slot would be skipped, and doubled characters such as "--" would be
	 * only half removed.
	 */
	private void removeChar(StringBuffer b, char c) {
		int count = b.length();
		for (int i = 0; i < count; i++) {
			if (b.charAt(i) == c) {
				b.deleteCharAt(i);
				--count;
				// recheck the character that moved into this position
				--i;
			}
		}
	}

	/**
	 * Example: "(030) 12-34" becomes "(030)12-34", then "(030)1234", then "030)1234", then
	 * "0301234". Other characters such as '+' are kept. A null or empty number throws an Exception
	 * with message "No number", which the listeners pass to showError.
	 */
	private String normalizeNumber(String number) throws Exception {
		if (number == null || number.length() == 0) {
			throw new Exception(NO_NUMBER);
		}
		StringBuffer b = new StringBuffer(number);
		removeChar(b, ' ');
		removeChar(b, '-');
		removeChar(b, '(');
		removeChar(b, ')');
		return b.toString();
	}

	/**
	 * The number is not normalized here; SmsSendListener normalizes it before calling.
	 */
	private void sendSms(String number, String text) throws Exception {
		try {
			SMS.send(number, text);
		} catch (NotAllowedException ex) {
			// not permitted: ignored
		}
	}

	private void dial(String number) throws Exception {
		try {
			Call.start(normalizeNumber(number));
		} catch (NotAllowedException ex) {
			// not permitted: ignored
		}
	}

	public void onExit(Command c) throws Exception {
		if (c == smsCommand) {
			if (DateTimeUtil.nullIfEmpty(contact.mobile) != null) {
				// ask for sms text
				TextInputForm form = new TextInputForm("SMS to " + contact.getName(), "", "Send", 140, TextField.ANY);
				form.setCommandListener(new SmsSendListener(this, form));
				controller.showScreen(form);
			} else {
				throw new Exception(NO_NUMBER);
			}
		} else if (c == callCommand) {
			// With both numbers, the user picks one. With only a mobile, that is dialled. Without
			// a mobile, the phone is dialled, and normalizeNumber throws "No number" if it is
			// empty too.
			if (DateTimeUtil.nullIfEmpty(contact.mobile) != null) {
				if (DateTimeUtil.nullIfEmpty(contact.phone) != null) {
					// The entry order matters: PhoneChoiceListener maps index 0 to the phone and
					// any other index to the mobile.
					String[] numbers = {"Phone " + contact.phone, "Mobile " + contact.mobile};
					List phoneList = new List("Call " + contact.getName(), List.IMPLICIT,
							numbers, null);
					phoneList.addCommand(new Command("Cancel", Command.BACK, 1));
					phoneList.setCommandListener(new PhoneChoiceListener(this, phoneList));
					controller.showScreen(phoneList);
				} else {
					dial(contact.mobile);
				}
			} else {
				dial(contact.phone);
			}
		} else {
			super.onExit(c);
		}
	}
}
