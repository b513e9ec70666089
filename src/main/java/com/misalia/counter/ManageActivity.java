/*
 * Manages a list of named counters stored in the "data" SharedPreferences under 1-based keys such
 * as "name1" and "count1", with "index" holding how many exist and "selected" holding a 0-based
 * position. onCreate binds the views, then initializeLogic loads the stored counters into three
 * parallel lists kept in the same order: names, one-entry maps that back the adapter, and count
 * strings. The add button and each row's edit, delete and reset icons change those lists, commit
 * the matching keys, and then call _refresh_list so Listview1Adapter redraws. Rows read their text
 * straight from the preferences, so every write is committed before the refresh. The stored
 * "theme" picks dark or light colours for both the screen and each row.
 */
package com.misalia.counter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ManageActivity extends AppCompatActivity {
	
	private FloatingActionButton _fab;
	private LinearLayout overall_linear;
	private LinearLayout linear1;
	private ListView listview1;
	
	private ImageView back_image;
	private TextView title_text;
	
	private SharedPreferences data;
	private Vibrator vibrator;
	/**
	 * One builder per dialog is kept and reused, so title, message, view and buttons are set again
	 * each time a dialog is shown.
	 */
	private AlertDialog.Builder delete_dialog;
	private AlertDialog.Builder delete_confirm;
	private AlertDialog.Builder edit_dialog;
	private AlertDialog.Builder reset_dialog;
	private AlertDialog.Builder add_dialog;
	
	/**
	 * index is the number of stored counters and mirrors the "index" key; list_index is the next
	 * 1-based key to write, and it is left at index + 1 after loading, adding, deleting or
	 * resetting.
	 */
	private double index = 0;
	private double list_index = 0;
	/**
	 * delete_index walks keys 1 through index while a delete clears them.
	 */
	private double delete_index = 0;
	/**
	 * edited_value and edited_count carry dialog text from the fields to the preference writes and
	 * are cleared after each save.
	 */
	private String edited_value = "";
	/**
	 * list_position mirrors the "selected" key, a 0-based position that the delete handler shifts
	 * so it keeps matching the same counter where possible.
	 */
	private double list_position = 0;
	private String edited_count = "";
	private boolean dark_mode_enabled = false;
	
	/**
	 * The three lists line up by position, so position i in each refers to the same counter;
	 * counters_map is the adapter's backing list, so its size sets the number of rows.
	 */
	private ArrayList<String> counters_list = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> counters_map = new ArrayList<>();
	private ArrayList<String> count_list = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage);
		initialize(savedInstanceState);
		
		MobileAds.initialize(ManageActivity.this);
		initializeLogic();
	}
	
	private void initialize(Bundle savedInstanceState) {
		_fab = findViewById(R.id._fab);
		overall_linear = findViewById(R.id.overall_linear);
		linear1 = findViewById(R.id.linear1);
		listview1 = findViewById(R.id.listview1);
		back_image = findViewById(R.id.back_image);
		title_text = findViewById(R.id.title_text);
		data = getSharedPreferences("data", Activity.MODE_PRIVATE);
		delete_dialog = new AlertDialog.Builder(this);
		delete_confirm = new AlertDialog.Builder(this);
		edit_dialog = new AlertDialog.Builder(this);
		reset_dialog = new AlertDialog.Builder(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		add_dialog = new AlertDialog.Builder(this);
		
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_back();
			}
		});
		
		// Every tap builds fresh fields, so the dialog always opens empty; the count field accepts
		// only digits with an optional minus sign.
		_fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				add_dialog.setTitle("Add Counter");
				LinearLayout addlayout = new LinearLayout(ManageActivity.this);
				addlayout.setOrientation(LinearLayout.VERTICAL);
				android.widget.LinearLayout.LayoutParams addlayout_lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
				final EditText counter_name_field = new EditText(ManageActivity.this);
				final EditText count_field = new EditText(ManageActivity.this);
				counter_name_field.setLayoutParams(addlayout_lp);
				counter_name_field.setHint("Name");
				count_field.setLayoutParams(addlayout_lp);
				count_field.setHint("Count");
				count_field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
				addlayout.addView(counter_name_field);
				addlayout.addView(count_field);
				add_dialog.setView(addlayout);
				add_dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						edited_value = counter_name_field.getText().toString();
						edited_count = count_field.getText().toString();
						HashMap<String, Object> _item = new HashMap<>();
						_item.put("name", edited_value);
						counters_map.add(_item);
						counters_list.add(edited_value);
						// An empty count field, or a lone "-", is stored as "0". This keeps
						// count_list and the "count" keys holding numbers through this path.
						if (edited_count.equals("") || edited_count.equals("-")) {
							count_list.add("0");
							edited_count = "0";
						}
						else {
							count_list.add(edited_count);
						}
						// The new counter goes to key list_index, which equals index + 1: with 3
						// counters it becomes "name4" and "count4", and "index" is then saved as
						// 4.
						data.edit().putString("name".concat(String.valueOf((long)(list_index))), edited_value).commit();
						data.edit().putString("count".concat(String.valueOf((long)(list_index))), edited_count).commit();
						edited_value = "";
						edited_count = "";
						index++;
						list_index++;
						_refresh_list();
						data.edit().putString("index", String.valueOf((long)(index))).commit();
						SketchwareUtil.hideKeyboard(getApplicationContext());
					}
				});
				add_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						SketchwareUtil.hideKeyboard(getApplicationContext());
					}
				});
				add_dialog.create().show();
			}
		});
	}
	
	private void initializeLogic() {
		counters_list.clear();
		counters_map.clear();
		count_list.clear();
		// Both "index" and "selected" must already hold numbers, because Double.parseDouble throws
		// NumberFormatException on the "" default.
		index = Double.parseDouble(data.getString("index", ""));
		list_index = 1;
		list_position = Double.parseDouble(data.getString("selected", ""));
		// Loads keys 1 through index into the three lists in order; list_index ends at index + 1,
		// ready for the next add.
		for(int _repeat = 0; _repeat < (int)(index); _repeat++) {
			counters_list.add(data.getString("name".concat(String.valueOf((long)(list_index))), ""));
			HashMap<String, Object> _item = new HashMap<>();
			_item.put("name", data.getString("name".concat(String.valueOf((long)(list_index))), ""));
			counters_map.add(_item);
			count_list.add(data.getString("count".concat(String.valueOf((long)(list_index))), ""));
			list_index++;
		}
		_set_font();
		// The adapter keeps a reference to counters_map itself, so later changes to that list
		// appear after notifyDataSetChanged.
		listview1.setAdapter(new Listview1Adapter(counters_map));
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
		// "dark" forces dark colours, "system" follows the device night-mode flag, and any other
		// value gives light colours.
		if (data.getString("theme", "").equals("dark")) {
			_theme("dark");
		}
		else {
			if (data.getString("theme", "").equals("system")) {
				dark_mode_enabled = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;
				if (dark_mode_enabled) {
					_theme("dark");
				}
				else {
					_theme("light");
				}
			}
			else {
				_theme("light");
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		_back();
	}
	
	public void _refresh_list() {
		((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
	}
	
	
	/**
	 * _position is the 0-based row, so this counter's keys use _position + 1; the fields start
	 * filled with its current name and count.
	 */
	public void _edit_alert(final double _position) {
		//Edit alert using edit_dialog
		edit_dialog.setTitle("Edit Counter");
		LinearLayout addlayout = new LinearLayout(ManageActivity.this);
		addlayout.setOrientation(LinearLayout.VERTICAL);
		android.widget.LinearLayout.LayoutParams addlayout_lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		final EditText counter_name_field = new EditText(ManageActivity.this);
		final EditText count_field = new EditText(ManageActivity.this);
		counter_name_field.setLayoutParams(addlayout_lp);
		counter_name_field.setHint("Name");
		count_field.setLayoutParams(addlayout_lp);
		count_field.setHint("Count");
		count_field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		addlayout.addView(counter_name_field);
		addlayout.addView(count_field);
		edit_dialog.setView(addlayout);
		counter_name_field.setText(counters_map.get((int)_position).get("name").toString());
		count_field.setText(count_list.get((int)_position).toString());
		edit_dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				edited_value = counter_name_field.getText().toString();
				edited_count = count_field.getText().toString();
				// Each list has its entry removed and a new one inserted at the same index, so the
				// order of the three lists stays as it was.
				counters_list.remove((int)(_position));
				counters_map.remove((int)(_position));
				count_list.remove((int)(_position));
				HashMap<String, Object> _item = new HashMap<>();
				_item.put("name", edited_value);
				counters_map.add((int)_position, _item);
				counters_list.add((int)_position, edited_value);
				// As in the add dialog, a blank count or a lone "-" is saved as "0" so the count
				// keys keep holding numbers.
				if (edited_count.equals("") || edited_count.equals("-")) {
					count_list.add((int)_position, "0");
					edited_count = "0";
				}
				else {
					count_list.add((int)_position, edited_count);
				}
				// Overwrites only this counter's two keys; "index" is unchanged because the number
				// of counters stays the same.
				data.edit().putString("name".concat(String.valueOf((long)(_position + 1))), edited_value).commit();
				data.edit().putString("count".concat(String.valueOf((long)(_position + 1))), edited_count).commit();
				edited_value = "";
				edited_count = "";
				_refresh_list();
				SketchwareUtil.hideKeyboard(getApplicationContext());
			}
		});
		edit_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int _which) {
				SketchwareUtil.hideKeyboard(getApplicationContext());
			}
		});
		edit_dialog.create().show();
	}
	
	
	public void _set_font() {
		//Set font for the title
		title_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
	}
	
	
	/**
	 * Vibrates for 25 ms, and only when the "vibration" key is exactly "on".
	 */
	public void _vibrate() {
		//Vibrate if vibration is set to on
		if (data.getString("vibration", "").equals("on")) {
			vibrator.vibrate(25);
		}
	}
	
	
	public void _back() {
		//Close this screen
		finish();
	}
	
	
	/**
	 * Only "dark" selects the dark colours; any other mode string gets the light ones.
	 */
	public void _theme(final String _mode) {
		if (_mode.equals("dark")) {
			overall_linear.setBackgroundColor(0xFF263238);
			title_text.setTextColor(Color.WHITE);
			back_image.setImageResource(R.drawable.ic_arrow_back_white);
		}
		else {
			overall_linear.setBackgroundColor(Color.WHITE);
			title_text.setTextColor(Color.BLACK);
			back_image.setImageResource(R.drawable.ic_arrow_back_black);
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	/**
	 * Returns a value in the inclusive range from _min to _max: with _min 1 and _max 6, nextInt(6)
	 * gives 0 to 5, and adding 1 gives 1 to 6.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * Collects the positions whose checked flag is true, as doubles, skipping entries stored as
	 * false.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * Converts density-independent pixels to pixels using the display metrics; at density 2.0, an
	 * input of 8 returns 16.0.
	 */
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Backs the ListView with counters_map, but it uses the list only for the row count and
	 * position; row text is read from the preferences.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
			return _index;
		}
		
		@SuppressLint("WrongConstant")
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.custom_manage, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final LinearLayout linear3 = _view.findViewById(R.id.linear3);
			final LinearLayout linear4 = _view.findViewById(R.id.linear4);
			final TextView name_text = _view.findViewById(R.id.name_text);
			final TextView count_text = _view.findViewById(R.id.count_text);
			final ImageView reset_image = _view.findViewById(R.id.reset_image);
			final ImageView edit_image = _view.findViewById(R.id.edit_image);
			final ImageView delete_image = _view.findViewById(R.id.delete_image);
			
			// Keys are 1-based while _position is 0-based, so row 0 shows "name1" and "count1".
			name_text.setText(data.getString("name".concat(String.valueOf(_position + 1)), ""));
			count_text.setText("Count: ".concat(data.getString("count".concat(String.valueOf(_position + 1)), "")));
			name_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.BOLD);
			count_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quicksand.ttf"), Typeface.ITALIC);
			// This repeats the three-way theme choice made in initializeLogic, picking white or
			// black icons and text for each row.
			if (data.getString("theme", "").equals("dark")) {
				reset_image.setImageResource(R.drawable.ic_refresh_white);
				edit_image.setImageResource(R.drawable.ic_edit_white);
				delete_image.setImageResource(R.drawable.ic_delete_white);
				name_text.setTextColor(Color.WHITE);
				count_text.setTextColor(Color.WHITE);
			}
			else {
				if (data.getString("theme", "").equals("system")) {
					int darkModeFlags = getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
					dark_mode_enabled = darkModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES;
					if (dark_mode_enabled) {
						reset_image.setImageResource(R.drawable.ic_refresh_white);
						edit_image.setImageResource(R.drawable.ic_edit_white);
						delete_image.setImageResource(R.drawable.ic_delete_white);
						name_text.setTextColor(Color.WHITE);
						count_text.setTextColor(Color.WHITE);
					}
					else {
						reset_image.setImageResource(R.drawable.ic_refresh_black);
						edit_image.setImageResource(R.drawable.ic_create_black);
						delete_image.setImageResource(R.drawable.ic_delete_black);
						name_text.setTextColor(Color.BLACK);
						count_text.setTextColor(Color.BLACK);
					}
				}
				else {
					reset_image.setImageResource(R.drawable.ic_refresh_black);
					edit_image.setImageResource(R.drawable.ic_create_black);
					delete_image.setImageResource(R.drawable.ic_delete_black);
					name_text.setTextColor(Color.BLACK);
					count_text.setTextColor(Color.BLACK);
				}
			}
			edit_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_vibrate();
					_edit_alert(_position);
				}
			});
			delete_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_vibrate();
					// Deletion is offered only while more than one counter exists, so the last
					// remaining counter cannot be removed.
					if (counters_list.size() > 1) {
						delete_confirm.setTitle("Delete");
						delete_confirm.setMessage("Delete this counter?");
						delete_confirm.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								// Every stored name and count key is cleared first, and the
								// remaining counters are then rewritten from key 1 with no gap.
								delete_index = 1;
								for(int _repeat = 0; _repeat < (int)(index); _repeat++) {
									data.edit().remove("name".concat(String.valueOf((long)(delete_index)))).commit();
									data.edit().remove("count".concat(String.valueOf((long)(delete_index)))).commit();
									delete_index++;
								}
								counters_list.remove(_position);
								counters_map.remove(_position);
								count_list.remove(_position);
								// If the deleted counter was selected, the selection falls back to
								// position 0; if it was above the selected one, the selection
								// moves up by one. For example, with "selected" 2 and row 1
								// deleted, "selected" becomes 1.
								if (_position == list_position) {
									list_position = 0;
								}
								if (_position < list_position) {
									list_position--;
								}
								data.edit().putString("selected", String.valueOf((long)(list_position))).commit();
								index--;
								list_index = 1;
								// Rewrites keys 1 through the new index from the updated lists,
								// for example A and C become "name1" and "name2" after B is
								// deleted, and leaves list_index at index + 1.
								for(int _repeat = 0; _repeat < (int)(index); _repeat++) {
									data.edit().putString("name".concat(String.valueOf((long)(list_index))), counters_list.get((int)(list_index - 1))).commit();
									data.edit().putString("count".concat(String.valueOf((long)(list_index))), count_list.get((int)(list_index - 1))).commit();
									list_index++;
								}
								data.edit().putString("index", String.valueOf((long)(index))).commit();
								_refresh_list();
							}
						});
						delete_confirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						delete_confirm.create().show();
					}
					else {
						delete_dialog.setTitle("Delete");
						delete_dialog.setMessage("You cannot delete all counters");
						delete_dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface _dialog, int _which) {
								
							}
						});
						delete_dialog.create().show();
					}
				}
			});
			reset_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					_vibrate();
					reset_dialog.setTitle("Reset");
					// The prompt takes the counter's name from counters_list at the row's
					// position.
					reset_dialog.setMessage("Reset the count of ".concat(counters_list.get(_position).concat(" to zero?")));
					reset_dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							// Only this counter's count key is set to "0"; the three lists are
							// then rebuilt from the preferences with the same loop as
							// initializeLogic, which also leaves list_index at index + 1.
							data.edit().putString("count".concat(String.valueOf(_position + 1)), "0").commit();
							counters_list.clear();
							counters_map.clear();
							count_list.clear();
							index = Double.parseDouble(data.getString("index", ""));
							list_index = 1;
							for(int _repeat = 0; _repeat < (int)(index); _repeat++) {
								counters_list.add(data.getString("name".concat(String.valueOf((long)(list_index))), ""));
								HashMap<String, Object> _item = new HashMap<>();
								_item.put("name", data.getString("name".concat(String.valueOf((long)(list_index))), ""));
								counters_map.add(_item);
								count_list.add(data.getString("count".concat(String.valueOf((long)(list_index))), ""));
								list_index++;
							}
							_refresh_list();
						}
					});
					reset_dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface _dialog, int _which) {
							
						}
					});
					reset_dialog.create().show();
				}
			});
			
			return _view;
		}
	}
	
	
}
