/*
 * Lets the user browse document files found on the device, grouped as PPT, WORD and PDF, tick any
 * number of them and hand the chosen files to a listener. showDocOther empties the lists and scans
 * for files on a background thread, then posts the sorted result back to the UI thread. There
 * updateDocsData rebuilds the parallel groupArray and childArray lists, which the nested
 * expandable adapter reads directly. Child clicks flip each entry's selected flag and keep
 * selectDocs in step with it. The publish button turns selectDocs into a file list for
 * OnDocSelectOtherListener and hides the panel.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocSelectOtherHolder extends BaseHolder {

    private ImageView ivBack;
    private TextView tvPublishDoc;
    private ExpandableListView expandableListView;
    private LinearLayout docOtherLoadingLy;
    private DocOtherExpandableAdapter expandableAdapter;
    /**
     * Group titles, where index i names the list at index i of childArray, so the two lists are
     * always rebuilt together.
     */
    private List<String> groupArray;
    private List<List<DocObject>> childArray;
    /**
     * Entries the user has ticked, in the order they were ticked; emptied each time updateDocsData
     * rebuilds the lists.
     */
    private List<DocObject> selectDocs;
    private OnDocSelectOtherListener onDocSelectOtherListener;

    public void setOnDocSelectOtherListener(OnDocSelectOtherListener onDocSelectOtherListener) {
        this.onDocSelectOtherListener = onDocSelectOtherListener;
    }

    public DocSelectOtherHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        docOtherLoadingLy = findViewById(R.id.docOtherLoading);
        ivBack = findViewById(R.id.back);
        ivBack.setOnClickListener(this);
        tvPublishDoc = findViewById(R.id.doc_publish_tv);
        tvPublishDoc.setOnClickListener(this);
        groupArray = new ArrayList<>();
        childArray = new ArrayList<List<DocObject>>();
        expandableListView = findViewById(R.id.doc_other_expand_ex);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The bounds checks ignore a click whose group or child position is outside the
                // current lists, including the empty lists set while a scan runs.
                if (childArray.size() > 0 && groupPosition < childArray.size() && childArray.get(groupPosition).size() > 0 && childPosition < childArray.get(groupPosition).size()) {
                    DocObject object = childArray.get(groupPosition).get(childPosition);
                    // Toggles the entry and mirrors the change in selectDocs; DocObject does not
                    // override equals, so remove matches this exact instance.
                    object.bSelected = !object.bSelected;
                    if (object.bSelected) {
                        selectDocs.add(object);
                    } else {
                        selectDocs.remove(object);
                    }
                    if (null != expandableAdapter) {
                        expandableAdapter.notifyDataSetChanged();
                    }
                }
                // Returning false leaves the click unconsumed, so the list's default click
                // handling still runs.
                return false;
            }
        });
        // Removes the built-in indicator; the group row draws its own arrow in getGroupView.
        expandableListView.setGroupIndicator(null);
        expandableAdapter = new DocOtherExpandableAdapter();
        expandableListView.setAdapter(expandableAdapter);

        selectDocs = new ArrayList<>();
    }


    public void showDocOther() {
        // The loading view doubles as a busy flag: while it is visible a scan is already running,
        // so a second call returns without starting another thread.
        if (docOtherLoadingLy.getVisibility() == View.VISIBLE) {
            GenseeLog.d(TAG, "showDocOther() called querying ....");
            return;
        }
        GenseeLog.d(TAG, "showDocOther() called start query ....");
        // Empties all three groups and the selection before the scan, so no stale entries can be
        // shown or published while it runs.
        updateDocsData(new ArrayList<DocObject>(), new ArrayList<DocObject>(), new ArrayList<DocObject>());
        docOtherLoadingLy.setVisibility(View.VISIBLE);
        // Scan for documents off the UI thread, then publish the result back on it
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> files = GenseeUtils.queryFiles(getContext());
                final List<DocObject> ppts = new ArrayList<>();
                final List<DocObject> docs = new ArrayList<>();
                final List<DocObject> pdfs = new ArrayList<>();
                for (File file : files) {
                    DocObject docObject = new DocObject();
                    docObject.bSelected = false;
                    String fileName = file.getName().toLowerCase();
                    // Sorting is by substring anywhere in the lowercased name, tried in the order
                    // PPT, WORD, PDF, so "notes.ppt.pdf" lands in PPT; files matching none of them
                    // are dropped.
                    if (fileName.contains(".ppt") || fileName.contains(".pptx")) {
                        docObject.file = file;
                        ppts.add(docObject);
                    } else if (fileName.contains(".doc") || fileName.contains(".docx")) {
                        docObject.file = file;
                        docs.add(docObject);
                    } else if (fileName.contains(".pdf")) {
                        docObject.file = file;
                        pdfs.add(docObject);
                    }
                }
                // View.post runs the update on the UI thread, where the adapter and list must be
                // touched; the three lists are final locals so the posted Runnable can read them.
                docOtherLoadingLy.post(new Runnable() {
                    @Override
                    public void run() {
                        GenseeLog.d(TAG, "showDocOther() called end query ....");
                        docOtherLoadingLy.setVisibility(View.GONE);
                        updateDocsData(ppts, docs, pdfs);
                    }
                });
            }
        }).start();

    }

    /**
     * Always rebuilds the same three groups in the order PPT, WORD, PDF, so group positions 0, 1
     * and 2 match ppts, docs and pdfs. The given lists are stored by reference. Every group is
     * then expanded, including empty ones.
     */
    private void updateDocsData(List<DocObject> ppts, List<DocObject> docs, List<DocObject> pdfs) {
        selectDocs.clear();
        groupArray.clear();
        groupArray.add("PPT");
        groupArray.add("WORD");
        groupArray.add("PDF");
        childArray.clear();
        childArray.add(ppts);
        childArray.add(docs);
        childArray.add(pdfs);
        if (null != expandableAdapter) {
            expandableAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < groupArray.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            show(false);
        } else if (i == R.id.doc_publish_tv) {
            // Collects the files in tick order; the listener is called only for a non-empty
            // selection, but the panel closes either way, also when no listener is set.
            if (null != onDocSelectOtherListener) {
                List<File> selectFiles = new ArrayList<>();
                for (DocObject docObject : selectDocs) {
                    selectFiles.add(docObject.file);
                }
                if (selectFiles.size() > 0) {
                    onDocSelectOtherListener.onDocSelectOther(selectFiles);
                }
            }
            show(false);
        }
    }

    /**
     * Reads the holder's groupArray and childArray directly, so it has to be notified after every
     * change to them.
     */
    public class DocOtherExpandableAdapter extends BaseExpandableListAdapter {


        @Override
        public int getGroupCount() {
            return groupArray.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childArray.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupArray.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childArray.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so child 2 of any group reports id 2.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        class GroupHolder {
            public TextView tvTotal;
            public TextView tvType;
            public ImageView ivArrow;
        }

        class ChildHolder {
            public TextView tvTitle;
            public ImageView ivDivide;
            public ImageView ivSelect;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder = null;
            if (null == convertView) {
                holder = new GroupHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.gl_doc_other_group_item, null);
                holder.tvTotal = convertView.findViewById(R.id.doc_other_group_total_tv);
                holder.tvType = convertView.findViewById(R.id.doc_other_group_type_tv);
                holder.ivArrow = convertView.findViewById(R.id.doc_other_group_expand_iv);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // The arrow is hidden for an empty group, and its selected state follows expansion so
            // the drawable can switch on it.
            holder.ivArrow.setVisibility(childArray.get(groupPosition).size() > 0 ? View.VISIBLE : View.GONE);
            holder.ivArrow.setSelected(isExpanded);
            holder.tvType.setText(groupArray.get(groupPosition));
            // The total is the group's child count put into the gl_doc_other_total format string;
            // a PDF group holding 3 files passes 3.
            holder.tvTotal.setText(String.format(getString(R.string.gl_doc_other_total), childArray.get(groupPosition).size()));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder = null;
            if (null == convertView) {
                holder = new ChildHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.gl_doc_other_child_item, null);
                holder.tvTitle = convertView.findViewById(R.id.doc_other_child_title_tv);
                holder.ivSelect = convertView.findViewById(R.id.doc_other_child_right_iv);
                holder.ivDivide = convertView.findViewById(R.id.doc_other_child_divide_iv);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            if (childArray.get(groupPosition).size() > 0) {
                // Hides the divider under the last entry only: in a group of 3, child 2 has none
                // while children 0 and 1 show one.
                if (childPosition == childArray.get(groupPosition).size() - 1) {
                    holder.ivDivide.setVisibility(View.GONE);
                } else {
                    holder.ivDivide.setVisibility(View.VISIBLE);
                }
            }
            // The tick mark follows the entry's bSelected flag, which the child click listener
            // toggles.
            holder.ivSelect.setVisibility(childArray.get(groupPosition).get(childPosition).bSelected ? View.VISIBLE : View.GONE);
            holder.tvTitle.setText(childArray.get(groupPosition).get(childPosition).file.getName());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    public interface OnDocSelectOtherListener {
        void onDocSelectOther(List<File> files);
    }

    /**
     * One listed file plus whether it is ticked; each scan creates fresh objects with the flag set
     * to false.
     */
    private class DocObject {
        public boolean bSelected;
        public File file;
    }
}
