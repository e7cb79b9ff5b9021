/*
 * Lists local files in three sections (PPT, WORD, PDF), lets the user tick files on and off, and
 * hands the ticked files to a listener when publish is pressed. showDocOther rebuilds groupArray
 * and childArray from GenseeUtils.queryFiles and resets the selection. The child-click handler
 * flips each DocObject's bSelected flag and keeps selectDocs in step with it. The adapter draws
 * rows straight from the same two lists, so childArray must hold one list for every entry in
 * groupArray. showDocOther relies on the lists, list view and adapter that initComp creates.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocSelectOtherHolder extends BaseHolder {

    private ImageView ivBack;
    private TextView tvPublishDoc;

    /**
     * Section titles, paired by index with childArray; getGroupCount reads this size, so
     * childArray needs at least as many entries.
     */
    private List<String> groupArray;
    private List<List<DocObject>> childArray;
    private ExpandableListView expandableListView;
    private DocOtherExpandableAdapter expandableAdapter;
    /**
     * Ticked entries in click order; always matches the set of DocObjects whose bSelected is true.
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
        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(this);

        tvPublishDoc = (TextView) findViewById(R.id.doc_publish_tv);
        tvPublishDoc.setOnClickListener(this);

        groupArray = new ArrayList<>();
        childArray = new ArrayList<>();
        expandableListView = (ExpandableListView) findViewById(R.id.doc_other_expand_ex);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Ignores positions that fall outside the current lists, such as a click before
                // showDocOther has filled childArray.
                if (childArray.size() > 0 && groupPosition < childArray.size() && childArray.get(groupPosition).size() > 0 && childPosition < childArray.get(groupPosition).size()) {
                    DocObject object = childArray.get(groupPosition).get(childPosition);
                    // The flag and the list change together, so a second click on a row undoes the
                    // first. DocObject does not override equals, so remove drops this exact
                    // instance.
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
                // Returning false leaves the click unconsumed, so the list view's default handling
                // still runs.
                return false;
            }
        });
        // Hides the built-in indicator; each group row draws its own arrow in getGroupView.
        expandableListView.setGroupIndicator(null);
        expandableAdapter = new DocOtherExpandableAdapter();
        expandableListView.setAdapter(expandableAdapter);

        selectDocs = new ArrayList<>();
    }

    public void showDocOther() {
        // Old selections cannot carry over, because every DocObject below is created fresh with
        // bSelected false.
        selectDocs.clear();

        groupArray.clear();
        // This order must match the order of the childArray.add calls further down.
        groupArray.add("PPT");
        groupArray.add("WORD");
        groupArray.add("PDF");

        List<File> files = GenseeUtils.queryFiles(getContext());
        List<DocObject> ppts = new ArrayList<>();
        List<DocObject> docs = new ArrayList<>();
        List<DocObject> pdfs = new ArrayList<>();

        // Sort the files into the PPT, WORD and PDF groups by extension
        for (File file : files) {
            DocObject docObject = new DocObject();
            docObject.bSelected = false;
            String fileName = file.getName().toLowerCase();
            // Checks run in the order PPT, then WORD, then PDF, on a lowercased name, and the
            // first match wins. For example, "Report.DOCX" becomes "report.docx", which contains
            // ".doc" and goes to WORD. A file that matches none of the three is dropped.
            if (!fileName.contains(".ppt") && !fileName.contains(".pptx")){
                if (!fileName.contains(".doc") && !fileName.contains(".docx")){
                    if (fileName.contains(".pdf")){
                        docObject.file = file;
                        pdfs.add(docObject);
                    }
                } else {
                    docObject.file = file;
                    docs.add(docObject);
                }
            } else {
                docObject.file = file;
                ppts.add(docObject);
            }
        }
        childArray.clear();
        childArray.add(ppts);
        childArray.add(docs);
        childArray.add(pdfs);

        // Refreshes the list before expanding, so the groups open with their new children.
        if (null != expandableAdapter) {
            expandableAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < groupArray.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back only hides the view and keeps the selection; the next showDocOther clears it.
        if (id == R.id.back) {
            show(false);
        } else if (id == R.id.doc_publish_tv) {
            // The listener is called only when at least one file is ticked. The view hides in
            // every case, even when no listener is set.
            if (null != onDocSelectOtherListener) {
                List<File> selectFiles = new ArrayList<>();
                for (DocObject object:selectDocs) {
                    selectFiles.add(object.file);
                }
                if (selectFiles.size() > 0) {
                    onDocSelectOtherListener.onDocSelectOther(selectFiles);
                }
            }
            show(false);
        }
    }

    public interface OnDocSelectOtherListener {
        void onDocSelectOther(List<File> files);
    }

    /**
     * Links one queried file to its tick state; instances compare by identity.
     */
    private class DocObject {
        public File file;
        public boolean bSelected;
    }

    /**
     * Reads groupArray and childArray directly, with no copy of its own, so it sees changes after
     * notifyDataSetChanged.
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

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder = null;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.gl_doc_other_group_item, null);
                holder.tvTotal = (TextView) convertView.findViewById(R.id.doc_other_group_total_tv);
                holder.tvType = (TextView) convertView.findViewById(R.id.doc_other_group_type_tv);
                holder.ivArrow = (ImageView) convertView.findViewById(R.id.doc_other_group_expand_iv);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            holder.ivArrow.setVisibility(childArray.get(groupPosition).size() > 0 ? View.VISIBLE : View.GONE);
            holder.ivArrow.setSelected(isExpanded);
            holder.tvType.setText(groupArray.get(groupPosition));
            holder.tvTotal.setText(String.format(getString(R.string.gl_doc_other_total), childArray.get(groupPosition).size()));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder = null;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.gl_doc_other_child_item, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.doc_other_child_title_tv);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.doc_other_child_right_iv);
                holder.ivDivide = (ImageView) convertView.findViewById(R.id.doc_other_child_divide_iv);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            // Hides the divider under the last row of a group; with three children, childPosition
            // 2 gets GONE and positions 0 and 1 get VISIBLE.
            if (childArray.get(groupPosition).size() > 0) {
                if (childPosition == (childArray.get(groupPosition).size() - 1)) {
                    holder.ivDivide.setVisibility(View.GONE);
                } else {
                    holder.ivDivide.setVisibility(View.VISIBLE);
                }
            }
            // The tick icon reflects the DocObject's flag, so the notifyDataSetChanged call in the
            // click handler redraws it.
            holder.ivSelect.setVisibility(childArray.get(groupPosition).get(childPosition).bSelected ? View.VISIBLE : View.GONE);
            holder.tvTitle.setText(childArray.get(groupPosition).get(childPosition).file.getName());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupHolder {
            public TextView tvTotal;
            public TextView tvType;
            public ImageView ivArrow;
        }

        class ChildHolder {
            public TextView tvTitle;
            public ImageView ivSelect;
            public ImageView ivDivide;
        }

    }
}
