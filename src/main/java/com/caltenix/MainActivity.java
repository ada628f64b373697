/*
 * Main screen: when the device is online it requests the category list, builds one tab per
 * category plus a navigation drawer, and then loads the full video list into static arrays that
 * other screens can read. Control flows from onCreate to getCategory. Its success callback calls
 * initActionBar, then initDrawer, then getAllVideos, and each step relies on fields set by the one
 * before it. Offline, only a retry button is shown, and it restarts the activity. The class also
 * holds the static dialogs for policy text and the rating prompt, and needs two back presses to
 * exit.
 */
package com.caltenix;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.caltenix.Activity.FavouriteVideo;
import com.caltenix.Activity.SearchActivity;
import com.caltenix.Activity.SingerList;
import com.caltenix.Activity.WatchLaterVideo;
import com.caltenix.Adapter.AdapterDrawer;
import com.caltenix.Adapter.PagerAdapter;
import com.caltenix.Helper.DisplayDialog;
import com.caltenix.Helper.Method;
import com.caltenix.Helper.SharePref;
import com.example.utils.AppController;
import com.velvatro.mp3santvani.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    TabLayout mTabLayout;
    ViewPager mViewPager;
    Toolbar mToolbar;
    Button btnRetry;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second press
     * while it is true leaves the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Parallel arrays filled by getCategory, so index i is one category and one tab. Both stay
     * null until a non-empty category response arrives.
     */
    String[] categoryId, categoryName;
    /**
     * Four parallel arrays in which index i describes the same video in each. They stay null until
     * a non-empty video response is parsed, and the search button checks that. Because they are
     * static they outlive this instance and can be read by other classes as
     * MainActivity.video_name and so on.
     */
    public static String[] video_id, video_name, video_link, video_singer;
    /**
     * Static preference helper, replaced with a new instance on every onCreate.
     */
    public static SharePref sp;
    TextView textView_gotobhajanapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnRetry = findViewById(R.id.btn_retry);

        sp = new SharePref(getApplicationContext());
        // Requests, the banner ad and the rating prompt run only when a connection is found;
        // otherwise the screen stays empty apart from the retry button.
        if (Method.checkConnection(getApplicationContext())) {

            // getCategory only queues an asynchronous request, so the tabs and drawer appear later
            // in its callback, not before the next line runs.
            getCategory();

            Method.loadBannerAd(this, R.id.adView);

            // Uses contains here, while dialogRate checks equals on the same key; dialogRate
            // stores "1" once shown, so both checks fail on later launches.
            if (sp.getSharedPref("RATE").contains("NULL")){
                dialogRate();
            }

        } else {
            btnRetry.setVisibility(View.VISIBLE);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restarting with the same intent runs onCreate again, which repeats the
                    // connection check; finish drops the failed instance so it does not stay on
                    // the back stack.
                    startActivity(getIntent());
                    finish();
                }
            });
        }

        textView_gotobhajanapp = findViewById(R.id.textView_gotobhajanapp);

        textView_gotobhajanapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a MainActivity from another package, not this class, and finishes this
                // screen so back does not return here.
                Intent intent = new Intent(MainActivity.this, com.velvatro.mp3santvani.MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Must run only after categoryName has been filled, since the loop below dereferences it;
     * getCategory calls it only on a non-empty response. It also assigns mToolbar, which
     * initDrawer needs afterwards.
     */
    private void initActionBar() {
        // Giving Title to the tabs
        mTabLayout = findViewById(R.id.tabs);
        // Tabs are added in response order, so tab position i matches categoryId[i] and
        // categoryName[i]; for example, two categories give tabs 0 and 1.
        for (String name : categoryName) {
            mTabLayout.addTab(mTabLayout.newTab().setText(name));
        }

        // Initializing Toolbar and setting it as the actionbar
        mToolbar = findViewById(R.id.toolbar);
        // An empty title keeps the toolbar from showing any text once it becomes the action bar.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        mViewPager = findViewById(R.id.viewpager);
        // The adapter is sized from the tab count just built, so there is one page per tab.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), mTabLayout.getTabCount());
        mViewPager.setAdapter(adapter);
        // Together with the tab listener below, this keeps both in sync: swiping a page selects
        // its tab, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initDrawer() {
        // Labels are matched to click handling by position only, so reordering this array means
        // changing the position checks in the click listener too.
        String[] drawerItems = {"ફેવરિટ વિડિઓ", "પ્લેલિસ્ટ", "કલાકારો", "Privacy Policy", "Copyright Policy"};

        //Getting Drawer Layout from Resource File
        final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);

        //Initializing ListView with options
        ListView mDrawerList = findViewById(R.id.left_drawer);
        // Icons are passed by array index alongside the labels.
        mDrawerList.setAdapter(new AdapterDrawer(this, drawerItems, new int[]{R.drawable.favorite, R.drawable.watch_later, R.drawable.person, R.drawable.settings, R.drawable.share, R.drawable.star, R.drawable.error, R.drawable.error}));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 2 open other activities; 3 and 4 show the policy dialogs in this
                // activity. Any other position does nothing besides toggling the drawer.
                if (position == 0) {
                    startActivity(new Intent(MainActivity.this, FavouriteVideo.class));
                } else if (position == 1) {
                    startActivity(new Intent(MainActivity.this, WatchLaterVideo.class));
                } else if (position == 2) {
                    startActivity(new Intent(MainActivity.this, SingerList.class));
                }else if (position == 3) {
                    privacyPolicy();
                }else if (position == 4) {
                    copyrightPolicy();
                }


                // Toggle the drawer
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // Setting the actionbarToggle to drawer layout
        setSupportActionBar(mToolbar);
        // Uses mToolbar, which initActionBar assigned; calling initDrawer first would pass a null
        // toolbar here.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, R.string.Open, R.string.Close);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);

        // Syncs the toggle's indicator with the drawer's current open or closed state, which the
        // toggle does not do by itself at creation.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home restarts this activity, which fetches the categories again and rebuilds the tabs.
        if (id == R.id.btn_home) {
            startActivity(getIntent());
            finish();
            return true;
        } else if (id == R.id.btn_search) {
            // video_name is null until getAllVideos has parsed a non-empty list, so search stays
            // blocked while the videos are still loading or if that load failed.
            if (video_name != null) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            } else
                Toast.makeText(getApplicationContext(), "Wait data is loading.....", Toast.LENGTH_SHORT).show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows a progress dialog, then posts the category request. Each outcome hides the dialog: an
     * empty list, a successful parse, a parse failure and a network error.
     */
    public void getCategory() {
        final DisplayDialog dialog = new DisplayDialog();
        dialog.showDialog(this);

        // The anonymous subclass overrides nothing, so the POST carries no parameters.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://server.example/dayro_hd/app_api/get_all_category.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("getCategory", response);
                // On a JSONException the dialog is hidden and the error shown as on a failed
                // request; tabs, drawer and the video request are all skipped.
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Expects a top-level object whose "categorylist" array holds objects with
                    // "category_id" and "category_name" strings; a missing key throws
                    // JSONException.
                    JSONArray resultset = jObj.getJSONArray("categorylist");
                    // An empty list hides the dialog and builds no tabs or drawer, and the video
                    // request is never sent.
                    if (resultset.length() == 0) {
                        Toast.makeText(getApplicationContext(), "No Data Found!!!", Toast.LENGTH_LONG).show();
                        dialog.hideDialog();
                    } else {
                        // Arrays are sized to the response, so a list of three categories gives
                        // indices 0 to 2 and three tabs.
                        categoryId = new String[resultset.length()];
                        categoryName = new String[resultset.length()];
                        for (int i = 0; i < resultset.length(); i++) {
                            JSONObject objJson = resultset.getJSONObject(i);
                            categoryId[i] = objJson.getString("category_id");
                            categoryName[i] = objJson.getString("category_name");
                        }
                        // Order matters: tabs need categoryName, the drawer needs mToolbar from
                        // initActionBar, and the video request goes out only after both succeed.
                        initActionBar();
                        initDrawer();
                        dialog.hideDialog();

                        getAllVideos();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Internal error!!!", Toast.LENGTH_LONG).show();
                    dialog.hideDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure gets the same toast as a parse failure, and the dialog is hidden
                // so the screen is not blocked.
                VolleyLog.d("getCategory", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Internal error!!!", Toast.LENGTH_LONG).show();
                dialog.hideDialog();
            }
        }) {
        };

        // Volley delivers both callbacks on the main thread, so they can touch views and the
        // dialog directly.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Fetches every video in one request and stores them in the static parallel arrays. It shows
     * no progress dialog and does not touch the tabs.
     */
    public void getAllVideos() {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://server.example/dayro_hd/app_api/get_all_videos_name.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("getAllVideos", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Expects "videoslist" entries with "video_id", "video_name", "video_link" and
                    // "video_singer" strings.
                    JSONArray resultset = jObj.getJSONArray("videoslist");
                    // An empty list leaves the static arrays exactly as they were, null on a first
                    // load or the earlier list after a reload.
                    if (resultset.length() != 0) {
                        // Fresh arrays replace the earlier ones as a whole; they are assigned
                        // before the loop, so readers can see them while they are still being
                        // filled.
                        video_id = new String[resultset.length()];
                        video_name = new String[resultset.length()];
                        video_link = new String[resultset.length()];
                        video_singer = new String[resultset.length()];
                        for (int i = 0; i < resultset.length(); i++) {
                            JSONObject objJson = resultset.getJSONObject(i);
                            video_id[i] = objJson.getString("video_id");
                            video_name[i] = objJson.getString("video_name");
                            video_link[i] = objJson.getString("video_link");
                            video_singer[i] = objJson.getString("video_singer");
                        }

                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, with no toast. If it happens partway through
                    // the loop, the arrays keep the entries written so far and null in the rest.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getAllVideos", "Error: " + error.getMessage());
                // Shown only on a network error; the category tabs already built stay usable.
                Toast.makeText(getApplicationContext(), "Internal error!!!", Toast.LENGTH_LONG).show();
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Builds a one-button informational dialog; Ok only dismisses it.
     */
    public void welcomeNote() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("HD Video dose not host or upload any video or content. All the content is copyrighted by their respective creators." + "\n\nWe do not modify and upload any content you see in HD Video." + "\n\nThe main purpose of HD Video is to serve you all the Gujarati content from the YouTube at one place so." + "\n\n HD Video is developed considering all the YouTube and PlayStore guidelines." + "If you have any quations regarding the app, Please mail us on support@mail.example");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opened from drawer position 3; shows the fixed policy text in a dialog whose only button
     * dismisses it.
     */
    public void privacyPolicy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Privacy Policy\n" +
                "\n" +
                "Santvani Mp3 app as a Free app.\u00A0\n" +
                "\n" +
                "This page is used to inform website visitors regarding my policies with the collection, use, and disclosure of Personal Information if anyone decided to use my Service.\n" +
                "\n" +
                "If you choose to use my Service, then you agree to the collection and use of information in relation to this policy. The Personal Information that I collect is used for providing and improving the Service. We will not use or share your information with anyone except as described in this Privacy Policy.\n" +
                "\n" +
                "The terms used in this Privacy Policy have the same meanings as in our Terms and Conditions, which is accessible at Gujjutube unless otherwise defined in this Privacy Policy.\n" +
                "\n" +
                "Information Collection and Use\n" +
                "\n" +
                "For a better experience, while using our Service, I may require you to provide us with certain personally identifiable information, including but not limited to screen resolution, device model, operating system version, viewed and downloaded and installed images in the application. The information that we request is retained on your device and is not collected by me in any way\n" +
                "\n" +
                "The app does use third-party services that may collect information used to identify you.\n" +
                "\n" +
                "Link to the privacy policy of third party service providers used by the app\u00A0\n" +
                "\n" +
                "Log Data\n" +
                "\n" +
                "We want to inform you that whenever you use my Service, in a case of an error in the app I collect data and information (through third-party products) on your phone called Log Data. This Log Data may include information such as your device Internet Protocol (\u201C\u0049\u0050\u201D) address, device name, operating system version, the configuration of the app when utilizing my Service, the time and date of your use of the Service, and other statistics.\n" +
                "\n" +
                "Report\n" +
                "\n" +
                "On reporting any Video we get your Phone model and OS of your device so that we can serve you better.\n" +
                "\n" +
                "Cookies\n" +
                "\n" +
                "Cookies are files with small amount of data that is commonly used an anonymous unique identifier. These are sent to your browser from the website that you visit and are stored on your device internal memory.\n" +
                "\n" +
                "This Service does not use these \u201C\u0063\u006F\u006F\u006B\u0069\u0065\u0073\u201D explicitly. However, the app may use third party code and libraries that use \u201C\u0063\u006F\u006F\u006B\u0069\u0065\u0073\u201D to collect information and to improve their services. You have the option to either accept or refuse these cookies and know when a cookie is being sent to your device. If you choose to refuse our cookies, you may not be able to use some portions of this Service.\n" +
                "\n" +
                "Security\n" +
                "\n" +
                "We value your trust in providing us your Personal Information, thus we are striving to use commercially acceptable means of protecting it. But remember that no method of transmission over the internet, or method of electronic storage is 100% secure and reliable, and we cannot guarantee its absolute security.\n" +
                "\n" +
                "Children\u2019s Privacy\n" +
                "\n" +
                "These Services do not address anyone under the age of 13. We do not knowingly collect personally identifiable information from children under 13. In the case we discover that a child under 13 has provided me with personal information, I immediately delete this from our servers. If you are a parent or guardian and you are aware that your child has provided us with personal information, please contact us so that we will be able to do necessary actions.\n" +
                "\n" +
                "Changes to This Privacy Policy\n" +
                "\n" +
                "We may update our Privacy Policy from time to time. Thus, you are advised to review this page periodically for any changes. We will notify you of any changes by posting the new Privacy Policy on this page. These changes are effective immediately after they are posted on this page.\n" +
                "\n" +
                "Contact Us\n" +
                "\n" +
                "If you have any questions or suggestions about our Privacy Policy, contact us at \"contact (at) support@mail.example\"");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opened from drawer position 4; same dialog pattern as privacyPolicy, with a different fixed
     * text.
     */
    public void copyrightPolicy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("સંતવાણી\n" +
                "\n" +
                "(કૉપિરાઇટ સુરક્ષા,\u00A0નિયમો અને શરતો)\n" +
                "\n" +
                "\u00A0\n" +
                "\n" +
                "અમારી\u00A0સેવાઓનો\u00A0ઉપયોગ\u00A0કરીને,\u00A0તમે\u00A0આ\u00A0શરતો\u00A0સાથે\u00A0સંમત\u00A0થાઓ\u00A0છો.\n" +
                "\n" +
                "કૃપયા\u00A0આ ધ્યાનપૂર્વક\u00A0વાંચો.\n" +
                "\n" +
                "\u00A0\n" +
                "\n" +
                "કૉપિરાઇટ સુરક્ષા\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0આ\u00A0એપ્લિકેશન\u00A0એપ્લિકેશનમાં\u00A0બતાવતી\u00A0કોઈપણ\u00A0સામગ્રીને\u00A0હોસ્ટ\u00A0કરતી\u00A0નથી.\u00A0અમે\u00A0ફક્ત\u00A0www.youtube.com\u00A0પરથી\u00A0વીડિયો\u00A0એમ્બેડ\u00A0અને\u00A0શેર\u00A0કરી\u00A0રહ્યાં\u00A0છીએ.\u00A0YouTube\u00A0અને\u00A0ચેનલ\u00A0માલિક\u00A0આ\u00A0સામગ્રી\u00A0ના માટે\u00A0મૂળ\u00A0માલિક\u00A0અને\u00A0કૉપિરાઇટ\u00A0ધારક\u00A0છે.\u00A0આ\u00A0એપ્લિકેશન\u00A0તેની\u00A0સેવાની\u00A0શરતોનું\u00A0ઉલ્લંઘન\u00A0અથવા\u00A0API\u00A0નો\u00A0ઉપયોગ\u00A0કરી\u00A0શકતું\u00A0નથી\u00A0અથવા\u00A0તેનો\u00A0ઉપયોગ\u00A0કરતું\u00A0નથી.\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0આ એપમાં ઉપયોગમાં લેવામાં આવેલ ચિત્રો,\u00A0લખાણ તથા અન્ય સામગ્રીઓ ઈન્ટરનેટ ઉપરથી,\u00A0અથવા અન્ય સંદર્ભોમાંથી શોધી ને લેવામાં આવ્યા છે અને તેની માલિકી જે તે મલિક ની છે.\u00A0\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0જો તમને આ એપમાં ઉપયોગમાં લેવામાં આવેલ કોઈપણ સામગ્રીની માલિકી આપ ધરાવતા હો અને અગર આપના કોપીરાઇટ્સ નો ભંગ થતો જણાય તો અમને સંપર્ક\u00A0support@mail.example\u00A0કરી શકો છો.\u00A0\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0આ એપમાં સામાવિષ્ટ અથવા તેના દ્વારા કે તેના પર ઉપલબ્ધ કરાવવામાં આવેલ માહિતી,\u00A0સામગ્રી અને અન્ય સેવાઓમાં અશુદ્ધિઓ\n" +
                "\n" +
                "અથવા અજાણતા થયેલ સ્થલાકૃતિક (ટાઇપોગ્રાફિકલ) ખામીઓ હોય શકે છે. તે બાબતે સમય-સમય પાર પ્રકાશિત માહીતિઓમાં\n" +
                "\n" +
                "પરિવર્તનો કરવાનો પૂરતો પ્રયાસ કરવામાં આવે છે.\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0અમારી એપ વિડિઓ ઓનલાઇન જોવા ની સુવિધા આપડે છે,\u00A0વિડિઓ ડાઉનલોડ કરવાની પરવાનગી આપતું નથી.\n" +
                "\n" +
                "\u00A0\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0જો\u00A0તમને\u00A0એવી\u00A0સામગ્રી\u00A0અથવા\u00A0વપરાશકર્તા\u00A0મળે\u00A0કે\u00A0જે\u00A0તમને\u00A0લાગે\u00A0છે\u00A0કે\u00A0ઉપરોક્ત\u00A0નીતિઓનું\u00A0ઉલ્લંઘન\u00A0કરે\u00A0છે,\u00A0તો\u00A0કૃપા\u00A0કરીને\u00A0\n" +
                "\n" +
                "\"દુરુપયોગની\u00A0જાણ\u00A0કરો\"\u00A0support@mail.example\u00A0નો\u00A0ઉપયોગ\u00A0કરીને\u00A0અમને\u00A0જાણ\u00A0કરો.\u00A0\n" +
                "\n" +
                "\u00A0\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0અમારી\u00A0સેવાઓનો\u00A0ઉપયોગ\u00A0તમને\u00A0અમારી\u00A0સેવાઓની\u00A0કોઈ\u00A0પણ\u00A0બૌદ્ધિક\u00A0સંપદા\u00A0હકોની\u00A0અથવા\u00A0તમે\u00A0ઍક્સેસ\u00A0કરો\u00A0છો\u00A0તે\u00A0સામગ્રીની\u00A0માલિકી\u00A0આપતું\u00A0નથી.\u00A0\n" +
                "\n" +
                "\n" +
                "જ્યાં\u00A0સુધી\u00A0તમે\u00A0તેના\u00A0માલિક\u00A0પાસેથી\u00A0પરવાનગી\u00A0મેળવી\u00A0નહિં\u00A0લો\u00A0અન્યથા\u00A0તે\u00A0કાયદા\u00A0ને\u00A0આધિન\u00A0હોય\u00A0તેવી\u00A0અનુમતિ\u00A0લીધા\u00A0સિવાય,\u00A0તમે\u00A0અમારી\u00A0સામગ્રીનો\u00A0ઉપયોગ\u00A0કરી\u00A0શકશો\u00A0નહિં.\n" +
                "\n" +
                "\u00A0\n" +
                "\n" +
                "નિયમો અને શરતો\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0સેવાઓના તમારા ઉપયોગ સાથે જોડાણ માં,\u00A0અમે તમને સેવા ઘોષણાઓ,\u00A0વહીવટી સંદેશાઓ,\u00A0અને અન્ય માહિતીઓ મોકલી શકીએ છીએ.\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0તમે અમારી સેવાઓ વિશે પ્રતિસાદ અથવા સૂચનો રજૂ કરો છો,\u00A0તો અમે તે પ્રતિસાદ અથવા સૂચનોનો ઉપયોગ વધુ સારી એપ્લિકેશન બનાવવામાં કરી શકીએ છીએ.\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0અમે સતત અમારી સેવાઓને બદલતા અને વધુ સુધારતા રહીશું. અમે કૌશલ્ય અને કાળજી રૂપે અમારી સેવાઓ પૂરી પાડીએ છીએ અને અમને આશા છે કે તમને તેમનો ઉપયોગ કરવામાં આનંદ આવશે.\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0અમારી સેવાઓ માહિતીપ્રદ છે,\u00A0તેથી કેટલીકવાર વધારાની શરતો અથવા ઉત્પાદન આવશ્યકતાઓ લાગુ થઈ શકે છે. તમે તે સેવાઓનો ઉપયોગ તે વધારાની શરતો તમારા અમારી સાથેના કરારનો એક ભાગ બની જાય છે.\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0સેવાની અંતર્ગત તમને ઉપલબ્ધ થયેલી કોઈપણ નીતિઓને તમારે અનુસરવું પડશે.\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0અમારી સેવાઓનો દુરુપયોગ કરશો નહીં. જો કરશો તો તેની જવાબદારી અમારી રહેશે નહિ.\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0અમે\u00A0આ\u00A0શરતો\u00A0અથવા\u00A0સેવા\u00A0પર\u00A0લાગુ\u00A0થતી\u00A0કોઈપણ\u00A0વધારાની\u00A0શરતો,\u00A0ઉદાહરણ\u00A0તરીકે,\u00A0\n" +
                "\n" +
                "\n" +
                "કાયદામાં\u00A0ફેરબદલ\u00A0અથવા\u00A0અમારી\u00A0સેવાઓમાં\u00A0થતાં\u00A0સુધારમાં\u00A0ફેરફાર\u00A0કરી\u00A0શકીએ\u00A0છીએ.\u00A0તમારે\u00A0નિયમિત\u00A0રૂપે\u00A0શરતોને\u00A0જોવી\u00A0જોઈએ.\n" +
                "\n" +
                "\u00A0\n" +
                "\n" +
                "·\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0અમારી સેવાઓનો ઉપયોગ કરીને,\u00A0તમે આ શરતો સાથે સહમત થાઓ છો.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Second press within the window: hand off to the default back behaviour, which leaves the
        // activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        // The flag is set before the toast and timer, so a quick second press is seen as an exit.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is created on the main thread and runs the reset there. The reset does not
        // cancel anything, so a press after 2000 ms starts a new window.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Shows the rating prompt at most once per stored preference value; onCreate calls it only
     * when online.
     */
    private void dialogRate(){
        if (sp.getSharedPref("RATE").equals("NULL")){
            // The key is written before the dialog appears, so leaving the app without choosing
            // still counts as shown and the prompt will not come back.
            sp.putSharedPref("RATE", "1");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so back or an outside tap cannot close it; only one of the two
            // buttons can.
            builder.setCancelable(false);
            builder.setIcon(R.mipmap.logo);
            builder.setTitle("એપ ને રેટ કરો");
            builder.setMessage("શું તમને HD Video પસંદ આવ્યું ? Play Store પર 5 સ્ટાર રેટ કરો");
            builder.setPositiveButton("અત્યારે રેટ કરો", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The market scheme with this app's package name opens the store listing for
                    // this app.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("અત્યારે નહિ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Declining only closes the dialog; the key already holds "1", so it is not
                    // asked again.
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
