package com.caltenix.Activity;

/**
 * Singers of one category (extra "categoryid") in a two-column grid; a tap opens SingerVideos.
 * SingerList does the work and asks the server for that category's singers.
 */
public class ReletedSinger extends SingerList {
}
