/*
 * Hosts a puzzle player inside a tiled-background layout: it builds or restores the selected
 * puzzle, pairs it with a type-specific controller drawing into a shared PuzzlePanel, and reacts
 * to that controller as its ControllerListener. Setup runs in a fixed order: the constructor sets
 * the background, start() creates and adds the panel in a posted runnable, and startController()
 * posts a second runnable that loads the puzzle, starts the controller, notifies the
 * PlayerEventHandler and creates the "play more" button once. That button is only positioned and
 * shown when the controller reports PuzzleRemeasured, and only for free puzzles. The listener
 * callbacks route resets, saves and navigation to home, shop, library and registration through the
 * app-wide control Controller singleton, which also supplies the selected puzzle id, issue, shop
 * data and region.
 */
package com.caltavex.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.caltavex.android.activity.FreeIssuesActivity;
import com.caltavex.android.activity.MainActivity;
import com.caltavex.android.activity.MyIssuesActivity;
import com.caltavex.android.activity.ShopActivity;
import com.caltavex.android.app.util.General;
import com.caltavex.android.controller.ArrowWordController;
import com.caltavex.android.controller.ContinuousController;
import com.caltavex.android.controller.Controller;
import com.caltavex.android.controller.CrosswordController;
import com.caltavex.android.controller.CryptogramController;
import com.caltavex.android.controller.FilippineController;
import com.caltavex.android.controller.SudokuController;
import com.caltavex.android.controller.TectonicController;
import com.caltavex.android.controller.WordsearchController;
import com.caltavex.android.listeners.PlayerEventHandler;
import com.caltavex.android.model.Issue;
import com.caltavex.android.model.Variation;
import com.caltavex.android.puzzleplayer.ControllerListener;
import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.PuzzleType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.Region;
import com.caltavex.android.puzzleplayer.model.arrowword.ArrowWord;
import com.caltavex.android.puzzleplayer.model.battleships.BattleShipsController;
import com.caltavex.android.puzzleplayer.model.battleships.BattleShipsPuzzle;
import com.caltavex.android.puzzleplayer.model.binero.BineroController;
import com.caltavex.android.puzzleplayer.model.binero.BineroPuzzle;
import com.caltavex.android.puzzleplayer.model.blockpuzzle.BlockController;
import com.caltavex.android.puzzleplayer.model.blockpuzzle.BlockPuzzle;
import com.caltavex.android.puzzleplayer.model.camping.CampingController;
import com.caltavex.android.puzzleplayer.model.camping.CampingPuzzle;
import com.caltavex.android.puzzleplayer.model.codebreaker.CodeController;
import com.caltavex.android.puzzleplayer.model.codebreaker.CodePuzzle;
import com.caltavex.android.puzzleplayer.model.continuous.Continuous;
import com.caltavex.android.puzzleplayer.model.crossword.Crossword;
import com.caltavex.android.puzzleplayer.model.cryptogram.Cryptogram;
import com.caltavex.android.puzzleplayer.model.filippine.Filippine;
import com.caltavex.android.puzzleplayer.model.fitword.FitwordController;
import com.caltavex.android.puzzleplayer.model.fitword.FitwordPuzzle;
import com.caltavex.android.puzzleplayer.model.futoshiki.FutoshikiController;
import com.caltavex.android.puzzleplayer.model.futoshiki.FutoshikiPuzzle;
import com.caltavex.android.puzzleplayer.model.hashi.HashiController;
import com.caltavex.android.puzzleplayer.model.hashi.HashiPuzzle;
import com.caltavex.android.puzzleplayer.model.hitori.HitoriController;
import com.caltavex.android.puzzleplayer.model.hitori.HitoriPuzzle;
import com.caltavex.android.puzzleplayer.model.kadoku.KadokuController;
import com.caltavex.android.puzzleplayer.model.kadoku.KadokuPuzzle;
import com.caltavex.android.puzzleplayer.model.kakuro.KakuroController;
import com.caltavex.android.puzzleplayer.model.kakuro.KakuroPuzzle;
import com.caltavex.android.puzzleplayer.model.slitherlink.SlitherlinkController;
import com.caltavex.android.puzzleplayer.model.slitherlink.SlitherlinkPuzzle;
import com.caltavex.android.puzzleplayer.model.sudoku.Sudoku;
import com.caltavex.android.puzzleplayer.model.tectonic.Tectonic;
import com.caltavex.android.puzzleplayer.model.wordsearch.Wordsearch;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.Config;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class PuzzlePlayerView extends RelativeLayout implements ControllerListener{

	/**
	 * Replaced with a new instance on every startController run, including resets, so outside
	 * holders of the previous reference keep the old controller.
	 */
	public Controller controller; 
	/**
	 * Stays null until the first successful startController run; the null check there makes the
	 * button a one-time creation for the life of this view.
	 */
	RelativeLayout playMoreLayout = null;
	PuzzleType puzzleType;
	PlayerEventHandler playerEventHandler;
    /**
     * Created once in start(); later start() calls and every reset reuse it, so each new
     * controller draws into the same panel.
     */
    PuzzlePanel panel = null;
    Puzzle puzzle = null;
    /**
     * Read from the selected puzzle on each startController run and reused by savePuzzle() as the
     * storage key.
     */
    String puzzleId = null;
	
    /**
     * Registers the context with App before anything else, because ResourceManager lookups below
     * and App.context() in PlayMorePushed depend on it.
     */
    public PuzzlePlayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
		App.setContext(context);
        
		// The registration flag is derived once per view creation: any non-null user account
		// counts as registered.
		if (com.caltavex.android.control.Controller.current().getSettings().getUserAccount() != null)
			App.setUserRegistered(true);
		else App.setUserRegistered(false);

		Bitmap bitmap;
        
		// White-label builds use a different tile resource; the extra trailing argument is passed
		// only in that branch.
		if (Config.IsWhiteLabel()) {
            bitmap = ResourceManager.getBitmap("background_tile_custom", false, true);
        } else
            bitmap = ResourceManager.getBitmap("generic_background_patern_light_ad", false);

        BitmapDrawable bitmapTile = new BitmapDrawable(getResources(), bitmap);
        // REPEAT on both axes tiles the bitmap across the whole layout instead of stretching one
        // copy.
        bitmapTile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.setBackgroundDrawable(bitmapTile);
	}
    
    /**
     * Only stores the type and handler synchronously; panel creation and puzzle loading are
     * deferred to the view's message queue, so callers must not expect controller or puzzle to be
     * set when this returns.
     */
    public void start(final Context context, final PuzzleType puzzleType, PlayerEventHandler handler)
    {
    	this.puzzleType = puzzleType;
    	playerEventHandler = handler;
    	this.post(new Runnable() {
			public void run() {
				// Guards repeated start() calls so an existing panel and its drawing state are
				// kept.
				if (panel == null)
				{
					panel = new PuzzlePanel(context, null);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					panel.setLayoutParams(params);
					// Clears any children before the panel is added, so the panel is the first and
					// bottom-most child and the play-more button added later sits above it.
					removeAllViews();
					addView(panel);
				}
				// startController posts again, so the loading work runs as a later message than
				// the one that just added the panel.
				startController(puzzleType, false);
			}
		});
		
    }
	
	// Don't call this before the panel has been measured
	private void addPlayMoreButton(int widthScreen, int heightScreen)
	{
		// Sizes are fractions of the panel's dimensions, so the panel must already have been
		// measured. Landscape 1920x1080: width = round(1080*0.165) = 178, height =
		// round(178/106*103) = 173. Portrait 1080 wide: height = round(1080*0.14) = 151, width =
		// round(151/103*106) = 155.
		final float PLAYMORE_BTN_NORM_WIDTH = 0.14f;
		final float PLAYMORE_MARGIN_TEXT= 0.11f;
		final float PLAYMORE_OFFSET_X_HORIZONTAL= 0.165f;
        int playMoreWidth;
        int playMoreHeight;
        
        // keep the 106 x 103 aspect ratio of the button image
		if (widthScreen > heightScreen) { // Height is the context
			playMoreWidth = Math.round( heightScreen * PLAYMORE_OFFSET_X_HORIZONTAL);
			playMoreHeight = Math.round(playMoreWidth / 106f * 103f);
		} else { // Width is the context
			playMoreHeight = Math.round(widthScreen * PLAYMORE_BTN_NORM_WIDTH);
			playMoreWidth = Math.round(playMoreHeight / 103f * 106f);
		}

        // Child views are built against the activity the control Controller reports as current,
        // not against this view's context.
        final Activity activity = com.caltavex.android.control.Controller.current().GetCurrentActivity();
        playMoreLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(playMoreWidth, playMoreHeight);
        playMoreLayout.setLayoutParams(layoutParams);

        ImageView playMoreBackground = new ImageView(activity);
        RelativeLayout.LayoutParams playMoreBackgroundLayoutParams = new RelativeLayout.LayoutParams(playMoreWidth, playMoreHeight);
        playMoreBackground.setImageDrawable(ResourceManager.getBitmapDrawable("generic_buttonplaymore_ad", false));
        playMoreBackground.setLayoutParams(playMoreBackgroundLayoutParams);
		playMoreLayout.addView(playMoreBackground);

        TextView playMoreText = new TextView(activity);
        // The label box takes 80% of the button. For a 155x151 button the text size is 155*0.11 =
        // 17.05 px.
        RelativeLayout.LayoutParams playMoreTextLayoutParams = new RelativeLayout.LayoutParams(Math.round(playMoreWidth*0.8f), Math.round(playMoreHeight*0.8f));
        playMoreText.setText(ResourceManager.translate("playMore"));
        playMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, playMoreWidth * PLAYMORE_MARGIN_TEXT);
        playMoreText.setTextColor(Color.rgb(255, 255, 255));
        playMoreText.setTypeface(ResourceManager.getBoldFont());
        playMoreText.setLineSpacing(0, 1.2f);
        playMoreText.setGravity(Gravity.CENTER);	// this line of code centers the text when 2 lines are used.
        // Left, top and right margins push the label inward. For 155x151 they are round(17.05) =
        // 17, round(16.61) = 17 and 17, with no bottom margin.
        playMoreTextLayoutParams.setMargins(Math.round(playMoreWidth * PLAYMORE_MARGIN_TEXT), Math.round(playMoreHeight * 0.11f), Math.round(playMoreWidth * PLAYMORE_MARGIN_TEXT), 0);
        playMoreText.setLayoutParams(playMoreTextLayoutParams);
        playMoreLayout.addView(playMoreText);
        
        // A tap on the button goes to the shop path with buyMore false, so it is logged as a "play
        // more click".
        playMoreLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				PlayMorePushed(false);
			}
        });

        // Added invisible because a position can only be worked out after the puzzle reports a
        // remeasure; adjustPlayMoreButtonPosition makes it visible.
        playMoreLayout.setVisibility(View.INVISIBLE);
        this.addView(playMoreLayout);
	}
	
	/**
	 * Expects startController to have set puzzle and playMoreLayout first. The anchor is the
	 * puzzle's right edge in landscape and its bottom edge in portrait, then offset by per-type
	 * multiples of the button's own size.
	 */
	private void adjustPlayMoreButtonPosition()
	{
		// Paid puzzles hide the button with GONE, so it takes no layout space, and skip all
		// positioning.
		if (puzzle.isFreePuzzle() == false) {
			playMoreLayout.setVisibility(View.GONE);
			return;
		}
			
		// The button has been created but we still need to position it
		int smallestY;
		int smallestX;
		float multiplierY;
		float multiplierX;
		int positionX;
		int positionY;

		// The width and height stored here are the button size computed in addPlayMoreButton,
		// which every offset below scales.
		RelativeLayout.LayoutParams playMoreLayoutParams = (RelativeLayout.LayoutParams)playMoreLayout.getLayoutParams();

        // Orientation is judged from this view's current size, not from the size passed when the
        // button was created.
        if(getWidth() > getHeight()) {

            smallestY = getHeight();
            // In landscape the X anchor is the puzzle's right edge from the panel, and Y is
            // measured up from this view's full height.
            smallestX = panel.getPuzzle().getPuzzleRight();

            if (puzzleType == PuzzleType.ArrowWord) {
                multiplierX = 3.52f;
                multiplierY = 1.17f;
            } else if (puzzleType == PuzzleType.WordSearch) {
                multiplierX = 1.3f;
                multiplierY = 1.1f;
            } else if (puzzleType == PuzzleType.Continuous) {
                multiplierX = 3.3f;
                multiplierY = 1.1f;
            } else if (puzzleType == PuzzleType.Crossword) {
                multiplierX = 3.2f;
                multiplierY = 1.2f;
            } else if (puzzleType == PuzzleType.Cryptogram) {
                multiplierX = 3.0f;
                multiplierY = 1.2f;
            } else if(puzzleType == PuzzleType.Sudoku) {
				multiplierX = 1.3f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.Tectonic) {
				multiplierX = 1.3f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.Slitherlink) {
				multiplierX = 1.1f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.Battleships) {
				multiplierX = 1.1f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.Camping) {
				multiplierX = 1.1f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.Hitori) {
				multiplierX = 1.1f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.Kakuro) {
				multiplierX = 1.1f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.Kadoku) {
				multiplierX = 1.1f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.Futoshiki) {
				multiplierX = 1.1f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.Hashi) {
				multiplierX = 1.1f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.Binero) {
				multiplierX = 1.1f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.Fitword) {
				multiplierX = 1.1f;
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.CodeBreaker) {
				multiplierX = 1.1f;
				// Reassigns the same height already set above, so CodeBreaker uses the default
				// landscape Y anchor.
				smallestY = getHeight();
				multiplierY = 1.1f;
			} else if(puzzleType == PuzzleType.BlockPuzzle) {
				multiplierX = 1.1f;
                playMoreLayout.setX(Math.round(smallestX - multiplierX * playMoreLayoutParams.width));
                playMoreLayout.setY((int) (getHeight() * 0.5));

                playMoreLayout.setVisibility(View.VISIBLE);
                return;
			} else if(puzzleType == PuzzleType.Filippine) {
                multiplierX = 1.4f;
                multiplierY = 1.2f;
            } else {
                multiplierX = 3.0f;
                multiplierY = 1.1f;
            }

            // Landscape Sudoku with puzzle right 1500, button 178x173, height 1080: X = round(1500
            // - 1.3*178) = 1269 and Y = 1080 - round(1.1*173) = 890.
            positionX = Math.round(smallestX - multiplierX * playMoreLayoutParams.width);
            positionY = smallestY - Math.round(multiplierY * playMoreLayoutParams.height);
        } else {
            smallestX = getWidth();
            // In portrait the X anchor becomes the view's full width and Y is measured from the
            // puzzle's bottom edge.
            smallestY = panel.getPuzzle().getPuzzleBottom();

            if(puzzleType == PuzzleType.ArrowWord) {
                multiplierX = 1.42f;
                multiplierY = 2.95f;
            }else if(puzzleType == PuzzleType.WordSearch) {
                multiplierX = 1.15f;
                multiplierY = 0.7f;
            }else if(puzzleType == PuzzleType.Continuous) {
                multiplierX = 1.15f;
                multiplierY = 0.7f;
            }else if(puzzleType == PuzzleType.Cryptogram) {
                multiplierX = 1.15f;
                multiplierY = 0.7f;
            }else if(puzzleType == PuzzleType.Crossword) {
                multiplierX = 1.15f;
                multiplierY = 0.7f;
            }else if(puzzleType == PuzzleType.Sudoku) {
				multiplierX = 1.15f;
				multiplierY = 1.0f;
			}else if(puzzleType == PuzzleType.Tectonic) {
				multiplierX = 1.15f;
				multiplierY = 1.0f;
			}else if(puzzleType == PuzzleType.Slitherlink) {
				multiplierX = 1.0f;
				multiplierY = 1.9f;
			}else if(puzzleType == PuzzleType.Battleships) {
				multiplierX = 1.0f;
				multiplierY = 1.8f;
			}else if(puzzleType == PuzzleType.Camping) {
				multiplierX = 1.0f;
				multiplierY = 1.8f;
			}else if(puzzleType == PuzzleType.Hitori) {
				multiplierX = 1.0f;
				multiplierY = 1.9f;
			}else if(puzzleType == PuzzleType.Kakuro) {
                multiplierX = 1.0f;
                multiplierY = 2.3f;
            }else if(puzzleType == PuzzleType.Kadoku) {
                multiplierX = 1.0f;
                multiplierY = 2.3f;
            }else if(puzzleType == PuzzleType.Futoshiki) {
                multiplierX = 1.0f;
                multiplierY = 2.3f;
            }else if(puzzleType == PuzzleType.Hashi) {
                multiplierX = 1.0f;
                multiplierY = 1.9f;
            }else if(puzzleType == PuzzleType.Binero) {
                multiplierX = 1.0f;
                multiplierY = 1.8f;
            }else if(puzzleType == PuzzleType.Fitword) {
                multiplierX = 1.0f;
                multiplierY = 1.8f;
            }else if(puzzleType == PuzzleType.CodeBreaker) {
                multiplierX = 1.0f;
                // Overrides the puzzle-bottom anchor, so in portrait CodeBreaker is placed one
                // button height above the bottom of the whole view.
                smallestY = getHeight();
                multiplierY = 1.0f;
            }else if(puzzleType == PuzzleType.BlockPuzzle) {
				multiplierX = 1.0f;
				multiplierY = 2.1f;
			}else if(puzzleType == PuzzleType.Filippine) {
                multiplierX = 1.15f;
                multiplierY = 2.65f;
            }else {
                multiplierX = 1.15f;
                multiplierY = -3.0f; // negative: places the button below the puzzle bottom
            }

            // Portrait Sudoku at width 1080, puzzle bottom 1300, button 155x151: X = 1080 -
            // round(1.15*155) = 902 and Y = round(1300 - 1.0*151) = 1149.
            positionX = smallestX - Math.round(multiplierX * playMoreLayoutParams.width);
            positionY = Math.round(smallestY - multiplierY * playMoreLayoutParams.height);
        }

        // setX/setY are translations applied on top of the layout position, so they move the
        // button without changing its layout params.
        playMoreLayout.setX(positionX);
        playMoreLayout.setY(positionY);

        playMoreLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Does nothing until startController has produced a puzzle; otherwise the current state is
	 * stored under the id that puzzle was loaded with.
	 */
	public void savePuzzle()
	{
		if (puzzle != null)
			com.caltavex.android.control.Controller.current().savePuzzle(puzzleId, puzzle);
	}
	
	/**
	 * With forceReload false it restores saved progress when any exists; with true it always
	 * rebuilds from the XML document. Either way a new controller is built for the type and
	 * started on the shared panel.
	 */
	private void startController(final PuzzleType puzzleType, final boolean forceReload)
	{
        post(new Runnable() {
            public void run() {
                // The id and saved state are read inside the posted runnable, so they reflect the
                // selection at the time it runs, not at the time of the call.
                puzzleId = com.caltavex.android.control.Controller.current().getSelectedPuzzleId();
                puzzle = com.caltavex.android.control.Controller.current().loadPuzzle(puzzleId);
                // A saved puzzle skips the XML parse entirely; a reset or a missing save rebuilds
                // it from the current document.
                if (puzzle == null || forceReload == true) {
                    Document document = com.caltavex.android.control.Controller.current().GetPuzzleXmlDocument();
                    // Only the region-aware types (ArrowWord, Crossword, Cryptogram, Continuous,
                    // CodeBreaker, Filippine) receive this, and it is null for unlisted region
                    // codes.
                    Region playerRegion = getPlayerRegion();
                    if (puzzleType == PuzzleType.ArrowWord) {
                        puzzle = new ArrowWord(playerRegion);
                        ((ArrowWord) puzzle).LoadFromXml(document, playerRegion);
                    } else if (puzzleType == PuzzleType.WordSearch) {
                        puzzle = new Wordsearch();
                        ((Wordsearch) puzzle).LoadFromXml(document);
                    } else if (puzzleType == PuzzleType.Crossword) {
                        puzzle = new Crossword(playerRegion);
                        ((Crossword) puzzle).LoadFromXml(document);
                    } else if (puzzleType == PuzzleType.Cryptogram) {
                        puzzle = new Cryptogram(playerRegion);
                        ((Cryptogram) puzzle).LoadFromXml(document);
                    } else if (puzzleType == PuzzleType.Continuous) {
                        puzzle = new Continuous(playerRegion);
                        ((Continuous) puzzle).LoadFromXml(document);
                    } else if (puzzleType == PuzzleType.Sudoku) {
                        puzzle = new Sudoku();
                        ((Sudoku) puzzle).LoadFromXml(document);
                    } else if (puzzleType == PuzzleType.Tectonic) {
						puzzle = new Tectonic();
						((Tectonic) puzzle).LoadFromXml(document);
					} else if (puzzleType == PuzzleType.Slitherlink) {
						puzzle = new SlitherlinkPuzzle();
						((SlitherlinkPuzzle) puzzle).LoadFromXml(document);
					} else if (puzzleType == PuzzleType.Camping) {
						puzzle = new CampingPuzzle();
						((CampingPuzzle) puzzle).LoadFromXml(document);
					} else if (puzzleType == PuzzleType.Battleships) {
						puzzle = new BattleShipsPuzzle();
						((BattleShipsPuzzle) puzzle).LoadFromXml(document);
					} else if (puzzleType == PuzzleType.Hashi) {
						puzzle = new HashiPuzzle();
						((HashiPuzzle) puzzle).LoadFromXml(document);
					} else if (puzzleType == PuzzleType.Binero) {
						puzzle = new BineroPuzzle();
						((BineroPuzzle) puzzle).LoadFromXml(document);
					} else if (puzzleType == PuzzleType.Hitori) {
						puzzle = new HitoriPuzzle();
						((HitoriPuzzle) puzzle).LoadFromXml(document);
					} else if (puzzleType == PuzzleType.Kakuro) {
						puzzle = new KakuroPuzzle();
						((KakuroPuzzle) puzzle).LoadFromXml(document);
					} else if (puzzleType == PuzzleType.Kadoku) {
						puzzle = new KadokuPuzzle();
						((KadokuPuzzle) puzzle).LoadFromXml(document);
					} else if (puzzleType == PuzzleType.Futoshiki) {
						puzzle = new FutoshikiPuzzle();
						((FutoshikiPuzzle) puzzle).LoadFromXml(document);
                    } else if (puzzleType == PuzzleType.BlockPuzzle) {
                        puzzle = new BlockPuzzle();
                        ((BlockPuzzle) puzzle).LoadFromXml(document);
                    } else if (puzzleType == PuzzleType.Fitword) {
						puzzle = new FitwordPuzzle();
						((FitwordPuzzle) puzzle).LoadFromXml(document);
					} else if (puzzleType == PuzzleType.CodeBreaker) {
						puzzle = new CodePuzzle(playerRegion);
						((CodePuzzle) puzzle).LoadFromXml(document);
					} else if (puzzleType == PuzzleType.Filippine) {
						puzzle = new Filippine(playerRegion);
						((Filippine) puzzle).LoadFromXml(document);
					}
                }

                // The controller is picked by type alone, whether the puzzle was restored or
                // freshly parsed, so each type needs a branch in both chains.
                if (puzzleType == PuzzleType.ArrowWord) {
                    controller = new ArrowWordController(panel);
                } else if (puzzleType == PuzzleType.WordSearch) {
                    controller = new WordsearchController(panel);
                } else if (puzzleType == PuzzleType.Crossword) {
                    controller = new CrosswordController(panel);
                } else if (puzzleType == PuzzleType.Continuous) {
                    controller = new ContinuousController(panel);
                } else if (puzzleType == PuzzleType.Cryptogram) {
                    controller = new CryptogramController(panel);
                } else if (puzzleType == PuzzleType.Sudoku) {
                    controller = new SudokuController(panel);
                } else if (puzzleType == PuzzleType.Tectonic) {
					controller = new TectonicController(panel);
				} else if (puzzleType == PuzzleType.Slitherlink) {
					controller = new SlitherlinkController(panel);
				} else if (puzzleType == PuzzleType.Camping) {
					controller = new CampingController(panel);
				} else if (puzzleType == PuzzleType.Battleships) {
					controller = new BattleShipsController(panel);
				} else if (puzzleType == PuzzleType.Hashi) {
					controller = new HashiController(panel);
				} else if (puzzleType == PuzzleType.Binero) {
					controller = new BineroController(panel);
				} else if (puzzleType == PuzzleType.Hitori) {
					controller = new HitoriController(panel);
				} else if (puzzleType == PuzzleType.Kakuro) {
					controller = new KakuroController(panel);
				} else if (puzzleType == PuzzleType.Kadoku) {
					controller = new KadokuController(panel);
				} else if (puzzleType == PuzzleType.Futoshiki) {
					controller = new FutoshikiController(panel);
                } else if (puzzleType == PuzzleType.BlockPuzzle) {
                    controller = new BlockController(panel);
                } else if (puzzleType == PuzzleType.Fitword) {
					controller = new FitwordController(panel);
				} else if (puzzleType == PuzzleType.CodeBreaker) {
					controller = new CodeController(panel);
				} else if (puzzleType == PuzzleType.Filippine) {
					controller = new FilippineController(panel);
				}
                // Marks freshly rebuilt puzzles as reset; a restored or first-time puzzle gets
                // false.
                puzzle.reset = forceReload;
                // The puzzle counts as free when the selected issue appears in the free issue
                // list, and that flag later decides whether the play-more button is shown.
                boolean puzzleFree = com.caltavex.android.control.Controller.current().getFreeIssues().contains(com.caltavex.android.control.Controller.current().getSelectedIssue());
                puzzle.setIsFreePuzzle(puzzleFree);
                puzzle.setIsPlugin(false);
                controller.SetControllerListener(PuzzlePlayerView.this);
                // These flags are set before Init so the controller sees them during
                // initialisation; showEndScreen is switched off after Init and before Start.
                puzzle.setDrawinCenter(false);
                controller.Init(puzzle);
                controller.showEndScreen = false;
                controller.Start();

                // Fires on every run, so a reset also reports PlayerLoaded once the rebuilt puzzle
                // has started.
                playerEventHandler.PlayerLoaded();

                // Created only on the first run and sized from the panel, which was added in an
                // earlier message.
                if (playMoreLayout == null)
                    addPlayMoreButton(panel.getWidth(), panel.getHeight());

            }
        });
	}
	
	/**
	 * Finds the shop variation matching the current issue, selects it, opens the shop and logs the
	 * click; buyMore only chooses which analytics labels are sent.
	 */
	private void PlayMorePushed(boolean buyMore)
	{
		Issue currentIssue = com.caltavex.android.control.Controller.current().getSelectedIssue();
		ArrayList<Variation> variations = (ArrayList<Variation>) com.caltavex.android.control.Controller.current().getShop().get(currentIssue.getFamily());

		Variation variation = null;
		
		String category = currentIssue.getCategory();
		// "logic" issues are looked up in the "numberlogic" shop list, matching family and,
		// ignoring case, subtitle against the issue's variation. If nothing matches, variation is
		// left as the last entry examined.
		if (category != null && category.equalsIgnoreCase("logic")){ // then this is numberlogic. Find correct variation
			ArrayList<Variation> variations2 = (ArrayList<Variation>) com.caltavex.android.control.Controller.current().getShop().get("numberlogic");
			for (int i = 0; i < variations2.size(); i++)
			{
				variation = variations2.get(i);
				if (variation.getFamily().equals(currentIssue.getFamily()))
				{
					if (currentIssue.getVariation().equalsIgnoreCase(variation.getSubtitle()))
						break;					
				}
			}
			// Rewriting the category makes the branch below select the "numberlogic" segment
			// instead of the issue family.
			category = "numberlogic";
		}else{
			// If the family has no shop entry, the method returns before any navigation or
			// analytics. Otherwise the subtitle is matched case-sensitively, and without a match
			// variation is the last entry.
			if (variations == null) return;
			for (int i = 0; i < variations.size(); i++)
			{
				variation = variations.get(i);
				if (variation.getSubtitle().equals(currentIssue.getVariation()))
					break;
			}
		}
		
		
		// The intent is built and started from App.context(), the context given to the
		// constructor.
		Intent launchSelectedActivity = new Intent(App.context(), ShopActivity.class);
		if (category != null && category.equalsIgnoreCase("numberlogic")){
			com.caltavex.android.control.Controller.current().setSelectedSegment(category);	
			com.caltavex.android.control.Controller.current().setSelectedVariation(variation);
		}else{		
			com.caltavex.android.control.Controller.current().setSelectedSegment(currentIssue.getFamily());	
			com.caltavex.android.control.Controller.current().setSelectedVariation(variation);
		}
		App.context().startActivity(launchSelectedActivity);
		
		// The analytics calls cast App.context() to Activity, so the context passed to the
		// constructor must be an Activity.
		if(buyMore) {
			General.AnalyticsScreen((Activity) App.context(), "Player overlay cart click");
			General.AnalyticsEvent((Activity) App.context(), "playerscreen", "play buy more click", currentIssue.getFamily() + " " + currentIssue.getVariation());
		}else {
			General.AnalyticsScreen((Activity) App.context(), "Player shop button click");
			General.AnalyticsEvent((Activity)App.context(), "playerscreen", "play more click", currentIssue.getFamily()+" "+currentIssue.getVariation());
		}
	}
	
	/**
	 * Maps the control Controller's region code, ignoring case, to a Region. For example "UK"
	 * gives Region.UK, and any other code returns null.
	 */
	private Region getPlayerRegion()
	{
		String regionCode = com.caltavex.android.control.Controller.current().getRegion();
		if (regionCode.equalsIgnoreCase("nl")) return Region.NL;
		else if (regionCode.equalsIgnoreCase("be")) return Region.BE;
		else if (regionCode.equalsIgnoreCase("de")) return Region.DE;
		else if (regionCode.equalsIgnoreCase("fr")) return Region.FR;
		else if (regionCode.equalsIgnoreCase("dk")) return Region.DK;
		else if (regionCode.equalsIgnoreCase("se")) return Region.SE;
        else if (regionCode.equalsIgnoreCase("us")) return Region.US;
        else if (regionCode.equalsIgnoreCase("uk")) return Region.UK;
        else if (regionCode.equalsIgnoreCase("es")) return Region.ES;
		else return null;

	}
	
	/**
	 * Only changes the panel's draw flag; invalidate() requests a redraw so the puzzle moves
	 * without reloading.
	 */
	public void MoveCenter()
	{
		panel.setPuzzleDrawInCenter(true);
		panel.invalidate();
	}
	
	/**
	 * The counterpart of MoveCenter, restoring the default non-centred placement that
	 * startController sets before Init.
	 */
	public void MoveRightOrBottom()
	{
		panel.setPuzzleDrawInCenter(false);
		panel.invalidate();
	}
	
	
	// *************************************************************************************
	// Controller Listener begin
	// *************************************************************************************
	public void PuzzleStateChanged(String puzzleState) 
	{
		// The app-wide controller is told first; the local handler is optional and checked for
		// null.
		com.caltavex.android.control.Controller.current().PlayerPuzzleStateChanged(puzzleState);
		if (playerEventHandler != null)	playerEventHandler.PuzzleStateChanged();
	}
	
	
	public void PuzzleRemeasured() 
	{
		// Called by the controller once the puzzle has been laid out, which is the only place the
		// play-more button is positioned and shown.
		adjustPlayMoreButtonPosition();
	}
	
	
	public void RequestResetPuzzle()
	{
		// The stored state is set to "unfilled" before the rebuild.
		com.caltavex.android.control.Controller.current().PlayerPuzzleStateChanged("unfilled");
		// startController only posts its work, so the reset puzzle is built in a later message
		// than this callback.
		startController(puzzleType, true);
		// Runs right away, before the posted rebuild, so the handler hears of the reset before the
		// new puzzle is loaded.
		playerEventHandler.PuzzleReset();
	}
	
	public void RequestNavigateHome() 
	{
		// Goes to the parent activity declared for the current activity and finishes the current
		// one.
		NavUtils.navigateUpFromSameTask(com.caltavex.android.control.Controller.current().GetCurrentActivity());
	}
	
	public void RequestRegisterUser() 
	{
		Activity activity = com.caltavex.android.control.Controller.current().GetCurrentActivity();
		General.AnalyticsEvent(activity, "Player", "Overlay click", "Register");
		// The registration request is flagged on the control Controller before MainActivity is
		// launched.
		com.caltavex.android.control.Controller.current().shouldRegister(true);
		Intent launchSelectedActivity = new Intent(activity, MainActivity.class);
		// CLEAR_TOP reuses an existing MainActivity in the task and removes the activities above
		// it.
		launchSelectedActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(launchSelectedActivity);
		// Also finishes the current player activity, in case it was not among those cleared.
		activity.finish();
	}
	
	/**
	 * Follows the same variation lookup as PlayMorePushed, but launches and logs through the
	 * current activity and always sends the "play more click" labels.
	 */
	public void RequestNavigateShop() 
	{
		Issue currentIssue = com.caltavex.android.control.Controller.current().getSelectedIssue();
		ArrayList<Variation> variations = (ArrayList<Variation>) com.caltavex.android.control.Controller.current().getShop().get(currentIssue.getFamily());

		Variation variation = null;
		
		String category = currentIssue.getCategory();
		if (category != null && category.equalsIgnoreCase("logic")){ // then this is numberlogic. Find correct variation
			ArrayList<Variation> variations2 = (ArrayList<Variation>) com.caltavex.android.control.Controller.current().getShop().get("numberlogic");
			for (int i = 0; i < variations2.size(); i++)
			{
				variation = variations2.get(i);
				if (variation.getFamily().equals(currentIssue.getFamily()))
				{
					if (currentIssue.getVariation().equalsIgnoreCase(variation.getSubtitle()))
						break;					
				}
			}
		}else{
			// If the family has no shop entry, nothing is launched and no analytics are sent.
			if (variations == null) return;
			for (int i = 0; i < variations.size(); i++)
			{
				variation = variations.get(i);
				if (variation.getSubtitle().equals(currentIssue.getVariation()))
					break;
			}
		}

		Intent launchSelectedActivity = new Intent(com.caltavex.android.control.Controller.current().GetCurrentActivity(), ShopActivity.class);
		// Logic issues select the "numberlogic" segment; all others select the issue family.
		com.caltavex.android.control.Controller.current().setSelectedSegment((category != null && category.equalsIgnoreCase("logic")) ? "numberlogic" : currentIssue.getFamily());	
		com.caltavex.android.control.Controller.current().setSelectedVariation(variation);
		com.caltavex.android.control.Controller.current().GetCurrentActivity().startActivity(launchSelectedActivity);
		General.AnalyticsScreen(com.caltavex.android.control.Controller.current().GetCurrentActivity(), "Player shop button click");
		General.AnalyticsEvent(com.caltavex.android.control.Controller.current().GetCurrentActivity(), "playerscreen", "play more click", currentIssue.getFamily()+" "+currentIssue.getVariation());
	 
	}
	
	/**
	 * Opens the free-issues list when freeIssues is true and the user's own issues otherwise,
	 * without finishing the player.
	 */
	public void RequestNavigateLibrary(boolean freeIssues) 
	{
		if (freeIssues) {
			Intent launchSelectedActivity = new Intent(com.caltavex.android.control.Controller.current().GetCurrentActivity(), FreeIssuesActivity.class);
			com.caltavex.android.control.Controller.current().GetCurrentActivity().startActivity(launchSelectedActivity);
		}else {
			Intent launchSelectedActivity = new Intent(com.caltavex.android.control.Controller.current().GetCurrentActivity(), MyIssuesActivity.class);
			com.caltavex.android.control.Controller.current().GetCurrentActivity().startActivity(launchSelectedActivity);
		}
	}

	// *************************************************************************************
	// Controller Listener end
	// *************************************************************************************
}
