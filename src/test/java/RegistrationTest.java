/*
 * Drives registration end to end on a simulated phone. Each test builds a Phone, fills in the form
 * or restarts it, and waits for screens by their text. It then checks what the midlet stored and
 * what the gateway's account map holds. In the account store, record 4 holds the mobile number and
 * record 6 holds the confirmation flag, "0" until the account is confirmed and "1" after.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegistrationTest {

    @Test
    public void firstStartShowsTheRegistrationForm() throws Exception {
        Phone phone = new Phone("+447700900101");
        // A fresh phone with no stored account opens on the registration form, whose text includes
        // the mobile-number prompt.
        assertTrue(Phone.text(phone.await("Register")).indexOf("Mobile number on international format") >= 0);
    }

    @Test
    public void goodDetailsAreStoredRegisteredAndThePasswordShown() throws Exception {
        Phone phone = new Phone("+447700900102");
        phone.register("Ann", "Lee", "ann@example.org", "+447700900102");
        phone.await("Confirmation\nRegistered");
        // The password the midlet generated is shown to the user and is the same one the gateway
        // saved for this number.
        phone.await("Your password is " + phone.midlet.userData.password);
        assertEquals(phone.midlet.userData.password, Phone.gateway.accounts.get("+447700900102").password);
        assertEquals("+447700900102", new String(phone.midlet.accountStore.getRecord(4)));
        assertEquals("0", new String(phone.midlet.accountStore.getRecord(6)));
    }

    @Test
    public void registeringWhileTheGatewayIsDownWarnsAndKeepsTheForm() throws Exception {
        Phone phone = new Phone("+447700900106");
        // The gateway is down at submit time, so registration fails with a warning. It is brought
        // back before OK, so the second OK on the kept form submits again and succeeds.
        Phone.gatewayDown(true);
        phone.register("Ann", "Lee", "ann@example.org", "+447700900106");
        phone.await("The service could not be reached.");
        Phone.gatewayDown(false);
        phone.choose("OK");
        phone.await("Mobile number on international format");
        phone.choose("OK");
        phone.await("Your password is");
    }

    @Test
    public void badDetailsWarnAndSaveNothing() throws Exception {
        // The number lacks the leading plus, so validation rejects it and the store stays empty.
        // The second attempt fails on the empty name instead.
        Phone phone = new Phone("447700900103");
        phone.register("Ann", "Lee", "ann@example.org", "447700900103");
        phone.await("Please enter a valid mobile number");
        assertEquals(0, phone.midlet.accountStore.getNumRecords());
        phone = new Phone("+447700900103");
        phone.register("", "Lee", "ann@example.org", "+447700900103");
        phone.await("Please enter your name");
        assertEquals(0, phone.midlet.accountStore.getNumRecords());
        // The failed form left no account at the gateway for this number.
        assertFalse(Phone.gateway.accounts.containsKey("+447700900103"));
    }

    @Test
    public void unconfirmedAccountIsWarnedAndEditedOnTheNextStart() throws Exception {
        Phone phone = new Phone("+447700900104");
        phone.register("Ann", "Lee", "ann@example.org", "+447700900104");
        phone.await("Your password is");
        // Restarting before confirmation, with record 6 still "0", gives the warning and then the
        // edit form rather than the main menu.
        phone.restart();
        phone.await("You have not verified your account.");
        phone.choose("OK");
        phone.await("Edit");
        assertEquals("0", new String(phone.midlet.accountStore.getRecord(6)));
    }

    @Test
    public void confirmedAccountIsMarkedActiveAndOpensTheMainMenu() throws Exception {
        // Phone.member leaves the phone on the main menu, as the assertion checks, with record 6
        // set to "1".
        Phone phone = Phone.member("+447700900105");
        assertTrue(Phone.text(phone.current()).endsWith("\nNew Message\nInbox\nSent\nReports\nMy Account\nForward\n"));
        assertEquals("1", new String(phone.midlet.accountStore.getRecord(6)));
    }
}
