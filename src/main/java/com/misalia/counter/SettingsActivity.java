/*
 * Settings screen for the counter app. Every control starts from the private preferences file
 * "data" and writes each change straight back as a string, mostly "on" or "off". onCreate inflates
 * the layout. initialize binds the views and attaches their listeners. initializeLogic then fills
 * the theme spinner and the one-row data list, and _load_settings copies the stored values into
 * the controls. A theme pick is saved first; _set_theme then recolours the fixed views and asks
 * the list adapter to redraw, and the adapter rereads the saved theme for its rows. Delete All
 * rewrites the numbered name and count keys in that same store.
 */
package com.misalia.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SettingsActivity extends AppCompatActivity {

	private Timer _timer = new Timer();
	
	/**
	 * Holds the counter count read from "index" during Delete All. It is a double because the
	 * stored text is parsed with Double.parseDouble, then cast to int for the loop bound.
	 */
	private double index = 0;
	/**
	 * 1-based counter number that builds key names such as "name1" and "count1" while deleting.
	 */
	private double list_index = 0;
	private String custom_increment = "";
	private double list_position = 0;
	/**
	 * Holds only the result of the most recent night-mode check. The spinner listener,
	 * _load_settings and every list row draw overwrite it.
	 */
	private boolean dark_mode_enabled = false;
	
	private ArrayList<HashMap<String, Object>> design = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> customisation = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> custom_desc = new ArrayList<>();
	/**
	 * Row titles for the data list, each under the key "settings". Entry i pairs with data_desc at
	 * the same position, so both lists must keep the same length.
	 */
	private ArrayList<HashMap<String, Object>> data_map = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> data_desc = new ArrayList<>();
	/**
	 * Spinner labels. Their order fixes the mapping 0 = light, 1 = dark, 2 = system that the
	 * spinner listener and _load_settings both rely on.
	 */
	private ArrayList<String> theme = new ArrayList<>();
	
	private LinearLayout overall_linear;
	private LinearLayout linear3;
	private ScrollView vscroll1;
	private ImageView back_image;
	private TextView title_text;
	private LinearLayout linear2;
	private TextView design_text;
	private LinearLayout linear9;
	private LinearLayout linear57;
	private LinearLayout linear50;
	private TextView customisation_text;
	private LinearLayout linear22;
	private LinearLayout linear55;
	private LinearLayout linear27;
	private LinearLayout linear56;
	private LinearLayout linear41;
	private LinearLayout linear58;
	private LinearLayout linear45;
	private LinearLayout linear60;
	private LinearLayout linear61;
	private TextView data_text;
	private LinearLayout linear37;
	private LinearLayout linear59;
	private ListView delete_listview;
	private LinearLayout linear4;
	private LinearLayout linear10;
	private LinearLayout linear5;
	private LinearLayout linear6;
	private TextView dark_text;
	private Spinner mode_spinner;
	private TextView dark_desc;
	private LinearLayout linear51;
	private LinearLayout linear52;
	private LinearLayout linear53;
	private LinearLayout linear54;
	private TextView text_to_speech_text;
	private Switch text_to_speech_switc;
	private TextView text_to_speech_desc;
	private LinearLayout linear23;
	private LinearLayout linear24;
	private LinearLayout linear25;
	private LinearLayout linear26;
	private TextView custom_increment_txt;
	private EditText custom_input;
	private Switch custom_switch;
	private TextView custom_increment_des;
	private LinearLayout linear28;
	private LinearLayout linear29;
	private LinearLayout linear30;
	private LinearLayout linear31;
	private TextView tap_number_text;
	private Switch tap_number_switch;
	private TextView tap_number_desc;
	private LinearLayout linear42;
	private LinearLayout linear43;
	private LinearLayout linear44;
	private TextView default_name_text;
	private EditText default_name_input;
	private TextView default_name_desc;
	private LinearLayout linear46;
	private LinearLayout linear47;
	private LinearLayout linear48;
	private LinearLayout linear49;
	private TextView vibration_text;
	private Switch vibration_switch;
	private TextView vibration_desc;
	private LinearLayout linear62;
	private LinearLayout linear63;
	private LinearLayout linear64;
	private LinearLayout linear65;
	private TextView sound_text;
	private Switch sound_switch;
	private TextView sound_desc;
	private LinearLayout linear38;
	private LinearLayout linear39;
	private LinearLayout linear40;
	private TextView app_version_text;
	private TextView app_version_disp;
	
	/**
	 * Private preference store "data". All settings and the per-counter keys live here as strings
	 * and are read back with empty-string defaults.
	 */
	private SharedPreferences data;
	/**
	 * Each builder is reused. Title, message and buttons are set again before every show, which
	 * replaces the earlier ones.
	 */
	private AlertDialog.Builder delete_dialog;
	private AlertDialog.Builder increment_dialog;
	private Vibrator vibrator;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be set before initialize, because findViewById only finds views in the
		// inflated content.
		setContentView(R.layout.settings);
		initialize(_savedInstanceState);
		MobileAds.initialize(this);
		// Runs after initialize, so the listeners are already attached when _load_settings sets
		// the controls. Because of that, some stored values get written back unchanged by their
		// own listeners.
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		
		overall_linear = findViewById(R.id.overall_linear);
		linear3 = findViewById(R.id.linear3);
		vscroll1 = findViewById(R.id.vscroll1);
		back_image = findViewById(R.id.back_image);
		title_text = findViewById(R.id.title_text);
		linear2 = findViewById(R.id.linear2);
		design_text = findViewById(R.id.design_text);
		linear9 = findViewById(R.id.linear9);
		linear57 = findViewById(R.id.linear57);
		linear50 = findViewById(R.id.linear50);
		customisation_text = findViewById(R.id.customisation_text);
		linear22 = findViewById(R.id.linear22);
		linear55 = findViewById(R.id.linear55);
		linear27 = findViewById(R.id.linear27);
		linear56 = findViewById(R.id.linear56);
		linear41 = findViewById(R.id.linear41);
		linear58 = findViewById(R.id.linear58);
		linear45 = findViewById(R.id.linear45);
		linear60 = findViewById(R.id.linear60);
		linear61 = findViewById(R.id.linear61);
		data_text = findViewById(R.id.data_text);
		linear37 = findViewById(R.id.linear37);
		linear59 = findViewById(R.id.linear59);
		delete_listview = findViewById(R.id.delete_listview);
		linear4 = findViewById(R.id.linear4);
		linear10 = findViewById(R.id.linear10);
		linear5 = findViewById(R.id.linear5);
		linear6 = findViewById(R.id.linear6);
		dark_text = findViewById(R.id.dark_text);
		mode_spinner = findViewById(R.id.mode_spinner);
		dark_desc = findViewById(R.id.dark_desc);
		linear51 = findViewById(R.id.linear51);
		linear52 = findViewById(R.id.linear52);
		linear53 = findViewById(R.id.linear53);
		linear54 = findViewById(R.id.linear54);
		text_to_speech_text = findViewById(R.id.text_to_speech_text);
		text_to_speech_switc = findViewById(R.id.text_to_speech_switc);
		text_to_speech_desc = findViewById(R.id.text_to_speech_desc);
		linear23 = findViewById(R.id.linear23);
		linear24 = findViewById(R.id.linear24);
		linear25 = findViewById(R.id.linear25);
		linear26 = findViewById(R.id.linear26);
		custom_increment_txt = findViewById(R.id.custom_increment_txt);
		custom_input = findViewById(R.id.custom_input);
		custom_switch = findViewById(R.id.custom_switch);
		custom_increment_des = findViewById(R.id.custom_increment_des);
		linear28 = findViewById(R.id.linear28);
		linear29 = findViewById(R.id.linear29);
		linear30 = findViewById(R.id.linear30);
		linear31 = findViewById(R.id.linear31);
		tap_number_text = findViewById(R.id.tap_number_text);
		tap_number_switch = findViewById(R.id.tap_number_switch);
		tap_number_desc = findViewById(R.id.tap_number_desc);
		linear42 = findViewById(R.id.linear42);
		linear43 = findViewById(R.id.linear43);
		linear44 = findViewById(R.id.linear44);
		default_name_text = findViewById(R.id.default_name_text);
		default_name_input = findViewById(R.id.default_name_input);
		default_name_desc = findViewById(R.id.default_name_desc);
		linear46 = findViewById(R.id.linear46);
		linear47 = findViewById(R.id.linear47);
		linear48 = findViewById(R.id.linear48);
		linear49 = findViewById(R.id.linear49);
		vibration_text = findViewById(R.id.vibration_text);
		vibration_switch = findViewById(R.id.vibration_switch);
		vibration_desc = findViewById(R.id.vibration_desc);
		linear62 = findViewById(R.id.linear62);
		linear63 = findViewById(R.id.linear63);
		linear64 = findViewById(R.id.linear64);
		linear65 = findViewById(R.id.linear65);
		sound_text = findViewById(R.id.sound_text);
		sound_switch = findViewById(R.id.sound_switch);
		sound_desc = findViewById(R.id.sound_desc);
		linear38 = findViewById(R.id.linear38);
		linear39 = findViewById(R.id.linear39);
		linear40 = findViewById(R.id.linear40);
		app_version_text = findViewById(R.id.app_version_text);
		app_version_disp = findViewById(R.id.app_version_disp);
		data = getSharedPreferences("data", Activity.MODE_PRIVATE);
		delete_dialog = new AlertDialog.Builder(this);
		increment_dialog = new AlertDialog.Builder(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
				// Closes the screen with no save step, since every control has already committed
				// its value.
				finish();
			}
		});
		
		delete_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View view, final int _position, long _param4) {
				// The list has a single row, so only position 0 opens the Delete All dialog; any
				// other position does nothing.
				if (_position == 0) {
					_vibrate();
					delete_dialog.setTitle("Delete All");
					delete_dialog.setMessage("Are you sure you want to delete all counters? This cannot be reversed.");
					delete_dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							// Expects "index" to hold the number of counters as numeric text. For
							// example, index "3" makes the loop below run three times, removing
							// name1, name2, name3 and count1, count2, count3.
							index = Double.parseDouble(data.getString("index", ""));
							list_index = 1;
							// The int cast truncates the parsed value: "2.0" gives two passes and
							// anything below 1 gives none.
							for(int _repeat = 0; _repeat < (int)(index); _repeat++) {
								// Each removal is its own edit and commit, so the keys are removed
								// and written one at a time.
								data.edit().remove("name".concat(String.valueOf((long)(list_index)))).commit();
								data.edit().remove("count".concat(String.valueOf((long)(list_index)))).commit();
								list_index++;
							}
							// Leaves one counter behind: index "1", named with the saved default
							// name, count "0", and "selected" reset to "0" so it points at a valid
							// entry.
							data.edit().putString("index", "1").commit();
							data.edit().putString("name".concat("1"), data.getString("defaultname", "")).commit();
							data.edit().putString("count".concat("1"), "0").commit();
							data.edit().putString("selected", "0").commit();
							SketchwareUtil.showMessage(getApplicationContext(), "Deleted");
						}
					});
					// Cancel has an empty handler, so the dialog just closes and no preference
					// changes.
					delete_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					delete_dialog.create().show();
				}
			}
		});
		
		// Also fires after _load_settings calls setSelection, so the stored theme is saved and
		// applied again on opening. Each branch saves before calling _set_theme because the list
		// rows read the theme from preferences while redrawing.
		mode_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, int _position, long _param4) {
				if (_position == 0) {
					data.edit().putString("theme", "light").commit();
					_set_theme("light");
				}
				if (_position == 1) {
					data.edit().putString("theme", "dark").commit();
					_set_theme("dark");
				}
				if (_position == 2) {
					data.edit().putString("theme", "system").commit();
					// Masking uiMode keeps only the night bits. Only UI_MODE_NIGHT_YES counts as
					// dark, so NO and UNDEFINED both give the light palette.
					int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
					dark_mode_enabled = (currentNightMode == Configuration.UI_MODE_NIGHT_YES);
					if (dark_mode_enabled) {
						_set_theme("dark");
					}
					else {
						_set_theme("light");
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {}
		});
		
		text_to_speech_switc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _isChecked) {
				// Stored as the text "on" or "off" rather than a boolean, matching every other
				// switch on this screen.
				if (_isChecked) {
					data.edit().putString("tts", "on").commit();
				}
				else {
					data.edit().putString("tts", "off").commit();
				}
			}
		});
		
		custom_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String _charSeq = s.toString();
				// A lone minus sign is wiped at once, so the field cannot start as just "-".
				// Clearing the field re-enters this watcher with empty text, which the branch
				// below skips.
				if (_charSeq.equals("-")) {
					custom_input.setText("");
				}
				else {
					// Empty text is not saved, so clearing the field keeps the last non-empty
					// increment in preferences.
					if (!_charSeq.equals("")) {
						data.edit().putString("incrementcount", _charSeq).commit();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
		
		custom_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _isChecked) {
				// The amount field is shown only while the custom increment is on. Its stored
				// value stays in preferences when the field is hidden.
				if (_isChecked) {
					data.edit().putString("increment", "on").commit();
					custom_input.setVisibility(View.VISIBLE);
				}
				else {
					data.edit().putString("increment", "off").commit();
					custom_input.setVisibility(View.GONE);
				}
			}
		});
		
		tap_number_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _isChecked) {
				if (_isChecked) {
					data.edit().putString("tap", "on").commit();
				}
				else {
					data.edit().putString("tap", "off").commit();
				}
			}
		});
		
		default_name_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String _charSeq = s.toString();
				// As with the increment, empty text is never saved, so erasing the field keeps the
				// previous default name.
				if (!_charSeq.equals("")) {
					data.edit().putString("defaultname", _charSeq).commit();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				
			}
			
			@Override
			public void afterTextChanged(Editable _param1) {
				
			}
		});
		
		vibration_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _isChecked) {
				if (_isChecked) {
					data.edit().putString("vibration", "on").commit();
				}
				else {
					data.edit().putString("vibration", "off").commit();
				}
			}
		});
		
		sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _param1, boolean _isChecked) {
				if (_isChecked) {
					data.edit().putString("sound", "on").commit();
				}
				else {
					data.edit().putString("sound", "off").commit();
				}
			}
		});
	}
	
	private void initializeLogic() {
		// Seeds the increment with "1" on first run so the amount field never loads empty. This
		// must happen before _load_settings copies the value into custom_input.
		if (data.getString("incrementcount", "").equals("")) {
			data.edit().putString("incrementcount", "1").commit();
		}
		// Requires "selected" to hold numeric text; Delete All writes "0" here.
		list_position = Double.parseDouble(data.getString("selected", ""));
		
		{
			HashMap<String, Object> _item = new HashMap<>();
			_item.put("settings", "Delete All Counters");
			data_map.add(_item);
		}
		
		{
			HashMap<String, Object> _item = new HashMap<>();
			_item.put("settings", "This will delete all counters within the app.");
			data_desc.add(_item);
		}
		
		theme.add("Light");
		theme.add("Dark");
		theme.add("System");
		
		// This plain adapter is replaced by the styled one set a few lines below, so only the
		// second decides how the spinner looks.
		mode_spinner.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, theme));
		// The list adapter must be in place before _load_settings runs, because _set_theme casts
		// this adapter to BaseAdapter to refresh it.
		delete_listview.setAdapter(new Delete_listviewAdapter(data_map));
		// The closed spinner shows one fixed text colour and the drop-down rows show black, both
		// 16sp in the bundled font. The font is loaded from assets on every view request.
		mode_spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,android.R.id.text1, theme) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView)super.getView(position, convertView, parent);
				tv.setTextColor(0xFF1976D2);
				tv.setTextSize(16);
				tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
				return tv;
			}
			
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView)super.getDropDownView(position, convertView, parent);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(16);
				tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
				return tv;
			}
		});
		_set_font();
		_load_settings();
	}
	
	/**
	 * Applies the bundled Quicksand asset: bold to headings, normal to descriptions and inputs.
	 * Each line creates a fresh Typeface from the asset path.
	 */
	public void _set_font() {
		title_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		design_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		customisation_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		data_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		dark_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		dark_desc.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
		custom_increment_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		custom_input.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
		custom_increment_des.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
		tap_number_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		tap_number_desc.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
		default_name_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		default_name_input.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
		default_name_desc.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
		vibration_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		vibration_desc.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
		text_to_speech_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		text_to_speech_desc.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
		app_version_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		app_version_disp.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
		sound_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
		sound_desc.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
	}
	
	
	/**
	 * Any value other than "dark" takes the light branch, so the shown callers turn "system" into
	 * "dark" or "light" before calling. The final refresh redraws the list rows, which choose
	 * their colours from the saved preference rather than from _mode.
	 */
	public void _set_theme(final String _mode) {
		if (_mode.equals("dark")) {
			overall_linear.setBackgroundColor(0xFF263238);
			back_image.setImageResource(R.drawable.ic_arrow_back_white);
			title_text.setTextColor(Color.WHITE);
			dark_text.setTextColor(Color.WHITE);
			dark_desc.setTextColor(0xFFE0E0E0);
			custom_increment_txt.setTextColor(Color.WHITE);
			custom_input.setTextColor(Color.WHITE);
			custom_increment_des.setTextColor(0xFFE0E0E0);
			tap_number_text.setTextColor(Color.WHITE);
			tap_number_desc.setTextColor(0xFFE0E0E0);
			default_name_text.setTextColor(Color.WHITE);
			default_name_desc.setTextColor(0xFFE0E0E0);
			default_name_input.setTextColor(Color.WHITE);
			vibration_text.setTextColor(Color.WHITE);
			vibration_desc.setTextColor(0xFFE0E0E0);
			text_to_speech_text.setTextColor(Color.WHITE);
			text_to_speech_desc.setTextColor(0xFFE0E0E0);
			app_version_text.setTextColor(Color.WHITE);
			app_version_disp.setTextColor(0xFFE0E0E0);
			sound_text.setTextColor(Color.WHITE);
			sound_desc.setTextColor(0xFFE0E0E0);
		}
		else {
			overall_linear.setBackgroundColor(Color.WHITE);
			back_image.setImageResource(R.drawable.ic_arrow_back_black);
			title_text.setTextColor(Color.BLACK);
			dark_text.setTextColor(Color.BLACK);
			dark_desc.setTextColor(0xFF616161);
			custom_increment_txt.setTextColor(Color.BLACK);
			custom_input.setTextColor(Color.BLACK);
			custom_increment_des.setTextColor(0xFF616161);
			tap_number_text.setTextColor(Color.BLACK);
			tap_number_desc.setTextColor(0xFF616161);
			default_name_text.setTextColor(Color.BLACK);
			default_name_desc.setTextColor(0xFF616161);
			default_name_input.setTextColor(Color.BLACK);
			vibration_text.setTextColor(Color.BLACK);
			vibration_desc.setTextColor(0xFF616161);
			text_to_speech_text.setTextColor(Color.BLACK);
			text_to_speech_desc.setTextColor(0xFF616161);
			app_version_text.setTextColor(Color.BLACK);
			app_version_disp.setTextColor(0xFF616161);
			sound_text.setTextColor(Color.BLACK);
			sound_desc.setTextColor(0xFF616161);
		}
		((BaseAdapter)delete_listview.getAdapter()).notifyDataSetChanged();
	}
	
	
	/**
	 * Copies stored preferences into the controls. Missing keys read as empty, so a first run
	 * lands on the light theme with every switch off.
	 */
	public void _load_settings() {
		if (data.getString("theme", "").equals("dark")) {
			// setSelection later triggers the spinner listener, which saves the same theme and
			// applies it once more.
			mode_spinner.setSelection(1);
			_set_theme("dark");
		}
		else {
			if (data.getString("theme", "").equals("system")) {
				mode_spinner.setSelection(2);
				dark_mode_enabled = ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
				if (dark_mode_enabled) {
					_set_theme("dark");
				}
				else {
					_set_theme("light");
				}
			}
			else {
				mode_spinner.setSelection(0);
				_set_theme("light");
			}
		}
		// The field is filled in both branches, so the stored amount is ready if the switch is
		// turned on later. setText also runs the watcher, which saves the same value again.
		if (data.getString("increment", "").equals("on")) {
			custom_switch.setChecked(true);
			custom_input.setVisibility(View.VISIBLE);
			custom_input.setText(data.getString("incrementcount", ""));
		}
		else {
			custom_switch.setChecked(false);
			custom_input.setVisibility(View.GONE);
			custom_input.setText(data.getString("incrementcount", ""));
		}
		if (data.getString("tap", "").equals("on")) {
			tap_number_switch.setChecked(true);
		}
		else {
			tap_number_switch.setChecked(false);
		}
		// Filling the field runs its watcher; a non-empty name is written back unchanged.
		default_name_input.setText(data.getString("defaultname", ""));
		if (data.getString("vibration", "").equals("on")) {
			vibration_switch.setChecked(true);
		}
		else {
			vibration_switch.setChecked(false);
		}
		if (data.getString("tts", "").equals("on")) {
			text_to_speech_switc.setChecked(true);
		}
		else {
			text_to_speech_switc.setChecked(false);
		}
		if (data.getString("sound", "").equals("on")) {
			sound_switch.setChecked(true);
		}
		else {
			sound_switch.setChecked(false);
		}
	}
	
	
	/**
	 * Gives a 25 ms buzz only when the vibration setting is exactly "on". Any other value,
	 * including a missing key, stays silent.
	 */
	public void _vibrate() {
		if (data.getString("vibration", "").equals("on")) {
			vibrator.vibrate(25);
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// getLocationInWindow fills the array as {x, y} relative to the window, so index 0 is the
		// x position.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		// Same lookup as getLocationX, returning index 1, the y position in the window.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both bounds are inclusive. With min 2 and max 5, nextInt(4) yields 0 to 3, which the
		// shift turns into 2 to 5. A max below min makes the bound zero or negative, and nextInt
		// then throws IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The sparse array can keep entries whose value is false for items that were unchecked.
		// Only true entries are copied, as double values of their positions.
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the current display density. For example, 16 at density 2.0
		// gives 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Width in pixels from the current resources' display metrics.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * Adapter for the data list. It keeps the list passed in for getCount and getItem, but getView
	 * takes titles and descriptions from the outer data_map and data_desc.
	 */
	public class Delete_listviewAdapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Delete_listviewAdapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			// A row's id is simply its position.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				// Reuses a recycled row when one is given; otherwise it inflates a new row without
				// a parent.
				_view = _inflater.inflate(R.layout.settings_listview, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final LinearLayout linear5 = _view.findViewById(R.id.linear5);
			final TextView setting_name = _view.findViewById(R.id.setting_name);
			final EditText input = _view.findViewById(R.id.input);
			final Switch switch1 = _view.findViewById(R.id.switch1);
			final TextView description = _view.findViewById(R.id.description);
			
			// The position indexes both parallel lists, so data_desc needs an entry for every row
			// in data_map.
			setting_name.setText(data_map.get(_position).get("settings").toString());
			description.setText(data_desc.get(_position).get("settings").toString());
			setting_name.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
			description.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.NORMAL);
			// The shared row layout also holds an input and a switch. Both are hidden because this
			// row only shows text.
			input.setVisibility(View.GONE);
			switch1.setVisibility(View.GONE);
			// Repeats the theme decision of _set_theme by reading the saved preference on each
			// draw. This is why the spinner listener saves before recolouring, and why "system"
			// re-checks the night bits here.
			if (data.getString("theme", "").equals("dark")) {
				setting_name.setTextColor(Color.WHITE);
				description.setTextColor(0xFFE0E0E0);
			}
			else {
				if (data.getString("theme", "").equals("system")) {
					int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
					dark_mode_enabled = (currentNightMode == Configuration.UI_MODE_NIGHT_YES);
					if (dark_mode_enabled) {
						setting_name.setTextColor(Color.WHITE);
						description.setTextColor(0xFFE0E0E0);
					}
					else {
						setting_name.setTextColor(Color.BLACK);
						description.setTextColor(0xFF616161);
					}
				}
				else {
					setting_name.setTextColor(Color.BLACK);
					description.setTextColor(0xFF616161);
				}
			}
			
			return _view;
		}
	}
}
