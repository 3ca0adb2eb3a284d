/*
 * Checks the delivery-report screen and how a report row moves between states. Some rows are
 * written straight into the report store through RecordStoreHelper. Others come from sending a
 * message, after which the row's third field changes as the gateway reports progress.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ReportsTest {

    static final String BOB = "+447700900401";
    static final String NO_ACCOUNT = "+447700900499";

    @Test
    public void reportsShowEachStatusAndClear() throws Exception {
        Phone ann = Phone.member("+447700900402");
        RecordStoreHelper db = ann.midlet.dbHelper;
        // Field order is recipient, time, state, text, key, SMS id. State 0 with id "na" shows
        // Read. State 0 with an SMS id, or state 1, shows Delivered. State -1 shows Pending.
        db.addItem(ann.midlet.reportStore, "+1000000004", "9:5", 0, "read", 1, "na");
        db.addItem(ann.midlet.reportStore, "+1000000003", "9:6", 0, "sms", 2, "7");
        db.addItem(ann.midlet.reportStore, "+1000000002", "9:7", 1, "fetched", 3, "na");
        db.addItem(ann.midlet.reportStore, "+1000000001", "9:8", -1, "waiting", 4, "na");
        ann.select("Reports");
        String shown = Phone.text(ann.await(" Reports\n"));
        assertTrue(shown, shown.endsWith("+1000000004 9:5 Read\n+1000000003 9:6 Delivered\n"
                + "+1000000002 9:7 Delivered\n+1000000001 9:8 Pending\n"));
        // Clearing removes every report row and returns to the account menu.
        ann.choose("Clear deliv. reports");
        ann.await("My Account");
        assertEquals(0, ann.midlet.reportStore.getNumRecords());
    }

    @Test
    public void readReceiptTurnsThePendingReportRead() throws Exception {
        Phone.account(BOB);
        Phone ann = Phone.member("+447700900403");
        MessagingTest.write(ann, BOB, "Are you in?");
        ann.await("Alert\nSent");
        // The report row appears after the send completes, so poll until it exists. It starts at
        // state -1.
        Phone.until(() -> ann.midlet.reportStore.getNumRecords() == 1);
        assertEquals("-1", ann.midlet.dbHelper.readRows(ann.midlet.reportStore)[0][2]);
        // A message's gateway key is its list index plus one, so the list size is the key of the
        // message just sent. Marking it read and restarting turns the row's state to 0.
        Phone.gateway.answer("isActive", Arrays.asList(String.valueOf(Phone.gateway.messages.size())));
        ann.restart();
        ann.await(BOB + ": Read");
        assertEquals("0", ann.midlet.dbHelper.readRows(ann.midlet.reportStore)[0][2]);
    }

    @Test
    public void smsIdIsTrackedToDelivered() throws Exception {
        Phone ann = Phone.member("+447700900404");
        // A credit of 100 covers one 50-unit SMS to a number with no account, leaving the 50
        // checked below. The row keeps the gateway's SMS id.
        Phone.gateway.accounts.get("+447700900404").count = 100;
        MessagingTest.write(ann, NO_ACCOUNT, "Text me");
        ann.await(NO_ACCOUNT + ": Delivered");
        String[] report = ann.midlet.dbHelper.readRows(ann.midlet.reportStore)[0];
        assertEquals(NO_ACCOUNT + " 0 Text me", report[0] + " " + report[2] + " " + report[3]);
        assertTrue(Phone.gateway.smsIds.contains(report[5]));
        assertEquals(50, Phone.gateway.accounts.get("+447700900404").count);
    }
}
