/*
 * Lists notes from the server in a single vertical column. onCreateView creates an empty list
 * shared with NotesAdapter and starts LoadNotes. LoadNotes appends the fetched notes to that list
 * and notifies the adapter. A failed connection shows a toast. A malformed note silently ends
 * parsing, keeping the notes read before it.
 */
package com.velvatro.mp3santvani;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.adapter.NotesAdapter;
import com.example.items.NotesItems;
import com.example.utils.Constants;
import com.example.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Notes from the server, in the order it sends them. Opened from tile 8 and from a push
 * notification.
 */
public class FragmentNotes extends Fragment {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    NotesAdapter notesAdapter;
    /**
     * The instance held by NotesAdapter; it is rebuilt empty on each onCreateView, so reloading
     * does not duplicate notes.
     */
    ArrayList<NotesItems> arrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = view.findViewById(R.id.progressBar_notes);
        recyclerView = view.findViewById(R.id.recyclerView_notes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        arrayList = new ArrayList<>();
        notesAdapter = new NotesAdapter(getActivity(), arrayList);
        recyclerView.setAdapter(notesAdapter);

        // Every view creation fetches the notes again; nothing is kept between visits.
        new LoadNotes().execute();

        return view;
    }

    @Override
    public void onResume() {
        Constants.tab1 = "Notes";
        MainActivity.toolbar.setTitle(Constants.tab1);
        super.onResume();
    }

    /**
     * POSTs to notes.php and reads {"notes":[{"title","desc","date"}]}. The rows are collected
     * off the main thread and handed to the adapter's list in onPostExecute.
     */
    public class LoadNotes extends AsyncTask<String, String, String> {
        ArrayList<NotesItems> arrayListNotes = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser jsonParser = new JSONParser();
            // A null response makes getJSONArray throw NullPointerException, caught below as
            // "error".
            JSONObject json = jsonParser.makeHttpRequest(Constants.SERVER_URL + "/catalog/api/notes.php", "POST");
            try {
                JSONArray jsonArray = json.getJSONArray("notes");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws when title, desc or date is missing, which ends the loop.
                    // If note 2 of 5 lacks "date", only note 1 is shown and no toast appears.
                    String title = jsonObject.getString("title");
                    String desc = jsonObject.getString("desc");
                    String date = jsonObject.getString("date");
                    arrayListNotes.add(new NotesItems(title, desc, date));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // The only path that returns non-null and so triggers the toast.
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Skips all UI work when the fragment was detached during the request.
            if (getActivity() != null) {
                progressBar.setVisibility(View.GONE);
                if (s != null) {
                    Toast.makeText(getActivity(), "Error connecting internet", Toast.LENGTH_SHORT).show();
                }
                // Appended in the order the array arrived, after any notes already in the list.
                arrayList.addAll(arrayListNotes);
                notesAdapter.notifyDataSetChanged();
            }
        }
    }
}
