/*
 * Tests the rules of TalratiaGame: who takes a trick, the drawing order, what a player may answer,
 * changing the trump card, closing, scoring into little and big games, the computer's choice of
 * card, tips, and couple points. Before each test a fresh game is dealt by Phone.deal with Hearts
 * as trumps. Tests then overwrite hands, won tricks (hands), the deck (gameCards) and the table
 * (PlayedCard) directly. After that they call the game method under test.
 */
package talratia.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static talratia.Phone.card;
import static talratia.Phone.fill;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import talratia.Phone;
import talratia.Text;
import talratia.card.Card;
import talratia.card.Rank;
import talratia.card.Suit;

// the rules of TalratiaGame, with Hearts for trumps
public class TalratiaGameTest {

    /**
     * Replaced before every test, so no state carries from one test to the next.
     */
    private TalratiaGame game;

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Before
    public void deal() {
        game = new TalratiaGame();
        Phone.deal(game, Suit.Heart);
    }

    // the leader plays the first card, the other answers, and the trick is collected
    private GamePlayer trick(GamePlayer leader, Card first, Card second) {
        // Move marks the leader. nextTour reads it to resolve the trick, then sets it to the
        // winner, which is what the helper returns.
        game.Move = leader;
        leader.PlayedCard = first;
        (leader == game.player ? game.computer : game.player).PlayedCard = second;
        game.nextTour();
        return game.Move;
    }

    @Test
    public void trickGoesToTheHigherCardOfTheLedSuitOrToTheTrump() {
        // Same suit goes to the higher card: Ace over Ten of Clubs. An answer in trumps beats the
        // led Ace of Clubs. A trump lead beats an off-suit Ace. An off-suit, non-trump answer
        // loses to the led Nine.
        assertSame(game.player, trick(game.player, card(Rank.Ace, Suit.Club), card(Rank.Ten, Suit.Club)));
        assertSame(game.computer, trick(game.player, card(Rank.Ace, Suit.Club), card(Rank.Nine, Suit.Heart)));
        assertSame(game.player, trick(game.player, card(Rank.Nine, Suit.Heart), card(Rank.Ace, Suit.Club)));
        assertSame(game.computer, trick(game.computer, card(Rank.Nine, Suit.Club), card(Rank.Ace, Suit.Diamond)));
        // Each side took two of the four tricks, and every trick adds its two cards to the
        // winner's hands.
        assertEquals(4, game.computer.hands.getSize());
        assertEquals(4, game.player.hands.getSize());
        // each trick drew two cards
        assertEquals(4, game.gameCards.getSize());
    }

    @Test
    public void winnerDrawsFirstAndTheTrumpCardComesLast() {
        // A two-card deck whose last card is the trump card, the Ace of Hearts. The computer's Ace
        // of Spades takes the trick, so it draws the Nine of Clubs and the player gets the Ace of
        // Hearts. The empty deck then switches on obligatory mode.
        fill(game.gameCards, new Card[] {card(Rank.Nine, Suit.Club), card(Rank.Ace, Suit.Heart)});
        trick(game.player, card(Rank.Nine, Suit.Spade), card(Rank.Ace, Suit.Spade));
        assertNotNull(game.computer.cards.findCard(Rank.Nine, Suit.Club));
        assertNotNull(game.player.cards.findCard(Rank.Ace, Suit.Heart));
        assertTrue(game.isObligatoryMode());
        assertEquals(Suit.Heart, game.getTrumpSuit());
    }

    @Test
    public void answersAreFreeUntilTheDeckIsGone() {
        fill(game.player.cards, new Card[] {card(Rank.Nine, Suit.Club), card(Rank.Ace, Suit.Club), card(Rank.Jack, Suit.Heart),
                card(Rank.Ten, Suit.Spade)});
        game.computer.PlayedCard = card(Rank.King, Suit.Club);
        // While the deck still has cards, the Ten of Spades is a valid answer to the King of
        // Clubs, so the result is 0.
        assertEquals(0, game.validatePlayerMove(game.player, game.computer, card(Rank.Ten, Suit.Spade)));

        game.gameCards.clear();
        // With the deck empty, the player holds the Ace of Clubs, so answering the King of Clubs
        // with the Nine is refused.
        assertEquals(GamePlayer.HAVE_BIGGER_ERROR, game.validatePlayerMove(game.player, game.computer, card(Rank.Nine, Suit.Club)));
        game.computer.PlayedCard = card(Rank.King, Suit.Diamond);
        // Holding no Diamonds but the Jack of Hearts, the player must trump, so a Spade is
        // refused.
        assertEquals(GamePlayer.NOT_PLAY_TRUMP_ERROR, game.validatePlayerMove(game.player, game.computer, card(Rank.Ten, Suit.Spade)));
        game.computer.PlayedCard = null;
        // With nothing on the table the player leads, and any card is allowed.
        assertEquals(0, game.validatePlayerMove(game.player, game.computer, card(Rank.Ten, Suit.Spade)));
    }

    @Test
    public void trumpCardChangeIsRefusedWithItsReason() {
        Card nine = card(Rank.Nine, Suit.Heart);
        fill(game.player.cards, new Card[] {nine});
        StringBuffer sb = new StringBuffer();
        // The player has won no tricks yet, so the change is refused and the reason is written
        // into the buffer.
        assertFalse(game.playerCanChangeTrumpCard(sb, nine));
        assertEquals(Text.YouCanChangeHands, sb.toString());

        fill(game.player.hands, new Card[] {card(Rank.Nine, Suit.Club), card(Rank.Jack, Suit.Club)});
        // Once the player's hands hold won cards, the same Nine of trumps may be exchanged.
        assertTrue(game.playerCanChangeTrumpCard(new StringBuffer(), nine));

        game.computer.PlayedCard = card(Rank.Ten, Suit.Club);
        sb = new StringBuffer();
        // A card already played by the opponent blocks the change.
        assertFalse(game.playerCanChangeTrumpCard(sb, nine));
        assertEquals(Text.YouCannotChange, sb.toString());

        game.computer.PlayedCard = null;
        game.setClosedGame(game.computer);
        sb = new StringBuffer();
        // A closed game blocks the change, with its own reason.
        assertFalse(game.playerCanChangeTrumpCard(sb, nine));
        assertEquals(Text.TwoCardsLeft, sb.toString());

        game.PlayerClosedGame = null;
        fill(game.gameCards, new Card[] {card(Rank.Nine, Suit.Spade), card(Rank.Ace, Suit.Heart)});
        // The deck holds only two cards here, and the change is refused.
        assertFalse(game.playerCanChangeTrumpCard(new StringBuffer(), nine));
    }

    @Test
    public void computerChangesTheTrumpCardWhenItLeads() {
        // The computer holds the Nine of trumps and has won tricks. The deck ends with the Ace of
        // Hearts as the trump card, so getAICard may swap them before choosing its card.
        fill(game.computer.cards, new Card[] {card(Rank.Nine, Suit.Heart), card(Rank.Jack, Suit.Club), card(Rank.Queen, Suit.Diamond)});
        fill(game.computer.hands, new Card[] {card(Rank.Nine, Suit.Club), card(Rank.Jack, Suit.Spade)});
        fill(game.gameCards, new Card[] {card(Rank.Nine, Suit.Spade), card(Rank.Queen, Suit.Spade), card(Rank.Ace, Suit.Heart)});
        game.Move = game.player;
        game.getAICard(game.computer, game.player);

        // The status is a bit mask; masking tests this one flag whatever other bits are set.
        assertEquals(TalratiaGame.TRUMP_CARD_CHANGED, game.getGameActionStatus() & TalratiaGame.TRUMP_CARD_CHANGED);
        // The Nine of Hearts now sits in the trump card's place. The hand went from three cards to
        // two.
        assertEquals(card(Rank.Nine, Suit.Heart), game.gameCards.getCard(2));
        assertEquals(2, game.computer.cards.getSize());
    }

    @Test
    public void closingNeedsAnEmptyTableAndMoreThanTwoCards() {
        // A fresh deal with an empty table may be closed.
        assertTrue(game.canClose());
        game.player.PlayedCard = card(Rank.Nine, Suit.Club);
        assertFalse(game.canClose());
        game.player.PlayedCard = null;
        // A deck of only two cards cannot be closed. After a third card is added, closing is done
        // through setClosedGame, and it also turns on obligatory mode.
        fill(game.gameCards, new Card[] {card(Rank.Nine, Suit.Spade), card(Rank.Ace, Suit.Heart)});
        assertFalse(game.canClose());
        game.gameCards.add(card(Rank.Nine, Suit.Diamond));
        game.setClosedGame(game.player);
        assertFalse(game.canClose());
        assertTrue(game.isObligatoryMode());
    }

    @Test
    public void closerUnder66LosesTheLastTrick() {
        // The player closes, then wins the last trick with Ace against Nine of Clubs, for 11
        // points. The computer's hands count Ace 11 + Ten 10 + Ace 11 + Nine 0 = 32.
        game.setClosedGame(game.player);
        fill(game.player.cards, new Card[] {card(Rank.Ace, Suit.Club)});
        fill(game.computer.cards, new Card[] {card(Rank.Nine, Suit.Club)});
        fill(game.computer.hands, new Card[] {card(Rank.Ace, Suit.Diamond), card(Rank.Ten, Suit.Diamond),
                card(Rank.Ace, Suit.Spade), card(Rank.Nine, Suit.Spade)});
        game.Move = game.player;
        game.player.PlayedCard = game.player.cards.remove(0);
        game.computer.PlayedCard = game.computer.cards.remove(0);

        // nextTour returns false here, and the score is settled: the closer fell short of 66, so
        // the opponent is credited.
        assertFalse(game.nextTour());
        // the computer, with 32 points, wins: 2 little games
        assertEquals(2, game.computer.LittleGames);
        assertEquals(0, game.player.LittleGames);
    }

    @Test
    public void reaching66OnceTheDeckIsGoneEndsTheGame() {
        game.gameCards.clear();
        // The player's hands count 11 + 10 + 11 + 10 + 4 + 2 = 48, short of 66, so the game cannot
        // be ended yet.
        fill(game.player.hands, new Card[] {card(Rank.Ace, Suit.Diamond), card(Rank.Ten, Suit.Diamond),
                card(Rank.Ace, Suit.Spade), card(Rank.Ten, Suit.Spade), card(Rank.King, Suit.Spade), card(Rank.Jack, Suit.Spade)});
        assertFalse(game.canEndGame(game.player));
        fill(game.player.cards, new Card[] {card(Rank.Ace, Suit.Club), card(Rank.Nine, Suit.Diamond)});
        game.Move = game.player;
        game.player.PlayedCard = game.player.cards.remove(0);
        game.computer.PlayedCard = card(Rank.Ten, Suit.Club);

        // Taking the Ten of Clubs with the Ace adds 21, giving 69, which lets the player end the
        // game.
        assertFalse(game.nextTour());
        assertTrue(game.canEndGame(game.player));
    }

    @Test
    public void elevenLittleGamesMakeABigOne() {
        // The computer's hands give 11 + 10 + 11 + 0 = 32, and a Club couple adds 20.
        fill(game.computer.hands, new Card[] {card(Rank.Ace, Suit.Diamond), card(Rank.Ten, Suit.Diamond),
                card(Rank.Ace, Suit.Spade), card(Rank.Nine, Suit.Spade)});
        game.computer.couples.setCouple(Suit.Club);
        game.player.LittleGames = 9;
        game.computer.LittleGames = 5;
        // the computer has 52 points: one little game
        game.calculateFuturePoints(game.player);
        // The player goes from 9 to 10 little games.
        assertEquals(10, game.player.LittleGames);
        game.computer.hands.clear();
        // With its hands cleared the computer keeps only the couple's 20 points. The player's
        // little games pass eleven, so one big game is recorded and both little counts reset to
        // zero.
        game.calculateFuturePoints(game.player);
        assertEquals(1, game.player.BigGames);
        assertEquals(0, game.player.LittleGames);
        assertEquals(0, game.computer.LittleGames);
    }

    @Test
    public void tipTellsTheAdviceAndLeavesTheGameAsItWas() {
        // the adviser would change the trump card, then play the couple of Spades and reach 66
        fill(game.player.cards, new Card[] {card(Rank.Nine, Suit.Heart), card(Rank.Queen, Suit.Spade), card(Rank.King, Suit.Spade),
                card(Rank.Nine, Suit.Club), card(Rank.Jack, Suit.Diamond)});
        // These hands hold 11 + 10 + 11 + 10 + 11 + 0 = 53 points. Adding the Spades couple's 20
        // gives 73, past 66.
        fill(game.player.hands, new Card[] {card(Rank.Ace, Suit.Club), card(Rank.Ten, Suit.Club), card(Rank.Ace, Suit.Diamond),
                card(Rank.Ten, Suit.Diamond), card(Rank.Ace, Suit.Spade), card(Rank.Nine, Suit.Spade)});
        // The last deck card, the Jack of Hearts, is the trump card the Nine of Hearts can be
        // exchanged for.
        fill(game.gameCards, new Card[] {card(Rank.Nine, Suit.Diamond), card(Rank.Ten, Suit.Spade), card(Rank.Jack, Suit.Heart)});

        // Element 0 is the card to play and the rest are text keys in order. Here that is the
        // Queen of Spades, then the trump change, then the couple, then stop after playing.
        Vector tip = game.getTipMessage(game.player);
        assertEquals(card(Rank.Queen, Suit.Spade), tip.elementAt(0));
        assertEquals(Text.PlayTip, tip.elementAt(1));
        assertEquals(Text.ChangeTrumpCard, tip.elementAt(2));
        assertEquals(Text.YouHaveCoupleOf, tip.elementAt(3));
        assertEquals(Text.PlayAndStop, tip.elementAt(4));
        assertEquals(Text.PlayCard, tip.elementAt(5));

        // The advice is only simulated. The trump card, the hand, the couples and the action
        // status are all as before the call.
        assertEquals(card(Rank.Jack, Suit.Heart), game.gameCards.getCard(2));
        assertNotNull(game.player.cards.findCard(Rank.Nine, Suit.Heart));
        assertFalse(game.player.couples.hasCouple(Suit.Spade));
        assertEquals(0, game.getGameActionStatus());

        game.player.PlayedCard = game.player.cards.remove(0);
        tip = game.getTipMessage(game.player);
        // Once the player has a card on the table, the tip names that card and advises nothing
        // further.
        assertEquals(card(Rank.Nine, Suit.Heart), tip.elementAt(0));
        assertEquals(Text.DoNothing, tip.elementAt(1));
    }

    @Test
    public void computerAnswersByTheRulesOnceTheDeckIsGone() {
        game.gameCards.clear();
        fill(game.computer.cards, new Card[] {card(Rank.Ace, Suit.Heart), card(Rank.Jack, Suit.Club), card(Rank.Nine, Suit.Spade)});
        game.player.PlayedCard = card(Rank.Nine, Suit.Club);
        game.getAICard(game.computer, game.player);
        // With the deck gone the computer must follow the led Club, so it plays the Jack. It keeps
        // the Ace of Hearts and does not discard the Nine of Spades.
        assertEquals(card(Rank.Jack, Suit.Club), game.computer.PlayedCard);
    }

    @Test
    public void computerInAClosedGameKeepsItsTopTrumpWhenTrumping() {
        game.setClosedGame(game.player);
        fill(game.player.hands, new Card[] {card(Rank.Ace, Suit.Heart), card(Rank.Nine, Suit.Diamond)});
        fill(game.computer.cards, new Card[] {card(Rank.Ten, Suit.Heart), card(Rank.Jack, Suit.Heart), card(Rank.Nine, Suit.Spade),
                card(Rank.Queen, Suit.Diamond), card(Rank.Ace, Suit.Spade)});
        game.player.PlayedCard = card(Rank.Nine, Suit.Club);
        // the Ace of Hearts is gone, so the Ten is the top trump left
        game.getAICard(game.computer, game.player);
        // The computer has no Club, so it must trump, and it uses the Jack of Hearts rather than
        // the Ten.
        assertEquals(card(Rank.Jack, Suit.Heart), game.computer.PlayedCard);
    }

    @Test
    public void couplesCountTwentyAndFortyForTrumps() {
        Couples couples = new Couples();
        couples.setCouple(Suit.Club);
        // The snapshot holds only the Club couple.
        couples.copyState();
        couples.setCouple(Suit.Heart);
        // The argument is the trump suit: the Club couple counts 20 and the Heart couple, being
        // trumps, counts 40, for 60.
        assertEquals(60, couples.getCouplePoints(Suit.Heart));
        couples.restoreState();
        // restoreState drops the Heart couple set after the snapshot, leaving the Club's 20.
        assertEquals(20, couples.getCouplePoints(Suit.Heart));
    }
}
