// Stand-in for futuremind recyclerviewfastscroll's SectionTitleProvider, written for this app (the library is not
// served here); an adapter implementing it gives the text of the FastScroller bubble.
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {

    String getSectionTitle(int position);
}
