/*
 * Click listener that finishes the activity passed to its constructor, so a tap acts like going
 * back.
 */
package tr.com.solvafen.adaletkart.helper.listeners;

import android.app.Activity;
import android.view.View;

public class BackClickListener implements View.OnClickListener {

    Activity activity;

    public BackClickListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
