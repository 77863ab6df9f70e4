/*
 * Starts the Talratia MIDlet headless in MicroEmulator once per JVM and drives it the way a user
 * would. start must run first, because it sets canvas and display, which the command, key and
 * field helpers read. Commands are found by label in the canvas's command list and sent through
 * the display, and keys are sent as the key codes of game actions. Private canvas fields, such as
 * the game and the message text, are read by reflection. Fixed sleeps and waitFor polling give the
 * canvas time to react.
 */
package talratia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import talratia.card.Card;
import talratia.card.Pack;
import talratia.card.Rank;
import talratia.card.Suit;
import talratia.logic.TalratiaGame;

// Talratia started headless in MicroEmulator, once for all tests, and driven by its commands and keys
public final class Phone {

    public static TalratiaGameCanvas canvas;
    private static DisplayAccess display;

    private Phone() {
    }

    /**
     * Synchronized and guarded by the null check, so however many callers there are, the emulator
     * starts once.
     */
    public static synchronized void start() {
        if (canvas == null) {
            Headless.main(new String[] {"--appclassloader", "system", "talratia.Talratia"});
            display = MIDletBridge.getMIDletAccess().getDisplayAccess();
            // Polls until the MIDlet has shown a displayable, which is then cast to the game
            // canvas.
            waitFor(() -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
            canvas = (TalratiaGameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        // Checks every 20 ms and throws an AssertionError once about 5 seconds have passed.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            // An interruption turns into a test failure.
            throw new AssertionError(ex);
        }
    }

    private static Vector commandList() {
        try {
            // Looked up as a declared method of Displayable and made accessible; it returns the
            // canvas's own command Vector.
            Method method = Displayable.class.getDeclaredMethod("getCommands");
            method.setAccessible(true);
            return (Vector) method.invoke(canvas);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    public static Vector commands() {
        Vector commands = commandList();
        Vector labels = new Vector();
        for (int i = 0; i < commands.size(); i++) {
            labels.addElement(((Command) commands.elementAt(i)).getLabel());
        }
        return labels;
    }

    public static void command(String label) {
        Vector commands = commandList();
        for (int i = 0; i < commands.size(); i++) {
            if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
                // Sends the first command whose label matches, as if it had been chosen on screen.
                display.commandAction((Command) commands.elementAt(i), canvas);
                return;
            }
        }
        throw new AssertionError("no command " + label + " in " + commands());
    }

    // a key, after the canvas's double click interval
    public static void press(int gameAction) {
        sleep(300);
        // Uses the device key code for the game action and sends both press and release.
        int keyCode = canvas.getKeyCode(gameAction);
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        sleep(150);
    }

    public static void select(Card card) {
        // Presses RIGHT up to seven times until PlayerSelectedCard equals the card; nothing fails
        // here if the card is never reached.
        for (int i = 0; (i <= 6) && !card.equals(field(canvas, "PlayerSelectedCard")); i++) {
            press(Canvas.RIGHT);
        }
    }

    // closes the message on the screen
    public static void ok() {
        waitFor(() -> commands().contains("OK"));
        press(Canvas.FIRE);
        sleep(300);
    }

    // lets the canvas finish its move, then closes the messages it shows
    public static void idle() {
        sleep(300);
        // Repeats while an OK command remains, since closing one message can bring up another.
        while (commands().contains("OK")) {
            ok();
        }
    }

    // the threads running the canvas's game loop, once the display's events are done
    public static int gameThreads() {
        sleep(300);
        int count = 0;
        // Each TalratiaGameCanvas.run frame on any live thread adds one to the count.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (int i = 0; i < stack.length; i++) {
                if (stack[i].getClassName().equals(TalratiaGameCanvas.class.getName()) && stack[i].getMethodName().equals("run")) {
                    count++;
                }
            }
        }
        return count;
    }

    private static Object field(Object owner, String name) {
        try {
            // Only fields declared on the owner's own class are found, not inherited ones.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    public static TalratiaGame game() {
        return (TalratiaGame) field(canvas, "game");
    }

    public static String message() {
        return (String) field(field(canvas, "messageBox"), "message");
    }

    // a new game led by the player, with that trump suit
    public static void deal(TalratiaGame game, Suit trump) {
        // Each deal is random, so the number of redeals varies. The player is passed in as the one
        // who leads.
        do {
            game.newGame(game.player);
        } while (!game.getTrumpSuit().equals(trump));
    }

    public static Card card(Rank rank, Suit suit) {
        // Gives a card equal to the pack's, which code outside talratia.card cannot build
        // directly.
        return Pack.createFullPack().findCard(rank, suit);
    }

    public static void fill(Pack pack, Card[] cards) {
        // Sets the pack to exactly these cards in this order, without arranging them.
        pack.clear();
        for (int i = 0; i < cards.length; i++) {
            pack.add(cards[i]);
        }
    }
}
