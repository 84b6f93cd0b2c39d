/*
 * Lists PageEntry rows as a page number and a content name, reusing inflated rows through a holder
 * stored in each row's tag. Each bind reads the int saved under "pos_content" in the "my pref"
 * preferences and draws a row blue when that value equals the row's id minus one, so a stored 0
 * highlights the entry whose id is "1". Every other row is drawn black.
 */
package com.JaldaTix.NinthClassPapers.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.JaldaTix.NinthClassPapers.R;
import com.JaldaTix.NinthClassPapers.model.PageEntry;

import java.util.ArrayList;

public class PageAdapter extends ArrayAdapter<PageEntry> {
    /**
     * Overwritten from preferences on every getView call; the value it held before that is only
     * printed.
     */
    int selectedPos = 0;
    LayoutInflater inflater;
    int layoutResId;
    ArrayList<PageEntry> items;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * One holder shared by the adapter and reassigned on each getView call, so it only ever refers
     * to the row bound last.
     */
    PageViewHolder holder;

    public PageAdapter(Context context, int layoutResId, ArrayList<PageEntry> pages) {
        super(context, layoutResId, pages);
        prefs = context.getSharedPreferences("my pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
        items = pages;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the list position, not the entry's own id string.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new PageViewHolder();
            // Inflating with a null parent means layout params declared on the item root are not
            // applied.
            convertView = inflater.inflate(layoutResId, null);
            holder.pageNo = (TextView) convertView.findViewById(R.id.page_no);
            holder.contentName = (TextView) convertView.findViewById(R.id.content_name);
            convertView.setTag(holder);
        } else {
            holder = (PageViewHolder) convertView.getTag();
        }

        holder.pageNo.setText(items.get(position).getPageNo());
        holder.contentName.setText(items.get(position).getContentName());
        // Both colors are reset on every bind because a recycled row may still carry the highlight
        // of the entry it showed before.
        holder.pageNo.setTextColor(Color.parseColor("#000000"));
        holder.contentName.setTextColor(Color.parseColor("#000000"));
        System.out.println("a=="+selectedPos);
        selectedPos = prefs.getInt("pos_content", 0);
        // Throws NumberFormatException if the entry id is not an integer string.
        int newp = Integer.parseInt(items.get(position).getId());
        System.out.println("newp=="+Integer.parseInt(items.get(position).getId()));
        if (selectedPos == (newp - 1)){
            holder.pageNo.setTextColor(Color.parseColor("#075e8e"));
            holder.contentName.setTextColor(Color.parseColor("#075e8e"));
        }
        return convertView;
    }

    static class PageViewHolder {
        public TextView pageNo;
        public TextView contentName;
    }
}
