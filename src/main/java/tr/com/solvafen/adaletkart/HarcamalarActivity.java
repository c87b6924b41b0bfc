/*
 * Shows the logged-in user's name, card balance and transaction statement in an expandable list.
 * onCreate checks the session and either starts LoadStatementTask or sends the user to the splash
 * screen. The task fetches the statement and then the balance off the main thread into activity
 * fields. Its onPostExecute hands the statement to a StatementAdapter and prints the balance, or
 * shows a toast and closes the screen. The adapter makes each transaction a group row with its
 * date and time and one child row with its details, keeping at most one group open.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Date;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.model.TransactionList;
import tr.com.solvafen.adaletkart.model.CardBalance;
import tr.com.solvafen.adaletkart.helper.AmountFormatter;
import tr.com.solvafen.adaletkart.helper.DateParser;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

//Kullanıcıya ait hesap ekstresini ve kart bakiyesini gösterir.
public class HarcamalarActivity extends Activity {

	ProgressDialog progressDialog;
	AdaletKartService api;
	SessionState session = SessionState.getInstance();
	Typeface robotoLight;
	private TransactionList statement;
	private CardBalance balance;
	/**
	 * Set true before the two service calls and set false if either throws, so onPostExecute can
	 * tell a failed request from an empty answer.
	 */
	public boolean requestSucceeded = false;
	private ImageView btnGeri;
	private ImageView btnAnasayfa;
	private TextView txtHeader;
	private ExpandableListView statementList;
	private StatementAdapter adapter;
	private TextView txtName, txtHitap, txtBakiye;

	// aktivite baslangic ve sonlanma zamanlari
	long aktiviteBaslangicZamani;
	int aktiviteBaslatildi = 0;

	// screen touch event alinmasi
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Inactivity guard: each touch within 180000 ms (three minutes) of the previous one
		// refreshes the start time; a longer gap while logged in clears the task, reopens the
		// splash screen and marks the session logged out.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_UP) {

			if (aktiviteBaslatildi == 0) {
				aktiviteBaslangicZamani = new Date().getTime();
				aktiviteBaslatildi = 1;
			}

			// event gerceklesme zamani ile aktivite baslama zamani arasindaki farki bulma
			long diff = new Date().getTime() - aktiviteBaslangicZamani;

			// session gecme zamaninin kontrolu
			if (diff > 180000) {

				if (SessionState.getInstance().isLoggedIn()) {
					finishAffinity();
					startActivity(new Intent(getApplicationContext(), SplashActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TASK));
					SessionState.getInstance().setLoggedIn(false);
				}
			} else {
				aktiviteBaslangicZamani = new Date().getTime();
			}
		}

		return super.dispatchTouchEvent(event);
	}

	@TargetApi(3)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.harcamalar);

		// aktivite baslangic ve sonlanma zamanlari
		aktiviteBaslangicZamani = new Date().getTime();
		aktiviteBaslatildi = 1;

		// Ekran bileşenleri tanımlanıyor
		txtHitap = (TextView) findViewById(R.id.txtHitap);
		txtName = (TextView) findViewById(R.id.txtIsim);
		txtBakiye = (TextView) findViewById(R.id.txtBakiye);
		btnGeri = (ImageView) findViewById(R.id.btnGeri);
		btnAnasayfa = (ImageView) findViewById(R.id.btnHome);
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		robotoLight = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
		Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");

		// Üst bölümdeki aktivite başlığı yazdırılıyor
		txtHeader.setText("HESAP EKSTRESİ");
		txtHeader.setTypeface(robotoLight);

		// Metin aktarım işlemlerinde seçilmiş olan fonta geçiş işlemi gerçekleştiriliyor
		txtName.setTypeface(robotoLight);
		txtHitap.setTypeface(robotoLight);
		txtBakiye.setTypeface(robotoLight);

		BackClickListener backClickListener = new BackClickListener(this);
		MainMenuClickListener mainMenuClickListener = new MainMenuClickListener(this);
		btnGeri.setOnClickListener(backClickListener);
		btnAnasayfa.setOnClickListener(mainMenuClickListener);

		// Statement listesi adaptere göre belirleniyor
		statementList = (ExpandableListView) findViewById(R.id.listHarcamalar);

		// kullanici yetkilendiyse
		if (session.isLoggedIn()) {
			txtName.setText(session.getName() + " " + session.getSurname());
			new LoadStatementTask().execute();
		} else {
			session.logout();
			startActivity(new Intent(getApplicationContext(), SplashActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// kullanici yetkili degilse
		if (!SessionState.getInstance().isLoggedIn()) {
			startActivity(new Intent(getApplicationContext(), SplashActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The wait dialog belongs to this window and goes with it.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	// LoadStatementTask sınıfı
	@TargetApi(3)
	private class LoadStatementTask extends AsyncTask {

		@Override
		protected TransactionList doInBackground(Object... params) {
			try {
				// The statement is fetched first, then the balance, each with a fresh service
				// object; both land in activity fields that onPostExecute reads on the main
				// thread.
				api = new AdaletKartService();
				requestSucceeded = true;
				statement = api.getCreditStatement(session.getUserId());

				api = new AdaletKartService();
				balance = api.getBalance(session.getUserId());

				return statement;
			} catch (Exception ex) {
				requestSucceeded = false;
				ex.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(HarcamalarActivity.this);
			progressDialog.setMessage(getString(R.string.loading));
			// A cancelable dialog can be dismissed with back while the task keeps running, which
			// is why onPostExecute dismisses it only if it is still showing.
			progressDialog.setCancelable(true);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			// Three outcomes: a statement with a transaction list fills the list and balance and
			// keeps the screen open; a missing statement or list, or a failed request, shows a
			// toast and falls through to finish.
			if (requestSucceeded) {
				if (statement != null && statement.getTransactions() != null) {
					adapter = new StatementAdapter(HarcamalarActivity.this, statementList, statement);
					statementList.setAdapter(adapter);

					// The balance was loaded in the same background run that produced the
					// statement, right after it.
					txtBakiye.setText(new AmountFormatter(balance.getBalance()).format() + " TL");
					return;
				} else {
					Toast.makeText(HarcamalarActivity.this, "Bilgilerinize erişilemedi.", Toast.LENGTH_LONG).show();
					DebugLog.log("Ekstre null döndü");
				}
			} else {
				Toast.makeText(HarcamalarActivity.this, getString(R.string.couldntConnectTryAgain), Toast.LENGTH_LONG)
						.show();
			}

			finish();
		}
	}

	public class StatementAdapter extends BaseExpandableListAdapter {

		/**
		 * Position of the group last expanded, starting at 0; the expand listener uses it to close
		 * the previous group.
		 */
		private int expandedGroup = 0;
		private Context context;
		private TransactionList statement;
		private ExpandableListView listView;

		public StatementAdapter(Context context, ExpandableListView listView, TransactionList statement) {
			super();
			this.context = context;
			this.statement = statement;
			this.listView = listView;
			setupListeners();
		}

		// aynı anda yalnızca bir grup açık kalıyor
		private void setupListeners() {
			listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					// Example: with group 3 open, expanding group 5 collapses 3 and records 5;
					// re-expanding 5 after closing it collapses nothing. On a first expansion the
					// stored 0 may not be open, and collapsing a closed group has no effect.
					if (groupPosition != expandedGroup)
						listView.collapseGroup(expandedGroup);
					expandedGroup = groupPosition;
				}
			});

			listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

				@Override
				public void onGroupCollapse(int groupPosition) {

				}
			});
		}

		@Override
		public String getChild(int groupPosition, int childPosition) {

			// Each group has exactly one child, so childPosition is ignored and the child is the
			// whole transaction at the group's position.
			return statement.getTransactions().get(groupPosition).toString();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// With a single child per group, one fixed child id is enough to tell the children of
			// a group apart.
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
				ViewGroup viewGroup) {

			ChildViewHolder holder;
			// Recycled rows keep their ChildViewHolder in the view's tag, so the findViewById
			// lookups run only when a row is first inflated.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.harcamalar_child, null);
				holder = new ChildViewHolder();
				holder.islem = (TextView) view.findViewById(R.id.ayrintiIslem);
				holder.tutar = (TextView) view.findViewById(R.id.ayrintiTutar);
				holder.aciklama = (TextView) view.findViewById(R.id.ayrintiAciklama);
				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}

			// All three fields come from the group's transaction, since the child shows that same
			// record in detail.
			holder.islem.setText("İşlem Tipi: " + statement.getTransactions().get(groupPosition).getType());
			holder.tutar.setText("Tutar: " + new AmountFormatter(statement.getTransactions().get(groupPosition).getAmount())
					.format() + " TL");
			holder.aciklama.setText(" Açıklama: " + statement.getTransactions().get(groupPosition).getDescription());

			return view;

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 1 for every group, matching getChild and getChildView, which both read the
			// group's own transaction.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return statement.getTransactions().get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// The group count follows the statement's transaction list, which onPostExecute
			// checked for null before building the adapter.
			return statement.getTransactions().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
			GroupViewHolder holder;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.harcamalar_list_item, null);
				holder = new GroupViewHolder();
				holder.date = (TextView) view.findViewById(R.id.date);
				holder.hour = (TextView) view.findViewById(R.id.hour);
				view.setTag(holder);
			} else {
				holder = (GroupViewHolder) view.getTag();
			}
			DateParser dateParser = null;
			try {
				// The transaction's date string goes to DateParser, which supplies separate time
				// and date texts; a ParseException leaves dateParser null and is only logged.
				dateParser = new DateParser(statement.getTransactions().get(groupPosition).getDate());
			} catch (ParseException e) {
				DebugLog.log("Ekstre de listeye tarih atama yapılamadı");
				e.printStackTrace();
			}
			// If the record's date cannot be parsed, the row shows no date and time, rather than
			// those of the record a recycled view showed before.
			if (dateParser != null) {
				holder.hour.setText(dateParser.formatTime());
				holder.date.setText(dateParser.formatDate());
			} else {
				holder.hour.setText("");
				holder.date.setText("");
			}

			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Group ids are list positions, so they stay stable only while the transaction list
			// keeps its order.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ChildViewHolder {
			TextView islem;
			TextView aciklama;
			TextView tutar;
		}

		class GroupViewHolder {
			TextView hour;
			TextView date;
		}
	}
}
