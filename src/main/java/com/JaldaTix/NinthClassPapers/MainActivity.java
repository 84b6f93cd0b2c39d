/*
 * Lists the papers held in the local database and decides, on each tap, whether a paper must be
 * downloaded first or can be opened. A tap needs storage permission; the code then checks the
 * paper's status flag and whether its data folder holds as many files as the paper has pages. A
 * paper not yet marked downloaded and not complete on disk is fetched as a zip into "<id>_data"
 * through FileDownloader. Its status is then set to 1 and the activity relaunches to reload the
 * list. Otherwise ContentActivity starts with the subject, table, folder and page count, and the
 * tapped row is saved as "pos_main" in "my pref" and restored in onResume.
 */
package com.JaldaTix.NinthClassPapers;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.JaldaTix.NinthClassPapers.adapter.SubjectAdapter;
import com.JaldaTix.NinthClassPapers.database.DatabaseHelper;
import com.JaldaTix.NinthClassPapers.model.PaperEntry;
import com.JaldaTix.NinthClassPapers.network.FileDownloader;
import com.JaldaTix.NinthClassPapers.network.NetworkChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

	private ImageView moreIcon;

	NetworkChecker internetChecker;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	DatabaseHelper database;
	ArrayList<PaperEntry> papers;
	AdView topAdView, bannerAdView;
	SubjectAdapter paperAdapter;

	ListView listView;
	String subjectName, paperId;
	String tableName,zipUrl;
	/**
	 * Status string of the tapped paper; "0" means not yet downloaded, and any other value skips
	 * the download path.
	 */
	String downloadedFlag;

	FileDownloader downloader;
	/**
	 * Folder name "<id>_data", passed both to the downloader and to ContentActivity as
	 * zip_folder_path.
	 */
	String dataFolder;
	/**
	 * The download URL is this prefix plus "<id>_data.zip", e.g. paper 4 fetches 4_data.zip.
	 */
	private static String baseUrl ="http://papers.example/admin/uptodate_papers/9/";

	int position = 0;
	private View dropDownContainer;
	private BookmarkMenu dropDownMenu;

	/**
	 * Data folder checked by isPaperReady, under the app-specific external files directory.
	 */
	private File storageDir;
	private View moreButtonLayout;
	String totalPages;

	private void shareText(String text) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text + "\nSend from:\n ExampleStudio");
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

	private void setupDropDown() {
		dropDownContainer = findViewById(R.id.dropdowncontainer);
		dropDownMenu = new BookmarkMenu(this, dropDownContainer);
		dropDownMenu.setMenuListener(new BookmarkMenu.MenuListener() {
			@Override
			public void onRateUs() {
				Intent goMarket = new Intent(Intent.ACTION_VIEW);
				goMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
				startActivity(goMarket);
			}

			@Override
			public void onMoreApps() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:" + "ExampleStudio"));
				startActivity(intent);
			}

			@Override
			public void onFacebookLike() {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/examplestudio"));
				startActivity(browserIntent);
			}

			@Override
			public void onInviteFriends() {
				shareText(("https://play.google.com/store/apps/details?id=" + getPackageName()));
			}

			@Override
			public void onTenthClass() {
				PackageManager manager = getPackageManager();
				Intent launchIntent = manager
						.getLaunchIntentForPackage("com.JaldaTix.TenthClassPapers");
				if (launchIntent != null) {
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(launchIntent);
				} else {
					launchIntent = new Intent(Intent.ACTION_VIEW);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchIntent.setData(Uri
							.parse("market://details?id=com.JaldaTix.TenthClassPapers"));
					startActivity(launchIntent);
				}
			}

			@Override
			public void onDictionary() {
				PackageManager manager = getPackageManager();
				Intent launchIntent = manager
						.getLaunchIntentForPackage("com.JaldaTix.English_Urdu_Dictionary");
				if (launchIntent != null) {
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(launchIntent);
				} else {
					launchIntent = new Intent(Intent.ACTION_VIEW);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchIntent.setData(Uri
							.parse("market://details?id=com.JaldaTix.English_Urdu_Dictionary"));
					startActivity(launchIntent);
				}
			}
		});
	}

	/**
	 * A back press toggles this panel instead of leaving the activity. The button listeners are
	 * bound again on every call, each new one replacing the last. Only the exit button finishes
	 * the activity.
	 */
	private void showBackPanel() {

		final LinearLayout ll = (LinearLayout) findViewById(R.id.backpress_linear);

		if (ll.getVisibility() == View.GONE) {
			ll.setVisibility(View.VISIBLE);
			ll.setClickable(true);
		} else {

			ll.setVisibility(View.GONE);
		}

		Button exit = (Button) findViewById(R.id.exit_btn);
		Button more = (Button) findViewById(R.id.more_btn);
		Button cancel = (Button) findViewById(R.id.cancel_btn);

		exit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:\""
						+ "ExampleStudio" + "\""));
				startActivity(intent);
			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ll.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose: Try again opens Wi-Fi settings and
	 * closes this activity, and Exit closes it directly.
	 */
	private void showNetworkError() {
		AlertDialog.Builder ad = new AlertDialog.Builder(
				new ContextThemeWrapper(this,
						android.R.style.Theme_Holo_Light_Dialog));
		ad.setTitle(R.string.network_connection_check);
		ad.setMessage(R.string.please_check_yournetwork_connection)
				.setCancelable(false)
				.setPositiveButton(R.string.try_again,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent i = new Intent(
										Settings.ACTION_WIFI_SETTINGS);
								startActivity(i);
								finish();
							}
						})
				.setNegativeButton(R.string.exit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								dialog.cancel();
								finish();
							}
						});

		// Skips the dialog when the activity is already closing, since showing a dialog for an
		// activity that is going away can fail.
		if (!isFinishing()) {
			// create and show alert
			ad.create().show();
		}
	}

	/**
	 * Returns true only when the permission check passes and the folder "<i>_data" holds exactly
	 * as many entries as the paper's page count. The permission branch runs only when neither
	 * storage permission is granted; it requests them and returns false. papers.get(i - 1) takes
	 * paper id i to be at list index i - 1, so id 3 reads the third row's page count.
	 */
	public boolean isPaperReady( int i){

		boolean ready = false;
		if (  ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
			   && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			requestStoragePermission();


		} else {
			storageDir = new File(getExternalFilesDir(null), "/.UpToDates/"+'/'+i+"_data"+'/');
			System.out.println("storage_file=="+storageDir);
			System.out.println("i==" + i);
			totalPages = papers.get(i - 1).getTotalPages();
			System.out.println("tp2=="+totalPages);
			try
			{
				// listFiles returns null when the folder does not exist. files.length then throws
				// a NullPointerException, which the catch below absorbs, leaving ready false.
				File[] files = storageDir.listFiles();
				System.out.println("Files=="+files.length);

				// With totalPages "20", a folder with 20 entries counts as ready; 19 or 21 does
				// not.
				if(  storageDir.exists()   && files.length == Integer.parseInt(totalPages) )
				{
					// Runs on every check that finds the folder ready, so the stored status
					// becomes 1 even when the files got there without the download callback. If
					// the in-memory row still says "0", the activity relaunches with its own
					// intent so the list reloads the new status; true is still returned.
					database.updateStatus(1,i);
					downloadedFlag = papers.get(i - 1).getStatus();
					System.out.println("Dataa==" + downloadedFlag);
					if(downloadedFlag.equals("0")) {
						// restart so the list shows the new status
						finish();
						Intent intent = getIntent();
						startActivity(intent);
					}
						ready = true;
				}

				else
				{
					ready = false;
				}

			}catch (NullPointerException ne)
			{
				ne.printStackTrace();
			}

		}

		return ready;
	}

	/**
	 * Requests both storage permissions together, with request code 45, when either one is
	 * missing. Below Android 6.0 permissions are granted at install, so nothing is asked.
	 */
	public void requestStoragePermission() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Check if we have storage permission
			if ( ( ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) ||
					( ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) ){
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 45);
			}
		}

	}

	/**
	 * Same order as in ContentActivity: prepareDatabase runs before openDatabase, and a failed
	 * prepare becomes an Error that ends the app. The returned list replaces the one created in
	 * onCreate.
	 */
	public void loadPapers(){

		database = new DatabaseHelper(this);

		try {

			database.prepareDatabase();

		} catch (IOException e) {

			throw new Error("Unable to create database");

		}

		try {

			database.openDatabase();

			papers = database.loadSubjects();
			System.out.println("db_size==" + papers.size());
			System.out.println("db==" + papers);

		} catch (SQLException sqle) {

			throw sqle;
		}

	}

	/**
	 * The back key never exits directly; it only toggles the exit panel.
	 */
	@Override
	public void onBackPressed() {

		showBackPanel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or requesting the feature throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		internetChecker = new NetworkChecker(this);
		downloader = new FileDownloader(this);
		// Keeps the subject list out of screenshots and the recent-apps preview.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);

		topAdView = (AdView) findViewById(R.id.adView);
		bannerAdView = (AdView) findViewById(R.id.adview_banner);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		topAdView.loadAd(adRequest);

		AdRequest bannerRequest = new AdRequest.Builder().build();
		bannerAdView.loadAd(bannerRequest);

		moreButtonLayout = findViewById(R.id.morebuttonlayout);
		moreIcon = (ImageView) findViewById(R.id.morebutton);
		moreIcon.setImageResource(R.drawable.drop_down_btn);

		moreButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dropDownMenu.toggle();
			}
		});

		setupDropDown();

		// Reassigned by loadPapers on the next line; the adapter receives the loaded list.
		papers = new ArrayList<PaperEntry>();
		loadPapers();
		listView = (ListView) findViewById(R.id.listView);
		paperAdapter = new SubjectAdapter(this, papers);
		listView.setAdapter(paperAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int i, long id) {

				// Only the write permission is checked here; without it, the tap just requests
				// permissions and does nothing else.
				if ( ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {

					dropDownMenu.hide();
					position = i;
					System.out.println("poss==" + position);
					prefs = getSharedPreferences("my pref", MODE_PRIVATE);
					editor = prefs.edit();
					editor.putInt("pos_main", position);
					System.out.println("poss==" + position);
					// commit writes synchronously, so the saved row survives the relaunch that may
					// follow in this handler.
					editor.commit();

					paperId = papers.get(i).getId();
					subjectName = papers.get(i).getSubjectName();
					tableName = papers.get(i).getTableName();
					downloadedFlag = papers.get(i).getStatus();
					totalPages = papers.get(i).getTotalPages();
					System.out.println("tp=="+totalPages);
					dataFolder = paperId + "_data";

					// The paper id is parsed as an int, so a non-numeric id throws. isPaperReady
					// may itself finish and relaunch this activity.
					boolean status = isPaperReady( Integer.parseInt(paperId));
					System.out.println("status=="+status);

					System.out.println("id=="+paperId);

					// Downloads only when the status flag is "0" and the folder is not complete;
					// any other flag opens the paper even if the disk check failed.
					if (downloadedFlag.equals("0") && status != true) {

						// An offline tap shows the blocking network dialog and starts no download.
						if (!internetChecker.isOnline())
							showNetworkError();
						else {

							zipUrl = baseUrl+paperId+"_data.zip";
							System.out.println("new_url=="+zipUrl);

							// The callback is registered right after the download call. Success
							// marks the paper as downloaded and relaunches the activity so the
							// list reloads.
							downloader.download(zipUrl, false, dataFolder);

							downloader.setCallback(new FileDownloader.DownloadCallback() {
								@Override
								public void onSuccess() {

									database.updateStatus(1, Integer.parseInt(paperId));

									System.out.println("update=="+
											database.updateStatus(1, Integer.parseInt(paperId)));
									// restart so the list shows the new status
									Intent intent = getIntent();
									startActivity(intent);
									finish();

								}

								@Override
								public void onError(String error) {
									// A failed download leaves the status at "0", so the next tap
									// tries again.
									Toast.makeText(MainActivity.this, "Internet Connection Error!", Toast.LENGTH_LONG).show();
								}
							});

						}
					} else {

						// dataFolder is only the folder name "<id>_data", not a full path.
						Intent intent1 = new Intent(MainActivity.this, ContentActivity.class);
						intent1.putExtra("Subject_Name", subjectName);
						intent1.putExtra("zip_folder_path", dataFolder);
						intent1.putExtra("Table_Name", tableName);
						intent1.putExtra("Total_Pages", totalPages);
						startActivity(intent1);

					}

				}
				else {
					requestStoragePermission();
				}

			}

		});

	}


	@Override
	protected void onResume ()
	{

		super.onResume();

		// Set again on every resume, replacing the previous listener. Both branches hide the menu,
		// so any change of scroll state closes it.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int previousFirstVisible = 0;
			int previousTop = 0;

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

				int currentFirstVisible = listView.getFirstVisiblePosition();
				View v = listView.getChildAt(0);
				int currentTop = (v == null) ? 0 : v.getTop();

				if (previousFirstVisible < currentFirstVisible
						|| previousFirstVisible == currentFirstVisible
						&& previousTop < currentTop) {
					dropDownMenu.hide();
				} else {
					dropDownMenu.hide();
				}

			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i2, int i3) {}
		});

		// Posted so that setSelection runs after the list has laid out its rows; with no saved row
		// it stays at index 0.
		listView.post(new Runnable() {
			@Override
			public void run() {

				prefs = getSharedPreferences("my pref", MODE_PRIVATE);
				editor = prefs.edit();
				int value = prefs.getInt("pos_main", 0);
				listView.setSelection(value);
				System.out.println("pos_main_resume==" + value);

			}
		});

		// Redraws the rows; a status change only shows after a relaunch has reloaded papers.
		paperAdapter.notifyDataSetChanged();

	}
}
