/*
 * Shows the bookmarks saved for one subject in a list inside a title-less dialog with a
 * transparent background, and lets the user open or delete them. The subject comes from the
 * "Subject_Name" entry of the "my pref" preferences and is the key for every DatabaseHelper load
 * and remove call here. Tapping a row closes the dialog and passes that Bookmark to the
 * OnBookmarkClickListener. Long-pressing a row or pressing its remove icon both go to
 * showRemoveDialog, which deletes the bookmark from the database, from the dialog's list and from
 * the adapter in one step.
 */
package com.JaldaTix.NinthClassPapers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.JaldaTix.NinthClassPapers.database.DatabaseHelper;
import com.JaldaTix.NinthClassPapers.model.Bookmark;

import java.io.IOException;
import java.util.ArrayList;

public class BookmarkDialog extends Dialog {

    private Context context;
    private ArrayList<Bookmark> bookmarks;
    private DatabaseHelper database;
    private ListView bookmarkList;
    private BookmarkAdapter bookmarkAdapter;
    SharedPreferences prefs ;
    SharedPreferences.Editor prefsEditor;
    String subjectName;


    public BookmarkDialog(Context context) {
        super(context);
        // A window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.bookmark_dialog);
        database = new DatabaseHelper(context);

    this.context = context;
        prefs = context.getSharedPreferences("my pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Falls back to an empty string when no subject has been stored, so the database lookups
        // below never receive null from this read.
        subjectName = prefs.getString("Subject_Name", "");
        System.out.println("Subject_Name=="+subjectName);
        // loadBookmarks reads subjectName as its lookup key, so it has to run after the preference
        // read above.
        loadBookmarks();

     // This list becomes the adapter's own list. The adapter's constructor then calls
     // loadBookmarks, which replaces the dialog's field with the result of another loadFavorites
     // call.
     bookmarks =  database.loadFavorites(subjectName);

        bookmarkList=(ListView)findViewById(R.id.bookmark_listview);
        bookmarkAdapter = new BookmarkAdapter(this.context, bookmarks);
        bookmarkList.setAdapter(bookmarkAdapter);
        bookmarkList.setOnItemClickListener(onItemClickListener);
        bookmarkList.setOnItemLongClickListener(onItemLongClickListener);
        // The remove icon and a long press both end up in showRemoveDialog with the row position
        // and the bookmark's page number.
        bookmarkAdapter.setOnRemoveListener(new OnRemoveListener() {

            @Override
            public void onRemove(int position, int pageno) {
                showRemoveDialog("Are you sure to remove bookmark?",position,pageno);
            }
        });
    }

    /**
     * On OK it deletes the (subject, page) pair from the database, removes the entry at position
     * from the dialog's list, copies the dialog's list into the adapter's list and redraws the
     * rows. The dialog is built with setCancelable(false), so only its two buttons can close it.
     * Cancel closes only this confirmation and leaves the bookmark list open.
     */
    private void showRemoveDialog(String message,final int position,final int pageno)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Remove BookMark");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                database.removeFavorite(subjectName, pageno);
                bookmarks.remove(position);
                bookmarkAdapter.updateBookmarks(bookmarks);
                // When the last bookmark is removed, the whole bookmark dialog closes so an empty
                // list is not left on screen.
                if(bookmarks.size() == 0) { cancel(); dismiss(); }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


        /**
         * Taps are ignored until setOnBookmarkClickListener has been called. Otherwise the dialog
         * closes first, and then the Bookmark at the tapped position goes to the listener.
         */
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (listener != null){
                    cancel();
                    dismiss();
                    listener.onBookmarkClick(bookmarks.get(position));}
            }
        };
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long pp) {

            final int  pageno=bookmarks.get(position).getPageNumber();

            showRemoveDialog("Are you sure to remove bookmark?",position,pageno);
            // Returning true consumes the long press, so the ListView does not also deliver a
            // normal click for the same touch.
            return true;
        }
    };


    /**
     * Creates a new DatabaseHelper, runs prepareDatabase, and replaces the bookmarks field with
     * the favorites for subjectName. An IOException from prepareDatabase is turned into an Error,
     * which handlers catching Exception do not catch. An SQLException is rethrown unchanged.
     */
    public void loadBookmarks() {




        database = new DatabaseHelper(getContext());
        try {
            database.prepareDatabase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }

        try {
            bookmarks = database.loadFavorites(subjectName);
            System.out.println("db_size4=="+bookmarks.size());
            System.out.println("db4=="+bookmarks);
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }
    private OnBookmarkClickListener listener;

    public void setOnBookmarkClickListener(OnBookmarkClickListener listener)
    {
        this.listener = listener;
    }

    public interface OnBookmarkClickListener
    {
        void onBookmarkClick(Bookmark bookmark);
    }


    public interface OnRemoveListener
    {
        void onRemove(int position,int page);
    }
    /**
     * Shows each Bookmark as a row with a text label and a remove icon, and reuses inflated rows
     * through the ViewHolder stored in each row's tag.
     */
    private class BookmarkAdapter extends BaseAdapter {

        private ArrayList<Bookmark> bookmarks;
        private OnRemoveListener removeListener;
        private Context context;
        private LayoutInflater inflater;

        public BookmarkAdapter(Context context, ArrayList<Bookmark> bookmarks) {
            this.bookmarks = bookmarks;
            this.context = context;
            // This calls the enclosing dialog's loadBookmarks, so it replaces the dialog's
            // bookmarks field and does not change the list this adapter just stored.
            loadBookmarks();
            inflater = LayoutInflater.from(context);
        }

        public Bookmark getBookmark(int position) {
            return bookmarks.get(position);
        }


        public void setOnRemoveListener(OnRemoveListener removeListener) {
            this.removeListener = removeListener;
        }

        /**
         * Clears this adapter's list and refills it from the argument, then notifies the ListView
         * so the visible rows are rebound.
         */
        public void updateBookmarks(ArrayList<Bookmark> bookmarks) {
            this.bookmarks.clear();
            this.bookmarks.addAll(bookmarks);
            this.notifyDataSetChanged();
        }

        public int getCount() {
            return bookmarks.size();
        }

        public Object getItem(int position) {
            return getBookmark(position);
        }

        public long getItemId(int position) {
            // Ids are plain row positions, so an id refers to a different bookmark after an
            // earlier row is removed.
            return position;
        }

        public View getView(final int position, View view, ViewGroup group) {


            final Bookmark bookmark = getBookmark(position);
            ViewHolder holder;
            // A null view means no recycled row is available. A recycled row already carries its
            // holder in the tag, which avoids repeating the findViewById lookups.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.bookmarklist_row, null);
                holder.removeButton = (ImageView) view.findViewById(R.id.bookmark_remove_btn);
                holder.pageNumberView = (TextView) view.findViewById(R.id.bookmark_page_no);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final int pageno =  bookmark.getPageNumber();
            String subject = bookmark.getSubjectName();
            // The label joins the bookmark's subject, a fixed label and the page number. For
            // example, a bookmark on page 12 ends with "12".
            holder.pageNumberView.setText(subject +" , صفحہ نمبر "+ pageno );




            // A new listener is attached on every bind, so a recycled row reports its current
            // position and page rather than those of the row it first showed.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (removeListener != null) {
                        removeListener.onRemove(position,pageno);
                        System.out.println("ppp=="+position);
                        System.out.println("pppage=="+pageno);
                    }
                }
            });
            return view;
        }

        private class ViewHolder {

             TextView pageNumberView;
             ImageView removeButton;
        }
    }




}
