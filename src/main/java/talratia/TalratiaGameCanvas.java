/*
 * Runs a card game on an MIDP GameCanvas. A single loop thread polls key states every 20 ms,
 * accepts at most one press per 200 ms, and turns LEFT, RIGHT, UP and FIRE into selecting a card,
 * exchanging the trump card and playing the selected card against TalratiaGame, which then
 * produces the computer's reply. Outside requests (show hands, tips, exit, about, start a game)
 * are queued through addMessage and handled by listeners when run calls processMessage. Modal
 * screens block the loop inside waitMessage until FIRE is pressed or turnOffMessageMode clears
 * messageMode. The handlers share game, PlayerSelectedCard, messageMode and prevTime, and each one
 * repaints and flushes what it changed.
 */
package talratia;

import graphics.Color;
import graphics.ImagePosition;
import graphics.Rectangle;

import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import talratia.card.Card;
import talratia.card.Suit;
import talratia.logic.GamePlayer;
import talratia.logic.TalratiaGame;

public class TalratiaGameCanvas extends GameCanvas implements Runnable {
	/**
	 * Minimum gap in milliseconds between accepted presses, measured against prevTime in both run
	 * and waitMessage. For example, a press accepted at 1000 ms blocks further presses until the
	 * clock passes 1200 ms.
	 */
	private static final int DOUBLE_CLICK_TIME_INTERVAL = 200;
	/**
	 * Set by stop(). The loop exits at its next condition check.
	 */
	private volatile boolean interrupted;
	/**
	 * The highlighted card in the player's hand, compared by identity rather than equals. A value
	 * of null means no card is selected.
	 */
	private Card PlayerSelectedCard = null;

	private TalratiaGame game;

	private final Talratia talratiaApp;
	/**
	 * True while waitMessage is blocking. It is volatile because turnOffMessageMode may clear it
	 * from outside the loop thread.
	 */
	private volatile boolean messageMode; 
	/**
	 * Becomes true only in runGame. Until then, run ignores key presses.
	 */
	private boolean isGameOn;
	private MessageBox messageBox = new MessageBox(getWidth(), getHeight());
	/**
	 * The thread that owns the loop. run exits when its own thread no longer matches this field.
	 */
	private volatile Thread thread;
	private final HandsPainter handsPainter = new HandsPainter(getWidth(), getHeight());
	private final LogoPainter logoPainter = new LogoPainter(getWidth(), getHeight());
	private final TalratiaPainter talratiaPainter = new TalratiaPainter(getWidth(), getHeight());
	private final MessageQueue messageQueue = new MessageQueue();
	/**
	 * Time of the last accepted press, or of the start of a modal wait.
	 */
	private long prevTime = 0;

	public TalratiaGameCanvas(Talratia talratiaApp) {
		// Passing true suppresses key events, so all input comes from polling getKeyStates in run
		// and waitMessage.
		super(true);
		this.talratiaApp = talratiaApp;
		init();
	}

	private void init() {
		messageMode = false;
		isGameOn = false;
		setFullScreenMode(false);
		drawLogo();
	
		initMessagequeue();
	}
	
	private void initMessagequeue() {
		// Each message type maps to one listener. Every listener turns a queued request into a
		// modal screen or a new game.
		messageQueue.addMessageListener(MessageType.MT_SHOW_HANDS, new ShowHandsListener());
		messageQueue.addMessageListener(MessageType.MT_SHOW_TIPS, new ShowTipsListener());
		messageQueue.addMessageListener(MessageType.MT_SHOW_EXIT, new ShowExitListener());
		messageQueue.addMessageListener(MessageType.MT_SHOW_ABOUT, new ShowAboutListener());
		messageQueue.addMessageListener(MessageType.MT_RUN_GAME, new RunGameListener());
	}

	public void stop() {
		// Does not wait for the thread to end. The loop stops after its current iteration, which
		// includes up to 20 ms of sleep.
		interrupted = true;
	}

	protected void showNotify() {
		// Guards against starting a second loop thread when the canvas is shown again.
		if (thread != null) return;
		thread = new Thread(this);
		thread.start();
	}

	protected void hideNotify() {
		// Clearing thread makes run exit. During message mode the reference is kept, so the
		// blocked loop survives the hide and continues after the message is dismissed.
		if (!messageMode) thread = null;
	}
	
	public Graphics getGraphics() {
		return super.getGraphics();
	}

	protected void sizeChanged(int w, int h) {
		// These null checks matter only if this overridden callback is invoked before the field
		// initializers have run.
		if (messageBox != null) {
			messageBox.sizeChanged(w, h);
		}
		if (handsPainter != null) {
			handsPainter.sizeChanged(w, h);
		}
		if (logoPainter != null) {
			logoPainter.sizeChanged(w, h);
		}
		if (talratiaPainter != null) {
			talratiaPainter.sizeChanged(w, h);
		}
	}

	protected void drawGame() {
		// Paints a full frame in layer order (table, both hands, trump card, played cards, scores)
		// and flushes once at the end.
		Graphics g = getGraphics();
		talratiaPainter.drawTable(g);
		talratiaPainter.drawCompCards(g, game);
		talratiaPainter.drawPlayerCards(g, game, PlayerSelectedCard);
		talratiaPainter.drawTrumpCard(g, game);
		talratiaPainter.drawPlayedCards(g, game);
		drawScore(g);
		flushGraphics(0, 0, getWidth(), getHeight());
	}

	private void drawScore(Graphics g) {
		talratiaPainter.drawPlayerScore(g, game);
		talratiaPainter.drawComputerScore(g, game);
	}


	private void drawLogo() {
		logoPainter.paint(getGraphics());
		flushGraphics(0, 0, getWidth(), getHeight());
	}

	private int getPlayerSelectedCardIndex() {
		// Identity search through the hand. Returns -1 if the selected card is not in the hand.
		for (int i = 0; i < game.player.cards.getSize(); i++) {
			Card card = game.player.cards.getCard(i);
			if (PlayerSelectedCard == card) return i;
		}
		return -1;
	}

	private void undrawNineSelection(Graphics g, int index) {
		Rectangle rec = talratiaPainter.getPlayerCardRectangle(index);
		// The arrow is centred above the card. For a card at x=10 with width 40 and an arrow 10
		// wide, x = 10 + 15 = 25.
		int x = rec.x + (rec.width - talratiaPainter.up.getWidth())/2;
		int y = rec.y - talratiaPainter.up.getHeight();
		g.setColor(Color.DarkGreen.getRGB());
		g.fillRect(x, y, talratiaPainter.up.getWidth(), talratiaPainter.up.getHeight());
	}

	private void changeTrumpCard() {
		StringBuffer sb = new StringBuffer();
		// If the exchange is refused, sb receives the reason, which is then shown as an error.
		if (game.playerCanChangeTrumpCard(sb, PlayerSelectedCard)) {
			Graphics g = getGraphics();
			int index = getPlayerSelectedCardIndex();
			// The arrow is erased while the card still sits at this index, before the exchange
			// changes the hand.
			undrawNineSelection(g, index);
			game.changeTrumpCard(PlayerSelectedCard, game.player);
			// The selection is cleared because the selected card has left the hand.
			PlayerSelectedCard = null;
			talratiaPainter.drawPlayerCards(g, game, PlayerSelectedCard);
			talratiaPainter.drawTrumpCard(g, game);
			talratiaPainter.getTrumpCardRectangle();
			flushGraphics(0, 0, getWidth(), getHeight());
		} else {
			showError(sb.toString());
		}
	}
       
	private void playSelectedPlayerCard() {
		Graphics g = getGraphics();
		// Once the player plays a card, the close-game command is withdrawn.
		talratiaApp.setCloseModeItem(false);
		// A led card that completes a couple worth 66 or more points ends the game at once. The
		// check announces the couple even when it returns false.
		if (endGameWithCouple()) {
			moveSelectedPlayerCard(g); 
			newPlayerGame();
		} else {
			moveSelectedPlayerCard(g);
			// The turn passes to the computer, which answers only if the player led. If the
			// computer had already led, both cards are now on the table, and the next accepted
			// press resolves the trick.
			game.Move = game.computer;
			if (game.computer.PlayedCard == null) {
				getAICard();
			}
			talratiaPainter.drawCompCards(g, game);
			talratiaPainter.drawPlayedCards(g, game);
			flushGraphics(0, 0, getWidth(), getHeight());
		}
	}

	private void getAICard() {
		// Move points to the player before the computer picks its card, so after the computer's
		// lead it is the player's turn to answer.
		game.Move = game.player;
		game.getAICard(game.computer, game.player);
		checkGameActionStatus(game.computer);
	}
	
	private void checkGameActionStatus(GamePlayer aiPlayer) {
		// The action status is a bit set, and each flag is tested separately. One computer move
		// can therefore show several announcements in a row: trump exchange, closing, then couple.
		if ((game.getGameActionStatus() & TalratiaGame.TRUMP_CARD_CHANGED) == TalratiaGame.TRUMP_CARD_CHANGED) {
			displayChangeTrumpCard(); 
		}
		
		if ((game.getGameActionStatus() & TalratiaGame.GAME_CLOSED) == TalratiaGame.GAME_CLOSED) {
			displayCloseGame();
		}			
		
		if ((game.getGameActionStatus() & TalratiaGame.COUPLE_PLAYED) == TalratiaGame.COUPLE_PLAYED) {
			// The suit of the computer's played card names the couple. At 66 or more points, the
			// points are settled first and the winning message is shown.
			if (game.computer.getPoints(game.getTrumpSuit()) >= 66) {
			   game.calculateFuturePoints(game.computer);
			   drawScore(getGraphics());
			   displayCoupleMessageExit(aiPlayer.PlayedCard.getSuit());
			} else {
			   drawScore(getGraphics());
			   displayCoupleMessage(aiPlayer.PlayedCard.getSuit());
			}
		}		

	}

	private void newGame(GamePlayer Move) {
		// The selection is dropped because the hand is redealt.
		PlayerSelectedCard = null;
		game.newGame(Move);
		// Drawn once to show the fresh deal, and again after the computer's lead when the computer
		// moves first.
		drawGame();
		if (game.Move == game.computer) {
			getAICard();
		}
		drawGame();
	}

	private void newPlayerGame() {
		newGame(game.player);
	}

	private void newComputerGame() {
		newGame(game.computer);
	}

	private void moveSelectedPlayerCard(Graphics g) {
		// An exchangeable nine carries an arrow, found by the same predicate used when drawing it,
		// and the arrow must be erased before the card leaves the hand.
		if (game.playerCanChangeTrumpCard(new StringBuffer(), PlayerSelectedCard)) {
			int index = getPlayerSelectedCardIndex();
			undrawNineSelection(g, index);
		}
		// The card moves from the hand into the player's played-card slot.
		game.player.cards.remove(PlayerSelectedCard);
		game.player.PlayedCard = PlayerSelectedCard;
		PlayerSelectedCard = null;
		talratiaPainter.drawPlayerCards(g, game, PlayerSelectedCard);
		flushGraphics(0, 0, getWidth(), getHeight());
	}

	private boolean endGameWithCouple() {
		// Short-circuit evaluation means playCoupleAndStop, with its announcement, runs only when
		// the player leads with a card that completes a couple.
		return (game.computer.PlayedCard == null) &&
		game.player.cards.hasCouple(PlayerSelectedCard) &&
		playCoupleAndStop(PlayerSelectedCard);
	}

	private boolean playCoupleAndStop(Card pc) {
		// The couple's suit is recorded before the points are read below.
		game.player.couples.setCouple(pc.getSuit());
		if (game.player.getPoints(game.getTrumpSuit()) >= 66) {
			game.calculateFuturePoints(game.player);
			drawScore(getGraphics());
			displayPlayerCoupleMessageExit(pc.getSuit());
		} else {
			drawScore(getGraphics());
		    displayCoupleMessagePlayer(pc.getSuit());	
		}
		// The points are read again after the message, and the result decides whether the game
		// stops.
		return game.player.getPoints(game.getTrumpSuit()) >= 66;
	} 

	// Shows an error message if the move is invalid (result != PLAYER_CAN_PLAY) and showMess is true
	private boolean validatePlayerMove(boolean showMess) {
		int result = game.validatePlayerMove(game.player, game.computer, PlayerSelectedCard);
		// The error dialog appears only when asked for. The boolean result is returned either way.
		if (showMess && (result != GamePlayer.PLAYER_CAN_PLAY)){
			showError(getValidatePlayerMoveMessage(result));
		}
		return result == GamePlayer.PLAYER_CAN_PLAY;
	}

	private void showError(String errorString) {
		// Shared modal pattern: paint the box, flush, offer OK, block in waitMessage, then repaint
		// the whole table.
		messageBox.setMessage(errorString);
		messageBox.showError(getGraphics());
		flushGraphics(0, 0, getWidth(), getHeight());
		talratiaApp.setOKCommand();
		waitMessage(true);
		drawGame();
		flushGraphics(0, 0, getWidth(), getHeight());
	}

	private void showInfo(String infoString) {
		showInfo(infoString, null, null);
	}
	
	private void showInfo(String infoString, Image image, ImagePosition imagePosition) {
		messageBox.setMessage(infoString);
		if (image != null) {
			messageBox.setImage(image);
		}		
		if (imagePosition != null) {
			messageBox.setImagePosition(imagePosition);
		}
		messageBox.showInfo(getGraphics());
		flushGraphics(0, 0, getWidth(), getHeight());
		talratiaApp.setOKCommand();
		waitMessage(true);
		// showInfo sets the image only when one is passed, so it is reset here to keep it out of
		// later messages.
		messageBox.setImage(null);
		drawGame();
		flushGraphics(0, 0, getWidth(), getHeight());
	}         


	private String getValidatePlayerMoveMessage(int result) {
		switch (result) {
		case GamePlayer.SAME_COLOR_ERROR:
			return Text.YouHaveFromSameSuit;
		case GamePlayer.HAVE_BIGGER_ERROR:
			return Text.YouHaveBiggerSameSuit;
		case GamePlayer.NOT_PLAY_TRUMP_ERROR:
			// The TRUMP placeholder in the text is replaced by the trump suit's name.
			return Text.replace(Text.YouMustPlayTrump, "TRUMP", game.getTrumpSuit().toString());
		default:	return "Unknown Player Move Code";
		}
	}

	private int getFirstRightCard() {
		// Returns the last index, or -1 for an empty hand.
		if (game.player.cards.getSize() > 0) 
			return game.player.cards.getSize() - 1;
		return -1;
	}

	private int getFirstLeftCard() {
		if (game.player.cards.getSize() > 0) 
			return 0;
		return -1;
	}


	private void selectNextLeftCard() {
		int curr = -1;
		int next = -1;
		if (PlayerSelectedCard != null) {
			// Walks from the left up to the selected card, remembering the last non-null card
			// passed, which is its left neighbour. If no card lies to the left, the selection
			// wraps to the rightmost card. For example, selecting index 0 in a 5-card hand moves
			// to index 4.
			for(int i = 0; i < game.player.cards.getSize(); i++) {
				Card card = game.player.cards.getCard(i);
				if (PlayerSelectedCard == card) {
					curr = i;
					break;
				} else if (card != null) {
					next = i;
				}
			}
			if (next == -1) 
				next = getFirstRightCard(); 
		} else {
			next = getFirstRightCard(); 
		}
		drawNewSelectedCard(next, curr);

	}

	private void selectNextRightCard() {
		int curr = -1;
		int next = -1;
		if (PlayerSelectedCard != null) {
			// Mirror of selectNextLeftCard. Scanning from the right finds the right neighbour, and
			// the selection wraps to index 0 after the rightmost card.
			for(int i = game.player.cards.getSize() - 1; i > -1; i--) {
				Card card = game.player.cards.getCard(i);
				if (PlayerSelectedCard == card) {
					curr = i;
					break;
				} else if (card != null) {
					next = i;
				}
			}
			if (next == -1) 
				next = getFirstLeftCard();
		} else {
			next = getFirstLeftCard();
		}
		drawNewSelectedCard(next, curr);
	}

	private void drawNewSelectedCard(int next, int curr) {
		Graphics g = getGraphics();
		// Does nothing for an empty hand (next is -1) or for a single card that is already
		// selected (next equals curr).
		if ((next >= 0) && (next != curr)) {
			if (curr >= 0) {
				Rectangle rec = talratiaPainter.getPlayerCardRectangle(curr);
				Card card = game.player.cards.getCard(curr);
				// The old card is repainted normally and its arrow erased before the new card is
				// highlighted.
				card.paintPicture(g, rec.x, rec.y);
				if (game.playerCanChangeTrumpCard(new StringBuffer(), card)) {
					undrawNineSelection(g, curr);
				}
			}
			Rectangle rec = talratiaPainter.getPlayerCardRectangle(next);
			Card card = game.player.cards.getCard(next);
			// The new card is drawn inverted. An arrow above it marks an exchangeable nine.
			card.paintInvertPicture(g, rec.x, rec.y);
			if (game.playerCanChangeTrumpCard(new StringBuffer(), card)) {
				int x = rec.x + (rec.width - talratiaPainter.up.getWidth())/2;
				int y = rec.y - talratiaPainter.up.getHeight();
				g.drawImage(talratiaPainter.up, x, y, Graphics.TOP | Graphics.LEFT);
			}				
			flushGraphics(0, 0, getWidth(), getHeight());			
			PlayerSelectedCard = game.player.cards.getCard(next);
		}
	}

	private boolean canSelectPlayersCard() {
		return game.isPlayerTurn(game.player);
	}	

	private boolean canPlayerPlaySelectedCard() {
		return ((PlayerSelectedCard != null) && game.isPlayerTurn(game.player));
	}	

	private boolean checkClickForNextTourOrEndGame() {
		// Once both cards are on the table, any accepted press clears them and advances play.
		// Returning true consumes the press.
		if (game.isBothPlayed()) {
			Graphics g = getGraphics();
			talratiaPainter.drawPlayedCardsOff(g);
			flushGraphics(0, 0, getWidth(), getHeight());
			if (game.nextTour()) return checkClickForNextTour();
			else return checkClickForEndGame();
		}
		return false;
	}

	private boolean checkClickForEndGame() {
		drawScore(getGraphics());
		// Obligatory mode with cards still in the computer's hand ends the game by announcement
		// rather than by the last trick.
		if (game.isObligatoryMode() && (game.computer.cards.getSize() != 0)) { 
			displayEndGameMessage(game.Move);
		} else {
			displayEndGameMessageOnLastHand(game.Move);
		}
		// The player held in game.Move leads the next game.
		newGame(game.Move);
		return true;
	}

	private boolean checkClickForNextTour() {
		// The close command is offered only when the game allows closing and the player leads.
		talratiaApp.setCloseModeItem(game.canClose() && (game.Move == game.player));
		Graphics g = getGraphics();
		talratiaPainter.drawCompCards(g, game);
		talratiaPainter.drawPlayerCards(g, game, PlayerSelectedCard);
		talratiaPainter.drawTrumpCard(g, game);
		talratiaPainter.drawPlayedCards(g, game);
		drawScore(g);
		flushGraphics(0, 0, getWidth(), getHeight());	
		if (game.Move == game.player) {
		   // The leader may already be able to end the game. In that case it is announced and a
		   // new game starts with the same leader.
		   if (game.canEndGame(game.player)) {
		      displayEndGameMessage(game.player);
			  newPlayerGame();
			  return true;
		   }
		} else if (game.Move == game.computer) {
			if (game.canEndGame(game.computer)) {
				displayEndGameMessage(game.computer);
				newComputerGame();
				return true;
			}
			// The computer leads straight away. The second check restarts the game without calling
			// displayEndGameMessage.
			getAICard();
			if (game.canEndGame(game.computer)) {
					newComputerGame();
					return true;
			}
			talratiaPainter.drawPlayedCards(g, game);
			talratiaPainter.drawCompCards(g, game);
			talratiaPainter.drawTrumpCard(g, game);
			drawScore(g);
			flushGraphics(0, 0, getWidth(), getHeight());
		}	
		return true;
	}

	private void displayEndGameMessage(GamePlayer gPlayer) {
		// The points are settled before the message, so the redraw after it shows the final score.
		game.calculateFuturePoints(gPlayer);
		if (gPlayer == game.computer) {
			showInfo(Text.IHave66OrMorePoints);
		} else {
			showInfo(Text.YouHave66OrMorePoints);
		}
	}

	private void displayEndGameMessageOnLastHand(GamePlayer gPlayer) {
		String text;
		// A player who closed the game and still has under 66 points loses. Otherwise the taker of
		// the last trick is announced.
		if (game.isClosedGame() && (gPlayer == game.PlayerClosedGame) && (gPlayer.getPoints(game.getTrumpSuit()) < 66)) {
			text = (gPlayer == game.computer)? Text.IClosedAndLostTheGame: Text.YouClosedAndLostTheGame;
		} else {
			text = (gPlayer == game.computer)? Text.IGotLastHand: Text.YouGotLastHand;
		}
		showInfo(text);
	}


	
	/**
	 * The only way to end waits started with checkMessage false, such as the exit dialog.
	 */
	public void turnOffMessageMode() {
		messageMode = false;
	}
	
	public void displayChangeTrumpCard() {
		showInfo(Text.AnnounceChangeTrumpCard);
	}

	
	private void displayCloseGame() {
		showInfo(Text.AnnounceCloseGame);
	}	
	
	private void displayCoupleMessageExit(Suit suit) {
		showInfo(Text.replace(Text.ComputerHasACoupleOfEx, "SUIT", suit.toString()), suit.getSuitImage(), ImagePosition.IMAGE_POSITION_RIGHT);
	}	
	
	private void displayPlayerCoupleMessageExit(Suit suit) {
		showInfo(Text.replace(Text.YouHaveACoupleEx, "SUIT", suit.toString()), suit.getSuitImage(), ImagePosition.IMAGE_POSITION_RIGHT);
	}	
	
	
	private void displayCoupleMessagePlayer(Suit suit) {
		showInfo(Text.YouHaveCoupleOf, suit.getSuitImage(), ImagePosition.IMAGE_POSITION_RIGHT);
	}	 

	private void displayCoupleMessage(Suit suit) {
		showInfo(Text.ComputerHasACoupleOf, suit.getSuitImage(), ImagePosition.IMAGE_POSITION_RIGHT);
	}	

	private void displayHands(GamePlayer player) {
		handsPainter.paint(getGraphics(), player, game);
		flushGraphics(0, 0, getWidth(), getHeight());
		talratiaApp.setOKCommand();
		waitMessage(true);
		drawGame();
		flushGraphics(0, 0, getWidth(), getHeight());
	}

	private void displayAboutGame() {
		drawLogo();
		talratiaApp.setOKCommand();
		waitMessage(true);
		drawGame();
		flushGraphics(0, 0, getWidth(), getHeight());
	}

	private void displayTip() {
		// The tip text comes from the game, computed for the human player.
		messageBox.showTipMessage(getGraphics(), game.getTipMessage(game.player));
		flushGraphics(0, 0, getWidth(), getHeight());
		talratiaApp.setOKCommand();
		waitMessage(true);
		messageBox.setImage(null);
		drawGame();
		flushGraphics(0, 0, getWidth(), getHeight());
	}

	private void displayExit() {
		messageBox.setMessage(Text.ExitMessage);
		messageBox.showError(getGraphics());
		flushGraphics(0, 0, getWidth(), getHeight());
		talratiaApp.setYesNoExitCommand();
		// FIRE does not dismiss this dialog. The wait lasts until turnOffMessageMode is called.
		waitMessage(false);
		messageBox.setImage(null);
		drawGame();
		flushGraphics(0, 0, getWidth(), getHeight());
	}


	public void run() {
		Thread mythread = Thread.currentThread();
		while (!interrupted && (mythread == thread)) {
			int keyState = getKeyStates();
			long time = new Date().getTime(); 
			// processMessage runs on every iteration. When it handles a message, key input is
			// skipped for that iteration, and held keys other than these four are ignored.
			if (!messageQueue.processMessage() && 
					(time - prevTime > DOUBLE_CLICK_TIME_INTERVAL) && 
					isGameOn &&
					(((keyState & GameCanvas.RIGHT_PRESSED) != 0) ||
							((keyState & GameCanvas.LEFT_PRESSED) != 0) ||
							((keyState & GameCanvas.UP_PRESSED) != 0) ||	
							((keyState & GameCanvas.FIRE_PRESSED) != 0))) {
				// The timestamp is updated even when the action below is rejected.
				prevTime = time;
				// A pending trick or game end takes priority over every key.
				if (!checkClickForNextTourOrEndGame()) {
					if (!messageMode) {
						if (((keyState & GameCanvas.LEFT_PRESSED) != 0) && canSelectPlayersCard()) {
							selectNextLeftCard();
						} else if (((keyState & GameCanvas.RIGHT_PRESSED) != 0) && canSelectPlayersCard()) {
							selectNextRightCard();
						} else if (((keyState & GameCanvas.UP_PRESSED) != 0) && canSelectPlayersCard()) {
							changeTrumpCard();
							// Skips the sleep for this iteration.
							continue;
						} else if (((keyState & GameCanvas.FIRE_PRESSED) != 0) &&
								canPlayerPlaySelectedCard() &&
								validatePlayerMove(true)) {
							playSelectedPlayerCard();
						}
					}
				}
			}
			sleep();
		}
	}

	public boolean canShowCloseGameItem() {
		// Returns false before the first RUN_GAME message creates the game.
		if (game == null) return false;
		return game.canClose() && (game.Move == game.player);
	}

	public void turnToPlayerClosedMode() {
		game.setClosedGame(game.player);
		Graphics g = getGraphics();
		talratiaPainter.drawTrumpCard(g, game);
		talratiaPainter.getTrumpCardRectangle();
		flushGraphics(0, 0, getWidth(), getHeight());
	}

	private void runGame() {
		// The game object is reused across runs, and newGame resets its state.
		if (game == null) {
			game = new TalratiaGame();
		}	
		game.newGame();
		drawGame();
		isGameOn = true;
	}
	
	private void waitMessage(boolean checkMessage) {
		// Resetting prevTime keeps the press that opened the message from dismissing it within 200
		// ms.
		prevTime = new Date().getTime(); 
		messageMode = true;

		while (messageMode) {
			int keyState = getKeyStates();
			long currTime = new Date().getTime();
			// Only FIRE dismisses, and only when checkMessage is true. Afterwards the standard
			// commands are restored.
			if (checkMessage && ((currTime - prevTime) > DOUBLE_CLICK_TIME_INTERVAL) &&
					((keyState & GameCanvas.FIRE_PRESSED) != 0)) {
				messageMode = false;
				talratiaApp.removedOKCommand();
				talratiaApp.setStandartCommandsCommand();
				prevTime = currTime;
			}
			sleep();
		}
	}
		
	private void sleep() {
		try {
			// Sets the 20 ms polling period shared by run and waitMessage.
			Thread.sleep(20);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
	
	public boolean isRunningMode() {
		return isGameOn;
	}
	
	private class ShowHandsListener implements Messageable {
		public void performMessage(Message message) {
			// Data equal to TRUE shows the player's hand. Any other value, including null, shows
			// the computer's hand.
			if (Boolean.TRUE.equals(message.getData())) {
				displayHands(game.player);
			} else {
				displayHands(game.computer);
			}
		}
	}
	
	private class ShowTipsListener implements Messageable {
		public void performMessage(Message message) {
			displayTip();
		}
	}
	
	private class ShowExitListener implements Messageable {
		public void performMessage(Message message) {
			displayExit();
		}
	}
	
	private class ShowAboutListener implements Messageable {
		public void performMessage(Message message) {
			displayAboutGame();
		}
	}
	
	
	private class RunGameListener implements Messageable {
		public void performMessage(Message message) {
			runGame();
		}
	}
	
	/**
	 * Only queues the message. It takes effect when run next calls processMessage.
	 */
	public void addMessage(Message message) {
		messageQueue.addMessage(message);
	}

}
