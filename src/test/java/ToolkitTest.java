/*
 * Exercises the custom widget layer over lcdui: text wrapping, style lookup from the theme, focus
 * and scrolling in ItemContainer, ChoiceGroup selection and command routing, alerts shown over
 * alerts, and cancelling a field edit. One Phone is created before any test runs. Widget tests
 * build items directly and paint them onto an off-screen image before they check focus or send
 * keys.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToolkitTest {

    @BeforeClass
    public static void device() throws Exception {
        new Phone("+447700900701");
    }

    @Test
    public void wrapBreaksAtNewlinesBetweenWordsAndCutsLongWords() {
        Font font = Font.getDefaultFont();
        // Widths are measured in the real font. In the second case the first line is one word wide
        // and later lines two words, so four words wrap into lines of one, two and one word.
        int word = font.stringWidth("word");
        assertArrayEquals(new String[] {"+4477", "hello"}, TextUtil.wrapText("+4477\nhello", font, 500, 500));
        assertArrayEquals(new String[] {"word", "word word", "word"},
                TextUtil.wrapText("word word word word", font, word, font.stringWidth("word word")));
        // A word wider than the line is cut. The first piece fits the width and is not empty, and
        // the pieces join back into the word.
        String[] cut = TextUtil.wrapText("wordword", font, word, word);
        assertEquals("wordword", cut[0] + cut[1]);
        assertTrue(font.stringWidth(cut[0]) <= word && cut[0].length() > 0);
        // Empty text still yields one empty line.
        assertArrayEquals(new String[] {""}, TextUtil.wrapText("", font, 10, 10));
    }

    @Test
    public void styleIsResolvedFromTheMostSpecificKeyAndCached() {
        Form form = new Form("t", null);
        TextItem item = new TextItem(null, "x");
        form.addItem(item);
        item.screen = form;
        item.label = "resolveA";
        // Keys name an ancestor and then the label. The item sits in the form's container, so
        // "container resolveA" wins over the bare label.
        Theme.styleByName.put("container resolveA", Theme.labelStyle);
        Theme.styleByName.put("resolveA", Theme.inputStyle);
        assertSame(Theme.labelStyle, Theme.resolveStyle(item));
        // Adding a form-level key later does not change the answer, because the first result was
        // cached under the full path checked below.
        Theme.styleByName.put("form resolveA", Theme.progressStyle);
        assertSame(Theme.labelStyle, Theme.resolveStyle(item));
        assertSame(Theme.labelStyle, Theme.styleByName.get("form>container>resolveA"));

        TextItem top = new TextItem(null, "y");
        top.screen = form;
        top.label = "resolveB";
        // This item is in no container. With no matching key, or with a null label, it gets the
        // default style, while "form resolveC" matches it.
        assertSame(Theme.defaultStyle, Theme.resolveStyle(top));
        Theme.styleByName.put("form resolveC", Theme.menuStyle);
        top.label = "resolveC";
        assertSame(Theme.menuStyle, Theme.resolveStyle(top));
        top.label = null;
        assertSame(Theme.defaultStyle, Theme.resolveStyle(top));

        // An item one container deeper still matches its bare label key.
        ItemContainer inner = new ItemContainer(true);
        form.addItem(inner);
        TextItem deep = new TextItem(null, "z");
        inner.addItem(deep);
        deep.screen = form;
        deep.label = "resolveD";
        Theme.styleByName.put("resolveD", Theme.menuStyle);
        assertSame(Theme.menuStyle, Theme.resolveStyle(deep));
    }

    static void paint(Item item) {
        // Paints into a 120-pixel-wide off-screen image, which lays out the items before focus is
        // read or keys are sent.
        item.paint(0, 0, 0, 120, Image.createImage(120, 400).getGraphics());
    }

    @Test
    public void focusSkipsPlainItemsAndScrollsIntoView() {
        ItemContainer container = new ItemContainer(true);
        container.screen = new Form("t", null);
        for (int i = 0; i < 12; i++) {
            // Entry 1 gets 0 and the rest get 1. Pressing DOWN from 0 lands on 2, so entry 1
            // cannot take focus.
            container.addItem(new TextItem(null, "entry " + i, i == 1 ? 0 : 1));
        }
        // The viewport is 60 pixels high. Reaching entry 11 scrolls the content up (negative
        // offset) so the focused item ends within 60.
        container.setAnchor(0, 60);
        paint(container);
        assertEquals(0, container.getFocusIndex());
        container.handleKey(0, Canvas.DOWN);
        assertEquals(2, container.getFocusIndex());
        for (int i = 0; i < 9; i++) {
            paint(container);
            container.handleKey(0, Canvas.DOWN);
        }
        paint(container);
        assertEquals(11, container.getFocusIndex());
        assertTrue(container.scrollOffset < 0);
        assertTrue(container.focusedItem.clipBottom <= 60);
        // Ten UP presses from 11: nine reach 2, and the tenth skips 1 to land on 0, back at offset
        // 0.
        for (int i = 0; i < 10; i++) {
            paint(container);
            container.handleKey(0, Canvas.UP);
        }
        assertEquals(0, container.getFocusIndex());
        assertEquals(0, container.scrollOffset);
    }

    @Test
    public void focusLeavesARemovedItemAndAContainerWithNothingToFocus() {
        ItemContainer container = new ItemContainer(true);
        container.screen = new Form("t", null);
        // The plain item takes no focus, so after painting, focus is on index 1.
        container.addItem(new TextItem(null, "plain"));
        container.addItem(new TextItem(null, "focusable", 1));
        paint(container);
        assertEquals(1, container.getFocusIndex());
        // Removing the focused item leaves focus at -1. Restyling does not find a new one, because
        // nothing focusable is left.
        container.removeItem(1);
        assertEquals(-1, container.getFocusIndex());
        container.replaceStyle(Theme.focusedStyle);
        container.attachStyle(Theme.defaultStyle);
        assertEquals(-1, container.getFocusIndex());
    }

    @Test
    public void labelAboveAndAClearedStyleAreLaidOutAgain() {
        TextItem plain = new TextItem(null, "x", Theme.labelStyle);
        TextItem labelled = new TextItem("Label", "x", Theme.labelStyle);
        // With this layout flag on the content item, the labelled item reports the same preferred
        // width as the unlabelled one.
        labelled.contentItem.layoutFlags |= 0x200;
        assertEquals(plain.getPrefWidth(200, 200), labelled.getPrefWidth(200, 200));
        plain.screen = new Form("t", null);
        // Attaching null clears the style, so the width is measured again with the default style.
        plain.attachStyle(null);
        assertEquals(new TextItem(null, "x", Theme.defaultStyle).getPrefWidth(200, 200), plain.getPrefWidth(200, 200));
    }

    @Test
    public void choiceGroupInAFormIsHandedOverOnceAndPassesOnOtherCommands() {
        Form form = new Form("t", null);
        ChoiceGroup group = new ChoiceGroup(null, Choice.EXCLUSIVE, new String[] {"a", "b"}, null, null, false);
        form.addItem(group);
        ItemList handed = new ItemList();
        // Records each item handed over and fails if the same item arrives twice.
        form.itemAdder = item -> {
            assertFalse(handed.contains(item));
            handed.add(item);
        };
        paint(form.container);
        // FIRE on the group followed by two update passes hands it over just once.
        group.handleKey(0, Canvas.FIRE);
        form.update();
        form.update();
        assertEquals(1, handed.size());
        Command other = new Command("Other", Command.ITEM, 1);
        // The select command stays with the group. Any other command reaches the handler, which
        // adds it as the second entry.
        group.setCommandHandler((command, item) -> handed.add(command));
        group.onCommand(ListScreen.selectCommand, group);
        group.onCommand(other, group);
        assertEquals(other, handed.get(1));
        assertEquals(2, handed.size());
    }

    @Test
    public void choiceGroupKeepsItsSelection() {
        ChoiceGroup exclusive = new ChoiceGroup(null, Choice.EXCLUSIVE, new String[] {"a", "b", "c"}, null, null, false);
        // Clearing index 2 in an exclusive group leaves it selected. Deleting index 0 shifts the
        // selection to 1, and deleting that element leaves none.
        exclusive.setSelectedIndex(2, true);
        exclusive.setSelectedIndex(2, false);
        assertEquals(2, exclusive.getSelectedIndex());
        exclusive.delete(0);
        assertEquals(1, exclusive.getSelectedIndex());
        exclusive.delete(1);
        assertEquals(-1, exclusive.getSelectedIndex());

        ChoiceGroup multiple = new ChoiceGroup(null, Choice.MULTIPLE, new String[] {"a", "b", "c"}, null, null, false);
        // A multiple group returns the selected count from getSelectedFlags and fills the flags,
        // while getSelectedIndex gives -1.
        multiple.setSelectedIndex(0, true);
        multiple.setSelectedIndex(2, true);
        multiple.setSelectedIndex(0, false);
        boolean[] flags = new boolean[3];
        assertEquals(1, multiple.getSelectedFlags(flags));
        assertTrue(flags[2] && !flags[0]);
        assertEquals(-1, multiple.getSelectedIndex());

        ListScreen list = new ListScreen("t", Choice.IMPLICIT, null);
        list.append("a", null, Theme.mainCommandStyle);
        list.append("b", null, Theme.mainCommandStyle);
        paint(list.container);
        // In an implicit list, the selection follows focus.
        list.container.handleKey(0, Canvas.DOWN);
        assertEquals(1, list.getSelectedIndex());
        try {
            // IMPLICIT is not accepted for a ChoiceGroup.
            new ChoiceGroup(null, Choice.IMPLICIT, new String[0], null, null, false);
            throw new AssertionError("IMPLICIT without fitPolicy");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void alertOverAnAlertGoesWhereTheFirstWasGoing() throws Exception {
        Phone phone = new Phone("+447700900703");
        Alert first = new Alert("first", "stays until dismissed", null, null);
        first.setTimeout(Alert.FOREVER);
        // The first alert has no timeout, and the form is its next screen.
        phone.midlet.alertHost.showAlert(first, new Form("Next screen", null));
        phone.await("stays until dismissed");
        Alert second = new Alert("second", "over it", null, null);
        second.setTimeout(200);
        // The second alert times out after 200 ms and goes to the form the first alert was heading
        // for.
        phone.midlet.alertHost.show(second);
        phone.await("over it");
        phone.await("Next screen");
    }

    @Test
    public void cancelledEditLeavesTheField() throws Exception {
        Phone phone = new Phone("+447700900702");
        phone.await("Register");
        phone.enter("Ann");
        // FIRE opens the field's TextBox. Its text is changed and then cancelled, so the field
        // keeps "Ann" and the form never shows "Bob".
        phone.key(Canvas.FIRE);
        ((TextBox) phone.current()).setString("Bob");
        phone.choose("Cancel");
        phone.await("Register");
        assertEquals("Ann", phone.midlet.nameField.getText());
        assertFalse(Phone.text(phone.current()).indexOf("Bob") >= 0);
    }
}
