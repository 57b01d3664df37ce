// Stand-in for the Unity engine's UnityPlayerActivity, in the customised form the app's main screen
// (TPDTabActivity) extends: the engine is not rebuilt here. Its game view is a plain View, and the
// game's calls into the app (IUnityInterface) are made by whatever plays the game's part, a test
// or a run; what the app sends the game goes through UnityPlayer.UnitySendMessage.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The activity the game runs in. The subclass sets its own layout, names the root the game goes
 * into (mRootView) and calls init(), which puts the game's view there with the cover image over
 * it; the subclass hides the cover once the game shows.
 */
public class UnityPlayerActivity extends Activity {
    protected ViewGroup mRootView;
    protected ImageView mCoverIv;

    protected void init() {
        View game = new View(this);
        game.setBackgroundColor(Color.BLACK);
        mRootView.addView(game, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCoverIv = new ImageView(this);
        mCoverIv.setBackgroundColor(Color.BLACK);
        mRootView.addView(mCoverIv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
