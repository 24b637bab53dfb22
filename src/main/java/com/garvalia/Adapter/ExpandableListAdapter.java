/*
 * Backs a two-level expandable list built from a list of header titles and a map from each title
 * to its child titles. Group calls index the header list directly. Child calls first take the
 * header title at the group position and then look up its children in the map, so each header
 * needs an entry in the map. Group rows also take an icon from BaseActivity.icon at the same
 * index, and the first group has its arrow image cleared.
 */
package com.garvalia.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.Activity.BaseActivity;
import com.garvalia.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter
{

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData)
    {
        Log.i("ExpandableListAdapter00","ExpandableListAdapter1");
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;

    }

    @Override
    public Object getChild(int groupPosition, int childPosititon)
    {
        Log.i("ExpandableListAdapter1","ExpandableListAdapter1");
        // Resolves through the header title. For example, if group 1's header is "Reports", this
        // returns the child at childPosititon in the list stored under "Reports".
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        Log.i("ExpandableListAdapter2","ExpandableListAdapter1");
        // Ids are plain positions; hasStableIds returns false, so the list does not rely on an id
        // staying with an item.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Log.i("ExpandableListAdapter_c","ExpandableListAdapter1");
        String childText = (String) getChild(groupPosition, childPosition);

        // A child row is inflated only when none is recycled; in both cases only its text is set
        // afterwards.
        if (convertView == null)
        {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.navdrawer_child_item, null);
        }
        Log.i("groupPosition",""+groupPosition);
        Log.i("childPosition",""+childPosition);

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);
        ImageView img_ChildItem = (ImageView)convertView.findViewById(R.id.img_child_item);

        txtListChild.setText(childText);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Log.i("ExpandableListAdapter4","ExpandableListAdapter1");
        // Uses the same lookup as getChild, so the count is the size of the list stored under this
        // group's header.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        Log.i("ExpandableListAdapter5","ExpandableListAdapter1");
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        Log.i("ExpandableListAdapter6","ExpandableListAdapter1");
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        Log.i("ExpandableListAdapter7","ExpandableListAdapter1");
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        Log.i("ExpandableListAdapter_g","ExpandableListAdapter1");
        String headerTitle = (String) getGroup(groupPosition);
        Log.i("headerTitle","headerTitle"+headerTitle);

        if (convertView == null)
        {
            Log.i("convertView","convertView"+convertView);
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.navdrawer_group_item, null);

        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);
        ImageView icTxt = (ImageView) convertView.findViewById(R.id.ic_txt);
        ImageView group_arrow = (ImageView) convertView.findViewById(R.id.group_arrow);

        // The icon array is indexed by group position, so it needs at least as many entries as
        // there are headers.
        icTxt.setImageResource(BaseActivity.icon[groupPosition]);

        Log.i("convertView","convertView"+convertView);
        Log.i("groupPosition","groupPosition"+groupPosition);
        // Only the first group has its arrow drawable removed; no other group changes its arrow
        // here.
        if(groupPosition==0)
        {
            group_arrow.setImageDrawable(null);
        }


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
