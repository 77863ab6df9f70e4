/*
 * Chooses the computer player's next card and leaves the strategy to subclasses. getCard picks
 * attack or defence depending on whether the opponent has played yet. The protected helpers read
 * the shared game for the trump suit and the remaining game cards. They estimate the opponent's
 * unseen cards by taking a full pack and removing everything the computer can see. Point checks
 * compare totals against 66, and getCoupleCard also posts a couple message on the game.
 */
package talratia.logic;

import talratia.card.Card;
import talratia.card.Pack;
import talratia.card.PackIterator;
import talratia.card.Rank;
import talratia.card.Suit;
import talratia.card.SuitIterator;

public abstract class BasicGameAdviser {
    protected TalratiaGame game;

    public BasicGameAdviser(TalratiaGame game) {
        this.game = game;
    }

    /**
     * A null PlayedCard on the opponent means the computer leads the trick, so the attack strategy
     * runs; any played card switches to defence.
     */
    public Card getCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        return (stPlayer.PlayedCard == null) ? getAttackCard(aiPlayer, stPlayer) : getDefenceCard(aiPlayer, stPlayer);
    }

    protected abstract Card getAttackCard(GamePlayer aiPlayer, GamePlayer stPlayer);

    protected abstract Card getDefenceCard(GamePlayer aiPlayer, GamePlayer stPlayer);

    /**
     * True while the opponent's points plus the points of card and of the opponent's played card
     * stay below 66; a sum of 50 + 10 + 5 = 65 gives true, one more point gives false.
     */
    protected boolean canPlayWithoutLoose(GamePlayer stPlayer, Card card) {
        return stPlayer.getPoints(game.getTrumpSuit()) + Card.getPoints(card) +
                Card.getPoints(stPlayer.PlayedCard) < 66;
    }

    /**
     * The trump couple is tested first so it scores 40; the suit loop also visits the trump suit,
     * but that case has already returned.
     */
    protected int getEventualCouplePoints(Pack pack) {
        if (pack.hasCouple(game.getTrumpSuit())) {
            return 40;
        }

        SuitIterator suitIterator = Suit.getSuitIterator();
        while (suitIterator.hasNext()) {
            Suit suit = suitIterator.next();
            if (pack.hasCouple(suit)) {
                return 20;
            }
        }

        return 0;
    }

    /**
     * A card of the played suit only counts if it outranks the played card. When both that card
     * and a trump exist, the higher Rank wins regardless of suit.
     */
    protected Card getTheBiggestHandCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        if (stPlayer.PlayedCard == null) {
            return null;
        }

        Card trumpCard = aiPlayer.cards.findTheBiggestOfSuit(game.getTrumpSuit());

        Card suitCard = aiPlayer.cards.findTheBiggestOfSuit(stPlayer.PlayedCard.getSuit());
        if ( (suitCard != null) && (suitCard.getRank().compareTo(stPlayer.PlayedCard.getRank()) < 0) ) {
            suitCard = null;
        }

        Card result = suitCard;
        if (trumpCard != null) {
            if (suitCard == null) {
                result = trumpCard;
            } else {
                result = (trumpCard.getRank().compareTo(suitCard.getRank()) > 0) ? trumpCard : suitCard;
            }
        }

        return result;
    }

    /**
     * Keeps the lowest-ranked hand card that is alone in its suit and is outranked by some
     * possible opponent card of that suit. The pick is dropped when canPlayWithoutLoose is false.
     */
    protected Card findSingleLooseOrdinary(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;
        PackIterator it = aiPlayer.cards.getIterator();
        while (it.hasNext()) {
            Card cCard = it.next();
            Pack pack = getPossibleEnemyCards(aiPlayer, stPlayer, true);
            Card pCard = pack.findTheBiggestOfSuit(cCard.getSuit());

            boolean isSingleCard = (aiPlayer.cards.getSuitCount(cCard.getSuit()) == 1);
            if ( isSingleCard && (pCard != null) && pCard.getRank().compareTo(cCard.getRank()) > 0 &&
                  ( (result == null) || (result.getRank().compareTo(cCard.getRank()) > 0) ) ) {
                result = cCard;
            }
        }

        return canPlayWithoutLoose(stPlayer, result) ? result : null;
    }

    /**
     * Null exactly when the opponent is under 66 now but card plus the played card would lift them
     * to 66 or more; for example 60 + 3 + 4 = 67 returns null.
     */
    protected Card checkForExitResponse(GamePlayer stPlayer, Card card) {
        return  ( (stPlayer.getPoints(game.getTrumpSuit()) < 66) &&
                    (stPlayer.getPoints(game.getTrumpSuit()) + Card.getPoints(card) +
                    Card.getPoints(stPlayer.PlayedCard) >= 66) ) ? null : card;
    }

    protected Card getCoupleCard(GamePlayer aiPlayer) {
        Card card = getRandomCoupleCard(aiPlayer);
        if (card != null) {

            game.setCoupleMessage(aiPlayer, card);
        }
        return card;
    }

    /**
     * Checks the trump couple first, then takes the first other suit with a couple in Suit
     * iteration order, and returns that couple's Queen.
     */
    protected Card getRandomCoupleCard(GamePlayer aiPlayer) {
        if (aiPlayer.hasCouple(game.getTrumpSuit())) {
            return aiPlayer.cards.findCard(Rank.Queen, game.getTrumpSuit());
        }

        SuitIterator suitIterator = Suit.getSuitIterator();
        while (suitIterator.hasNext()) {
            Suit suit = suitIterator.next();
            if (game.getTrumpSuit().equals(suit)) {
                continue;
            }
            if (aiPlayer.hasCouple(suit)) {
                return aiPlayer.cards.findCard(Rank.Queen, suit);
            }
        }

        return null;
    }

    /**
     * For a Queen or King, true when the partner of the same suit already sits in either player's
     * scored cards, or when the opponent's played card has the partner's rank; every other rank
     * returns true at once.
     */
    protected boolean noExpectForCouple(GamePlayer aiPlayer, GamePlayer stPlayer, Card card) {
        Rank rank = null;
        if (card.getRank().equals(Rank.Queen)) {
            rank = Rank.King;
        }
        if (card.getRank().equals(Rank.King)) {
            rank = Rank.Queen;
        }
        if (rank == null) {
            return true;
        }

        return
            (aiPlayer.hands.findCard(rank, card.getSuit()) != null) ||
            (stPlayer.hands.findCard(rank, card.getSuit()) != null) ||
            ( (stPlayer.PlayedCard != null) && stPlayer.PlayedCard.getRank().equals(rank) );
    }

    /**
     * When hands holds no trump it must not be empty, because getCard(0) is read to pick the suit.
     */
    protected Card getSuitableCard(Pack hands) {
        Card result = hands.findTheBiggestOfSuit(game.getTrumpSuit());
        if (result == null) {
            Card card = hands.getCard(0);
            result = hands.findTheBiggestOfSuit(card.getSuit());
        }

        return result;
    }

    /**
     * Starts from a full pack and removes the opponent's scored cards and the computer's scored
     * and held cards. withLastCard also excludes the last card of game.gameCards when any remain.
     */
    protected Pack getPossibleEnemyCards(GamePlayer aiPlayer, GamePlayer stPlayer, boolean withLastCard) {
       Pack result = Pack.createFullPack();
       result.removeAll(stPlayer.hands);
       result.removeAll(aiPlayer.hands);
       result.removeAll(aiPlayer.cards);

       if (withLastCard && (game.gameCards.getSize() > 0)) {
           result.remove(game.gameCards.getCard(game.gameCards.getSize() - 1));
       }

       return result;
   }

   /**
    * Matches the computer's trumps against the possible opponent trumps from the top down, one
    * pair per round, working on a copy of the hand. Two strong trumps against three weaker ones
    * leave one opponent trump after two rounds, so the result is false.
    */
   protected boolean hasPowerTrumps(GamePlayer aiPlayer, GamePlayer stPlayer, boolean withLastCard) {
       Pack possibleCards = getPossibleEnemyCards(aiPlayer, stPlayer, withLastCard);
       Pack copy = new Pack(aiPlayer.cards);

       Card aiTrumpCard = null, stTrumpCard = null;
       do  {
           aiTrumpCard = copy.findTheBiggestOfSuit(game.getTrumpSuit());
           stTrumpCard = possibleCards.findTheBiggestOfSuit(game.getTrumpSuit());

           if (aiTrumpCard == null) {
               return (stTrumpCard == null);
           }

           if (stTrumpCard == null) {
               return true;
           }

           if (stTrumpCard.getRank().compareTo(aiTrumpCard.getRank()) > 0) {
               return false;
           }

           copy.remove(aiTrumpCard);
           possibleCards.remove(stTrumpCard);
       } while(aiTrumpCard != null);

       return true;
   }

    protected int getCouplePoints(Suit suit) {
        return (suit.equals(game.getTrumpSuit())) ? 40 : 20;
    }

    protected boolean isTrumpCard(Card card) {
        return ( (card != null) && card.getSuit().equals(game.getTrumpSuit()) );
    }

}
