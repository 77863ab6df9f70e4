/*
 * The MIDlet entry point; it builds the game canvas once and drives it through soft-key commands.
 * The command listener turns most commands into Messages queued on the canvas. It also swaps the
 * visible commands to match the state: Play and Exit at start, the standard in-game set while
 * playing, OK over an information screen, and Yes/No while confirming exit.
 */
package talratia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Talratia extends MIDlet {

    private TalratiaGameCanvas gameCanvas;
    private TalratiaCommandListener talratiaCommandListener;

    /**
     * In MIDP a lower priority number marks a more important command, which sets the order in the
     * menu.
     */
    private Command playCommand = new Command(Text.Play, Command.OK, 1);
    private Command exitCommand = new Command(Text.Exit, Command.EXIT, 2);
    private Command okCommand = new Command(Text.OK, Command.OK, 3);
    private Command yesExitCommand = new Command(Text.Yes, Command.OK, 4);
    private Command noExitCommand = new Command(Text.No, Command.CANCEL, 5);
    private Command closeModeCommand = new Command(Text.CloseGame, Command.ITEM, 20);
    private Command playerHandsCommand = new Command(Text.PlayerHands, Command.ITEM, 25);
    private Command computerHandsCommand = new Command(Text.ComputerHands, Command.ITEM, 30);
    private Command tipCommand = new Command(Text.Tip, Command.ITEM, 35);
    private Command aboutCommand = new Command(Text.About, Command.ITEM, 40);

    public void startApp() {
        // startApp can run again after a pause, so the canvas and listener are built only on the
        // first call.
        if (gameCanvas == null) {
        	gameCanvas = new TalratiaGameCanvas(this);
            talratiaCommandListener = new TalratiaCommandListener();
            gameCanvas.addCommand(exitCommand);
            gameCanvas.addCommand(playCommand);
            gameCanvas.setCommandListener(talratiaCommandListener);
            Display.getDisplay(this).setCurrent(gameCanvas);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        gameCanvas.stop();
    }

    /**
     * Clears the in-game commands before a modal choice is shown; OK and Yes/No are handled
     * separately.
     */
    private void removedStandartCommands()
    {
        gameCanvas.removeCommand(playerHandsCommand);
        gameCanvas.removeCommand(computerHandsCommand);
        gameCanvas.removeCommand(closeModeCommand);
        gameCanvas.removeCommand(aboutCommand);
        gameCanvas.removeCommand(tipCommand);
        gameCanvas.removeCommand(exitCommand);
    }
    
    public void setOKCommand()
    {
        removedStandartCommands();
        gameCanvas.addCommand(okCommand);
    }

    public void removedOKCommand()
    {
        gameCanvas.removeCommand(okCommand);
    }
    
    public void setYesNoExitCommand()
    {
        removedStandartCommands();
        gameCanvas.removeCommand(exitCommand);
        gameCanvas.addCommand(yesExitCommand);
        gameCanvas.addCommand(noExitCommand);
    }
    
    /**
     * Adding a command that is already on the canvas has no effect in MIDP, so this only adds back
     * what is missing.
     */
    public void setStandartCommandsCommand()
    {
        gameCanvas.addCommand(exitCommand);
        gameCanvas.addCommand(playerHandsCommand);
        gameCanvas.addCommand(computerHandsCommand);
        gameCanvas.addCommand(tipCommand);
        gameCanvas.addCommand(aboutCommand);
        setCloseModeItem(gameCanvas.canShowCloseGameItem());
    }
    
    /**
     * The close-game item is shown only while the canvas reports it is allowed.
     */
    public void setCloseModeItem(boolean showCloseMode)
    {
        if(showCloseMode) gameCanvas.addCommand(closeModeCommand);
        else gameCanvas.removeCommand(closeModeCommand);
    }


    /**
     * Every branch checks that the command came from the game canvas and returns after handling
     * it; commands that match no branch are ignored.
     */
    private class TalratiaCommandListener implements CommandListener {

        public void commandAction(Command command, Displayable dis) {
            // Play removes itself, installs the in-game commands and queues the message that
            // starts the game.
            if (command == playCommand && dis == gameCanvas) {
                gameCanvas.removeCommand(playCommand);
                setStandartCommandsCommand();
                gameCanvas.addMessage(new Message(MessageType.MT_RUN_GAME));
                return;
            }
            
            // No drops the Yes/No pair, restores the in-game commands and leaves message mode, as
            // OK does below.
            if (command == noExitCommand && dis == gameCanvas) {
                gameCanvas.removeCommand(yesExitCommand);
                gameCanvas.removeCommand(noExitCommand);
                setStandartCommandsCommand();
                gameCanvas.turnOffMessageMode();
                return;
            }
            
            // During a game, Exit asks for confirmation through the Yes/No commands and an exit
            // message; outside a game it ends the MIDlet at once.
            if (command == exitCommand && dis == gameCanvas) {
            	if (gameCanvas.isRunningMode()) {
   					setYesNoExitCommand();
   					gameCanvas.addMessage(new Message(MessageType.MT_SHOW_EXIT));
            	} else {
                    destroyApp(false);
                    notifyDestroyed();
            	}
                return;
            }

            if (command == yesExitCommand && dis == gameCanvas)
            {
                destroyApp(false);
                notifyDestroyed();
                return;
            }
            
            if (command == okCommand && dis == gameCanvas)
            {
                gameCanvas.removeCommand(okCommand);
                setStandartCommandsCommand();
                gameCanvas.turnOffMessageMode();
                return;
            }
            
            if (command == closeModeCommand && dis == gameCanvas)
            {
                gameCanvas.removeCommand(closeModeCommand);
                gameCanvas.turnToPlayerClosedMode();
                return;
            }
            
            // The Boolean payload selects whose hand is shown: TRUE for the player, FALSE for the
            // computer.
            if (command == playerHandsCommand && dis == gameCanvas)
            {
                gameCanvas.addMessage(new Message(MessageType.MT_SHOW_HANDS, Boolean.TRUE));
                return;
            }

            if (command == computerHandsCommand && dis == gameCanvas)
            {
                gameCanvas.addMessage(new Message(MessageType.MT_SHOW_HANDS, Boolean.FALSE));
                return;
            }


            if (command == aboutCommand && dis == gameCanvas)
            {
            	gameCanvas.addMessage(new Message(MessageType.MT_SHOW_ABOUT));
                return;
            }
            
            if (command == tipCommand && dis == gameCanvas)
            {
                gameCanvas.addMessage(new Message(MessageType.MT_SHOW_TIPS));
                return;
            }
                
        }
    }

}
