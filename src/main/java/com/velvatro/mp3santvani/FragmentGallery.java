/*
 * Shows server images in a two-column grid. onCreateView creates an empty list that it shares with
 * GalleryAdapter, then starts LoadGallery. LoadGallery gathers image URLs off the main thread into
 * its own list. In onPostExecute it appends them to the shared list and notifies the adapter. A
 * failed connection shows a toast, while a malformed reply keeps whatever images parsed before the
 * bad entry.
 */
package com.velvatro.mp3santvani;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.utils.Constants;
import com.example.utils.JSONParser;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Image gallery from the server in two columns. Opened from tile 7.
 */
public class FragmentGallery extends Fragment {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    GalleryAdapter galleryAdapter;
    /**
     * The same instance the adapter holds; it is changed only in LoadGallery.onPostExecute, on the
     * main thread.
     */
    ArrayList<String> arrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = view.findViewById(R.id.progressBar_gallery);
        recyclerView = view.findViewById(R.id.recyclerView_gallery);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A new list each time the view is created, so re-creating the view and loading again does
        // not show images twice.
        arrayList = new ArrayList<>();
        galleryAdapter = new GalleryAdapter(getActivity(), arrayList);
        recyclerView.setAdapter(galleryAdapter);

        // A fresh download runs on every view creation; nothing is cached between them.
        new LoadGallery().execute();

        return view;
    }

    @Override
    public void onResume() {
        Constants.tab1 = "Gallery";
        MainActivity.toolbar.setTitle(Constants.tab1);
        super.onResume();
    }

    /**
     * POSTs to gallery.php and reads {"gallery":[{"image":"<url>"}]}.
     */
    public class LoadGallery extends AsyncTask<String, String, String> {
        /**
         * Filled on the background thread and kept apart from the adapter's list until
         * onPostExecute copies it across.
         */
        ArrayList<String> arrayListImages = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the spinner shows for
            // the whole request.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONParser jsonParser = new JSONParser();
            // When makeHttpRequest returns null, the next line throws NullPointerException, caught
            // by the generic catch as "error".
            JSONObject json = jsonParser.makeHttpRequest(Constants.SERVER_URL + "/catalog/api/gallery.php", "POST");
            try {
                // A JSONException is only printed and null is returned, so no toast appears.
                // Images read before the bad entry stay; if the third item lacks "image", the
                // first two are shown.
                JSONArray jsonArray = json.getJSONArray("gallery");
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayListImages.add(jsonArray.getJSONObject(i).getString("image"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Any non-JSON failure returns "error", which onPostExecute turns into the
                // connection toast.
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (getActivity() != null) {
                progressBar.setVisibility(View.GONE);
                // Non-null means the "error" path; a JSON problem returns null and shows nothing.
                if (s != null) {
                    Toast.makeText(getActivity(), "Error connecting internet", Toast.LENGTH_SHORT).show();
                }
                // Runs even after an error, adding whatever was collected, possibly nothing.
                arrayList.addAll(arrayListImages);
                galleryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One image per cell, loaded by URL with the logo as placeholder.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

        /**
         * Used only to build the Picasso request in onBindViewHolder.
         */
        Context context;
        ArrayList<String> list;

        public GalleryAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView_gallery);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Picasso shows the logo until the download completes. A new into() on a recycled
            // ImageView cancels that view's earlier request, so a reused cell does not show a
            // stale image.
            Picasso.with(context).load(list.get(position)).placeholder(R.mipmap.logo).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count stays zero until LoadGallery's onPostExecute
            // adds the URLs.
            return list.size();
        }
    }
}
