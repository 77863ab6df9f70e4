package talratia.logic;

import talratia.card.Card;
import talratia.card.Pack;
import talratia.card.PackIterator;
import talratia.card.Rank;
import talratia.card.RankIterator;

/**
 * Used for playing a normal game.
 * 
 */
public final class OrdinaryGameAdviser extends BasicGameAdviser {
	
	static final int POSSIBLE_MORE_POINTS = 6;
	
	/**
	 * @param game the talratiaGame, which holds the data for the game.
	 */
	public OrdinaryGameAdviser(TalratiaGame game) {
		super(game);
	}
	
	@Override
	protected Card getAttackCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
		
		// This runs before any card is chosen, so every check below sees the hand as it stands
		// after this call.
		this.game.changeTrumpCard(aiPlayer, stPlayer);
		Card result;
		
		// The checks run in priority order and the first non-null card is played. Checks that can
		// end the game come before the plain fallbacks, so moving one changes the play.
		if ((result = getWinCoupleCard(aiPlayer)) != null) {
			return result;
		}
		if ((result = getCloseGameCard(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getWinBiggestTrumpCard(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getWinWithPowerTrumpsHands(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getCoupleCard(aiPlayer)) != null) {
			return result;
		}
		if ((result = getSmallCard(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getTrumpCard(aiPlayer, stPlayer)) != null) {
			return result;
		}
		
		return aiPlayer.cards.findTheSmallestOfAll();
	}
	
	@Override
	protected Card getDefenceCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
		
		Card result;
		
		// Defence priorities: first a card that takes the enemy card and reaches 66, then
		// trump-based wins, then ordinary answers. The smallest card of all is the last fallback.
		if ((result = getWinHandCard(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getMaxTrumpCard(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getWinWithPowerTrumpsHands(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getLeftTwoCard(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getHandCard(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getTenOrAce(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getTrumpCard4Couple(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getSmallCard(aiPlayer, stPlayer)) != null) {
			return result;
		}
		if ((result = getTrumpCard(aiPlayer, stPlayer)) != null) {
			return result;
		}
		
		return aiPlayer.cards.findTheSmallestOfAll();
	}
	
	/**
	 * Gets the points and if they are at least 66 tries to get a couple to win.
	 * 
	 * @return the card, if this is possible, otherwise returns null.
	 */
	private Card getWinCoupleCard(GamePlayer aiPlayer) {
		Card result = null;
		// 66 is the winning total. For example, 40 eventual couple points plus 26 already taken
		// makes exactly 66, so a couple card is played.
		if (this.getEventualCouplePoints(aiPlayer.cards) + 
				aiPlayer.getPoints(this.game.getTrumpSuit()) >= 66) {
			result = this.getRandomCoupleCard(aiPlayer);
			if (result != null) {
				// The couple message is set only when a couple card was actually found.
				this.game.setCoupleMessage(aiPlayer, result); 
			}
		}
		return result;
	}
	
	
	/**
	 * Tries to close the game.
	 * @param aiPlayer - the current AI player
	 * @param stPlayer - the enemy player
	 * @return the result card, if there is a chance for closing the game, otherwise returns null.
	 */
	private Card getCloseGameCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
				
		if (this.game.canClose()	&& isSuitableToClose(aiPlayer, stPlayer)) {
			// The game is marked closed before the attack card is requested, so that card is
			// chosen for a closed game.
			this.game.setClosedGame(aiPlayer);
			return game.getCloseGameAttackCard(aiPlayer, stPlayer);
		}
		return null;
	}
	
	/**
	 * Gets the trump card to win the hand, points and couple.
	 * 
	 * @return the card, if this is possible, otherwise returns null.
	 */
	private Card getWinBiggestTrumpCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
		Card result = aiPlayer.cards.findTheBiggestOfSuit(this.game.getTrumpSuit());
		// The estimate assumes the enemy gives its smallest card to our top trump. It also adds
		// the smallest card still possible for the enemy.
		Card card = stPlayer.cards.findTheSmallestOfAll();
		// The trump must be the biggest of its suit still unseen, or the hand is not sure to be
		// won.
		if ((result != null && isTheBiggestSuitCardLeft(aiPlayer, stPlayer, result))) {
			Pack pack = super.getPossibleEnemyCards(aiPlayer, stPlayer, true);
			Card smallestCard = pack.findTheSmallestOfAll();
			int cardsPoints = Card.getPoints(result) + Card.getPoints(card) + Card.getPoints(smallestCard);
			if (cardsPoints + this.getEventualCouplePoints(aiPlayer.cards) + 
								aiPlayer.getPoints(this.game.getTrumpSuit()) >= 66) {
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Tries to get a small card, which doesn't seems to be dangerous.
	 * @param aiPlayer - the AI player
	 * @param  stPlayer - the enemy player
	 * @return the small card or null, if there is no such.
	 */
	private Card getSmallCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
		Card result = null;
		for (PackIterator it = aiPlayer.cards.getIterator(); it.hasNext();) {
			Card caiCard = it.next();
			// Aces, tens, trumps and cards that form a couple are kept back. Of the rest, the
			// lowest rank is chosen.
			if (!caiCard.getRank().equals(Rank.Ace) && !caiCard.getRank().equals(Rank.Ten)) {
				if (!caiCard.getSuit().equals(this.game.getTrumpSuit())) {
					//TODO Expected Points?
					if (!aiPlayer.cards.hasCouple(caiCard)) {
						if (result == null || 
								result.getRank().compareTo(caiCard.getRank()) > 0) {
							result = caiCard;
						}
					}
				}
			}
		}
		// If the enemy led a non-trump king and we picked a queen, the queen of the king's suit is
		// played instead when held.
		if (stPlayer.PlayedCard != null) {
			if (stPlayer.PlayedCard.getRank().equals(Rank.King) && result != null && 
							result.getRank().equals(Rank.Queen)) {
				if (!stPlayer.PlayedCard.getSuit().equals(this.game.getTrumpSuit())) {
					Card queen = aiPlayer.cards.findCard(Rank.Queen, stPlayer.PlayedCard.getSuit());
					if (queen != null) {
						result = queen;
					}
				}
			}
		}
		
		// If our card plus the enemy's played card would lift the enemy from below 66 to 66 or
		// more, this option is dropped when a lower card is held. For example, an enemy at 60
		// reaching 66 takes the game.
		if (stPlayer.getPoints(this.game.getTrumpSuit()) < 66 &&
				result != null && stPlayer.getPoints(this.game.getTrumpSuit()) + Card.getPoints(result) + 
							Card.getPoints(stPlayer.PlayedCard) >= 66) {
			
			Card smallest = aiPlayer.cards.findTheSmallestOfAll();
			if (smallest != null && smallest.getRank().compareTo(result.getRank()) < 0) {
				return null;
			}
		}
		
		return super.checkForExitResponse(stPlayer, result);
	}
	
	/**
	 * Tries to get a trump card, which doesn't seems to be dangerous.
	 * @param aiPlayer - the AI player
	 * @param  stPlayer - the enemy player
	 * @return the trump card or null, if there is no such.
	 */
	private Card getTrumpCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
		Card result = aiPlayer.cards.findCard(Rank.Jack, this.game.getTrumpSuit());
		if (result != null && (result.isFromSameSuitAndBigger(stPlayer.PlayedCard) 
								|| !isTrumpCard(stPlayer.PlayedCard))
							) {
			return result;
		}
		result = aiPlayer.cards.findCard(Rank.Nine, this.game.getTrumpSuit());
		if (result != null && (result.isFromSameSuitAndBigger(stPlayer.PlayedCard) 
								|| !isTrumpCard(stPlayer.PlayedCard))
							) {
			// The trump nine is given up only when the last pack card is a jack, at most 4 cards
			// remain, or a trump couple is held.
			if (this.game.gameCards.getCard(this.game.gameCards.getSize() - 1).getRank().equals(Rank.Jack)
					|| this.game.gameCards.getSize() <= 4) {
				return result;
			}
			if (aiPlayer.cards.hasCouple(this.game.getTrumpSuit())) {
				return result;
			}
		}
		result = aiPlayer.cards.findCard(Rank.Queen, this.game.getTrumpSuit());
		// The trump queen and king are played only when no couple is expected from them.
		if (result != null && noExpectForCouple(aiPlayer, stPlayer, result) && 
				(result.isFromSameSuitAndBigger(stPlayer.PlayedCard) 
				|| !isTrumpCard(stPlayer.PlayedCard))) {
			return result;
		}
		result = aiPlayer.cards.findCard(Rank.King, this.game.getTrumpSuit());
		if (result != null && noExpectForCouple(aiPlayer, stPlayer, result) && 
				(result.isFromSameSuitAndBigger(stPlayer.PlayedCard) 
				|| !isTrumpCard(stPlayer.PlayedCard))) {
			return result;
		}
		result = aiPlayer.cards.findCard(Rank.Ten, this.game.getTrumpSuit());
		if (result != null && (result.isFromSameSuitAndBigger(stPlayer.PlayedCard) 
								|| !isTrumpCard(stPlayer.PlayedCard))
							) {
			// When attacking, the trump ten is led if the trump ace is held or no higher trump is
			// unseen. Otherwise a ten of another suit is led if one exists.
			if (stPlayer.PlayedCard == null) {
				if (aiPlayer.cards.findCard(Rank.Ace, this.game.getTrumpSuit()) != null) {
					return result;
				}
				if (this.isTheBiggestSuitCardLeft(aiPlayer, stPlayer, result)) {
					return result;
				}
				Card otherTen = this.getTheSameRankFromOtherSuit(aiPlayer, result);
				if (otherTen != null) {
					return otherTen;
				}
			}
			// When defending, the trump ten is played once it can take or the enemy card is not a
			// trump.
			return result;
		}
		
		// The trump ace is the last choice and is returned whatever the enemy played.
		result = aiPlayer.cards.findCard(Rank.Ace, this.game.getTrumpSuit());
		if (result != null) {
			return result;
		}
		
		return null;
	}
	
	/**
	 * Tries to get a card of the same rank from another suit.
	 * @param aiPlayer - the AI player
	 * @param card - the card, which we compare with.
	 * @return the card of the same rank from another suit or null.
	 */
	private Card getTheSameRankFromOtherSuit(GamePlayer aiPlayer, Card card) {
		for (PackIterator it = aiPlayer.cards.getIterator(); it.hasNext();) {
			Card currCard = it.next();
			if (currCard.getRank().equals(card.getRank()) && 
					!currCard.getSuit().equals(card.getSuit())) {
				return currCard;
			}
		}
		return null;
	}
	
	/**
	 * Gets the biggest possible win hand card or null, if there is no possible hand win.
	 * @return the hand card or null
	 */
	private Card getWinHandCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
		Card result = this.getTheBiggestHandCard(aiPlayer, stPlayer);
		if (result != null) {
			int handPoints = Card.getPoints(result) + Card.getPoints(stPlayer.PlayedCard);
			if (handPoints + this.getEventualCouplePoints(aiPlayer.cards) + 
					aiPlayer.getPoints(this.game.getTrumpSuit()) >= 66) {
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Checks for possible trump card win.
	 * @param aiPlayer - the AI player
	 * @param stPlayer - the enemy player
	 * @return the result trump card or null/
	 */
	private Card getMaxTrumpCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
		Card result = aiPlayer.cards.findTheBiggestOfSuit(this.game.getTrumpSuit());
		// The trump must take the enemy card, either because that card is not a trump or because
		// its rank is lower.
		if (result != null && ((stPlayer.PlayedCard != null && 
				!stPlayer.PlayedCard.getSuit().equals(this.game.getTrumpSuit()) 
				|| stPlayer.PlayedCard.getRank().compareTo(result.getRank()) < 0))) {
			if (aiPlayer.getPoints(this.game.getTrumpSuit()) + Card.getPoints(stPlayer.PlayedCard) + 
					Card.getPoints(result) >= 66) {
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Tries to find a winning card, when two cards are left in the game pack.
	 * @param aiPlayer - the AI player
	 * @param stPlayer - the enemy player
	 * @return the result card or null/
	 */
	private Card getLeftTwoCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
		// This applies only when exactly two cards remain in the game pack. A trump result is
		// rejected.
		if (this.game.gameCards.getSize() == 2) {
			Card result = super.findSingleLooseOrdinary(aiPlayer, stPlayer);
			if (result != null) {
				if (result.getSuit().equals(this.game.getTrumpSuit())) {
					return null;
				}
			}
			return super.canPlayWithoutLoose(stPlayer, result) ? result : null;
		}
		return null;
	}
	
	/**
	 * Gets the highest win hand card.
	 * @return the highest win hand card.
	 */
	private Card getHandCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
		
		// Expects stPlayer.PlayedCard to be set. A card is sought only against a non-trump or the
		// trump ten.
		if (!stPlayer.PlayedCard.getSuit().equals(this.game.getTrumpSuit()) 
				|| stPlayer.PlayedCard.getRank().equals(Rank.Ten)) {
			return this.getBiggerCard(aiPlayer, stPlayer);
		}
		
		return null;
	}
	
	/**
	 * Searches in the current player pack, for the biggest 
	 *  while taking in account the PlayedCard parameter.
	 * @return the biggest card 
	 */
	private Card getBiggerCard(GamePlayer aiPlayer, GamePlayer stPlayer) {
		Card result = null;
		for (PackIterator it = aiPlayer.cards.getIterator(); it.hasNext();) {
			Card caiCard = it.next();
			if (caiCard.getSuit().equals(stPlayer.PlayedCard.getSuit())) {
				if (caiCard.getRank().compareTo(stPlayer.PlayedCard.getRank()) > 0) {
					if (this.noExpectForCouple(aiPlayer, stPlayer, caiCard)) {
						// Keeps the highest card of the led suit that beats the enemy card and is
						// not held back for a couple.
						if (result == null || result.getRank().compareTo(caiCard.getRank()) < 0) {
							result = caiCard;
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Tries to find an answer, if the enemy plays a ten or an ace.
	 * @param aiPlayer - the computer player
	 * @param stPlayer - the talratia player, who play the card.
	 * @return the card or null if no cards, which can  be played.
	 */
	private Card getTenOrAce(GamePlayer aiPlayer, GamePlayer stPlayer) {
		
		// Against the trump ten, the trump ace is played first when held.
		if (stPlayer.PlayedCard.getRank().equals(Rank.Ten) && 
				stPlayer.PlayedCard.getSuit().equals(this.game.getTrumpSuit())) {
			Card AceTrump = aiPlayer.cards.findCard(Rank.Ace, this.game.getTrumpSuit());
			if (AceTrump != null) {
				return AceTrump;
			}
		}
				
		if (stPlayer.PlayedCard.getRank().equals(Rank.Ace) ||
							stPlayer.PlayedCard.getRank().equals(Rank.Ten)) {
			if (!stPlayer.PlayedCard.getSuit().equals(this.game.getTrumpSuit())) {
				// Against a non-trump ace or ten, trumps are tried from the jack upward. The nine,
				// queen and king keep the same conditions as in getTrumpCard.
				Card result = aiPlayer.cards.findCard(Rank.Jack, this.game.getTrumpSuit());
				if (result != null) {
					return result;
				}
				result = aiPlayer.cards.findCard(Rank.Nine, this.game.getTrumpSuit());
				if (result != null) {
					if (this.game.gameCards.getCard(this.game.gameCards.getSize() - 1).getRank().equals(Rank.Jack)
							|| this.game.gameCards.getSize() == 4) {
						return result;
					}
					if (result != null) {
						if (aiPlayer.cards.hasCouple(this.game.getTrumpSuit())) {
							return result;
						}
					}
				}
				result = aiPlayer.cards.findCard(Rank.Queen, this.game.getTrumpSuit());
				if (result != null && noExpectForCouple(aiPlayer, stPlayer, result)) {
					return result;
				}
				result = aiPlayer.cards.findCard(Rank.King, this.game.getTrumpSuit());
				if (result != null && noExpectForCouple(aiPlayer, stPlayer, result)) {
					return result;
				}
				result = aiPlayer.cards.findCard(Rank.Ten, this.game.getTrumpSuit());
				if (result != null) {
					return result;
				}
				result = aiPlayer.cards.findCard(Rank.Ace, this.game.getTrumpSuit());
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the trump card for a couple, if there is.
	 * @return the trump card for the couple
	 */
	private Card getTrumpCard4Couple(GamePlayer aiPlayer, GamePlayer stPlayer) {
		Card result = this.getTrumpCard4TrumpCouple(aiPlayer);
		if (result != null) {
			return result;
		}
		// Without a trump couple to protect, getTrumpCard is tried only when some couple points
		// are expected.
		if (this.getEventualCouplePoints(aiPlayer.cards) > 0) {
			return this.getTrumpCard(aiPlayer, stPlayer);
		}
		return null;
	}
	
	/**
	 * Gets a trump card to play, while keeping the trump king or queen
	 * for a couple with the last card of the game pack.
	 * @return the trump card or null.
	 */
	private Card getTrumpCard4TrumpCouple(GamePlayer aiPlayer) {
		Card result = null;
		boolean haveNine = aiPlayer.cards.findCard(Rank.Nine, this.game.getTrumpSuit()) != null;
		// With more than 4 pack cards, the trump king or queen is kept to pair with a king or
		// queen that is the pack's last card. The jack, ten or ace is played in that order
		// instead.
		boolean canClose = (this.game.gameCards.getSize() > 4);
		if (haveNine && canClose) {
			boolean haveKingOrQueen = aiPlayer.cards.findCard(Rank.Queen, this.game.getTrumpSuit()) != null
								|| aiPlayer.cards.findCard(Rank.King, this.game.getTrumpSuit()) != null;
			boolean lastCardIsKingOrQueen = this.game.gameCards.getCard(this.game.gameCards.getSize() - 1).isKingOrQueen();
			if (haveKingOrQueen && lastCardIsKingOrQueen) {
				if ((result = aiPlayer.cards.findCard(Rank.Jack, this.game.getTrumpSuit())) != null) {
					return result;
				}
				if ((result = aiPlayer.cards.findCard(Rank.Ten, this.game.getTrumpSuit())) != null) {
					return result;
				}
				if ((result = aiPlayer.cards.findCard(Rank.Ace, this.game.getTrumpSuit())) != null) {
					return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * Checks if the AI player game is suitable to close.
	 * @return boolean value representing the result
	 */
	private boolean isSuitableToClose(GamePlayer aiPlayer, GamePlayer stPlayer) {
		
		if (isSuitableToCloseByForty(aiPlayer, stPlayer)) {
			return true;
		}
		if (this.hasPowerToClose(aiPlayer, stPlayer)) {
			return true;
		}
		if (this.hasLastCloseChance(aiPlayer, stPlayer)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks if the AI cards allow him to close by using the 40 rule.
	 * @return true, if closing by the 40 rule is suitable
	 */
	private boolean isSuitableToCloseByForty(GamePlayer aiPlayer, GamePlayer stPlayer) {
		//TODO Check for closing points
		if (stPlayer.getPoints(this.game.getTrumpSuit()) < 33) {
			boolean AceTrump = aiPlayer.cards.findCard(Rank.Ace, this.game.getTrumpSuit()) != null;
			boolean TenTrump = aiPlayer.cards.findCard(Rank.Ten, this.game.getTrumpSuit()) != null;
			boolean hasCouple = aiPlayer.cards.hasCouple(this.game.getTrumpSuit());
			int aceCount = aiPlayer.cards.getRankCount(Rank.Ace);
			if (AceTrump) {
				// The trump ace is not counted, so at least one ace of another suit is required.
				// For example, two aces with one of them trump leaves aceCount 1.
				aceCount--;
			}
			if ((AceTrump || TenTrump) && hasCouple && aceCount > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks for hand closing in the presented case, that the whole game could be in danger.
	 * @param aiPlayer - the AI player
	 * @param stPlayer - the enemy player
	 * @return the result of the hand analysis.
	 */
	private boolean hasLastCloseChance(GamePlayer aiPlayer, GamePlayer stPlayer) {
		return this.getHandsPointsLastChance(aiPlayer, stPlayer) >= 66;
	}
	
	/**
	 * Checks if the AI player has the power to close the game.
	 * @param aiPlayer - the AI player
	 * @param stPlayer - the enemy player
	 * @return boolean value representing the result
	 */
	private boolean hasPowerToClose(GamePlayer aiPlayer, GamePlayer stPlayer) {
		// Power trumps must be held, and the simulated hands must reach at least 60 rather than
		// the full 66.
		return this.hasPowerTrumps(aiPlayer, stPlayer, true) && 
								this.getHandsPoints(aiPlayer, stPlayer) >= 60;
	}
	
	/**
	 * Gets the biggest trump card, if the AI player have suitable points.
	 * @param aiPlayer - the AI player
	 * @param stPlayer - the enemy player
	 * @return the biggest trump card, if there is enough points,
	 * otherwise returns null.
	 */
	private Card getWinWithPowerTrumpsHands(GamePlayer aiPlayer, GamePlayer stPlayer) {
		
		if (this.hasPowerTrumps(aiPlayer, stPlayer, false) && 
							this.getHandsPointsPowerTrump(aiPlayer, stPlayer) >= 60) {
			return aiPlayer.cards.findTheBiggestOfSuit(this.game.getTrumpSuit());
		}
		return null;
	}
	
	/**
	 * Gets the possible points, if the player hands, when having the power trumps.
	 * @param aiPlayer - the AI player
	 * @param stPlayer - the enemy player
	 * @return the result points.
	 */
	private int getHandsPointsPowerTrump(GamePlayer aiPlayer, GamePlayer stPlayer) {
		int result = 0;
		
		// With no trumps, 0 is returned and the 60 threshold fails.
		if (aiPlayer.cards.getSuitCount(this.game.getTrumpSuit()) == 0) {
			return result;
		}
		
		Pack aiCopyPack = new Pack(aiPlayer.cards);
		Pack posEnemyCards = super.getPossibleEnemyCards(aiPlayer, stPlayer, true);
				
		int points = 0;
		// Each call removes one trump from aiCopyPack, so the loop ends after at most that many
		// hands, when -1 is returned.
		while ((points = this.getSingleHandPointsPowerTrump(aiCopyPack, posEnemyCards)) 
																				>= 0) {
			result += points;
		}
		
		result += this.getEventualCouplePoints(aiPlayer.cards);
		result += aiPlayer.getPoints(this.game.getTrumpSuit());
		
		return result;
	}
	
	/**
	 * Gets the points for a single win hand.
	 * @param aiCopyPack - a copy of the AI player cards
	 * @param posEnemyCards - possible enemy cards.
	 * @return the possible hand points, or -1 when no hand is won.
	 */
	private int getSingleHandPointsPowerTrump(Pack aiCopyPack, Pack posEnemyCards) {
		
		// Each trump is counted as taking the enemy's smallest possible card. The return follows
		// the removal at once, so the iterator is never advanced after the pack changes.
		for (PackIterator it = aiCopyPack.getIterator(); it.hasNext();) {
			Card card = it.next();
			if (card.getSuit().equals(this.game.getTrumpSuit())) {
				Card smallestOfAllCard = posEnemyCards.findTheSmallestOfAll();
				aiCopyPack.remove(card);
				if (smallestOfAllCard != null) {
					posEnemyCards.remove(smallestOfAllCard);
				}
				
				return Card.getPoints(smallestOfAllCard) + 
						Card.getPoints(card);
			}
		}
		
		return -1;
		
	}
	
	/**
	 * Calculates the possible points for the player based on his cards autorisations
	 *  in possible AI player hands.
	 * @param aiPlayer - the AI player
	 * @param stPlayer - the enemy player
	 * @return the summary of the possible hands.
	 */
	private int getHandsPoints(GamePlayer aiPlayer, GamePlayer stPlayer) {
		int result = 0;
		
		Pack aiCopyPack = new Pack(aiPlayer.cards);
		Pack posEnemyCardsPo = super.getPossibleEnemyCards(aiPlayer, stPlayer, true);
		// Two separate enemy packs are used. Po loses the smallest card overall, which gives the
		// points. Pw loses the smallest card of the led suit, which tracks which suits the enemy
		// can still beat.
		Pack posEnemyCardsPw = super.getPossibleEnemyCards(aiPlayer, stPlayer, true);
		
		int points = 0;
		while ((points = this.getSingleHandPoints(aiCopyPack, 
												posEnemyCardsPo, posEnemyCardsPw)) 
																				>= 0) {
			
			result += points;
		}
		
		result += this.getEventualCouplePoints(aiPlayer.cards);
		result += aiPlayer.getPoints(this.game.getTrumpSuit());
		
		return result;
	}
	
	/**
	 * Gets the points for a single hand.
	 * @param aiCopyPack -  a copy of the AI player cards
	 * @param posEnemyCardsPo - a copy of the possible enemy cards to be used for points calculations.
	 * @param posEnemyCardsPw - a copy of the possible enemy cards to be used for power calculations.
	 * @return the sum of the points in this hand, or -1 when no hand is won.
	 */
	private int getSingleHandPoints(Pack aiCopyPack, Pack posEnemyCardsPo,
													   Pack posEnemyCardsPw) {

		for (PackIterator it = aiCopyPack.getIterator(); it.hasNext();) {
			Card card = it.next();
			Card biggestSuitCard = aiCopyPack.findTheBiggestOfSuit(card.getSuit());
			// Only the top card of each suit in the copy can win a hand here.
			if (card == biggestSuitCard) {
				Card biggestEnemySuitCard = posEnemyCardsPw.findTheBiggestOfSuit(card.getSuit());
				//TODO Arrange for the situation of no trump cards left in the game.
				if (biggestEnemySuitCard == null 
						|| biggestSuitCard.compareTo(biggestEnemySuitCard) > 0) {
					Card smallestOfAllCard = posEnemyCardsPo.findTheSmallestOfAll();
					aiCopyPack.remove(biggestSuitCard);
					Card smallestOfSuitCard = posEnemyCardsPw.findTheSmallestOfSuit(card.getSuit());
					if (smallestOfSuitCard != null) {
						posEnemyCardsPw.remove(smallestOfSuitCard);
					}
					if (smallestOfAllCard != null) {
						posEnemyCardsPo.remove(smallestOfAllCard);
					}
					
					return Card.getPoints(smallestOfAllCard) + 
							Card.getPoints(biggestSuitCard);
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Checks the last chance for the present AI player.
	 * Calculates if the AI player had some cards,
	 *  which would be able to be in more than 2 times if played.
	 * @param aiPlayer - the AI player
	 * @param stPlayer - the enemy player
	 * @return the summary of the possible hands.
	 */
	private int getHandsPointsLastChance(GamePlayer aiPlayer, GamePlayer stPlayer) {
		int result = 0;
		
		Pack aiCopyPack = new Pack(aiPlayer.cards);
		Pack possibleEnemyCards = super.getPossibleEnemyCards(aiPlayer, stPlayer, true);
		
		int points = 0;
		// This stops on a hand worth 0 points as well as on no hand, unlike the >= 0 loops above.
		while ((points = this.getSingleHandPointsLastChance(aiCopyPack, 
												possibleEnemyCards)) 
																				> 0) {
			
			result += points;
		}
		
		result += this.getEventualCouplePoints(aiPlayer.cards);
		result += aiPlayer.getPoints(this.game.getTrumpSuit());
		
		return result;
	}
	
	/**
	 * Gets the points for a single hand.
	 * @param aiCopyPack -  a copy of the AI player cards
	 * @param possibleEnemyCards - a copy of the possible enemy cards
	 * @return the sum of the points in this hand.
	 */
	private int getSingleHandPointsLastChance(Pack aiCopyPack, Pack possibleEnemyCards) {
		
		for (PackIterator it = aiCopyPack.getIterator(); it.hasNext();) {
			Card card = it.next();
			Card biggestSuitCard = aiCopyPack.findTheBiggestOfSuit(card.getSuit());
			if (card == biggestSuitCard) {
				Card biggestEnemySuitCard = possibleEnemyCards.findTheBiggestOfSuit(card.getSuit());
				int enemySuitCount = possibleEnemyCards.getSuitCount(card.getSuit());
				// Counts only suits the enemy still holds, where our top card beats theirs and the
				// enemy has more than 2 cards of that suit. The enemy then has to follow with its
				// smallest card of the suit.
				if (biggestEnemySuitCard != null 
						&& biggestSuitCard.compareTo(biggestEnemySuitCard) > 0) {
					if (enemySuitCount > 2) {
						Card smallestOfSuitCard = possibleEnemyCards.findTheSmallestOfSuit(card.getSuit());
						aiCopyPack.remove(biggestSuitCard);
						if (smallestOfSuitCard != null) {
							possibleEnemyCards.remove(smallestOfSuitCard);
						}
						
						return Card.getPoints(smallestOfSuitCard) + 
								Card.getPoints(biggestSuitCard);
					}
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Checks, if the considered card is the biggest card left from its suit.
	 * @param aiPlayer - the AI player
	 * @param stPlayer - the enemy player
	 * @param card - the considered card
	 * @return the value of the question
	 */
	private boolean isTheBiggestSuitCardLeft(GamePlayer aiPlayer, GamePlayer stPlayer, Card card) {
		for (RankIterator rankIterator = Rank.getRankIterator(); rankIterator.hasNext(); ) {
			Rank rank = rankIterator.next();
			// Every higher rank of the suit must be accounted for as the pack's last card or in
			// either player's taken hands. Otherwise it may still be in play.
			if (rank.compareTo(card.getRank()) > 0) {
				Card last = this.game.gameCards.getCard(this.game.gameCards.getSize() - 1);
				boolean isTheLastCard = last.getRank().equals(rank) && last.getSuit().equals(card.getSuit());
				if (!isTheLastCard && stPlayer.hands.findCard(rank, card.getSuit()) == null
								   && aiPlayer.hands.findCard(rank, card.getSuit()) == null) {
					return false;
				}
			}
		}
		return true;
	}
}
