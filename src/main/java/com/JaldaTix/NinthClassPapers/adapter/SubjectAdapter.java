/*
 * Lists PaperEntry rows as a subject name plus a status image, inflating a new subject_item_view
 * for every call. Any status other than "0" gets the downloaded drawable as the image background.
 * The row whose id minus one equals the int saved under "pos_main" in "my pref" is drawn blue, and
 * the others black, so a stored 2 highlights the entry with id "3".
 */
package com.JaldaTix.NinthClassPapers.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JaldaTix.NinthClassPapers.R;
import com.JaldaTix.NinthClassPapers.model.PaperEntry;

import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter {
    int selectedPos = 0;
    public Context context;
    LayoutInflater inflater;
    ArrayList<PaperEntry> items;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Indexes the list directly, so an out-of-range position throws IndexOutOfBoundsException.
     */
    public PaperEntry getEntry(int aPosition) {
        return items.get(aPosition);
    }

    public SubjectAdapter(Context c, ArrayList<PaperEntry> theItems) {
        context = c;
        prefs = c.getSharedPreferences("my pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = theItems;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return getEntry(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View aConvertView, ViewGroup parent) {
        SubjectViewHolder holder = null;
        // Rows are never recycled; a new view is inflated every time
        View rowView = null;
        if (rowView == null) {
            holder = new SubjectViewHolder();
            rowView = inflater.inflate(R.layout.subject_item_view, null);
            holder.subject = (TextView) rowView.findViewById(R.id.subject);
            holder.image = (ImageView) rowView.findViewById(R.id.imaged);
            rowView.setTag(holder);
        } else {
            holder = (SubjectViewHolder) rowView.getTag();
        }
        holder.subject.setText(items.get(position).getSubjectName());
        String status = items.get(position).getStatus();
        System.out.println("Statuss=="+ status);

        // Only the exact string "0" leaves the image unchanged. A status that loadSubjects read
        // from a null column arrives as "null", which counts as downloaded.
        if(!status.equals("0")) {
            holder.image.setBackgroundResource(R.drawable.downloaded);
        }
        // Set on every bind so that a row is black unless the check below matches.
        holder.subject.setTextColor(Color.parseColor("#000000"));
        System.out.println("a=="+selectedPos);
        selectedPos = prefs.getInt("pos_main", 0);
        // Throws NumberFormatException if the entry id is not an integer string.
        int newp = Integer.parseInt(items.get(position).getId());
        System.out.println("newp=="+Integer.parseInt(items.get(position).getId()));
        if (selectedPos == (newp - 1)){
            holder.subject.setTextColor(Color.parseColor("#075e8e"));
        }

        return rowView;
    }

    static class SubjectViewHolder {
        public TextView subject;
        public ImageView image;
    }

}
