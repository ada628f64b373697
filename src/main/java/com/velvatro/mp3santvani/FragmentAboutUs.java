/*
 * Shows a static About screen. Creating the view inflates the layout, turns on the host's
 * action-bar up arrow, loads a font from app assets, and fills two text views with fixed Gujarati
 * text in that font. Each resume writes the screen title into a shared static field on Constants
 * and applies it to MainActivity's static toolbar. Because of the cast and the static access, the
 * fragment must be hosted by MainActivity after its toolbar has been assigned.
 */
package com.velvatro.mp3santvani;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.utils.Constants;

public class FragmentAboutUs extends Fragment{

    /**
     * These fields are assigned only in onCreateView, so they are null before the view exists.
     */
    TextView textView_supp,textView_supported_details,textView_aboutus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_aboutus,container,false);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textView_supp=view.findViewById(R.id.textView_supportedby);
        textView_supported_details=view.findViewById(R.id.textView_supported_details);
        textView_aboutus=view.findViewById(R.id.textView_aboutus);

        // Both text views below rely on this font for their Gujarati text; createFromAsset throws
        // if the asset is missing, which would fail view creation.
        Typeface  myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "SHRUTI.TTF");

        textView_supp.setTypeface(myTypeface);
        // The lines are joined with "\n", and the text ends with a trailing newline.
        String outputSupp = "સંતવાણી" +"\n" + "  એપ્લિકેશનના પ્રેરણાદાયી એવા "+"\n"+ " રામજીભાઈ મહેતાનો સંદેશ ......"+"\n";
        textView_supp.setText(outputSupp);

        textView_supported_details.setTypeface(myTypeface);
        // The message is one fixed concatenated string: paragraphs are separated by "\n\n" and
        // most start with a tab.
        String  outputSupportDetails =
                "  સંતવાણી એપ્લીકેશન માં આપનુ   " +
                        "સ્વાગત છે.." +"\n\n"
                        +"\t  સંતવાણી એપ્લિકેશન નો મુખ્ય હેતુ એ છે કે સંતવાણી માં નાના મોટા બધા કલાકારો ભજન  " +
                        "ની રમઝટ બોલાવે તે  આગવી કલા નો લહાવો બધા ભજન રસિકો ને મળી રહે।. " +"\n\n"
                        +"\t  આ એપ્લીકેશન મોટી મહેનતે તૈયાર કરેલી છે કમાવવા કે પબ્લીશીટી નો કોઈ પણ આશય નથી" +
                        " કે અમારો કોઈ કોમર્શિઅલ બિઝનેશનો પણ આશય નથી પણ સંતોની જે વાણી આપણે વારસા મા મળી" +
                        " છે તેને ટકાવી રાખવાનો પ્રયત્ન છે." +"\n\n"
                        +"\t  આ એપ્લીકેશનમાં મુકેલુ તમામ સાહીત્ય દરેક કલાકારો ની અનુમતીથી મુકેલુ છે અને તમામ" +
                        " સાહિત્ય જાહેર માં થયેલા પ્રોગ્રામનુ જ છે જે અમે જાહેર જે તે સ્થળ પર જ મોબાઈલથી ," +
                        "mp4 રેકોર્ડરથી (વોકમેન થી) mp3 રેકોડીંગ કરી મુકેલુ  છે."+
                        "ઘણા ભજનો 'ભજન રસીકો' પાસેથી પણ મળેલાં છે."+"તે તમામ સાહિત્યને આ એપ્લીકેશનમાં મુકવાનો પ્રયત્ન કરવામાં આવ્યો છે."+
                        "છતાં આ એપ્લીકેશન માં મુકેલ કોઈપણ ભજન કે સાહિત્યને ને લીધે કોઈને કોઈપણ સમસ્યા હોય તો " +
                        "નીચે આપેલ ઈ મેઇલ આઇડી પર અમને જાણ કરવા નમ્ર વિનંતી." +"\n" +
                        "info@mail.example"+"\n\n"
                        +"\t  આ સંતવાણી એપ્લીકેશન ડાઉનલોડ કર્યા પછી આ એપને  ગુગલ પ્લે સ્ટોરમાં 5 સ્ટાર આપવાનુ ચુકસો નહી." +
                        "\n" +
                        "\"Santvani Mp3\"સંતવાણી એપ્લીકેશન ને તમારા ગ્રુપમાં અને શોશિયલ મીડીયા મા શેર કરો એ જ અમારા માટે મોટુ અભીનંદન છે. "+"\n\n"
                        + "\t"+"ધન્યવાદ.";
        textView_supported_details.setText(outputSupportDetails);

        return view;
    }

    @Override
    public void onResume() {
        // The title goes into a shared static field before it is shown, so it stays there after
        // this fragment leaves until other code overwrites it.
        Constants.tab1="About Us";
        MainActivity.toolbar.setTitle(Constants.tab1);
        super.onResume();
    }
}
