/*
 * Plays the computer's cards with a fixed order of fallbacks: getAttackCard tries each source of a
 * lead card in turn, and getDefenceCard tries each kind of answer to the opponent's card. The
 * attack side uses hasPowerTrumps and the opponent's possible cards from the base class to decide
 * whether to play strong cards. When a lead card belongs to a couple, the game is told through
 * setCoupleMessage. Each private helper returns null to pass control to the next step.
 */
package talratia.logic;

import talratia.card.Card;
import talratia.card.Pack;
import talratia.card.PackIterator;
import talratia.card.Rank;
import talratia.card.RankIterator;
import talratia.card.Suit;
import talratia.card.SuitIterator;

/**
 * Each step below returns the first non-null card, so the Ace of trump outranks every later
 * choice, including announcing a trump couple.
 */
public final class ClosedGameAdviser extends BasicGameAdviser {

    public ClosedGameAdviser(TalratiaGame game) {
        super(game);
    }

    @Override
    protected Card getAttackCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result;

        // try to get the ace trump
        if ( (result = getAceTrump(aiPlayer)) != null ) {
            return result;
        }

        // try to get trump couple
        if ( (result = getTrumpCouple(aiPlayer)) != null ) {
            game.setCoupleMessage(aiPlayer, result);
            return result;
        }

        // try to close the game
        if ((result = getCloseAttackCardPowerTrumps(aiPlayer, stPlayer)) != null) {
            // A card from one of the close-attack steps is announced as a couple only when it
            // belongs to a couple still in hand.
            if (aiPlayer.cards.hasCouple(result)) {
                game.setCoupleMessage(aiPlayer, result);
            }
            return result;
        }

        // hasPowerTrumps is evaluated again on unchanged packs, so this step can only return a
        // card when the previous step's test was false.
        if ((result = getCloseAttackCardNoPowerTrumps(aiPlayer, stPlayer)) != null) {
            if (aiPlayer.cards.hasCouple(result)) {
                game.setCoupleMessage(aiPlayer, result);
            }
            return result;
        }

        // try to do a couple message
        if ( (result = getCoupleCard(aiPlayer)) != null ) {
            return result;
        }

        if ( (result = getDefenceInAttack(aiPlayer, stPlayer)) != null ) {
            return result;
        }

        // Reached only when no earlier step returned a card.
        return aiPlayer.cards.findTheSmallestOfAll();
    }


    @Override
    protected Card getDefenceCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result;

        /*  1. Bigger of the played suit
            2. Smallest of the played suit
            3. Trump
            4. Smallest any
        */

        if ( (result = getBiggerCard(aiPlayer, stPlayer)) != null ) {
            return result;
        }

        if ( (result = getSmallerCard(aiPlayer, stPlayer)) != null ) {
            return result;
        }

        if ( (result = getTrumpCard(aiPlayer, stPlayer)) != null ) {
            return result;
        }

        // Reached only when the hand holds neither the played suit nor any trump.
        return aiPlayer.cards.findTheSmallestOfAll();
    }

    /**
     * suitCount starts at -1, so the first suit is always taken, even with zero cards. The strict
     * comparison keeps the earlier suit on ties, and the smallest card of the winning suit is
     * returned.
     */
    private Card getLongestSuitCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;
        Suit suit = null;
        int suitCount = -1;
        SuitIterator it = Suit.getSuitIterator();

        // try to get the longest suit
        while (it.hasNext()) {
            Suit current = it.next();
            int count = aiPlayer.cards.getSuitCount(current);
            if (count > suitCount) {
                suit = current;
                suitCount = count;
            }
        }

        if (suit != null) {
            result = aiPlayer.cards.findTheSmallestOfSuit(suit);
        }

        return result;
    }

    /**
     * Returns the lowest-ranked card for which hasNextFromSameSuit is true; on equal ranks the
     * earlier card in the hand stays.
     */
    private Card getDoubleSuitCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;
        PackIterator it = aiPlayer.cards.getIterator();

        while (it.hasNext()) {
            Card card = it.next();
            if ( aiPlayer.cards.hasNextFromSameSuit(card) && ( (result == null) ||
                 (result.getRank().compareTo(card.getRank()) > 0) ) ) {
                result = card;
            }
        }

        return result;
    }

    private Card getDefenceInAttack(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;

        // try double suit
        if ( (result = getDoubleSuitCard(aiPlayer, stPlayer)) != null ) {
            return result;
        }

        // try the longest suit
        if ( (result = getLongestSuitCard(aiPlayer, stPlayer)) != null ) {
            return result;
        }


        return result;
    }

    private Card getBiggerCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        // Called only from defence, where PlayedCard is non-null. Returns the biggest card of the
        // played suit only if it beats the played card.
        Card result = aiPlayer.cards.findTheBiggestOfSuit(stPlayer.PlayedCard.getSuit());
        if ( (result != null) && (result.getRank().compareTo(stPlayer.PlayedCard.getRank()) > 0) ) {
            return result;
        }
        return null;
    }

    private Card getSmallerCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        return aiPlayer.cards.findTheSmallestOfSuit(stPlayer.PlayedCard.getSuit());
    }


    /**
     * Returns null without trumps. Holding the trump couple, it plays another trump, trying Ten,
     * Nine, Jack and Ace in that order, so the Queen and King stay together.
     */
    private Card getTrumpCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;

        Card aiCard = aiPlayer.cards.findTheBiggestOfSuit(game.getTrumpSuit());
        if (aiCard == null) {
            return result;
        }

        // keep the trump couple by playing another trump
        if (aiPlayer.cards.hasCouple(game.getTrumpSuit())) {
            if ( (result = aiPlayer.cards.findCard(Rank.Ten, game.getTrumpSuit())) != null ) {
                return result;
            }
            if ( (result = aiPlayer.cards.findCard(Rank.Nine, game.getTrumpSuit())) != null ) {
                return result;
            }
            if ( (result = aiPlayer.cards.findCard(Rank.Jack, game.getTrumpSuit())) != null ) {
                return result;
            }
            if ( (result = aiPlayer.cards.findCard(Rank.Ace, game.getTrumpSuit())) != null ) {
                return result;
            }
        }

        int eventCouple = getEventualCouplePoints(aiPlayer.cards);
        int futurePoints = Card.getPoints(stPlayer.PlayedCard) + Card.getPoints(aiCard);
        // Possible couple points plus the points of this trick plus current points: 20 + 15 + 31 =
        // 66 reaches the target, so the biggest trump is played.
        boolean hasEnoughPoints = eventCouple + futurePoints + aiPlayer.getPoints(game.getTrumpSuit()) >= 66;

        // play the biggest trump, because we can finish the game
        if ( hasEnoughPoints ) {
            return aiCard;
        }

        // ok, now is the time to break trump suit if it's possible
        int count = aiPlayer.cards.getSuitCount(game.getTrumpSuit());
        // With three trumps the card after the smallest one is played, as findTheSmallestAfter
        // picks it, instead of the smallest trump itself.
        if ( count == 3 ) {
            Card card = aiPlayer.cards.findTheSmallestOfSuit(game.getTrumpSuit());
            if ( card != null ) {
                return aiPlayer.cards.findTheSmallestAfter(card);
            }
        }

        if ( count == 2 ) {
            Card card = aiPlayer.cards.findTheBiggestOfSuit(game.getTrumpSuit());
            // With two trumps the bigger one is played when a higher trump of the suit may still
            // be with the opponent; otherwise the smallest trump is played below.
            if ( (card != null) && (!isTheBiggestSuitCardLeft(aiPlayer, stPlayer, card)) ) {
                return card;
            }
        }

        return aiPlayer.cards.findTheSmallestOfSuit(game.getTrumpSuit());
    }

    /**
     * Walks every rank above the card's rank and returns false as soon as the possible opponent
     * cards hold that rank in the card's suit.
     */
    private boolean isTheBiggestSuitCardLeft(GamePlayer aiPlayer, GamePlayer stPlayer, Card card) {
        RankIterator rankIterator = Rank.getRankIterator();
        Pack pack = getPossibleEnemyCards(aiPlayer, stPlayer, true);

        while((rankIterator.hasNext())) {
            Rank rank = rankIterator.next();
            if ( (rank.compareTo(card.getRank()) > 0) && (pack.findCard(rank, card.getSuit()) != null) ) {
                return false;
            }
        }

        return true;
    }

    private Card getAceTrump(GamePlayer aiPlayer) {
        return aiPlayer.cards.findCard(Rank.Ace, game.getTrumpSuit());
    }

    /**
     * For each suit, looks at the hand's top card and returns the first one that no possible
     * opponent card of that suit outranks, or whose suit the opponent cannot hold.
     */
    private Card getNoTrumpAttackCardPowerTrumps(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Pack posEnemyCards = getPossibleEnemyCards(aiPlayer, stPlayer, true);
        PackIterator it = aiPlayer.cards.getIterator();
        while (it.hasNext()) {
            Card card = it.next();
            Card biggestSuitCard = aiPlayer.cards.findTheBiggestOfSuit(card.getSuit());
            if (card.getRank().equals(biggestSuitCard.getRank())) {
                Card biggestEnemySuitCard = posEnemyCards.findTheBiggestOfSuit(card.getSuit());
                if ((biggestEnemySuitCard != null) &&
                    (biggestSuitCard.getRank().compareTo(biggestEnemySuitCard.getRank()) <= 0)) {
                    continue;
                }

                return biggestSuitCard;
            }
        }

        return null;
    }

    /**
     * Returns the hand's top card of a suit only if it beats every possible opponent card of that
     * suit and the opponent may hold more than two cards of it; suits the opponent cannot hold are
     * skipped.
     */
    private Card getSuitAttackCardNoPowerTrumps(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Pack posEnemyCards = getPossibleEnemyCards(aiPlayer, stPlayer, true);
        PackIterator it = aiPlayer.cards.getIterator();
        while (it.hasNext()) {
            Card card = it.next();
            Card biggestSuitCard = aiPlayer.cards.findTheBiggestOfSuit(card.getSuit());
            if (card.getRank().equals(biggestSuitCard.getRank())) {
                Card biggestEnemySuitCard = posEnemyCards.findTheBiggestOfSuit(card.getSuit());
                int enemySuitCount = posEnemyCards.getSuitCount(card.getSuit());
                if ((biggestEnemySuitCard != null) &&
                    (biggestSuitCard.getRank().compareTo(biggestEnemySuitCard.getRank()) > 0)) {

                    if (enemySuitCount > 2) {
                        return biggestSuitCard;
                    }
                }
            }
        }

        return null;
    }


    private Card getCloseAttackCardPowerTrumps(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result;

        // With power trumps, the biggest trump is led whenever one is held; the unbeatable side
        // card is tried only when the hand has no trump.
        if (hasPowerTrumps(aiPlayer, stPlayer, true)) {
            result = aiPlayer.cards.findTheBiggestOfSuit(game.getTrumpSuit());
            if (result != null) {
                return result;
            }

            if ((result = getNoTrumpAttackCardPowerTrumps(aiPlayer, stPlayer)) != null) {
                return result;
            }
        }

        return null;
    }

    private Card getCloseAttackCardNoPowerTrumps(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;

        if (!hasPowerTrumps(aiPlayer, stPlayer, true)) {
            if ((result = getSuitAttackCardNoPowerTrumps(aiPlayer, stPlayer)) != null) {
                return result;
            }

            if ((result = getNoTrumpAttackCardPowerTrumps(aiPlayer, stPlayer)) != null) {
                return result;
            }
        }

        return null;
    }

    private Card getTrumpCouple(GamePlayer aiPlayer) {
        if (aiPlayer.hasCouple(game.getTrumpSuit())) {
            return aiPlayer.cards.findCard(Rank.Queen, game.getTrumpSuit());
        }
        return null;
    }

}
