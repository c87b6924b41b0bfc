/*
 * Click listener that opens InfoActivity from the activity passed to its constructor.
 */
package tr.com.solvafen.adaletkart.helper.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import tr.com.solvafen.adaletkart.InfoActivity;

public class InfoClickListener implements View.OnClickListener {

    Activity activity;

    public InfoClickListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, InfoActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if InfoActivity is already in the task, the activities
        // above it are finished instead of another copy being stacked.
        activity.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
