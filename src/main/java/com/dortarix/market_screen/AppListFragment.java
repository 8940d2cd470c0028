/*
 * Shows a fixed catalogue of nine app entries in a grid and reacts to a tap on any cell with a
 * short toast naming its position. onCreateView inflates the layout, builds the list through
 * buildAppList, hands it to AppAdapter for the GridView, and then attaches the click listener.
 */
package com.dortarix.market_screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends Fragment {

    /**
     * A new list is built on every call. The order of the add calls is the order of the grid
     * cells, so inserting an entry shifts every later position by one.
     */
    private List<AppItem> buildAppList(){
        List<AppItem> appList = new ArrayList<>();
        appList.add(new AppItem(R.drawable.world_atlas,"Control Center IOS 11", "Control", "Install"));
        appList.add(new AppItem(R.drawable.s8_rounded,"Ilock Screen", "Loock Screen", "Install"));
        appList.add(new AppItem(R.drawable.call_recorder,"Call Recorder", "Recorder", "Soon"));
        appList.add(new AppItem(R.drawable.call_announcer,"Imusic", "Music", "Install"));
        appList.add(new AppItem(R.drawable.flash_alert,"Quick Settings", "Setting", "Install"));
        appList.add(new AppItem(R.drawable.internet_speed,"Internet Notification", "Notification", "Soon"));
        appList.add(new AppItem(R.drawable.beauty_ed,"Photo Editor", "Editor", "Soon"));
        appList.add(new AppItem(R.drawable.assistive_pro,"Assistive Touch Pro", "Touch Pro", "Install"));
        appList.add(new AppItem(R.drawable.assistive_lite,"Assistive Touch Lite", "Touch Lite", "Install"));
        return appList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        GridView gridview = (GridView) rootView.findViewById(R.id.gridview_main);
        List<AppItem> appList = buildAppList();

        AppAdapter appAdapter = new AppAdapter(getActivity(), appList);

        gridview.setAdapter(appAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position is the zero-based index into appList. For example, tapping the "Call
                // Recorder" cell, the third one added, shows "Position: 2".
                Toast.makeText(getActivity(), "Position: " + position,
                        Toast.LENGTH_SHORT).show();
            }
        });

        return rootView;
    }
}
