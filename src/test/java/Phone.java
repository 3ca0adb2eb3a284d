import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * One phone: the MIDlet started in MicroEmulator's headless device with record stores of its own,
 * against the gateway stand-in, and driven by its keys and commands as a user drives it.
 */
class Phone {
    static final GatewayStub gateway = start();
    static final String URL = "http://127.0.0.1:" + gateway.server.getAddress().getPort() + "/gateway";

    final String number;
    MenuMidlet midlet;
    DisplayAccess access;

    Phone(String number) throws IOException {
        this.number = number;
        File jad = File.createTempFile("gateway", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("Gateway-URL: " + URL + "\n");
        out.close();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MenuMidlet", "--propertiesjad", jad.getPath()});
        midlet = (MenuMidlet) MIDletBridge.getCurrentMIDlet();
        access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static GatewayStub start() {
        try {
            return new GatewayStub(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A phone whose user has registered and confirmed the account, on its main menu. */
    static Phone member(String number) throws Exception {
        Phone phone = new Phone(number);
        phone.register("Ann", "Lee", "ann@example.org", number);
        phone.await("Your password is");
        phone.confirm();
        phone.restart();
        phone.await("My Account");
        return phone;
    }

    void register(String name, String surname, String email, String mobile) throws Exception {
        await("Register");
        enter(name);
        key(Canvas.DOWN);
        enter(surname);
        key(Canvas.DOWN);
        enter(email);
        key(Canvas.DOWN);
        enter(mobile);
        choose("OK");
    }

    /** Texts the password to the gateway, as the thank-you screen asks. */
    void confirm() {
        gateway.confirm(number, gateway.accounts.get(number).password);
    }

    /** Starts the MIDlet again on its stores, as the phone does when it resumes it. */
    void restart() throws Exception {
        idle();
        midlet.startApp();
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Presses the key of a game action on the current screen. */
    void key(int gameAction) throws InterruptedException {
        access.keyPressed(((Canvas) current()).getKeyCode(gameAction));
        idle();
    }

    /** Chooses the command with this label on the current screen. */
    void choose(String label) throws InterruptedException {
        idle();
        final Displayable displayable = current();
        Vector commands = access.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            final Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                Display.getDisplay(midlet).callSerially(new Runnable() {
                    public void run() {
                        access.commandAction(command, displayable);
                    }
                });
                idle();
                return;
            }
        }
        fail("no command \"" + label + "\" on: " + text(displayable));
    }

    /** Moves the focus down a list to the entry that starts so and chooses Select. */
    void select(String entry) throws InterruptedException {
        await(entry);
        ItemContainer list = (ItemContainer) ((Screen) current()).container.children.get(0);
        for (int i = 0; i < 10 && !((TextItem) list.focusedItem).text.startsWith(entry); i++) {
            key(Canvas.DOWN);
        }
        choose("Select");
    }

    /** Points the MIDlet where no gateway answers, as when the network is down, or back. */
    static void gatewayDown(boolean down) {
        RpcClient.url = down ? "http://127.0.0.1:1/gateway" : URL;
    }

    /** An account that the gateway holds and has confirmed, with no phone of its own here. */
    static void account(String number) {
        gateway.answer("register", Arrays.asList(number, "Bob", "Ray", "bob@example.org", "UK", "4242"));
        gateway.confirm(number, "4242");
    }

    /** Edits the focused text field in the phone's editor and keeps the text. */
    void enter(String text) throws InterruptedException {
        key(Canvas.FIRE);
        ((TextBox) current()).setString(text);
        choose("OK");
    }

    /** Waits for the events asked for so far to be handled. */
    void idle() throws InterruptedException {
        for (int i = 0; i < 2 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            done.await(5, TimeUnit.SECONDS);
        }
    }

    /** Waits until the current screen shows text, and returns that screen. */
    Displayable await(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (text(current()).indexOf(text) >= 0) {
                return current();
            }
            Thread.sleep(100);
        }
        fail("no screen shows \"" + text + "\"; this one shows: " + text(current()));
        return null;
    }

    /** Waits for what another thread of the MIDlet brings about. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** What a screen shows: its title and the texts and labels of its items. */
    static String text(Object shown) {
        if (shown instanceof Alert) {
            return ((Alert) shown).getTitle() + "\n" + ((Alert) shown).getString();
        }
        if (shown instanceof TextBox) {
            return ((TextBox) shown).getTitle() + "\n" + ((TextBox) shown).getString();
        }
        if (shown instanceof Screen) {
            return text(((Screen) shown).titleItem) + text(((Screen) shown).container);
        }
        StringBuffer text = new StringBuffer();
        if (shown instanceof Item && ((Item) shown).contentItem != null) {
            text.append(((Item) shown).contentItem.text).append(' ');
        }
        if (shown instanceof TextItem) {
            text.append(((TextItem) shown).text).append('\n');
        }
        if (shown instanceof ItemContainer) {
            ItemList children = ((ItemContainer) shown).children;
            for (int i = 0; i < children.size(); i++) {
                text.append(text(children.get(i)));
            }
        }
        return text.toString();
    }
}
