/*
 * Connects the game logic to the screen. It writes the moves and level labels, and creates dialog
 * fragments in either frameLayout's container or R.id.rootLayout. Each show method builds a new
 * fragment instance and stores it in a field, replacing the previous reference. Help, rate,
 * instruction and moves fragments, the paint dialog and the level list go through
 * showWithBackStack, while win and lose use show. Only the help fragment can be hidden through
 * this helper.
 */
package com.garmerex.maze.game;

import android.content.Context;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.garmerex.maze.R;
import com.garmerex.maze.ui.BaseFragment;
import com.garmerex.maze.ui.dialogs.DialogInstructionPaintMode;
import com.garmerex.maze.ui.dialogs.FragmentHelp;
import com.garmerex.maze.ui.dialogs.FragmentInstructionFirstLevel;
import com.garmerex.maze.ui.dialogs.FragmentLose;
import com.garmerex.maze.ui.dialogs.FragmentMoves;
import com.garmerex.maze.ui.dialogs.FragmentRate;
import com.garmerex.maze.ui.dialogs.FragmentWin;
import com.garmerex.maze.ui.fragments.LevelListFragment;

public class GameUIHelper {

    private Context context;
    private TextView movesTextView;
    private TextView levelTextView;
    private ConstraintLayout frameLayout;
    private FragmentManager fragmentManager;

    private FragmentHelp fragmentHelp;
    private FragmentWin fragmentWin;
    private FragmentRate fragmentRate;
    private FragmentLose fragmentLose;
    private FragmentInstructionFirstLevel fragmentInstructionFirstLevel;
    private FragmentMoves fragmentMoves;
    private DialogInstructionPaintMode dialogInstructionPaintMode;
    private LevelListFragment levelListFragment;

    /**
     * Either TextView may be null, in which case the matching setter does nothing. frameLayout
     * must be non-null, because the fragment methods use its id as the container.
     */
    public GameUIHelper(Context context, TextView movesTextView, TextView levelTextView, ConstraintLayout frameLayout, FragmentManager fragmentManager) {
        this.context = context;
        this.movesTextView = movesTextView;
        this.levelTextView = levelTextView;
        this.frameLayout = frameLayout;
        this.fragmentManager = fragmentManager;
    }

    public void setMovesCount(int countOfMoves) {
        if (movesTextView != null) {
            // The text is the localized string, a space, and the number, so a count of 7 displays
            // as that string followed by " 7".
            movesTextView.setText(context.getResources().getString(R.string.moves) + " " + String.valueOf(countOfMoves));
        }
    }

    public void setLevel(int level) {
        if (levelTextView != null) {
            levelTextView.setText(context.getResources().getString(R.string.level) + " " + String.valueOf(level));
        }
    }

    public void showFragmentHelp(String mode, String moveshint) {
        fragmentHelp = FragmentHelp.getInstance(mode, moveshint);
        fragmentHelp.showWithBackStack(frameLayout.getId(), fragmentManager);
    }

    /**
     * Clears the reference after hiding, so a second call does nothing.
     */
    public void hideFragmentHelp() {
        if (fragmentHelp != null) {
            fragmentHelp.hide();
            fragmentHelp = null;
        }
    }

    public void showFragmentWin() {
        fragmentWin = new FragmentWin();
        fragmentWin.show(frameLayout.getId(), fragmentManager);
    }

    public void showFragmentRate() {
        showFragmentRate(null);
    }

    public void showFragmentRate(BaseFragment.OnHideListener onHideListener) {
        fragmentRate = new FragmentRate();
        fragmentRate.setOnHideListener(onHideListener);
        fragmentRate.showWithBackStack(frameLayout.getId(), fragmentManager);

    }

    public void showFragmentLose() {
        fragmentLose = new FragmentLose();
        fragmentLose.show(frameLayout.getId(), fragmentManager);
    }

    /**
     * The hide listener is attached after the fragment is shown, and a null listener is passed
     * through unchanged.
     */
    public void showFragmentInstructionStep(int step, BaseFragment.OnHideListener onHideListener) {
        fragmentInstructionFirstLevel = FragmentInstructionFirstLevel.getInstance(step);
        fragmentInstructionFirstLevel.showWithBackStack(frameLayout.getId(), fragmentManager);
        fragmentInstructionFirstLevel.setOnHideListener(onHideListener);
    }

    /**
     * Any exception while building or showing the moves fragment is printed and swallowed, so it
     * does not propagate to GameController.showHint.
     */
    public void showFragmentMoves(String moves) {
        try {
            fragmentMoves = FragmentMoves.getInstance(moves);
            fragmentMoves.showWithBackStack(frameLayout.getId(), fragmentManager);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Uses R.id.rootLayout rather than frameLayout as its container, as openLevelsListFragment
     * does.
     */
    public void openPaintModeInstruction() {
        dialogInstructionPaintMode = new DialogInstructionPaintMode();
        dialogInstructionPaintMode.showWithBackStack(R.id.rootLayout, fragmentManager);
    }

    public void openLevelsListFragment(String currentLevelMode){
        levelListFragment = LevelListFragment.getInstance(currentLevelMode);
        levelListFragment.showWithBackStack(R.id.rootLayout, fragmentManager);
    }
}
