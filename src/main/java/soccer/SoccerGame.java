/*
 * Runs a small soccer game on a GameCanvas subclass that draws with MIDP Graphics, keeping all
 * shared state in static fields while draw picks one screen handler per frame from screenState.
 * The menu, settings, team-pick, versus, cup-table and cup-winner screens read the keys, switch
 * screenState and prepare the teams and the currentMatch selector that the match screen needs.
 * During a match updateGame advances the clock and possession, handles half time and the set-piece
 * pause, then calls updateMatchState for input and checkBallState for goals and balls out of play.
 * Outs go to restartAfterOut, goalKick or throwIn, which place the ball, pick a taker and set the
 * aiming window that updateAim turns into a kick.
 */
package soccer;

import java.util.Enumeration;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SoccerGame extends GameCanvas {
    /**
     * All sixteen teams, each index matching its flag in the flags-small strip and the indexes
     * held in currentMatch.firstTeam and secondTeam. Ending a match or abandoning it from the
     * pause menu sets this to null, and drawMainMenu, updateGame, drawTeamSelect and the cup
     * screens rebuild it with initTeams, so Team objects are dropped between those visits.
     */
    public static Team[] teamData;
    /**
     * Raised when the player's cup match starts from the table, or on Fire with no row of theirs
     * shown; on its next frame the table hands currentMatch's goals to updateEntries and clears
     * it.
     */
    public static boolean resultPending;
    public static Sprite cursorSprite;
    /**
     * Selector being played or shown: a quick match creates one in drawTeamSelect, while the cup
     * table points it at the row holding selectedTeamIndex. The match writes goals, corners,
     * throw-ins, possession and minute into it in firstTeam/secondTeam order, not in home/away
     * order.
     */
    public static Selector currentMatch;
    public static BallController ball;
    public static int flagSelectSide;
    public static int pauseTimer;
    /**
     * Highest screen row index the cup table may draw; it starts at -2 so two reveal steps pass
     * before row 0 shows, and 16 means every row is visible.
     */
    public static int visibleRowLimit;
    public static int homeGoals;
    public static Team awayTeam;
    public static int selectingTeam;
    public static int flagFrame;
    /**
     * Chooses the handler draw calls each frame; the values are the SCREEN_ constants below,
     * written as plain numbers throughout, starting at 2 for the main menu.
     */
    public static int screenState;
    /**
     * Shared by the main menu (0 to 4) and the pause menu (0 to 3); abandoning a match from the
     * pause menu sets it back to 0.
     */
    public static int menuCursor;
    /**
     * Player made by createDefaultPlayer for the side the keys control; setupTeams takes homeTeam
     * and awayTeam from homeSlot.team and awaySlot.team, so both slots must be set before the
     * match screen runs.
     */
    public static Player homeSlot;
    public static Player awaySlot;
    public static int difficulty;
    /**
     * Open-play frames per match minute: 15, 30 or 60, chosen on the settings screen.
     */
    public static int ticksPerMinute;
    public static Sprite eselectionSprite;
    /**
     * Pixel shift of the flag strip after a key press in the pickers; set to plus or minus 17, one
     * flag width, and eased back to 0 by 4 pixels per frame.
     */
    public static int slideOffset;
    /**
     * Length in milliseconds of the set-piece pause started by setTimer, measured from
     * pauseStartMillis; 0 means no pause is running.
     */
    public static int pauseCountdown;
    public static Sprite goalNorthSprite;
    public static Sprite goalSouthSprite;
    public static int matchLengthSetting;
    public static final String[] imageNames;
    public static int optionCursor;
    /**
     * True while the cup table shows the player's row; switchHalf reads it at full time to return
     * to the table instead of the main menu.
     */
    public static boolean rowSelected;
    public static int highlightFrame;
    public static short previousInput;
    public static short lastCommand = 0;
    /**
     * Round shown by the cup table, from 0 up to maxRoundIndex; rounds[tableLevel] holds its rows.
     */
    public static int tableLevel;
    /**
     * Frames left before the table reveals its next row; set to 20 after each reveal step.
     */
    public static int tableWaitTicks;
    public static boolean matchInitialized;
    public static boolean flagsLoaded;
    public static boolean cupTableLoaded;
    /**
     * Change of pulsePhase per aiming frame; its sign flips at either end so the power phase runs
     * up and down.
     */
    public static int pulseStep;
    public static boolean teamSelectLoaded;
    /**
     * Team the player picked for the cup; the table highlights and launches the row containing it.
     */
    public static int selectedTeamIndex;
    /**
     * Latest cup round created so far; the table browses back to 0 but never past this.
     */
    public static int maxRoundIndex;
    /**
     * homeTeam is the side moved by the keys in updateMatchState; awayTeam is played by the
     * set-piece pauses and passes set up in updateGame.
     */
    public static Team homeTeam;
    public static int awayGoals;
    /**
     * Largest time measured for the timed part of updateGameFrame, from paintField through the
     * scoreboard.
     */
    public static long longestFrameMillis;
    /**
     * Cup rounds by level, each built from the one before; level 3 ends the cup, so slots 0 to 3
     * are the ones filled.
     */
    public static Deck[] rounds;
    public static boolean fieldReady;
    /**
     * Aim angle in degrees; updateAim keeps it inside shootAngleMin..shootAngleMax.
     */
    public static int shootDirection;
    public static Sprite tableHighlight;
    /**
     * Frames of open play; divided by ticksPerMinute it gives currentMatch.minute.
     */
    public static int gameTicks;
    public static long halfTimeStart;
    public static final Font menuFont;
    public static final Font boldFont;
    public static final String[] menuItems;
    public static final String[] optionLabels;
    public static final String[][] settingLabels;
    public static int settingsCursor;
    /**
     * Current index into each settingLabels row as shown on the settings screen; the values reach
     * matchLengthSetting, soundSetting and difficulty only when the last row is chosen.
     */
    public static int[] settingValues;
    /**
     * teamData index named on the cup-winner screen, taken from the final's winner.
     */
    public static int cupWinnerIndex;
    /**
     * Side given the ball at a restart: setupTeams starts with homeTeam, a goal makes the credited
     * side active, and switchHalf hands it to the other side.
     */
    public static Team activeTeam;
    public static long pauseStartMillis;
    /**
     * Shot power phase, 0 to 100; updateAim kicks with power pulsePhase * 2 + 70, so between 70
     * and 270.
     */
    public static int pulsePhase;
    /**
     * Team index under each side's flag in the pickers; drawTeamSelect keeps the two different,
     * and the cup picker moves only homeFlagIndex.
     */
    public static int awayFlagIndex;
    public static int homeFlagIndex;
    public static Sprite flagHighlight;
    public static Sprite selectionSprite;
    public static Camera camera;
    public static FieldPainter layout;
    /**
     * Match phase, compared with plain numbers matching the STATE_ constants: 1 open play, 2
     * aiming, 4 corner, 5 throw-in, 6 goal kick, 8 before the start, 9 line-up, 10 kickoff.
     */
    public static int gameState;
    /**
     * Raised by a throw-in: while set, checkBallState only waits for the ball to come back between
     * the side lines and then resumes open play, and updateAim leaves gameState at aiming after
     * the throw.
     */
    protected static boolean pendingRestart;
    /**
     * Aiming window in degrees. When min is greater than max the window wraps through 0, as the
     * right throw-in's 285 to 75 does.
     */
    public static int shootAngleMin;
    public static int shootAngleMax;
    /**
     * 0 or 1; set from the settings screen and toggled by the pause menu, which leaves
     * settingValues[1] as it was.
     */
    public static int soundSetting;

    /**
     * Values of gameState. The methods compare gameState with the same numbers written out, so a
     * change here must be matched there.
     */
    protected static final int STATE_CORNER = 4;
    protected static final int STATE_RESTART = 7;
    protected static final int STATE_GOAL_KICK = 6;
    protected static final int STATE_LINE_UP = 9;
    protected static final int STATE_MATCH_START = 8;
    protected static final int STATE_PLAYING = 1;
    protected static final int STATE_KICKOFF = 10;
    protected static final int STATE_AIMING = 2;
    protected static final int STATE_THROW_IN = 5;

    /**
     * Values of screenState; draw and the screen handlers use the numbers directly, so both must
     * change together.
     */
    public static final int SCREEN_RESERVED = 13;
    public static final int SCREEN_MATCH = 9;
    public static final int SCREEN_PAUSE_MENU = 10;
    public static final int SCREEN_HALF_TIME = 12;
    public static final int SCREEN_HELP = 3;
    public static final int SCREEN_MAIN_MENU = 2;
    public static final int SCREEN_SPARE = 7;
    public static final int SCREEN_VERSUS = 6;
    public static final int SCREEN_TEAM_SELECT = 4;
    public static final int SCREEN_SETTINGS = 16;
    public static final int SCREEN_EMPTY = 5;
    public static final int SCREEN_CUP_WINNER = 15;
    public static final int SCREEN_CUP_TEAM_SELECT = 11;
    public static final int SCREEN_CUP_TABLE = 14;

    static {
        previousInput = 0;
        pauseCountdown = 0;
        // Font.getFont(32, 1, 8) asks MIDP for a monospace, bold, small font; boldFont is built
        // the same way.
        menuFont = Font.getFont(32, 1, 8);
        boldFont = Font.getFont(32, 1, 8);
        screenState = 2;
        imageNames = new String[]{
                "ball", "banner1", "banner2", "goalN", "goalS", "icon1", "icon2", "larrow", "menubar", "owner",
                "  er1", "popup", "radar", "rarrow", "scoreboard", "tile1", "tile2", "watcher"
        };
        optionCursor = 0;
        flagsLoaded = false;
        highlightFrame = 0;
        tableLevel = 0;
        tableWaitTicks = 0;
        visibleRowLimit = -2;
        maxRoundIndex = 0;
        rowSelected = false;
        resultPending = false;
        cupWinnerIndex = 1;
        optionLabels = new String[]{"Devam Et", "Ses Acik", "Maci Bitir", "Oyunu Bitir"};
        menuItems = new String[]{"Hizli Mac", "Ayarlar", "Yardim", "Cikis", "Turnuva"};
        menuCursor = 0;
        flagSelectSide = 0;
        pauseTimer = 0;
        settingsCursor = 0;
        settingValues = new int[]{0, 0, 0, 0};
        // One row per setting, indexed by settingValues. Row 0 pairs with 15, 30 and 60 ticks per
        // minute, row 1 cycles only its first two entries, and row 3 is the leave entry whose
        // value stays 0.
        settingLabels = new String[][]{
                {"Devre: 2 Dk", "Devre: 4 Dk", "Devre: 8 Dk"},
                {"Ses: ACIK", "Ses: KAPALI", ""},
                {"Zorluk: KOLAY", "Zorluk: ORTA", "Zorluk: ZOR"},
                {"Ana Manuye Don", "", ""}
        };
        matchLengthSetting = 0;
        soundSetting = 0;
        difficulty = 0;
        // Same sixteen entries that initTeams builds again after teamData is set to null.
        teamData = new Team[]{
                new Team("BJK", "BESIKTAS", 61713, 65262, 4500, 9, 9, "442", true),
                new Team("FRA", "FRANSA", 61713, 65262, 4500, 9, 9, "442", true),
                new Team("ALM", "ALMANYA", 0, 2, 3450, 7, 7, "442", true),
                new Team("ING", "INGILTERE", 3, 0, 3750, 8, 7, "442", true),
                new Team("ITA", "ITALYA", 5, 3, 3750, 8, 10, "442", true),
                new Team("ISP", "ISPANYA", 4, 5, 4250, 9, 7, "442", true),
                new Team("TUR", "TURKIYE", 3, 5, 4400, 9, 8, "442", true),
                new Team("HOL", "HOLLANDA", 2, 0, 4500, 9, 7, "442", true),
                new Team("ISV", "ISVEC", 4, 3, 3850, 8, 7, "442", true),
                new Team("BRE", "BREZILYA", 4, 4, 4800, 10, 9, "442", true),
                new Team("ARJ", "ARJANTIN", 0, 2, 4700, 9, 8, "442", true),
                new Team("ABD", "ABD", 0, 3, 2700, 5, 5, "442", true),
                new Team("MEK", "MEKSIKA", 0, 4, 3250, 7, 6, "442", true),
                new Team("NIJ", "NIJERYA", 1, 0, 3500, 7, 5, "442", true),
                new Team("KAM", "KAMERUN", 3, 4, 3200, 6, 6, "442", true),
                new Team("JAP", "JAPONYA", 5, 0, 2500, 5, 5, "442", true)
        };
        selectedTeamIndex = 0;
        selectingTeam = 1;
        homeFlagIndex = 0;
        awayFlagIndex = 1;
        teamSelectLoaded = false;
        flagFrame = 0;
        slideOffset = 0;
        pendingRestart = false;
        gameState = 8;
        pauseStartMillis = 0L;
        gameTicks = 0;
        ticksPerMinute = 15;
        halfTimeStart = 0L;
        pulsePhase = 0;
        // With steps of 25 the power phase takes the values 0, 25, 50, 75 and 100.
        pulseStep = 25;
        shootDirection = 0;
        awayGoals = 0;
        homeGoals = 0;
        longestFrameMillis = 0L;
        // Full circle by default, so aiming is unrestricted until a set piece narrows it.
        shootAngleMin = 0;
        shootAngleMax = 360;
        fieldReady = true;
    }

    /**
     * Takes both teams from the chosen slots, putting each keeper in goal before laying out the
     * side and resetting its players. Only the away side is marked selectable, and home starts as
     * activeTeam. Must run before initMatch, which hands the ball to activeTeam.selectedPlayer.
     */
    public static void setupTeams(Graphics g) {
        homeTeam = homeSlot.team;
        homeTeam.keeper.placeInGoal();
        homeTeam.layoutPlayers(g, true);
        homeTeam.resetPlayerStates(g);

        awayTeam = awaySlot.team;
        awayTeam.keeper.placeInGoal();
        awayTeam.layoutPlayers(g, true);
        awayTeam.resetPlayerStates(g);

        homeTeam.selectable = false;
        awayTeam.selectable = true;
        activeTeam = homeTeam;
    }

    /**
     * Judges the ball after updateMatchState each match frame, in this order: return from a
     * throw-in, goal, ball over an end line, ball over a side line.
     */
    public static void checkBallState(Graphics g) {
        // After a throw-in the ball starts on or past a side line, so nothing else is judged until
        // it lies strictly between x 3 and the scaled 522; then open play resumes.
        if (FieldPainter.scaleValue(522) > ball.ballX && ball.ballX > 3 && pendingRestart) {
            gameState = 1;
            pendingRestart = false;
            return;
        } else if (pendingRestart) {
            return;
        }

        // Goals and outs are judged only in open play, so a set piece or line-up cannot start a
        // second restart.
        if (gameState != 1) {
            return;
        }

        // getGoalSide gives 1 for the north goal sprite and 2 for the south. A mirrored home side
        // defends the north goal, so a ball there counts for home when home is mirrored and for
        // away otherwise; the credited side gets its last player on the ball and becomes
        // activeTeam.
        if (getGoalSide() != 0) {
            // Goal scored
            ball.pendingX = 0;
            ball.pendingY = 0;
            FieldPainter.markTime();

            if (getGoalSide() == 1 && homeTeam.mirrored) {
                ball.selectPlayer((Player) homeTeam.players.lastElement());
                homeGoals++;
                activeTeam = homeTeam;
            } else if (getGoalSide() == 2 && homeTeam.mirrored) {
                awayGoals++;
                ball.selectPlayer((Player) awayTeam.players.lastElement());
                activeTeam = awayTeam;
            } else if (getGoalSide() == 1 && !homeTeam.mirrored) {
                awayGoals++;
                ball.selectPlayer((Player) awayTeam.players.lastElement());
                activeTeam = awayTeam;
            } else if (getGoalSide() == 2 && !homeTeam.mirrored) {
                ball.selectPlayer((Player) homeTeam.players.lastElement());
                homeGoals++;
                activeTeam = homeTeam;
            }

            // Both sides' state flags are cleared and players reset, then state 9 holds play for
            // the line-up; startBars begins the transition bars, during which draw shows nothing
            // else.
            homeTeam.stateFlags = 0;
            homeTeam.resetPlayerStates(g);
            awayTeam.stateFlags = 0;
            awayTeam.resetPlayerStates(g);
            gameState = 9;
            GameCanvas.log("GOAL!!!");
            GameUtils.startBars();
            GameCanvas.clearKeys();
            return;
        }

        // Inside the side lines (x 3 to the scaled 522) but above y 0 or below the scaled 640
        // means the ball crossed an end line.
        if (FieldPainter.scaleValue(522) >= ball.ballX && ball.ballX >= 3) {
            if (FieldPainter.scaleValue(640) < ball.ballY || ball.ballY < 0) {
                // Between the posts, half the goalN image width either side of the scaled centre
                // 256, the ball is not out: it is heading into the goal sprite that getGoalSide
                // tests.
                if (ball.ballX > FieldPainter.scaleValue(256) - GameCanvas.getCachedImage("goalN", false).getWidth() / 2
                        && ball.ballX < FieldPainter.scaleValue(256) + GameCanvas.getCachedImage("goalN", false).getWidth() / 2) {
                    return;
                }

                GameCanvas.log("OUT - goal kick or corner kick -");
                FieldPainter.markTime();

                // With no team on the last touch nothing is restarted and the same test repeats
                // next frame.
                if (ball.lastSelected.team != null) {
                    // A mirrored side's own end line is y < 0 and the other side's lies past the
                    // scaled 640, so a ball crossing the last toucher's own line gives the
                    // opponents a corner; across the far line it is a goal kick.
                    if ((ball.lastSelected.team.mirrored && ball.ballY < 0)
                            || (!ball.lastSelected.team.mirrored && ball.ballY > 0)) {
                        GameCanvas.log("OUT - corner kick -");

                        // Corners are numbered 1 top-left, 2 top-right, 3 bottom-right, 4
                        // bottom-left, with x compared to the scaled centre 256; for example x
                        // past the centre and y below 0 gives 2.
                        int cornerSide = 0;
                        if (ball.ballX > FieldPainter.scaleValue(256) && ball.ballY > 0) {
                            cornerSide = 3;
                        }
                        if (ball.ballX > FieldPainter.scaleValue(256) && ball.ballY < 0) {
                            cornerSide = 2;
                        }
                        if (ball.ballX < FieldPainter.scaleValue(256) && ball.ballY > 0) {
                            cornerSide = 4;
                        }
                        if (ball.ballX < FieldPainter.scaleValue(256) && ball.ballY < 0) {
                            cornerSide = 1;
                        }

                        restartAfterOut(g, cornerSide);
                        return;
                    }

                    GameCanvas.log("OUT - goal kick -");
                    // homeEnd is true when the last toucher is not mirrored, which by the rule
                    // above means the ball left over the north line (y < 0), so the kick is taken
                    // at the north end.
                    goalKick(g, !ball.lastSelected.team.mirrored, false, false);
                }
            }
        } else {
            // Past a side line (x below 3 or beyond the scaled 522), whatever y is.
            GameCanvas.log("OUT - throw in -");
            FieldPainter.markTime();
            throwIn(g);
        }
    }

    /**
     * Reads the keys for the current gameState and, for set pieces, either hands the taking to the
     * user by moving to aiming or starts a two-second pause for the computer's taker.
     */
    public static void updateMatchState(Graphics g) {
        int dx = 0;
        int dy = 0;

        switch (gameState) {
            case 1:
                // While the user's selected player is diving the keys are ignored.
                if (homeTeam.selectedPlayer.diving) {
                    return;
                }

                // Later tests override earlier ones, so the diagonal keys 1, 3, 7 and 9 win over
                // the arrows; with no key dx and dy stay 0 and moveSprite is still called.
                if ((GameCanvas.keyState & ACTION_UP) > 0) {
                    dy = -2;
                }
                if ((GameCanvas.keyState & ACTION_DOWN) > 0) {
                    dy = 2;
                }
                if ((GameCanvas.keyState & ACTION_LEFT) > 0) {
                    dx = -2;
                }
                if ((GameCanvas.keyState & ACTION_RIGHT) > 0) {
                    dx = 2;
                }
                if ((GameCanvas.keyState & KEY_1) > 0) {
                    dx = -2;
                    dy = -2;
                }
                if ((GameCanvas.keyState & KEY_3) > 0) {
                    dx = 2;
                    dy = -2;
                }
                if ((GameCanvas.keyState & KEY_7) > 0) {
                    dx = -2;
                    dy = 2;
                }
                if ((GameCanvas.keyState & KEY_9) > 0) {
                    dx = 2;
                    dy = 2;
                }

                homeTeam.selectedPlayer.moveSprite(g, dx, dy);

                // Fire depends on who holds the ball: the user's side passes toward the nearest
                // team-mate in the carrier's facing direction. Against an opponent carrier control
                // first jumps to the nearest home player when distanceSquared to the selected one
                // exceeds 1000; otherwise the selected player dives.
                if ((GameCanvas.keyState & ACTION_FIRE) > 0) {
                    if (ball.selectedPlayer != null) {
                        if (ball.selectedPlayer.team == homeTeam) {
                            GameCanvas.log("pass");
                            ball.passTo(ball.selectedPlayer.findNearestPlayer(ball.selectedPlayer.direction));
                        } else if (GameCanvas.distanceSquared(
                                homeTeam.findNearestPlayer().pixelX, homeTeam.findNearestPlayer().pixelY,
                                homeTeam.selectedPlayer.pixelX, homeTeam.selectedPlayer.pixelY) > 1000) {
                            homeTeam.selectPlayer(homeTeam.findNearestPlayer());
                            GameCanvas.clearKeys();
                            return;
                        } else {
                            homeTeam.selectedPlayer.startDive(g);
                        }
                    }

                    // With a loose ball Fire only moves control to the nearest home player when
                    // the selected one is that far away; this test reads ball.selectedPlayer as it
                    // stands after the pass above.
                    if (ball.selectedPlayer == null) {
                        GameCanvas.log("Distance: "
                                + GameCanvas.distanceSquared(
                                        homeTeam.findNearestPlayer().pixelX, homeTeam.findNearestPlayer().pixelY,
                                        homeTeam.selectedPlayer.pixelX, homeTeam.selectedPlayer.pixelY));

                        if (GameCanvas.distanceSquared(
                                homeTeam.findNearestPlayer().pixelX, homeTeam.findNearestPlayer().pixelY,
                                homeTeam.selectedPlayer.pixelX, homeTeam.selectedPlayer.pixelY) > 1000) {
                            homeTeam.selectPlayer(homeTeam.findNearestPlayer());
                            GameCanvas.clearKeys();
                            return;
                        }
                    }
                }

                // Star opens aiming over the full 0 to 360 window starting at 90 degrees, but only
                // when the user's side holds the ball.
                if ((GameCanvas.keyState & KEY_STAR) > 0) {
                    shootAngleMin = 0;
                    shootAngleMax = 360;
                    shootDirection = 90;

                    if (ball.selectedPlayer != null && ball.selectedPlayer.team == homeTeam) {
                        gameState = 2;
                        ball.reset();
                    }
                }
                break;

            case 2:
                updateAim(g);
                break;

            // Corner (4) and goal kick (6): a computer taker starts the two-second pause, after
            // which updateGame plays the ball; a user taker goes straight to aiming.
            case 4:
                if (ball.selectedPlayer.team == awayTeam) {
                    setTimer(2000);
                    break;
                }
                gameState = 2;
                GameCanvas.clearKeys();
                break;

            // Throw-in: also raises pendingRestart, so after the throw checkBallState waits for
            // the ball to re-enter before play resumes.
            case 5:
                if (ball.selectedPlayer == null) {
                    break;
                }
                if (ball.selectedPlayer.team == awayTeam) {
                    setTimer(2000);
                    break;
                }
                pendingRestart = true;
                gameState = 2;
                GameCanvas.clearKeys();
                break;

            case 6:
                if (ball.selectedPlayer.team == awayTeam) {
                    setTimer(2000);
                    break;
                }
                gameState = 2;
                GameCanvas.clearKeys();
                break;

            // The line-up text is drawn, centred by the 0x11 anchor (TOP | HCENTER), except at 0-0
            // and at minute 46, where the clock sits after half time: at 15 ticks a minute, minute
            // 45 starts at tick 675 and the 15 ticks added there give 690 / 15 = 46.
            case 9:
                if (awayGoals + homeGoals == 0) {
                    break;
                }
                if (gameTicks / ticksPerMinute == 46) {
                    break;
                }
                g.drawString("G O O L ", screenWidth / 2, screenHeight / 2, 0x11);
                break;

            default:
                break;
        }
    }

    /**
     * Called every frame; while updateBars reports the transition bars nothing else is drawn. The
     * screen tests are separate ifs, so a handler that switches to a screen tested further down
     * lets that screen run in the same frame.
     */
    public void draw(Graphics g) {
        if (GameUtils.updateBars(g)) {
            return;
        }

        if (screenState == 2) {
            drawMainMenu(g);
        }
        if (screenState == 4) {
            drawTeamSelect(g);
        }
        if (screenState == 9) {
            updateGame(g);
        }
        if (screenState == 12) {
            switchHalf(g);
        }
        if (screenState == 16) {
            drawSettingsScreen(g);
        }
        if (screenState == 6) {
            drawVersusScreen(g);
        }
        if (screenState == 5) {
            // Unused
        }
        if (screenState == 15) {
            drawCupWinner(g);
        }
        if (screenState == 11) {
            drawCupTeamSelect(g);
        }
        if (screenState == 14) {
            drawTournamentTable(g);
        }
        if (screenState == 10) {
            drawPauseMenu(g);
        }
    }

    /**
     * Sets up a corner: the ball goes onto the numbered corner (1 at (3, 0) through 4 at (3,
     * scaled 640)), the aim gets a 60-degree window, and slotIndex goes to switchPlayer for the
     * taker. Example: corner 3 puts the ball at the scaled (522, 640) with aim 15 to 75 starting
     * at 45.
     */
    public static void restartAfterOut(Graphics g, int kickType) {
        GameUtils.startBars();
        GameCanvas.clearKeys();
        gameState = 4;
        ball.reset();

        int slotIndex = 0;

        switch (kickType) {
            case 1:
                ball.setBallPosition(3, 0);
                shootAngleMax = 255;
                shootAngleMin = 195;
                shootDirection = 225;
                slotIndex = 7;
                break;

            case 2:
                ball.setBallPosition(FieldPainter.scaleValue(522), 0);
                shootAngleMax = 345;
                shootAngleMin = 285;
                shootDirection = 325;
                slotIndex = 6;
                break;

            case 3:
                ball.setBallPosition(FieldPainter.scaleValue(522), FieldPainter.scaleValue(640));
                shootAngleMax = 75;
                shootAngleMin = 15;
                shootDirection = 45;
                slotIndex = 0;
                break;

            case 4:
                ball.setBallPosition(3, FieldPainter.scaleValue(640));
                shootAngleMax = 165;
                shootAngleMin = 105;
                shootDirection = 135;
                slotIndex = 1;
                break;
        }

        // The side that did not touch the ball last takes the corner. The corner counts go by the
        // selector's team order, whichever of them plays away.
        if (ball.lastSelected.team == awayTeam) {
            if (awayTeam == teamData[currentMatch.firstTeam]) {
                currentMatch.secondCorners++;
            } else {
                currentMatch.firstCorners++;
            }

            // Home takes it: control moves to the nearest home player so the user aims it once
            // updateMatchState switches to aiming.
            ball.switchPlayer(homeTeam.findNearestPlayer(), slotIndex);
            homeTeam.selectPlayer(homeTeam.findNearestPlayer());
        } else {
            if (awayTeam == teamData[currentMatch.firstTeam]) {
                currentMatch.firstCorners++;
            } else {
                currentMatch.secondCorners++;
            }

            // Away takes it: updateMatchState starts the pause, and updateGame passes when it
            // ends.
            ball.switchPlayer(awayTeam.findNearestPlayer(), slotIndex);
        }
    }

    /**
     * Each aiming frame turns the arrow keys into 45-degree steps (up and right add, down and left
     * subtract), folds and clamps the angle into the window, and kicks on Fire. Keys are cleared
     * at the end of every aiming frame, so the next frame starts with none held.
     */
    public static void updateAim(Graphics g) {
        if (gameState != 2) {
            return;
        }

        if ((GameCanvas.keyState & ACTION_UP) > 0) {
            shootDirection += 45;
        }
        if ((GameCanvas.keyState & ACTION_DOWN) > 0) {
            shootDirection -= 45;
        }
        if ((GameCanvas.keyState & ACTION_LEFT) > 0) {
            shootDirection -= 45;
        }
        if ((GameCanvas.keyState & ACTION_RIGHT) > 0) {
            shootDirection += 45;
        }

        // An angle outside the window is first folded into 0..359 by adding 360; for example 0 -
        // 45 = -45 becomes 315, which the full 0 to 360 window accepts. The last two tests cover a
        // wrapping window (min > max).
        if (shootDirection < shootAngleMin && shootAngleMin < shootAngleMax) {
            shootDirection = (shootDirection + 360) % 360;
        }
        if (shootDirection > shootAngleMax && shootAngleMin < shootAngleMax) {
            shootDirection = (shootDirection + 360) % 360;
        }
        if (shootDirection > shootAngleMin && shootAngleMax < shootAngleMin) {
            shootDirection = (shootDirection + 360) % 360;
        }
        if (shootDirection < shootAngleMax && shootAngleMax < shootAngleMin) {
            shootDirection = (shootDirection + 360) % 360;
        }

        // Clamp to the window. For a wrapping window the gap between max and min always snaps to
        // max, since the second gap test sees the value already moved. Example with the right
        // throw-in's 285 to 75: 45 + 45 = 90 lies in the gap and becomes 75, while 0 - 45 folds to
        // 315 and stays.
        if (shootDirection < shootAngleMin && shootAngleMin < shootAngleMax) {
            shootDirection = shootAngleMin;
        }
        if (shootDirection > shootAngleMax && shootAngleMin < shootAngleMax) {
            shootDirection = shootAngleMax;
        }
        if (shootDirection > shootAngleMax && shootDirection < shootAngleMin && shootAngleMin > shootAngleMax) {
            shootDirection = shootAngleMax;
        }
        if (shootDirection < shootAngleMin && shootDirection > shootAngleMax && shootAngleMin > shootAngleMax) {
            shootDirection = shootAngleMin;
        }

        // The kick vector is the negated cosine and sine of the angle from GameUtils, each divided
        // by 50.
        int vx = -1 * GameUtils.cosine(shootDirection) / 50;
        int vy = -1 * GameUtils.sine(shootDirection) / 50;

        if ((GameCanvas.keyState & ACTION_FIRE) > 0) {
            // Power comes from the phase that updateGameFrame moves: 0 to 100 gives 70 to 270.
            ball.kick(vx, vy, pulsePhase * 2 + 70);

            // After a throw the state stays at aiming until checkBallState sees the ball back on
            // the pitch.
            if (!pendingRestart) {
                gameState = 1;
            }
        }

        GameCanvas.clearKeys();
    }

    /**
     * Draws one match frame in order: field, ball, both teams, camera update, then the score
     * copied into currentMatch and the scoreboard, with the goal sprites painted last over the
     * players. While the user aims it also moves the power phase.
     */
    public void updateGameFrame(Graphics g) {
        long frameStart = System.currentTimeMillis();

        layout.setCameraOffset(GameCanvas.viewX, GameCanvas.viewY);
        layout.paintField(g);
        ball.render(g);

        homeTeam.renderPlayers(g);
        awayTeam.renderPlayers(g);

        camera.updateCamera(this);

        // The goals follow the selector's team order, so the pair is swapped depending on which
        // selector team is away.
        if (awayTeam == teamData[currentMatch.firstTeam]) {
            currentMatch.firstGoals = homeGoals;
            currentMatch.secondGoals = awayGoals;
        } else {
            currentMatch.firstGoals = awayGoals;
            currentMatch.secondGoals = homeGoals;
        }

        FieldPainter.paintScoreboard(currentMatch.firstGoals, currentMatch.secondGoals, g);

        // Only the drawing up to the scoreboard is timed; the goal sprites and the power step
        // after it are not.
        long frameTime = System.currentTimeMillis() - frameStart;
        if (frameTime > longestFrameMillis) {
            longestFrameMillis = frameTime;
        }

        goalNorthSprite.draw(g);
        goalSouthSprite.draw(g);

        if (gameState == 2 && ball.selectedPlayer != null) {
            GameCanvas.clearImageCache();

            g.setClip(0, 0, screenWidth, 40);

            pulsePhase += pulseStep;

            // Shot power swings back and forth between 0 and 100
            if (pulsePhase > 100 || pulsePhase < 0) {
                // Bounce example: from 100 a step of 25 gives 125, so the step flips to -25 and
                // the phase goes back to 100.
                pulseStep *= -1;
                pulsePhase += pulseStep;
            }

            // Maps the angle onto 24 sectors of 15 degrees counted from 75; for example 90 gives
            // (90 - 75 + 360) % 360 = 15, sector 1, and 0 gives 285, sector 19. The sector is only
            // logged.
            int dir = (shootDirection - 75 + 360) % 360;
            int index = dir / 15;

            GameCanvas.log("dir:" + index);
            GameCanvas.log("Shoot Angle: " + shootDirection);
        }
    }

    /**
     * flags-small stacks 12-pixel-high flags vertically; clipping to 17 by 12 and shifting the
     * image up by flagIndex * 12 shows one flag, for example index 3 draws the strip 36 pixels
     * higher. 0x14 is TOP | LEFT, and the clip is left set for the caller.
     */
    public static void drawFlagIcon(Graphics g, int x, int y, int flagIndex) {
        g.setClip(x, y, 17, 12);
        g.drawImage(GameCanvas.getCachedImage("flags-small", false), x, y - flagIndex * 12, 0x14);
    }

    /**
     * Draws the attributes picture and four bars 21 pixels to its right, 3 pixels high at y + 1,
     * 7, 13 and 19; 100 fills 16 pixels, so 75 gives 16 * 75 / 100 = 12. The first bar is red, the
     * others green, and the clip is reset at the end.
     */
    public static void drawStatBars(Graphics g, int x, int y, int overall, int speed, int skill, int stamina) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("attributes", false), x, y, 0x14);
        x += 21;

        g.setColor(222, 41, 16);
        g.setClip(x, y + 1, 16 * overall / 100, 3);
        g.fillRect(x, y + 1, 16 * overall / 100, 3);

        g.setColor(38, 141, 0);
        g.setClip(x, y + 7, 16 * speed / 100, 3);
        g.fillRect(x, y + 7, 16 * speed / 100, 3);

        g.setColor(38, 141, 0);
        g.setClip(x, y + 13, 16 * skill / 100, 3);
        g.fillRect(x, y + 13, 16 * skill / 100, 3);

        g.setColor(38, 141, 0);
        g.setClip(x, y + 19, 16 * stamina / 100, 3);
        g.fillRect(x, y + 19, 16 * stamina / 100, 3);

        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Sets up a goal kick by a keeper. homeEnd means the north end: the ball first sits at the
     * scaled (256, 280) while both teams place their players, then moves to the kick spot (317,
     * 28), or to the position read right after ball.reset() when keepBallPos is set; the south end
     * uses (256, 360) and (195, 612). The windows are 225 to 315 north and 45 to 135 south.
     */
    public static void goalKick(Graphics g, boolean homeEnd, boolean keepBallPos, boolean awayGoalKick) {
        GameUtils.startBars();
        GameCanvas.clearKeys();
        gameState = 6;

        ball.reset();

        int ballX = ball.ballX;
        int ballY = ball.ballY;

        int targetPlayerIndex;

        if (homeEnd) {
            ball.setBallPosition(FieldPainter.scaleValue(256), FieldPainter.scaleValue(280));

            homeTeam.updatePlayerPositions(g);
            awayTeam.updatePlayerPositions(g);

            if (!keepBallPos) {
                ball.setBallPosition(FieldPainter.scaleValue(317), FieldPainter.scaleValue(28));
            } else {
                ball.setBallPosition(ballX, ballY);
            }

            targetPlayerIndex = 0;
            shootAngleMin = 225;
            shootAngleMax = 315;
            shootDirection = 270;
        } else {
            ball.setBallPosition(FieldPainter.scaleValue(256), FieldPainter.scaleValue(360));

            homeTeam.updatePlayerPositions(g);
            awayTeam.updatePlayerPositions(g);

            if (!keepBallPos) {
                ball.setBallPosition(FieldPainter.scaleValue(195), FieldPainter.scaleValue(612));
            } else {
                ball.setBallPosition(ballX, ballY);
            }

            targetPlayerIndex = 0;
            shootAngleMin = 45;
            shootAngleMax = 135;
            shootDirection = 90;
        }

        // With keepBallPos the keeper whose goal it is takes it, the north goal being away's when
        // away is mirrored; otherwise the side that did not touch last takes it. When home takes
        // it the user's control moves to the keeper too, and the keeper faces direction and frame
        // 0.
        if (keepBallPos) {
            if (homeEnd && awayTeam.mirrored || !homeEnd && !awayTeam.mirrored) {
                awayTeam.keeper.setSpriteOffset(ball.ballX, ball.ballY);
                awayTeam.keeper.direction = targetPlayerIndex;
                awayTeam.keeper.animation.setFrame(targetPlayerIndex);
                ball.selectPlayer(awayTeam.keeper);
            } else {
                homeTeam.keeper.setSpriteOffset(ball.ballX, ball.ballY);
                homeTeam.keeper.direction = targetPlayerIndex;
                homeTeam.keeper.animation.setFrame(targetPlayerIndex);
                ball.selectPlayer(homeTeam.keeper);
                homeTeam.selectPlayer(homeTeam.keeper);
            }
        } else if (ball.lastSelected.team == awayTeam) {
            homeTeam.keeper.setSpriteOffset(ball.ballX, ball.ballY);
            homeTeam.keeper.direction = targetPlayerIndex;
            homeTeam.keeper.animation.setFrame(targetPlayerIndex);
            ball.selectPlayer(homeTeam.keeper);
            homeTeam.selectPlayer(homeTeam.keeper);
        } else {
            awayTeam.keeper.setSpriteOffset(ball.ballX, ball.ballY);
            awayTeam.keeper.direction = targetPlayerIndex;
            awayTeam.keeper.animation.setFrame(targetPlayerIndex);
            ball.selectPlayer(awayTeam.keeper);
        }
    }

    /**
     * Rebuilds all sixteen teams with the same values as the static initializer, allocating the
     * array when it was set to null; previous Team objects, with their mirrored flags and squads,
     * are replaced.
     */
    public static void initTeams() {
        if (teamData == null) {
            teamData = new Team[16];
        }
        teamData[0] = new Team("BJK", "BESIKTAS", 61713, 65262, 4500, 9, 9, "442", true);
        teamData[1] = new Team("FRA", "FRANSA", 61713, 65262, 4500, 9, 9, "442", true);
        teamData[2] = new Team("ALM", "ALMANYA", 0, 2, 3450, 7, 7, "442", true);
        teamData[3] = new Team("ING", "INGILTERE", 3, 0, 3750, 8, 7, "442", true);
        teamData[4] = new Team("ITA", "ITALYA", 5, 3, 3750, 8, 10, "442", true);
        teamData[5] = new Team("ISP", "ISPANYA", 4, 5, 4250, 9, 7, "442", true);
        teamData[6] = new Team("TUR", "TURKIYE", 3, 5, 4400, 9, 8, "442", true);
        teamData[7] = new Team("HOL", "HOLLANDA", 2, 0, 4500, 9, 7, "442", true);
        teamData[8] = new Team("ISV", "ISVEC", 4, 3, 3850, 8, 7, "442", true);
        teamData[9] = new Team("BRE", "BREZILYA", 4, 4, 4800, 10, 9, "442", true);
        teamData[10] = new Team("ARJ", "ARJANTIN", 0, 2, 4700, 9, 8, "442", true);
        teamData[11] = new Team("ABD", "ABD", 0, 3, 2700, 5, 5, "442", true);
        teamData[12] = new Team("MEK", "MEKSIKA", 0, 4, 3250, 7, 6, "442", true);
        teamData[13] = new Team("NIJ", "NIJERYA", 1, 0, 3500, 7, 5, "442", true);
        teamData[14] = new Team("KAM", "KAMERUN", 3, 4, 3200, 6, 6, "442", true);
        teamData[15] = new Team("JAP", "JAPONYA", 5, 0, 2500, 5, 5, "442", true);
    }

    /**
     * Needs setupTeams first, since the ball is handed to activeTeam.selectedPlayer. Goal sprites
     * are created once and repositioned every match, both offset from the scaled centre 256 by
     * half the goalN width; scores go to 0 and gameState to 8.
     */
    public static void initMatch(Graphics g) {
        GameCanvas.clearImageCache();
        layout = new FieldPainter();
        layout.setCameraOffset(0, 0);
        layout.setRect(0, 0, 128, 128);
        ball = new BallController(1000);
        ball.selectPlayer(activeTeam.selectedPlayer);
        homeTeam.selectPlayer(homeTeam.selectedPlayer);
        camera = new Camera(1);
        selectionSprite = new Sprite(GameCanvas.getCachedImage("selection", false), 2, 1);
        eselectionSprite = new Sprite(GameCanvas.getCachedImage("eselection", false), 2, 1);

        if (goalSouthSprite == null) {
            goalSouthSprite = new Sprite(GameCanvas.getCachedImage("goalS", false), 1, 1);
        }

        if (goalNorthSprite == null) {
            goalNorthSprite = new Sprite(GameCanvas.getCachedImage("goalN", false), 1, 1);
        }

        // North goal at the scaled -15; the south one below the scaled 655 by the goalN height, so
        // both use the goalN image's size.
        goalNorthSprite.setPosition(FieldPainter.scaleValue(256) + GameCanvas.getCachedImage("goalN", false).getWidth() / 2,
                FieldPainter.scaleValue(-15));
        goalNorthSprite.visible = false;
        goalSouthSprite.setPosition(FieldPainter.scaleValue(256) + GameCanvas.getCachedImage("goalN", false).getWidth() / 2,
                FieldPainter.scaleValue(655) + GameCanvas.getCachedImage("goalN", false).getHeight());
        goalSouthSprite.visible = false;
        homeGoals = 0;
        awayGoals = 0;
        gameState = 8;
        matchInitialized = true;
    }

    /**
     * Highlight for the versus screen at (109, 72) with five frames and frameDelay 1; flagsLoaded
     * keeps it from being rebuilt on later frames.
     */
    public static void initFlagSelect() {
        flagFrame = 0;
        flagHighlight = new Sprite(GameCanvas.getCachedImage("flag-highlight", false), 1, 5);
        flagHighlight.setPosition(109, 72);
        flagHighlight.frameDelay = 1;
        flagsLoaded = true;
    }

    /**
     * Starts the pickers on the first side with slots for teams 0 and 1; the pickers replace them
     * from homeFlagIndex and awayFlagIndex, which are not reset here, so a new visit starts on the
     * last teams chosen.
     */
    public static void initTeamSelect() {
        GameCanvas.runGc();
        flagFrame = 0;
        selectingTeam = 1;

        homeSlot = teamData[0].createDefaultPlayer();
        awaySlot = teamData[1].createDefaultPlayer();

        flagHighlight = new Sprite(GameCanvas.getCachedImage("flag-highlight", false), 1, 5);
        flagHighlight.setPosition(77, 47);
        flagHighlight.frameDelay = 1;
        teamSelectLoaded = true;
    }

    /**
     * Resets the table to round 0 with a freshly shuffled first Deck, rows hidden behind a limit
     * of -2 and no result pending.
     */
    public static void initCupTable() {
        maxRoundIndex = 0;
        tableLevel = 0;
        visibleRowLimit = -2;
        tableWaitTicks = 0;
        rowSelected = false;
        resultPending = false;

        rounds = new Deck[5];
        rounds[0] = new Deck();
        rounds[0].shuffleAndFill();

        tableHighlight = new Sprite(GameCanvas.getCachedImage("thighlight", false), 5, 1);
        cupTableLoaded = true;
    }

    /**
     * North is tested first, so a ball touching both boxes counts as 1.
     */
    public static int getGoalSide() {
        if (ball.ballSprite.intersectsBox(goalNorthSprite)) {
            return 1;
        }

        if (ball.ballSprite.intersectsBox(goalSouthSprite)) {
            return 2;
        }

        return 0;
    }

    public static void drawBackground(Graphics g) {
    }

    public void updateGame(Graphics g) {
        if (teamData == null) {
            initTeams();
        }

        // halfTimeStart is non-zero only during the half-time pause. Five seconds after it was set,
        // the half-time screen takes over.
        if (halfTimeStart > 0L && halfTimeStart + 5000L < System.currentTimeMillis()) {
            screenState = 12;
        } else {
            // The left soft key opens the pause menu (screen 10) after clearing keys and freeing
            // cached images.
            if (GameCanvas.isKeyHeld(KEY_LEFT_SOFT)) {
                GameCanvas.clearKeys();
                GameCanvas.clearImageCache();
                GameCanvas.runGc();
                screenState = 10;
            } else {
                // setupTeams and initMatch run once per match; drawMainMenu and the end of a match
                // clear matchInitialized before the next one.
                if (!matchInitialized) {
                    setupTeams(g);
                    initMatch(g);
                }

                // The clock runs only in open play and never during the half-time pause. With 15
                // ticks per minute a 45 minute half takes 675 ticks of open play, 1350 at 30 and
                // 2700 at 60.
                if (gameState == 1 && halfTimeStart == 0L) {
                    gameTicks++;
                }

                currentMatch.minute = gameTicks / ticksPerMinute;

                // Possession is counted in frames.
                if (ball.selectedPlayer != null) {
                    if (ball.selectedPlayer.team == teamData[currentMatch.firstTeam]) {
                        currentMatch.firstPossession++;
                    } else {
                        currentMatch.secondPossession++;
                    }
                }

                // Half time: players go back to their places, the ball is freed, and one minute of
                // ticks is added so the minute becomes 46 and this block runs once; five seconds
                // later screen 12 runs switchHalf.
                if (currentMatch.minute == 45) {
                    GameCanvas.clearKeys();
                    homeTeam.layoutPlayers(g, false);
                    awayTeam.layoutPlayers(g, false);
                    ball.selectedPlayer = null;
                    gameTicks += ticksPerMinute;
                    halfTimeStart = System.currentTimeMillis();
                    return;
                }

                // Full time: screen 12 runs switchHalf, which sees minute 90 and ends the match.
                if (currentMatch.minute == 90) {
                    GameCanvas.clearKeys();
                    screenState = 12;
                    return;
                }

                // While a set-piece pause runs the frame is drawn and the method returns before
                // input and ball checks. Example: setTimer(2000) at 10000 ms draws frames until
                // 12000; the first frame after that draws nothing and plays the computer's restart
                // instead.
                if (pauseCountdown <= 0 || pauseStartMillis + pauseCountdown >= System.currentTimeMillis()) {
                    updateGameFrame(g);

                    if (pauseCountdown > 0) {
                        return;
                    }
                } else {
                    awayTeam.endRecovery();
                    homeTeam.endRecovery();
                    pauseCountdown = 0;

                    // Computer restarts when the pause ends: kickoff passes to away player 8, a
                    // throw-in passes to the nearest team-mate and raises pendingRestart, a goal
                    // kick shoots to the nearest one, and a corner passes; each except the
                    // throw-in returns to open play.
                    if (gameState == 10 && activeTeam == awayTeam) {
                        gameState = 1;
                        ball.passTo((Player) awayTeam.players.elementAt(8));
                    }

                    if (gameState == 5) {
                        ball.selectedPlayer.animation.setColumn(1);
                        ball.ballSprite.setRow(4);
                        ball.passTo(ball.selectedPlayer.findNearestPlayer(-1));
                        pendingRestart = true;
                    }

                    if (gameState == 6) {
                        gameState = 1;
                        ball.shootTo(ball.selectedPlayer.findNearestPlayer(-1));
                    }

                    if (gameState == 4) {
                        gameState = 1;
                        ball.passTo(ball.selectedPlayer.findNearestPlayer(-1));
                    }
                }

                updateMatchState(g);
                checkBallState(g);

                if (GameUtils.barsActive) {
                    return;
                }
            }
        }
    }

    /**
     * Pause popup with four options 20 pixels apart, the cursor row in red, the sound label
     * following soundSetting each frame. The left soft key returns to the match; Fire resumes (0),
     * toggles sound (1), abandons the match (2) or sets exitRequested (3).
     */
    public static void drawPauseMenu(Graphics g) {
        if (soundSetting == 0) {
            optionLabels[1] = "Ses Acik";
        } else {
            optionLabels[1] = "Ses Kapali";
        }

        if (GameCanvas.isKeyHeld(KEY_LEFT_SOFT)) {
            screenState = 9;
            GameCanvas.clearKeys();
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("popup", false), 0, 0, 0x14);
        g.setFont(menuFont);

        for (int i = 0; i < 4; i++) {
            g.setColor(0);
            if (i == menuCursor) {
                g.setColor(16711680);
            }

            g.drawString(optionLabels[i], screenWidth / 2, 30 + i * 20, 0x11);
        }

        if (GameCanvas.isKeyHeld(ACTION_DOWN) || GameCanvas.isKeyHeld(ACTION_RIGHT)) {
            menuCursor++;

            if (menuCursor > 3) {
                menuCursor = 0;
            }

            GameCanvas.clearKeys();
        } else if (GameCanvas.isKeyHeld(ACTION_UP) || GameCanvas.isKeyHeld(ACTION_LEFT)) {
            menuCursor--;

            if (menuCursor < 0) {
                menuCursor = 3;
            }

            GameCanvas.clearKeys();
        } else if (GameCanvas.isKeyHeld(ACTION_FIRE)) {
            GameCanvas.clearImageCache();

            if (menuCursor == 0) {
                screenState = 9;
            }

            if (menuCursor == 1) {
                soundSetting = 1 - soundSetting;
            }

            // Abandoning drops the selector and teams and returns to the main menu;
            // matchInitialized stays set until the main menu's Fire clears it.
            if (menuCursor == 2) {
                menuCursor = 0;
                currentMatch = null;
                teamData = null;
                awayTeam = null;
                homeTeam = null;
                GameCanvas.runGc();
                screenState = 2;
            }

            if (menuCursor == 3) {
                GameCanvas.exitRequested = true;
            }

            GameCanvas.clearKeys();
        }
    }

    /**
     * Runs from screen 12. Before minute 90 both sides swap ends by flipping mirrored, keepers
     * return to goal, players are placed and reset, play waits in line-up state 9, the other side
     * becomes activeTeam with its player 9 on the ball, and clearing halfTimeStart restarts the
     * clock. From minute 90 the match ends: teams are dropped, matchInitialized cleared, and the
     * cup table follows when rowSelected is set, the main menu otherwise.
     */
    public static void switchHalf(Graphics g) {
        if (currentMatch.minute < 90) {
            screenState = 9;
            awayTeam.mirrored = !awayTeam.mirrored;
            homeTeam.mirrored = !homeTeam.mirrored;

            awayTeam.keeper.placeInGoal();
            homeTeam.keeper.placeInGoal();

            homeTeam.stateFlags = 0;
            homeTeam.updatePlayerPositions(g);
            homeTeam.resetPlayerStates(g);

            awayTeam.stateFlags = 0;
            awayTeam.updatePlayerPositions(g);
            awayTeam.resetPlayerStates(g);

            gameState = 9;

            if (activeTeam == awayTeam) {
                activeTeam = homeTeam;
            } else {
                activeTeam = awayTeam;
            }

            halfTimeStart = 0L;
            ball.selectPlayer((Player) activeTeam.players.elementAt(9));
        } else {
            GameCanvas.clearImageCache();
            teamData = null;
            homeTeam = null;
            awayTeam = null;
            matchInitialized = false;
            GameCanvas.runGc();

            if (rowSelected) {
                screenState = 14;
            } else {
                screenState = 2;
            }
        }
    }

    /**
     * Draws the shared popup frame over the whole screen.
     */
    public static void drawPopup(Graphics g) {
        drawBackground(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("popup", false), 0, 0, 0x14);
    }

    /**
     * Shows only the current item, centred at y 109. Up and right step forward, down and left step
     * back, both wrapping over 0 to 4.
     */
    public static void drawMainMenu(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        drawBackground(g);

        g.drawImage(GameCanvas.getCachedImage("logo", false), screenWidth / 2, 0, 0x11);
        g.setFont(menuFont);
        g.drawString(menuItems[menuCursor], screenWidth / 2, 109, 0x11);

        // The help entry (index 2) is skipped
        if (GameCanvas.isKeyHeld(ACTION_UP) || GameCanvas.isKeyHeld(ACTION_RIGHT)) {
            menuCursor++;

            if (menuCursor == 2) {
                menuCursor = 3;
            }

            if (menuCursor > 4) {
                menuCursor = 0;
            }

            GameCanvas.clearKeys();
        } else if (GameCanvas.isKeyHeld(ACTION_DOWN) || GameCanvas.isKeyHeld(ACTION_LEFT)) {
            menuCursor--;

            if (menuCursor == 2) {
                menuCursor = 1;
            }

            if (menuCursor < 0) {
                menuCursor = 4;
            }

            GameCanvas.clearKeys();
        } else if (GameCanvas.isKeyHeld(ACTION_FIRE)) {
            // Fire resets the view to the origin, clears the loaded flags so the next screens
            // rebuild, makes sure the teams exist and zeroes the clock, then branches: 0
            // quick-match pickers, 1 settings, 2 screen 3, 3 exit through the midlet, 4 cup team
            // picker.
            GameCanvas.viewX = 0;
            GameCanvas.viewY = 0;
            matchInitialized = false;
            cupTableLoaded = false;
            teamSelectLoaded = false;
            GameCanvas.clearImageCache();

            if (teamData == null) {
                initTeams();
            }

            gameTicks = 0;

            if (menuCursor == 0) {
                screenState = 4;
            }

            if (menuCursor == 1) {
                screenState = 16;
            }

            if (menuCursor == 2) {
                screenState = 3;
            }

            if (menuCursor == 3) {
                GameCanvas.midlet.exitGame();
            }

            if (menuCursor == 4) {
                screenState = 11;
            }

            GameCanvas.clearKeys();
        }
    }

    /**
     * Pre-match screen for a cup tie. Ratings are percentages: skill and stamina out of 10, speed
     * out of 5000, overall their integer mean; for example skill 8, speed 4500 and stamina 7 give
     * 80, 90 and 70, overall 80.
     */
    public static void drawVersusScreen(Graphics g) {
        drawBackground(g);

        if (!flagsLoaded) {
            initFlagSelect();
        }

        int homeSkill = homeSlot.team.skill * 100 / 10;
        int awaySkill = awaySlot.team.skill * 100 / 10;

        int homeSpeed = homeSlot.team.speed * 100 / 5000;
        int awaySpeed = awaySlot.team.speed * 100 / 5000;

        int homeStamina = homeSlot.team.stamina * 100 / 10;
        int awayStamina = awaySlot.team.stamina * 100 / 10;

        int homeOverall = (homeSkill + homeSpeed + homeStamina) / 3;
        int awayOverall = (awaySkill + awaySpeed + awayStamina) / 3;

        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("popup", false), 0, 0, 0x14);

        drawStatBars(g, 15, 70, homeOverall, homeSpeed, homeSkill, homeStamina);
        homeSlot.animation.setFrame(2);
        homeSlot.animation.setLocation(40, 65);
        homeSlot.animation.renderSprites(g);
        homeSlot.animation.animateSprites(g);

        drawStatBars(g, 75, 70, awayOverall, awaySpeed, awaySkill, awayStamina);
        awaySlot.animation.setFrame(2);
        awaySlot.animation.setLocation(105, 65);
        awaySlot.animation.renderSprites(g);
        awaySlot.animation.animateSprites(g);

        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("versus", false), 58, 47, 0x14);

        drawFlagIcon(g, 22, 15, selectedTeamIndex);
        // firstTeam + secondTeam - selectedTeamIndex is the opponent's index: with teams 3 and 7
        // and the player on 7 it gives 3.
        drawFlagIcon(g, 87, 15, currentMatch.firstTeam + currentMatch.secondTeam - selectedTeamIndex);

        g.setClip(0, 0, screenWidth, screenHeight);
        g.setFont(menuFont);
        g.setColor(0, 0, 0);

        g.drawString(homeSlot.team.shortName, 20, 32, 0x14);
        g.drawString(awaySlot.team.shortName, 85, 32, 0x14);

        // Blinks: drawn during the first half of each second.
        if (System.currentTimeMillis() % 1000L < 500L) {
            g.drawString("Press Fire To Start", screenWidth / 2, 105, 0x11);
        }

        // The selector's first team is mirrored, so it defends the north goal, and loads its squad
        // with true; the second is not. The match screen's first frame then runs setupTeams and
        // initMatch.
        if (GameCanvas.isKeyHeld(ACTION_FIRE)) {
            GameCanvas.clearImageCache();
            teamData[currentMatch.secondTeam].mirrored = false;
            teamData[currentMatch.firstTeam].mirrored = true;

            teamData[currentMatch.secondTeam].loadSquad(false);
            teamData[currentMatch.firstTeam].loadSquad(true);

            teamData[currentMatch.secondTeam].keeper.placeInGoal();
            teamData[currentMatch.firstTeam].keeper.placeInGoal();

            screenState = 9;
            gameTicks = 0;
            GameCanvas.clearKeys();
        }
    }

    /**
     * Four settings rows 15 pixels apart with the cursor row in red; the cursor wraps over 0 to 3.
     */
    public static void drawSettingsScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("popup", false), 0, 0, 0x14);

        g.setColor(0, 0, 0);
        g.setFont(menuFont);
        g.drawString("-= Ayarlar =-", screenWidth / 2, 15, 0x11);

        for (int i = 0; i < 4; i++) {
            if (settingsCursor == i) {
                g.setColor(255, 0, 0);
            } else {
                g.setColor(0, 0, 0);
            }

            g.drawString(settingLabels[i][settingValues[i]], screenWidth / 2, 35 + i * 15, 0x11);
        }

        if (GameCanvas.isKeyHeld(ACTION_DOWN) || GameCanvas.isKeyHeld(ACTION_RIGHT)) {
            settingsCursor++;

            if (settingsCursor > 3) {
                settingsCursor = 0;
            }

            GameCanvas.clearKeys();
        } else if (GameCanvas.isKeyHeld(ACTION_UP) || GameCanvas.isKeyHeld(ACTION_LEFT)) {
            settingsCursor--;

            if (settingsCursor < 0) {
                settingsCursor = 3;
            }

            GameCanvas.clearKeys();
        } else if (GameCanvas.isKeyHeld(ACTION_FIRE)) {
            // Fire on rows 0 to 2 cycles that value, wrapped by the modulo lines below; for
            // example half length 2 becomes 3 % 3 = 0. Row 3 applies the values, mapping length 0,
            // 1, 2 to 15, 30, 60 ticks a minute, and returns to the main menu.
            if (settingsCursor == 0) {
                settingValues[0]++;
            }

            if (settingsCursor == 1) {
                settingValues[1]++;
            }

            if (settingsCursor == 2) {
                settingValues[2]++;
            }

            settingValues[0] %= 3;
            settingValues[1] %= 2;
            settingValues[2] %= 3;

            if (settingsCursor == 3) {
                GameCanvas.clearImageCache();

                if (settingValues[0] == 0) {
                    ticksPerMinute = 15;
                }

                if (settingValues[0] == 1) {
                    ticksPerMinute = 30;
                }

                if (settingValues[0] == 2) {
                    ticksPerMinute = 60;
                }

                matchLengthSetting = settingValues[0];
                soundSetting = settingValues[1];
                difficulty = settingValues[2];
                screenState = 2;
            }

            GameCanvas.clearKeys();
        }
    }

    /**
     * Quick-match picker: the user first chooses a team (selectingTeam 1), then the opponent (2);
     * the second Fire builds a Selector from the two indexes and goes straight to the match
     * screen. On every other frame the slots are rebuilt from the indexes at the end.
     */
    public static void drawTeamSelect(Graphics g) {
        if (teamData == null) {
            initTeams();
        }

        if (!teamSelectLoaded) {
            initTeamSelect();
        }

        int homeSkill = homeSlot.team.skill * 100 / 10;
        int awaySkill = awaySlot.team.skill * 100 / 10;

        int homeSpeed = homeSlot.team.speed * 100 / 5000;
        int awaySpeed = awaySlot.team.speed * 100 / 5000;

        int homeStamina = homeSlot.team.stamina * 100 / 10;
        int awayStamina = awaySlot.team.stamina * 100 / 10;

        int homeOverall = (homeSkill + homeSpeed + homeStamina) / 3;
        int awayOverall = (awaySkill + awaySpeed + awayStamina) / 3;

        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("popup", false), 0, 0, 0x14);

        drawStatBars(g, 15, 85, homeOverall, homeSpeed, homeSkill, homeStamina);
        drawStatBars(g, 75, 85, awayOverall, awaySpeed, awaySkill, awayStamina);

        // The strip starts three flags before the team being chosen, wrapped over 16: index 1
        // gives (1 - 3 + 16) % 16 = 14.
        int baseFlag = (homeFlagIndex - 3 + 16) % 16;

        if (selectingTeam == 2) {
            baseFlag = (awayFlagIndex - 3 + 16) % 16;
        }

        // Flags i = -2 to 15 sit at x = 3 + 17 * i plus the slide, each clipped to 17 by 12 and
        // cut at x 0 and 165, so the chosen flag (i = 3) rests at x 54 once the slide settles.
        for (int i = -2; i < 16; i++) {
            int wrappedIndex = (baseFlag + i + 16) % 16;
            int x = 20 + i * 17 + slideOffset - 17;
            int width = 17;

            g.setClip(x < 0 ? 0 : x, 35, x + width < 165 ? width : 165 - x, 12);
            g.drawImage(GameCanvas.getCachedImage("flags-small", false), x, 35 - wrappedIndex * 12, 0x14);
        }

        // Easing: 17 becomes 13, 9, 5, 1 and then 0 over five frames.
        if (slideOffset != 0) {
            if (slideOffset > 4) {
                slideOffset -= 4;
            } else if (slideOffset < -4) {
                slideOffset += 4;
            } else {
                slideOffset = 0;
            }
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("flag-slider-kenar-sol", false), 0, 35, 0x14);
        g.drawImage(GameCanvas.getCachedImage("flag-slider-kenar-sag", false), 121, 35, 0x14);
        g.drawImage(GameCanvas.getCachedImage("versus", false), 60, 60, 0x14);

        flagHighlight.draw(g);
        flagHighlight.animate(g);

        g.setClip(0, 0, screenWidth, screenHeight);

        if (GameCanvas.isKeyHeld(ACTION_UP) || GameCanvas.isKeyHeld(ACTION_RIGHT)) {
            slideOffset = 17;

            if (selectingTeam == 1) {
                homeFlagIndex++;
            } else {
                awayFlagIndex++;
            }

            GameCanvas.log("cs:" + selectingTeam + " s1:" + homeFlagIndex + " s2:" + awayFlagIndex);
            homeFlagIndex = (homeFlagIndex + 16) % 16;
            awayFlagIndex = (awayFlagIndex + 16) % 16;

            // If the picks collide the away pick moves: while choosing home, home 0 and away 1
            // stepping up gives home 1 and away 0, a swap; while choosing away it steps once more
            // and passes home, so away 4 stepping onto home's 5 lands on 6.
            if (homeFlagIndex == awayFlagIndex) {
                if (selectingTeam == 1) {
                    awayFlagIndex--;
                } else {
                    awayFlagIndex++;
                }
            }

            homeFlagIndex = (homeFlagIndex + 16) % 16;
            awayFlagIndex = (awayFlagIndex + 16) % 16;
            GameCanvas.clearKeys();
        } else if (GameCanvas.isKeyHeld(ACTION_DOWN) || GameCanvas.isKeyHeld(ACTION_LEFT)) {
            slideOffset = -17;

            if (selectingTeam == 1) {
                homeFlagIndex--;
            } else {
                awayFlagIndex--;
            }

            homeFlagIndex = (homeFlagIndex + 16) % 16;
            awayFlagIndex = (awayFlagIndex + 16) % 16;

            // Going down the rule sends away back: while choosing away, away 6 stepping onto
            // home's 5 returns to 6; while choosing home, home 6 stepping onto away's 5 pushes
            // away to 4.
            if (homeFlagIndex == awayFlagIndex) {
                if (selectingTeam == 1) {
                    awayFlagIndex--;
                } else {
                    awayFlagIndex++;
                }
            }

            homeFlagIndex = (homeFlagIndex + 16) % 16;
            awayFlagIndex = (awayFlagIndex + 16) % 16;
            GameCanvas.clearKeys();
        } else if (GameCanvas.isKeyHeld(ACTION_FIRE)) {
            if (selectingTeam != 1) {
                GameCanvas.clearImageCache();
                GameCanvas.runGc();

                GameCanvas.log("Entering the game 1");
                // Mirrored flags and squads are set as on the versus screen; rowSelected false
                // makes full time return to the main menu.
                currentMatch = new Selector(homeFlagIndex, awayFlagIndex);

                teamData[currentMatch.secondTeam].mirrored = false;
                teamData[currentMatch.firstTeam].mirrored = true;

                teamData[currentMatch.secondTeam].loadSquad(false);
                teamData[currentMatch.firstTeam].loadSquad(true);

                rowSelected = false;
                screenState = 9;
                GameCanvas.log("Entering the game 2");
                return;
            } else {
                selectingTeam = 2;
                GameCanvas.clearKeys();
            }
        }

        homeSlot = teamData[homeFlagIndex].createDefaultPlayer();
        awaySlot = teamData[awayFlagIndex].createDefaultPlayer();

        drawFlagIcon(g, 20, 55, homeFlagIndex);
        drawFlagIcon(g, 90, 55, awayFlagIndex);

        g.setFont(menuFont);
        g.setColor(0, 0, 0);
        g.setClip(0, 0, screenWidth, screenHeight);

        if (selectingTeam == 1) {
            g.drawString(" Takiminizi  ", 27, 10, 0x14);
            g.drawString("  Seciniz    ", 27, 20, 0x14);
        } else {
            g.drawString("  Rakibinizi ", 27, 10, 0x14);
            g.drawString("    Seciniz  ", 27, 20, 0x14);
        }

        g.drawString(homeSlot.team.shortName, 18, 70, 0x14);
        g.drawString(awaySlot.team.shortName, 88, 70, 0x14);
    }

    /**
     * Names teamData[cupWinnerIndex] under the cup picture with a blinking prompt; Fire frees
     * cached images and returns to the main menu.
     */
    public static void drawCupWinner(Graphics g) {
        if (teamData == null) {
            initTeams();
        }

        drawBackground(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("popup", false), 0, 0, 0x14);
        g.drawImage(GameCanvas.getCachedImage("cup", false), screenWidth / 2, 65, 0x11);
        g.setColor(0, 0, 0);
        g.setFont(menuFont);
        g.drawString("   XXXXYYYYY Turnuvasi   ", screenWidth / 2, 15, 0x11);
        g.drawString(teamData[cupWinnerIndex].teamName, screenWidth / 2, 35, 0x11);
        g.drawString("Won The Cup", screenWidth / 2, 55, 0x11);

        if (System.currentTimeMillis() % 1000L < 500L) {
            g.drawString("Press Fire For Menu", screenWidth / 2, 105, 0x11);
        }

        if (GameCanvas.isKeyHeld(ACTION_FIRE)) {
            GameCanvas.clearImageCache();
            GameCanvas.runGc();
            screenState = 2;
            GameCanvas.clearKeys();
        }
    }

    /**
     * Cup bracket screen: draws the rows of rounds[tableLevel], reveals them one at a time,
     * records a finished match's score, and on Fire reveals all rows, opens the next round,
     * declares the winner or starts the player's tie through the versus screen. Left and right
     * browse the rounds created so far.
     */
    public static void drawTournamentTable(Graphics g) {
        if (!cupTableLoaded) {
            initCupTable();
        }

        if (teamData == null) {
            initTeams();
        }

        drawBackground(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("popup", false), 0, 0, 0x14);

        int firstRow = 0;
        int rowIndex = 0;

        // Later rounds start lower on the screen: level 1 at row 2, levels 2 and 3 at row 3, 14
        // pixels per row.
        if (rounds[tableLevel].level == 0) {
            rowIndex = 0;
        }

        if (rounds[tableLevel].level == 1) {
            rowIndex = 2;
        }

        if (rounds[tableLevel].level == 2) {
            rowIndex = 3;
        }

        if (rounds[tableLevel].level == 3) {
            rowIndex = 3;
        }

        // One line image per entry, 14 pixels apart, starting at the round's first row.
        for (int y = rowIndex; y < rounds[tableLevel].entries.size() + rowIndex; y++) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(GameCanvas.getCachedImage("tline", false), 17, 8 + 14 * y, 0x14);
        }

        Enumeration entriesEnum = rounds[tableLevel].entries.elements();
        Selector match;

        // Rounds that already have a later round are shown in full at once.
        if (maxRoundIndex > tableLevel) {
            visibleRowLimit = 16;
        }

        rowSelected = false;

        // Rows are revealed one by one up to visibleRowLimit
        for (; entriesEnum.hasMoreElements() && rowIndex <= visibleRowLimit; rowIndex++) {
            match = (Selector) entriesEnum.nextElement();
            g.setClip(0, 0, screenWidth, screenHeight);

            drawFlagIcon(g, 24, 8 + 14 * rowIndex, match.firstTeam);
            drawFlagIcon(g, 63, 8 + 14 * rowIndex, match.secondTeam);

            g.setClip(0, 0, screenWidth, screenHeight);
            g.setFont(menuFont);

            if (match.firstGoals != -1) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString("" + match.firstGoals, 90, 9 + 14 * rowIndex, 0x14);
                g.drawString("" + match.secondGoals, 103, 9 + 14 * rowIndex, 0x14);
            }

            // The row holding the player's team becomes currentMatch; the highlight steps through
            // its five rows, one per frame.
            if (selectedTeamIndex == match.firstTeam || selectedTeamIndex == match.secondTeam) {
                currentMatch = match;
                rowSelected = true;

                tableHighlight.setPosition(110, 7 + 14 * rowIndex + 16);
                tableHighlight.setRow(highlightFrame);
                highlightFrame++;
                highlightFrame %= 5;
                tableHighlight.draw(g);
            }
        }

        // Back from the player's match (full time leads here when rowSelected was set): this frame
        // passes currentMatch's goals, written in firstTeam/secondTeam order, to updateEntries and
        // returns.
        if (resultPending) {
            rounds[tableLevel].updateEntries(selectedTeamIndex, currentMatch.firstGoals, currentMatch.secondGoals);
            resultPending = false;
            return;
        }

        if (GameCanvas.isKeyHeld(ACTION_LEFT)) {
            tableLevel--;

            if (tableLevel < 0) {
                tableLevel = 0;
            }

            GameCanvas.clearKeys();
            return;
        }

        if (GameCanvas.isKeyHeld(ACTION_RIGHT)) {
            tableLevel++;

            if (tableLevel > maxRoundIndex) {
                tableLevel = maxRoundIndex;
            }

            GameCanvas.clearKeys();
            return;
        }

        // Fire order: reveal all rows first; on an earlier round do nothing; when the round's
        // first entry has a score, finish the cup at level 3 with its winner or build the next
        // round from this one; otherwise play the player's row.
        if (GameCanvas.isKeyHeld(ACTION_FIRE)) {
            if (visibleRowLimit < 16) {
                visibleRowLimit = 16;
                GameCanvas.clearKeys();
                return;
            }

            if (maxRoundIndex > tableLevel) {
                return;
            }

            match = (Selector) rounds[tableLevel].entries.firstElement();

            if (match.firstGoals != -1) {
                if (tableLevel == 3) {
                    cupWinnerIndex = match.winner;
                    screenState = 15;
                    GameCanvas.clearKeys();
                    return;
                }

                tableLevel++;
                maxRoundIndex++;
                // The new round's rows start at screen row 2 or 3, so revealing from tableLevel -
                // 1 leaves a pause before the first row: level 1 starts at limit 0 and shows its
                // first row at 2.
                rounds[tableLevel] = new Deck();
                rounds[tableLevel].level = tableLevel;
                rounds[tableLevel].appendFrom(rounds[tableLevel - 1]);
                visibleRowLimit = tableLevel - 1;
                GameCanvas.clearKeys();
                return;
            }

            // Screen 6 is the versus screen; resultPending makes the table's next visit record the
            // score.
            if (rowSelected && !resultPending) {
                GameCanvas.clearImageCache();
                GameCanvas.runGc();
                // The player controls their own team, whichever side of the row it stands on.
                homeSlot = teamData[selectedTeamIndex].createDefaultPlayer();
                awaySlot = teamData[currentMatch.firstTeam + currentMatch.secondTeam - selectedTeamIndex].createDefaultPlayer();
                screenState = 6;
                resultPending = true;
                GameCanvas.clearKeys();
                return;
            }

            // With no row of the player's in view Fire still raises resultPending, so the next
            // frame hands updateEntries the goals currentMatch holds.
            resultPending = true;
            GameCanvas.clearKeys();
        }

        // Each reveal step waits 20 frames and then raises the limit by one, so rows appear about
        // every 21 frames until the limit reaches 16.
        if (tableWaitTicks > 0) {
            tableWaitTicks--;
            return;
        }

        visibleRowLimit++;

        if (visibleRowLimit < 16) {
            tableWaitTicks = 20;
        }
    }

    /**
     * Cup picker for the player's single team: only homeFlagIndex moves, with no collision rule,
     * and Fire stores it as selectedTeamIndex and opens the table.
     */
    public static void drawCupTeamSelect(Graphics g) {
        if (!teamSelectLoaded) {
            initTeamSelect();
        }

        int homeSkill = homeSlot.team.skill * 100 / 10;
        int homeSpeed = homeSlot.team.speed * 100 / 5000;
        int homeStamina = homeSlot.team.stamina * 100 / 10;
        int homeOverall = (homeSkill + homeSpeed + homeStamina) / 3;

        drawBackground(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("popup", false), 0, 0, 0x14);

        drawStatBars(g, 15, 85, homeOverall, homeSpeed, homeSkill, homeStamina);

        int baseFlag = (homeFlagIndex - 3 + 16) % 16;

        if (selectingTeam == 2) {
            baseFlag = (awayFlagIndex - 3 + 16) % 16;
        }

        for (int i = -2; i < 16; i++) {
            int wrappedIndex = (baseFlag + i + 16) % 16;
            int x = 20 + i * 17 + slideOffset - 17;
            int width = 17;

            g.setClip(x < 0 ? 0 : x, 35, x + width < 165 ? width : 165 - x, 12);
            g.drawImage(GameCanvas.getCachedImage("flags-small", false), x, 35 - wrappedIndex * 12, 0x14);
        }

        if (slideOffset != 0) {
            if (slideOffset > 4) {
                slideOffset -= 4;
            } else if (slideOffset < -4) {
                slideOffset += 4;
            } else {
                slideOffset = 0;
            }
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(GameCanvas.getCachedImage("flag-slider-kenar-sol", false), 0, 35, 0x14);
        g.drawImage(GameCanvas.getCachedImage("flag-slider-kenar-sag", false), 121, 35, 0x14);
        flagHighlight.draw(g);
        flagHighlight.animate(g);

        g.setClip(0, 0, screenWidth, screenHeight);

        if (GameCanvas.isKeyHeld(ACTION_UP) || GameCanvas.isKeyHeld(ACTION_RIGHT)) {
            slideOffset = 17;
            homeFlagIndex++;
            homeFlagIndex = (homeFlagIndex + 16) % 16;
            GameCanvas.clearKeys();
        } else if (GameCanvas.isKeyHeld(ACTION_DOWN) || GameCanvas.isKeyHeld(ACTION_LEFT)) {
            slideOffset = -17;
            homeFlagIndex--;
            homeFlagIndex = (homeFlagIndex + 16) % 16;
            GameCanvas.clearKeys();
        } else if (GameCanvas.isKeyHeld(ACTION_FIRE)) {
            GameCanvas.clearImageCache();
            GameCanvas.runGc();
            selectedTeamIndex = homeFlagIndex;
            screenState = 14;
            GameCanvas.clearKeys();
        }

        // The slot is rebuilt only when its team's shortName reference differs from the chosen
        // team's; its sprite is then shown over a light square at (70, 70).
        if (homeSlot.team.shortName != teamData[homeFlagIndex].shortName) {
            homeSlot = teamData[homeFlagIndex].createDefaultPlayer();
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(247, 247, 247);
        g.fillRect(70, 70, 30, 30);

        homeSlot.animation.setFrame(2);
        homeSlot.animation.setLocation(95, 95);
        homeSlot.animation.renderSprites(g);
        homeSlot.animation.animateSprites(g);

        drawFlagIcon(g, 27, 55, homeFlagIndex);

        g.setFont(menuFont);
        g.setColor(0, 0, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawString(homeSlot.team.shortName, 25, 70, 0x14);
        g.drawString("  Takiminizi ", 27, 10, 0x14);
        g.drawString("   Seciniz   ", 27, 20, 0x14);
    }

    /**
     * Starts the set-piece pause once: while one runs, further calls return at once, so repeated
     * calls cannot extend it. Both teams get the same duration through startRecovery, and
     * updateGame ends it with endRecovery.
     */
    public static void setTimer(int duration) {
        if (pauseCountdown != 0) {
            return;
        }

        pauseCountdown = duration;
        pauseStartMillis = System.currentTimeMillis();
        awayTeam.startRecovery(duration);
        homeTeam.startRecovery(duration);
    }

    /**
     * Sets up a throw-in on the side line the ball left, x below 5 counting as the left line.
     * Players are placed while the ball is at the scaled x 100 or 400, then the ball goes onto the
     * line at x 3 or the scaled 522, keeping its y. The left window is 105 to 255 starting at 180;
     * the right one wraps, 285 to 75 starting at 0.
     */
    public static void throwIn(Graphics g) {
        GameUtils.startBars();
        gameState = 5;
        ball.reset();

        int targetPlayerIndex = 0;
        GameCanvas.log("Ball.x: " + ball.ballX);

        if (ball.ballX < 5) {
            ball.setBallPosition(FieldPainter.scaleValue(100), ball.ballY);

            homeTeam.updatePlayerPositions(g);
            awayTeam.updatePlayerPositions(g);

            GameCanvas.log("From Left");
            ball.setBallPosition(3, ball.ballY);

            targetPlayerIndex = 4;
            shootAngleMin = 105;
            shootAngleMax = 255;
            shootDirection = 180;
        } else {
            ball.setBallPosition(FieldPainter.scaleValue(400), ball.ballY);

            homeTeam.updatePlayerPositions(g);
            awayTeam.updatePlayerPositions(g);

            GameCanvas.log("From Right - buggy");
            ball.setBallPosition(FieldPainter.scaleValue(522), ball.ballY);

            targetPlayerIndex = 5;
            shootAngleMin = 285;
            shootAngleMax = 75;
            shootDirection = 0;
        }

        // The side that did not touch the ball last throws in. The throw-ins are counted in the
        // selector's team order. Frame and direction 8 are used on the left line and 9 on the right.
        if (ball.lastSelected.team == awayTeam) {
            if (awayTeam == teamData[currentMatch.firstTeam]) {
                currentMatch.secondThrowIns++;
            } else {
                currentMatch.firstThrowIns++;
            }

            ball.switchPlayer(homeTeam.findNearestPlayer(), targetPlayerIndex);

            if (targetPlayerIndex == 4) {
                homeTeam.findNearestPlayer().animation.setFrame(8);
                homeTeam.findNearestPlayer().direction = 8;
            } else {
                homeTeam.findNearestPlayer().animation.setFrame(9);
                homeTeam.findNearestPlayer().direction = 9;
            }

            homeTeam.selectPlayer(homeTeam.findNearestPlayer());
        } else {
            if (awayTeam == teamData[currentMatch.firstTeam]) {
                currentMatch.firstThrowIns++;
            } else {
                currentMatch.secondThrowIns++;
            }

            ball.switchPlayer(awayTeam.findNearestPlayer(), targetPlayerIndex);

            // Only the computer's thrower gets column 0 here; updateGame sets column 1 when it
            // throws after the pause.
            if (targetPlayerIndex == 4) {
                awayTeam.findNearestPlayer().animation.setFrame(8);
                awayTeam.findNearestPlayer().direction = 8;
                awayTeam.findNearestPlayer().animation.setColumn(0);
            } else {
                awayTeam.findNearestPlayer().animation.setFrame(9);
                awayTeam.findNearestPlayer().direction = 9;
                awayTeam.findNearestPlayer().animation.setColumn(0);
            }
        }
    }
}
