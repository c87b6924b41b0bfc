/*
 * Builds the info screen: once the layout is set, it titles the shared header, gives it a font
 * loaded from the app's assets, and wires the back and home images to the shared listeners.
 */
package tr.com.solvafen.adaletkart;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

/**
 * Uygulama ve çağrı merkezi hakkında bilgi ekranı.
 */
public class InfoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they search only
        // this content view.
        setContentView(R.layout.info);

        ImageView backButton = (ImageView) findViewById(R.id.btnGeri);
        ImageView homeButton = (ImageView) findViewById(R.id.btnHome);
        TextView headerText = (TextView) findViewById(R.id.txtHeader);
        headerText.setText("BİLGİ");
        headerText.setTypeface(Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf"));
        backButton.setOnClickListener(new BackClickListener(this));
        homeButton.setOnClickListener(new MainMenuClickListener(this));
    }
}
