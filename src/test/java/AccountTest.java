/*
 * Drives a registered member's phone through My Account, Forward and Exit. It checks what each
 * screen shows and what the test gateway recorded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class AccountTest {

    @Test
    public void creditInfoShowsTheGatewaysCountInCredits() throws Exception {
        Phone ann = Phone.member("+447700900501");
        ann.select("My Account");
        ann.select("Credit Info");
        // A freshly registered account is expected to show 0 credits.
        ann.await("You have 0 available Credits.");
        ann.choose("Back");
        // Back returns to the main menu, recognised here by its Forward entry.
        ann.await("Forward");
    }

    @Test
    public void accountDetailsShowWhatWasRegistered() throws Exception {
        Phone ann = Phone.member("+447700900502");
        ann.select("My Account");
        ann.select("My account details");
        // The password is only known after registration, so it is read from the MIDlet's userData.
        String shown = Phone.text(ann.await("Password:  " + ann.midlet.userData.password));
        // Mobile must come after some earlier text. The last four lines must appear in this order.
        // Country is empty because Phone.register enters none.
        assertTrue(shown, shown.indexOf("Mobile:  +447700900502\n") > 0 && shown.endsWith("Name:  Ann\nSurname:  Lee\nEmail:  ann@example.org\nCountry:  \n"));
    }

    @Test
    public void forwardInvitesTheNumber() throws Exception {
        Phone ann = Phone.member("+447700900503");
        ann.select("Forward");
        ann.await("Please enter their mobile number.");
        // Sending with no number brings up the failure alert, and OK returns to the number screen.
        ann.choose("Send");
        ann.await("Forwarding failed.");
        ann.choose("OK");
        ann.await("Please enter their mobile number.");
        // The number goes to the gateway as typed, without a leading "+", followed by the
        // inviter's name.
        ann.enter("700900599");
        ann.choose("Send");
        ann.await("Done!");
        assertTrue(Phone.gateway.invitations.contains("700900599: Ann invites you to text each other for free"));
    }

    @Test
    public void exitClosesTheMidlet() throws Exception {
        Phone ann = Phone.member("+447700900504");
        ann.choose("Exit");
        // The MIDlet closes on another thread, so the test polls until the bridge reports a
        // different current MIDlet.
        Phone.until(() -> MIDletBridge.getCurrentMIDlet() != ann.midlet);
        assertNotSame(ann.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
