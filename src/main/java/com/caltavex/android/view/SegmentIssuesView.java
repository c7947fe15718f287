/*
 * Shows one segment's row of issues: a colored header with title and optional bitmap, a shop icon,
 * a horizontal container of issue tiles, and a recycle bin for drag-to-delete. AddIssue builds
 * each tile. It picks a cover bitmap by free or library mode, segment and region, and derives
 * every dimension from size. In free mode it inserts the tile at an ordered position. Tiles for
 * issues that are not ready are dimmed and kept in a map until the controller calls NotifyChange.
 * Library tiles can be dragged to the recycle bin, which opens a delete dialog that answers
 * through DeleteIssue or CancelDeleteIssue. The constructor registers this view as the
 * controller's issue listener, and destroy unregisters it.
 */
package com.caltavex.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.activity.PlayerActivity;
import com.caltavex.android.activity.ShopPortalActivity;
import com.caltavex.android.app.util.General;
import com.caltavex.android.control.Controller;
import com.caltavex.android.listeners.DeleteIssueHandler;
import com.caltavex.android.listeners.IssueListener;
import com.caltavex.android.model.Issue;
import com.caltavex.android.model.Puzzle;
import com.caltavex.android.model.SolvingState;
import com.caltavex.android.puzzleplayer.app.R;

import java.util.HashMap;

public class SegmentIssuesView extends LinearLayout implements IssueListener, DeleteIssueHandler {

    /**
     * Shared by all instances and loaded from assets only by the first constructor call that finds
     * them null.
     */
    private static Typeface headerFont;
    private static Typeface itemHeaderFont;

    /**
     * Holds only issues that were not ready when added, so NotifyChange can find their tiles;
     * ready issues never go in.
     */
    private HashMap<Issue, RelativeLayout> issueLayouts;
    /**
     * The first issue passed to AddIssue, archived or not; the shop button takes its segment from
     * it and does nothing while it is null.
     */
    private Issue firstIssue = null;
    /**
     * In free mode tiles hide the count badge, skip the issue number and level, are not draggable,
     * and are inserted in order instead of appended.
     */
    private boolean isFree;

    /**
     * Reference length in pixels; every height, width, margin and text size is a fraction of it,
     * e.g. with size 200 the header bar is 38 px and the content area 162 px.
     */
    float size;

    /**
     * Library mode with an empty title, a black header, no bitmap and size 100.
     */
    public SegmentIssuesView(Context context) {
        this(context, "", "#000000", null, 100, false);
    }

    /**
     * Inflates the row and expects the root RelativeLayout's first child to be the header
     * LinearLayout, with the title TextView as its first child; color must be a string
     * Color.parseColor accepts, or it throws.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public SegmentIssuesView(Context context, String text, String color, Bitmap bitmap, float size, boolean isFree) {
        super(context);
        this.size = size;
        this.isFree = isFree;

        if (headerFont == null) {
            headerFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
            itemHeaderFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
        }

        issueLayouts = new HashMap<Issue, RelativeLayout>();

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.segment_issues_view, this, true);
        RelativeLayout rl = (RelativeLayout) getChildAt(0);
        LinearLayout ll = (LinearLayout) rl.getChildAt(0);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
		// The header takes 19% of size and the content area below takes 81%, so together they fill
		// size.
		layoutParams.height = (int) (0.19f*size);

        TextView textView = (TextView) ll.getChildAt(0);
        textView.setTypeface(headerFont);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.13f*size);
        textView.setText(text);
		textView.setPadding(0, (int) (0.013f*size), (int) (0.090f*size), 0);

        ll.setBackgroundColor(Color.parseColor(color));

        ll = (LinearLayout) rl.findViewById(R.id.ll2);
		layoutParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
		layoutParams.height = (int) (0.81f*size);
        ImageView imageView = (ImageView) ll.getChildAt(0);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);

        // The bin is 15% of size tall and keeps a 72:94 width-to-height ratio: with size 100,
        // height is 15 and width (int)(15 / 94 * 72) = 11.
        ImageView recycleBin = (ImageView) findViewById(R.id.recycleBin);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) recycleBin.getLayoutParams();
		llp.height = (int) (0.15f*size);
        llp.width = (int) (0.15f*size / 94f * 72f);
		llp.setMargins(0, (int) (0.02f*size), 0, (int) (0.02f*size));

        ImageView shopButton = (ImageView) findViewById(R.id.shopIcon);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shopButton.getLayoutParams();
        // The shop icon is a square as tall as the header bar.
        lp.height = (int) (0.19f*size);
        lp.width = lp.height;

        shopButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until an issue has been added there is no segment to open, so the click is
                // ignored.
                if (firstIssue != null) {
                    if (isFree) {
                        General.AnalyticsEvent(Controller.current().GetCurrentActivity(), "Free issues", "Cart click", firstIssue.getSegment());
                        General.AnalyticsScreen(Controller.current().GetCurrentActivity(), "Free issues cart click");
                    } else {
                        General.AnalyticsEvent(Controller.current().GetCurrentActivity(), "Library", "Cart click", firstIssue.getSegment());
                        General.AnalyticsScreen(Controller.current().GetCurrentActivity(), "Library cart click");
                    }

                    // Stores the segment on the controller before starting the shop activity with
                    // a fade.
                    Controller.current().setSelectedSegment(firstIssue.getSegment());
                    Intent intent = new Intent(Controller.current().GetCurrentActivity(), ShopPortalActivity.class);
                    Controller.current().GetCurrentActivity().startActivity(intent);

                    Controller.current().GetCurrentActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        LinearLayout imageContainer = (LinearLayout) rl.findViewById(R.id.imageContainer);
        // The drag listener sits on the root layout, so drag events over the whole row, including
        // the bin area, reach it.
        setDragListeners(rl, imageContainer, recycleBin);

        // Keeps this view receiving NotifyChange until destroy removes it.
        Controller.current().addIssueChangeListener(this);
    }

    /**
     * Adds one tile for the issue to the image container. firstIssue is set before the archived
     * check, so an archived first issue still drives the shop button, but archived issues get no
     * tile.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public void AddIssue(final Activity activity, final Issue issue)
    {
        if(firstIssue == null)
            firstIssue = issue;

        if (issue.isArchived())
            return;

        @SuppressLint("InflateParams") final RelativeLayout issueLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate( R.layout.issue, null);
        issueLayout.setPadding(0, 0, Math.round(0.12f * size), 0);
        // The drag-end handler casts this tag to String and passes it to the delete dialog as the
        // issue id.
        issueLayout.setTag(issue.getId());

        issueLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only fully opaque tiles open the player; a dimmed tile at alpha 0.5 ignores taps
                // until SetIssueReady brightens it.
                if (issueLayout.getAlpha() == 1)
                {
                    if (isFree)
                        General.AnalyticsEvent(activity, "Free issues", "Open issue", issue.getSegment() + " " + issue.getVariation() + " " + issue.getLevel()+"*");
                    else
                        General.AnalyticsEvent(activity, "Library", "Open issue", issue.getSegment() + " " + issue.getVariation() + " " + issue.getLevel()+"*");

                    // Clears any selected puzzle id before starting PlayerActivity for this issue.
                    Controller.current().setSelectedIssue(issue);
                    Controller.current().setSelectedPuzzleId(null);
                    final Intent intent = new Intent(activity, PlayerActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        ImageView imageView = (ImageView) issueLayout.getChildAt(0);
        Bitmap bitmap;

        // Each cover key tries a name without region first, then one with the region before "_ad",
        // e.g. free family "sudoku", variation "classic": "sudoku_shopvariationfree_classic_ad",
        // else "sudoku_shopvariationfree_classic_<region>_ad"; numberlogic keys put the family
        // after the mode word instead.
        String segment = issue.getSegment();
        boolean isNumberLogic = segment.equalsIgnoreCase("numberlogic");

        if (isFree) {
            if (isNumberLogic) {
                if (Controller.BitmapsExists("numberlogic_shopvariationfree_"+issue.getFamily()+"_ad"))
                    bitmap = Controller.GetBitmap("numberlogic_shopvariationfree_"+issue.getFamily()+"_ad");
                else
                    bitmap = Controller.GetBitmap("numberlogic_shopvariationfree_"+issue.getFamily()+"_"+Controller.current().getRegion()+"_ad");
            } else {
                String variation = issue.getVariation();
                // Free tectonic tiles always use the classic variation image.
                if(segment.equalsIgnoreCase("tectonic")) {
                    variation = "classic";
                }
                if (Controller.BitmapsExists(issue.getFamily() + "_shopvariationfree_" + variation + "_ad"))
                    bitmap = Controller.GetBitmap(issue.getFamily() + "_shopvariationfree_" + variation + "_ad");
                else
                    bitmap = Controller.GetBitmap(issue.getFamily() + "_shopvariationfree_" + variation + "_"+Controller.current().getRegion()+"_ad");
            }
        } else { //Library ordered issues
            if (isNumberLogic) {
                if (Controller.BitmapsExists("numberlogic_libraryvariation_"+issue.getFamily()+"_ad")) {
                    bitmap = Controller.GetBitmap("numberlogic_libraryvariation_"+issue.getFamily()+"_ad");
                } else
                    bitmap = Controller.GetBitmap("numberlogic_libraryvariation_"+issue.getFamily()+"_"+Controller.current().getRegion()+"_ad");
            } else {
                String variation = issue.getVariation();
                if(segment.equalsIgnoreCase("tectonic")) {
                    // Joins the first two words with an underscore, splitting only at the first
                    // space: "x y z" becomes "x_y z".
                    String[] vars = variation.split(" ", 2);
                    variation = vars[0]+"_"+vars[1];
                }
                if (Controller.BitmapsExists(issue.getFamily()+"_libraryvariation_"+variation+"_ad")) {
                    bitmap = Controller.GetBitmap(issue.getFamily()+"_libraryvariation_"+variation+"_ad");
                } else
                    bitmap = Controller.GetBitmap(issue.getFamily()+"_libraryvariation_"+variation+"_"+Controller.current().getRegion()+"_ad");
            }
        }

        imageView.setImageBitmap(bitmap);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The cover is a square 57% of size with a 12% top margin; with size 100 that is 57 px at
        // 12 px down.
        int imageResize = Math.round(0.57f * size);
        lp.height = imageResize;
        lp.width = imageResize;
        lp.setMargins(0, Math.round(0.12f * size), 0, 0);

        // A ready issue is made opaque at once; otherwise the tile stays dimmed and waits in the
        // map for NotifyChange.
        if (issue.isReady()) {
            SetIssueReady(issueLayout, issue);
        } else {
            issueLayout.setAlpha(0.5f);
            issueLayouts.put(issue, issueLayout);
        }

        // The second child is the count badge; in free mode it keeps its layout but is hidden.
        imageView = (ImageView) issueLayout.getChildAt(1);
        lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.height = Math.round(0.17f * size);
        lp.width = Math.round(0.17f * size);
        if(isFree) {
            lp.setMargins(Math.round(0.368f * size), Math.round(0.28f * size), 0, 0);
            imageView.setVisibility(INVISIBLE);
        } else {
            lp.setMargins(Math.round(0.368f * size), Math.round(0.31f * size), 0, 0);
        }

        TextView textView = (TextView) issueLayout.findViewById(R.id.countText);
        // Counts puzzles not yet solved. This runs after SetIssueReady, so a tile that was ready
        // when added shows this count, while one made ready later by NotifyChange shows the total
        // puzzle count.
        int i=0;
        for(Puzzle puzzle : issue.getPuzzles())
            if(puzzle.getSolvingState() != SolvingState.Solved)
                i++;
        textView.setText(i+"");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.079f*size);
        lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        lp.width = Math.round(0.17f*size);
        if(isFree) {
            lp.setMargins(Math.round(0.367f*size), Math.round(0.305f*size), 0, 0);
            textView.setVisibility(INVISIBLE);
        } else
            lp.setMargins(Math.round(0.367f * size), Math.round(0.335f * size), 0, 0);

        textView = (TextView) issueLayout.findViewById(R.id.header);
        String variation = issue.getVariation();
        String header = "";
        // Tectonic headers translate the part after the first space, numberlogic headers translate
        // the family, and other headers translate the variation; the last argument is true in
        // library mode.
        if (segment.equalsIgnoreCase("tectonic")) {
            header = General.GetTranslation(activity, variation.split(" ", 2)[1]).toUpperCase();
        } else if(isNumberLogic) {
            header = General.GetFamilyTranslation(activity, issue.getFamily(), !isFree).toUpperCase();
        } else
            header = General.GetVariationTranslation(activity, issue.getFamily(), issue.getVariation(), !isFree);

        textView.setText(header);
        textView.setTypeface(itemHeaderFont);

        lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        lp.width = Math.round(0.57f * size);

        // Free headers use a fixed 6.5% font and move up to a 14% top margin when wider than 98%
        // of the image, else 18%.
        if (isFree) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.065f);
            if (General.MeasureText(textView, textView.getText().toString()) > imageResize * 0.98f)
                lp.setMargins(0, Math.round(0.14f * size), 0, 0);
            else
                lp.setMargins(0, Math.round(0.18f * size), 0, 0);
        } else {
            lp.setMargins(0, Math.round(0.21f * size), 0, 0);

            // Library headers start at 7% of size and shrink by 1% per step until no wider than
            // 93% of the image: with size 100 the font starts at 7 px and the width limit is 53.01
            // px.
            float fontsize = size * 0.07f;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

            while (General.MeasureText(textView, textView.getText().toString()) > imageResize * 0.93f) {
                fontsize *= 0.99f;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
            }
        }

        TextView topHeaderText = (TextView) issueLayout.findViewById(R.id.topHeader);
        if (!isFree) { //No additional info for free issues
            String issueYear = "";
            // The first two characters give the year, and the rest, minus leading zeros, gives the
            // number: "2305" gives year "2023" and number "5". Values of three characters or fewer
            // leave the number empty, which shows the welcome text instead.
            String number = issue.getIssueNr();
            if (number.length() > 1)
                issueYear = "20"+number.substring(0, 2);
            if (number.length() > 3) {
                number = number.substring(2);
                number = General.RemoveLeadingZeros(number);
            }
			else
				number = "";

            String numberText;
            numberText = getResources().getString(R.string.numberAbbreviation);
			if (number.length() > 0)
				topHeaderText.setText(numberText+" "+number+" \u2022 "+issueYear);
			else
				topHeaderText.setText(R.string.welcome);
			topHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX,0.071f*size);
        	topHeaderText.setTypeface(headerFont);

        	lp = (RelativeLayout.LayoutParams) topHeaderText.getLayoutParams();
        	lp.width = (int) (0.57f*size);
	        lp.setMargins(0, Math.round(0.13f*size), 0, 0);
	        topHeaderText.setVisibility(View.VISIBLE);

            textView = (TextView) issueLayout.findViewById(R.id.level);
            textView.setText(issue.getLevel());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,0.081f*size);
            textView.setTypeface(itemHeaderFont);

            lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            lp.width = Math.round(0.57f*size);
            lp.setMargins(0, Math.round(0.581f*size), 0 , 0);
            textView.setPadding(0, 0, Math.round(0.12f*size), 0);
            textView.setVisibility(View.VISIBLE);

            // Only library tiles can be long-pressed into a drag.
            setDragProperties(issueLayout);
        }

        LinearLayout llList = (LinearLayout) findViewById(R.id.imageContainer);

        // By default the tile is appended at the end.
        int count = llList.getChildCount();

        // Free-mode order: a non-numberlogic classic tile goes first and oddoreven goes last. Any
        // other tile goes before the first existing tile that is not the classic header and whose
        // header sorts after it (case-sensitive compareTo), or before the oddoreven tile. With
        // existing headers [Classic, Killer, OddOrEven], "Jigsaw" skips Classic and lands at index
        // 1.
        if (isFree) {
            boolean added=false;

            String oddOrEvenName = General.GetVariationTranslation(activity, "sudoku", "oddoreven", true);
            TextView addedHeaderText = (TextView) issueLayout.findViewById(R.id.header);
            String addedHeader = addedHeaderText.getText().toString();
            if (issue.getVariation().equalsIgnoreCase("classic") && !isNumberLogic) { //Always add classic sudoku first
                count = 0;
            } else if (issue.getVariation().equalsIgnoreCase("oddoreven")) { //Always add oddoreven sudoku last
                count = llList.getChildCount();
            } else {
                for (int j=0; j < llList.getChildCount(); j++) {
                    RelativeLayout shopLayout = (RelativeLayout) llList.getChildAt(j);

                    TextView headerText = (TextView) shopLayout.findViewById(R.id.header);
                    String itemHeader = headerText.getText().toString();

                    if ((!itemHeader.equalsIgnoreCase(General.GetVariationTranslation(activity, "sudoku", "classic", true)) && addedHeader.compareTo(itemHeader) < 0) || //New issue comes before current subject in the alphabet (classic always first)
                            (itemHeader.equalsIgnoreCase(oddOrEvenName))) { //New issue goes before oddoreven, which stays last
                        added = true;
                        count=j;
                        break;
                    }
                }
                if (!added)
                    count = llList.getChildCount();
            }
        }

        llList.addView(issueLayout, count);
    }

    /**
     * A long press starts a drag with the tile itself as local state and hides the tile; the drag
     * listener later shows it again or opens the delete dialog. The clip data is empty because
     * only the local state is read.
     */
    private void setDragProperties(final RelativeLayout issueLayout)
    {
        issueLayout.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                ClipData data = ClipData.newPlainText("", "");
                DragShadowBuilder shadowBuilder = new DragShadowBuilder(v);
                v.startDrag(data, shadowBuilder, v, 0);
                v.setVisibility(View.INVISIBLE);
                return true;
            }
        });
    }

    /**
     * Issues missing from the map were ready when added and are ignored. Lookup uses Issue's
     * equals and hashCode, so the notified object must match the added one under those.
     */
    @Override
    public void NotifyChange(Issue issue)
    {
        if (issueLayouts.containsKey(issue))
            SetIssueReady(issueLayouts.get(issue), issue);
    }

    /**
     * Makes the tile tappable by restoring full opacity and shows the total number of puzzles in
     * the badge.
     */
    private void SetIssueReady(final RelativeLayout issueLayout, Issue issue)
    {
        issueLayout.setAlpha(1f);
        TextView textView = (TextView) issueLayout.findViewById(R.id.countText);
        textView.setText(issue.getPuzzles().size()+"");
    }

    /**
     * isInside records whether the drag is currently in the delete zone, and it is reset on each
     * drag start.
     */
    private void setDragListeners(final RelativeLayout issueLayout, final LinearLayout imageContainer, final ImageView recycleBin)
    {
        final SegmentIssuesView issueHandler = this;
        issueLayout.setOnDragListener(new OnDragListener() {
            boolean isInside = false;

            public boolean onDrag(View v, DragEvent event) {
                View view = (View) event.getLocalState();
                // Only drags of tiles from this row's container are handled; returning false on
                // the start event means this listener gets no more events for that drag.
                if (view.getParent() != imageContainer)
                    return false;

                int action = event.getAction();
                switch (action)
                {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // The bin shows at 40% opacity while a drag runs and goes fully opaque
                        // inside the delete zone.
                        recycleBin.setVisibility(View.VISIBLE);
                        recycleBin.setAlpha(0.4f);
                        isInside = false;
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // The delete zone is the top 2.5 bin heights of the row: with size 100 the
                        // bin is 15 px, so the zone ends at y 37.5. Alpha changes only when the
                        // drag crosses the boundary.
                        if (event.getY() < recycleBin.getHeight() * 2.5f) {
                            if (!isInside) {
                                recycleBin.setAlpha(1f);
                                isInside = true;
                            }
                        } else if (isInside) {
                            recycleBin.setAlpha(0.4f);
                            isInside = false;
                        }
                        break;
                    case DragEvent.ACTION_DROP:
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // A drop outside the zone shows the tile again. Inside the zone the tile
                        // stays hidden and the dialog receives this view, the issue id and the
                        // tile; CancelDeleteIssue restores it.
                        if (!isInside)
                            view.setVisibility(View.VISIBLE);
                        else
                        {
                            DeleteIssueDialog dialog = new DeleteIssueDialog(issueHandler, (String)view.getTag(), view);
                            dialog.show(Controller.current().GetCurrentActivity().getFragmentManager(), "");
                        }

                        // The bin is hidden at the end of every handled drag.
                        recycleBin.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public void setImage(int image)
    {
    }

    public void setText(String text)
    {
    }

    /**
     * Must be called when the view is discarded, or the controller keeps notifying it.
     */
    public void destroy()
    {
        Controller.current().removeIssueChangeListener(this);
    }


    /**
     * Passes the id to the controller; the tile itself is not removed here.
     */
    @Override
    public void DeleteIssue(String issueId)
    {
        Controller.current().DeleteIssue(issueId);
    }

    /**
     * Shows the tile that was hidden when its drag started.
     */
    @Override
    public void CancelDeleteIssue(View view)
    {
        view.setVisibility(View.VISIBLE);
    }
}
