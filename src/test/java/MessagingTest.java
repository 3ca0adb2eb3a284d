/*
 * Sends messages from a member's phone through the New Message screens. Each test then checks the
 * gateway's last recorded message, the phone's sent and report stores, and the alerts shown. The
 * gateway's URL is static, so a test that takes the gateway down must restore it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessagingTest {

    static final String BOB = "+447700900201";
    static final String NO_ACCOUNT = "+447700900299";

    /**
     * Opens New Message, enters the address, confirms it, enters the text and sends. A null text
     * leaves the message box empty.
     */
    static void write(Phone phone, String to, String text) throws Exception {
        phone.select("New Message");
        phone.await("Destination Address?");
        phone.enter(to);
        phone.choose("OK");
        phone.await("Enter Message");
        if (text != null) {
            phone.enter(text);
        }
        phone.choose("Send");
    }

    /**
     * The most recent message the gateway recorded, from any test.
     */
    static GatewayStub.Message last() {
        return Phone.gateway.messages.get(Phone.gateway.messages.size() - 1);
    }

    @Test
    public void messageToAMemberIsSentInAppAndTracked() throws Exception {
        Phone.account(BOB);
        Phone ann = Phone.member("+447700900202");
        write(ann, BOB, "Hi Bob");
        ann.await("Alert\nSent");
        assertEquals("+447700900202 Hi Bob", last().from + " " + last().text);
        assertEquals(BOB, last().to);
        assertEquals(1, ann.midlet.sentStore.getNumRecords());
        // The tracking record is written later by another thread, so the test polls for it.
        Phone.until(() -> ann.midlet.reportStore.getNumRecords() == 1);
        ann.choose("OK");
        // Sending with nothing typed sends an empty text.
        write(ann, BOB, null);
        ann.await("Alert\nSent");
        assertEquals("", last().text);
    }

    @Test
    public void whileTheGatewayIsDownSendingWarnsAndTrackingWaits() throws Exception {
        Phone ann = Phone.member("+447700900207");
        // Points RpcClient.url at a port where nothing answers, so the send fails and the warning
        // alert shows.
        Phone.gatewayDown(true);
        write(ann, BOB, "Hi");
        ann.await("The message could not be sent.");
        ann.choose("OK");
        ann.await("Destination Address?");
        // Starts a tracker by hand with the arguments a sent message would have, so its report can
        // be checked while the gateway is unreachable.
        new MessagePoller(ann.midlet.service, ann.midlet, ann.midlet.dbHelper, ann.midlet.reportStore, ann.number, BOB, "Hi", 0, "na", 0);
        Phone.until(() -> ann.midlet.reportStore.getNumRecords() == 1);
        // Restored before the assertion so that a failing assert still leaves the URL working for
        // later tests.
        Phone.gatewayDown(false);
        // Column 2 of the report row holds the state, "-1" because no answer came back.
        assertEquals("-1", ann.midlet.dbHelper.readRows(ann.midlet.reportStore)[0][2]);
    }

    @Test
    public void messageWithoutCreditIsRefused() throws Exception {
        Phone ann = Phone.member("+447700900203");
        write(ann, NO_ACCOUNT, "Hi");
        // NO_ACCOUNT has no account at the gateway, so the send is refused and the credit alert
        // shows.
        ann.await("Insificient Credit");
        // This alert's command is labelled "Ok", not "OK".
        ann.choose("Ok");
        ann.await("Destination Address?");
        assertEquals(0, ann.midlet.sentStore.getNumRecords());
    }

    @Test
    public void messageToTwoRecipientsGoesToEachInTurn() throws Exception {
        Phone.account(BOB);
        Phone ann = Phone.member("+447700900204");
        // Addresses joined by ";" are sent one after another. BOB's message goes through, then
        // NO_ACCOUNT's stops at the credit alert, so exactly one message is recorded and stored.
        write(ann, BOB + ";" + NO_ACCOUNT, "Hi both");
        ann.await("Insificient Credit");
        assertEquals("+447700900204 " + BOB + " Hi both", last().from + " " + last().to + " " + last().text);
        assertEquals(1, ann.midlet.sentStore.getNumRecords());
    }

    @Test
    public void addedRecipientFollowsTheAddressesAfterASemicolon() throws Exception {
        Phone ann = Phone.member("+447700900205");
        ann.select("New Message");
        // Typing the address without OK keeps the address box on screen, where Add recipient is
        // offered.
        ann.enter(BOB);
        ann.choose("Add recipient");
        ann.await("Add recipient");
        ann.enter(NO_ACCOUNT);
        ann.choose("OK");
        // The new address box holds the earlier address, ";" and the added number.
        ann.await(BOB + ";" + NO_ACCOUNT);
        ann.choose("Add recipient");
        // Cancel returns to the address box unchanged.
        ann.choose("Cancel");
        assertEquals(BOB + ";" + NO_ACCOUNT, ((TextBoxScreen) ann.await("Destination Address?")).getText());
    }

    @Test
    public void sentListShowsAndOpensWhatWasSent() throws Exception {
        Phone.account(BOB);
        Phone ann = Phone.member("+447700900206");
        write(ann, BOB, "Lunch at noon?");
        ann.await("Alert\nSent");
        ann.choose("OK");
        ann.select("Sent");
        ann.await(" Sent\n");
        ann.select(BOB + "\nLunch at noon?");
        String shown = Phone.text(ann.await("Sender: "));
        // The opened sent message names ann's own number as sender.
        assertEquals("Message: Lunch at noon?\nSender: +447700900206\n", shown.substring(shown.indexOf("Message:"), shown.indexOf("Sent:")));
    }
}
