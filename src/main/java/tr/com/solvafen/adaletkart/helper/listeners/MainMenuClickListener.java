/*
 * Click listener that opens MainMenuActivity from the activity passed to its constructor.
 */
package tr.com.solvafen.adaletkart.helper.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import tr.com.solvafen.adaletkart.MainMenuActivity;

public class MainMenuClickListener implements View.OnClickListener {

    Activity activity;

    public MainMenuClickListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MainMenuActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if the main menu is already in the task, the activities
        // above it are finished, so a tap returns to it instead of stacking another copy.
        activity.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
