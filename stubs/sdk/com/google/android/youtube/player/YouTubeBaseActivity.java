// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (on no registry): a plain
// activity that hosts YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
