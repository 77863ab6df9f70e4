/*
 * Holds one player's state: the cards in hand, the scored cards whose points are counted,
 * announced couples, the card just played and running game tallies. newGame deals six cards from
 * the front of the game pack. copyState and restoreState snapshot and bring back the hand, the
 * scored cards, the couples and the played card. validateObligatoryAnswer checks a reply against
 * the suit and trump obligations, and replacePoints swaps the real tallies with stored ones.
 */
package talratia.logic;

import talratia.card.Card;
import talratia.card.Pack;
import talratia.card.Suit;

public final class GamePlayer {

    /**
     * Result codes of validateObligatoryAnswer, where PLAYER_CAN_PLAY marks an allowed card.
     */
    public static final int PLAYER_CAN_PLAY = 0;
    public static final int PLAYER_NOT_VALID_CARD = 1;
    public static final int SAME_COLOR_ERROR = 2;
    public static final int HAVE_BIGGER_ERROR = 3;
    public static final int NOT_PLAY_TRUMP_ERROR = 4;

    /**
     * cards is the hand; hands holds the scored cards whose points getPoints sums.
     */
    public final Pack cards = new Pack();
    public final Pack hands = new Pack();

    private final Pack copyCards = new Pack();
    private final Pack copyHands = new Pack();

    public final Couples couples = new Couples();
    public int LittleGames = 0;
    public int BigGames = 0;

    private int futLittleGames = 0;  // stores possible little games
    private int futBigGames = 0;     // stores possible big games

    public Card PlayedCard = null;
    private Card copyPlayedCard;

    private String name;
    private static final int CARD_COUNT = 6;

    public GamePlayer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Removes six cards from index 0 of gameCards, so the pack must hold at least six. LittleGames
     * and BigGames are kept across games.
     */
    public void newGame(Pack gameCards) {
        cards.clear();
        hands.clear();
        couples.clear();

        for (int i = 0; i < CARD_COUNT; i++) {
            cards.add(gameCards.remove(0));
        }

        cards.arrange();

        PlayedCard = null;
    }

    public void copyState() {
        copyCards.copyFrom(cards);
        copyHands.copyFrom(hands);
        couples.copyState();
        copyPlayedCard = PlayedCard;
    }

    public void restoreState() {
        cards.copyFrom(copyCards);
        hands.copyFrom(copyHands);
        couples.restoreState();
        PlayedCard = copyPlayedCard;
    }

    public int getPoints(Suit trumpSuit) {
        int result = 0;
        for (int i = 0; i < hands.getSize(); i++) {
            result += Card.getPoints(hands.getCard(i));
        }

        // Couple points count only once at least one card is scored; a 20-point couple with no
        // scored cards yields 0.
        if (hands.getSize() > 0) {
            result += couples.getCouplePoints(trumpSuit);
        }

        return result;
    }

    public boolean hasCouple(Suit suit) {
        return cards.hasCouple(suit);
    }


    /**
     * A higher card of the led suit is always allowed. Otherwise the led suit must be followed,
     * then beaten when the hand can beat it, and when the suit cannot be followed a trump is
     * required if one is held.
     */
    public int validateObligatoryAnswer(Card ownCard, Card rivalCard, Suit trumpSuit) {
        if (ownCard.getSuit().equals(rivalCard.getSuit()) &&
            (ownCard.getRank().compareTo(rivalCard.getRank()) > 0)) {
            return PLAYER_CAN_PLAY;
        }

        boolean haveSameColor = false;
        boolean haveBigger = false;
        boolean haveTrump = false;
        for (int i = 0; i < cards.getSize(); i++) {

            if (cards.getCard(i).getSuit().equals(rivalCard.getSuit())) {
                haveSameColor = true;
                if (cards.getCard(i).getRank().compareTo(rivalCard.getRank()) > 0) {
                    haveBigger = true;
                }
            }

            if (cards.getCard(i).getSuit().equals(trumpSuit)) {
                haveTrump = true;
            }
        }

        if (!ownCard.getSuit().equals(rivalCard.getSuit()) && haveSameColor) {
            return SAME_COLOR_ERROR;
        }

        if (ownCard.getSuit().equals(rivalCard.getSuit()) && haveBigger) {
            return HAVE_BIGGER_ERROR;
        }

        if (!haveSameColor && haveTrump && !ownCard.getSuit().equals(trumpSuit)) {
            return NOT_PLAY_TRUMP_ERROR;
        }

        return PLAYER_CAN_PLAY;
    }

    public void copyRealToFuturePoints() {
        futLittleGames = LittleGames;
        futBigGames = BigGames;
    }

    /**
     * A swap, not a copy, so calling it twice restores the original tallies.
     */
    public void replacePoints() {
        int rep = futLittleGames;
        futLittleGames = LittleGames;
        LittleGames = rep;

        rep = futBigGames;
        futBigGames = BigGames;
        BigGames = rep;
    }
}
