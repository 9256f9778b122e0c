/*
 * Lets the user pick a category, a level and a question count from three spinners filled from
 * string-array resources, then starts TestActivity. When the Next button is tapped with an
 * internet connection, the choices are saved through helper as int preferences and also passed as
 * intent extras. Without a connection, only a toast is shown.
 */
package com.belravel.englishgrammarpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.belravel.helper.BaseActivity;
import com.belravel.helper.BelravelHelper;

public class ConfigActivity extends BaseActivity { 

    private Spinner  category,number_questions,level;
    private Button btnSubmit;
    BelravelHelper helper;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config);
        helper  = new BelravelHelper(this);
        // Each spinner gets its adapter before addListenerOnButton runs; that method looks the
        // same views up again and reads their selections only when the button is tapped.
        addItemsOnlevel();
        _addItemOnCategories();
        _addItemOnNumberQuestions();
        addListenerOnButton();

    }

    // add items into category spinner
    private void _addItemOnCategories() {
        category =(Spinner) findViewById(R.id.category);
        // Spinner Drop down elements
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.config_category, R.layout.simple_spinner_item);
        // The open dropdown list uses its own item layout, separate from the one for the closed
        // spinner.
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        category.setAdapter(adapter);
    }
    // add items into number_questions spinner
    private void _addItemOnNumberQuestions() {
        number_questions =(Spinner) findViewById(R.id.number_questions);
        // Spinner Drop down elements
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.config_number, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        number_questions.setAdapter(adapter);
    }
    // add items into level spinner
    public void addItemsOnlevel() {
        level = (Spinner) findViewById(R.id.level);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.config_level, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        level.setAdapter(adapter);
    }

    // get the selected dropdown list value
    public void addListenerOnButton() {

        category = (Spinner) findViewById(R.id.category);
        level = (Spinner) findViewById(R.id.level);
        number_questions = (Spinner) findViewById(R.id.number_questions);
        btnSubmit = (Button) findViewById(R.id.next);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.isInternetConnected()) {
                    Intent intent = new Intent(ConfigActivity.this,TestActivity.class);
                    // String.valueOf turns a null selection into the text null, which then fails
                    // to parse like any other non-numeric label.
                    String number = String.valueOf(number_questions.getSelectedItem());
                    // Starting at zero lets the catch detect a failed parse. A label such as 20
                    // gives 20, while a label that is not a whole number leaves 0, which becomes
                    // 10. A label of 0 parses and is kept as 0.
                    int inumber = 0;
                    try{
                        inumber =  Integer.parseInt(number);
                    }
                    catch (Exception e) {
                        if(inumber==0) inumber=10;
                    }
                    helper.setIntPref("testnumber", inumber);
                    // Category and level are stored and sent as spinner positions, meaning indexes
                    // into their resource arrays, not as the text shown on screen.
                    helper.setIntPref("category", category.getSelectedItemPosition());
                    helper.setIntPref("level", level.getSelectedItemPosition());
                    // The extras carry the same three values that were just saved, under the keys
                    // number, category and level.
                    intent.putExtra("number",inumber);
                    intent.putExtra("category", category.getSelectedItemPosition());
                    intent.putExtra("level",level.getSelectedItemPosition());
                    startActivity(intent);
                }
                else{
                    helper.toast(R.string.please_connect_internet_for_this);
                }
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
    }

}
