/*
 * Shows the playlists held in the static Constants.arrayList_playlist and lets the user add new
 * ones. A new name is stored through dbHelper.addPlaylist. The returned id and the name then go
 * into the shared list, and the adapter is refreshed. Tapping a row opens FragmentSongByPlayList
 * for that playlist's id and name. It pushes that fragment onto Constants.arrayList_tab2, replaces
 * ll_pl with it and sets Constants.OpenFrag to "playlist". When the page becomes visible again,
 * setUserVisibleHint refreshes the list.
 */
package com.velvatro.mp3santvani;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.PlayListAdapter;
import com.example.items.PlayListItems;
import com.example.utils.Constants;
import com.example.utils.DBHelper;

import java.io.IOException;

/**
 * Playlist tab: lists Constants.arrayList_playlist, creates playlists, and opens the songs of a
 * playlist in container ll_pl on the tab's own stack Constants.arrayList_tab2 (Back pops it).
 */
public class FragmentPlaylist extends Fragment {

    ListView listView;
    TextView textView_addPlaylist;
    PlayListAdapter adapter;
    /**
     * Created per view and kept for the add dialog's addPlaylist calls.
     */
    DBHelper dbHelper;
    PlayListItems playListItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);

        dbHelper = new DBHelper(getActivity());
        try {
            // Runs before any other dbHelper call. An IOException is only printed, and the view is
            // still built.
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        listView = view.findViewById(R.id.listView_playlist);
        textView_addPlaylist = view.findViewById(R.id.textView_addPlaylist);

        // The adapter is given the shared static list itself, so additions made anywhere appear
        // after notifyDataSetChanged.
        adapter = new PlayListAdapter(getActivity(), Constants.arrayList_playlist);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentSongByPlayList fragmentSongByPlayList = new FragmentSongByPlayList();
                Bundle bundle = new Bundle();
                // The position indexes the same shared list the adapter shows, so the id and name
                // belong to the tapped row.
                bundle.putString("pid", Constants.arrayList_playlist.get(position).getID());
                bundle.putString("pname", Constants.arrayList_playlist.get(position).getName());
                fragmentSongByPlayList.setArguments(bundle);

                // Pushed before the transaction so the tab's Back handling finds it on the stack.
                Constants.arrayList_tab2.add(fragmentSongByPlayList);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.replace(R.id.ll_pl, fragmentSongByPlayList, "songbyplaylist");
                // Allows the commit even after the activity saved its state; such a transaction
                // may be lost if the activity is later restored.
                ft.commitAllowingStateLoss();
                Constants.OpenFrag = "playlist";
            }
        });

        textView_addPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.layout_add_playlist);
                dialog.setTitle("Add Playlist");
                final EditText editText_playlistName = dialog.findViewById(R.id.editText_playlistname);
                editText_playlistName.setFocusable(true);
                Button button_addDialog = dialog.findViewById(R.id.button_add_pl);
                button_addDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String playlistName = editText_playlistName.getText().toString();
                        // Only an empty string is refused; a name of spaces is accepted. Nothing
                        // is checked for duplicates, so the same name twice makes two entries.
                        if (!playlistName.isEmpty()) {
                            // The id from the database is what a later tap passes as "pid" to
                            // FragmentSongByPlayList.
                            String playlistId = dbHelper.addPlaylist(playlistName);
                            playListItems = new PlayListItems(playlistId, playlistName);
                            Constants.arrayList_playlist.add(playListItems);
                            adapter.notifyDataSetChanged();
                            // The dialog closes only after a successful add; an empty name keeps
                            // it open with a toast.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please enter playlist name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // MainActivity.setCurrentID refreshes FragmentSongByPlayList.myAdapter for "playlist";
            // that adapter exists only once a playlist has been opened.
            if (FragmentSongByPlayList.myAdapter != null) {
                Constants.OpenFrag = "playlist";
            }
            // Other tabs add playlists to the shared list while this page is hidden.
            if (adapter != null) {
                // setUserVisibleHint can be called before onCreateView has created the adapter,
                // hence the null check.
                adapter.notifyDataSetChanged();
            }
        }
        // The superclass is told of the new visibility after this page's refresh.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
