/*
 * Turns touch input on the fit-word board into puzzle actions and checks for a win after each
 * change. Init wires puzzle, panel, grid and renderer together and must run before Start, which
 * installs the touch listener that feeds MotionEvents through the MouseHandler back into the
 * onDown, onMove, onUp, onClick and onSwipe callbacks. Dragging a horizontal wheel picks a
 * word-length group, swipes or taps on the grid pick a slot, and taps in the word list place a
 * word there. wheeloffset and the puzzle's wheelselected and selectedShape are the shared state
 * these paths read and write, and ValidatePuzzleState decides between incorrect, solved and
 * partially filled after each edit.
 */
package com.caltavex.android.puzzleplayer.model.fitword;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.fitword.clue.ClueWord;
import com.caltavex.android.puzzleplayer.model.fitword.clue.WordLengthPair;
import com.caltavex.android.puzzleplayer.model.shared.IMouseHandlerTarget;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.MouseHandler;

public class FitwordController extends JSController implements IMouseHandlerTarget
{

    private MouseHandler mouseHandler;
    private FitwordPuzzle puzzle;
    private FitwordRenderer renderer;

    private boolean wheeldragging;
    /**
     * Horizontal scroll of the length wheel in pixels, kept between a negative minimum and zero by
     * SetWheel.
     */
    float wheeloffset;


    public FitwordController(PuzzlePanel panel){
        super("fitwordclassic.html");

        this.panel = panel;
    }

    public void Init(final Puzzle puzzle)
    {
        super.Init(puzzle);
        // The grid is prepared and the puzzle's dependencies are built before the renderer is
        // created.
        this.puzzle=(FitwordPuzzle)puzzle;
        puzzle.AddPuzzleListener(this);
        panel.setPuzzle(puzzle);
        FitwordGrid grid = (FitwordGrid)this.puzzle.grid;
        grid.Init();
        this.puzzle.PrepGridDepedancies();
        renderer = new FitwordRenderer(this.puzzle , this);

        mouseHandler = new MouseHandler(renderer.style);
        // A swipe must travel at least 75 units before it counts as a swipe rather than a tap.
        mouseHandler.swipeMinDistance.SetBothEiks(75);
        this.puzzle.renderer = renderer;
        ValidatePuzzleState();
    }


    public void Start()
    {
        super.Start();
        invalidateFullGrid();

        puzzle.SetHighlights((FitwordGrid) puzzle.grid);

        final FitwordController me = this;
        panel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean result = mouseHandler.onTouch(event,me);
                return result;
            }
        });
        ValidatePuzzleState();
    }

    //called by mouse handler
    @Override
    public void onDown(MotionEvent e) {
        if(renderer.style.wheel.Contains(e))
        {
            wheeldragging = true;
        }

    }

    //called by mouse handler
    @Override
    public void onMove(MotionEvent e) {
        if(wheeldragging)
        {
            // The delta is measured from the previous pointer x, so the wheel follows the finger
            // step by step.
            SetWheel(e.getX() - mouseHandler.mousePrevx);
            invalidateFullGrid();

        }

    }

    /**
     * Adds diffx to the wheel offset, clamps it, and returns the index of the group nearest the
     * centre. Example: item size 100 with 4 groups gives a minimum of -350; offset -240 gives
     * index 2, and -350 gives index 3 because Math.round(-3.5) is -3.
     */
    private int SetWheel(float diffx) {
        FitwordGrid g = (FitwordGrid)puzzle.grid;
        float hspace = renderer.style.wheelitemsize.val;

        float offsmin = -((g.availGroups.length-0.5f)*hspace);

        wheeloffset+=diffx;
        if(wheeloffset>0){wheeloffset = 0;}
        if(wheeloffset<offsmin){wheeloffset = offsmin;}

        int focusindex = - Math.round(wheeloffset/hspace);
        Log.w("SetWheel",diffx+" "+wheeloffset+" "+focusindex+" "+offsmin);


        return focusindex;
    }

    @Override
    public void onUp(MotionEvent e) {
        if(wheeldragging)
        {
            // A zero step only recomputes the index from the current offset.
            int focusindex = SetWheel(0);
            FitwordGrid g = (FitwordGrid) puzzle.grid;

            // The range check keeps an empty group list from being indexed. Choosing a new length
            // clears the selected slot.
            if(focusindex>=0 && focusindex<g.availGroups.length) {
                puzzle.wheelselected = g.availGroups[focusindex];
                puzzle.selectedShape = -1;

                puzzle.SetHighlights(g);
            }
            // Snaps the offset to an exact multiple of the item size so the chosen group sits
            // centred.
            FocusWheel(focusindex);
        }
        wheeldragging = false;

    }

    private void FocusWheel(int focusindex) {
        wheeloffset = -focusindex*renderer.style.wheelitemsize.val;
        FitwordGrid g = (FitwordGrid) puzzle.grid;
        puzzle.SetHighlights(g);
        invalidateFullGrid();
    }

    /**调用from { @link #onClick()}*/
    private void SelectCell(float x, float y)
    {
        FitwordGrid g = (FitwordGrid)puzzle.grid;
        FitwordCell c = (FitwordCell)g.getCellByPoint(x, y);
        if(c!=null)
        {
            // A tap always selects the horizontal direction and is not treated as a drag.
            puzzle.Select(c,true,false);
            FocusWheelOnSelected(puzzle.wheelselected);
        }

    }

    private void FocusWheelOnSelected(int wheelselected) {
        FitwordGrid g = (FitwordGrid) puzzle.grid;
        for (int i = 0; i < g.availGroups.length; i++)
        {
            // The wheel is keyed by word length, so the matching position in availGroups is
            // searched rather than used directly.
            if(g.availGroups[i]==wheelselected){FocusWheel(i);break;}
        }
    }

    private void OnWordListSelect(MotionEvent e)
    {
        if(MayHandleInput() && puzzle.selectedShape !=-1)
        {
            ClueWord b = GetWordToPlace(e);  // figured out from e which word place
            // Given-away words are already on the board and cannot be placed again.
            if ( b.giveaway == 1 ) return;  // do nothing if word is already presented
            FitwordPuzzleShape shape = ((FitwordGrid)puzzle.grid).shapes[puzzle.selectedShape]; //which cells to fill

            // The word goes into the currently selected slot, reversed if the last swipe was
            // inverse.
            puzzle.placeWord(b, shape,puzzle.wasInverseDrag);
            ValidatePuzzleState();

            invalidateFullGrid();
        }

    }

    private ClueWord GetWordToPlace(MotionEvent e) {
        FitwordGrid g = (FitwordGrid) puzzle.grid;


        int offset = GetItemOffsetForWordList();
        int item = GetSelectedItem(e,offset);
        int groupsel = puzzle.wheelselected;
        WordLengthPair w = g.wordgroups.byLength.get(groupsel);
        ClueWord b = w.words.get(item);
        return b;
    }

    /**
     * Row from y, with the right half of a split list adding 6 rows for the second column. Example:
     * size 40, relative y 90, left half, offset 0 gives 2; right half gives 8. Past the end clamps
     * to the last word; an empty list gives -1.
     */
    private int GetSelectedItem(MotionEvent e,int offset) {
        FitwordGrid g = (FitwordGrid) puzzle.grid;
        WordLengthPair w = g.wordgroups.byLength.get(puzzle.wheelselected);
        float size = renderer.style.worditemheight.val;
        float pos = e.getY()-renderer.style.wordlistCanvas.y.val + (offset*size);
        if(renderer.splitwordlist && e.getX()-renderer.style.wordlistCanvas.x.val >renderer.style.wordlistCanvas.w.val/2){pos+=6*size;}
        int selectedPos = (int)Math.floor(pos / size);
        if(selectedPos>=w.words.size())
        {
            selectedPos = w.words.size()-1;
        }
        return selectedPos;
    }

    /**
     * A split list showing its second half starts 6 rows further down, so hit rows shift by 6.
     */
    private int GetItemOffsetForWordList() {
        int offset = 0;

        if(renderer.splitwordlist)
        {
            if(renderer.style.wordlistCanvas.x.val > renderer.style.picksplitwordx.val )
            {
                offset = 6 ;
            }
        }
        return offset;
    }

    public void ValidatePuzzleState()
    {
        // Both flags start true and are cleared by the first counter-example found.
        puzzle.solved = true;
        puzzle.filled = true;
        FitwordGrid g = (FitwordGrid) puzzle.grid;
        for (int i = 0; i < g.castcells.length; i++)
        {
            FitwordCell c = g.castcells[i];

            // Given-away and block cells need no player input.
            if(c.giveaway||c.isblock){continue;}

            // A slot fails only when its solution shape is not a giveaway and the player's shape
            // there differs from it, in either direction.
            if((c.placements[0].oriPlacedShapeI !=-1 &&
                !g.shapes[c.placements[0].oriPlacedShapeI].giveaway  &&
                 c.placements[0].placedShapeI != c.placements[0].oriPlacedShapeI)) {
                    Log.w("needs 0", "shape "+c.placements[0].placedShapeI+" "+c.placements[0].oriPlacedShapeI);
                    puzzle.solved = false;
                    break;
            }
            else if (c.placements[1].oriPlacedShapeI !=-1 &&
                    !g.shapes[c.placements[1].oriPlacedShapeI].giveaway  &&
                     c.placements[1].placedShapeI !=c.placements[1].oriPlacedShapeI)
            {
                Log.w("needs 1", "shape "+c.placements[1].placedShapeI+" "+c.placements[1].oriPlacedShapeI);
                puzzle.solved = false;
                break;
            }
        }

        // placedWords runs parallel to wordgroups.all, so index i refers to the same word in both.
        for (int i = 0; i < puzzle.placedWords.length; i++)
        {
            if(g.wordgroups.all.get(i).giveaway==0&&!puzzle.placedWords[i])
            {
                Log.w("needs ","word "+g.wordgroups.all.get(i).content);
                puzzle.filled= false;
                break;
            }
        }

        // Every word used but some misplaced shows the incorrect message. A solved board greys out
        // and reports success; otherwise any progress is reported as partial.
        if(!puzzle.solved && puzzle.filled)
        {
            puzzleIncorrectWindowShow(puzzle);
        }
        else if(puzzle.solved)
        {
            renderer.greyedOut = true;
            OnPuzzleSolved(renderer.style,"fitword",puzzle.puzzleType,false);
        }
        else if(!puzzle.solved) {
            CheckPuzzleState();
        }
    }

    private void CheckPuzzleState() {
        FitwordGrid g = (FitwordGrid) puzzle.grid;
        for (int i = 0; i < g.castcells.length; i++) {
            // Stops at the first non-giveaway cell holding a player word, so the notification
            // fires at most once per check.
            if(!g.castcells[i].giveaway && g.castcells[i].HasPlayerVal())
            {
                puzzle.NotifyPartiallyFilled();return;
            }

        }
    }

    private boolean MayHandleInput()
    {
        // Input is ignored while the controller is suspended or once the puzzle is solved.
        if (isSuspended) return false;
        return  !puzzle.solved;
    }


    @Override
    public void ReloadPuzzle(final Puzzle puzzle) {
        // Posting to the panel runs the reload on the view's UI thread, where Init touches the
        // panel and renderer.
        panel.post(new Runnable()
        {
            @Override
            public void run()
            {
                Init(puzzle);
                invalidateFullGrid();
            }
        });

    }

    @Override
    public void PuzzleDataChanged() {
        super.PuzzleDataChanged();
        invalidateFullGrid();
    }

    @Override
    public void onClick(MotionEvent e)
    {
        if(MayHandleInput())
        {
            // Hit tests run in order: word list, delete button, help button, then the grid. Only
            // the first match acts.
            if(renderer.style.wordlistCanvas.Contains(e.getX(), e.getY()))
            {
                OnWordListSelect(e);
                ValidatePuzzleState();
            }
            else if(renderer.style.deletebuttonrect.Contains(e.getX(), e.getY()))
            {
                DeleteWord();
                ValidatePuzzleState();
                invalidateFullGrid();
            }
            else if(renderer.style.helpbuttonrect.Contains(e.getX(), e.getY()))
            {
                puzzle.SolveWord(puzzle.selectedShape);
                ValidatePuzzleState();
                invalidateFullGrid();
            }
            else
            {
                SelectCell(e.getX(),e.getY());

            }

            // Runs on every accepted tap, whatever else the tap hit.
            OtherButtonsClick(renderer.style, e.getX(), e.getY());//check if user clicked ther rmenu
        }
        else
        {
            // After solving, a tap on the grid shows the solved result again.
            if( puzzle.grid.drawRect.contains(e.getX(), e.getY())  && puzzle.solved){
                OnPuzzleSolved(renderer.style,"fitword",puzzle.puzzleType,false);
            }
        }

        invalidateFullGrid();
    }

    private void DeleteWord()
    {
        if(puzzle.selectedShape != -1)
        {
            FitwordGrid g = (FitwordGrid)puzzle.grid;
            FitwordPuzzleShape s = g.shapes[puzzle.selectedShape];
            // The first cell's slot in the selected shape's direction tells which word, if any,
            // the player put there.
            FitwordPlacement p =  g.castcells[s.cells[0]].GetPlacement(s.isHorizontal);
            if(p.placedShapeI!=-1)
            {
                FitwordPuzzleShape placedShape = g.shapes[p.placedShapeI];
                WordLengthPair w = g.wordgroups.byLength.get(puzzle.wheelselected);
                // The word is taken from the length group now on the wheel, at the placed shape's
                // index within its group.
                ClueWord b = w.words.get(placedShape.cluewordgroupI);
                puzzle.removeWord(b);
                ValidatePuzzleState();
            }

        }

    }

    @Override
    public void onSwipe(MotionEvent e, float[] distinces) {
        if(MayHandleInput()){

            float max = (distinces)[1]; boolean horizontal = false;
            // The axis with the larger travel wins, and a positive travel on it means inverse.
            // Example: (-120, 40) is horizontal and not inverse.
            if(Math.abs(distinces[0])>Math.abs(distinces[1])) { horizontal = true; max = distinces[0];}
            // Uses where the swipe started, not where it ended, to find the cell.
            SelectedGrid(horizontal, max > 0, mouseHandler.mouseStartx, mouseHandler.mouseStarty);

            invalidateFullGrid();
        }
    }

    private void SelectedGrid(boolean horizontal, boolean inverse, float x, float y) {
        puzzle.wasInverseDrag = inverse;
        Log.w("inverse 1",""+puzzle.wasInverseDrag);
        // Inverse placement is forced off when no shape in the puzzle is inverted.
        if(!puzzle.allowInverse){puzzle.wasInverseDrag = false;}
        Log.w("inverse 2",""+puzzle.wasInverseDrag);
        FitwordGrid g = (FitwordGrid)puzzle.grid;
        FitwordCell c = (FitwordCell) g.getCellByPoint(x, y);
        if(c!=null){
            puzzle.Select(c,horizontal,true);
            FocusWheelOnSelected(puzzle.wheelselected);
        }
    }

}
