/*
 * Builds the rows of the puzzle list for the issue currently selected in the shared Controller.
 * Each row shows the number, a name with the difficulty, and a coloured solving state. Text sizes
 * scale with the parent's width, and the selected puzzle's row is highlighted.
 */
package com.caltavex.android.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavex.android.app.util.General;
import com.caltavex.android.model.Issue;
import com.caltavex.android.model.Puzzle;
import com.caltavex.android.model.SolvingState;
import com.caltavex.android.puzzleplayer.app.R;

public class PuzzleListAdapter extends BaseAdapter {
    private Context mContext;

	/**
	 * Ignores both arguments, so mContext stays null. getView takes its context from the parent
	 * view, so rows still render.
	 */
	public PuzzleListAdapter (Activity playerActivity, String[] mPlanetTitles) {
	}

    public PuzzleListAdapter(Context c) {
        mContext = c;
    }
    
	@Override
	public int getCount() {
    	// The count is read fresh on each call, so the list follows whichever issue the Controller
    	// currently has selected.
    	return Controller.current().getSelectedIssue().getPuzzles().size();
	}

	public int getChildCount() {
    	return Controller.current().getSelectedIssue().getPuzzles().size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout vi;
        //create a new view of my layout and inflate it in the row
        vi = (LinearLayout) inflater.inflate(R.layout.list_view_item, parent, false );

       	Issue issue = Controller.current().getSelectedIssue();
        Puzzle puzzle = (Puzzle) issue.getPuzzles().get(position);
        
        // Text size is 5.6% of the parent's layout width, so a parent 500 px wide gives 28 px text
        // in all three fields.
        final float factor = parent.getLayoutParams().width * (float)0.056;
    	TextView tv = (TextView) vi.findViewById(R.id.sectionNr);
        tv.setText(puzzle.getNr() + ".");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);

    	tv = (TextView) vi.findViewById(R.id.sectionTitle);
        String name = puzzle.getName();
        // A blank or whitespace-only name falls back to the issue's family translation followed by
        // its lowercased variation translation.
        if (name.trim().equals("")) {
        String puzzleTypeText = General.GetFamilyTranslation(Controller.current().GetCurrentActivity(), issue.getFamily(), true);
        String levelText = General.GetVariationTranslation(Controller.current().GetCurrentActivity(), issue.getFamily(), issue.getVariation(), true).toLowerCase();
        name = puzzleTypeText + " "  + levelText;
        }
        // Produces text such as "Name • 3★", with a bullet separator and a star after the
        // difficulty.
        tv.setText(name + " \u2022 " + puzzle.getDifficulty() + "\u2605");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);

        tv = (TextView) vi.findViewById(R.id.sectionStatus);
        // Any state other than PartiallySolved or Solved shows the unsolved text in the layout's
        // default colour.
        if (puzzle.getSolvingState() == SolvingState.PartiallySolved) {
        	tv.setText(R.string.partlySolved);
            tv.setTextColor(Color.parseColor("#FF6600"));
        } else {
        	if (puzzle.getSolvingState() == SolvingState.Solved){
        		tv.setText(R.string.solved);
        		tv.setTextColor(Color.parseColor("#198719"));
        	} else {
        		tv.setText(R.string.unsolved);
        	}
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, factor);
        // Only the row whose puzzle id equals the Controller's selected id gets the highlight
        // background.
        if (puzzle.getId().equals(Controller.current().getSelectedPuzzleId())) {
        	vi.setBackgroundColor(parent.getContext().getResources().getColor(R.color.custom_list_item));
        }
        return vi;
	}

	@Override
	public Object getItem(int position) {
		// Rows are looked up by position in getView, so getItem and getItemId return fixed values.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
