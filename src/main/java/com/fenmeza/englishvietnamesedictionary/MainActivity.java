/*
 * Runs an English–Vietnamese dictionary screen. A background thread loads the word list (from a
 * cached words.txt file, or from DictionaryDatabase on first run), and the search box's
 * TextWatcher then filters that list by prefix. It shows one word's meaning HTML in wvRoot, or a
 * ListView of candidates when more than one word matches. The static list, the two-letter bucket
 * wordlist_start and the final matches wordlist/wordlistIndex carry search state between
 * keystrokes; the index a word has in list is the key passed to da.getMeaning. A clipboard
 * listener can also record copied text, which onResume renders in wvParaAnh as tappable words that
 * feed the search box, and two TextToSpeech engines read the current headword in UK or US English.
 */
package com.fenmeza.englishvietnamesedictionary;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {


    /******************************************************************************
     * DICTIONARY VARIABLES
     * ****************************************************************************/
    public String preSearchText  = "  ";
    /**
     * Set to 1 by each search that finds matches. The title click rebuilds the candidate list
     * adapter only while it is 1, then clears it.
     */
    public int mod =0;
    // danh sách wordList
    public ArrayList<String> wordlist;
    // danh sách chỉ mục wordList
    public ArrayList<Integer> wordlistIndex;
    // dau tien danh sach wordList
    public ArrayList<String> wordlist_start;
    // dau tien dánh sách chỉ mục wordlist
    public ArrayList<Integer> wordlistIndex_start;

    /**
     * Full word list in load order. A word's position here is the index handed to da.getMeaning,
     * so entries must not be reordered after loading.
     */
    public static ArrayList<String> list = null;

    /**
     * Stays 0 until the loader thread has finished initDictionary. Until then onTextChanged does
     * nothing.
     */
    public int wordsLoading = 0;
    /**
     * Preferences file "VERSION_PREFS". initDictionary writes the app's version name into it under
     * "VERSIONNAME".
     */
    public SharedPreferences sharedPrefs = null;
    public ArrayAdapter adapter;
    /***************************
     * DICTIONARY
     ************************************/
    public DictionaryDatabase da;
    /**********************************
     * HIEN THI THONG BAO TRONG APP
     ************************************/
    // khoi tao mot the layout
    public LinearLayout lilaTitle;
    /**
     * Shows the current headword. TTS reads it aloud, a click opens the candidate list and a long
     * press copies it.
     */
    public TextView tvXuatThongBao;
    public Button btUK;
    public Button btUS;
    public TextToSpeech textToSpeechUK;
    public TextToSpeech textToSpeechUS;

    public AdView adView;

    /*************************************
     * SHOW CONTENT
     *********************************************/
    // ham lien quan den viec hien thi nghia
    public ListView lvListWord;
    /**
     * Shows the meaning HTML of the selected word, or the start page before any search.
     */
    public WebView wvRoot;
    // vung hien thi nghia
    public ScrollView svContent;


    /*********************************
     * SEARCH EDITTEXT
     *******************************************/
    // o tim kiem
    public EditText edSearch;
    // ham xu ly viec nhap du lieu trong o tim kiem
    public TextWatcher edWatcher;

    /**
     * Shows the clipboard paragraph built by showParagraph, with each linked word tappable.
     */
    public WebView wvParaAnh;

    public LinearLayout lilaParaAnh;
    public Button btGhep;
    public ImageButton btClipBoard;


    public ArrayList<String> linkArray;

    /**
     * 1 while lilaParaAnh is visible. Both btClipBoard handlers and btGhep's long press keep it in
     * step with the arrow icon.
     */
    public int panelOpen = 0;

    public ProgressBar pb;

    public  int screenWidth ,screenHeight,screenDpi;
    public ClipboardManager clipboardManager;
    public ClipboardManager.OnPrimaryClipChangedListener clipListener;
    /**
     * Last text read from the clipboard, shown by onResume when clipboardPending is set.
     */
    public String strClipboard;

    // 1 while the clipboard is being watched
    public int watchingClipboard = 0;

    /**
     * 0 lets the next showParagraph put its first linked word into the search box. It is then set
     * to 1 so later taps don't override it, and onResume resets it for each new clipboard text.
     */
    public int firstOfMean = 0;
    /**
     * 1 turns on auto-search of the first word of new clipboard text. It can only be switched on
     * by btGhep's long press while watching, and turning watching off clears it.
     */
    public int boxTuBai = 0;

    // 1 when new clipboard text is waiting to be shown
    public int clipboardPending = 0;

    /**
     * Exposes the static word list to the search code.
     */
    public static ArrayList getList(){
        return list;
    }

    /**
     * case-insensitive check whether mau occurs in chui
     */
    public static boolean containsIgnoreCase(String chui, String mau){



        // An empty pattern matches any string.
        int lmau = mau.length();
        if(lmau == 0)
            return true;
        // Both case forms of the first pattern character give a cheap pre-check before the full
        // case-insensitive regionMatches.
        char mau0x =  Character.toLowerCase(mau.charAt(0));
        char mau0h =  Character.toUpperCase(mau.charAt(0));

        int lchui = chui.length();
        // Scans start positions from last to first. If mau is longer than chui, i is negative, the
        // loop is skipped and the method returns false. Example: chui "Apple", mau "pp": i=3 ('l')
        // fails the pre-check, i=2 fails regionMatches ("pl"), i=1 matches.
        int i = lchui - lmau;

        for(; i >= 0; i--) {
            char c;
            if ( ((c = chui.charAt(i)) == mau0x  || c == mau0h ) &&
                    chui.regionMatches(true,i,mau,0,lmau))
                return true;
        }
        return false;

    }




    /**
     * ham them viec doi van ban thanh giong noi UK
     */
    private TextToSpeech.OnInitListener onInitListenerUK = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            // Stores the setLanguage result so TTS can refuse to speak when voice data is missing
            // or unsupported. Until this runs the field is still 0, which is neither of those two
            // codes.
            if(status == TextToSpeech.SUCCESS)
            {
                ukLanguageStatus = textToSpeechUK.setLanguage(Locale.UK);
            }
            else{
                // NGOAI LE
                Toast.makeText(MainActivity.this,"Feature not suppported in your device.",Toast.LENGTH_SHORT).show();
            }
        }
    };

    private TextToSpeech.OnInitListener onInitListenerUS = new TextToSpeech.OnInitListener() {

        @Override
        public void onInit(int status) {
            if(status == TextToSpeech.SUCCESS)
            {
                // Same as the UK listener, with the status kept in usLanguageStatus for the btUS
                // branch of TTS.
                usLanguageStatus = textToSpeechUS.setLanguage(Locale.US);
            }
            else{
                // NGOAI LE
                Toast.makeText(MainActivity.this,"Feature not suppported in your device.",Toast.LENGTH_SHORT).show();
            }
        }
    };



    /**
     * Picks the engine by the clicked view's id and speaks the title text. QUEUE_FLUSH drops
     * anything still being spoken, so repeated clicks restart the word instead of queuing it.
     */
    public void TTS(View view) {
        switch (view.getId())
        {
            case(R.id.btUK):
                // UK
                if(ukLanguageStatus == TextToSpeech.LANG_MISSING_DATA||
                        ukLanguageStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(this,"Feature not suppported in your device.",Toast.LENGTH_SHORT).show();
                }
                else{
                    textToSpeechUK.speak(tvXuatThongBao.getText().toString(),TextToSpeech.QUEUE_FLUSH,null);
                }

                break;
            case(R.id.btUS):
                // US
                if(usLanguageStatus == TextToSpeech.LANG_MISSING_DATA||
                        usLanguageStatus == TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Toast.makeText(this,"Feature not suppported in your device.",Toast.LENGTH_SHORT).show();
                }
                else{
                    textToSpeechUS.speak(tvXuatThongBao.getText().toString(),TextToSpeech.QUEUE_FLUSH,null);
                }


                break;
            default:
                break;
        }
    }

    /**
     * copy to ClipBoard
     */
    public final void copyToClipboard(Context context, String text) {
        // While clipboard watching is on, the listener registered in onCreate also sees this copy,
        // so the copied headword becomes pending paragraph text.
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData copyToClip = ClipData.newPlainText("Copied Text",text);

        if(clipboard!= null) clipboard.setPrimaryClip(copyToClip);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Called with one-character strings. Digits and the listed punctuation count as separators,
     * but the apostrophe is not listed, so a word like "it's" stays one link.
     */
    public boolean isSeparator(String str){
        String s = " "+" … "+" "+
                " , . \\ / ; \t > < : } { `  ‹ › ©  × – ”  “  ~ ! @ # $ % ^ &   _ -  = |   + ? ( ) [ ] *  \" - \r \n  0 1 2 3 4 5 6 7 8 9";
        return s.contains(str);
    }

    public int ukLanguageStatus;
    public int usLanguageStatus;


    /**
     * shows the text in wvParaAnh, every word of two or more letters becomes a link
     */
    public void showParagraph(final String str){
        // Null or empty text leaves the previous paragraph in place.
        if(str == null) return;
        if(str.equals("")) return;
        wvParaAnh.setScrollY(0);
        // A new list makes link numbers restart at 0 for each paragraph, which matches the indexes
        // shouldOverrideUrlLoading reads back.
        linkArray = new ArrayList<String>();
        int i,j,k;
        // s collects the current word, s1 the separators before it
        String s = "";
        String s1 = "";
        StringBuilder sb = new StringBuilder();

        // The script colours the tapped link blue and turns the previously tapped one black again,
        // tracking it by element id.
        sb.append("<html><head><script type=\"text/javascript\"> var id=\"a\";  function changecolor(obj){ if( obj.id === id) {return;}   var old = document.getElementById(id); if(old !=null) {  old.style.color=\"black\";  }  if (obj.style.color === \"black\"){  obj.style.color = \"blue\";  }else{  obj.style.color =\"black\";  }     id = obj.id;  } </script>");
        // Uses a font from the app's assets folder. Separators show red, while links start black.
        sb.append("<style type=\"text/css\"> @font-face { font-family: aa; src: url(\"file:///android_asset/fonts/aa.ttf\")}  *{ font-family:aa; color:#FC0318; } a  {color:black; text-decoration:none;  -webkit-tap-highlight-color: rgba(0,0,0,0); word-wrap: break-word; }  </style> </head><body>");
        String url = "";

        // k is 1 after a separator and 0 inside a word. Starting at 1 makes a leading word flush
        // the empty s1 first. Trace "a cat.": "a" is written as plain text (one letter), " " is
        // written, "cat" becomes link a0, and the trailing "." is written after the loop.
        i = 0; k = 1;
        while(i <str.length()) {
            j = i + 1;
            url = str.substring(i, j);
            if (isSeparator(url)) {
                if(k == 0)  {
                    // Only words of two or more characters become links. Single characters are
                    // written as plain encoded text.
                    if((s.length() >1)) {


                        // The id and URL number both equal linkArray's size before the add, so the
                        // number is the word's index in linkArray.
                        sb.append("<a style= \"color:black\" onClick=\"return changecolor(this);\" href=\"http://a" + linkArray.size() + "/\" " + "id=a" + linkArray.size() + " >" + TextUtils.htmlEncode(s) + "</a>");
                        linkArray.add(s);
                    }else sb.append(TextUtils.htmlEncode(s));
                    s = "";
                }
                s1 += url;
                k = 1;
            }else{
                if( k == 1) {
                    sb.append(TextUtils.htmlEncode(s1));
                    s1 = "";
                }
                s += url;
                k = 0;
            }
            i = j;
        }
        // Flushes text left over when the loop ends: pending separators, then a final word, which
        // is linked if it has two or more characters.
        if(!(s1.equals(""))) sb.append(TextUtils.htmlEncode(s1));
        if((s.length() >1)) {
            sb.append("<a style= \"color:black\" onClick=\"return changecolor(this);\" href=\"http://a" + linkArray.size() + "/\" " + "id=a" + linkArray.size() + " >" + TextUtils.htmlEncode(s) + "</a>");
            linkArray.add(s);
        }else sb.append(TextUtils.htmlEncode(s));
        // In auto-search mode the first linked word is typed into the search box once per
        // clipboard text, which fires the search watcher.
        if((boxTuBai == 1)&&(firstOfMean == 0)&&(!linkArray.isEmpty())){
            edSearch.setText(linkArray.get(0));
            firstOfMean = 1;
        }
        sb.append("</body></html>");
        s= sb.toString();
        // Newlines survive htmlEncode, so they are turned into line breaks here to keep the
        // paragraph's line layout.
        s = s.replace("\n","</BR>");
        wvParaAnh.loadDataWithBaseURL("", s, "text/html", "utf-8", "");
    }

    /**
     * Runs on the loader thread. The word list comes from the cached words.txt when it has
     * content; otherwise it is queried from the database once and cached with save. Any exception
     * is printed and swallowed, which can leave list empty, so the search handler then returns
     * early.
     */
    public void initDictionary(){
        da = new DictionaryDatabase(this);
        try {
            da.createDatabase();
            da.openDataBase();
            list = new ArrayList();
            loadListWord();
            if(list.size() == 0){
                list = da.getWordList();
                save();
            }
            // luu phien ban
            String ver = "";
            try {
                ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // An empty version name (lookup failed) skips storing it.
            if(("").equals(ver)) return;
            SharedPreferences.Editor b = sharedPrefs.edit();
            b.putString("VERSIONNAME", ver);
            b.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back press closes the candidate list and shows the meaning again. Only a later
        // press leaves the activity.
        if(lvListWord.getVisibility() == View.VISIBLE) {
            lvListWord.setVisibility(View.GONE);
            svContent.setVisibility(View.VISIBLE);
        }else super.onBackPressed();
    }

    public ImageButton btDelete;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight= displayMetrics.heightPixels;
        screenDpi = displayMetrics.densityDpi;
        // _10 and _8 are a tenth and an eighth of the shorter screen side. Example 1080x1920:
        // _10=108 and _8=135, so the title row is 1080x135, the title text 756 wide and each speak
        // button 162 wide.
        int _10 = (screenHeight>screenWidth?screenWidth:screenHeight)/10;
        int _8 = (screenHeight>screenWidth?screenWidth:screenHeight)/8;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        // Requests a banner ad. The ad view is paused, resumed and destroyed with the activity's
        // lifecycle below.
        adView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        /********************************
         * BIEN KHOI TAO
         ************************************/
        wordlist  = new ArrayList<String>();
        wordlistIndex = new ArrayList<Integer>();
        wordlist_start = new ArrayList<String>();
        wordlistIndex_start = new ArrayList<Integer>();
        // Placeholder until the loader thread assigns the loaded list in initDictionary.
        list= new ArrayList<String>();
        preSearchText = "  ";

        sharedPrefs = getSharedPreferences("VERSION_PREFS", MODE_PRIVATE);

        lilaTitle = findViewById(R.id.lilaTitle);
        tvXuatThongBao = findViewById(R.id.tvXuatThongBao);

        btUK = findViewById(R.id.btUK);
        btUS = findViewById(R.id.btUS);


        lilaTitle.setLayoutParams(new LinearLayout.LayoutParams(screenHeight>screenWidth?screenWidth:screenHeight,_8));

        tvXuatThongBao.setLayoutParams( new LinearLayout.LayoutParams(_10*7, _8));
        btUK.setLayoutParams(new LinearLayout.LayoutParams(_10+_10/2, _8));
        btUS.setLayoutParams(new LinearLayout.LayoutParams(_10+_10/2, _8));


        // Opens the candidate list only for more than one match. The adapter is rebuilt only when
        // a search has run since the last open (mod == 1); otherwise the existing adapter is shown
        // again.
        tvXuatThongBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wordlist.size() <=1 )return;
                lvListWord.setVisibility(View.VISIBLE);
                svContent.setVisibility(View.GONE);
                if(mod == 1){
                    adapter = new ArrayAdapter(MainActivity.this, android.R.layout.simple_list_item_1,wordlist);
                    lvListWord.setAdapter(adapter);
                    lvListWord.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            lvListWord.setVisibility(View.GONE);
                            svContent.setVisibility(View.VISIBLE);
                            tvXuatThongBao.setText(wordlist.get(position));
                            // wordlistIndex holds positions in list, and getMeaning turns one into
                            // meaning HTML.
                            wvRoot.loadDataWithBaseURL("", da.getMeaning(wordlistIndex.get(position)), "text/html",
                                    "utf-8", "");
                        }});
                    mod=0;
                }

            }
        });

        tvXuatThongBao.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                copyToClipboard(getApplicationContext(), tvXuatThongBao.getText().toString());

                return true;
            }
        });
        // Both engines initialise asynchronously and report through the listeners above.
        textToSpeechUK = new TextToSpeech(this,onInitListenerUK);
        textToSpeechUS = new TextToSpeech(this,onInitListenerUS);

        watchingClipboard = 0;
        strClipboard = "";
        boxTuBai= 0;
        firstOfMean = 0;
        panelOpen = 0;

        // clipboard listener
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The listener is kept in clipListener so onDestroy can unregister it.
        clipboardManager.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // Clipboard changes are only recorded while watching is on, and a cleared
                // clipboard is skipped. The text is shown later from onResume, not here.
                if(watchingClipboard == 0) return;
                ClipData clip = clipboardManager.getPrimaryClip();
                if(clip == null) return;
                clipboardPending = 1;
                // Only the first clip item is read. A clip without text still sets
                // clipboardPending, so the previous strClipboard is shown again.
                ClipData.Item item = clip.getItemAt(0);
                if(item.getText() != null) strClipboard = item.getText().toString();
            }
        });
        pb = findViewById(R.id.pb);
        // The bar has no intermediate steps: it stays empty until loading ends and then jumps to
        // the full value of 72.
        pb.setMax(72);
        pb.getProgressDrawable().setColorFilter(Color.RED,PorterDuff.Mode.SRC_IN);
        // The dictionary loads off the UI thread. wordsLoading goes to 1 only after initDictionary
        // returns, even if it failed, and the search handler waits for that flag. Text typed
        // meanwhile is then searched again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                wordsLoading = 0;
                pb.setMax(72);
                initDictionary();
                pb.setProgress(72);
                wordsLoading = 1;
                // Views may only be touched on the UI thread. Calling onTextChanged and then
                // afterTextChanged replays a text edit for input typed during loading.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(edSearch.length() == 0) return;
                        edWatcher.onTextChanged(edSearch.getText(), 0, 0, 0);
                        edWatcher.afterTextChanged(edSearch.getText());
                    }
                });
            }
        }).start();

        lilaParaAnh= findViewById(R.id.lilaParaAnh);

        btDelete = findViewById(R.id.btDelete);
        btDelete.setLayoutParams(new LinearLayout.LayoutParams(_8+_8/4,_8));

        // Clears the search box and brings the keyboard back for new input.
        btDelete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                edSearch.setText("");

                edSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null){
                    imm.showSoftInput(edSearch,InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // With at least two characters, a capitalised entry is lowercased. Otherwise the first
        // character is dropped and the cursor moves to the start. Example: "Apple" becomes
        // "apple", then "pple".
        btDelete.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {

                String s = edSearch.getText().toString();
                if(s.length() >= 2){
                    if(Character.isUpperCase(s.charAt(0))){
                        edSearch.setText(s.toLowerCase());
                        return true;
                    }
                    edSearch.setText(s.substring(1));
                    edSearch.setSelection(0, 0);
                }
                return true;
            }
        });
        btClipBoard = findViewById(R.id.btClipboard);
        btClipBoard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A short click only toggles the paragraph panel and its arrow icon.
                if(panelOpen ==1){
                    btClipBoard.setImageResource(R.drawable.ic_action_up);
                    lilaParaAnh.setVisibility(View.GONE);
                    panelOpen=0;
                }else{
                    btClipBoard.setImageResource(R.drawable.ic_action_down);
                    lilaParaAnh.setVisibility(View.VISIBLE);
                    panelOpen=1;
                }
            }});
        // A long press always opens the panel and toggles clipboard watching, shown by a red
        // background. Turning watching off also ends auto-search mode.
        btClipBoard.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(panelOpen ==0){
                    btClipBoard.setImageResource(R.drawable.ic_action_down);
                    lilaParaAnh.setVisibility(View.VISIBLE);
                    panelOpen=1;
                }
                if(watchingClipboard == 1)  {
                    btClipBoard.setBackgroundResource(R.drawable.button_init);
                    boxTuBai=0;
                    watchingClipboard = 0;
                }else{
                    btClipBoard.setBackgroundResource(R.drawable.button_red);
                    watchingClipboard = 1;
                }
                return true;
            }
        });
        btClipBoard.setLayoutParams(new LinearLayout.LayoutParams(_8,_8));

        // nho button ghep nghia

        btGhep = findViewById(R.id.btD);
        // kich thuoc button
        btGhep.setLayoutParams( new LinearLayout.LayoutParams(_8, _8));
        // If the text starts with an apostrophe, only that is removed. Otherwise the last
        // character is removed, and then a trailing apostrophe left behind is removed too.
        // Example: "can't" becomes "can'", then "can". Each setText fires the search watcher.
        btGhep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String key = edSearch.getText().toString();
                int ld = key.length();
                if(ld >0){
                    if( (key.substring(0, 1)).equals("'")){
                        key = key.substring(1);
                        edSearch.setText(key);
                        edSearch.setSelection(edSearch.getText().length());
                        return;
                    }else{
                        key = key.substring(0,ld-1);
                    }
                    edSearch.setText(key);
                    edSearch.setSelection(edSearch.getText().length());
                }

                ld = key.length();
                if(ld >0){
                    if( ((key.substring(ld-1)).equals("'"))){
                        key = key.substring(0,ld-1);
                        edSearch.setText(key);
                        edSearch.setSelection(edSearch.getText().length());
                    }

                }

            }
        });
        // Ignored unless watching. Toggles auto-search mode, shown by a blue background, and
        // closes the paragraph panel while the mode is turned on.
        btGhep.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if(watchingClipboard == 0) return true;

                if(boxTuBai ==1){
                    btClipBoard.setBackgroundResource(R.drawable.button_red);
                    boxTuBai= 0;
                }else{
                    btClipBoard.setBackgroundResource(R.drawable.button_blue);
                    boxTuBai =1;
                    btClipBoard.setImageResource(R.drawable.ic_action_up);
                    lilaParaAnh.setVisibility(View.GONE);
                    panelOpen=0;
                }

                return true;
            }
        });

        // *********danh sach word
        lvListWord = findViewById(R.id.lvListWord);
        svContent=  findViewById(R.id.svContent);
        wvRoot = findViewById(R.id.wvRoot);
        // Start page shown in the meaning view until the first search result replaces it.
        wvRoot.loadDataWithBaseURL("", "</BR></BR>&nbsp;&nbsp;<FONT color='#0000FF'>DictApp</FONT></BR></BR>&nbsp;&nbsp;<FONT color='#0000FF'>dictapp.example (nhấn #)</FONT>", "text/html", "utf-8", "");
        /********************************************************************************/
        edSearch = findViewById(R.id.edSearch);
        edWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // wordlist still holds the last result when onTextChanged returned early, so "Not
                // found." appears only when that result is empty.
                if(wordlist.size() != 0) return;

                lvListWord.setVisibility(View.GONE);
                svContent.setVisibility(View.VISIBLE);

                tvXuatThongBao.setTextColor(Color.parseColor("#FF0000"));
                tvXuatThongBao.setText(edSearch.getText().toString());
                wvRoot.loadDataWithBaseURL("", "<i>Not found.</i>", "text/html", "utf-8", "");

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Input typed before the background load finishes is ignored here and searched
                // again once loading ends.
                if(wordsLoading == 0) return;
                // An empty list, such as after a failed load, disables searching.
                if((getList() ==null) ||(getList().size() ==0)) return;
                String tEditText = edSearch.getText().toString();
                int len = tEditText.length();
                // Searching starts at two characters. Shorter input keeps the previous results.
                if(len <= 1) return;
                String st = tEditText.substring(0, 2);
                // The bucket of words sharing the first two letters is rebuilt only when that
                // prefix changes, compared ignoring case. The scan starts at index 1 and stops at
                // the first non-match after a run of matches, so it relies on matching words being
                // contiguous in list.
                if ( !containsIgnoreCase(preSearchText, st)) {
                    wordlist_start = new ArrayList<String>();
                    wordlistIndex_start= new ArrayList<Integer>();
                    boolean check = false;
                    for(int i = 1; i < getList().size(); i++) {
                        String str = (String) getList().get(i);
                        if((str.length() >= 2) && containsIgnoreCase(str.substring(0, 2), st)){
                            wordlist_start.add(str);
                            wordlistIndex_start.add( i);
                            check = true;
                        }else{
                            if(check) break;
                        }
                    }
                    preSearchText= st;
                }
                // Narrows the bucket to words starting with the whole input. Example: input "cat"
                // over the bucket "ca", "cab", "cat", "catch" keeps "cat" and "catch".
                wordlist = new ArrayList<String>();
                wordlistIndex = new ArrayList<Integer>();
                int exactMatch = -1;
                boolean add =false;
                if(len == 2){
                    wordlist.addAll(wordlist_start);
                    wordlistIndex.addAll( wordlistIndex_start);
                }else {
                    for(int i = 0 ; i < wordlist_start.size(); i++) {
                        String str = wordlist_start.get(i);
                        if((str.length() >= len) && containsIgnoreCase(str.substring(0, len), tEditText)){
                            wordlist.add(str);
                            wordlistIndex.add( wordlistIndex_start.get(i));
                            // The first kept word whose length equals the input length is a
                            // case-insensitive exact match. In the example it is "cat" at position
                            // 0.
                            if((str.length() == len)&&(exactMatch == -1)) exactMatch = wordlist.size()-1;
                            add =true;
                        }else{
                            if(add) break;
                        }
                    }
                }

                // No matches leaves the view to afterTextChanged, which shows "Not found.".
                if ( (wordlist == null||(wordlist.size() ==0))) {
                    return;
                }

                mod = 1;
                // A single match is shown directly with a red title.
                if(wordlist.size() == 1){
                    svContent.setScrollY(0);
                    lvListWord.setVisibility(View.GONE);
                    svContent.setVisibility(View.VISIBLE);
                    tvXuatThongBao.setTextColor(Color.parseColor("#FF0000"));
                    tvXuatThongBao.setText(wordlist.get(0));
                    wvRoot.loadDataWithBaseURL("", da.getMeaning(wordlistIndex.get(0)), "text/html", "utf-8", "");


                }else{
                    // With several matches an exact match is shown directly. Otherwise the
                    // candidate list replaces the meaning view, and tapping a row shows that word.
                    tvXuatThongBao.setTextColor(Color.parseColor("#000000"));
                    if(exactMatch != -1 ) {
                        svContent.setScrollY(0);
                        lvListWord.setVisibility(View.GONE);
                        svContent.setVisibility(View.VISIBLE);
                        tvXuatThongBao.setText( wordlist.get(exactMatch));
                        wvRoot.loadDataWithBaseURL("", da.getMeaning(wordlistIndex.get(exactMatch)), "text/html", "utf-8", "");
                    }
                    else{
                        svContent.setVisibility(View.GONE);
                        lvListWord.setVisibility(View.VISIBLE);
                        adapter = new ArrayAdapter(MainActivity.this, android.R.layout.simple_list_item_1,wordlist);
                        lvListWord.setAdapter(adapter);
                        lvListWord.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                svContent.setVisibility(View.VISIBLE);
                                lvListWord.setVisibility(View.GONE);
                                tvXuatThongBao.setText(wordlist.get(position));
                                wvRoot.loadDataWithBaseURL("", da.getMeaning(wordlistIndex.get(position)), "text/html",
                                        "utf-8", "");
                            }});
                    }}
            }

        };
        edSearch.addTextChangedListener(edWatcher);

        // The keyboard's Done action clears the search box instead of closing the keyboard.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    edSearch.setText("");
                    return true;
                }
                return false;
            }
        });

        // A hardware Enter key press also clears the box and is consumed.
        edSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        edSearch.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        //*******************************************************************//
        wvParaAnh = findViewById(R.id.wvParaAnh);
        // JavaScript must be on for the changecolor script in showParagraph.
        wvParaAnh.getSettings().setJavaScriptEnabled(true);
        wvParaAnh.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // links look like http://a<index>/
                int k = url.lastIndexOf("/");
                edSearch.setText(linkArray.get(Integer.parseInt(url.substring(8, k))));
                return true;
            }
        });

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        adView.destroy();
        // Unregisters the clipboard listener, so it can no longer run against this destroyed
        // activity.
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        if(textToSpeechUK != null)
        {
            textToSpeechUK.stop();
            textToSpeechUK.shutdown();
        }
        if(textToSpeechUS != null)
        {
            textToSpeechUS.stop();
            textToSpeechUS.shutdown();
        }
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses the banner ad together with the activity.
        adView.pause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // If the list is already loaded, such as when returning to the screen, the progress bar
        // shows as full.
        if((list != null)&&(list.size()>0)) {
            pb.setMax(72);
            pb.setProgress(72);
        }
        // Shows text copied while watching once per resume. The flag is cleared at once, and
        // firstOfMean is reset so auto-search can fire for this text. The paragraph is rendered
        // 300 ms later through the view's message queue.
        if (clipboardPending == 1){
            firstOfMean = 0;
            wvParaAnh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showParagraph(strClipboard);
                }
            }, 300);
            clipboardPending = 0;
        }
        adView.resume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Appends each non-empty line of words.txt to list. On the first run the file is missing, so
     * FileNotFoundException is printed, list stays empty and initDictionary falls back to the
     * database.
     */
    public void loadListWord() {
        try {
            FileInputStream inputStream  = openFileInput("words.txt");
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            String te ="";
            while( (te = r.readLine())   != null){
                if(!te.equals("")) list.add(te);
            }
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace(); //reading failed
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes one word per line to the private words.txt, read back by loadListWord on later
     * starts. Errors are printed and the cache is simply not written.
     */
    public void save(){
        try {
            FileOutputStream fs = openFileOutput("words.txt", Context.MODE_PRIVATE);
            OutputStreamWriter os = new OutputStreamWriter(fs);
            for(int  i = 0 ; i <list.size(); i ++){
                os.write(list.get(i)+"\n");
            }
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();//writing failed
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
