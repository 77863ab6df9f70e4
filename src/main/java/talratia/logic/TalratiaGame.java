/*
 * Holds the state of one game: the shuffled deck with the trump card last, who leads, and who
 * closed the game. In a trick the leader and then the answerer set PlayedCard; the computer does
 * so through getAICard and an adviser chosen by the phase of play. nextTour then settles the
 * trick, deals the drawn cards and reports whether play goes on. gameActionStatus collects bits
 * for the computer's move. copyState and restoreState let getTipMessage run the adviser for the
 * player and then undo its effects.
 */
package talratia.logic;

import java.util.Random;
import java.util.Vector;

import talratia.Text;
import talratia.card.Card;
import talratia.card.Pack;
import talratia.card.Rank;
import talratia.card.Suit;

// the game of Sixty-six between the player and the computer
public final class TalratiaGame {

    // status bits of the computer's move, as TalratiaGameCanvas.checkGameActionStatus reads them
    public static final int GAME_CLOSED = 1;
    public static final int COUPLE_PLAYED = 2;
    public static final int TRUMP_CARD_CHANGED = 4;

    public final GamePlayer player = new GamePlayer(Text.Player);
    public final GamePlayer computer = new GamePlayer(Text.Computer);
    // the deck: its last card is the trump card
    public final Pack gameCards = new Pack();
    // the player who leads the current trick
    public GamePlayer Move;
    /**
     * Who closed the game, or null while it is open.
     */
    public GamePlayer PlayerClosedGame;

    private Suit trumpSuit;
    /**
     * The GAME_CLOSED, COUPLE_PLAYED and TRUMP_CARD_CHANGED bits set during the current move.
     */
    private int gameActionStatus;
    private final Random random = new Random();

    /**
     * The saved deck and closer used by copyState and restoreState.
     */
    private final Pack copyGameCards = new Pack();
    private GamePlayer copyPlayerClosedGame;

    // the first game: the player leads
    public void newGame() {
        newGame(player);
    }

    public void newGame(GamePlayer move) {
        final Pack fullPack = Pack.createFullPack();
        gameCards.clear();
        while (!fullPack.isEmpty()) {
            // Takes one of the remaining cards at random each time until the full pack is used up.
            gameCards.add(fullPack.remove(random.nextInt(fullPack.getSize())));
        }
        player.newGame(gameCards);
        computer.newGame(gameCards);
        // The last card of the deck is the trump card.
        trumpSuit = gameCards.getCard(gameCards.getSize() - 1).getSuit();
        Move = move;
        PlayerClosedGame = null;
        gameActionStatus = 0;
    }

    public Suit getTrumpSuit() {
        return trumpSuit;
    }

    private GamePlayer getOpponent(GamePlayer gamePlayer) {
        return (gamePlayer == player) ? computer : player;
    }

    public boolean isPlayerTurn(GamePlayer gamePlayer) {
        // It is a player's turn when they have not played yet and either the opponent has played
        // or they lead. If the computer leads and has played, the player's turn is true.
        return (gamePlayer.PlayedCard == null) && ((getOpponent(gamePlayer).PlayedCard != null) || (Move == gamePlayer));
    }

    public boolean isBothPlayed() {
        return (player.PlayedCard != null) && (computer.PlayedCard != null);
    }

    // the deck is gone or the game is closed: no cards are drawn and answers are obliged
    public boolean isObligatoryMode() {
        return gameCards.isEmpty() || isClosedGame();
    }

    public int validatePlayerMove(GamePlayer gamePlayer, GamePlayer rival, Card card) {
        // Any card may be played when leading or while cards can still be drawn; otherwise the
        // player's validateObligatoryAnswer decides.
        if ((rival.PlayedCard == null) || !isObligatoryMode()) {
            return GamePlayer.PLAYER_CAN_PLAY;
        }
        return gamePlayer.validateObligatoryAnswer(card, rival.PlayedCard, trumpSuit);
    }

    private BasicGameAdviser getAdviser() {
        // A closed game comes before an empty deck, because a closed game can still have cards in
        // the deck.
        if (isClosedGame()) {
            return new ClosedGameAdviser(this);
        }
        if (gameCards.isEmpty()) {
            return new ObligatoryGameAdviser(this);
        }
        return new OrdinaryGameAdviser(this);
    }

    public void getAICard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        // Cleared first, so only bits set during this move remain.
        gameActionStatus = 0;
        aiPlayer.PlayedCard = aiPlayer.cards.remove(getAdviser().getCard(aiPlayer, stPlayer));
    }

    public int getGameActionStatus() {
        return gameActionStatus;
    }

    public Card getCloseGameAttackCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        return new ClosedGameAdviser(this).getAttackCard(aiPlayer, stPlayer);
    }

    // collects the trick for its winner, who leads next; false when the game is over
    public boolean nextTour() {
        final GamePlayer second = getOpponent(Move);
        // The answerer wins with a higher card of the led suit, or with a trump against a lead
        // that is not a trump; otherwise the leader wins. With Hearts as trumps, an Ace of Clubs
        // answered by a Nine of Hearts goes to the answerer.
        final boolean secondWins = second.PlayedCard.isFromSameSuitAndBigger(Move.PlayedCard) ||
                (second.PlayedCard.getSuit().equals(trumpSuit) && !Move.PlayedCard.getSuit().equals(trumpSuit));
        final GamePlayer winner = secondWins ? second : Move;

        winner.hands.add(Move.PlayedCard);
        winner.hands.add(second.PlayedCard);
        // Clearing both played cards lets isPlayerTurn and isBothPlayed start afresh for the next
        // trick.
        player.PlayedCard = null;
        computer.PlayedCard = null;
        Move = winner;

        if (!isObligatoryMode()) {
            // The winner draws first from the front of the deck, so the trump card at the end is
            // drawn last.
            winner.cards.add(gameCards.remove(0));
            getOpponent(winner).cards.add(gameCards.remove(0));
            player.cards.arrange();
            computer.cards.arrange();
        }

        if (winner.cards.isEmpty()) {
            // the last trick wins, but not for one who closed the game and has less than 66
            calculateFuturePoints((isPlayerClosed(winner) && !canEndGame(winner)) ? getOpponent(winner) : winner);
            return false;
        }
        // Once no cards are drawn, reaching 66 ends the game; before that, play continues even at
        // 66.
        return !(isObligatoryMode() && canEndGame(winner));
    }

    public boolean canEndGame(GamePlayer gamePlayer) {
        return gamePlayer.getPoints(trumpSuit) >= 66;
    }

    // gives the winner of the game its game points
    public void calculateFuturePoints(GamePlayer winner) {
        final GamePlayer loser = getOpponent(winner);
        // Three games when the loser took no trick, two when the loser has under 33 points,
        // otherwise one. A loser with 40 points gives the winner 1.
        if (loser.hands.isEmpty()) {
            winner.LittleGames += 3;
        } else if (loser.getPoints(trumpSuit) < 33) {
            winner.LittleGames += 2;
        } else {
            winner.LittleGames += 1;
        }
        // At 11 little games the winner gains a big game and both little counts restart.
        if (winner.LittleGames >= 11) {
            winner.BigGames++;
            winner.LittleGames = 0;
            loser.LittleGames = 0;
        }
    }

    public boolean playerCanChangeTrumpCard(StringBuffer sb, Card card) {
        // The player may swap only when about to lead: it is their turn and the computer has not
        // played.
        if (!isPlayerTurn(player) || (computer.PlayedCard != null)) {
            sb.append(Text.YouCannotChange);
            return false;
        }
        return canChangeTrumpCard(sb, player, card);
    }

    private boolean canChangeTrumpCard(StringBuffer sb, GamePlayer gamePlayer, Card card) {
        // The order of the checks picks the message: a trick must have been taken, then the card
        // must be the Nine of trumps, then the deck must be open with more than two cards (3
        // passes, 2 does not).
        if (gamePlayer.hands.isEmpty()) {
            sb.append(Text.YouCanChangeHands);
        } else if ((card == null) || !card.getRank().equals(Rank.Nine) || !card.getSuit().equals(trumpSuit)) {
            sb.append(Text.replace(Text.YouCanChangeWith9Trump, "TRUMP", trumpSuit.toString()));
        } else if ((gameCards.getSize() <= 2) || isClosedGame()) {
            sb.append(Text.TwoCardsLeft);
        } else {
            return true;
        }
        return false;
    }

    // swaps the Nine of trumps for the trump card
    public void changeTrumpCard(Card card, GamePlayer gamePlayer) {
        gamePlayer.cards.remove(card);
        // The trump card comes off the end of the deck and the Nine takes its place, so the trump
        // suit stays the same.
        gamePlayer.cards.add(gameCards.remove(gameCards.getSize() - 1));
        gameCards.add(card);
        gamePlayer.cards.arrange();
    }

    // the computer, about to lead, changes the trump card when it may
    public void changeTrumpCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        final Card nine = aiPlayer.cards.findCard(Rank.Nine, trumpSuit);
        // The buffer is thrown away, since the computer needs no message; a null nine is refused
        // by the card check.
        if (canChangeTrumpCard(new StringBuffer(), aiPlayer, nine)) {
            changeTrumpCard(nine, aiPlayer);
            gameActionStatus |= TRUMP_CARD_CHANGED;
        }
    }

    public boolean canClose() {
        // Closing needs an open game, more than two cards in the deck and no card on the table.
        return isNotClosedGame() && (gameCards.getSize() > 2) && (player.PlayedCard == null) && (computer.PlayedCard == null);
    }

    public void setClosedGame(GamePlayer gamePlayer) {
        PlayerClosedGame = gamePlayer;
        gameActionStatus |= GAME_CLOSED;
    }

    public boolean isClosedGame() {
        return PlayerClosedGame != null;
    }

    public boolean isNotClosedGame() {
        return !isClosedGame();
    }

    public boolean isPlayerClosed(GamePlayer gamePlayer) {
        return PlayerClosedGame == gamePlayer;
    }

    public void setCoupleMessage(GamePlayer gamePlayer, Card card) {
        gamePlayer.couples.setCouple(card.getSuit());
        gameActionStatus |= COUPLE_PLAYED;
    }

    public void copyState() {
        // Keeps one snapshot, and a later call overwrites it.
        player.copyState();
        computer.copyState();
        copyGameCards.copyFrom(gameCards);
        copyPlayerClosedGame = PlayerClosedGame;
    }

    public void restoreState() {
        player.restoreState();
        computer.restoreState();
        gameCards.copyFrom(copyGameCards);
        PlayerClosedGame = copyPlayerClosedGame;
    }

    // the card that the computer's adviser would play in the player's seat, then the lines of the tip
    public Vector getTipMessage(GamePlayer gamePlayer) {
        final Vector result = new Vector();
        // If the player has already played, only that card and a do-nothing line are returned.
        if (gamePlayer.PlayedCard != null) {
            result.addElement(gamePlayer.PlayedCard);
            result.addElement(Text.DoNothing);
            return result;
        }

        // The real status is saved and cleared so that the bits the adviser sets can be read on
        // their own; it is put back at the end.
        final int status = gameActionStatus;
        gameActionStatus = 0;
        // Taken before the adviser runs on the player's behalf, so that restoreState can undo what
        // the trial changed.
        copyState();
        final Card card = getAdviser().getCard(gamePlayer, getOpponent(gamePlayer));
        result.addElement(card);
        result.addElement(Text.PlayTip);
        if ((gameActionStatus & TRUMP_CARD_CHANGED) != 0) {
            result.addElement(Text.ChangeTrumpCard);
        }
        if ((gameActionStatus & GAME_CLOSED) != 0) {
            result.addElement(Text.CloseTheGame);
        }
        // A couple counts only when leading. It is recorded before canEndGame is asked, which
        // picks between the stop line and the continue line.
        if ((getOpponent(gamePlayer).PlayedCard == null) && gamePlayer.cards.hasCouple(card)) {
            gamePlayer.couples.setCouple(card.getSuit());
            result.addElement(Text.YouHaveCoupleOf);
            result.addElement(canEndGame(gamePlayer) ? Text.PlayAndStop : Text.PlayAndContinue);
        }
        result.addElement(Text.PlayCard);
        restoreState();
        gameActionStatus = status;
        return result;
    }
}
