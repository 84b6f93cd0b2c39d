/*
 * Shows the page list of one subject, read from the local database, and sends the user on to the
 * page viewer. onCreate reads the subject, table, folder and page-count extras sent by the subject
 * list. It loads pages and bookmarks through DatabaseHelper and binds the pages to a PageAdapter.
 * A row click or a bookmark pick both start View_pages with a zero-based page index plus the same
 * extras. The SharedPreferences file "my pref" is shared state: it keeps the subject name and the
 * last tapped row under "pos_content", which onResume reads back to scroll the list, and onResume
 * also shows an interstitial once one has loaded.
 */
package com.JaldaTix.NinthClassPapers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import com.JaldaTix.NinthClassPapers.adapter.PageAdapter;
import com.JaldaTix.NinthClassPapers.database.DatabaseHelper;
import com.JaldaTix.NinthClassPapers.model.Bookmark;
import com.JaldaTix.NinthClassPapers.model.PageEntry;

import java.io.IOException;
import java.util.ArrayList;

public class ContentActivity extends AppCompatActivity {

    private TextView titleView;
    private ImageView searchIcon, moreIcon;
    /**
     * Shared with MainActivity, which keeps its own list position in the same "my pref" file.
     */
    SharedPreferences prefs;
    DatabaseHelper database;
    SharedPreferences.Editor editor;

    private InterstitialAd interstitialAd;
    /**
     * Index of the last tapped row, saved as "pos_content" so the list can scroll back to it on
     * resume.
     */
    int position = 0;
    ArrayList<PageEntry> pages;
    ArrayList<Bookmark> bookmarks;

    AdView adView;

    PageAdapter pageAdapter;
    /**
     * Page number of the tapped row as parsed from PageEntry; it is one-based, and one is
     * subtracted before it goes to View_pages.
     */
    int currentPage;

    ListView listView;
    String subjectName;
    /**
     * Kept as the string received in the extras and passed on unchanged to View_pages.
     */
    String totalPages;
    String zipFolderPath;
    String tableName;

    private View dropDownContainer;
    private BookmarkMenu dropDownMenu;

    private View searchButton, moreButtonLayout;

    /**
     * Appends a fixed signature line to the text and lets the user pick the sending app through a
     * chooser, so no single share target is assumed.
     */
    private void shareText(String text) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text + "\nSend from:\n ExampleStudio");
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Turns a one-based page number into the zero-based PageNo extra, e.g. bookmark page 7 becomes
     * 6. Unlike the row click, it also passes Table_Name and sets FLAG_ACTIVITY_CLEAR_TOP, so an
     * existing View_pages in the task is brought back with the activities above it closed instead
     * of being stacked again.
     */
    private void openPage(int page_no) {
        Intent intent1 = new Intent(ContentActivity.this, View_pages.class);
        intent1.putExtra("PageNo", page_no-1);
        intent1.putExtra("Subject_Name", subjectName);
        intent1.putExtra("zip_folder_path", zipFolderPath);
        intent1.putExtra("Table_Name", tableName);
        intent1.putExtra("Total_Pages", totalPages);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);

    }

    /**
     * Called once from onCreate and again from onAdClosed, so a new interstitial starts loading
     * after each one has been shown and closed.
     */
    private void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Has to run before moreButtonLayout can be clicked, because that handler calls
     * dropDownMenu.toggle() and needs dropDownMenu to exist.
     */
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

            // Opens the installed sister app when the package manager returns a launch intent for
            // it; a null result means it is not installed, so its store page is opened instead.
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

            // Same installed-or-store fallback as onTenthClass, for the dictionary package.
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
     * Replaces both the helper and the pages list created in onCreate with new instances, so the
     * adapter built afterwards sees the rows returned by loadPages. prepareDatabase must succeed
     * before openDatabase; an IOException there is turned into an Error, which ends the app
     * instead of leaving an empty list.
     */
    public void loadDatabase() {
        database = new DatabaseHelper(this);
        try
        {
            database.prepareDatabase();
        }
        catch (IOException e)
        {
            throw new Error("Unable to create database");
        }

        try
        {
            database.openDatabase();

            pages = database.loadPages(tableName);
            System.out.println("db_size2==" + pages.size());
            System.out.println("db2==" + pages);
            // Bookmarks are filtered by subject name, not table name, so they follow the
            // Subject_Name extra.
            bookmarks = database.loadFavorites(subjectName);
            System.out.println("db_size4==" + bookmarks.size());
            System.out.println("db4==" + bookmarks);

        }catch(SQLException sqle)
        {
            // Rethrown unchanged, so a failed open or query still stops onCreate.
            throw sqle;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView; requesting a window feature after content has been
        // added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.content_activity);
        // FLAG_SECURE keeps the page list out of screenshots and shows it blank in the recent-apps
        // view.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        adView = (AdView) findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                loadAd();
            }
        });
        loadAd();

        // These extras are set by MainActivity's row click; a missing Subject_Name leaves
        // subjectName null, and that null is still stored and shown.
        subjectName = getIntent().getStringExtra("Subject_Name");
        prefs = getSharedPreferences("my pref", MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("Subject_Name", subjectName);
        System.out.println("Subject_Name==" + subjectName);
        // apply saves in the background without blocking onCreate.
        editor.apply();
        titleView = (TextView) findViewById(R.id.topbartitle);
        titleView.setText(subjectName);

        zipFolderPath = getIntent().getStringExtra("zip_folder_path");
        tableName = getIntent().getStringExtra("Table_Name");
        totalPages = getIntent().getStringExtra("Total_Pages");
        System.out.println("table_name==" + tableName);

        database = new DatabaseHelper(this);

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

        // Reassigned inside loadDatabase just below; the adapter receives the loaded list, not
        // this empty one.
        pages = new ArrayList<PageEntry>();

        loadDatabase();

        listView = (ListView) findViewById(R.id.listView);
        pageAdapter = new PageAdapter(this, R.layout.content_item_view, pages);
        listView.setAdapter(pageAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int i, long id) {

                // Any row tap closes the drop-down menu first, so it does not stay open over the
                // next screen.
                dropDownMenu.hide();
                position = i;
                System.out.println("poss==" + position);
                prefs = getSharedPreferences("my pref", MODE_PRIVATE);
                editor = prefs.edit();
                // Saved before the bounds check, so the tapped index is remembered as the scroll
                // target even if no page opens.
                editor.putInt("pos_content", position);
                System.out.println("poss==" + position);
                editor.apply();
                // Guards the get call. getPageNo returns a string that must parse as an integer,
                // or parseInt throws. A row whose page number is "12" opens View_pages at index
                // 11.
                if (i < pages.size()) {
                    currentPage = Integer.parseInt(pages.get(i).getPageNo());
                    System.out.println("i==" + currentPage);
                    // This path leaves out the Table_Name extra and the clear-top flag that
                    // openPage sets.
                    Intent intent1 = new Intent(ContentActivity.this, View_pages.class);
                    intent1.putExtra("PageNo", currentPage-1);
                    intent1.putExtra("Subject_Name", subjectName);
                    intent1.putExtra("zip_folder_path", zipFolderPath);
                    intent1.putExtra("Total_Pages", totalPages);
                    System.out.println("page_no==" + currentPage);
                    startActivity(intent1);
                }

            }
        });

        searchButton = findViewById(R.id.searchbuttonclick);
        searchIcon = (ImageView) findViewById(R.id.searchbutton);
        searchIcon.setImageResource(R.drawable.bookmarks_header_btn);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read again on every click, so bookmarks saved since onCreate are included.
                bookmarks = database.loadFavorites(subjectName);
                if(!bookmarks.isEmpty())
                {
                    // The dialog is shown only for a non-empty list. The listener is attached
                    // after show, and a pick hands the bookmark's one-based page to openPage.
                    final BookmarkDialog dialog = new BookmarkDialog(ContentActivity.this);
                    dialog.show();
                    dialog.setOnBookmarkClickListener(new BookmarkDialog.OnBookmarkClickListener() {
                        @Override
                        public void onBookmarkClick(Bookmark bookmark) {

                            int page_pos = bookmark.getPageNumber();
                            System.out.println("page_pos" + "==" + page_pos);
                            openPage(page_pos);

                        }
                    });
                }
                else
                {
                    Toast.makeText(ContentActivity.this, "Bookmark  list  is  empty", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    protected void onResume ()
    {

        super.onResume();
        // Shows the interstitial on any resume once it has loaded, including the return from
        // View_pages; while it is still loading, nothing is shown.
        if(interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }

        // Set again on every resume, replacing the previous listener. Both branches hide the menu,
        // so any change of scroll state closes it, whatever the direction.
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
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        });

        // Posted so that setSelection runs after the list has laid out its rows; the default 0
        // keeps the list at the top when no row has been tapped yet.
        listView.post(new Runnable() {
            @Override
            public void run() {
                prefs = getSharedPreferences("my pref", MODE_PRIVATE);
                editor = prefs.edit();
                int value = prefs.getInt("pos_content", 0);
                listView.setSelection(value);
                System.out.println("pos_content_resume==" + value);
            }
        });

        // Redraws the rows with the current list contents.
        pageAdapter.notifyDataSetChanged();

    }

}
