/*
 * Supplies the fragment for each tab of a pager, mapping tab positions 0 to 18 to nineteen fixed
 * content screens. The tab count is given by the caller and returned unchanged from getCount, so
 * it decides how many of these positions are reached.
 */
package com.caltenix.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.caltenix.Fagment.AlbumSong;
import com.caltenix.Fagment.Anay;
import com.caltenix.Fagment.BhaktiGit;
import com.caltenix.Fagment.ComedyJokes;
import com.caltenix.Fagment.ComedyVideo;
import com.caltenix.Fagment.Dhun;
import com.caltenix.Fagment.GarbaDandiya;
import com.caltenix.Fagment.GujaratiFilm;
import com.caltenix.Fagment.Home;
import com.caltenix.Fagment.Katha;
import com.caltenix.Fagment.Letest;
import com.caltenix.Fagment.LiveProgram;
import com.caltenix.Fagment.LokDayro;
import com.caltenix.Fagment.LokGit;
import com.caltenix.Fagment.LokSahitya;
import com.caltenix.Fagment.RamaMandal;
import com.caltenix.Fagment.Santvaani;
import com.caltenix.Fagment.Speaker;
import com.caltenix.Fagment.TopChanel;

public class PagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Only positions 0 to 18 have distinct fragments, so with a count above 19 the extra tabs all
     * show Home.
     */
    private int mNoOfTabs;

    public PagerAdapter(FragmentManager fragmentManager, int NumberOfTabs) {
        super(fragmentManager);
        this.mNoOfTabs = NumberOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Home();
        }else if (position == 1) {
            return new Letest();
        } else if (position == 2) {
            return new AlbumSong();
        }else if (position == 3) {
            return new BhaktiGit();
        } else if (position == 4) {
            return new Santvaani();
        }else if (position == 5) {
            return new LokDayro();
        } else if (position == 6) {
            return new LokSahitya();
        }else if (position == 7) {
            return new GarbaDandiya();
        } else if (position == 8) {
            return new ComedyJokes();
        }else if (position == 9) {
            return new ComedyVideo();
        } else if (position == 10) {
            return new LokGit();
        }else if (position == 11) {
            return new TopChanel();
        } else if (position == 12) {
            return new Dhun();
        }else if (position == 13) {
            return new Katha();
        } else if (position == 14) {
            return new LiveProgram();
        }else if (position == 15) {
            return new RamaMandal();
        } else if (position == 16) {
            return new GujaratiFilm();
        }else if (position == 17) {
            return new Speaker();
        } else if (position == 18) {
            return new Anay();
        } else {
            return new Home();
        }
    }

    @Override
    public int getCount() {
        return mNoOfTabs;
    }
}
