/*
 * Plays the game through the MIDlet's commands and keys and checks the shared TalratiaGame state
 * after each step. The tests run in name order on a single emulator, and the letter a puts the
 * start test first: it sees the logo screen and presses Play. Each later test redeals a game with
 * Hearts as trumps, then overwrites hands, taken tricks and deck with fill to build its scene.
 * After each test, idle closes any message left open, so the next test begins on the game screen.
 */
package talratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static talratia.Phone.card;
import static talratia.Phone.fill;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import talratia.card.Card;
import talratia.card.Rank;
import talratia.card.Suit;
import talratia.logic.TalratiaGame;

// the jobs as a user does them: commands and keys on the running MIDlet (the first test presses Play)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TalratiaGameCanvasTest {

    /**
     * Read from the canvas by the start test or by deal.
     */
    private static TalratiaGame game;

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    // a game dealt by the canvas (Play pressed, when the start test has not), then dealt again with Hearts for trumps
    private static void deal() {
        // Presses Play here when the start test has not, so any test can run on its own.
        if (!Phone.canvas.isRunningMode()) {
            Phone.command("Play");
            Phone.waitFor(() -> Phone.canvas.isRunningMode());
        }
        game = Phone.game();
        // A redeal with the player leading and Hearts as trumps, which each scene relies on for
        // its trump checks.
        Phone.deal(game, Suit.Heart);
    }

    @After
    public void closeMessages() {
        Phone.idle();
    }

    @Test
    public void aStartShowsTheLogoThenPlayDealsAGame() {
        assertFalse(Phone.canvas.isRunningMode());
        // The logo screen offers two commands, Exit among them.
        assertEquals(2, Phone.commands().size());
        assertTrue(Phone.commands().contains("Exit"));

        Phone.command("Play");
        Phone.waitFor(() -> Phone.canvas.isRunningMode());
        game = Phone.game();

        // 6 + 6 dealt and 12 left make the 24 cards of the pack, and the trump suit matches the
        // last deck card.
        assertEquals(6, game.player.cards.getSize());
        assertEquals(6, game.computer.cards.getSize());
        assertEquals(12, game.gameCards.getSize());
        assertEquals(game.gameCards.getCard(11).getSuit(), game.getTrumpSuit());
        assertTrue(Phone.commands().contains("Player hands"));
        assertTrue(Phone.commands().contains("Tip"));
        assertFalse(Phone.commands().contains("Play"));
    }

    @Test
    public void trickIsAnsweredCollectedAndDrawnThenTheWinnerLeads() {
        deal();
        fill(game.player.cards, new Card[] {card(Rank.Nine, Suit.Diamond), card(Rank.Ace, Suit.Club), card(Rank.King, Suit.Club),
                card(Rank.Ten, Suit.Club), card(Rank.Queen, Suit.Spade), card(Rank.King, Suit.Spade)});
        // every card of the computer beats the Nine of Diamonds
        fill(game.computer.cards, new Card[] {card(Rank.Jack, Suit.Diamond), card(Rank.Queen, Suit.Diamond), card(Rank.King, Suit.Diamond),
                card(Rank.Ten, Suit.Diamond), card(Rank.Ace, Suit.Diamond), card(Rank.Jack, Suit.Heart)});
        // Five deck cards, with the Ace of Hearts, the trump card, last.
        fill(game.gameCards, new Card[] {card(Rank.Nine, Suit.Club), card(Rank.Jack, Suit.Club), card(Rank.Queen, Suit.Club),
                card(Rank.Nine, Suit.Spade), card(Rank.Ace, Suit.Heart)});

        // Leading the Nine of Diamonds makes the computer answer, and every computer card wins the
        // trick.
        Phone.select(card(Rank.Nine, Suit.Diamond));
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> game.isBothPlayed());
        assertEquals(card(Rank.Nine, Suit.Diamond), game.player.PlayedCard);

        // FIRE collects the trick.
        Phone.press(Canvas.FIRE);
        // the computer took the trick, drew first, and leads the next one at once
        Phone.waitFor(() -> game.computer.PlayedCard != null);
        // The winner holds both trick cards, and the deck drops from 5 to 3 as each side draws
        // one.
        assertEquals(2, game.computer.hands.getSize());
        assertEquals(3, game.gameCards.getSize());
        // The computer drew the Nine of Clubs from the front first and may already have led it;
        // the player drew the Jack of Clubs next.
        assertTrue(game.computer.cards.findCard(Rank.Nine, Suit.Club) != null || game.computer.PlayedCard.equals(card(Rank.Nine, Suit.Club)));
        assertNotNull(game.player.cards.findCard(Rank.Jack, Suit.Club));
        assertTrue(game.isPlayerTurn(game.player));
    }

    @Test
    public void upSwapsTheNineOfTrumpsAndRefusesAnotherCard() {
        deal();
        // The player has already taken a trick and holds the Nine of Hearts, and the deck has 3
        // cards, more than the 2 a swap needs.
        fill(game.player.cards, new Card[] {card(Rank.King, Suit.Club), card(Rank.Ten, Suit.Club), card(Rank.Queen, Suit.Diamond),
                card(Rank.Nine, Suit.Heart), card(Rank.Jack, Suit.Spade), card(Rank.Ace, Suit.Spade)});
        fill(game.player.hands, new Card[] {card(Rank.Jack, Suit.Club), card(Rank.Nine, Suit.Club)});
        fill(game.gameCards, new Card[] {card(Rank.Nine, Suit.Diamond), card(Rank.Ten, Suit.Diamond), card(Rank.Ace, Suit.Heart)});

        Phone.select(card(Rank.Nine, Suit.Heart));
        // UP on the Nine swaps it for the Ace of Hearts, and the Nine ends up at index 2, the end
        // of the deck.
        Phone.press(Canvas.UP);
        Phone.waitFor(() -> game.player.cards.findCard(Rank.Ace, Suit.Heart) != null);
        assertEquals(card(Rank.Nine, Suit.Heart), game.gameCards.getCard(2));

        // A second UP, with the King of Clubs selected, is refused with the Nine-of-trumps
        // message.
        Phone.select(card(Rank.King, Suit.Club));
        Phone.press(Canvas.UP);
        Phone.waitFor(() -> Phone.commands().contains("OK"));
        assertEquals("You can change the trump card only with Nine of Hearts !", Phone.message());
        Phone.ok();
    }

    @Test
    public void playerCoupleReaching66WinsAndCountsOnce() {
        deal();
        // Reset so that the award can be checked as an exact number.
        game.player.LittleGames = 0;
        fill(game.player.cards, new Card[] {card(Rank.Jack, Suit.Club), card(Rank.Nine, Suit.Diamond), card(Rank.Jack, Suit.Diamond),
                card(Rank.Queen, Suit.Spade), card(Rank.King, Suit.Spade), card(Rank.Ten, Suit.Spade)});
        // 53 points taken, and the couple of Spades gives 20
        fill(game.player.hands, new Card[] {card(Rank.Ace, Suit.Club), card(Rank.Ten, Suit.Club), card(Rank.Ace, Suit.Diamond),
                card(Rank.Ten, Suit.Diamond), card(Rank.Ace, Suit.Spade), card(Rank.Nine, Suit.Spade)});

        // Leading the King of Spades with its Queen still in hand declares the couple.
        Phone.select(card(Rank.King, Suit.Spade));
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> Phone.commands().contains("OK"));
        assertEquals("You have a couple of Spades and you win the game!", Phone.message());
        Phone.ok();

        // the computer took no trick: three little games, and a new game is dealt
        Phone.waitFor(() -> game.player.hands.isEmpty());
        assertEquals(3, game.player.LittleGames);
        // The new deal gave the player six cards.
        assertEquals(6, game.player.cards.getSize());
    }

    @Test
    public void computerCoupleReaching66WinsAndTheComputerDealsNext() {
        deal();
        // Reset so that the award can be checked as an exact number.
        game.computer.LittleGames = 0;
        fill(game.computer.cards, new Card[] {card(Rank.King, Suit.Spade), card(Rank.Queen, Suit.Spade), card(Rank.Nine, Suit.Club),
                card(Rank.Jack, Suit.Club), card(Rank.Jack, Suit.Diamond)});
        // 11 + 10 + 11 + 10 = 42 points in tricks; the trick below adds 2 + 11 to make 55, and the
        // couple of Spades, which are not trumps, adds 20 to make 75.
        fill(game.computer.hands, new Card[] {card(Rank.Ace, Suit.Club), card(Rank.Ten, Suit.Club), card(Rank.Ace, Suit.Diamond),
                card(Rank.Ten, Suit.Diamond)});
        fill(game.player.cards, new Card[] {card(Rank.Queen, Suit.Club), card(Rank.King, Suit.Club), card(Rank.Queen, Suit.Diamond),
                card(Rank.King, Suit.Diamond), card(Rank.Ten, Suit.Spade)});
        // Each side draws one of these after the trick, the computer the Nine of Hearts first.
        fill(game.gameCards, new Card[] {card(Rank.Nine, Suit.Heart), card(Rank.Jack, Suit.Heart), card(Rank.Ten, Suit.Heart),
                card(Rank.Ace, Suit.Heart)});
        // the player led the Jack of Spades and the computer took it with the Ace
        game.player.PlayedCard = card(Rank.Jack, Suit.Spade);
        game.computer.PlayedCard = card(Rank.Ace, Suit.Spade);

        // FIRE collects the trick; the Ace of Spades wins it, so the computer leads and declares
        // its couple.
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> Phone.commands().contains("OK"));
        assertEquals("I have a couple of Spades and I win the game !", Phone.message());
        assertTrue(game.computer.couples.hasCouple(Suit.Spade));
        Phone.ok();

        // the player took no trick: three little games; the computer leads the new game
        Phone.waitFor(() -> game.computer.hands.isEmpty());
        assertEquals(3, game.computer.LittleGames);
        // Having won, the computer leads the new game and plays at once.
        Phone.waitFor(() -> game.computer.PlayedCard != null);
    }

    @Test
    public void closeGameStopsTheDrawing() {
        deal();
        // The Ten of Diamonds led, answered by a Queen of Clubs that is neither a Diamond nor a
        // trump, wins for the player. The player then leads, and the deck falls from 5 to 3.
        fill(game.player.cards, new Card[] {card(Rank.Ace, Suit.Club), card(Rank.Ten, Suit.Club), card(Rank.Queen, Suit.Diamond),
                card(Rank.Jack, Suit.Spade), card(Rank.Ace, Suit.Spade)});
        fill(game.computer.cards, new Card[] {card(Rank.Nine, Suit.Club), card(Rank.Jack, Suit.Club), card(Rank.Nine, Suit.Diamond),
                card(Rank.Jack, Suit.Diamond), card(Rank.King, Suit.Diamond)});
        fill(game.gameCards, new Card[] {card(Rank.Nine, Suit.Spade), card(Rank.Queen, Suit.Spade), card(Rank.Ten, Suit.Spade),
                card(Rank.King, Suit.Spade), card(Rank.Ace, Suit.Heart)});
        game.player.PlayedCard = card(Rank.Ten, Suit.Diamond);
        game.computer.PlayedCard = card(Rank.Queen, Suit.Club);
        Phone.press(Canvas.FIRE);
        // Close game is offered because the deck holds 3 cards and the table is clear.
        Phone.waitFor(() -> Phone.commands().contains("Close game"));

        Phone.command("Close game");
        assertTrue(game.isPlayerClosed(game.player));
        // Closing alone makes answers obligatory, though the deck still has cards.
        assertTrue(game.isObligatoryMode());
        Phone.select(card(Rank.Ace, Suit.Club));
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> game.isBothPlayed());
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> !game.isBothPlayed());
        // No one draws after closing: the deck stays at 3, and the player keeps 5 of the 6 cards.
        assertEquals(3, game.gameCards.getSize());
        assertEquals(5, game.player.cards.getSize());
    }

    @Test
    public void computerClosesTheGame() {
        deal();
        // The computer holds the Ace, King and Queen of trumps.
        fill(game.computer.cards, new Card[] {card(Rank.Ace, Suit.Heart), card(Rank.King, Suit.Heart), card(Rank.Queen, Suit.Heart),
                card(Rank.Ace, Suit.Club), card(Rank.Jack, Suit.Club)});
        fill(game.player.cards, new Card[] {card(Rank.Queen, Suit.Club), card(Rank.King, Suit.Club), card(Rank.Ten, Suit.Club),
                card(Rank.Queen, Suit.Diamond), card(Rank.King, Suit.Diamond)});
        fill(game.gameCards, new Card[] {card(Rank.Nine, Suit.Club), card(Rank.Nine, Suit.Diamond), card(Rank.Ten, Suit.Diamond),
                card(Rank.Jack, Suit.Spade), card(Rank.Jack, Suit.Heart)});
        // The computer takes the Nine of Spades with its Ten, so it leads with three cards left in
        // the deck.
        game.player.PlayedCard = card(Rank.Nine, Suit.Spade);
        game.computer.PlayedCard = card(Rank.Ten, Suit.Spade);

        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> Phone.commands().contains("OK"));
        assertEquals("I closed the game !", Phone.message());
        assertTrue(game.isPlayerClosed(game.computer));
        Phone.ok();
        // After closing, it leads the Ace of Hearts.
        assertEquals(card(Rank.Ace, Suit.Heart), game.computer.PlayedCard);
    }

    @Test
    public void wrongAnswerOnceTheDeckIsGoneIsRefused() {
        deal();
        // An empty deck makes answers obligatory.
        game.gameCards.clear();
        fill(game.player.cards, new Card[] {card(Rank.Nine, Suit.Club), card(Rank.Ace, Suit.Diamond), card(Rank.King, Suit.Spade)});
        fill(game.computer.cards, new Card[] {card(Rank.Jack, Suit.Diamond), card(Rank.Queen, Suit.Diamond)});
        // the computer led the Ten of Clubs
        game.computer.PlayedCard = card(Rank.Ten, Suit.Club);

        // The Ace of Diamonds is refused while the player still holds a Club.
        Phone.select(card(Rank.Ace, Suit.Diamond));
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> Phone.commands().contains("OK"));
        assertEquals("You have a card of the same suit !", Phone.message());
        Phone.ok();
        // A refused card is not played.
        assertNull(game.player.PlayedCard);

        // A Club answer is accepted.
        Phone.select(card(Rank.Nine, Suit.Club));
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> game.player.PlayedCard != null);
        assertEquals(card(Rank.Nine, Suit.Club), game.player.PlayedCard);
    }

    @Test
    public void lastTrickEndsTheGameAndTheScoreMovesOn() {
        deal();
        game.gameCards.clear();
        game.player.LittleGames = 0;
        fill(game.player.cards, new Card[] {card(Rank.Ace, Suit.Club)});
        fill(game.computer.cards, new Card[] {card(Rank.Nine, Suit.Club)});
        // The player has 10 points in tricks and the computer 2; neither reaches 66, so the last
        // trick decides.
        fill(game.player.hands, new Card[] {card(Rank.Ten, Suit.Diamond), card(Rank.Nine, Suit.Diamond)});
        fill(game.computer.hands, new Card[] {card(Rank.Jack, Suit.Spade), card(Rank.Nine, Suit.Spade)});

        // The Ace of Clubs beats the Nine of Clubs, and the player's hand is then empty.
        Phone.select(card(Rank.Ace, Suit.Club));
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> game.isBothPlayed());
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> Phone.commands().contains("OK"));
        assertEquals("You got the last hand and win the game !", Phone.message());
        Phone.ok();

        // the computer has 2 points, under 33: two little games, and the next game is dealt
        Phone.waitFor(() -> game.player.cards.getSize() == 6);
        assertEquals(2, game.player.LittleGames);
    }

    @Test
    public void handsTipAndAboutShowUntilFire() {
        deal();
        // Each of these commands shows a message that FIRE closes.
        String[] commands = {"Player hands", "Computer hands", "Tip", "About"};
        for (int i = 0; i < commands.length; i++) {
            Phone.command(commands[i]);
            Phone.ok();
        }
        // Viewing changes nothing: the tip's trial is undone, so the player keeps 6 cards and the
        // deck 12.
        assertEquals(6, game.player.cards.getSize());
        assertEquals(12, game.gameCards.getSize());
    }

    @Test
    public void pauseAndHidingKeepOneGameLoopAndItsCommands() throws Exception {
        deal();
        Vector commands = Phone.commands();
        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        // Pausing and resuming must keep the same commands and a single game loop thread.
        midlet.pauseApp();
        midlet.startApp();
        assertEquals(commands, Phone.commands());
        assertEquals(1, Phone.gameThreads());

        // a call hides the canvas while the tip waits for OK
        Phone.command("Tip");
        Phone.waitFor(() -> Phone.commands().contains("OK"));
        Display display = Display.getDisplay(midlet.midlet);
        // Showing another screen hides the canvas; bringing the canvas back must not start a
        // second loop.
        display.setCurrent(new Form("Call"));
        Phone.waitFor(() -> display.getCurrent() != Phone.canvas);
        display.setCurrent(Phone.canvas);
        assertEquals(1, Phone.gameThreads());
        Phone.ok();
        assertEquals(1, Phone.gameThreads());
    }

    @Test
    public void exitAsksFirst() {
        deal();
        // Exit asks for confirmation first, and No returns to the running game with Exit still
        // offered.
        Phone.command("Exit");
        Phone.waitFor(() -> "Do you want exit Talratia ?".equals(Phone.message()));
        assertTrue(Phone.commands().contains("Yes"));
        Phone.command("No");
        assertTrue(Phone.commands().contains("Exit"));
        assertTrue(Phone.canvas.isRunningMode());
    }
}
