/*
 * Checks a member's inbox. Messages sent by another account are fetched when the MIDlet restarts.
 * They are then listed, opened, marked read, replied to and deleted.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class InboxTest {

    /**
     * ANN is an account the gateway holds, created by Phone.account, with no phone of its own.
     */
    static final String ANN = "+447700900301";

    /** A member whose phone fetches, at its start, the messages that Ann sent it. */
    static Phone bobWith(String bob, String... texts) throws Exception {
        Phone.account(ANN);
        Phone phone = Phone.member(bob);
        for (int i = 0; i < texts.length; i++) {
            // Each text goes through the gateway's "lookup" call as if Ann's phone had sent it, so
            // it waits for bob.
            Phone.gateway.answer("lookup", Arrays.asList(ANN, texts[i], bob));
        }
        // startApp runs again and fetches the waiting messages. Its alert counts them, for example
        // two texts give "2 new messages".
        phone.restart();
        phone.await(texts.length + " new messages");
        phone.choose("OK");
        phone.select("Inbox");
        phone.await(" Inbox\n");
        return phone;
    }

    @Test
    public void pollerFetchesAndOpeningMarksTheMessageRead() throws Exception {
        Phone bob = bobWith("+447700900302", "See you at eight tonight");
        // After the fetch, getInfo answers "0 1": nothing waiting and one unread message.
        assertEquals("0 1", Phone.gateway.answer("getInfo", Arrays.asList("+447700900302")).get(0));
        // A list entry shows the sender, a newline and the text cut to 15 characters plus "...",
        // so "See you at eight tonight" becomes "See you at eigh...".
        bob.select(ANN + "\nSee you at eigh...");
        String shown = Phone.text(bob.await("Sender: "));
        assertEquals("Message: See you at eight tonight\nSender: " + ANN + "\n",
                shown.substring(shown.indexOf("Message:"), shown.indexOf("Sent:")));
        // Opening the message sets its read flag, column 6 of its inbox entry, to "1".
        assertEquals("1", bob.midlet.dbHelper.readEntries(bob.midlet.inboxStore)[0][6]);
        // Reporting the read to the gateway happens on another thread, so the test polls until the
        // tracked message's state reaches 0.
        Phone.until(() -> MessagingTest.last().state == 0);
    }

    @Test
    public void replyGoesBackToTheSender() throws Exception {
        Phone bob = bobWith("+447700900303", "Call me");
        bob.select(ANN + "\nCall me");
        bob.choose("Reply");
        bob.await("Enter Message");
        bob.enter("Calling now");
        bob.choose("Send");
        bob.await("Alert\nSent");
        assertEquals("+447700900303 " + ANN + " Calling now",
                MessagingTest.last().from + " " + MessagingTest.last().to + " " + MessagingTest.last().text);
    }

    @Test
    public void deleteRemovesTheFocusedOrTheOpenedMessage() throws Exception {
        Phone bob = bobWith("+447700900304", "first", "second");
        Displayable list = bob.current();
        bob.choose("Delete");
        // Deleting builds a new ListScreen, so the test waits for a different list to be shown.
        Phone.until(() -> bob.current() != list && bob.current() instanceof ListScreen);
        assertEquals(1, bob.midlet.inboxStore.getNumRecords());
        // Matching only the sender and newline finds the one remaining entry, whichever text it
        // holds.
        bob.select(ANN + "\n");
        bob.await("Sender: ");
        // Deleting the opened message goes back to the inbox; the store empties afterwards, so the
        // test polls for it.
        bob.choose("Delete");
        bob.await(" Inbox\n");
        Phone.until(() -> bob.midlet.inboxStore.getNumRecords() == 0);
    }
}
