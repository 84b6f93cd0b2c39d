/*
 * Shows a subject's pages as zoomable images in a swipeable pager. It adds a button that bookmarks
 * or unbookmarks the current page, a banner ad, and an interstitial ad on every fifteenth page
 * change. The launching Intent supplies "Subject_Name", "PageNo" (the 0-based start index),
 * "zip_folder_path" and "Total_Pages". getFilePaths turns the last two into one file path per
 * page, and PagesAdapter loads each path into a PhotoView with Glide. Bookmarks are stored through
 * DatabaseHelper by subject and 1-based page, so every lookup adds 1 to the pager index.
 */
package com.JaldaTix.NinthClassPapers;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.JaldaTix.NinthClassPapers.database.DatabaseHelper;
import com.JaldaTix.NinthClassPapers.model.Bookmark;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class View_pages extends AppCompatActivity implements View.OnClickListener {
    DatabaseHelper database;
    ArrayList<Bookmark> bookmarks;
    String subjectName;
    private InterstitialAd interstitialAd;
    PagesAdapter pagesAdapter;
    private ViewPager pager;
    String zip_folder_path;
    String total_pages;
    ImageButton fav_button;

    private Boolean get_data;

    /**
     * Counts page selections since the last interstitial. countPageAndShowAd returns it to 0 when
     * it reaches 15.
     */
    int ad = 0;
    AdView adView;

    /**
     * Builds one path per page as <external files dir>/.UpToDates/<zip_folder_path>/<name>, taking
     * names from the table in order. With Total_Pages "3" the paths end in /ppa, /ppb and /ppc.
     * Total_Pages must parse as an int no larger than the table's 171 entries: a higher value throws
     * ArrayIndexOutOfBoundsException, and a null or non-numeric one throws NumberFormatException.
     * Zero or a negative value gives an empty list.
     */
    private ArrayList<String> getFilePaths() {


        ArrayList<String> fileList = new ArrayList<String>();
        String path = getExternalFilesDir(null)+"/.UpToDates/";
        String fileNames[]={"ppa","ppb","ppc","ppx","ppy","ppz","ppm","ppn","ppo","pap",
                "paa","pab","pac","pax","pay","paz","pam","pan","pao","pbp",
                "pba","pbb","pbc","pbx","pby","pbz","pbm","pbn","pbo","pcp",
                "pca","pcb","pcc","pcx","pcy","pcz","pcm","pcn","pco","pxp",
                "pxa","pxb","pxc","pxx","pxy","pxz","pxm","pxn","pxo","pyp",
                "pya","pyb","pyc","pyx","pyy","pyz","pym","pyn","pyo","pzp",
                "pza","pzb","pzc","pzx","pzy","pzz","pzm","pzn","pzo","pmp",
                "pma","pmb","pmc","pmx","pmy","pmz","pmm","pmn","pmo","pnp",
                "pna","pnb","pnc","pnx","pny","pnz","pnm","pnn","pno","pop",
                "poa","pob","poc","pox","poy","poz","pom","pon","poo","app",
                "apa","apb","apc","apx","apy","apz","apm","apn","apo","aap",
                "aaa","aab","aac","aax","aay","aaz","aam","aan","aao","abp",
                "aba","abb","abc","abx","aby","abz","abm","abn","abo","acp",
                "aca","acb","acc","acx","acy","acz","acm","acn","aco","axp",
                "axa","axb","axc","axx","axy","axz","axm","axn","axo","ayp",
                "aya","ayb","ayc","ayx","ayy","ayz","aym","ayn","ayo","azp",
                "aza","azb","azc","azx","azy","azz","azm","azn","azo","amp",
                "ama"};



            Log.d("Files", "Path: " + path);
            Log.d("Files", "Size: "+total_pages);

        for (int i=0;i< Integer.parseInt(total_pages);i++){
                Log.d("Files", "FileName:" + fileNames[i]);
                String file = path + zip_folder_path+"/"+fileNames[i];
            fileList.add(file);

            System.out.println("data=="+ file);
            }

        return fileList;
    }



    /**
     * Checks the database for the current page (pager index + 1) and sets the filled or the empty
     * bookmark icon. If an IndexOutOfBoundsException occurs, it is printed and the icon stays as
     * it was.
     */
    private void updateBookmarkIcon(){
        try {
            get_data = database.isFavorite(subjectName, pager.getCurrentItem() + 1);
            System.out.println("datapcheck==" + get_data);
            if (get_data) {
                fav_button.setBackgroundResource(R.drawable.bookmark_icon);
            } else {
                fav_button.setBackgroundResource(R.drawable.empty_bookmark_icon);
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    /**
     * Also called from onAdClosed, so a new interstitial starts loading as soon as the previous
     * one is dismissed.
     */
    private void loadAd() {
        AdRequest ar = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(ar);
    }

    // Checks the interstitial on the 12th page change and shows it on the 15th.
    public void countPageAndShowAd(){
        ad++;
        System.out.println("ad=="+ad);
        if (ad==12) {
            // On this count the isLoaded result is only printed. Nothing is loaded or shown.
            interstitialAd.isLoaded();
            System.out.println("load=="+interstitialAd.isLoaded());
        }
        // show() is called on the 15th change whatever the load state, and the counter then
        // restarts. With 30 selections it is called at the 15th and the 30th.
        if (ad==15) {
            interstitialAd.show();
            ad =0;
        }
    }

    /**
     * Makes one page per file path. Each page view is created in instantiateItem and removed in
     * destroyItem, and the view itself is the key object, so isViewFromObject only checks that
     * they are the same object.
     */
    public class PagesAdapter  extends PagerAdapter {

        private LayoutInflater layoutInflater,pagerInflater;

        private Context context;
        /**
         * This initializer runs getFilePaths before the constructor body replaces the list with
         * the argument. total_pages therefore has to be set before the adapter is constructed.
         */
        ArrayList<String> filePaths = getFilePaths();


        public PagesAdapter(Context context, ArrayList<String> filePaths) {
            this.context = context;
            this.filePaths = filePaths;

        }

        @Override
        public int getCount() {
            return filePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }




        @Override
        public Object instantiateItem(ViewGroup container, int position) {


            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            pagerInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View v;
            // The layout is chosen by comparing subjectName with a fixed subject literal. That
            // needs the "Subject_Name" extra to be present, because equals is called on it.
            if(subjectName.equals("انگلش")) {
                v = layoutInflater.inflate(R.layout.swipe_layout, container, false);
            }else {
                // other subjects are mirrored so pages turn right to left
                v = pagerInflater.inflate(R.layout.swipe_layout_2, container, false);
                // The rotation is set on the pager rather than on the page. Once any page of
                // another subject is created, the pager stays rotated.
                pager.setRotationY(180);
            }
            final PhotoView photoView = (PhotoView) v.findViewById(R.id.image);
            final String filePath = filePaths.get(position);
            System.out.println("pos=="+filePath);
            // Glide loads and decodes the file away from the main thread and passes the bitmap to
            // onResourceReady. The PhotoView stays blank until then.
            Glide.with(View_pages.this)
                    .asBitmap()
                    .load(filePaths.get(position))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            photoView.setImageBitmap(resource);
                        }
                    });

            container.addView(v);

            // Attaches zoom and pan handling to photoView and refreshes it for the image currently
            // set.
            final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
            photoViewAttacher.update();






            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // This matches the addView in instantiateItem. Without it, pages the pager discards
            // would stay in the container.
            container.removeView((View) object);
            container.invalidate();
        }


    }
    /**
     * Prepares and opens the database, then loads the favorites for subjectName into bookmarks. It
     * must run after subjectName has been read from the Intent, because that is the lookup key. A
     * prepare IOException becomes an Error, and an SQLException is rethrown unchanged.
     */
    public void initDatabase(){
        database = new DatabaseHelper(this);
        try {
            database.prepareDatabase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        try {
            database.openDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        bookmarks = database.loadFavorites(subjectName);
        System.out.println("db_size_new=="+bookmarks.size());
        System.out.println("db_new=="+bookmarks);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.view_pages);

        adView =(AdView) findViewById(R.id.adView);
        // The found view is cast to ViewPagesnew, so swipes go through its exception-catching
        // touch handling.
        pager=(ViewPagesnew)findViewById(R.id.myviewpager);
        subjectName = getIntent().getStringExtra("Subject_Name");

        System.out.println("Subject_name=="+subjectName);

         database = new DatabaseHelper(this);

        final TextView pagenumber = (TextView) findViewById(R.id.textView3);
        final TextView subject_name=(TextView)findViewById(R.id.textView4);

        int possss2 = pager.getCurrentItem()+1;
        // The page index is 0-based and defaults to 0. The label and the bookmark check both add
        // 1, so a PageNo of 4 shows "5" and checks page 5.
        final int new_pos = getIntent().getIntExtra("PageNo", 0);

        System.out.println("get_Pageno=="+new_pos);
        System.out.println("possss1="+possss2);
        System.out.println("new_pos=="+new_pos);
        pagenumber.setText(""+(new_pos+1));
        subject_name.setText(""+subjectName);
        fav_button=(ImageButton)findViewById(R.id.fav_btn);

        // initDatabase must run before the isFavorite check below, and after subjectName has been
        // read.
        initDatabase();

        try {
            get_data = database.isFavorite(subjectName, new_pos + 1);
            System.out.println("datapcheck==" + get_data);
            if (get_data) {
                fav_button.setBackgroundResource(R.drawable.bookmark_icon);
            } else {
                fav_button.setBackgroundResource(R.drawable.empty_bookmark_icon);
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }


        zip_folder_path=getIntent().getStringExtra("zip_folder_path");
        // Both extras have to be read before the adapter is created, because getFilePaths needs
        // them to build the paths.
        total_pages=getIntent().getStringExtra("Total_Pages");

        pagesAdapter = new PagesAdapter(this,getFilePaths());

        pager.setAdapter(pagesAdapter);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // Called after setAdapter, because the pager has no pages to move to before it has an
        // adapter.
        pager.setCurrentItem(new_pos);
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Toggles the bookmark for the current page (index + 1). If it is already bookmarked it is
        // removed; otherwise a Bookmark with that page and subject is inserted. In both cases the
        // icon is then reread from the database.
        fav_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    get_data = database.isFavorite(subjectName, pager.getCurrentItem() + 1);
                    System.out.println("datapresent==" + String.valueOf(get_data));
                    if (!get_data) {

                        Bookmark bookmark = new Bookmark();
                        bookmark.setPageNumber(pager.getCurrentItem() + 1);
                        bookmark.setSubjectName(subjectName);
                        database.insertFavorite(bookmark);
                        updateBookmarkIcon();
                    } else {
                        database.removeFavorite(subjectName, pager.getCurrentItem() + 1);
                        updateBookmarkIcon();
                    }
                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }


        });
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });

        loadAd();

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Sets the label to the reported position plus one while the user scrolls. For
                // example, position 7 shows "8".
                int possss2 = position+1;
                System.out.println("possss2=="+possss2);
                pagenumber.setText(""+possss2);
            }

            @Override
            public void onPageSelected(int position) {

                // Each selected page counts toward the interstitial, including pages reached by a
                // programmatic page change.
                countPageAndShowAd();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Refreshes the icon on every scroll-state change (dragging, settling and idle),
                // so it matches the page where the pager comes to rest.
                updateBookmarkIcon();
            }

        });

            }
        @Override
        public void onResume() {
            super.onResume();
            // Also shows a loaded interstitial whenever the activity resumes, separate from the
            // page-count path. interstitialAd is always created in onCreate, which runs before
            // onResume.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            }
        }




    @Override
    public void onClick(View v) {

    }


    /**
     * The activity's onTouchEvent only receives touches that no view has handled, such as touches
     * outside the pager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // swallows IllegalArgumentException thrown by the touch handling
        boolean x = false;
        try {
            x = super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return x;
    }
}
