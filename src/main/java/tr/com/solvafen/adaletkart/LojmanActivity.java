/*
 * Shows the housing rent screen as two tabs, upcoming and past payments, each filled by its own
 * activity launched through an Intent. onCreate sets the header, fonts and session info line,
 * wires the back and home buttons, then builds and styles the tabs.
 */
package tr.com.solvafen.adaletkart;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

/**
 * Activity class for Housing Rent Payments Tabpage
 */
public class LojmanActivity extends TabActivity {

	/**
	 * Session singleton; only its housing info is read here, shown in the info line.
	 */
	SessionState helper = SessionState.getInstance();
	TabHost tabHost;
	Typeface regularFont;
	Typeface boldFont;

	private ImageView backButton;
	private ImageView homeButton;
	private TextView headerText;
	private TextView subHeaderText;
	private TextView infoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lojman);

		backButton = (ImageView) findViewById(R.id.btnGeri);
		homeButton = (ImageView) findViewById(R.id.btnHome);
		headerText = (TextView) findViewById(R.id.txtHeader);
		subHeaderText = (TextView) findViewById(R.id.txtSubHeader);
		infoText = (TextView) findViewById(R.id.txtLojmanBilgi);

		// Both fonts are loaded from the app's assets. The regular face goes to the header lines
		// and the bold face to the info line.
		regularFont = Typeface
				.createFromAsset(getAssets(), "Fonts/dinen.ttf");
		boldFont = Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");

		headerText.setText("LOJMAN");
		headerText.setTypeface(regularFont);
		subHeaderText.setTypeface(regularFont);
		infoText.setTypeface(boldFont);
		infoText.setText(helper.getHousingInfo());

		// initialize the listeners
		BackClickListener backListener = new BackClickListener(this);
		MainMenuClickListener menuListener = new MainMenuClickListener(this);
		
		// assign the listeners
		backButton.setOnClickListener(backListener);
		homeButton.setOnClickListener(menuListener);
	
		getLayoutInflater();
		
		// TabActivity needs the layout to hold a TabHost with the id android.R.id.tabhost, and
		// this lookup depends on that id.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		TabSpec tab1 = tabHost.newTabSpec("tab menü 1. seçenek");
		TabSpec tab2 = tabHost.newTabSpec("tab menü 2. seçenek");

		tab1.setIndicator("Gelecek Ödemeler", getResources().getDrawable(
				R.drawable.ic_launcher));
		// With an Intent as its content, the tab runs that activity inside its own content area,
		// so payment loading lives in those activities and not here.
		tab1.setContent(new Intent(this, LojmanGelecekActivity.class));

		tab2.setIndicator("Geçmiş Ödemeler", getResources().getDrawable(
				R.drawable.ic_launcher));
		tab2.setContent(new Intent(this, LojmanGecmisAvtivity.class));

		// Tabs appear in the order they are added, so upcoming payments comes first.
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);

		TabWidget tabWidget = tabHost.getTabWidget();

		// This runs after both addTab calls, because only then does the widget hold one indicator
		// view per tab. Each indicator gets the tabselector background.
		for (int i = 0; i < tabWidget.getChildCount(); ++i) {
			tabWidget.getChildAt(i).setBackgroundResource(
					R.drawable.tabselector);
		}
	}
}
