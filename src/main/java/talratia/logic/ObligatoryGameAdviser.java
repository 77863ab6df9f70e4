package talratia.logic;

import talratia.card.Card;
import talratia.card.Pack;
import talratia.card.PackIterator;
import talratia.card.Rank;
import talratia.card.Suit;
import talratia.card.SuitIterator;

/*
 *  Съветник за избор на карта при задължителна игра
 */
public final class ObligatoryGameAdviser extends BasicGameAdviser {
    
    public ObligatoryGameAdviser(TalratiaGame game) {
		super(game);
    }
	/*
     *  Играем първи
     */
    protected Card getAttackCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result;

        // Сумарна атака
        if ((result = getTotalAttack(aiPlayer, stPlayer)) != null) {
            return checkForCoupleMessage(aiPlayer, result);
        }

        // Сумарна атака на противника
        if ((result = getEnemyTotalAttack(aiPlayer, stPlayer)) != null) {
            return checkForCoupleMessage(aiPlayer, result);
        }

        // Защита срещу 40-ка
        if ((result = getDefenceAgainstForty(aiPlayer, stPlayer)) != null) {
            return checkForCoupleMessage(aiPlayer, result);
        }

        // Сват
        if ((result = getCoupleCard(aiPlayer)) != null) {
            // The couple card is returned without a separate announcement here.
            return result;
        }

        // Защитна в атака без лузване
        if ((result = getDefenceInAttackWithoutLoose(aiPlayer, stPlayer)) != null) {
            return result;
        }

        // Единична ръка
        if ((result = getSingleHand(aiPlayer, stPlayer)) != null) {
            return result;
        }

        // Задължен със сила
        if ((result = forceToPlayTrump(aiPlayer, stPlayer)) != null) {
            return result;
        }

        // Най-малката карта
        return aiPlayer.cards.findTheSmallestOfAll();
    }

    /*
     *  Противникът е играл първи
     */
    protected Card getDefenceCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;

        // По-голям от същия цвят
        if ((result = getBigger(aiPlayer, stPlayer)) != null) {
            return result;
        }

        // По-малък от същия цвят
        if ((result = getSmaller(aiPlayer, stPlayer)) != null) {
            return result;
        }

        // Без лузване с коз
        if ((result = getTrumpCard(aiPlayer, stPlayer)) != null) {
            return result;
        }

        // Без лузване не коз
        if ((result = getNoNeed(aiPlayer, stPlayer)) != null) {
            return result;
        }

        // Дай най-малката карта
        return aiPlayer.cards.findTheSmallestOfAll();
    }

    // Алгоритъм за намиране на карта при сумарна атака на противника
    private Card getEnemyTotalAttack(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card card = null;

        // Roles are swapped to check whether the opponent could reach 66 by a total attack.
        if (getTotalAttack(stPlayer, aiPlayer) != null) {
            card = getSingleHand(aiPlayer, stPlayer);
        }

        return card;
    }

    // Проверка за сват преди хвърляне на карта
    private Card checkForCoupleMessage(GamePlayer aiPlayer, Card card) {
        // A card that belongs to a couple is announced before it is played.
        if (aiPlayer.cards.hasCouple(card)) {
            game.setCoupleMessage(aiPlayer, card);
        }

        return card;
    }

    // Единична ръка - при хвърляне на тази карта ще вземем сигурна ръка
    private Card getSingleHand(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Pack aiPack = new Pack(aiPlayer.cards);
        Pack stPack = new Pack(stPlayer.cards);
        Pack hands = new Pack();
        SuitIterator suitIterator = Suit.getSuitIterator();

        while (suitIterator.hasNext()) {
            Suit suit = suitIterator.next();

            // Only the first suit that gives a winning hand is used. Its card is the first one in
            // hands.
            if (getSingleHandPoints(aiPack, stPack, hands, suit) != 0) {
                return hands.getCard(0);
            }
        }

        return null;
    }

    // Алгоритъм за намиране на карта при подобна на атака защита,
    // но без риск да се загуби. Картата се играе само ако след
    // хвърлянето ѝ противникът не получава сумарно предимство
    private Card getDefenceInAttackWithoutLoose(GamePlayer aiPlayer, GamePlayer stPlayer) {
    	Card result = getDefenceInAttack(aiPlayer, stPlayer);
        
        if (result != null
                && canPlayObligatoryAttackWithoutLoose(aiPlayer, stPlayer, result)) {
            return result;
        }
        
        return null;
    }

    // Алгоритъм за намиране на карта при подобна на атака защита,
    // но без проверка за безопасност
    private Card getDefenceInAttack(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;

        // Задължена със сила
        if ((result = forceToPlayTrump(aiPlayer, stPlayer)) != null) {
            return result;
        }

        // Изпрати в касата
        PackIterator it = aiPlayer.cards.getIterator();

        while (it.hasNext()) {
            Card cCard = it.next();
            Card pSCard = stPlayer.cards.findTheSmallestOfSuit(cCard.getSuit());
            // Our best card in this suit is below even the opponent's smallest one, so the suit is
            // lost anyway and we give its smallest card.
            Card cBCard = aiPlayer.cards.findTheBiggestOfSuit(cCard.getSuit());
            if (cBCard != null && pSCard != null &&
                    pSCard.getRank().compareTo(cBCard.getRank()) > 0) {
                return aiPlayer.cards.findTheSmallestOfSuit(cCard.getSuit());
            }
        }

        // Изпрати в касата - 2
        PackIterator it1 = aiPlayer.cards.getIterator();

        while (it1.hasNext()) {
            Card cCard = it1.next();
            if (aiPlayer.cards.hasNextFromSameSuit(cCard)) {
                // Keeps the lowest ranked card that passes hasNextFromSameSuit.
                if (result == null || result.getRank().compareTo(cCard.getRank()) > 0) {
                    result = cCard;
                }
            }
        }

        // Единична карта, която така или иначе ще загубим
        if (result == null) {
            result = findSingleLoose(aiPlayer, stPlayer);
        }

        return result;
    }

    // По-голям от същия цвят
    private Card getBigger(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result;

        // Нямам карти от зададения цвят
        if ((result = aiPlayer.cards.findTheBiggestOfSuit(stPlayer.PlayedCard.getSuit())) == null) {
            return null;
        }

        // Противникът няма други карти от цвета на атаката - бия само ако имам по-голяма
        if (stPlayer.cards.getSuitCount(stPlayer.PlayedCard.getSuit()) == 0 &&
                result.getRank().compareTo(stPlayer.PlayedCard.getRank()) > 0) {
            return result;
        }

        if (stPlayer.cards.getSuitCount(stPlayer.PlayedCard.getSuit()) >= 1) {
            // Our biggest card also beats the opponent's biggest remaining card. We beat with the
            // next card down when it is enough and keep the top card.
            if (result.getRank().compareTo(
                        stPlayer.cards.findTheBiggestOfSuit(
                                stPlayer.PlayedCard.getSuit()).getRank()) > 0) {

                Card bcSecond = aiPlayer.cards.findTheBiggestBefore(result);

                if (bcSecond != null &&
                        bcSecond.getRank().compareTo(stPlayer.PlayedCard.getRank()) > 0) {
                    return bcSecond;
                }
            }
            else {
            	// Our card sits between two opponent cards of the same suit.
            	boolean hook = stPlayer.cards.hasPrevFromSameSuit(result) &&
                    stPlayer.cards.hasNextFromSameSuit(result);
                
            	// Картата ни е заградена от картите на противника
                if ((hook || aiPlayer.cards.getSuitCount(stPlayer.PlayedCard.getSuit()) == 2)
                        && result.getRank().compareTo(stPlayer.PlayedCard.getRank()) > 0) {
                    return result;
                }
            }
        }

        // Otherwise we beat with the smallest card above the played one.
        return aiPlayer.cards.findTheSmallestAfter(stPlayer.PlayedCard);
    }

    // По-малък от същия цвят
    private Card getSmaller(GamePlayer aiPlayer, GamePlayer stPlayer) {
        return aiPlayer.cards.findTheSmallestOfSuit(stPlayer.PlayedCard.getSuit());
    }

    // Без лузване с коз
    private Card getTrumpCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;
        Card aiCard = aiPlayer.cards.findTheBiggestOfSuit(game.getTrumpSuit());
        Card stCard = stPlayer.cards.findTheBiggestOfSuit(game.getTrumpSuit());

        // Нямаме коз
        if (aiCard == null) {
            return result;
        }

        // При коз сват пазим папа и дамата - първо 10, 9, вале, после асо
        if (aiPlayer.cards.hasCouple(game.getTrumpSuit())) {
            if ((result = aiPlayer.cards.findCard(Rank.Ten, game.getTrumpSuit())) != null) {
                return result;
            }
            if ((result = aiPlayer.cards.findCard(Rank.Nine, game.getTrumpSuit())) != null) {
                return result;
            }
            if ((result = aiPlayer.cards.findCard(Rank.Jack, game.getTrumpSuit())) != null) {
                return result;
            }
            if ((result = aiPlayer.cards.findCard(Rank.Ace, game.getTrumpSuit())) != null) {
                return result;
            }
        }

        // Най-големият ни коз е по-голям от този на противника
        if (stCard != null && stCard.getRank().compareTo(aiCard.getRank()) < 0) {
            return aiPlayer.cards.findTheSmallestOfSuit(game.getTrumpSuit());
        }

        // Противникът има по-голям коз
        if (stCard != null && stCard.getRank().compareTo(aiCard.getRank()) > 0) {
            // With exactly two trumps we give the bigger one and keep the smaller.
            if (aiPlayer.cards.getSuitCount(game.getTrumpSuit()) == 2) {
                return aiCard;
            }
            result = aiPlayer.cards.findTheSmallestOfSuit(game.getTrumpSuit());
            // With more trumps we give the second smallest, or the smallest when it is the only
            // one.
            if (aiPlayer.cards.findTheSmallestAfter(result) != null) {
                return aiPlayer.cards.findTheSmallestAfter(result);
            }

            return result;
        }

        // Reached when the opponent has no trump or holds one of the same rank.
        return aiPlayer.cards.findTheSmallestOfSuit(game.getTrumpSuit());
    }

    // Ред ми е - без лузване, не коз
    private Card getNoNeedWithoutSingleLoose(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;
        PackIterator it = aiPlayer.cards.getIterator();

        while (it.hasNext()) {
            Card caiCard = it.next();
            Card aiCard = aiPlayer.cards.findTheBiggestOfSuit(caiCard.getSuit());
            Card stCard = stPlayer.cards.findTheBiggestOfSuit(caiCard.getSuit());
            // Picks the smallest card in a suit where the opponent has no cards or has no card
            // above our biggest.
            if ((stCard == null || stCard.getRank().compareTo(aiCard.getRank()) < 0) &&
                    (result == null || result.getRank().compareTo(caiCard.getRank()) > 0)) {
                result = caiCard;
            }
        }

        return result;
    }

    // Ред ми е - без лузване
    private Card getNoNeed(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = getNoNeedWithoutSingleLoose(aiPlayer, stPlayer);

        // Единична карта, която така или иначе ще загубим
        if (result == null) {
            result = findSingleLoose(aiPlayer, stPlayer);
        }

        return (canPlayWithoutLoose(stPlayer, result) ? result : null);
    }

    // Най-малката некозова карта от цвят, който противникът няма -
    // принуждава го да играе коз
    private Card forceToPlayTrump(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;
        PackIterator it = aiPlayer.cards.getIterator();

        while (it.hasNext()) {
            Card cCard = it.next();
            // A non-trump card from a suit the opponent lacks forces a trump or a discard.
            if (!cCard.getSuit().equals(game.getTrumpSuit()) &&
                    stPlayer.cards.findTheBiggestOfSuit(cCard.getSuit()) == null &&
                    (result == null || result.getRank().compareTo(cCard.getRank()) > 0)) {
                result = cCard;
            }
        }

        return (canPlayWithoutLoose(stPlayer, result) ? result : null);
    }

    // Алгоритъм за намиране на карта при сумарна атака
    private Card getTotalAttack(GamePlayer aiPlayer, GamePlayer stPlayer) {
        int futurePoints = 0;
        // The counters below remove cards from the packs they get, so they work on copies and
        // leave the players' hands untouched.
        Pack aiPack = new Pack(aiPlayer.cards);
        Pack stPack = new Pack(stPlayer.cards);
        Pack hands = new Pack();

        // Сигурните
        futurePoints += getSureHandsPoints(aiPack, stPack, hands);

        // Допускаме, че в атакуваните цветове противника няма да даде коз
        futurePoints += getHandsNoTrump(aiPack, stPack, hands);

        // Сват
        int eventCouple = getEventualCouplePoints(aiPack);

        // Reaching 66 wins. For example, 30 from sure hands, 20 from a couple and 16 already
        // scored give exactly 66, so we attack.
        boolean hasEnoughPoints = futurePoints + eventCouple + aiPlayer.getPoints(game.getTrumpSuit()) >= 66
                && !hands.isEmpty();

        // When the simulation used up all the opponent's cards, we attack even without 66.
        if (!hasEnoughPoints && !stPack.isEmpty()) {
            return null;
        }

        return getSuitableCard(hands);
    }

    // Когато противникът няма коз, вземаме ръцете в цветовете, които той няма
    private int getHandsNoTrump(Pack aiPack, Pack stPack, Pack hands) {
        int result = 0;

        // Ако противникът има коз, игнорираме тази възможност
        if (stPack.findTheSmallestOfSuit(game.getTrumpSuit()) == null) {
            Pack paiPack = new Pack();
            PackIterator it = aiPack.getIterator();

            // Нашите карти в цветове, които противникът няма
            while (it.hasNext()) {
                Card caiCard = it.next();
                Card bpsc = stPack.findTheBiggestOfSuit(caiCard.getSuit());

                // В цвят, в който противникът се е оголил
                if (bpsc == null) {
                    paiPack.add(caiCard);
                }
            }

            // Противникът отговаря на всяка от тях с най-малката си карта
            PackIterator it1 = paiPack.getIterator();

            while (it1.hasNext()) {
                Card stSmallestCard = stPack.findTheSmallestOfAll();
                Card cpaiCard = it1.next();

                result += Card.getPoints(cpaiCard) + Card.getPoints(stSmallestCard);
                if (aiPack.hasCouple(cpaiCard.getSuit()) &&
                        cpaiCard.isKingOrQueen()) {
                    result += getCouplePoints(cpaiCard.getSuit());
                }

                hands.add(aiPack.remove(cpaiCard));
                stPack.remove(stSmallestCard);
                hands.add(stSmallestCard);
            }
        }

        return result;
    }

    // Сигурните ръце
    private int getSureHandsPoints(Pack aiPack, Pack stPack, Pack hands) {
        int result = 0;
        int total = 0;
        SuitIterator suitIterator = Suit.getSuitIterator();

        while (suitIterator.hasNext()) {
            Suit suit = suitIterator.next();

            // Each call that returns points removes one card from each pack, so the loop ends. It
            // stops at the first call that returns 0.
            while ((result = getSingleHandPoints(aiPack, stPack, hands, suit)) != 0) {
                total += result;
            }
        }

        return total;
    }

    // Събира точките от ръка и добавя двете карти в списъка
    private int getSingleHandPoints(Pack aiPack, Pack stPack, Pack hands, Suit suit) {
        int result = 0;
        Card aiCard = aiPack.findTheBiggestOfSuit(suit);
        Card stCard = stPack.findTheBiggestOfSuit(suit);

        // Имаме карта по-голяма от противниковата
        if (aiCard != null && stCard != null &&
                aiCard.getRank().compareTo(stCard.getRank()) > 0) {
            // The opponent answers a beaten suit with the smallest card of that suit, not the
            // biggest.
            stCard = stPack.findTheSmallestOfSuit(suit);

            result = Card.getPoints(aiCard) + Card.getPoints(stCard);
            // The couple bonus is checked before aiCard is removed, while both cards of the couple
            // are still in the pack.
            if (aiPack.hasCouple(suit) && aiCard.isKingOrQueen()) {
                result += getCouplePoints(suit);
            }

            aiPack.remove(aiCard);
            // Our card is added before the opponent's, so hands.getCard(0) is the card we play.
            hands.add(aiCard);
            stPack.remove(stCard);
            hands.add(stCard);
        }

        return result;
    }

    // Най-малката единична карта, която противникът може да бие
    private Card findSingleLoose(GamePlayer aiPlayer, GamePlayer stPlayer) {
        Card result = null;
        PackIterator it = aiPlayer.cards.getIterator();

        while (it.hasNext()) {
            Card card = it.next();
            Card stBiggestSuitCard = stPlayer.cards.findTheBiggestOfSuit(card.getSuit());
            // Only single cards in a suit are considered. The opponent's biggest card in that suit
            // must beat the card.
            boolean isSingleCard = (aiPlayer.cards.getSuitCount(card.getSuit()) == 1);
            
            if (isSingleCard && stBiggestSuitCard != null &&
                    stBiggestSuitCard.getRank().compareTo(card.getRank()) > 0 &&
                    (result == null || result.getRank().compareTo(card.getRank()) > 0)) {
                result = card;
            }
        }

        return (canPlayWithoutLoose(stPlayer, result) ? result : null);
    }

    // Защита срещу 40-ка
    private Card getDefenceAgainstForty(GamePlayer aiPlayer, GamePlayer stPlayer) {
        // The opponent holds the trump couple, so we take a sure hand and keep the lead.
        if (stPlayer.hasCouple(game.getTrumpSuit())) {
            return getSingleHand(aiPlayer, stPlayer);
        }

        return null;
    }

    // Проверява дали противникът не може да стигне 66 след отговора си на картата
    private boolean canPlayObligatoryAttackWithoutLoose(GamePlayer aiPlayer, GamePlayer stPlayer,
                                               Card card) {
        // Simulates the opponent's reply and then runs the hand counters on the live packs, which
        // remove cards. The state is restored in finally, so it is also restored after each early
        // return.
        game.copyState();

        try {
            // With no opponent cards there is no reply to simulate, so the card counts as unsafe.
            if (stPlayer.cards.isEmpty()) {
                return false;
            }

            aiPlayer.PlayedCard = card;
            // Roles are swapped so the opponent's reply is predicted with this same defence logic.
            Card futureCard = getDefenceCard(stPlayer, aiPlayer);

            // Противникът взема ръката
            if (futureCard.getSuit().equals(card.getSuit()) &&
                    futureCard.getRank().compareTo(card.getRank()) > 0 ||
                    futureCard.getSuit().equals(game.getTrumpSuit()) && !card.getSuit().equals(game.getTrumpSuit())) {

                // Проверка дали противникът има още сигурни ръце
                int eventCouple = getEventualCouplePoints(stPlayer.cards);
                int futurePoints = Card.getPoints(futureCard) + Card.getPoints(card) + eventCouple;

                // If that hand alone brings the opponent to 66, the attack is refused before any
                // cards are removed.
                if ((futurePoints + stPlayer.getPoints(game.getTrumpSuit())) >= 66) {
                    return false;
                }

                aiPlayer.cards.remove(card);
                stPlayer.cards.remove(futureCard);

                Pack hands = new Pack();

                // Сигурните
                futurePoints += getSureHandsPoints(stPlayer.cards, aiPlayer.cards, hands);

                // Допускаме, че в атакуваните цветове противника няма да даде коз
                futurePoints += getHandsNoTrump(stPlayer.cards, aiPlayer.cards, hands);

                return futurePoints + stPlayer.getPoints(game.getTrumpSuit()) < 66;
            }

            return true;
        } finally {
            game.restoreState();
        }
    }
}
