/*
 * Runs the main screen of a multi-counter app: one counter is shown large, can be stepped up or
 * down, and the others are picked from a spinner. All state lives in the private "data"
 * preferences, with 1-based slots "name1", "count1" and so on, plus "index" for the slot count and
 * "selected" for the 0-based spinner position. Preference toggles for sound, vibration, tap
 * counting, speech and theme are read each time they matter. onStart rebuilds the lists from the
 * slots and restores the saved selection after a short delay. Each change writes its slot first
 * and then rebuilds that spinner label from the stored values.
 */
package com.misalia.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    
    private Timer _timer = new Timer();
    /**
     * Current value of the selected counter, kept as a double but always shown and stored through
     * a long cast, which truncates toward zero (2.5 shows as "2", -2.5 as "-2").
     */
    private double count = 0;
    /**
     * Number of counter slots, mirrored in the "index" preference; slots run from 1 to this value.
     */
    private double index = 0;
    private String new_counter = "";
    private double list_index = 0;
    /**
     * 1-based preference slot that _save_count writes to; a spinner position p maps to slot p + 1.
     */
    private double item_selected_index = 0;
    private double position = 0;
    /**
     * True during the 2500 ms after a first back press; a second press in that window finishes the
     * activity.
     */
    private boolean can_exit = false;
    /**
     * Step added or removed per press: 1 by default, or the parsed "incrementcount" value when the
     * "increment" preference is "on".
     */
    private double increment = 0;
    /**
     * Sound ID returned by SoundPool.load, stored as a double and cast back to int when played.
     */
    private double sound_effect = 0;
    private double play_sound = 0;
    private String count_string = "";
    private boolean dark_mode_enabled = false;
    
    /**
     * Raw counter names, index-aligned with displayed_list and with spinner positions.
     */
    private ArrayList<String> counters_list = new ArrayList<>();
    /**
     * Spinner labels in the form "name (count)"; every adapter set here wraps this same list, so
     * edits show after notifyDataSetChanged.
     */
    private ArrayList<String> displayed_list = new ArrayList<>();
    
    /**
     * Reused for both the manage and settings screens; setClass replaces the target before each
     * start.
     */
    private Intent intent = new Intent();
    
    private LinearLayout overall_linear;
    private LinearLayout top_linear;
    private LinearLayout middle_linear;
    private LinearLayout bottom_linear;
    private LinearLayout linear9;
    private LinearLayout linear18;
    private Spinner counters_spinner;
    private ImageView add_image;
    private ImageView manage_image;
    private ImageView settings_image;
    private LinearLayout linear19;
    private ImageView tts_image;
    private LinearLayout linear20;
    private LinearLayout linear21;
    private LinearLayout linear22;
    private ImageView remove_button;
    private TextView count_disp;
    private ImageView add_button;
    private AdView adview2;
    
    /**
     * Backing store for every counter and setting; every write uses commit, so it is on disk
     * before the next line runs.
     */
    private SharedPreferences data;
    private AlertDialog.Builder add_dialog;
    private Vibrator vibration;
    private TextToSpeech text_to_speech;
    private SoundPool soundpool;
    /**
     * Holds whichever task was scheduled last, either the back-press reset or the delayed
     * selection restore; both share _timer.
     */
    private TimerTask exit_timer;
    
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.main);
        initialize(_savedInstanceState);
        MobileAds.initialize(this);
        initializeLogic();
    }
    
    private void initialize(Bundle _savedInstanceState) {
        overall_linear = findViewById(R.id.overall_linear);
        top_linear = findViewById(R.id.top_linear);
        middle_linear = findViewById(R.id.middle_linear);
        bottom_linear = findViewById(R.id.bottom_linear);
        linear9 = findViewById(R.id.linear9);
        linear18 = findViewById(R.id.linear18);
        counters_spinner = findViewById(R.id.counters_spinner);
        add_image = findViewById(R.id.add_image);
        manage_image = findViewById(R.id.manage_image);
        settings_image = findViewById(R.id.settings_image);
        linear19 = findViewById(R.id.linear19);
        tts_image = findViewById(R.id.tts_image);
        linear20 = findViewById(R.id.linear20);
        linear21 = findViewById(R.id.linear21);
        linear22 = findViewById(R.id.linear22);
        remove_button = findViewById(R.id.remove_button);
        count_disp = findViewById(R.id.count_disp);
        add_button = findViewById(R.id.add_button);
        adview2 = findViewById(R.id.adview2);
        data = getSharedPreferences("data", Activity.MODE_PRIVATE);
        add_dialog = new AlertDialog.Builder(this);
        vibration = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Created with no init listener, so a speak call made before the engine is ready is not
        // retried here.
        text_to_speech = new TextToSpeech(getApplicationContext(), null);
        
        counters_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> _param1, View _param2, int _position, long _param4) {
                // Acts only when more than one counter exists; with a single counter the value
                // placed on screen by _load_data stays as it is.
                if (counters_list.size() > 1) {
                    // Position is 0-based and slots are 1-based, so position 0 reads "count1" and
                    // position 2 reads "count3".
                    count_disp.setText(data.getString("count".concat(String.valueOf(_position + 1)), ""));
                    count = Double.parseDouble(data.getString("count".concat(String.valueOf(_position + 1)), ""));
                    // Points later saves at the slot now shown, so increments go to the counter
                    // the user picked.
                    item_selected_index = _position + 1;
                    _count_font_size();
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> _param1) {
                
            }
        });
        
        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                _vibrate();
                add_dialog.setTitle("New Counter");
                
                LinearLayout add_linear = new LinearLayout(MainActivity.this);
                add_linear.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams add_linear_lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
                
                final EditText counter_name_field = new EditText(MainActivity.this);
                final EditText initial_count_field = new EditText(MainActivity.this);
                
                counter_name_field.setLayoutParams(add_linear_lp);
                counter_name_field.setHint("Name");
                
                initial_count_field.setLayoutParams(add_linear_lp);
                initial_count_field.setHint("Count");
                // Digits with an optional leading minus only; a lone "-" can still be typed, which
                // the OK handler treats as zero.
                initial_count_field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                
                add_linear.addView(counter_name_field); 
                add_linear.addView(initial_count_field); 
                
                add_dialog.setView(add_linear);
                
                add_dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface _dialog, int _which) {
                        // The name is used as typed; an empty name still creates a counter.
                        new_counter = counter_name_field.getText().toString();
                        count_string = initial_count_field.getText().toString();
                        counters_list.add(new_counter);
                        // Empty input or just "-" would make parseDouble throw, so both become 0.
                        if (count_string.equals("") || count_string.equals("-")) {
                            count = 0;
                        }
                        else {
                            count = Double.parseDouble(count_string);
                        }
                        // Builds the label from the truncated count, e.g. name "Laps" with count 7
                        // gives "Laps (7)".
                        displayed_list.add(new_counter.concat(" (".concat(String.valueOf((long)(count)).concat(")"))));
                        // The new counter takes the next slot: with 3 counters, index becomes 4
                        // and the values go to "name4" and "count4".
                        index++;
                        data.edit().putString("index", String.valueOf((long)(index))).commit();
                        data.edit().putString("name".concat(String.valueOf((long)(index))), new_counter).commit();
                        data.edit().putString("count".concat(String.valueOf((long)(index))), String.valueOf((long)(count))).commit();
                        // Rewrites "name1" to "nameN" from counters_list; this relies on the list
                        // already holding the new name.
                        _save_list();
                        count_disp.setText(String.valueOf((long)(count)));
                        item_selected_index = index;
                        // Saved before the spinner moves, so "selected" still holds the previous
                        // position at this point.
                        data.edit().putString("selected", String.valueOf((long)(counters_spinner.getSelectedItemPosition()))).commit();
                        // The new entry is last in the list, at position size - 1, which matches
                        // slot index.
                        counters_spinner.setSelection(counters_list.size() - 1);
                        SketchwareUtil.hideKeyboard(getApplicationContext());
                    }
                });
                add_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface _dialog, int _which) {
                        SketchwareUtil.hideKeyboard(getApplicationContext());
                    }
                });
                add_dialog.create().show();
            }
        });
        
        manage_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                _vibrate();
                intent.setClass(getApplicationContext(), ManageActivity.class);
                startActivity(intent);
            }
        });
        
        settings_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                _vibrate();
                intent.setClass(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
            }
        });
        
        tts_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Skips the request while speech is in progress, so repeated taps do not queue
                // overlapping announcements.
                if (!text_to_speech.isSpeaking()) {
                    text_to_speech.setPitch(1);
                    text_to_speech.setSpeechRate(1);
                    // Speaks the selected name followed by the shown count, e.g. "Laps. 7",
                    // reading the count from the display text rather than the field.
                    text_to_speech.speak(counters_list.get(counters_spinner.getSelectedItemPosition()).concat(". ".concat(count_disp.getText().toString())), TextToSpeech.QUEUE_ADD, null);
                }
            }
        });
        
        remove_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                _vibrate();
                _sound();
                // No lower bound is applied, so the count can go below zero, e.g. 0 - 1 = -1.
                count = count - increment;
                count_disp.setText(String.valueOf((long)(count)));
                // The save must come before the refresh, because _refresh_list_counts rebuilds the
                // label from the stored value, not from count.
                _save_count();
                _refresh_list_counts(counters_spinner.getSelectedItemPosition());
                _count_font_size();
            }
        });
        
        count_disp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Tapping the number counts only when the "tap" preference is exactly "on";
                // otherwise the tap is ignored.
                if (data.getString("tap", "").equals("on")) {
                    _vibrate();
                    _sound();
                    count = count + increment;
                    count_disp.setText(String.valueOf((long)(count)));
                    _save_count();
                    _refresh_list_counts(counters_spinner.getSelectedItemPosition());
                    _count_font_size();
                }
            }
        });
        
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                _vibrate();
                _sound();
                count = count + increment;
                count_disp.setText(String.valueOf((long)(count)));
                _save_count();
                _refresh_list_counts(counters_spinner.getSelectedItemPosition());
                _count_font_size();
            }
        });
    }
    
    private void initializeLogic() {
        // Scales the step buttons and the speech icon to 1.5 times their laid-out size without
        // changing layout bounds.
        remove_button.setScaleX(1.5f);
        remove_button.setScaleY(1.5f);
        add_button.setScaleX(1.5f);
        add_button.setScaleY(1.5f);
        tts_image.setScaleX(1.5f);
        tts_image.setScaleY(1.5f);
        // At most two overlapping click sounds; the last argument is the sample-rate converter
        // quality.
        soundpool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        // Loading is asynchronous; a play call made before the load finishes produces no sound.
        sound_effect = soundpool.load(this.getApplicationContext(), R.raw.multimedia_button_click_001, 1);
        _set_font();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Starts from slot 1 with count 0 so the screen matches what _load_data shows before the
        // delayed selection restore.
        count = 0;
        item_selected_index = 1;
        if (data.getString("increment", "").equals("on")) {
            // Parses the stored step as a double, so a value like "2.5" gives fractional steps
            // that display truncated.
            increment = Double.parseDouble(data.getString("incrementcount", ""));
        }
        else {
            increment = 1;
        }
        // Seeds the name used for the first counter when no slots exist yet.
        if (data.getString("defaultname", "").equals("")) {
            data.edit().putString("defaultname", "Counter").commit();
        }
        if (data.getString("tts", "").equals("on")) {
            tts_image.setVisibility(View.VISIBLE);
        }
        else {
            tts_image.setVisibility(View.GONE);
        }
        // Gives the delayed restore in _load_data a valid position, 0, on first launch.
        if (data.getString("selected", "").equals("")) {
            data.edit().putString("selected", "0").commit();
        }
        adview2.loadAd(new AdRequest.Builder().build());
        // An adapter must exist before _load_data calls notifyDataSetChanged on it; _load_theme
        // then replaces it with a styled one over the same list.
        counters_spinner.setAdapter(new ArrayAdapter(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, displayed_list));
        _load_data();
        // Runs after the lists are filled, since it swaps in a new adapter that reads
        // displayed_list.
        _load_theme();
        // Sizes the text for the count loaded from slot 1.
        _count_font_size();
    }
    
    @Override
    public void onBackPressed() {
        if (can_exit) {
            finish();
        }
        else {
            can_exit = true;
            // First press only arms the exit window and shows a hint.
            SketchwareUtil.showMessage(getApplicationContext(), "Press back again to exit");
            exit_timer = new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, so the flag is reset on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            can_exit = false;
                        }
                    });
                }
            };
            // 2500 ms window: a second press within it exits; after it, the next press arms the
            // window again.
            _timer.schedule(exit_timer, 2500);
        }
    }
    
    @Override
    public void onDestroy() {
        // Releases the ad view, speech engine and sound pool, and cancels the timer so no pending
        // restore or reset task runs after the activity is gone.
        super.onDestroy();
        if (adview2 != null) {
            adview2.destroy();
        }
        text_to_speech.shutdown();
        soundpool.release();
        _timer.cancel();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Stores the selected position so that the next onStart restores the same counter. This
        // is done on pause, before a screen opened from here reads it.
        data.edit().putString("selected", String.valueOf((long)(counters_spinner.getSelectedItemPosition()))).commit();
        if (adview2 != null) {
            adview2.pause();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (adview2 != null) {
            adview2.resume();
        }
    }
    
    /**
     * Rebuilds both lists from the stored slots; when no "index" is stored yet, creates a single
     * counter named from "defaultname" with count 0 and stores it in slot 1.
     */
    public void _load_data() {
        counters_list.clear();
        displayed_list.clear();
        if (!data.getString("index", "").equals("")) {
            index = Double.parseDouble(data.getString("index", ""));
            list_index = 1;
            // With "index" equal to "3", reads slots 1 to 3 and builds labels such as "Laps (7)"
            // straight from the stored strings.
            for(int _repeat = 0; _repeat < (int)(index); _repeat++) {
                counters_list.add(data.getString("name".concat(String.valueOf((long)(list_index))), ""));
                displayed_list.add(data.getString("name".concat(String.valueOf((long)(list_index))), "").concat(" (".concat(data.getString("count".concat(String.valueOf((long)(list_index))), "").concat(")"))));
                list_index++;
            }
            // Shows slot 1 first; the delayed task below then moves the spinner to the saved
            // position.
            count = Double.parseDouble(data.getString("count".concat(String.valueOf(1)), ""));
            count_disp.setText(String.valueOf((long)(count)));
        }
        else {
            counters_list.add(data.getString("defaultname", ""));
            displayed_list.add(data.getString("defaultname", "").concat(" (0)"));
            index = 1;
            item_selected_index = 1;
            // Persists the seeded counter so the next load takes the stored-slots branch.
            data.edit().putString("index", "1").commit();
            data.edit().putString("name".concat(String.valueOf(1)), data.getString("defaultname", "")).commit();
            data.edit().putString("count".concat(String.valueOf(1)), "0").commit();
        }
        ((ArrayAdapter)counters_spinner.getAdapter()).notifyDataSetChanged();
        
        // Delayed by 25 ms and posted to the UI thread so the spinner has its adapter and items
        // before the selection is applied.
        exit_timer = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "selected" holds a whole number, so parsing it as a double and casting
                        // back gives the same position, e.g. "2" becomes 2.
                        counters_spinner.setSelection((int)(Double.parseDouble(data.getString("selected", ""))));
                        _count_font_size();
                    }
                });
            }
        };
        _timer.schedule(exit_timer, 25);
    }
    
    
    /**
     * Writes the current count into slot item_selected_index, e.g. count 14 with slot 3 stores
     * "14" under "count3", then records the spinner position for the next onStart.
     */
    public void _save_count() {
        data.edit().putString("count".concat(String.valueOf((long)(item_selected_index))), String.valueOf((long)(count))).commit();
        data.edit().putString("selected", String.valueOf((long)(counters_spinner.getSelectedItemPosition()))).commit();
    }
    
    
    /**
     * Writes counters_list back to slots 1 to index in order; counters_list must hold at least
     * index names or get throws.
     */
    public void _save_list() {
        list_index = 1;
        for(int _repeat = 0; _repeat < (int)(index); _repeat++) {
            // Slot k takes list element k - 1, e.g. slot 1 from element 0.
            data.edit().putString("name".concat(String.valueOf((long)(list_index))), counters_list.get((int)(list_index - 1))).commit();
            list_index++;
        }
    }
    
    
    public void _set_font() {
        // Loads the font from assets on each call; the count uses it in bold.
        count_disp.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/quicksand.ttf"), Typeface.BOLD);
    }
    
    
    /**
     * Replaces one spinner label in place using a 0-based position, e.g. position 2 reads "name3"
     * and "count3" and gives "Runs (14)".
     */
    public void _refresh_list_counts(final double _position) {
        // Removing and then inserting at the same index keeps every other label in its place.
        displayed_list.remove((int)(_position));
        displayed_list.add((int)(_position), data.getString("name".concat(String.valueOf((long)(1 + _position))), "").concat(" (".concat(data.getString("count".concat(String.valueOf((long)(1 + _position))), "").concat(")"))));
        ((ArrayAdapter)counters_spinner.getAdapter()).notifyDataSetChanged();
    }
    
    
    /**
     * Theme "dark" forces dark colors, "system" follows the device night mode, and any other
     * value, including none, uses light colors. Each branch installs a new adapter over
     * displayed_list; drop-down rows always use black text, while the closed spinner text follows
     * the theme.
     */
    public void _load_theme() {
        if (data.getString("theme", "").equals("dark")) {
            counters_spinner.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, displayed_list) {
                
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = view.findViewById(android.R.id.text1);
                    tv.setTextColor(Color.WHITE);
                    tv.setTextSize(16);
                    tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
                    return view;
                }
                
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = view.findViewById(android.R.id.text1);
                    tv.setTextColor(Color.BLACK);
                    tv.setTextSize(16);
                    tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
                    return view;
                }
            });
            overall_linear.setBackgroundColor(0xFF263238);
            count_disp.setTextColor(Color.WHITE);
            add_image.setImageResource(R.drawable.ic_add_white);
            manage_image.setImageResource(R.drawable.ic_format_list_bulleted_white);
            settings_image.setImageResource(R.drawable.ic_settings_white);
            // MULTIPLY with white leaves the icons' own colors unchanged.
            remove_button.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            add_button.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            tts_image.setImageResource(R.drawable.ic_volume_down_white);
        }
        else {
            if (data.getString("theme", "").equals("system")) {
                // Masks out the night bits of uiMode and compares them with the night-yes value.
                dark_mode_enabled = ((getResources().getConfiguration().uiMode 
                    & Configuration.UI_MODE_NIGHT_MASK) 
                == Configuration.UI_MODE_NIGHT_YES);
                if (dark_mode_enabled) {
                    counters_spinner.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, displayed_list) {
                        
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = view.findViewById(android.R.id.text1);
                            tv.setTextColor(Color.WHITE);
                            tv.setTextSize(16);
                            tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
                            return view;
                        }
                        
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView tv = view.findViewById(android.R.id.text1);
                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(16);
                            tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
                            return view;
                        }
                    });
                    overall_linear.setBackgroundColor(0xFF263238);
                    count_disp.setTextColor(Color.WHITE);
                    add_image.setImageResource(R.drawable.ic_add_white);
                    manage_image.setImageResource(R.drawable.ic_format_list_bulleted_white);
                    settings_image.setImageResource(R.drawable.ic_settings_white);
                    remove_button.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    add_button.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    tts_image.setImageResource(R.drawable.ic_volume_down_white);
                }
                else {
                    counters_spinner.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, displayed_list) {
                        
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = view.findViewById(android.R.id.text1);
                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(16);
                            tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
                            return view;
                        }
                        
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView tv = view.findViewById(android.R.id.text1);
                            tv.setTextColor(Color.BLACK);
                            tv.setTextSize(16);
                            tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
                            return view;
                        }
                    });
                    overall_linear.setBackgroundColor(Color.WHITE);
                    count_disp.setTextColor(Color.BLACK);
                    add_image.setImageResource(R.drawable.ic_add_black);
                    manage_image.setImageResource(R.drawable.ic_format_list_bulleted_black);
                    settings_image.setImageResource(R.drawable.ic_settings_black);
                    // MULTIPLY tints the step icons with fixed colors in the light scheme.
                    remove_button.setColorFilter(0xFFC62828, PorterDuff.Mode.MULTIPLY);
                    add_button.setColorFilter(0xFF388E3C, PorterDuff.Mode.MULTIPLY);
                    tts_image.setImageResource(R.drawable.ic_volume_down_black);
                }
            }
            else {
                counters_spinner.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, displayed_list) {
                    
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = view.findViewById(android.R.id.text1);
                        tv.setTextColor(Color.BLACK);
                        tv.setTextSize(16);
                        tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
                        return view;
                    }
                    
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = view.findViewById(android.R.id.text1);
                        tv.setTextColor(Color.BLACK);
                        tv.setTextSize(16);
                        tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
                        return view;
                    }
                });
                overall_linear.setBackgroundColor(Color.WHITE);
                count_disp.setTextColor(Color.BLACK);
                add_image.setImageResource(R.drawable.ic_add_black);
                manage_image.setImageResource(R.drawable.ic_format_list_bulleted_black);
                settings_image.setImageResource(R.drawable.ic_settings_black);
                remove_button.setColorFilter(0xFFC62828, PorterDuff.Mode.MULTIPLY);
                add_button.setColorFilter(0xFF388E3C, PorterDuff.Mode.MULTIPLY);
                tts_image.setImageResource(R.drawable.ic_volume_down_black);
            }
        }
    }
    
    
    /**
     * A 25 ms pulse, only when the "vibration" preference is "on".
     */
    public void _vibrate() {
        if (data.getString("vibration", "").equals("on")) {
            vibration.vibrate(25);
        }
    }
    
    
    public void _sound() {
        if (data.getString("sound", "").equals("on")) {
            // Plays at full left and right volume with priority 1, no loop and normal rate; the
            // returned stream ID is kept but not read here.
            play_sound = soundpool.play((int) sound_effect,
                           1, 1,
                            1, 0, 1); // play the sound file
        }
    }
    
    
    /**
     * Chooses a size from the digit count of the truncated value, with the minus sign counted:
     * "999" gives 100, "-100" and "12345" give 60, "1234567" gives 40.
     */
    public void _count_font_size() {
        if (String.valueOf((long)(count)).length() < 4) {
            count_disp.setTextSize(100);
        }
        if (String.valueOf((long)(count)).length() > 3 && String.valueOf((long)(count)).length() < 7) {
            count_disp.setTextSize(60);
        }
        if (String.valueOf((long)(count)).length() > 6) {
            count_disp.setTextSize(40);
        }
    }
    
    
    @Deprecated
    public void showMessage(String _s) {
        Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Returns the view's x position within its window, in pixels.
     */
    @Deprecated
    public int getLocationX(View _v) {
        int _location[] = new int[2];
        _v.getLocationInWindow(_location);
        return _location[0];
    }
    
    /**
     * Returns the view's y position within its window, in pixels.
     */
    @Deprecated
    public int getLocationY(View _v) {
        int _location[] = new int[2];
        _v.getLocationInWindow(_location);
        return _location[1];
    }
    
    /**
     * Both bounds are inclusive: min 1 and max 6 give nextInt(6) + 1, so 1 to 6.
     */
    @Deprecated
    public int getRandom(int _min, int _max) {
        Random random = new Random();
        return random.nextInt(_max - _min + 1) + _min;
    }
    
    @Deprecated
    public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
        ArrayList<Double> _result = new ArrayList<Double>();
        SparseBooleanArray _arr = _list.getCheckedItemPositions();
        for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
            if (_arr.valueAt(_iIdx)) {
                _result.add((double)_arr.keyAt(_iIdx));
            }
        }
        return _result;
    }
    
    @Deprecated
    public float getDip(int _input) {
        // Converts dp to pixels using the current display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
    }
    
    @Deprecated
    public int getDisplayWidthPixels() {
        // Width of the display in pixels, from the current display metrics.
        return getResources().getDisplayMetrics().widthPixels;
    }
    
    @Deprecated
    public int getDisplayHeightPixels() {
        // Height of the display in pixels, from the current display metrics.
        return getResources().getDisplayMetrics().heightPixels;
    }
}
