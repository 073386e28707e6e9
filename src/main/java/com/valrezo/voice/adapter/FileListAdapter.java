/*
 * List adapter that shows the file name of each FileItem in one row inflated from item_file. It
 * keeps the caller's list itself, not a copy, so positions index straight into that list and later
 * changes to it appear when the list view redraws.
 */
package com.valrezo.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrezo.voice.R;
import com.valrezo.voice.model.FileItem;

import java.util.ArrayList;

/**
 * 保存记录列表，每行一个文件名
 */
public class FileListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FileItem> mFileItemLists;

    public FileListAdapter(Context context, ArrayList<FileItem> fileItemLists) {
        mContext = context;
        mFileItemLists = fileItemLists;
    }

    @Override
    public int getCount() {
        return mFileItemLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileItemLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused with only its text reset. A new row is inflated with
        // attachToRoot false because the list view adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file, parent, false);
        }
        TextView nameTextView = (TextView) convertView.findViewById(R.id.file_name_tv);
        nameTextView.setText(mFileItemLists.get(position).getFileName());
        return convertView;
    }
}
