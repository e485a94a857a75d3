/*
 * Tests the Register dialog's client side without a server. The dialog writes its reply into a
 * byte buffer, and the test implements registerCallback to capture the sequence it reports. A
 * valid reply is parsed back with ReadPacket and PinfoData and checked field by field.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.*;

import org.junit.Test;

/**
 * Registration's client half: the Register dialog's reply 23. Needs DISPLAY.
 */
public class RegisterDialogTest implements PviewDef, registerCallback {
	ByteArrayOutputStream sent = new ByteArrayOutputStream();
	RegisterDialog dialog = new RegisterDialog(new Frame(), this, "Process Viewer",
			new DataOutputStream(sent));
	/**
	 * Stays -1 unless doRegisterCallback runs.
	 */
	int sequence = -1;

	public void doRegisterCallback(int sequence) {
		this.sequence = sequence;
	}

	@Test
	public void anEmptyNumberIsRefusedAndNothingSent() {
		dialog.nameText.setText("Jane Doe");
		// A number that is only spaces is refused before anything is written or called back.
		dialog.numberText.setText("  ");
		dialog.MultiButton_Clicked(dialog.REGISTER_BUTTON);
		assertEquals(0, sent.size());
		assertEquals(-1, sequence);
	}

	@Test
	public void registerSendsTheReplyAndCallsBackWithItsSequence() {
		dialog.nameText.setText("Jane Doe");
		dialog.numberText.setText("12345");
		dialog.MultiButton_Clicked(dialog.REGISTER_BUTTON);
		PinfoData reply = new PinfoData(
				new ReadPacket(new DataInputStream(new ByteArrayInputStream(sent.toByteArray()))));
		assertEquals(REGISTER_REPLY, reply.type);
		// The callback receives the sequence the reply carries, compared on its low byte.
		assertEquals(reply.sequence & 0xFF, sequence);
		assertEquals(DESCRIPTION_FIELD, reply.getType());
		assertEquals("Process Viewer", reply.getString());
		assertEquals(USER_FIELD, reply.getType());
		assertEquals("Jane Doe", reply.getString());
		assertEquals(VALUE_FIELD, reply.getType());
		assertEquals("12345", reply.getString());
		// After description, user and value, the next field type is UNKNOWN, so the reply holds
		// exactly those three fields.
		assertEquals(UNKNOWN, reply.getType());
	}
}
