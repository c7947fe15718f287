/*
 * Drives Kakuro play on the panel. Init wires the puzzle to the panel, builds the grid's flat cell
 * index and each clue's runs, and creates the combination table, validator and renderer; Start
 * then installs a touch listener that sends down, move and up events to the selection and input
 * handlers. The selected cells and the direction flag workdirverti are the shared state. After
 * each lift, SetHighlighted finds the clue run that holds the selection, SetCombinations looks up
 * sum combinations for that run, and the puzzle is revalidated and redrawn. Init must run before
 * Start, because the handlers use the numpad, renderer and selection list that Init creates.
 */
package com.caltavex.android.puzzleplayer.model.kakuro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.puzzleplayer.PuzzlePanel;
import com.caltavex.android.puzzleplayer.model.Keyboard;
import com.caltavex.android.puzzleplayer.model.KeyboardType;
import com.caltavex.android.puzzleplayer.model.Puzzle;
import com.caltavex.android.puzzleplayer.model.SpecialKey;
import com.caltavex.android.puzzleplayer.model.shared.BaseStyle;
import com.caltavex.android.puzzleplayer.model.shared.JSController;
import com.caltavex.android.puzzleplayer.model.shared.KillerCombinations;
import com.caltavex.android.puzzleplayer.model.shared.KillerCombinationsFactory;
import com.caltavex.android.puzzleplayer.util.App;
import com.caltavex.android.puzzleplayer.util.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;

public class KakuroController extends JSController{

    private KakuroRenderer renderer;
    private KillerCombinations combinations;
    private KakuroPuzzle puzzle;
    private KakuroValidator validator;
    public ArrayList<KakuroCell> selected;
    /**
     * True when the active run is the vertical (down) run, false for the horizontal (right) run.
     */
    public boolean workdirverti = false;
    public boolean combivis;
    /**
     * Digit combinations for the highlighted run's length and sum, or null when there is no run or
     * no table entry.
     */
    public String[] selectedCombinations;
    /**
     * Index into puzzle.clues of the highlighted run's clue, or -1 when none.
     */
    int selectedclue = -1;
    /**
     * Cell indexes of the highlighted run, or null when none.
     */
    int[] selectedregion;
    Keyboard numpad;

    public KakuroController(PuzzlePanel panel){
        super("kakuroclassic.html");
        this.panel = panel;
    }

    /*
     * Initializes the controller of the app
     * @Puzzle: puzzle data
     */
    public void Init(Puzzle puzzle){
        super.Init(puzzle);
        // The same nine digits serve as both the value keys and the note keys.
        String[] numbers = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"};
        // Defaults to "0", so combinations stay hidden until the player turns them on.
        combivis = StringToBool(LoadSetting("kakuro_combivis", "0"));
        this.numpad = new Keyboard(new ArrayList<String>(Arrays.asList(numbers)), new ArrayList<String>(Arrays.asList(numbers)), KeyboardType.Sudoku, null);
        this.numpad.init();
        this.puzzle = (KakuroPuzzle)puzzle;

        puzzle.AddPuzzleListener(this);
        panel.setPuzzle(puzzle);
        ((KakuroGrid)this.puzzle.grid).Init();
        this.puzzle.PrepGridDepedancies();

        this.selected = new ArrayList<KakuroCell>();

        // The table is looked up first by run length and then by sum in SetCombinations.
        combinations = KillerCombinationsFactory.Load("caltavex/files/KillerCombinationTable.xml", App.context());
        validator = new KakuroValidator(this.puzzle);

        renderer = new KakuroRenderer(this.puzzle, this);
        // The puzzle draws and resizes through this renderer, so it must be set before any
        // measurement or drawing.
        this.puzzle.renderer = renderer;
    }

    @Override
    public void Start() {
        super.Start();

        invalidateFullGrid();

        // Each handled action triggers a full redraw. Returning true consumes the event, which
        // Android requires after ACTION_DOWN so that the following move and up events are
        // delivered.
        panel.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    onUp(event.getX(), event.getY());
                    invalidateFullGrid();
                }
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    onMove(event.getX(), event.getY());
                    invalidateFullGrid();
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    onDown(event.getX(), event.getY());
                    invalidateFullGrid();
                }
                return true;
            }});

        // Sets the filled and solved flags from the current cell values before any touch arrives.
        ValidatePuzzleState();
    }

    /**
     * Tapping the only selected cell again flips the direction. The selection is then cleared and
     * the tapped cell re-added unless it is a giveaway or a clue cell. Example: with selected =
     * [A], tapping A toggles workdirverti and leaves selected = [A].
     */
    private void onDown(float x, float y){
        if(MayHandleInput() && puzzle.grid.drawRect.contains(x, y)){
            KakuroCell cell = (KakuroCell)puzzle.grid.getCellByPoint(x, y);
            if(cell != null){
                if(selected.size() == 1 && selected.get(0) == cell){
                    workdirverti = !workdirverti;
                }
            }
            selected.clear();
            if(cell != null && !cell.giveaway && cell.clue == null){
                AddSelectedCell(cell);
            }
        }
    }

    /**
     * Dragging adds each playable cell it passes over; AddSelectedCell skips cells that are
     * already selected.
     */
    private void onMove(float x, float y){
        if(MayHandleInput() && puzzle.grid.drawRect.contains(x, y)){
            KakuroCell cell = (KakuroCell)puzzle.grid.getCellByPoint(x, y);
            if(cell != null && !cell.giveaway && cell.clue == null){
                AddSelectedCell(cell);
            }
        }
    }


    /*
     * Handles onTouch events when finger is lifted from the screen
     * @x and y coordinates of the finger
     */
    public void onUp(float x, float y){
        if(MayHandleInput()){	// check if the user is allowed to give in input
            if(puzzle.grid.drawRect.contains(x, y)){	// if the input is given directly on the grid

                KakuroCell cell = (KakuroCell)puzzle.grid.getCellByPoint(x, y);

                if(cell != null && !cell.giveaway){
                    if(cell.clue != null){ //clue clicked
                        SelectFromClue(cell, x, y);
                    }else{
                        SwitchDirIfNeeded(cell);
                        AddSelectedCell(cell);
                    }
                }

            }else if(selected.size() > 0){	// if the input is given on the numpad

                String hit = numpad.keyAt(x, y, puzzle.isLandscape);

                if(hit != null){
                    HandleNormalKeyTyped(x, y, hit);
                }else{
                    HandleNoteType(x, y);
                }

            }
            SetHighlighted();
            SetCombinations();
            // validate the puzzle
            ValidatePuzzleState();
            invalidateFullGrid();

            OtherButtonsClick(renderer.style, x, y);
        }else if(puzzle.grid.drawRect.contains(x, y)){
            if(puzzle.solved)
                OnPuzzleSolved(renderer.style, "kakuro", "classic", true);
        }
    }

    /**
     * Picks a run by which side of the 45-degree diagonal from the cell's top-left corner was
     * tapped. Example: a tap 30 px right of and 10 px below that corner gives height 10 < width
     * 30, so the right run is chosen. onDown has already cleared the selection, so the run's first
     * cell becomes the only selected cell.
     */
    private void SelectFromClue(KakuroCell cell, float x, float y) {
        float width = x - cell.rect.left;
        float height = y - cell.rect.top;
        if(height < width){
            if(cell.clue.right > 0){
                KakuroCell c = ((KakuroGrid)puzzle.grid).castcells[cell.clue.rightregion[0]];
                workdirverti = false;
                AddSelectedCell(c);
            }
        }else if (height >= width){
            if(cell.clue.down > 0){
                KakuroCell c = ((KakuroGrid)puzzle.grid).castcells[cell.clue.downregion[0]];
                workdirverti = true;
                AddSelectedCell(c);
            }
        }
    }

    /**
     * Yes toggles combivis, saves it and redraws; the message reflects the current state. The
     * dialog is square, at 40% of the puzzle's larger dimension. Example: a 1000 by 800 puzzle
     * gives a 400 px dialog.
     */
    private void showSettingsDialog(){
        AlertDialog d = null;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int button) {
                if(button == DialogInterface.BUTTON_POSITIVE){
                    combivis = !combivis;
                    SaveSetting("kakuro_combivis", combivis);
                    invalidateFullGrid();
                }
            }
        };
        AlertDialog.Builder alert = new AlertDialog.Builder(App.context())
                .setMessage(ResourceManager.translate(combivis ? "kakuro_disable_combinations" : "kakuro_enable_combinations"))
                .setPositiveButton(ResourceManager.translate("yes"), listener)
                .setNegativeButton(ResourceManager.translate("no"), listener);
        d = alert.show();

        // center text
        TextView messageText = (TextView)d.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);

        int size = Math.round(Math.max(puzzle.width, puzzle.height) * 0.4f);

        d.getWindow().setLayout(size, size);
    }

    /**
     * Looks up the table by the run's cell count and then by its sum. Example: a vertical run of 2
     * cells with down = 3 reads combinations.get(2).get(3). A missing length or sum leaves the
     * result null.
     */
    private void SetCombinations() {

        selectedCombinations = null;
        if(selectedclue != -1){
            KakuroClue clue = puzzle.clues[selectedclue];
            if(workdirverti && clue.down > 0){
                SparseArray<String[]> sparse = this.combinations.get(clue.downregion.length);
                if(sparse != null)
                    selectedCombinations = sparse.get(clue.down);
            }else if(!workdirverti && clue.right > 0){
                SparseArray<String[]> sparse = this.combinations.get(clue.rightregion.length);
                if(sparse != null)
                    selectedCombinations = sparse.get(clue.right);
            }
        }
    }

    /**
     * Compares each selected cell with the first one: the same column in a different row sets
     * vertical, and the same row in a different column sets horizontal. The last cell with such an
     * offset decides, and diagonal offsets change nothing. Example: first (2,3), then (2,5) gives
     * xo 0 and yo 2, so the direction is vertical. The new cell is not yet in the list.
     */
    private void SwitchDirIfNeeded(KakuroCell cell) {
        if(((selected.size() == 1 && selected.get(0) != cell) || selected.size() > 1)){
            KakuroCell previous = selected.get(0);
            for(int i = 0; i < selected.size(); i++){
                KakuroCell cur = selected.get(i);
                int xo = cur.x - previous.x;
                int yo = cur.y - previous.y;

                if(xo == 0 && yo != 0){
                    workdirverti = true;
                }else if(xo != 0 && yo == 0){
                    workdirverti = false;
                }
            }
        }
    }

    /**
     * Clears the old highlight, then scans the clues in array order for the first run, in the
     * current direction, that contains the selection, and marks that run's cells selected.
     */
    private void SetHighlighted() {
        KakuroCell c;
        ResetSelection();
        if(selected == null)
            return;
        for(int i = 0; i < puzzle.clues.length; i++){
            KakuroClue clue = puzzle.clues[i];
            boolean matchfound = false;
            if(workdirverti)
                matchfound = TryFindSelectedRegion(i, clue.downregion);
            else
                matchfound = TryFindSelectedRegion(i, clue.rightregion);
            if(matchfound)
                break;
        }

        if(selectedregion != null)
            for(int i = 0; i < selectedregion.length; i++){
                c = ((KakuroGrid)puzzle.grid).castcells[selectedregion[i]];
                c.selected = true;
            }
    }

    /**
     * The first pass takes the region if any of its cells is selected. The second pass rejects it
     * and resets unless every selected cell is in it. Example: with cells 12 and 13 selected,
     * region {11,12,13} matches, while region {12,20} is reset and the method returns false. A
     * null region returns whether a region is already held.
     */
    private boolean TryFindSelectedRegion(int i, int[] region){
        boolean ok = true;
        if(region != null){
            for(int j = 0; j < region.length; j++){
                for(int k = 0; k < selected.size(); k++){
                    if(region[j] == selected.get(k).index){
                        selectedregion = region;
                        selectedclue = i;
                        break;
                    }
                }
                if(selectedregion != null)
                    break;
            }
            if(selectedregion != null){
                for(int j = 0; j < selected.size(); j++){
                    KakuroCell s = selected.get(j);
                    boolean fnd = false;
                    for(int k = 0; k < region.length; k++){
                        if(region[k] == s.index)
                            fnd = true;
                    }
                    if(!fnd){
                        ok = false;
                        ResetSelection();
                        break;
                    }
                }
            }
        }
        return selectedregion != null && ok;
    }

    /**
     * Unmarks the previous run's cells before forgetting the run and the clue index.
     */
    private void ResetSelection() {
        if(selectedregion != null)
            for(int i = 0; i < selectedregion.length; i++){
                KakuroCell c = ((KakuroGrid)puzzle.grid).castcells[selectedregion[i]];
                c.selected = false;
            }
        selectedregion = null;
        selectedclue = -1;
    }

    /**
     * Acts only when exactly one cell is selected. Tapping the key that is already highlighted,
     * which is the cell's current value, clears the cell. Any other key sets the value and
     * highlights that key. Example: a cell showing 5, with 5 highlighted, is cleared by tapping 5.
     */
    private void HandleNormalKeyTyped(float x, float y, String hit) {
        String selected_key = numpad.getSelectedNumpadKey(puzzle.isLandscape);
        if(selected.size() == 1){
            for(int i = 0; i < selected.size(); i++){
                KakuroCell cell = selected.get(i);
                if(hit.equalsIgnoreCase(selected_key)){
                    cell.setValue("");
                    numpad.clearSelection();
                }else{
                    cell.setValue(hit);
                    numpad.clearSelection();
                    numpad.selectKey(x, y);
                }
            }
        }
    }

    /**
     * A note key toggles that note in every selected cell, and the numpad ends up showing the last
     * cell's notes. The Hint key fills each selected cell with its solution and highlights that
     * digit.
     */
    private void HandleNoteType(float x, float y) {
        KakuroCell cell;
        String val = numpad.noteKeyAt(x, y, puzzle.isLandscape);

        for(int i = 0; i < selected.size(); i++){
            cell = selected.get(i);
            if(val != null){
                cell.toggleNote(val);
                numpad.setSelectedNoteKeys(cell.getNotes());
            }else{
                SpecialKey button = numpad.specialKeyAt(x, y, puzzle.isLandscape);

                if(button == SpecialKey.Hint){
                    HintPressed(cell);
                    numpad.selectKeyByCharacter(cell.xmlCellContent, puzzle.isLandscape);
                }
            }
        }
    }

    /**
     * Duplicates are ignored. For a new cell, the numpad shows that cell's value and notes.
     */
    private void AddSelectedCell(KakuroCell cell){
        if(!selected.contains(cell)){
            selected.add(cell);
            numpad.clearSelection();
            if(selected != null)
                numpad.selectKeyByCharacter(cell.playerval, puzzle.isLandscape);
            numpad.setSelectedNoteKeys(cell.getNotes());
        }
    }

    private void HintPressed(KakuroCell cell) {
        cell.setValue(cell.xmlCellContent);
    }

    /*
     * Handles clicks on the buttons around the grid; the counter button opens the settings dialog
     */
    public void OtherButtonsClick(BaseStyle style, float x, float y){
        super.OtherButtonsClick(style, x, y);

        if(renderer.style.counterButtonRect != null)
            if(renderer.style.counterButtonRect.contains(x, y))
                showSettingsDialog();
    }

    /**
     * A filled grid is checked for a solution: a wrong one triggers the delayed incorrect window,
     * and a right one triggers the solved handling. An unfilled, unsolved grid is only checked for
     * partial progress.
     */
    public void ValidatePuzzleState(){
        puzzle.filled = validator.IsGridFilled();
        if(puzzle.filled){
            puzzle.solved = validator.IsPuzzleSolved();
            if(!puzzle.solved)
                FireDelayedIncorrectWindow(puzzle);
            else
                OnPuzzleSolved(renderer.style, "kakuro", "classic", true);
        }else if(!puzzle.solved)
            CheckPuzzleState();
    }

    /**
     * Any cell with a non-empty entry marks the puzzle as partially filled.
     */
    private void CheckPuzzleState() {
        KakuroGrid grid = (KakuroGrid)puzzle.grid;
        boolean dirty = false;
        for(int i = 0; i < grid.castcells.length; i++){
            if(!grid.castcells[i].PlayervalIs("")){
                dirty = true;
                break;
            }
        }
        if(dirty)
            puzzle.NotifyPartiallyFilled();
    }

    /**
     * Input is refused while suspended or once the puzzle is solved.
     */
    private boolean MayHandleInput(){
        if(isSuspended)
            return false;
        return !puzzle.solved;
    }

    /**
     * Posts to the panel's message queue, so Init and the redraw run on the UI thread.
     */
    public void ReloadPuzzle(final Puzzle puzzle) {
        panel.post(new Runnable() { public void run() { Init(puzzle); invalidateFullGrid(); }});
    }

    public void PuzzleDataChanged() {
        super.PuzzleDataChanged();
        invalidateFullGrid();
    }
}
