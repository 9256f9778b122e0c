/*
 * Shows a setup screen with three dropdowns filled from array resources, then starts the test
 * screen with the chosen options. onCreate fills the spinners before wiring the Next button, so
 * the click handler always reads populated views. A click goes ahead only when the helper reports
 * an internet connection; otherwise it shows a toast. The chosen count, category and level are
 * both saved as preferences and passed to the test screen as extras.
 */
package com.belravel.englishgrammar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.belravel.helper.BaseActivity;
import com.belravel.helper.BelravelHelper;

public class ConfigActivity extends BaseActivity {

	BelravelHelper helper;
	private Spinner category, number_questions, level;
	private Button btnSubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.config);

		helper = new BelravelHelper(this);
		addItemsOnlevel();
		_addItemOnCategories();
		_addItemOnNumberQuestions();
		addListenerOnButton();
	}

	private void _addItemOnCategories() {

		category = (Spinner) findViewById(R.id.category);		
		// Each spinner is built the same way: the array resource supplies the items and the two
		// layouts set the closed and drop-down row look.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.config_category, R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		category.setAdapter(adapter);
	}
	private void _addItemOnNumberQuestions() {

		number_questions = (Spinner) findViewById(R.id.number_questions);	
		ArrayAdapter<CharSequence> adapter =ArrayAdapter.createFromResource(this, R.array.config_number, R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		number_questions.setAdapter(adapter);
	}
	// add items into spinner dynamically
	public void addItemsOnlevel() {

		level = (Spinner) findViewById(R.id.level);		
		ArrayAdapter<CharSequence> adapter =ArrayAdapter.createFromResource(this, R.array.config_level, R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		level.setAdapter(adapter);
	}

	public void addListenerOnButton() {

		category = (Spinner) findViewById(R.id.category);
		level = (Spinner) findViewById(R.id.level);
		number_questions = (Spinner) findViewById(R.id.number_questions);
		btnSubmit = (Button) findViewById(R.id.next);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(helper.isInternetConnected()==true){
					Intent i=new Intent(ConfigActivity.this,TestActivity.class);
					String number=String.valueOf(number_questions.getSelectedItem());
					
					// If the selected text is not an integer, parseInt throws and inumber is still
					// 0, so it becomes 10; a choice of "20" gives 20.
					int inumber=0;
					try{
						inumber=Integer.parseInt(number);
					}catch(Exception b){
						if(inumber==0){
							inumber=10;
						}
					}
					helper.setIntPref("testnumber", inumber);
					// Category and level are stored as zero-based positions in their arrays, not
					// as labels.
					helper.setIntPref("category", category.getSelectedItemPosition());
					helper.setIntPref("level", level.getSelectedItemPosition());
					
					
					// The same three values go into the intent, so the test screen gets them
					// without reading preferences.
					i.putExtra("number", inumber);
					i.putExtra("category", category.getSelectedItemPosition());
					i.putExtra("level", level.getSelectedItemPosition());

					startActivity(i);
				}else{
			
					helper.toast(R.string.please_connect_internet_for_this);
				}

			}

		});

	}

	/**
	 * Only calls the default finish.
	 */
	public void finish(){
		super.finish();

	}


}
